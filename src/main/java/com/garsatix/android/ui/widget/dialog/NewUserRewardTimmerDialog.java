/*
 * Displays a non-cancelable countdown of hours, minutes and seconds for the new-user reward. The
 * two-argument constructor sets the duration, and initView starts CountDownHelper with it. The
 * timer is cancelled both when the host is destroyed and in onDismissed. Each tick writes the time
 * parts to three text views, and when the countdown finishes the stored countdown in AppConfig is
 * reset to 0.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

import unnamed.AppConfig;
import unnamed.CountDownHelper;
import unnamed.MoneyFormatter;

public class NewUserRewardTimmerDialog extends BaseDialog {
    /**
     * Stays 0 with the one-argument constructor, and then no countdown runs.
     */
    private long durationMillis;
    private CountDownHelper countdownTimer = new CountDownHelper();

    public NewUserRewardTimmerDialog(@NotNull Activity context) {
        super(context);
    }

    public NewUserRewardTimmerDialog(@NotNull Activity context, long durationMillis) {
        super(context);
        this.durationMillis = durationMillis;
    }

    @Override
    public void initView(@NotNull View view) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView timmerHoursView = view.findViewById(R.id.tv_timmer_hours);
        TextView timmerMinutesView = view.findViewById(R.id.tv_timmer_minutes);
        TextView timmerSecondsView = view.findViewById(R.id.tv_timmer_seconds);
        startCountdown(timmerHoursView, timmerMinutesView, timmerSecondsView);
        // Cancels the helper if the host is destroyed while the dialog is still showing.
        doOnHostDestroy(countdownTimer::cancel);
    }

    private void startCountdown(TextView timmerHoursView, TextView timmerMinutesView, TextView timmerSecondsView) {
        if (this.countdownTimer == null || this.durationMillis <= 0) {
            return;
        }
        // Cancelling first keeps only one countdown running if this is reached again.
        this.countdownTimer.cancel();
        this.countdownTimer.start(durationMillis, new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(int day, int hour, int minute, int second) {
                // The day value passed in is never displayed; only hour, minute and second reach
                // the views.
                if (timmerHoursView == null) {
                    return;
                }
                timmerHoursView.setText(MoneyFormatter.format(hour, 2));
                timmerMinutesView.setText(MoneyFormatter.format(minute, 2));
                timmerSecondsView.setText(MoneyFormatter.format(second, 2));
            }

            @Override
            public void onFinish() {
                // Resets the stored countdown to 0; the views keep the values from the last tick.
                AppConfig.setNewUserRewardCountdown(0L);
            }
        });
    }


    @Override
    public void onDismissed() {
        super.onDismissed();
        // No tick writes to the views once the dialog is gone.
        countdownTimer.cancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_reward_timmer;
    }
}
