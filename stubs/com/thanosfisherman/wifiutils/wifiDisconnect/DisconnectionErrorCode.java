// Stand-in for WifiUtils (com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode), not served:
// why a disconnect failed.
package com.thanosfisherman.wifiutils.wifiDisconnect;

public enum DisconnectionErrorCode {
    COULD_NOT_DISCONNECT
}
