/*
 * Shows a dialog that the user cannot cancel, with a title, description and confirm label picked
 * by an integer type given at construction. The type takes one of the RewardType values. initView
 * locks the dialog and then calls updateContent, which fills the views of the layout named by
 * getLayoutId.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 放弃奖励弹窗
 */
public class AbanRewardDialog extends BaseDialog {
    /**
     * Holds 0 when the one-argument constructor is used, which equals COIN_SHORTAGE, so that
     * constructor shows the coin-shortage texts.
     */
    private int type;

    public AbanRewardDialog(@NotNull Activity activity) {
        super(activity);
    }

    public AbanRewardDialog(@NotNull Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    @Override
    public void initView(@NotNull View view) {
        setCanceledOnTouchOutside(false);
        // With both flags off, neither a tap outside the dialog nor the back key dismisses it.
        setCancelable(false);
        updateContent(type);
    }

    private void updateContent(int type) {
        TextView title = findViewById(R.id.tv_title);
        TextView des = findViewById(R.id.tv_des);
        TextView guide = findViewById(R.id.tv_guide);
        TextView confirm = findViewById(R.id.btn_confrim);
        // Both cases hide the guide view. Any type other than 0 or 1 matches no case and leaves
        // every view as the layout defines it.
        switch (type) {
            case RewardType.COIN_SHORTAGE:
                Objects.requireNonNull(title).setText("金币不足");
                Objects.requireNonNull(des).setText("可做任务领取更多金币哦！");
                Objects.requireNonNull(confirm).setText("立即前往");
                Objects.requireNonNull(guide).setVisibility(View.GONE);
                break;
            case RewardType.RED_ENVELOPE:
                Objects.requireNonNull(title).setText("完成连续签到2天");
                // Only the red-envelope case recolours the description, and it does so before
                // setting the text.
                Objects.requireNonNull(des).setTextColor(Color.parseColor("#791DF4"));
                Objects.requireNonNull(des).setText("1元红包到手");
                Objects.requireNonNull(guide).setVisibility(View.GONE);
                Objects.requireNonNull(confirm).setText("去签到");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_aban_reward;
    }

    public interface RewardType {
        int COIN_SHORTAGE = 0;
        int RED_ENVELOPE = 1;
    }
}
