// Stand-in for the maker's business library (com.obraren.business.utils.AppContextProvider), not served: the
// application context, taken from blankj Utils (served), which finds the running Application.
package com.obraren.business.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getApplicationContext() {
        return Utils.getApp();
    }
}
