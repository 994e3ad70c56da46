package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A "tap to log in" bubble above the mine tab. A tap on it closes it.
 */
public class ClickGuidePopup extends PopupWindow {

    private ClickGuidePopup(View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Null when the anchor is not in a window (yet).
     */
    public static ClickGuidePopup show(Activity activity, View anchor) {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        TextView bubble = TabGuidePopup.bubble(activity, "点这里登录领现金");
        ClickGuidePopup popup = new ClickGuidePopup(bubble);
        bubble.setOnClickListener(v -> popup.dismiss());
        TabGuidePopup.showAbove(popup, bubble, anchor);
        return popup;
    }
}
