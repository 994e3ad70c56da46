package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The first-game guide: dims the page and, at the question title (anchorY, in window
 * coordinates), points down at the right answer. A tap anywhere closes it.
 */
public class GuideDialog extends PopupWindow {

    /** Window y of the question title, set before show. */
    public static int anchorY;

    private final TextView hint;

    private GuideDialog(FrameLayout root, TextView hint) {
        super(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.hint = hint;
        root.setOnClickListener(v -> dismiss());
    }

    /**
     * Null when the page is not in a window.
     */
    public static GuideDialog show(Activity activity, ViewGroup parent) {
        if (activity == null || activity.isFinishing() || parent == null || parent.getWindowToken() == null) {
            return null;
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);
        TextView hint = TabGuidePopup.bubble(activity, "");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.topMargin = anchorY;
        root.addView(hint, params);
        GuideDialog dialog = new GuideDialog(root, hint);
        dialog.setAnswer(null);
        dialog.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return dialog;
    }

    public void setAnswer(String answer) {
        hint.setText(answer == null ? "听歌选出下方正确答案" : "点击下方正确答案「" + answer + "」");
    }
}
