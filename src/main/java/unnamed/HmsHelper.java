package unnamed;

import android.content.pm.PackageManager;

import com.garsatix.android.AppContext;

public final class HmsHelper {

    private static final String HMS_PACKAGE = "com.huawei.hwid";

    private HmsHelper() {
    }

    /**
     * Whether Huawei Mobile Services are installed, without which HMS push cannot connect.
     */
    public static boolean isAvailable() {
        try {
            AppContext.getInstance().getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
