/*
 * Shows the pending cash red-envelope dialog of the song game. It displays a title with the number
 * of correct answers, the reward divided by 10000, and a button that is disabled during a 3100 ms
 * countdown. Each tick writes the remaining seconds to the button, and onFinish renames it "下一首"
 * and enables it. onDismissed cancels the timer so no callback writes to the view after dismissal.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import unnamed.AdPreloader;
import unnamed.AppConfig;
import unnamed.CountDownHelper;
import unnamed.DebugLog;
import unnamed.EventTracker;
import unnamed.MoneyFormatter;

/**
 * 现金红包待领取弹窗
 */
public class GuessSongExtraRewardDialog extends BaseDialog {
    private TextView countdownText;
    private int correctCount;
    private int rewardAmount;
    private CountDownHelper countdownTimer = new CountDownHelper();

    private String eventCategory = "趣猜歌";        // 事件的类别
    private String eventName = "猜歌现金红包待领取弹窗";         // 事件的名称

    public GuessSongExtraRewardDialog(@NotNull Activity activity) {
        super(activity);
    }

    /**
     * rewardAmount is shown divided by 10000, so 3000 appears as 0.3 before formatting; the
     * one-argument constructor leaves both counts at 0.
     */
    public GuessSongExtraRewardDialog(@NotNull Activity activity, int rewardAmount, int correctCount) {
        super(activity);
        this.rewardAmount = rewardAmount;
        this.correctCount = correctCount;
    }

    @Override
    public void initView(@NotNull View dialogView) {
        setDimAmount(0.7F);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView moneyText = dialogView.findViewById(R.id.tv_money);
        countdownText = dialogView.findViewById(R.id.btn_dialog_cancel);
        // requireNonNull makes a layout missing one of these ids fail here with a
        // NullPointerException instead of later.
        Objects.requireNonNull(titleText).setText("恭喜答对"+correctCount+"首");
        Objects.requireNonNull(moneyText).setText(MoneyFormatter.format(rewardAmount / 10000d, 2));
        Objects.requireNonNull(countdownText).setEnabled(false);
        startCountdown();
        // 预加载广告
        if (AppConfig.isAdEnabled()) {
            // Preloads ad slot "1059" only when ads are enabled.
            AdPreloader.getInstance().preload(getActivity(), "1059");
            DebugLog.log("ad_cache", "缓存广告位" + "1059");
        }
        EventTracker.trackEvent(eventCategory, eventName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_song_extra_reward;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void startCountdown() {
        if (countdownTimer != null) {
            // Cancelling first means a restart never leaves two countdowns writing to the same
            // view.
            countdownTimer.cancel();
            countdownTimer.start(3100, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(int currentDay, int currentHour, int currentMinute, int currentSecond) {
                    // Ticks only update the text; the button stays disabled until onFinish.
                    countdownText.setText(currentSecond + "s");
                }

                @Override
                public void onFinish() {
                    countdownText.setText("下一首");
                    countdownText.setEnabled(true);
                }
            });
        }
    }
}
