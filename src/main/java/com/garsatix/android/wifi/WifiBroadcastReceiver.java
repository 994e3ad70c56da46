/*
 * Sends three WiFi broadcast actions to abstract callbacks that a subclass implements; any other
 * action is ignored. Scan results are read from WifiManager when their broadcast arrives. A
 * connection is reported only when WifiHelper returns a non-empty SSID.
 */
package com.garsatix.android.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.WifiHelper;

/**
 * Turns the system's WiFi broadcasts (WiFi on/off, new scan results, network joined/left) into the
 * callbacks the WiFi screen implements.
 */
public abstract class WifiBroadcastReceiver extends BroadcastReceiver {

    public abstract void onWifiEnabled();

    public abstract void onWifiDisabled();

    public abstract void onScanResultsAvailable(List<ScanResult> list);

    public abstract void onWifiConnected(String ssid);

    public abstract void onWifiDisconnected();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Only the enabled and disabled states are reported. The enabling, disabling and
            // unknown states, including a missing extra, produce no callback.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                onWifiDisabled();
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
            // Never passes null: a missing WifiManager or null results give an empty list.
            onScanResultsAvailable(results == null ? new ArrayList<>() : results);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A network broadcast without network info is ignored.
            if (info == null) {
                return;
            }
            if (info.isConnected()) {
                // Without a readable name (location off) the join is not reported.
                String ssid = new WifiHelper(context).getConnectedSsid();
                if (!TextUtils.isEmpty(ssid)) {
                    onWifiConnected(ssid);
                }
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                onWifiDisconnected();
            }
        }
    }
}
