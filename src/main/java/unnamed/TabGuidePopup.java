package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble above a main tab. Type 0 points at the 抽现金 tab, type 1 at the 刮现金 tab; a tap
 * on the bubble runs the caller's action (selecting the tab) and closes it.
 */
public class TabGuidePopup extends PopupWindow {

    private final int type;

    private TabGuidePopup(View content, int type) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.type = type;
    }

    /**
     * Null when the anchor is not in a window (yet).
     */
    public static TabGuidePopup show(Activity activity, View anchor, int type, Runnable onClick) {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        TextView bubble = bubble(activity, type == 0 ? "点这里抽现金" : "点这里刮现金");
        TabGuidePopup popup = new TabGuidePopup(bubble, type);
        bubble.setOnClickListener(v -> {
            popup.dismiss();
            if (onClick != null) {
                onClick.run();
            }
        });
        showAbove(popup, bubble, anchor);
        return popup;
    }

    public int getType() {
        return type;
    }

    /**
     * A small rounded orange label with white text.
     */
    static TextView bubble(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = dp(context, 10);
        int padV = dp(context, 5);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FA9445"));
        background.setCornerRadius(dp(context, 12));
        view.setBackground(background);
        return view;
    }

    /**
     * Shows popup centred horizontally just above anchor.
     */
    static void showAbove(PopupWindow popup, View content, View anchor) {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] - content.getMeasuredHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
