/*
 * Shows a coin reward dialog that the user cannot cancel. popupType, from 0 to 7, selects its
 * labels, its ad position and its tracking text. initView applies the chosen case, then starts a
 * 3.1 s countdown, loads a native ad into the container, plays a coin sound and records the show.
 * onDismissed cancels the countdown, releases the sound, destroys the ad loader and stops the tag
 * animation. Types 0, 2 and 5 show the swinging tag and a multiply button that unlocks when the
 * countdown ends. The other types count down on the confirm button instead.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;
import com.obraren.sceneadsdk.core.AdWorkerParams;

import org.jetbrains.annotations.NotNull;

import unnamed.AdLoadListener;
import unnamed.AdPreloader;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.CountDownHelper;
import unnamed.DebugLog;
import unnamed.DimenUtil;
import unnamed.EventTracker;
import unnamed.NativeAdLoader;

/**
 * 金币奖励弹窗
 * popup_type：0开红包，1开红包翻倍，2每日任务，3每日任务翻倍，4每日任务领取，5成就奖励，6成就奖励翻倍，7成就奖励领取
 */
public class CommonCoinDialog extends BaseDialog {
    /**
     * For types 0, 2 and 5, multiplyButton is the only control that stays locked until the
     * countdown ends. For the other types it is hidden and confirmButton is locked instead.
     */
    private TextView multiplyButton, tagText, titleText, confirmButton;

    private TextView coinText;
    private ObjectAnimator rotateAnimator;
    private MediaPlayer player;

    /**
     * Created here and never reassigned in this class, so the null checks in startCountdown and
     * onDismissed always pass.
     */
    private CountDownHelper countdown = new CountDownHelper();
    private NativeAdLoader adLoader;
    private FrameLayout adContainer;

    /**
     * Both values stay 0 with the one-argument constructor, so that dialog takes the case 0
     * branch.
     */
    private int coinCount;
    private int rewardType;
    private String adPosId;
    private String trackDesc;
    /**
     * A fixed category label, passed as the first argument to trackDialogShow.
     */
    private String category = "趣猜歌";

    public CommonCoinDialog(@NotNull Activity activity) {
        super(activity);
    }

    public CommonCoinDialog(@NotNull Activity activity, int coin, int popupType) {
        super(activity);
        this.coinCount = coin;
        this.rewardType = popupType;
    }

