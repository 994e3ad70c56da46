package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the running home activity, weakly, from its creation to its destruction.
 */
public final class ActivityHolder {

    private static WeakReference<Activity> current;

    private ActivityHolder() {
    }

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void release() {
        if (current != null) {
            current.clear();
            current = null;
        }
    }
}
