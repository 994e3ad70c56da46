package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions and screen sizes through the context's DisplayMetrics.
 */
public final class DimenUtil {

    /** The screen width, in dp, that the layouts were designed for; adjustPx scales to it. */
    private static final float DESIGN_WIDTH_DP = 360f;

    private DimenUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2sp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int sp(Context context, int sp) {
        return sp2px(context, sp);
    }

    /** Scales a size in px by the screen's width against the design width. */
    public static int adjustPx(Context context, int px) {
        DisplayMetrics metrics = metrics(context);
        float widthDp = metrics.widthPixels / metrics.density;
        return Math.round(px * widthDp / DESIGN_WIDTH_DP);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
