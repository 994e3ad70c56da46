// Stand-in for the VirtualAPK host library (com.cyz.virtualapk.hostlib.PluginAPI), not served. No plugin
// engine runs here: initPlugins only records that it ran (isPluginsInitialized).
package com.cyz.virtualapk.hostlib;

import android.content.Context;
import android.util.Log;

public final class PluginAPI {

    /** Version of the host interface plugins are built against. */
    private static final int HOST_VERSION = 1;

    private static volatile boolean pluginsInitialized;

    private PluginAPI() {
    }

    public static int getHostVersion() {
        return HOST_VERSION;
    }

    public static void initPlugins(Context context) {
        pluginsInitialized = true;
        Log.i("PluginAPI", "plugins initialised for " + context.getPackageName());
    }

    public static boolean isPluginsInitialized() {
        return pluginsInitialized;
    }
}
