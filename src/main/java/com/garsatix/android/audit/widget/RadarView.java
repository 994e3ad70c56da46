/*
 * Draws a rotating radar sweep: a white sector that fades in over the last quarter of a circle and
 * turns once every TURN_MILLIS. updateTurning runs on attach, detach and visibility change, and
 * keeps at most one repeating ValueAnimator alive, only while the view is attached and shown. Each
 * animation frame stores the angle (0 to 360) and invalidates. onDraw then builds the gradient
 * around the centre and rotates it by that angle before filling the disc.
 */
package com.garsatix.android.audit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

/**
 * The radar sweep over the scan circle while the junk scan runs: a lit sector turning around the
 * circle's centre, as wide as this view. The centre's x is the view's middle; its y is given in
 * window coordinates by setCenterPosition (the view's middle until then).
 */
public class RadarView extends View {

    /**
     * One full turn takes 2000 ms, so the sector moves 0.18 degrees per millisecond.
     */
    private static final long TURN_MILLIS = 2000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Reused buffer for getLocationInWindow, so drawing does not allocate a new array each frame.
     */
    private final int[] location = new int[2];
    /**
     * -1 means no centre has been given and onDraw uses the view's vertical middle; any value of 0
     * or more is read as a window y.
     */
    private int centerWindowY = -1;
    private float angle;
    private ValueAnimator animator;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterPosition(int y) {
        centerWindowY = y;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateTurning();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTurning();
    }

    /**
     * Turns only while attached and shown.
     */
    private void updateTurning() {
        // isShown is false if this view or any ancestor is not visible. The null checks make
        // repeated calls harmless: a second call while shown starts no second animator.
        boolean shown = isAttachedToWindow() && isShown();
        if (shown && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(TURN_MILLIS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else if (!shown && animator != null) {
            // The animator is cancelled before its reference is dropped, so its listener stops
            // invalidating a hidden or detached view.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (centerWindowY >= 0) {
            getLocationInWindow(location);
            // Converts the window y to this view's coordinates, for example a centre at window y
            // 900 and a view top at window y 300 give cy 600.
            cy = centerWindowY - location[1];
        }
        // The radius is half the width wherever the centre sits, so a zero width before layout
        // draws nothing.
        float radius = getWidth() / 2f;
        if (radius <= 0) {
            return;
        }
        // A quarter turn fading in up to the leading edge.
        SweepGradient gradient = new SweepGradient(cx, cy,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(140, 255, 255, 255)},
                new float[]{0f, 0.75f, 1f});
        // Rotating the shader's local matrix about the centre turns the lit sector without moving
        // the circle itself.
        matrix.setRotate(angle, cx, cy);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
