package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.ImageView;

/**
 * Pulses a sign-in cell to draw the eye to a withdraw day until cancelled.
 */
public class GuideAnimator {

    private final ImageView target;
    private final ObjectAnimator animator;

    private GuideAnimator(ImageView target) {
        this.target = target;
        animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.12f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.12f));
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public static GuideAnimator show(Activity activity, ImageView target, int day) {
        GuideAnimator guide = new GuideAnimator(target);
        guide.animator.start();
        return guide;
    }

    public void cancel() {
        animator.cancel();
        target.setScaleX(1f);
        target.setScaleY(1f);
    }
}
