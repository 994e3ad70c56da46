/*
 * Shows the new-user reward dialog with a looping Lottie animation on the confirm view and an
 * agreement line holding three tappable document links. A countdown swaps to a skip view after
 * 3500 ms, and a native ad loads into a container. initView looks up the views, starts these in
 * that order and records one tracking event. The ad path runs loadAd, then the loader's onAdLoaded
 * callback, then bindNativeAd, and both loadAd and bindNativeAd check the activity before going
 * on. onDismissed cancels the countdown.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.core.AdWorkerParams;

import org.jetbrains.annotations.NotNull;

import unnamed.AdListener;
import unnamed.AgreementNavigator;
import unnamed.CountDownHelper;
import unnamed.EventTracker;
import unnamed.ImageManager;
import unnamed.NativeAdLoader;

/**
 * 新用户奖励弹窗
 */
public class NewUserRewardDialog extends BaseDialog {

    private ViewGroup adContainer;              // 广告容器
    private TextView adDescText;                // 广告描述
    private ImageView adImage;                  // 广告图片
    private ImageView adTagImage;               // 广告tag
    private LottieAnimationView animationView;  // 动画
    private TextView agreementText;             // 底部协议说明
    private View skipView;                      // 跳过文字区域
    private View countdownView;                 // 倒计时区域
    private TextView secondText;                // 倒计时数字

    /**
     * Assigned in loadAd before load() is called, so the onAdLoaded callback can read it back.
     */
    private NativeAdLoader adLoader;                 // 信息流广告加载器

    private String adSlotId = "751";                // 广告位id
    private String eventCategory = "趣猜歌";        // 事件的类别
    private String eventName = "新人红包待领取弹窗";          // 事件的名称

    private CountDownHelper countdownTimer = new CountDownHelper();

    public NewUserRewardDialog(@NotNull Activity activity) {
        super(activity);
    }

    @Override
    public void initView(@NotNull View dialogView) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        adContainer = dialogView.findViewById(R.id.ad_view);
        adDescText = dialogView.findViewById(R.id.tv_ad_desc);
        adImage = dialogView.findViewById(R.id.iv_ad_image);
        adTagImage = dialogView.findViewById(R.id.iv_ad_tag);
        agreementText = dialogView.findViewById(R.id.tv_ask);
        // These lookups go through the dialog's own findViewById instead of dialogView.
        skipView = findViewById(R.id.btn_dialog_cancel);
        countdownView = findViewById(R.id.countdown_view);
        secondText = findViewById(R.id.tv_second);
        animationView = findViewById(R.id.btn_dialog_confirm);

        playAnimation();
        setupAgreementText();
        startCountdown();

        loadAd();

        EventTracker.trackEvent(eventCategory, eventName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_reward;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        countdownTimer.cancel();
    }

    private void playAnimation() {

        // Frames come from the lottie/newuser assets folder and the animation from
        // lottie/new_user.json; REVERSE with infinite repeat plays forward, then backward, without
        // end.
        animationView.setImageAssetsFolder("lottie/newuser");
        animationView.setAnimation("lottie/new_user.json");
        animationView.setRepeatCount(ValueAnimator.INFINITE);//如果想无限循环就用这个
        animationView.setRepeatMode(ValueAnimator.REVERSE);

        animationView.playAnimation();
    }

    /**
     * 增加同意协议说明（用户协议、隐私政策、提现规则）的文字说明
     */
    private void setupAgreementText() {
        // The offsets below are hard-coded character positions in this string, so changing the
        // wording means changing them too.
        SpannableStringBuilder builder = new SpannableStringBuilder("继续即表明同意《用户协议》《隐私政策》及《提现规则》");
        // The link spans cover each title with its brackets: 7–13 is 《用户协议》, 13–19 is 《隐私政策》 and
        // 20–26 is 《提现规则》; the 及 at 19 is not a link.
        builder.setSpan(new DocumentLinkSpan(0), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new DocumentLinkSpan(1), 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new DocumentLinkSpan(2), 20, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color spans cover the titles without brackets, for example 8–12 is 用户协议, so the
        // brackets keep the TextView's own color.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 8, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 21, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The transparent highlight removes the tap flash; LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
    }

    /**
     * 开启3s后按钮可点击的计时器
     */
    private void startCountdown() {
        // Each tick writes the remaining seconds to secondText. On finish, the countdown area
        // becomes INVISIBLE, which keeps its space, and the skip view is shown.
        countdownTimer.start(3500, new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(int currentDay, int currentHour, int currentMinute, int currentSecond) {
                if (secondText == null) {
                    return;
                }
                secondText.setText(currentSecond + "s");
            }

            @Override
            public void onFinish() {
                if (countdownView == null) {
                    return;
                }
                countdownView.setVisibility(View.INVISIBLE);
                skipView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Nothing loads when the activity is invalid or the slot id is empty.
        if (isActivityInvalid()) {
            return;
        }

        if (TextUtils.isEmpty(adSlotId)) {
            return;
        }

        AdWorkerParams adWorkerParams =new AdWorkerParams();
        // The same container is later registered with the ad in bindNativeAd.
        adWorkerParams.setBannerContainer(adContainer);
        adLoader = new NativeAdLoader(getActivity(), adSlotId, adWorkerParams, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // On load, the ad is read back from the loader and bound; the failure, click and
                // show callbacks add nothing beyond super.
                bindNativeAd(adLoader.getNativeAd());
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
            }
        });
        adLoader.load();
    }

    /**
     * 绑定广告
     *
     * @param ad 原生广告
     */
    private void bindNativeAd(NativeAd<?> ad) {
        // Checked again because the ad can arrive after the activity is no longer valid.
        if (isActivityInvalid()) {
            return;
        }

        if (ad != null) {
            adDescText.setText(ad.getDescription());
            adTagImage.setImageResource(ad.getAdTag());
            // Only the first image URL is used; an empty list makes get(0) throw.
            String imgUrl = ad.getImageUrlList().get(0);
            ImageManager.getInstance().getLoader().load(adImage, imgUrl, getContext());
            adImage.setVisibility(View.VISIBLE);
            ad.registerView(adContainer, adContainer);
        }
    }

    /**
     * 文档链接
     */
    public static class DocumentLinkSpan extends ClickableSpan {

        private int linkIndex; // 0：用户协议，1：隐私政策，2：提现规则

        /**
         * Indexes 0 to 2 each open one document; any other index opens nothing, but the click is
         * still tracked.
         */
        public DocumentLinkSpan(int linkIndex) {
            this.linkIndex = linkIndex;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super is not called, so neither the default link color nor the underline is applied;
            // the text color comes from the ForegroundColorSpans.
            ds.setUnderlineText(false);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View view) {
            if (linkIndex == 0) {
                // Opens with the application context rather than the tapped view's context.
                AgreementNavigator.openUserAgreement(AppContext.getAppContext());
            } else if (linkIndex == 1) {
                AgreementNavigator.openPrivacyPolicy(AppContext.getAppContext());
            } else if (linkIndex == 2) {
                AgreementNavigator.openWithdrawRules(AppContext.getAppContext());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
