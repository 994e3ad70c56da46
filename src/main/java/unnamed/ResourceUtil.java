package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * Status-bar set-ups of the secondary screens; the immersive ones are StatusBarHelper's.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * A transparent status bar over the content.
     *
     * @param lightText true for light (white) icons, false for dark ones
     */
    public static void setTranslucentStatusBar(Activity activity, boolean lightText) {
        StatusBarHelper.setLightStatusBar(activity, !lightText);
    }

    public static void applyStatusBar(Activity activity, boolean darkIcons) {
        StatusBarHelper.setLightStatusBar(activity, darkIcons);
    }

    /** An opaque status bar of the given colour, with icons that stay readable on it. */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Resources resources) {
        return StatusBarHelper.getStatusBarHeight(resources);
    }
}
