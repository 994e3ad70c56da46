package unnamed;

import android.content.Context;

/**
 * dp and sp conversions (the same conversions as DimenUtil).
 */
public final class SizeUtils2 {

    private SizeUtils2() {
    }

    public static int dp2px(Context context, int dp) {
        return DimenUtil.dp2px(context, dp);
    }

    /** dp2px under the short name AuditHomeFragment calls. */
    public static int a(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int px2sp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
