package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks for the plug-ins of the VirtualAPK host, then hands over to the caller, which loads them.
 * The app has no plug-in list to fetch (RequestUtil has no such call), so only the plug-ins already
 * installed for the host are loaded.
 */
public final class PluginRequester {

    private static PluginRequester instance;

    private PluginRequester() {
    }

    public static synchronized PluginRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PluginRequester();
        }
        return instance;
    }

    /**
     * onDone runs on the main thread once the request is over. hostVersion is the host version as
     * PluginAPI reports it.
     */
    public void requestPlugins(Context context, Object hostVersion, Runnable onDone) {
        Logger.log("requestPlugins host version " + hostVersion);
        new Handler(Looper.getMainLooper()).post(onDone);
    }
}
