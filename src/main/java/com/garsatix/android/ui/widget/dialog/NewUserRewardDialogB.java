/*
 * Shows the pending new-user reward popup: a non-cancelable fragment dialog with a pulsing
 * positive button, agreement text whose three bracketed titles each open a separate page, and a
 * native ad shown in adContainer. show() checks the activity, wires the callback and pageId, then
 * displays the dialog. initViews binds the views, builds the spans, starts the ad load and the
 * animation, posts an EventBus message and records an exposure event. The ad arrives later through
 * AdListener and is bound by bindNativeAd, which checks the activity again. Dismissal stops the
 * endlessly repeating animation.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.base.base.BaseFragmentDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.core.AdWorkerParams;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdListener;
import unnamed.AgreementNavigator;
import unnamed.EventMessage;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.NativeAdLoader;

/**
 * 新人红包待领取弹窗
 *
 */
public class NewUserRewardDialogB extends BaseFragmentDialog {

    private TextView askText;
    private ViewGroup adContainer;

    private String pageId;
    private String pageTitle;
    /**
     * Slot passed to NativeAdLoader; loadAd does nothing when this is empty.
     */
    private String adSlotId = "751";

    private NativeAdLoader adLoader;
    private TextView adDescView;
    private ImageView adImageView;
    private ImageView adTagView;

    /**
     * Kept as a field so onDismiss can stop it; it repeats without end, so it keeps running until
     * it is ended.
     */
    private AnimatorSet pulseAnimatorSet;

    public NewUserRewardDialogB() {
        super();
    }

    public NewUserRewardDialogB(FragmentActivity context) {
        super(context);
    }

    /**
     * 创建并显示弹窗
     */
    public static void show(FragmentActivity context, String pageId, BaseFragmentDialog.DialogButtonCallback buttonCallback) {
        // A finishing or destroyed activity cannot host a new dialog, so nothing is created or
        // shown in that case.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        NewUserRewardDialogB dialog = new NewUserRewardDialogB(context);
        // Back presses cannot close the dialog, so it closes through the positive button handled
        // in onClick.
        dialog.setCancelable(false);
        dialog.setDialogCallback(buttonCallback);
        // pageId is assigned before show, so it is already in place for the exposure event that
        // initViews records.
        dialog.setPageId(pageId);
        dialog.show(dialog.getDialogName());
    }

