/*
 * Shows the full-screen wrong-answer dialog of the song-guessing game. When it is built, it fills
 * in the user's coin balance and that balance's cash value, and colors the number of songs still
 * needed. It also plays a sound, pulses the confirm button, and keeps the cancel button disabled
 * until a countdown runs out. When the count passed in is zero, it asks the server for the reward
 * state and rewrites the count line from the response. The timer, media player and animator are
 * fields that initView creates or starts and onDismissed tears down, so onDismissed must run on
 * dismissal to stop callbacks and free the player.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.bean.RedLotteryStateData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.base.base.BaseDialog;
import com.garsatix.base.base.BaseModel;

import org.jetbrains.annotations.NotNull;

import unnamed.AdPreloader;
import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.CountDownHelper;
import unnamed.DebugLog;
import unnamed.DimenUtil;
import unnamed.EventCenter;
import unnamed.EventMessage;
import unnamed.EventTracker;
import unnamed.MoneyFormatter;
import unnamed.ResourceUtil;

public class GuessSongAnswerWrongDialog extends BaseDialog {
    private TextView countdownButton;           // 放弃复活视图
    private TextView pulseButton;
    private TextView songCountText;             // 猜对歌曲数量
    private TextView coinText;                  // 金币数量
    private TextView moneyText;
    private MediaPlayer mediaPlayer;
    private int correctCount;
    /**
     * Created with the dialog and reused; startCountdown cancels any earlier run before starting
     * it again.
     */
    private CountDownHelper countdownTimer = new CountDownHelper();

    private String adSlotId = "1056";               // 广告位id
    private String eventCategory = "趣猜歌";      // 事件的类别
    private String eventName = "猜歌答错弹窗";    // 事件的名称

    private AnimatorSet pulseAnimatorSet;

    /**
     * correctCount is the N shown in "继续猜对N首歌可以提现哦"; zero makes initView ask the server for the
     * number instead.
     */
    public GuessSongAnswerWrongDialog(@NotNull Activity activity, int correctCount) {
        super(activity);
        this.correctCount = correctCount;
    }

    @Override
    public void initView(@NotNull View dialogView) {
        setDimAmount(0.85F);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Zero triggers the request; until a successful response arrives, the line reads with 0.
        if (correctCount == 0) { // 未传入数量时向服务端查询
            requestRewardState();
        }
        coinText = dialogView.findViewById(R.id.tv_my_coin);
        moneyText = dialogView.findViewById(R.id.tv_my_money);
        songCountText = dialogView.findViewById(R.id.guess_song_num);
        pulseButton = dialogView.findViewById(R.id.btn_dialog_confirm);
        countdownButton = dialogView.findViewById(R.id.btn_dialog_cancel);
        // Stays disabled until the countdown shows under one second or finishes, so the player
        // can't give up during the first seconds.
        countdownButton.setEnabled(false);

        coinText.setText(String.valueOf(AppConfig.getCoinCount()));
        // Coins convert to cash at 10000 to 1, so 25000 coins give 2.5 before MoneyFormatter
        // formats it with the argument 2 and "元" is appended.
        moneyText.setText(MoneyFormatter.format(AppConfig.getCoinCount() / 10000d, 2) + "元");

        SpannableStringBuilder builder = new SpannableStringBuilder("继续猜对"+correctCount+"首歌可以提现哦");
        ForegroundColorSpan builderSpan = new ForegroundColorSpan(Color.parseColor("#FFF69E"));
        // The span starts after the four-character prefix and covers only the digits: with
        // correctCount 12 it colors offsets 4 to 6, which is "12".
        builder.setSpan(builderSpan, "继续猜对".length(), "继续猜对".length()+String.valueOf(correctCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        songCountText.setText(builder);

        startCountdown();

        startPulseAnimation(pulseButton);
        playWrongSound();
        // 预加载广告
        if (AppConfig.isAdEnabled()) {
            // Warms the ad cache for slot "1065" only when ads are enabled; the log line names the
            // same slot.
            AdPreloader.getInstance().preload(getActivity(), "1065");
            DebugLog.log("ad_cache", "缓存广告位" + "1065");
        }

        // Broadcasts a Boolean true under event code 53 to EventCenter subscribers each time the
        // view is built.
        EventMessage<Boolean> message = new EventMessage<>(53, true);
        EventCenter.getInstance().send(message);
        EventTracker.trackEvent(eventCategory, eventName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_song_answer_wrong;
    }

    /**
     * A new player is created on each call; onDismissed releases it and clears the field.
     */
    private void playWrongSound() {
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.guess_wrong);
        mediaPlayer.start();
    }

    @Override
    public void onDismissed() {
        // Cancels the timer so its callbacks stop writing to the button, releases the player, then
        // stops the pulse.
        super.onDismissed();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopPulseAnimation();
    }

    /**
     * 开启 3s 后逻辑
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Runs for 3500 ms, and each tick shows the remaining whole seconds as "Ns". Once
            // fewer than one second remains, the button reads "放弃复活" and is enabled. onFinish does
            // the same, so the button ends enabled even if no such tick arrives.
            countdownTimer.start(3500, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(int currentDay, int currentHour, int currentMinute, int currentSecond) {
                    if (currentSecond < 1) {
                        countdownButton.setText("放弃复活");
                        countdownButton.setEnabled(true);
                    }else {
                        countdownButton.setText(currentSecond + "s");
                    }
                }

                @Override
                public void onFinish() {
                    countdownButton.setText("放弃复活");
                    countdownButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    public int getDialogHeight() {
        // Sum of three heights: for example, screen 2000 + status bar 80 + navigation bar 120
        // gives 2200 px.
        return DimenUtil.getScreenHeight(getContext()) +
                ResourceUtil.getStatusBarHeight(getContext().getResources()) +
                DimenUtil.getNavigationBarHeight(getContext());
    }

    /**
     * 开启脉冲动画
     */
    public void startPulseAnimation(TextView view){
        // Stopping first drops a started set by nulling it, so the block below builds a new set
        // bound to the given view. A set that was never started is kept and reused, still bound to
        // the view it was built with.
        stopPulseAnimation();
        if (pulseAnimatorSet == null) {
            pulseAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f, 1.0f);
            // Duration and interpolator set on the AnimatorSet apply to both child animators. Each
            // 800 ms cycle scales from 1.0 to 1.1 and back, repeating without end.
            pulseAnimatorSet.setDuration(800);
            animatorX.setRepeatCount(ObjectAnimator.INFINITE);
            animatorY.setRepeatCount(ObjectAnimator.INFINITE);
            pulseAnimatorSet.setInterpolator(new DecelerateInterpolator());
            pulseAnimatorSet.play(animatorX).with(animatorY);
        }
        pulseAnimatorSet.start();
    }

    /**
     * 关闭脉冲动画
     */
    public void stopPulseAnimation() {
        // Acts only on a started set; after it is nulled, the next startPulseAnimation builds a
        // fresh one.
        if (pulseAnimatorSet!=null && pulseAnimatorSet.isStarted()) {
            pulseAnimatorSet.end();
            pulseAnimatorSet.cancel();
            pulseAnimatorSet.removeAllListeners();
            pulseAnimatorSet = null;
        }
    }

    private void requestRewardState() {
        // Posts to the red-envelope state endpoint with no parameters; the response is handed to
        // onRewardStateLoaded.
        RequestUtil.request(
                "/callshow-account/api/cashRedEnvelope/state"
                ,RedLotteryStateData.class
                ,null
                ,this::onRewardStateLoaded
        );
    }

    private void onRewardStateLoaded(ApiResponse<RedLotteryStateData> apiResponse) {
        // Success needs a non-null, non-empty response whose model does not report failure. If the
        // failure check yields no value, orElse(false) counts the response as not failed.
        boolean isSuccess = apiResponse != null && !apiResponse.isEmpty()
                && !apiResponse.mapToBoolean(BaseModel::isFailure)
                .orElse(false);
        if (!isSuccess) {
            return;
        }

        RedLotteryStateData.RedLotteryStateInfo data = apiResponse
                .map(RedLotteryStateData::getData).orElse(null);
        // A response without data leaves the text set in initView.
        if (data != null) {
            SpannableStringBuilder builderString = new SpannableStringBuilder("继续猜对"+data.getNeedNumToNode()+"首歌可以提现哦");
            ForegroundColorSpan builderSpan = new ForegroundColorSpan(Color.parseColor("#FFF69E"));
            // Same prefix-and-digits coloring as initView, using getNeedNumToNode: a value of 5
            // colors offsets 4 to 5.
            builderString.setSpan(builderSpan, "继续猜对".length(), "继续猜对".length()+String.valueOf(data.getNeedNumToNode()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            songCountText.setText(builderString);
        }
    }
}
