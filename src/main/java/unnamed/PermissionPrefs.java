package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsatix.android.AppContext;

/**
 * What the user said about a special permission. Each "not enabled" answer raises the type's denial
 * count and records its time.
 */
public final class PermissionPrefs {

    private static final String FILE = "permission_prefs";

    private PermissionPrefs() {
    }

    public static void savePermissionState(int type, boolean enabled) {
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putBoolean("state_" + type, enabled);
        if (!enabled) {
            editor.putInt("denied_count_" + type, prefs.getInt("denied_count_" + type, 0) + 1)
                    .putLong("denied_time_" + type, System.currentTimeMillis());
        }
        editor.apply();
    }
}
