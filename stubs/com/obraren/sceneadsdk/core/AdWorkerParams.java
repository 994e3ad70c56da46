// Stand-in for the scene ad SDK (com.obraren.sceneadsdk.core.AdWorkerParams), not served: the options of one
// ad load; the banner container is where a shown ad is put (none: over the activity's content).
package com.obraren.sceneadsdk.core;

import android.view.ViewGroup;

public class AdWorkerParams {

    private ViewGroup bannerContainer;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
