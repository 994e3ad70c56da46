/*
 * Draws a two-state switch whose state is set through Checkable. setChecked and setColors both
 * trigger a redraw, and onDraw picks the track and thumb colours from checked. The view does not
 * toggle on touch by itself; callers change its state.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * The on/off switch of a settings row: a rounded track with a round thumb at the left (off) or the
 * right (on), in the colours given to setColors.
 */
public class Switch extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int offTrackColor = 0xFFE6E6E6;
    private int onTrackColor = 0xFFF3E7FF;
    private int offThumbColor = 0xFFFFFFFF;
    private int onThumbColor = 0xFFEAB5FF;
    private boolean checked;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int offTrackColor, int onTrackColor, int offThumbColor, int onThumbColor) {
        this.offTrackColor = offTrackColor;
        this.onTrackColor = onTrackColor;
        this.offThumbColor = offThumbColor;
        this.onThumbColor = onThumbColor;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state really changes.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? onTrackColor : offTrackColor);
        // A corner radius of half the height turns the track's ends into full semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(checked ? onThumbColor : offThumbColor);
        // The thumb is 2 px smaller than half the track height, leaving a rim of track around it.
        // For h = 40 the thumb radius is 18, centred 20 px from the active end.
        float radius = h / 2 - 2;
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, radius, paint);
    }
}
