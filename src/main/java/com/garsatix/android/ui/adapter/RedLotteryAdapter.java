/*
 * Binds lottery rows: the background and icon follow the item type, the selected flag drives the
 * row's selected state, and each row shows either its bottom text or its red-envelope group.
 * Binding a bottom row points the shared animator at that row's text and starts a repeating scale
 * pulse. stopAnimation cancels the pulse and restores normal scale.
 */
package com.garsatix.android.ui.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.RedLotteryData;

import java.util.List;

public class RedLotteryAdapter extends BaseQuickAdapter<RedLotteryData.RedLotteryInfo, BaseViewHolder> {

    /**
     * One animator for the whole adapter, built on the first bottom bind and reused afterwards.
     */
    private ValueAnimator mAnimator;

    /**
     * Holds only the most recently bound bottom view, so if several rows are bottom rows, only the
     * last one bound pulses.
     */
    private View mTvButtomView;

    public RedLotteryAdapter(int layoutResId, @Nullable List<RedLotteryData.RedLotteryInfo> data) {
        super(layoutResId, data);
    }

    public static RedLotteryAdapter create(List<RedLotteryData.RedLotteryInfo> list) {
        return new RedLotteryAdapter(R.layout.item_red_lottery, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedLotteryData.RedLotteryInfo item) {
        helper.itemView.setBackgroundResource(item.getType() == -1 ? R.mipmap.ic_item_red_lottery_bg_buttom : R.drawable.bg_item_red_lottery);
        helper.itemView.setSelected(item.isSelect());

        ImageView redIcon = helper.getView(R.id.iv_red);
        redIcon.setImageResource(item.getType() == 1 ? R.mipmap.ic_item_red_lottery_red_cash :
                item.getType() == 3 ? R.mipmap.ic_item_red_lottery_red_bigcash :
                        R.mipmap.ic_item_red_lottery_red_normal);

        // A null name becomes an empty string, so a reused view never keeps the previous row's
        // text.
        helper.<TextView>getView(R.id.tv_title).setText(item.getRewardName() == null ? "" : item.getRewardName());

        helper.setVisible(R.id.tv_buttom, item.isButtom());
        helper.setVisible(R.id.group_red, !item.isButtom());
        if (item.isButtom()) {
            //底部
            mTvButtomView = helper.getView(R.id.tv_buttom);
            startAnimation();
        }
    }

    private void startAnimation() {
        if (mAnimator == null) {
            // Five evenly spaced values over 1000 ms with a linear interpolator: 1 to 1.2 in the
            // first 250 ms, then down to 0.9, up to 1.1 and back to 1, then restart.
            mAnimator = ValueAnimator.ofFloat(1, 1.2f, 0.9f, 1.1f, 1);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(1000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Skips frames until a bottom view has been bound.
                    if (mTvButtomView == null) {
                        return;
                    }
                    float value = (float) animation.getAnimatedValue();
                    mTvButtomView.setScaleX(value);
                    mTvButtomView.setScaleY(value);
                }
            });
        }
        mAnimator.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // cancel leaves the view at whatever scale it had reached, hence the reset to 1 below.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mTvButtomView != null) {
            mTvButtomView.setScaleX(1);
            mTvButtomView.setScaleY(1);
        }
    }
}
