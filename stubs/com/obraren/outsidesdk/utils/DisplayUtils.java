// Stand-in for the maker's "outside" SDK (com.obraren.outsidesdk.utils.DisplayUtils), not served: dp / sp to
// pixels with the display's density.
package com.obraren.outsidesdk.utils;

import android.content.res.Resources;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
