// Stand-in for the maker's base library (com.starbaba.base.permission.PermissionGuideActivity), not served;
// only its static entry point is used: shows the reason as a toast, requests the permissions through blankj
// PermissionUtils, and calls back with the outcome.
package com.starbaba.base.permission;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public final class PermissionGuideActivity {

    private PermissionGuideActivity() {
    }

    public interface PermissionResultListener {
        /** result: all granted; granted: those granted; deniedForever: those the user will not be asked for again. */
        void onResult(boolean result, List<String> granted, List<String> deniedForever);
    }

    public static void requestPermissionAndToast(FragmentActivity activity, String message,
                                                 PermissionResultListener listener, String... permissions) {
        if (!PermissionUtils.isGranted(permissions) && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        PermissionUtils.permission(permissions)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        listener.onResult(true, granted, new ArrayList<>());
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        List<String> granted = new ArrayList<>();
                        for (String permission : permissions) {
                            if (PermissionUtils.isGranted(permission)) {
                                granted.add(permission);
                            }
                        }
                        listener.onResult(false, granted, deniedForever);
                    }
                })
                .request();
    }
}
