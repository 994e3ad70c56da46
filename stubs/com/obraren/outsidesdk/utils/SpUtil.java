// Stand-in for the maker's "outside" SDK (com.obraren.outsidesdk.utils.SpUtil), not served: reads values the
// app keeps in its default SharedPreferences.
package com.obraren.outsidesdk.utils;

import android.preference.PreferenceManager;

import com.blankj.utilcode.util.Utils;

public final class SpUtil {

    private SpUtil() {
    }

    public static String readString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).getString(key, "");
    }
}
