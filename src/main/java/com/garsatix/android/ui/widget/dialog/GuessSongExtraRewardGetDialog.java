/*
 * Shows the cash red-envelope success dialog. It sets the title to the number of correct answers
 * and the amount to rewardAmount divided by 10000, blocks back-press and outside-tap cancelling,
 * and records one tracking event per build. It holds no timer or media, so onDismissed only defers
 * to the base class.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import unnamed.EventTracker;
import unnamed.MoneyFormatter;

/**
 * 现金红包领取成功弹窗
 */
public class GuessSongExtraRewardGetDialog extends BaseDialog {
    private int correctCount;
    private int rewardAmount;

    private String eventCategory = "趣猜歌";        // 事件的类别
    private String eventName = "猜歌现金红包领取成功弹窗";    // 事件的名称

    public GuessSongExtraRewardGetDialog(@NotNull Activity activity) {
        super(activity);
    }

    public GuessSongExtraRewardGetDialog(@NotNull Activity activity, int rewardAmount, int correctCount) {
        super(activity);
        this.rewardAmount = rewardAmount;
        this.correctCount = correctCount;
    }

    @Override
    public void initView(@NotNull View dialogView) {
        setDimAmount(0.7F);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Looks up views through the dialog itself instead of dialogView; requireNonNull below
        // fails fast if an id is missing.
        TextView titleText = findViewById(R.id.tv_title);
        TextView moneyText = findViewById(R.id.tv_money);

        Objects.requireNonNull(titleText).setText("答对"+correctCount+"首");
        // For example, rewardAmount 18800 becomes 1.88 before MoneyFormatter formats it.
        Objects.requireNonNull(moneyText).setText(MoneyFormatter.format(rewardAmount / 10000d, 2));
        EventTracker.trackEvent(eventCategory, eventName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_song_extra_reward_get;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }
}
