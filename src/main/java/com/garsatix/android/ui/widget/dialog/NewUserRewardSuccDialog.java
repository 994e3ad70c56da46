/*
 * Shows the non-cancelable new-user reward success popup with highlighted reward text, two dismiss
 * buttons and a native ad. show() checks the activity, wires the callback and pageId, displays the
 * dialog, then clears a stored flag through Preferences. initViews binds the views, styles the
 * texts, registers both buttons, starts the ad load and records an exposure event. The ad arrives
 * later through AdListener and is bound by bindNativeAd, which checks the activity and makes the
 * container visible only when an ad is present. Each button dismisses the dialog, calls the
 * listener and records which button was pressed.
 */
package com.garsatix.android.ui.widget.dialog;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseFragmentDialog;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.core.AdWorkerParams;

import unnamed.AdListener;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.NativeAdLoader;
import unnamed.Preferences;

/**
 * 新人红包领取成功弹窗
 *
 */
public class NewUserRewardSuccDialog extends BaseFragmentDialog {

    private TextView rewardTitleView, rewardHintView;

    private ViewGroup adContainer;

    private String pageId;
    /**
     * Same slot value as the pending-reward dialog; here loadAd does not check it for emptiness.
     */
    private String adSlotId = "751";
    /**
     * Sent with both the exposure event and the click events.
     */
    private String pageTitle = "新人红包领取成功弹窗";

    private NativeAdLoader adLoader;
    private TextView adDescView;
    private ImageView adImageView;
    private ImageView adTagView;

    public NewUserRewardSuccDialog() {
        super();
    }

    public NewUserRewardSuccDialog(FragmentActivity context) {
        super(context);
    }

    /**
     * 创建并显示弹窗
     */
    public static void show(FragmentActivity context, String pageId, BaseFragmentDialog.DialogButtonCallback buttonCallback) {
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        NewUserRewardSuccDialog dialog = new NewUserRewardSuccDialog(context);
        dialog.setCancelable(false);
        dialog.setDialogCallback(buttonCallback);
        dialog.setPageId(pageId);
        dialog.show(dialog.getDialogName());

        // The flag is cleared only after the activity check passes, so a skipped show leaves it
        // unchanged.
        Preferences.setShowNewUserRewardSucc(false);
    }

    @Override
    public void onClick(int id) {
        // The close button calls onPositive and the 我知道了 button calls onNegative. Each one
        // dismisses first, then records the click under its own label.
        if (id == R.id.close_btn) {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
            EventTracker.trackDialogClick(pageId, pageTitle, "关闭");
        } else if (id == R.id.i_know_btn) {
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
            EventTracker.trackDialogClick(pageId, pageTitle, "我知道了");
        }
    }

    @Override
    public void initViews(View view) {
        setBackgroundColor(Color.TRANSPARENT);

        rewardTitleView = view.findViewById(R.id.reward_succ_text1);
        rewardHintView = view.findViewById(R.id.reward_succ_text2);
        adContainer = view.findViewById(R.id.ad_view);
        adDescView = view.findViewById(R.id.tv_ad_desc);
        adImageView = view.findViewById(R.id.iv_ad_image);
        adTagView = view.findViewById(R.id.iv_ad_tag);
        // The two text views must be bound before setupRewardTexts writes to them.
        setupRewardTexts();
        setClickListenerById(R.id.close_btn);
        setClickListenerById(R.id.i_know_btn);

        // 加载广告
        loadAd();
        // 曝光
        EventTracker.trackDialogShow(pageId, pageTitle);
    }

    private void loadAd() {
        if (getActivity() == null) {
            return;
        }
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        // onAdLoaded passes the loaded ad to bindNativeAd; the failure and show callbacks only
        // log.
        adLoader = new NativeAdLoader(getActivity(), adSlotId, params, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("SuccessfulSetupDialog", "onAdLoaded");
                bindNativeAd(adLoader.getNativeAd());
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                Log.i("SuccessfulSetupDialog", "onAdFailed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                Log.i("SuccessfulSetupDialog", "onAdShowed");
            }
        });
        adLoader.load();
    }

    private void bindNativeAd(NativeAd<?> nativeAd) {
        // The callback can arrive after the activity starts closing, so binding is skipped then.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // With a null ad the container keeps its layout visibility, since it is only made visible
        // inside this branch.
        if (nativeAd != null) {
            // 赋值广告描述文案
            adContainer.setVisibility(View.VISIBLE);
            adDescView.setText(nativeAd.getDescription());
            // 广告icon
            adTagView.setImageResource(nativeAd.getAdTag());
            // 广告封面
            String imageUrl = nativeAd.getImageUrlList().get(0);
            // The first image URL becomes the cover, so the list is expected to hold at least one
            // entry.
            ImageLoader.getInstance().getEngine().loadImage(adImageView, imageUrl, getContext());
            nativeAd.registerView(adContainer, adContainer);
        }
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    private void setupRewardTexts() {
        // In 获得新人奖励8.88元, indices 6 to 11 cover 8.88元. In 进入个人页可进行提现, 2 to 5 cover 个人页 and 8 to 10
        // cover 提现. These offsets are counted on the literal strings, so changing the amount or
        // wording means recounting them.
        String rewardTitle = "获得新人奖励8.88元";
        String rewardHint = "进入个人页可进行提现";
        SpannableStringBuilder rewardTitleBuilder = new SpannableStringBuilder(rewardTitle);
        SpannableStringBuilder rewardHintBuilder = new SpannableStringBuilder(rewardHint);

        // 设置颜色
        rewardTitleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffFBDF41")), 6, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rewardHintBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffFBDF41")), 2, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rewardHintBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffFBDF41")), 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Both views get the same transparent highlight and LinkMovementMethod before their styled
        // text is set.
        rewardTitleView.setHighlightColor(Color.TRANSPARENT);
        rewardTitleView.setMovementMethod(LinkMovementMethod.getInstance());
        rewardTitleView.setText(rewardTitleBuilder);

        rewardHintView.setHighlightColor(Color.TRANSPARENT);
        rewardHintView.setMovementMethod(LinkMovementMethod.getInstance());
        rewardHintView.setText(rewardHintBuilder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_reward_succ;
    }
}
