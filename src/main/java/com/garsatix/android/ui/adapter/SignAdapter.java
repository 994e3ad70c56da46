/*
 * Binds a sign-in calendar where each cell's look comes from its position and the shared signInfo,
 * not from the item. Checks run in order: positions below getSignDays are signed, then position 9
 * shows the fixed red-envelope reward, then the position from getTodayPosition is marked as today,
 * and every other cell shows its day number. The side lines are hidden at the start and end of
 * each run of five positions.
 */
package com.garsatix.android.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.bean.SignStateData;

public class SignAdapter extends BaseQuickAdapter<SignStateData.SignItem, BaseViewHolder> {
    public static SignAdapter create(SignStateData.SignStateInfo signInfo) {
        return new SignAdapter(R.layout.item_sign, signInfo);
    }

    private SignStateData.SignStateInfo signInfo;
    public SignAdapter(int layoutResId, SignStateData.SignStateInfo signStateInfo) {
        // A null info gives the adapter no items, so convert, which reads signInfo, has nothing to
        // bind until updateSignInfo supplies one.
        super(layoutResId, signStateInfo == null ? null : signStateInfo.getSignList());
        this.signInfo = signStateInfo;
    }

    public void updateSignInfo(SignStateData.SignStateInfo signStateInfo) {
        // A null argument is ignored, and the current info and list are kept.
        if (signStateInfo != null) {
            this.signInfo = signStateInfo;
            setNewData(signStateInfo.getSignList());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SignStateData.SignItem item) {
        ImageView ivSignIcon = holder.getView(R.id.iv_sign_icon);
        TextView tvSignTitle = holder.getView(R.id.tv_sign_title);
        View lineLeft = holder.getView(R.id.line_left);
        View lineRight = holder.getView(R.id.line_right);

        final int adapterPosition = holder.getAdapterPosition();
        // Positions 0 and 5 hide the left line; positions 4 and 9 hide the right one.
        lineLeft.setVisibility(adapterPosition % 5 == 0 ? View.INVISIBLE : View.VISIBLE);
        lineRight.setVisibility(adapterPosition % 5 == 4 ? View.INVISIBLE : View.VISIBLE);
        // Signed wins over the other cases: with 10 sign days, position 9 shows as signed, not as
        // the reward.
        if (isSigned(adapterPosition)) {
            ivSignIcon.setImageResource(R.mipmap.ic_sign_dialog_item_signed);
            tvSignTitle.setText("已签到");
            tvSignTitle.setTextColor(Color.parseColor("#999999"));
            tvSignTitle.setTextSize(12);
            tvSignTitle.setBackground(null);
            holder.itemView.setAlpha(0.5f);
        } else if (adapterPosition == 9) {
            ivSignIcon.setImageResource(R.mipmap.ic_sign_dialog_item_red);
            tvSignTitle.setText("10元红包");
            tvSignTitle.setTextColor(Color.parseColor("#FF7E0D"));
            tvSignTitle.setTextSize(12);
            tvSignTitle.setBackground(null);
            holder.itemView.setAlpha(1f);
        } else if (adapterPosition == getTodayPosition()) {
            // Reached only for unsigned positions, so today is in effect position getSignDays:
            // with 3 days and no sign-in yet today, position 3 is highlighted.
            ivSignIcon.setImageResource(R.mipmap.ic_sign_dialog_item_unsigned);
            tvSignTitle.setText("今日签到");
            tvSignTitle.setTextColor(Color.parseColor("#FFFFFF"));
            tvSignTitle.setTextSize(10);
            tvSignTitle.setBackground(tvSignTitle.getResources().getDrawable(R.mipmap.ic_sign_dialog_item_title_bg));
            holder.itemView.setAlpha(1f);
        } else {
            ivSignIcon.setImageResource(R.mipmap.ic_sign_dialog_item_unsigned);
            // Positions are zero-based, so position 4 shows "5天".
            tvSignTitle.setText((adapterPosition + 1) + "天");
            tvSignTitle.setTextColor(Color.parseColor("#999999"));
            tvSignTitle.setTextSize(12);
            tvSignTitle.setBackground(null);
            holder.itemView.setAlpha(1f);
        }
    }

    private int getTodayPosition() {
        if (signInfo.isSignToday()) {
            return signInfo.getSignDays() - 1;
        } else {
            return signInfo.getSignDays();
        }
    }

    private boolean isSigned(int adapterPosition) {
        return adapterPosition < signInfo.getSignDays();
    }
}
