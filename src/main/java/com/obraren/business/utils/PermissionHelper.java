/*
 * Runs a location-permission flow through static shared state. attachContext stores the activity,
 * permission stores the callback and the requested permission, and requestPermission later reuses
 * both to ask through PermissionUtils. Denials from either request path stamp the current time in
 * shared preferences, and isShowPermission compares that stamp to decide whether 24 hours have
 * passed. Dialogs are not shown here; showLocalDialog posts an event for a subscriber to display.
 */
package com.obraren.business.utils;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.starbaba.base.permission.PermissionGuideActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import unnamed.LocalDialogEvent;

/**
 * 主要用于定位相关权限
 * <p>
 * 需要权限管理时外部直接调用 {@link PermissionHelper#permission(PermissionCallback, String)}
 */
public class PermissionHelper {

    /**
     * Set by attachContext and read in permission and onPermissionResult. Without it, permission
     * returns silently when the permission is not yet held.
     */
    private static FragmentActivity activity;
    /**
     * Kept for requestPermission and cleared only after that method's request finishes.
     */
    private static String pendingPermission;
    private static final String rationaleMessage = "基于定位信息技术相关附加服务：在首次安装时，" +
            " 我们会询问或者在具体场景下要求授权使用设备定位信息以便为您提供您附近的WiFi信息等内容，" +
            " 您可以拒绝开放此定位权限而不影响您的其他正常使用。";
    private static final String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private static PermissionCallback callback;

    /**
     * 需要先设置一下当前Activity
     *
     * @param context 当前Activity
     */
    public static void attachContext(FragmentActivity context) {
        activity = context;
    }

    /**
     * If the permission is already granted, only onHasGranted fires. Otherwise the guide activity
     * requests locationPermission, whatever permission was passed, and forwards the outcome to
     * onPermissionResult.
     */
    public static void permission(PermissionCallback callback, String permission) {
        PermissionHelper.callback = callback;
        pendingPermission = permission;

        if (PermissionUtils.isGranted(PermissionConstants.getPermissions(permission))) {
            callback.onHasGranted();
        } else {
            if (activity == null) {
                return;
            }

            PermissionGuideActivity.requestPermissionAndToast(activity, rationaleMessage, (result, granted, deniedForever) -> {
                onPermissionResult(callback, result, granted, deniedForever);
            }, locationPermission);
        }
    }

    /**
     * On denial, neverAskAgain gets fine location when the system no longer offers a rationale
     * (API 23 and up); below API 23 it stays empty. The denial time is saved before the callback
     * runs.
     */
    private static void onPermissionResult(PermissionCallback callback, boolean result, List<String> granted, List<String> deniedForever) {
        if (result) {
            callback.onGranted(granted);
        } else {
            List<String> neverAskAgain = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean shouldShow = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                if (!shouldShow) {
                    neverAskAgain.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }

            updateDeniedTimes();
            callback.onDenied(neverAskAgain, deniedForever);
        }
    }

    /**
     * 当需要权限时询问
     *
     * @throws JSONException
     */
    public static void requestPermission() throws JSONException {
        // Returns at once if permission was never called, or if an earlier requestPermission
        // already finished, since both result handlers below reset callback to null.
        if (callback == null) {
            return;
        }

        // Fires before the system request so the callback can prepare first. A JSONException
        // thrown here escapes this method and the request is skipped.
        callback.onNotHasGranted();
        PermissionUtils.permission(pendingPermission)
                .rationale((activity, request) -> showRationale(activity, request))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        callback.onGranted(granted);
                        callback = null;
                        pendingPermission = null;
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        updateDeniedTimes();
                        callback.onDenied(deniedForever, denied);
                        callback = null;
                        pendingPermission = null;
                    }
                }).request();
    }

    //手动申请权限
    private static void showRationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest request) {
        // Continues the request straight away without showing any rationale screen.
        request.again(true);
    }

    /**
     * Adds two states to the FullCallback results: onHasGranted when the permission is already
     * held at permission time, and onNotHasGranted just before requestPermission asks.
     */
    public interface PermissionCallback extends PermissionUtils.FullCallback {
        void onHasGranted();

        void onNotHasGranted() throws JSONException;
    }

    public static void showLocalDialog(LocalDialogEvent.DialogInfo dialog) {
        EventBus.getDefault().post(new LocalDialogEvent(dialog));
    }

    /**
     * 上次关闭权限时间
     */
    public static long getDeniedTimes() {
        // Epoch milliseconds written by updateDeniedTimes; 0 means no denial has been recorded.
        return PreferenceHelper.getDefaultSharedPreference(AppContextProvider.getApplicationContext()).getLong("LOCATION_DENIED_TIME", 0);
    }

    /**
     * 上次弹窗时间
     */
    public static long getLocalDialogTimes() {
        // Also defaults to 0; nothing in this class writes this key.
        return PreferenceHelper.getDefaultSharedPreference(AppContextProvider.getApplicationContext()).getLong("LOCATION_DIALOG_TIME", 0);
    }

    public static void updateDeniedTimes() {
        PreferenceHelper defaultSharedPreference = PreferenceHelper.getDefaultSharedPreference(AppContextProvider.getApplicationContext());
        defaultSharedPreference.putLong("LOCATION_DENIED_TIME", System.currentTimeMillis());
        defaultSharedPreference.commitImmediate();
    }

    /**
     * 是否自然量
     */
    public static boolean isNatural() {
        // False when the flag was never stored.
        return PreferenceHelper.getDefaultSharedPreference(AppContextProvider.getApplicationContext()).getBoolean("IS_NATURAL_CHANNEL", false);
    }

    /**
     * 从未关闭过，或上次关闭已经超过24小时
     *
     * @param lastDeniedTime 上次关闭权限时间
     */
    public static boolean isShowPermission(long lastDeniedTime) {
        // Zero is the default from getDeniedTimes, meaning no denial is on record.
        if (lastDeniedTime == 0) {
            return true;
        }
        long nowTime = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int. For example, a denial 90,000,000 ms
        // ago gives true, while exactly 86,400,000 ms gives false because the comparison is
        // strict. A stored time in the future gives a negative difference and false.
        return nowTime - lastDeniedTime > 24 * 60 * 60 * 1000;
    }


}
