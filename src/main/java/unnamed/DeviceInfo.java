package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the installed app that the requests carry. The device id and the
 * version code honour what TestSettingActivity saved in Preferences; otherwise the device id is
 * the Android ID and the version code the package's.
 */
public final class DeviceInfo {

    private static final String KEY_GENERATED_ID = "generatedDeviceId";

    private DeviceInfo() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        return Preferences.getVersionCode();
    }

    /**
     * The device id set in the test settings, else the Android ID; a device without one gets a
     * random id, made once and kept.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Preferences.getString(Preferences.KEY_DEVICE_ID);
        if (!deviceId.isEmpty()) {
            return deviceId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        String generated = Preferences.getString(KEY_GENERATED_ID);
        if (generated.isEmpty()) {
            generated = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            Preferences.putString(KEY_GENERATED_ID, generated);
        }
        return generated;
    }

    /** The id the requests sign with: the device id. */
    public static String getPhoneId(Context context) {
        return getDeviceId(context);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The subscriber id, or "" where the app may not read it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The IMEI, or "" where the app may not read it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
