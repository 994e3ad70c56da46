// Stand-in for the maker's business library (com.obraren.business.utils.PreferenceHelper), not served: the
// app's default SharedPreferences, with puts collected until commitImmediate writes them.
package com.obraren.business.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceHelper getDefaultSharedPreference(Context context) {
        return new PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    /** Writes the puts made so far, synchronously. */
    public boolean commitImmediate() {
        boolean written = editor == null || editor.commit();
        editor = null;
        return written;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
