/*
 * Writes debug lines to logcat, under the fixed tag or a caller's tag; every entry point ends in
 * Log.d.
 */
package unnamed;

import android.util.Log;

/**
 * The app's debug log (logcat).
 */
public final class Logger {

    static final String TAG = "garsatix";

    private Logger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(msg);
    }
}
