// Stand-in for the maker's business library (com.obraren.business.utils.LogUtils), not served: debug log.
package com.obraren.business.utils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
