/*
 * Shows a non-cancellable dialog announcing a won withdrawal chance, with an amount given in
 * points shown in orange as yuan, and reports the dialog's display to EventTracker.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

import unnamed.EventTracker;
import unnamed.MoneyFormatter;

public class RedLotteryWithdrawDialog extends BaseDialog {
    /**
     * Stays zero when the one-argument constructor is used, so the dialog then shows a zero
     * amount.
     */
    private int points;
    private String pageName = "个人页";
    private String dialogName = "抽中提现机会弹窗";

    public RedLotteryWithdrawDialog(@NotNull Activity context) {
        super(context);
    }

    public RedLotteryWithdrawDialog(@NotNull Activity context, int point) {
        super(context);
        this.points = point;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_red_lottery_withdraw;
    }

    @Override
    public void initView(@NotNull View contentView) {
        setDimAmount(0.8f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        showTips();
        EventTracker.trackDialogShow(pageName, dialogName);
    }

    private void showTips() {
        TextView tipsText = findViewById(R.id.tv_tips);
        // Points are divided by 10000.0 and formatted with 1, so a point of 25000 becomes 2.5
        // before formatting.
        tipsText.setText(Html.fromHtml("<font color=\"#FE6E1C\">" + MoneyFormatter.format(points / 10000.0, 1) + "元</font>提现机会"));
    }

}
