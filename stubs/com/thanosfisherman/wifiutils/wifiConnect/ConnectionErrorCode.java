// Stand-in for WifiUtils (com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode), not served: why a
// connection attempt failed.
package com.thanosfisherman.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    COULD_NOT_CONNECT,
    TIMEOUT_OCCURRED,
    AUTHENTICATION_ERROR_OCCURRED
}
