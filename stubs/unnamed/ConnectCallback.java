/*
 * Stand-in for WifiUtils' ConnectionSuccessListener (com.thanosfisherman.wifiutils.wifiConnect),
 * a library no registry here serves: the result of one WifiConnector attempt.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;

public interface ConnectCallback {

    void onConnected();

    void onConnectFailed(@NonNull ConnectionErrorCode errorCode);
}