    @Override
    public void onClick(int id) {
        // Dismisses first, then calls onPositive on the inherited listener when one is set; other
        // ids are ignored.
        if (id == R.id.btn_positive) {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping here keeps the repeating scale animation from running after the dialog is gone.
        stopPulseAnimation();
    }

    private void setupAgreementSpans() {
        // This text is 26 characters long, and each bracketed title, brackets included, gets its
        // own PolicyLinkSpan: 《用户协议》 covers 7 to 13, 《隐私政策》 13 to 19 and 《提现规则》 20 to 26, which
        // leaves 及 at 19 as plain text.
        SpannableStringBuilder builder = new SpannableStringBuilder("继续即表明同意《用户协议》《隐私政策》及《提现规则》");

        builder.setSpan(new PolicyLinkSpan(0), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PolicyLinkSpan(1), 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PolicyLinkSpan(2), 20, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置颜色
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 8, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color ranges sit one character inside each link range, 8 to 12, 14 to 18 and 21 to
        // 25, so only the title words turn white and the brackets keep the view's own text color.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 21, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 将TextView的点击事件颜色设为透明，否则点击ClickableSpan时会有背景色
        askText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles
        // would be drawn but would not respond.
        askText.setMovementMethod(LinkMovementMethod.getInstance());
        askText.setText(builder);
    }

    /**
     * Clickable span for one agreement title. A linkIndex of 0, 1 or 2 opens the user agreement,
     * the privacy policy or the withdrawal rules, and any other value opens nothing.
     */
    public static class PolicyLinkSpan extends ClickableSpan {

        private int linkIndex;

        public PolicyLinkSpan(int linkIndex) {
            this.linkIndex = linkIndex;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Because super is not called, the default link color and underline are skipped. Only
            // the underline is set here, turned off, and the white comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View widget) {
            if (linkIndex == 0) {
                AgreementNavigator.openUserAgreement(AppContext.getAppContext());
            } else if (linkIndex == 1) {
                AgreementNavigator.openPrivacyPolicy(AppContext.getAppContext());
            } else if (linkIndex == 2) {
                AgreementNavigator.openWithdrawRules(AppContext.getAppContext());
            }
            // The click is reported to the analytics helper after navigation, whatever the index.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    @Override
    public void initViews(View view) {
        setBackgroundColor(Color.TRANSPARENT);
        // pageTitle is set here, before the exposure event at the end of this method reads it.
        pageTitle = "新人红包待领取弹窗";

        askText = view.findViewById(R.id.tv_ask);
        adContainer = view.findViewById(R.id.ad_view);
        adDescView = view.findViewById(R.id.tv_ad_desc);
        adImageView = view.findViewById(R.id.iv_ad_image);
        adTagView = view.findViewById(R.id.iv_ad_tag);
        // The button is held in a local only so it can be passed to startPulseAnimation; its
        // clicks reach onClick through setClickListenerById.
        ImageView positiveView = view.findViewById(R.id.btn_positive);
        setClickListenerById(R.id.btn_positive);

        // 协议条款点击设置
        setupAgreementSpans();
        // 加载广告
        loadAd();
        // 开始呼吸动画
        startPulseAnimation(positiveView);
        // Posts an EventMessage carrying 53 and true on the default EventBus, for any subscribers
        // that handle that code.
        EventMessage<Boolean> msg = new EventMessage<>(53, true);
        EventBus.getDefault().post(msg);

        // 新人红包待领取弹窗B 曝光
        EventTracker.trackDialogShow(pageId, pageTitle);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    private void loadAd() {
        // The loader is built with the activity, so no load is attempted without one.
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(adSlotId)) {
            return;
        }
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        // The listener runs once loading completes. onAdLoaded makes the container visible and
        // binds the loaded ad; a failure leaves the container's visibility unchanged.
        adLoader = new NativeAdLoader(getActivity(), adSlotId, params, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
                bindNativeAd(adLoader.getNativeAd());
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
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
     * Start pulse animation on a view
     */
    public void startPulseAnimation(ImageView view) {
        // Any started set is ended and cleared first, so calling this again rebuilds the animation
        // instead of starting a second one on top.
        stopPulseAnimation();

        if (this.pulseAnimatorSet == null) {
            this.pulseAnimatorSet = new AnimatorSet();
            // Each axis goes from 1 to 1.1 and back within the 800 ms set on the AnimatorSet, so
            // the button grows by 10 percent and returns on every cycle, repeating without end.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f);
            this.pulseAnimatorSet.setDuration(800);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            this.pulseAnimatorSet.setInterpolator(new DecelerateInterpolator());
            this.pulseAnimatorSet.play(scaleX).with(scaleY);
        }

        this.pulseAnimatorSet.start();
    }

    public void stopPulseAnimation() {
        // Only a started set is torn down. Ending, cancelling, removing listeners and nulling the
        // field mean the next start builds a fresh set.
        if (this.pulseAnimatorSet != null && this.pulseAnimatorSet.isStarted()) {
            this.pulseAnimatorSet.end();
            this.pulseAnimatorSet.cancel();
            this.pulseAnimatorSet.removeAllListeners();
            this.pulseAnimatorSet = null;
        }
    }

    private void bindNativeAd(NativeAd<?> nativeAd) {
        // The ad callback can arrive after the host activity starts closing, so binding is skipped
        // then.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (nativeAd != null) {
            // 赋值广告描述文案
            adDescView.setText(nativeAd.getDescription());
            // 广告icon
            adTagView.setImageResource(nativeAd.getAdTag());
            // 广告封面
            String imageUrl = nativeAd.getImageUrlList().get(0);
            // Only the first image URL is used as the cover, so the list is expected to hold at
            // least one entry.
            ImageLoader.getInstance().getEngine().loadImage(adImageView, imageUrl, getContext());
            adImageView.setVisibility(View.VISIBLE);

            // The container is registered with the ad only after its text and images are filled
            // in.
            nativeAd.registerView(adContainer, adContainer);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_reward_b;
    }
}
