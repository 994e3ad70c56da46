// Stand-in for the scene ad SDK (com.obraren.sceneadsdk.ad.data.result.NativeAd), not served: the material of a
// loaded native ad (text, ad-mark icon, images) that the app lays out itself; registerView reports the ad as
// shown and its clicks to the loader's listener. T is the type of the ad source.
package com.obraren.sceneadsdk.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NativeAd<T> {

    private final String description;
    private final int adTag;
    private final List<String> imageUrlList;
    private final Runnable onShown;
    private final Runnable onClicked;

    public NativeAd(String description, int adTag, List<String> imageUrlList, Runnable onShown, Runnable onClicked) {
        this.description = description;
        this.adTag = adTag;
        this.imageUrlList = new ArrayList<>(imageUrlList);
        this.onShown = onShown;
        this.onClicked = onClicked;
    }

    public String getDescription() {
        return description;
    }

    /** Drawable resource of the "ad" mark. */
    public int getAdTag() {
        return adTag;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void registerView(ViewGroup adContainer, View clickView) {
        clickView.setOnClickListener(v -> onClicked.run());
        onShown.run();
    }
}
