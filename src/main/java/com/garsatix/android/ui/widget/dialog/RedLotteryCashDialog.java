/*
 * Shows a non-cancelable, dimmed popup with the cash amount won and records an exposure event
 * under the profile page name. showCash divides cashAmount by 10000 before formatting. For
 * example, 12000 becomes 1.2, which is passed with 1 to MoneyFormatter.format and wrapped in a
 * colored font tag followed by 元.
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

/**
 * 抽中现金弹窗
 *
 */
public class RedLotteryCashDialog extends BaseDialog {

    private String pageName = "个人页";
    /**
     * The same title is used by RedLotteryBigCashDialog, so both popups are tracked under one
     * name.
     */
    private String dialogTitle = "抽中现金弹窗";

    /**
     * Stays 0 with the one-argument constructor, and then the formatted value of 0 is shown.
     */
    private int cashAmount;

    public RedLotteryCashDialog(@NotNull Activity context) {
        super(context);
    }

    public RedLotteryCashDialog(@NotNull Activity context, int cashAmount) {
        super(context);
        this.cashAmount = cashAmount;
    }

    @Override
    public void initView(@NotNull View view) {
        setDimAmount(0.8f);
        // Neither touches outside nor back presses dismiss it; the 0.8 dim darkens the screen
        // behind it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        showCash();

        // 曝光
        EventTracker.trackDialogShow(pageName, dialogTitle);
    }

    private void showCash() {
        TextView text = findViewById(R.id.tv_tips);
        text.setText(Html.fromHtml("现金<font color=\"#FE6E1C\">"
            + MoneyFormatter.format((double) cashAmount / 10000, 1) + "元</font>"));
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_red_lottery_cash;
    }

}
