package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Special permissions that are granted on a settings screen rather than through a runtime dialog.
 * Type 31 is "modify system settings", which setting a ringtone needs.
 */
public final class PermissionManager {

    private static final int TYPE_WRITE_SETTINGS = 31;

    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the settings screen of permission type; the fragment's onActivityResult gets requestCode
     * when the user comes back.
     */
    public void requestPermission(Fragment fragment, int requestCode, int type) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        String packageUri = "package:" + fragment.getContext().getPackageName();
        Intent intent;
        if (type == TYPE_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse(packageUri));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageUri));
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String describePermission(int type) {
        if (type == TYPE_WRITE_SETTINGS) {
            return "修改系统设置";
        }
        return "应用权限";
    }
}
