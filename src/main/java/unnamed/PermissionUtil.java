package unnamed;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may modify system settings (needed to set a ringtone).
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean isPermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity != null && Settings.System.canWrite(activity);
    }
}
