// Stand-in for the scene ad SDK's preload cache (not served), under the name the app imports: loads an ad for
// a position ahead of time and keeps it until AdManager shows it.
package unnamed;

import android.app.Activity;

import com.obraren.sceneadsdk.core.AdWorkerParams;

import java.util.HashMap;
import java.util.Map;

public final class AdPreloader {

    private static final AdPreloader INSTANCE = new AdPreloader();

    private final Map<String, NativeAdLoader> cache = new HashMap<>();

    private AdPreloader() {
    }

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(Activity activity, String positionId) {
        preload(activity, positionId, false);
    }

    /** reload: drop an ad already cached for the position and load a new one. */
    public void preload(Activity activity, String positionId, boolean reload) {
        NativeAdLoader cached = cache.get(positionId);
        if (cached != null && !reload) {
            return;
        }
        if (cached != null) {
            cached.destroy();
        }
        final NativeAdLoader[] holder = new NativeAdLoader[1];
        NativeAdLoader loader = new NativeAdLoader(activity, positionId, new AdWorkerParams(), new AdListener() {
            @Override
            public void onAdFailed(String msg) {
                cache.remove(positionId, holder[0]);
            }
        });
        holder[0] = loader;
        cache.put(positionId, loader);
        loader.load();
    }

    /** The loaded ad cached for the position, taken out of the cache; null if none is ready. */
    NativeAdLoader take(String positionId) {
        NativeAdLoader loader = cache.get(positionId);
        if (loader == null || !loader.isLoaded()) {
            return null;
        }
        cache.remove(positionId);
        return loader;
    }

    void clear() {
        for (NativeAdLoader loader : cache.values()) {
            loader.destroy();
        }
        cache.clear();
    }
}
