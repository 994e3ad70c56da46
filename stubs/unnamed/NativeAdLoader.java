// Stand-in for the scene ad SDK's ad worker (not served), under the name the app imports. No ad network here:
// load() answers at once (posted to the main looper, as the SDK's callbacks arrive) with a plain placeholder ad,
// or with onAdFailed while a test has called AdManager.setFailLoadsForTest(true). show() puts an "AD" view in
// the params' banner container (or over the activity while it plays when there is none) and reports shown,
// video finished and closed. destroy() drops the callbacks still pending.
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;

import java.util.Collections;

public class NativeAdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String positionId;
    private final AdWorkerParams params;
    private Activity activity;
    private IAdListener listener;
    private NativeAd<String> nativeAd;
    private boolean loaded;
    private boolean destroyed;
    private View overlay;

    public NativeAdLoader(Activity activity, String positionId, AdWorkerParams params, IAdListener listener) {
        this.activity = activity;
        this.positionId = positionId;
        this.params = params != null ? params : new AdWorkerParams();
        this.listener = listener;
    }

    public void load() {
        if (AdManager.failLoads) {
            post(() -> listener.onAdFailed("no ad for position " + positionId));
            return;
        }
        post(() -> {
            loaded = true;
            nativeAd = new NativeAd<>("AD " + positionId, android.R.drawable.ic_dialog_info,
                    Collections.singletonList("android.resource://android/" + android.R.drawable.ic_menu_gallery),
                    () -> post(() -> listener.onAdShowed()),
                    () -> listener.onAdClicked());
            listener.onAdLoaded();
        });
    }

    public void show() {
        if (destroyed) {
            return;
        }
        if (!loaded) {
            post(() -> listener.onAdShowFailed());
            return;
        }
        ViewGroup container = params.getBannerContainer();
        if (container != null) {
            container.addView(placeholder(container), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (activity != null && activity.findViewById(android.R.id.content) instanceof ViewGroup) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            overlay = placeholder(content);
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        post(() -> listener.onAdShowed());
        post(() -> listener.onVideoFinish());
        post(() -> {
            removeOverlay();
            listener.onAdClosed();
        });
    }

    public NativeAd<?> getNativeAd() {
        return nativeAd;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeOverlay();
    }

    boolean isLoaded() {
        return loaded && !destroyed;
    }

    /** A preloaded ad handed to another screen: its callbacks go to the new listener. */
    void bind(Activity activity, IAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private View placeholder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFC107);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> listener.onAdClicked());
        return view;
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private void post(Runnable callback) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                callback.run();
            }
        });
    }
}
