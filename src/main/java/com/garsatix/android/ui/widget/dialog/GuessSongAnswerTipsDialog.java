/*
 * Shows a help-card dialog that the user cannot cancel. It loads a native ad for position "1060"
 * and builds the ad view by hand. When the load succeeds, showAd fills the description, the tag
 * image and the first image into the layout's views, then registers the container with the ad.
 * initView binds the views, starts the load and records the show. onDismissed destroys the loader.
 */
package com.garsatix.android.ui.widget.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;
import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.core.AdWorkerParams;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.AdLoadListener;
import unnamed.EventTracker;
import unnamed.ImageHelper;
import unnamed.NativeAdLoader;

/**
 * 求助卡弹窗
 */
public class GuessSongAnswerTipsDialog extends BaseDialog {

    private NativeAdLoader adLoader;

    private ViewGroup adContainer;
    private TextView adDescText;
    private ImageView adImage;
    private ImageView adTagImage;

    private String adPosId = "1060";
    private String category = "趣猜歌";
    /**
     * Used as the second argument of trackDialogShow, next to the fixed category.
     */
    private String title = "求助卡弹窗";

    public GuessSongAnswerTipsDialog(@NotNull Activity activity) {
        super(activity);
    }

    @Override
    public void initView(@NotNull View view) {
        setDimAmount(0.7f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        adContainer = view.findViewById(R.id.ad_view);
        adDescText = view.findViewById(R.id.tv_ad_desc);
        adImage = view.findViewById(R.id.iv_ad_image);
        adTagImage = view.findViewById(R.id.iv_ad_tag);
        loadAd();
        EventTracker.trackDialogShow(category, title);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // adLoader is assigned only in loadAd, which returns early for a finishing activity,
        // so it may still be null at dismiss.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    private void loadAd() {
        if (isActivityInvalid()) return;
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        adLoader = new NativeAdLoader(getActivity(), adPosId, params, new AdLoadListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("SuccessfulSetupDialog", "onAdLoaded");
                // The loaded ad is read back from the loader inside the callback and passed to
                // showAd, which fills the views.
                showAd(adLoader.getNativeAd());
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                // A failure is only logged, and the container stays at whatever visibility the
                // layout gives it.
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

    private void showAd(NativeAd<?> ad) {
        // The activity is checked again here because showAd runs from the load callback, not from
        // initView.
        if (isActivityInvalid()) return;
        if (ad != null) {
            // The container is made visible only when an ad is present. A null ad leaves the views
            // untouched.
            adContainer.setVisibility(View.VISIBLE);
            adDescText.setText(ad.getDescription());
            adTagImage.setImageResource(ad.getAdTag());
            List<String> images = ad.getImageUrlList();
            // Only the first image URL is used, and it is loaded into adImage through the shared
            // image loader.
            String adImageUrl = images.get(0);
            ImageHelper.getInstance().getLoader().loadImage(adImage, adImageUrl, getContext());
            // The container is passed as both view arguments, so the whole ad area is registered
            // as one view.
            ad.registerView(adContainer, adContainer);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_song_answer_tips;
    }
}
