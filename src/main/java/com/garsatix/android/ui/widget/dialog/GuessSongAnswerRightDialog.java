/*
 * Shows a full-screen dialog for a correct guess. It gives the reward in yuan, the balance before
 * that reward and a next button that unlocks after a 3.5 s countdown. initView starts the
 * countdown, a spinning background, a pulse on the double button and a sound. It may preload an
 * ad, posts event 53 with true on the message bus and records the show. onDismissed cancels the
 * countdown, releases the sound and stops both animations.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

import unnamed.AdPreloader;
import unnamed.AppConfig;
import unnamed.CountDownHelper;
import unnamed.DebugLog;
import unnamed.DimenUtil;
import unnamed.EventMessage;
import unnamed.EventTracker;
import unnamed.MessageBus;
import unnamed.MoneyFormatter;
import unnamed.ResourceUtil;

/**
 * 猜歌答对弹窗
 */
public class GuessSongAnswerRightDialog extends BaseDialog {
    /**
     * doubleButton is bound to R.id.btn_confrim and nextButton to R.id.btn_multiply.
     */
    private TextView doubleButton, coinNumText, nextButton;
    /**
     * Both views show the balance without the reward just won: one in coins and one converted to
     * yuan.
     */
    private TextView myCoinText, myMoneyText;
    private ImageView animBg;

    private ObjectAnimator rotateAnimator;
    private AnimatorSet pulseAnimator;
    private MediaPlayer player;
    private CountDownHelper countdown = new CountDownHelper();

    /**
     * coinAmount is the reward in coins. It is shown in yuan at 10000 coins per yuan.
     */
    private int coinAmount, moneyAmount;
    private String adPosId = "1056";
    private String trackDesc;
    private String category = "趣猜歌";

    public GuessSongAnswerRightDialog(@NotNull Activity activity) {
        super(activity);
    }

    public GuessSongAnswerRightDialog(@NotNull Activity activity, int coin, int money) {
        super(activity);
        this.coinAmount = coin;
        this.moneyAmount = money;
    }

    @Override
    public void initView(@NotNull View view) {
        setDimAmount(0.85f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        myCoinText = view.findViewById(R.id.tv_my_coin);
        myMoneyText = view.findViewById(R.id.tv_my_money);
        animBg = view.findViewById(R.id.anim_bg);
        nextButton = view.findViewById(R.id.btn_multiply);
        doubleButton = view.findViewById(R.id.btn_confrim);
        coinNumText = view.findViewById(R.id.coin_num);
        // The next button stays locked until the countdown reaches its last second or finishes.
        nextButton.setEnabled(false);
        // With coinAmount 2500, the value passed to MoneyFormatter is 0.25, shown with a "+"
        // before it and "元" after.
        coinNumText.setText("+" + MoneyFormatter.format((double) coinAmount / 10000, 2) + "元");
        // The balance shown is AppConfig.getCoin() minus this reward. For example, 12000 and 2500
        // give 9500 coins here and 0.95 for the yuan text below.
        myCoinText.setText(String.valueOf(AppConfig.getCoin() - coinAmount));
        myMoneyText.setText(MoneyFormatter.format((double) (AppConfig.getCoin() - coinAmount)  / 10000, 2) + "元");
        trackDesc = "猜歌答对弹窗";
        startCountdown();
        startRotateAnimation(animBg);
        startPulseAnimation(doubleButton);
        playRightSound();
        // Position "1057" is preloaded only when ad caching is on. Otherwise no ad is requested by
        // this dialog.
        if (AppConfig.isAdCacheEnabled()) {
            AdPreloader.getInstance().preload(getActivity(), "1057");
            DebugLog.log("ad_cache", "缓存广告位1057");
        }
        EventMessage message = new EventMessage<Boolean>(53, true);
        MessageBus.getDefault().post(message);
        EventTracker.trackDialogShow(category, trackDesc);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The countdown must be cancelled here, so its callbacks do not write to buttons of a
        // dialog that has been dismissed.
        if (countdown != null) {
            countdown.cancel();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        stopRotateAnimation();
        stopPulseAnimation();
    }

    @Override
    public int getDialogHeight() {
        // The height is the screen height plus the status bar and navigation bar heights, so the
        // dialog extends past the screen height alone.
        return DimenUtil.getScreenHeight(getContext()) + ResourceUtil.getStatusBarHeight(getContext().getResources()) + DimenUtil.getNavigationBarHeight(getContext());
    }

    /**
     * 播放答对音效
     */
    private void playRightSound() {
        // One player is created for each initView. onDismissed releases it and clears the field.
        player = MediaPlayer.create(getContext(), R.raw.guess_right);
        player.start();
    }


    /**
     * 倒计时结束后启用下一首按钮
     */
    private void startCountdown() {
        // 3.5S后自动执行逻辑
        if (countdown != null) {
            // Cancelling first means a repeated call restarts the countdown from 3.5 s instead of
            // running two timers.
            countdown.cancel();
            countdown.start(3500L, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(int day, int hour, int minute, int second) {
                    // The last tick with second 0 already enables the button. onFinish sets the
                    // same state, so the button ends enabled whichever of them runs first.
                    if (second < 1) {
                        nextButton.setText("下一首");
                        nextButton.setEnabled(true);
                    } else {
                        // Before the last second the button shows only the count, so second 3
                        // reads "3s".
                        nextButton.setText(second + "s");
                    }
                }

                @Override
                public void onFinish() {
                    nextButton.setText("下一首");
                    nextButton.setEnabled(true);
                }
            });
        }
    }

    private void startRotateAnimation(ImageView rotateImage) {
        if (rotateAnimator == null) {
            // The background turns one full circle every 1500 ms at a constant speed and restarts
            // forever until stopRotateAnimation cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(1500L);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        rotateAnimator.start();
    }

    private void stopRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    public void startPulseAnimation(TextView view) {
        // A running set is discarded first, so the null check below builds a new set for the given
        // view. A set that exists but is not running is kept and restarted on the view it was
        // built for.
        stopPulseAnimation();
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f);

            // The set's duration and interpolator apply to both children. Each one scales 1 → 1.1
            // → 1 over 800 ms and repeats without end, and the two run together.
            pulseAnimator.setDuration(800L);

            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

            pulseAnimator.setInterpolator(new DecelerateInterpolator());
            pulseAnimator.play(scaleXAnimator).with(scaleYAnimator);
        }
        pulseAnimator.start();
    }

    public void stopPulseAnimation() {
        // This does nothing unless the set has started. Otherwise it ends and cancels the set,
        // drops its listeners and clears the field, so the next start builds a fresh set.
        if (pulseAnimator != null && pulseAnimator.isStarted()) {
            pulseAnimator.end();
            pulseAnimator.cancel();
            pulseAnimator.removeAllListeners();
            pulseAnimator = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_song_answer_right;
    }
}
