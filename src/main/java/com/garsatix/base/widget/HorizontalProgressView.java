/*
 * Draws a rounded progress bar inside the view's padding. setProgress clamps the fraction and asks
 * for a redraw. onDraw paints the full track, then a shorter bar of the same height over it. The
 * colours are fixed in the constructor, and no XML attributes are read.
 */
package com.garsatix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A horizontal bar with round ends: the track, and over it the part done, from the left.
 */
public class HorizontalProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rect is reset for both shapes on each draw, so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();
    /**
     * Fraction done, 0 to 1.
     */
    private float progress;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setColor(Color.parseColor("#FF8A00"));
    }

    /**
     * Takes the fraction done (0 to 1); values outside are held to the ends.
     */
    public void setProgress(float progress) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Using half the inner height as the corner radius makes each end a semicircle; a bar 20
        // px tall gets radius 10.
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At 0, only the track is drawn.
        if (progress > 0f) {
            // The filled width scales the inner width: with 300 px inside at 0.25, the bar ends 75
            // px right of the left padding.
            rect.set(left, top, left + (right - left) * progress, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
