// Stand-in for the scene ad SDK's entry point (com.obraren.sceneadsdk.core.SceneAdSdk), not served. The SDK's
// own pages (scenes, lock screen, wheel) are not here: settings are logged, a scene launch is logged, and the
// wheel page is a SceneWebFragment showing its entrance name.
package com.obraren.sceneadsdk.core;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.obraren.sceneadsdk.web.SceneWebFragment;

public final class SceneAdSdk {

    private static final String TAG = "SceneAdSdk";

    private SceneAdSdk() {
    }

    public static void updateActivityChannel(String activityChannel) {
        Log.i(TAG, "activity channel: " + activityChannel);
    }

    public static void setNeedLockerScreen(boolean needLockerScreen) {
        Log.i(TAG, "locker screen: " + needLockerScreen);
    }

    /** Opens a scene of the SDK; param is the scene id or its JSON description. */
    public static void launch(Context context, String param) {
        Log.i(TAG, "launch scene: " + param);
    }

    public static Fragment generateWheelFragment(String entrance, boolean showTitle) {
        return SceneWebFragment.newInstance(entrance);
    }
}
