// Stand-in for the scene ad SDK (com.obraren.sceneadsdk.core.IAdListener), not served: what an ad load
// reports. The stand-in loader (unnamed.NativeAdLoader) reports loaded / failed, shown, clicked, video
// finished and closed.
package com.obraren.sceneadsdk.core;

public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();

    void onVideoFinish();

    void onRewardFinish();

    void onSkippedVideo();

    void onStimulateSuccess();
}
