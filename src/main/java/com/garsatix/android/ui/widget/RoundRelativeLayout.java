/*
 * Clips a RelativeLayout and all of its children to a rounded rectangle the size of the view.
 * onLayout keeps the bounds rect in step with the view's size. draw opens two layers over that
 * rect: the first holds an opaque rounded mask, and the second receives all content. The second
 * layer is composited onto the first with SRC_IN, so only pixels over the mask survive.
 * setRectAdius changes the corner radius and redraws.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {
   private Context context;
    private final RectF rect = new RectF();
    private final Paint xferPaint = new Paint();
    private final Paint colorPaint = new Paint();

    /**
     * Corner radius in pixels, passed straight to drawRoundRect.
     */
    private float radius = 90;

    public RoundRelativeLayout(Context context) {
        super(context);
        initPaints(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        // A view group without a background skips draw(); the clip lives there.
        setWillNotDraw(false);
        xferPaint.setAntiAlias(true);
        // A saveLayer paint is applied when its layer is restored. SRC_IN then keeps content only
        // where the mask layer beneath it is opaque.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        colorPaint.setAntiAlias(true);
        // Only the mask's alpha matters here, since SRC_IN replaces the mask's color with the
        // content wherever the two overlap.
        colorPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getWidth and getHeight are final once super.onLayout returns, so the layer bounds follow
        // every size change.
        updateBounds(getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        drawRoundClip(canvas);
        super.draw(canvas);
        // One restore for each of the two layers drawRoundClip opens.
        canvas.restore();
        canvas.restore();
    }

    public void setRectAdius(float radius) {
        this.radius = radius;
        invalidate();
    }

    private void updateBounds(int width, int height) {
        rect.set(0, 0, width, height);
    }

    // Draws the rounded mask, then opens a SRC_IN layer so the content is clipped to it.
    private void drawRoundClip(Canvas canvas) {
        canvas.saveLayer(rect, colorPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, radius, radius, colorPaint);
        canvas.saveLayer(rect, xferPaint, Canvas.ALL_SAVE_FLAG);
    }
}
