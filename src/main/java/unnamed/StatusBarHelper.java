package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The immersive status bar: transparent, with the content laid out beneath it (screens pad their
 * top by getStatusBarHeight), and dark or light icons.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * @param darkIcons true for dark icons on a light page, false for light icons
     */
    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setLightMode(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
