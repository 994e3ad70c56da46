/*
 * Stand-in for WifiUtils (com.thanosfisherman.wifiutils.WifiUtils), a library no registry here
 * serves: the builder the WiFi screen uses to join a network and to leave the current one, doing the
 * work through Android's WifiManager (WifiConfiguration, addNetwork, enableNetwork).
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;

/**
 * One attempt: with(context).connectWith(ssid, password) (or connectWithBssid), setTimeout,
 * onConnectionResult, start(). An empty password joins an open network, any other a WPA/WPA2 one.
 * The result is reported once, on the main thread: joined when the system's active network is
 * WiFi with the wanted SSID, failed when the network cannot be added or enabled, when the password
 * is refused, or when the timeout passes first.
 */
public class WifiConnector {

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String bssid;
    private String password;
    private long timeoutMillis = 30000L;
    private ConnectCallback callback;
    private int networkId = -1;
    private BroadcastReceiver receiver;
    private boolean finished;

    private WifiConnector(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiConnector with(Context context) {
        return new WifiConnector(context);
    }

    public WifiConnector connectWith(String ssid, String password) {
        return connectWithBssid(ssid, null, password);
    }

    public WifiConnector connectWithBssid(String ssid, String bssid, String password) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        return this;
    }

    public WifiConnector setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public WifiConnector onConnectionResult(ConnectCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            handler.post(() -> finish(ConnectionErrorCode.COULD_NOT_CONNECT));
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (!TextUtils.isEmpty(bssid)) {
            config.BSSID = bssid;
        }
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        networkId = wifiManager.addNetwork(config);
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            handler.post(() -> finish(ConnectionErrorCode.COULD_NOT_CONNECT));
            return;
        }
        wifiManager.reconnect();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())
                        && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                    finish(ConnectionErrorCode.AUTHENTICATION_ERROR_OCCURRED);
                } else {
                    checkConnected();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        handler.postDelayed(() -> finish(ConnectionErrorCode.TIMEOUT_OCCURRED), timeoutMillis);
        // The network may already be up by now, before any broadcast.
        handler.post(this::checkConnected);
    }

    /**
     * Leaves the joined network. From Android 10 an app may no longer drop it (joining another one
     * replaces it), so there is nothing to do then.
     */
    public void disconnect(DisconnectCallback callback) {
        if (wifiManager == null) {
            callback.onDisconnectFailed(DisconnectionErrorCode.COULD_NOT_DISCONNECT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || wifiManager.disconnect()) {
            callback.onDisconnected();
        } else {
            callback.onDisconnectFailed(DisconnectionErrorCode.COULD_NOT_DISCONNECT);
        }
    }

    private void checkConnected() {
        WifiInfo info = wifiManager.getConnectionInfo();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info != null && ssid.equals(unquote(info.getSSID())) && active != null && active.isConnected()
                && active.getType() == ConnectivityManager.TYPE_WIFI) {
            finish(null);
        }
    }

    /**
     * Reports the result once (errorCode null = joined) and drops the receiver and timeout. A failed
     * network is removed again so a wrong password is not kept.
     */
    private void finish(ConnectionErrorCode errorCode) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (errorCode != null && networkId != -1) {
            wifiManager.removeNetwork(networkId);
        }
        if (callback == null) {
            return;
        }
        if (errorCode == null) {
            callback.onConnected();
        } else {
            callback.onConnectFailed(errorCode);
        }
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