    @Override
    public void initView(@NotNull View view) {
        setDimAmount(0.7f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        adContainer = view.findViewById(R.id.fl_ad_container);
        coinText = view.findViewById(R.id.tv_coin);
        confirmButton = view.findViewById(R.id.btn_confrim);
        tagText = view.findViewById(R.id.tv_tag);
        multiplyButton = view.findViewById(R.id.btn_multiply);
        titleText = view.findViewById(R.id.tv_title);
        coinText.setText(String.valueOf(coinCount));
        // Only onFinish enables this button, so for every type it cannot be pressed before the
        // countdown ends.
        multiplyButton.setEnabled(false);
        // Types 0, 2 and 5 offer the video-for-ten-times choice with confirm enabled. Types 1, 3
        // and 6 thank the user after watching. Types 4 and 7 are plain claims. For those five
        // types confirm starts disabled and the countdown enables it.
        switch (rewardType) {
            case 0:
                tagText.setVisibility(View.VISIBLE);
                multiplyButton.setVisibility(View.VISIBLE);
                titleText.setText("恭喜获得");
                confirmButton.setText("看视频10倍领取");
                confirmButton.setEnabled(true);
                adPosId = "1113";
                trackDesc = "开红包领取成功弹窗";
                startRotateAnimation();
                // Only type 0 preloads position "1112" here. That position is separate from
                // adPosId, which loadAd uses.
                if (AppConfig.isAdCacheEnabled()) {
                    AdPreloader.getInstance().preload(getActivity(), "1112");
                    DebugLog.log("ad_cache", "缓存广告位1112");
                }
                break;
            case 1:
                tagText.setVisibility(View.GONE);
                multiplyButton.setVisibility(View.GONE);
                titleText.setText("看视频辛苦啦！共获得");
                confirmButton.setText("我知道了");
                confirmButton.setEnabled(false);
                adPosId = "1113";
                trackDesc = "开红包翻倍领取成功弹窗";
                break;
            case 2:
                tagText.setVisibility(View.VISIBLE);
                multiplyButton.setVisibility(View.VISIBLE);
                titleText.setText("恭喜获得");
                confirmButton.setText("看视频10倍领取");
                confirmButton.setEnabled(true);
                adPosId = "1115";
                trackDesc = "每日任务奖励领取弹窗";
                startRotateAnimation();
                break;
            case 3:
                tagText.setVisibility(View.GONE);
                multiplyButton.setVisibility(View.GONE);
                titleText.setText("看视频辛苦啦！共获得");
                confirmButton.setText("我知道了");
                confirmButton.setEnabled(false);
                adPosId = "1115";
                trackDesc = "每日任务奖励翻倍成功弹窗";
                break;
            case 4:
                tagText.setVisibility(View.GONE);
                multiplyButton.setVisibility(View.GONE);
                titleText.setText("恭喜获得");
                confirmButton.setText("我知道了");
                confirmButton.setEnabled(false);
                adPosId = "1115";
                trackDesc = "每日任务奖励领取弹窗";
                break;
            case 5:
                tagText.setVisibility(View.VISIBLE);
                multiplyButton.setVisibility(View.VISIBLE);
                titleText.setText("恭喜获得");
                confirmButton.setText("看视频10倍领取");
                confirmButton.setEnabled(true);
                adPosId = "1115";
                trackDesc = "成就奖励领取弹窗";
                startRotateAnimation();
                break;
            case 6:
                tagText.setVisibility(View.GONE);
                multiplyButton.setVisibility(View.GONE);
                titleText.setText("看视频辛苦啦！共获得");
                confirmButton.setText("我知道了");
                confirmButton.setEnabled(false);
                adPosId = "1115";
                trackDesc = "成就奖励翻倍成功弹窗";
                break;
            case 7:
                tagText.setVisibility(View.GONE);
                multiplyButton.setVisibility(View.GONE);
                titleText.setText("恭喜获得");
                confirmButton.setText("我知道了");
                confirmButton.setEnabled(false);
                adPosId = "1115";
                trackDesc = "成就奖励领取弹窗";
                break;
            default:
                break;
        }
        // These calls must follow the switch, because loadAd reads the adPosId set there and
        // startCountdown writes to the buttons configured there.
        startCountdown();
        loadAd();
        playCoinSound();
        EventTracker.trackDialogShow(category, trackDesc);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Each resource is released only if it exists. rotateAnimator, for example, is created
        // only for types 0, 2 and 5.
        if (countdown != null) {
            countdown.cancel();
        }
        if (player != null) {
            player.release();
            // Setting the field to null after release keeps the player from being released a
            // second time.
            player = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        if (rotateAnimator != null) {
            // Listeners are removed before cancel, so cancelling sends nothing to them.
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
    }

    /**
     * 播放金币音效
     */
    private void playCoinSound() {
        // Plays the coin sound once when the dialog opens. The player is released in onDismissed.
        player = MediaPlayer.create(getContext(), R.raw.common_coin);
        player.start();
    }

    /**
     * 标签摆动动画
     */
    private void startRotateAnimation() {
        // The animator is built only once. A second call restarts the same animator instead of
        // creating another one on tagText.
        if (rotateAnimator == null) {
            tagText.setPivotX(0F);
            // The pivot is at the tag's left edge, 30 dp down, so the tag swings about that point
            // between 0° and -10°. Each swing lasts 800 ms, reverses and repeats without end.
            tagText.setPivotY(DimenUtil.dp2px(getContext(), 30));
            rotateAnimator = ObjectAnimator.ofFloat(tagText, "rotation", 0.0F, -10.0F);
            rotateAnimator.setDuration(800L);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    /**
     * 倒计时结束后启用按钮
     */
    private void startCountdown() {
        // 3.1S后自动执行逻辑
        if (countdown != null) {
            // Any running timer is cancelled first, so a second call never leaves two timers
            // updating the buttons.
            countdown.cancel();
            countdown.start(3100L, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(int day, int hour, int minute, int second) {
                    // The condition holds for types 0, 2 and 5 and for any value outside the
                    // switch. Those types show the count on the multiply button, and the rest show
                    // it on confirm. For example, type 3 with second 2 shows "我知道了(2s)".
                    if (rewardType != 1
                            && rewardType != 3
                            && rewardType != 4
                            && rewardType != 6
                            && rewardType != 7) {
                        multiplyButton.setText(second + "s");
                    } else {
                        confirmButton.setText("我知道了(" + second + "s)");
                    }
                }

                @Override
                public void onFinish() {
                    if (rewardType != 1
                            && rewardType != 3
                            && rewardType != 4
                            && rewardType != 6
                            && rewardType != 7) {
                        // This is where the multiply button first becomes enabled. Its text
                        // changes from the countdown to "放弃翻倍".
                        multiplyButton.setText("放弃翻倍");
                        multiplyButton.setEnabled(true);
                    } else {
                        confirmButton.setText("我知道了");
                        confirmButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // When the activity is invalid no loader is created, and adLoader stays null for
        // onDismissed to skip.
        if (isActivityInvalid()) return;
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        adLoader = new NativeAdLoader(getActivity(), adPosId, params, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is emptied and shown before show() renders the ad, so a loaded ad
                // never sits beside older views.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adLoader.show();
                if (AppConfig.isAdCacheEnabled()) {
                    // When ad caching is on, types 0 and 1 also preload their own position,
                    // "1113", after the ad has loaded.
                    if (rewardType == 0 || rewardType == 1) {
                        AdPreloader.getInstance().preload(getActivity(), adPosId);
                        DebugLog.log("ad_cache", "缓存广告位" + adPosId);
                    }
                }
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                // A failed load is only logged, and the container keeps whatever visibility the
                // layout gives it.
                AppLog.log("onAdFailed = " + msg);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
            }
        });
        // The result arrives through the listener above. That is where the container is filled.
        adLoader.load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_coin;
    }
}
