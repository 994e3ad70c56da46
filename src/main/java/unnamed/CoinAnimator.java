package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Floats "+N金币" up from the middle of a container and fades it out.
 */
public final class CoinAnimator {

    private CoinAnimator() {
    }

    public static void play(Activity activity, ViewGroup container, int coin) {
        if (activity == null || container == null) {
            return;
        }
        TextView label = new TextView(activity);
        label.setText("+" + coin + "金币");
        label.setTextColor(Color.parseColor("#FFD21F"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int left = (container.getWidth() - label.getMeasuredWidth()) / 2;
        int top = (container.getHeight() - label.getMeasuredHeight()) / 2;
        label.layout(left, top, left + label.getMeasuredWidth(), top + label.getMeasuredHeight());
        container.getOverlay().add(label);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(label,
                PropertyValuesHolder.ofFloat("translationY", 0f, -TabGuidePopup.dp(activity, 80)),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        animator.setDuration(1200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.getOverlay().remove(label);
            }
        });
        animator.start();
    }
}
