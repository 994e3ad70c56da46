/*
 * Shows a non-cancellable prompt stating how many coins an action costs, using withAd to choose
 * between a plain layout and an ad layout.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

public class RewardDialog extends BaseDialog {
    private boolean withAd;
    private String name;
    private int coinCost;

    public RewardDialog(@NotNull Activity context) {
        super(context);
    }

    public RewardDialog(@NotNull Activity context, String name, int coinCost, boolean withAd) {
        super(context);
        this.name = name;
        this.coinCost = coinCost;
        this.withAd = withAd;
    }

    @Override
    public int getLayoutId() {
        // withAd picks the layout here and the title wording in initView.
        return withAd ? R.layout.dialog_reward_ad : R.layout.dialog_reward;
    }

    @Override
    public void initView(@NotNull View contentView) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView titleTxt = findViewById(R.id.tv_title);
        // Example: coinCost 500 without an ad reads 需消耗500金币. The one-argument constructor leaves
        // coinCost at 0 and withAd false.
        if (!withAd) {
            titleTxt.setText("需消耗" + coinCost + "金币");
        } else {
            titleTxt.setText("需消耗" + coinCost + "金币，观看完广告即可\n提现");
        }
    }
}
