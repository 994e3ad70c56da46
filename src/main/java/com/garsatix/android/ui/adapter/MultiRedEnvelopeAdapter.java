/*
 * Binds red-envelope rows in one of two modes: while item.isWaiting() the row is half transparent
 * and its title runs a countdown, otherwise it is fully opaque with a fixed label. Each countdown
 * lives in a CountDownHelper kept as the title view's tag. A new bind cancels and clears the
 * previous helper, and recycling or an explicit releaseHolder call cancels it as well and stops
 * the holder's Lottie view. When a countdown ends, the optional CountDownFinishListener is called.
 */
package com.garsatix.android.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.MultiRedEnvelopeData;

import java.util.List;

import unnamed.CountDownHelper;
import unnamed.MoneyFormatter;

public class MultiRedEnvelopeAdapter extends BaseQuickAdapter<MultiRedEnvelopeData.MultiRedEnvelopeInfo, BaseViewHolder> {

    /**
     * May stay null; it is read only when a countdown finishes, so setting it after binding still
     * reaches countdowns already running.
     */
    private CountDownFinishListener countDownFinishListener;


    public static MultiRedEnvelopeAdapter create(List<MultiRedEnvelopeData.MultiRedEnvelopeInfo> data) {
        return new MultiRedEnvelopeAdapter(R.layout.item_multi_red_envelope, data);
    }

    public MultiRedEnvelopeAdapter(int layoutResId, @Nullable List<MultiRedEnvelopeData.MultiRedEnvelopeInfo> data) {
        super(layoutResId, data);
    }

    public void setCountDownFinishListener(CountDownFinishListener countDownFinishListener) {
        this.countDownFinishListener = countDownFinishListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiRedEnvelopeData.MultiRedEnvelopeInfo item) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        LottieAnimationView lottieView = holder.getView(R.id.lottie_red);
        // A rebound holder's earlier countdown is cancelled, so only this item's writes the title.
        if (tvTitle.getTag() != null) {
            ((CountDownHelper) tvTitle.getTag()).cancel();
            tvTitle.setTag(null);
        }
        if (item.isWaiting()) {
            //冷却期
            holder.itemView.setAlpha(0.5f);
            // Text size is set in both branches because holders are reused between waiting and
            // ready items.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            CountDownHelper countDownTimer = new CountDownHelper();
            countDownTimer.start(
                    item.getCoolingTime(),
                    new CountDownHelper.CountDownListener() {
                        @Override
                        public void onTick(int day, int hour, int minute, int second) {
                            // Only minute and second are written; day and hour are ignored, so
                            // whole hours never appear in the title.
                            tvTitle.setText(MoneyFormatter.padNumber(minute, 2) + ":" + MoneyFormatter.padNumber(second, 2));
                        }

                        @Override
                        public void onFinish() {
                            if (countDownFinishListener != null) {
                                countDownFinishListener.onCountDownFinish();
                            }
                        }
                    });
            // Stored so that the next convert on this holder, or releaseHolder, can cancel it.
            tvTitle.setTag(countDownTimer);
        } else {
            //冷却期外
            holder.itemView.setAlpha(1f);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTitle.setText("拆");
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        releaseHolder(holder);
    }

    /**
     * Expects the title tag to be null or a CountDownHelper; any other tag type makes the cast
     * fail.
     */
    public void releaseHolder(@NonNull BaseViewHolder holder) {

        // The base recycle step runs here, so calling releaseHolder directly also performs it.
        super.onViewRecycled(holder);
        View title = holder.getView(R.id.tv_title);
        if (title != null) {
            // The tag is not cleared here; if the holder is bound again, convert calls cancel on
            // the same helper once more before clearing it.
            CountDownHelper countDownTimer = (CountDownHelper) title.getTag();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        //释放动画对象
        LottieAnimationView lottieView = holder.getView(R.id.lottie_red);
        if (lottieView != null) {
            // Listeners are removed before cancelling, so the cancel does not reach them.
            lottieView.removeAllAnimatorListeners();
            lottieView.cancelAnimation();
        }
    }

    //倒计时结束监听
    public interface CountDownFinishListener {
        void onCountDownFinish();
    }
}
