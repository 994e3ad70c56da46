/*
 * Binds a ten-day sign-in cycle whose cells are filled from signInfo's sign list through a
 * computed list index, not from the bound item. Positions 0 to 4 map straight to list indexes, and
 * later positions map in reverse. The day label adds a cycle base derived from
 * getNotCyclicSignDays, and the list entry's state picks the claimed or unclaimed style. Unclaimed
 * withdrawal cells can start a GuideAnimator, tracked per list index so cancelGuides can stop
 * them.
 */
package com.garsatix.android.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.SignStateData;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.GuideAnimator;
import unnamed.MoneyFormatter;

public class SignAdapterB extends BaseQuickAdapter<SignStateData.SignItem, BaseViewHolder> {
    public static SignAdapterB create(SignStateData.SignStateInfo signStateInfo, Activity activity) {
        return new SignAdapterB(R.layout.item_signb, signStateInfo, activity);
    }

    private SignStateData.SignStateInfo signInfo;
    /**
     * Passed to GuideAnimator.show when a guide starts.
     */
    private Activity activity;
    private Map<Integer, GuideAnimator> animators = new HashMap<>();
    public SignAdapterB(int layoutResId, SignStateData.SignStateInfo signStateInfo, Activity activity) {
        super(layoutResId, signStateInfo == null ? null : signStateInfo.getSignList());
        this.signInfo = signStateInfo;
        this.activity = activity;
    }

    public void updateSignInfo(SignStateData.SignStateInfo signStateInfo) {
        if (signStateInfo != null) {
            this.signInfo = signStateInfo;
            setNewData(signStateInfo.getSignList());
        }
    }


    @Override
    protected void convert(BaseViewHolder holder, SignStateData.SignItem item) {
        ImageView signRedImg,signBottomState,signItemRedBg;//信封图片,底部状态,签到领取背景
        TextView redGetState,redMoney,moneyMark,signItemDays;
        signRedImg = holder.getView(R.id.sign_red_img);
        redGetState = holder.getView(R.id.red_get_state);
        redMoney = holder.getView(R.id.red_money);
        moneyMark = holder.getView(R.id.money_mark);
        signBottomState = holder.getView(R.id.sign_bottom_state);
        signItemDays = holder.getView(R.id.item_sign_days);

        signItemRedBg = holder.getView(R.id.item_red_bg);
        //设置顶部间距
        final Space spaceTop = holder.getView(R.id.top_view);
        ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) spaceTop.getLayoutParams();
        // Reset on every bind to 8.3 dp converted to pixels.
        topLayoutParams.topMargin = SizeUtils.dp2px(8.3f);
        spaceTop.setLayoutParams(topLayoutParams);

        final int adapterPosition = holder.getAdapterPosition();
        // Hidden by default on each bind; only today's unsigned cell shows it again.
        signItemRedBg.setVisibility(View.INVISIBLE);

        // With 10 entries, positions 5, 6, 7, 8 and 9 map to indexes 9, 8, 7, 6 and 5, so the
        // second five run backwards; positions up to 4 map to themselves.
        final int listIndex=adapterPosition>4?signInfo.getSignList().size()- adapterPosition +4:adapterPosition;
        // The entry's point value is divided by 10000 before formatting, so 15000 becomes 1.5.
        redMoney.setText(MoneyFormatter.formatDecimal(signInfo.getSignList().get(listIndex).getPoint()/10000.0,1));
        //每十天为一轮循环
        int i = signInfo.getNotCyclicSignDays();
        // A multiple of ten after signing today means the cycle just finished, so stepping back
        // keeps it on screen: 10 becomes 9, giving base 0 and days 1 to 10. Without a sign-in
        // today, 10 gives base 10 and days 11 to 20.
        if (signInfo.isSignToday()&&i%10==0) {
            i--;
        }
        // Base plus index plus one: with 13 days and index 2, the label is day 13.
        int days = (i/10)*10 + listIndex+1;
        signItemDays.setText("第"+days+"天");
        // State 0 gets the claimed style; any other value is unclaimed.
        if (signInfo.getSignList().get(listIndex).getState() == 0) {
            //已领取
            redGetState.setVisibility(View.VISIBLE);
            signRedImg.setImageResource(R.mipmap.ic_item_b_signed_bg);
            redMoney.setTextColor(Color.parseColor("#F73B3B"));
            moneyMark.setTextColor(Color.parseColor("#F73B3B"));
            signBottomState.setImageDrawable(signBottomState.getResources().getDrawable(R.drawable.sign_b_bottom_state_yet));
        } else {
            //未领取
            redGetState.setVisibility(View.GONE);
            // Indexes 1, 4 and 9 get the withdrawal style.
            if (listIndex == 1||listIndex == 4||listIndex == 9) {
                //有提现
                redMoney.setTextColor(Color.parseColor("#C13F00"));
                moneyMark.setTextColor(Color.parseColor("#C13F00"));
                signRedImg.setImageResource(R.mipmap.ic_item_b_unsign_coin_bg);
                // Each guide depends on its own day and flag; day 20 falls on index 9 of the
                // second cycle.
                if (
                        (days == 2&& AppConfig.isDayTwoGuideEnabled()) ||
                                (days == 5&&signInfo.getHasWithdraw1() == 0) ||
                                (days == 10&&signInfo.getHasWithdraw10() == 0) ||
                                (days == 20&&signInfo.getHasWithdraw5() == 0)) {
                    // Posted to the view's queue rather than run during binding; days and
                    // listIndex are captured for when it runs.
                    signRedImg.post(() -> addGuideAnimation(signRedImg, days,listIndex));
                }
            } else {
                redMoney.setTextColor(Color.parseColor("#FFFFFF"));
                moneyMark.setTextColor(Color.parseColor("#FFFFFF"));
                signRedImg.setImageResource(R.mipmap.ic_item_b_unsign_red_bg);
            }

            // Today's cell is the day after the non-cyclic count: with 3 days and no sign-in
            // today, index 3 is day 4 and gets the highlight and the "签到领取" label. Once the user
            // has signed in today, it keeps the plain state.
            if (days == signInfo.getNotCyclicSignDays()+1) {
                //如果自然日天数 == 连续日天数+1
                if (!signInfo.isSignToday()) {
                    //没签到
                    signItemRedBg.setVisibility(View.VISIBLE);
                    signItemDays.setText("签到领取");
                    signBottomState.setImageDrawable(signBottomState.getResources().getDrawable(R.drawable.sign_b_bottom_state_now));
                } else {
                    signBottomState.setImageDrawable(signBottomState.getResources().getDrawable(R.drawable.sign_b_bottom_state_no));
                }
            } else {
                signBottomState.setImageDrawable(signBottomState.getResources().getDrawable(R.drawable.sign_b_bottom_state_no));
            }
        }
    }

    private void addGuideAnimation(ImageView signRedImg,int days,int listIndex) {
        GuideAnimator animator = GuideAnimator.show(activity, signRedImg, days);
        // Keyed by list index, so cancelGuides reaches at most one animator per index; the one a
        // rebound cell started before is cancelled here.
        GuideAnimator previous = animators.put(listIndex,animator);
        if (previous != null) {
            previous.cancel();
        }
    }

    private boolean isSigned(int adapterPosition) {
        return adapterPosition <= signInfo.getSignDays();
    }

    /**
     * Cancels every stored guide and empties the map, so later binds start from none.
     */
    public void cancelGuides() {
        for (Map.Entry<Integer, GuideAnimator> entry : animators.entrySet()) {
            entry.getValue().cancel();
        }
        animators.clear();
    }
}
