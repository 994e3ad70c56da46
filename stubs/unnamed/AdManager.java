// Stand-in for the scene ad SDK's reward-video helper (not served), under the name the app imports: shows the
// ad of a position (the preloaded one when AdPreloader has it ready, else loads one) and reports the outcome:
// true once the video played to its end and closed, false when no ad could be loaded or shown.
// Tests make every load fail with AdManager.setFailLoadsForTest(true); nothing in the app sets it.
package unnamed;

import android.app.Activity;

import com.obraren.sceneadsdk.core.AdWorkerParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdManager {

    static volatile boolean failLoads;

    private static final AdManager INSTANCE = new AdManager();

    private final Set<String> loading = new HashSet<>();
    private final List<NativeAdLoader> active = new ArrayList<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: while true every ad load reports onAdFailed. */
    public static void setFailLoadsForTest(boolean fail) {
        failLoads = fail;
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public boolean isLoading(String positionId) {
        return loading.contains(positionId);
    }

    public void showRewardVideo(String positionId, Activity activity) {
        showRewardVideo(positionId, activity, null, null);
    }

    public void showRewardVideo(String positionId, Activity activity, ResultCallback onResult) {
        showRewardVideo(positionId, activity, onResult, null);
    }

    /**
     * onResult, then onClose, get true when the video played to its end, false when the ad failed.
     */
    public void showRewardVideo(String positionId, Activity activity, ResultCallback onResult, ResultCallback onClose) {
        RewardListener listener = new RewardListener(positionId, onResult, onClose);
        NativeAdLoader cached = AdPreloader.getInstance().take(positionId);
        if (cached != null) {
            cached.bind(activity, listener);
            listener.loader = cached;
            active.add(cached);
            cached.show();
            return;
        }
        NativeAdLoader loader = new NativeAdLoader(activity, positionId, new AdWorkerParams(), listener);
        listener.loader = loader;
        active.add(loader);
        loading.add(positionId);
        loader.load();
    }

    /** Shows the ad AdPreloader holds ready for the position; nothing when none is cached. */
    public void showCachedAd(String positionId, Activity activity) {
        NativeAdLoader cached = AdPreloader.getInstance().take(positionId);
        if (cached == null) {
            return;
        }
        RewardListener listener = new RewardListener(positionId, null, null);
        listener.loader = cached;
        cached.bind(activity, listener);
        active.add(cached);
        cached.show();
    }

    /** Drops every ad being shown or held in the preload cache. */
    public void release() {
        for (NativeAdLoader loader : new ArrayList<>(active)) {
            loader.destroy();
        }
        active.clear();
        loading.clear();
        AdPreloader.getInstance().clear();
    }

    private final class RewardListener extends AdListener {
        private final String positionId;
        private final ResultCallback onResult;
        private final ResultCallback onClose;
        private NativeAdLoader loader;
        private boolean videoFinished;
        private boolean done;

        RewardListener(String positionId, ResultCallback onResult, ResultCallback onClose) {
            this.positionId = positionId;
            this.onResult = onResult;
            this.onClose = onClose;
        }

        @Override
        public void onAdLoaded() {
            loading.remove(positionId);
            loader.show();
        }

        @Override
        public void onAdFailed(String msg) {
            loading.remove(positionId);
            finish(false);
        }

        @Override
        public void onAdShowFailed() {
            finish(false);
        }

        @Override
        public void onVideoFinish() {
            videoFinished = true;
        }

        @Override
        public void onAdClosed() {
            finish(videoFinished);
        }

        private void finish(boolean result) {
            if (done) {
                return;
            }
            done = true;
            loader.destroy();
            active.remove(loader);
            if (onResult != null) {
                onResult.onResult(result);
            }
            if (onClose != null) {
                onClose.onResult(result);
            }
        }
    }
}
