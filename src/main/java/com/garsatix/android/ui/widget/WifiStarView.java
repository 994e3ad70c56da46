/*
 * Draws five stars, the first level of them in the lit colour and the rest dim. onMeasure asks for
 * five 12 dp stars with 3 dp gaps, plus padding. onDraw fits the stars to the size the view really
 * gets, rebuilding one shared Path for each star before filling it.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of five stars with the first {@code level} lit: the signal strength of a WiFi list row and
 * the game/file/video ratings of a speed-test result.
 */
public class WifiStarView extends View {

    private static final int STAR_COUNT = 5;
    private static final int LIT_COLOR = Color.parseColor("#FFB400");
    private static final int DIM_COLOR = Color.parseColor("#D8D8D8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Preferred star edge in px, 12 dp rounded to the nearest pixel. Only onMeasure uses it;
     * onDraw sizes the stars from the view.
     */
    private final int starSize;
    private final int starGap;
    private int level;

    public WifiStarView(Context context) {
        this(context, null);
    }

    public WifiStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WifiStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (12 * density + 0.5f);
        starGap = (int) (3 * density + 0.5f);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param level lit stars, 0 to 5
     */
    public void setLevel(int level) {
        // Clamped, so -2 lights no stars and 9 lights all five.
        this.level = Math.max(0, Math.min(STAR_COUNT, level));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this asks for 5*24 + 4*6 = 144 px by 24 px, plus padding; resolveSize lets
        // the parent's spec override both.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The star size is the smaller of the content height and each star's share of the width
        // after the gaps, so stars stay square and fit both ways. At density 2, a view 144 px wide
        // and 30 px tall gives min(30, (144-24)/5 = 24) = 24.
        float size = Math.min(contentHeight, (contentWidth - (STAR_COUNT - 1) * starGap) / (float) STAR_COUNT);
        // A view too narrow even for the gaps gives a size of 0 or less, and nothing is drawn.
        if (size <= 0) {
            return;
        }
        // Centres the stars vertically when the view is taller than one star. They start at the
        // left padding, so any extra width stays at the right.
        float top = getPaddingTop() + (contentHeight - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starGap);
            buildStar(left + size / 2f, top + size / 2f, size / 2f);
            paint.setColor(i < level ? LIT_COLOR : DIM_COLOR);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Five-pointed star around (cx, cy), one point up; the inner corners sit at 0.4 of the radius.
     */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        // Ten corners alternate between the outer and inner radius, 36° apart. The first is at
        // -90°, which is straight up because screen y grows downward.
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            double angle = Math.toRadians(-90 + i * 36);
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
