/*
 * Binds Wi-Fi scan results into rows of the item_wifi layout. Each row shows the network's SSID
 * with one of three leading icons and a star rating derived from its signal strength. The
 * connected SSID is held in the adapter and compared against each row in convert. setConnectedSsid
 * replaces it and rebinds every row so the icons follow the change.
 */
package com.garsatix.android.ui.adapter;

import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.android.R;
import com.garsatix.android.ui.widget.WifiStarView;

import java.util.List;

public class WifiListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    private String connectedSsid;

    public WifiListAdapter(@Nullable List<ScanResult> data, String connectedSsid) {
        super(R.layout.item_wifi, data);
        this.connectedSsid = connectedSsid;
    }

    @Override
    protected void convert(BaseViewHolder holder, ScanResult result) {
        String ssid = result.SSID;
        String capabilities = result.capabilities;
        int level = getSignalLevel(result.level);

        TextView wifiNameTv = holder.getView(R.id.tv_wifi_name);
        wifiNameTv.setText(ssid);
        // The connected check comes first, so the connected network shows the connected icon even
        // when it is secured.
        if (ssid.equals(connectedSsid)) {
            wifiNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_wifi_connected, 0, 0, 0);
        } else if (isSecured(capabilities)) {
            wifiNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_wifi_lock, 0, 0, 0);
        } else {
            wifiNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_wifi_unlock, 0, 0, 0);
        }

        WifiStarView wifiStarView = holder.getView(R.id.wsv_wifi_start);
        wifiStarView.setLevel(level);
    }

    public void setConnectedSsid(String connectedSsid) {
        this.connectedSsid = connectedSsid;
        // A full refresh is used because any row may have been showing the connected icon or may
        // now need it.
        notifyDataSetChanged();
    }

    /**
     * Matches case-insensitively, so a capabilities string such as "[WPA2-PSK-CCMP][ESS]" counts
     * as secured. A null or empty string counts as open.
     */
    private boolean isSecured(String capabilities) {
        return !TextUtils.isEmpty(capabilities)
                && (capabilities.toLowerCase().contains("wpa") || capabilities.toLowerCase().contains("wep"));
    }

    // Maps an RSSI value in dBm to a 1..5 star level
    private int getSignalLevel(int rssi) {
        int level;

        // Example: -80 dBm fails the -55 and -77 tests and passes -88, giving 3. Anything below
        // -100 falls through to 1.
        if (rssi >= -55) {
            level = 5;
        } else if (rssi >= -77 && rssi < -55) {
            level = 4;
        } else if (rssi >= -88 && rssi < -77) {
            level = 3;
        } else if (rssi >= -100 && rssi < -88) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }
}
