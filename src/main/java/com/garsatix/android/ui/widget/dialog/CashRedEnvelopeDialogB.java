/*
 * Works like CashRedEnvelopeDialog but inflates its own layout, dialog_cash_redenvelope_b. The
 * constructor stores the amount, balance, withdrawal threshold and tracking id and source.
 * initView clears the red-envelope preference flag, writes the three texts and sends a show event
 * with the stored id and source.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

import unnamed.AppPreferences;
import unnamed.EventTracker;

public class CashRedEnvelopeDialogB extends BaseDialog {
    /**
     * These strings are shown without formatting. Callers must pass them already in display form,
     * because the balance and threshold are only placed between fixed Chinese labels.
     */
    private String money;
    private String remainMoney;
    private String withdrawThreshold;

    // track_event相关
    private String trackId;
    private String trackSource;

    public CashRedEnvelopeDialogB(@NotNull Activity activity) {
        super(activity);
    }

    public CashRedEnvelopeDialogB(@NotNull Activity activity, String money, String remainMoney, String withdrawThreshold, String id, String source) {
        super(activity);
        this.money = money;
        this.remainMoney = remainMoney;
        this.withdrawThreshold = withdrawThreshold;
        this.trackId = id;
        this.trackSource = source;
    }

    @Override
    public void initView(@NotNull View view) {
        // The flag is reset each time this dialog builds its view, the same as in the other
        // variant.
        AppPreferences.setCashRedEnvelopeFlag(false);
        TextView moneyView = view.findViewById(R.id.tv_money);
        TextView remainMoneyView = view.findViewById(R.id.tv_remain_money);
        TextView withdrawNeedView = view.findViewById(R.id.tv_withdraw_need);

        moneyView.setText(money);
        remainMoneyView.setText("余额：" + remainMoney + "元");
        // For example, a withdrawThreshold of "0.7" becomes "再赚0.7元即可提现".
        withdrawNeedView.setText("再赚" + withdrawThreshold + "元即可提现");

        EventTracker.trackDialogShow(trackId, trackSource);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cash_redenvelope_b;
    }
}
