/*
 * Shows a cash red-envelope dialog filled from strings passed at construction: the amount won, the
 * current balance and the amount still needed before a withdrawal. initView clears a stored flag,
 * writes the three texts and reports the show to the tracker with the id and source it was given.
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

public class CashRedEnvelopeDialog extends BaseDialog {
    /**
     * The three amounts are shown exactly as given, with no parsing or rounding. The one-argument
     * constructor leaves all of them unset.
     */
    private String money;
    private String remainMoney;
    private String withdrawThreshold;

    // track_event相关
    private String trackId;
    private String trackSource;

    public CashRedEnvelopeDialog(@NotNull Activity activity) {
        super(activity);
    }

    public CashRedEnvelopeDialog(@NotNull Activity activity, String money, String remainMoney, String withdrawThreshold, String id, String source) {
        super(activity);
        this.money = money;
        this.remainMoney = remainMoney;
        this.withdrawThreshold = withdrawThreshold;
        this.trackId = id;
        this.trackSource = source;
    }

    @Override
    public void initView(@NotNull View view) {
        // The flag is cleared every time the view is built, before any text is written.
        AppPreferences.setCashRedEnvelopeFlag(false);
        TextView moneyView = view.findViewById(R.id.tv_money);
        TextView remainMoneyView = view.findViewById(R.id.tv_remain_money);
        TextView withdrawNeedView = view.findViewById(R.id.tv_withdraw_need);

        moneyView.setText(money);
        // Each amount is wrapped in fixed text: remainMoney "3.5" gives "余额：3.5元", and
        // withdrawThreshold "10" gives "再赚10元即可提现".
        remainMoneyView.setText("余额：" + remainMoney + "元");
        withdrawNeedView.setText("再赚" + withdrawThreshold + "元即可提现");

        EventTracker.trackDialogShow(trackId, trackSource);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cash_redenvelope;
    }
}
