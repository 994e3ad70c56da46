/*
 * Shows a non-cancellable dialog whose message can be replaced by caller text, and reports its
 * display under a caller-chosen dialog name.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garsatix.base.base.BaseDialog;
import com.to.tosdk.R;

import org.jetbrains.annotations.NotNull;

import unnamed.EventTracker;

public class RedLotteryWithdrawResultDialog extends BaseDialog {
    private String pageName = "个人页";
    /**
     * Replaced by the three-argument constructor; the one-argument constructor keeps this name.
     */
    private String dialogName = "提现机会提现名额已完弹窗";
    private String content;

    public RedLotteryWithdrawResultDialog(@NotNull Activity context) {
        super(context);
    }

    public RedLotteryWithdrawResultDialog(@NotNull Activity context, String content, String dialogName) {
        super(context);
        this.content = content;
        this.dialogName = dialogName;
    }

    @Override
    public int getLayoutId() {
        // The layout comes from the app's R, while tv_content is looked up through com.to.tosdk.R.
        // That ID must match a view in this layout, or the text is left unchanged.
        return com.garsatix.android.R.layout.dialog_red_lottery_withdraw_result;
    }

    @Override
    public void initView(@NotNull View contentView) {
        setDimAmount(0.8f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        EventTracker.trackDialogShow(pageName, dialogName);
        // Null or empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = contentView.findViewById(R.id.tv_content);
            if (tvContent != null) {
                tvContent.setText(content);
            }
        }
    }
}
