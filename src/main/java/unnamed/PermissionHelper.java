package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.constant.PermissionConstants;

/**
 * Runtime permissions. A request runs through a headless fragment added to the activity, which
 * asks the system and hands the answer to the caller's callback.
 */
public final class PermissionHelper {

    private static final String GROUP_PREFIX = "android.permission-group.";
    private static final String FRAGMENT_TAG = "unnamed.PermissionHelper";
    private static final int REQUEST_CODE = 0x21;

    /** Asked for on the start screen. */
    private static final String[] START_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /** WiFi scan results need the location permission. */
    private static final String[] WIFI_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {
    }

    /**
     * Asks for the start-up permissions. The callback hears onGranted only when all of them are
     * granted; after dispose() it hears nothing.
     */
    public static RegistryListener request(Activity activity, Callback callback) {
        final boolean[] disposed = {false};
        ask(activity, START_PERMISSIONS, granted -> {
            if (disposed[0]) {
                return;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        });
        return new RegistryListener() {
            @Override
            public boolean isDisposed() {
                return disposed[0];
            }

            @Override
            public void dispose() {
                disposed[0] = true;
            }
        };
    }

    public static boolean hasPermission(String permission, Context context) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the WiFi scan may run.
     */
    public static boolean hasPermission(Context context) {
        return allGranted(context, WIFI_PERMISSIONS);
    }

    /**
     * Whether every permission of a group such as "android.permission-group.STORAGE" is granted.
     */
    public static boolean hasPermissionGroup(String group, Context context) {
        String name = group != null && group.startsWith(GROUP_PREFIX) ? group.substring(GROUP_PREFIX.length()) : group;
        return allGranted(context, PermissionConstants.getPermissions(name));
    }

    public static void requestPermission(AppCompatActivity activity, PermissionCallback callback) {
        ask(activity, WIFI_PERMISSIONS, granted -> deliver(granted, callback));
    }

    public static void requestCalendarPermission(AppCompatActivity activity, PermissionCallback callback) {
        ask(activity, CALENDAR_PERMISSIONS, granted -> deliver(granted, callback));
    }

    /**
     * The name of the permission with code type, as PermissionManager shows it.
     */
    public static String describePermission(int type) {
        return PermissionManager.describePermission(type);
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the settings screen of permission type for fragment's result, see PermissionManager.
     */
    public void requestPermission(Fragment fragment, int requestCode, int type) {
        PermissionManager.getInstance().requestPermission(fragment, requestCode, type);
    }

    private static void deliver(boolean granted, PermissionCallback callback) {
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission, context)) {
                return false;
            }
        }
        return true;
    }

    private static void ask(Activity activity, String[] permissions, Result result) {
        if (allGranted(activity, permissions)) {
            result.onResult(true);
            return;
        }
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            result.onResult(false);
            return;
        }
        // Added through a plain commit: callers may be inside a fragment transaction already.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.result = result;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    interface Result {
        void onResult(boolean allGranted);
    }

    /**
     * Asks once it is created, receives the answer, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private Result result;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (result == null) {
                // recreated by the system: the caller that asked is gone
                removeSelf();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            removeSelf();
            if (result != null) {
                result.onResult(granted);
                result = null;
            }
        }

        private void removeSelf() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
