// Stand-in for the VirtualAPK host library (com.cyz.virtualapk.hostlib.PluginAPI), not served. No plugin
// engine runs here: initPlugins only records the application it ran for (isPluginsInitialized).
package com.cyz.virtualapk.hostlib;

import android.content.Context;
import android.util.Log;

public final class PluginAPI {

    /** Version of the host interface plugins are built against. */
    private static final int HOST_VERSION = 1;

    private static volatile Context pluginsContext;

    private PluginAPI() {
    }

    public static int getHostVersion() {
        return HOST_VERSION;
    }

    public static void initPlugins(Context context) {
        pluginsContext = context.getApplicationContext();
        Log.i("PluginAPI", "plugins initialised for " + context.getPackageName());
    }

    public static boolean isPluginsInitialized(Context context) {
        return pluginsContext != null && pluginsContext == context.getApplicationContext();
    }
}
