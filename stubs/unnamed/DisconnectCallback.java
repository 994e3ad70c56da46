/*
 * Stand-in for WifiUtils' DisconnectionSuccessListener (com.thanosfisherman.wifiutils.wifiDisconnect),
 * a library no registry here serves: the result of WifiConnector.disconnect.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;

public interface DisconnectCallback {

    void onDisconnected();

    void onDisconnectFailed(@NonNull DisconnectionErrorCode errorCode);
}
