package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's WiFi as the WiFi screen sees it: on/off, scanning and the name of the joined
 * network, all through WifiManager.
 */
public class WifiHelper {

    private final Context context;
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Results arrive later as a SCAN_RESULTS_AVAILABLE broadcast.
     */
    public void startScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    /**
     * SSID of the joined network without its quotes, or "" when none is joined or the system hides
     * the name.
     */
    public String getConnectedSsid() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Turns WiFi on. From Android 10 an app may no longer do that itself, so the system's WiFi panel
     * is opened for the user instead.
     */
    public void openWifi() {
        if (wifiManager != null && wifiManager.setWifiEnabled(true)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.startActivity(new Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
