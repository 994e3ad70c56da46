/*
 * Shows the new-user 18.8 red-envelope dialog with the user's coin balance and its cash value. The
 * dialog height is the sum of the screen, status bar and navigation bar heights. Building the view
 * first clears the pending new-user reward flag in preferences, so the flag is off as soon as the
 * dialog is built, whatever the user then taps.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

import unnamed.AppConfig;
import unnamed.DimenUtil;
import unnamed.EventTracker;
import unnamed.MoneyFormatter;
import unnamed.Preferences;
import unnamed.ResourceUtil;

/**
 * 18.8新人红包领取弹窗
 */
public class GuessSongNewUser18_8Dialog extends BaseDialog {

    private String eventCategory = "趣猜歌";        // 事件的类别
    private String eventName = "18.8新人红包领取弹窗";    // 事件的名称

    private TextView coinText;                  // 金币数量
    private TextView moneyText;

    public GuessSongNewUser18_8Dialog(@NotNull Activity activity) {
        super(activity);
    }

    @Override
    public void initView(@NotNull View dialogView) {
        Preferences.setNewUserRewardPending(false);
        setDimAmount(0.85F);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        coinText = dialogView.findViewById(R.id.tv_my_coin);
        moneyText = dialogView.findViewById(R.id.tv_my_money);

        coinText.setText(String.valueOf(AppConfig.getCoinCount()));
        // Coins convert to cash at 10000 to 1: 188000 coins give 18.8 before formatting and "元" is
        // appended.
        moneyText.setText(MoneyFormatter.format(AppConfig.getCoinCount() / 10000d, 2) + "元");
        EventTracker.trackEvent(eventCategory, eventName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_song_18_8;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public int getDialogHeight() {
        // Same three-height sum as the wrong-answer dialog, for example 2000 + 80 + 120 = 2200 px.
        return DimenUtil.getScreenHeight(getContext()) +
                ResourceUtil.getStatusBarHeight(getContext().getResources()) +
                DimenUtil.getNavigationBarHeight(getContext());
    }
}
