package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A floating tip in the middle of the guess-song page after the sign-in dialog closes. It takes no
 * touches, so the game goes on under it; the caller dismisses it.
 */
public class OverlayTip extends PopupWindow {

    private OverlayTip(TextView content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(false);
    }

    /**
     * Null when the page is not in a window.
     */
    public static OverlayTip show(Activity activity, ViewGroup parent) {
        if (activity == null || activity.isFinishing() || parent == null || parent.getWindowToken() == null) {
            return null;
        }
        OverlayTip tip = new OverlayTip(TabGuidePopup.bubble(activity, "明天签到可领更多金币"));
        tip.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return tip;
    }
}
