/*
 * Custom view that draws a fixed label, an "x" and a number as outlined text. Each string is drawn
 * three times along its own short, slightly rising straight path: first a wide light stroke, then
 * a narrow dark stroke, then a fill. init loads two asset typefaces and builds the three paints,
 * and drawContinueText resets their size and typeface for each string on every draw. setRightNum
 * stores the number as text and triggers a redraw. onMeasure caps the size at maxWidth by
 * maxHeight when the parent allows it.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.DimenUtil;

public class ContinueRightView extends View {

    /**
     * Empty until setRightNum is called, so the number part draws nothing at first.
     */
    private String rightNum = "";
    public ContinueRightView(Context context) {
        this(context, null);
    }

    public ContinueRightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinueRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Both fonts are loaded from the app's assets, so the named files must be present there
        // for createFromAsset to succeed.
        regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "STYuanti-SC-Bold-CN.ttf");
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "STYuanti-SC-Bold-NUM.ttf");
        fillColor = Color.parseColor("#FFAC16");
        smallStrokeWidth = DimenUtil.dp2px(getContext(), 3);
        strokeDarkColor = Color.parseColor("#683D00");
        // The light stroke is twice as wide as the dark one. Both are centred on the glyph
        // outline, so 6dp against 3dp leaves a 1.5dp band of light stroke outside the dark edge.
        largeStrokeWidth = DimenUtil.dp2px(getContext(),6);
        strokeLightColor = Color.parseColor("#FFFFFF");
        // Only a starting value; drawContinueText sets each paint's size again for every string.
        textSize = DimenUtil.sp2px(getContext(), 18);
        createPaints();
    }

    private void createPaints() {
        strokeDarkPaint = new Paint();
        strokeDarkPaint.setAntiAlias(true);
        strokeDarkPaint.setDither(true);
        strokeDarkPaint.setStyle(Paint.Style.STROKE);
        strokeDarkPaint.setStrokeWidth(smallStrokeWidth);
        strokeDarkPaint.setColor(strokeDarkColor);
        strokeDarkPaint.setTextSize(textSize);
        strokeDarkPaint.setTypeface(regularTypeface);

        strokeLightPaint = new Paint();
        strokeLightPaint.setAntiAlias(true);
        strokeLightPaint.setDither(true);
        strokeLightPaint.setStyle(Paint.Style.STROKE);
        strokeLightPaint.setStrokeWidth(largeStrokeWidth);
        strokeLightPaint.setColor(strokeLightColor);
        strokeLightPaint.setTextSize(textSize);
        strokeLightPaint.setTypeface(regularTypeface);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        fillPaint.setTextSize(textSize);
        fillPaint.setTypeface(regularTypeface);

        // Size bounds that onMeasure uses when the parent gives AT_MOST or UNSPECIFIED.
        maxWidth = DimenUtil.dp2px(getContext(), 90);
        maxHeight = DimenUtil.dp2px(getContext(), 70);
    }

    private Paint fillPaint;
    private Paint strokeDarkPaint;
    private Paint strokeLightPaint;
    private int fillColor;
    private int strokeDarkColor;
    private int strokeLightColor;
    private float smallStrokeWidth;
    private float largeStrokeWidth;

    private int measureWidthHint;
    private int measureHeightHint;
    private int textSizeSmall;
    private int textSizeMedium;
    private int textSizeLarge;
    private float textSize;
    private Typeface regularTypeface;
    private Typeface numberTypeface;
    private int maxWidth;
    private int maxHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Unspecified (in a scroll container) takes the full size the drawing needs.
        int measuredWidth = widthMode == MeasureSpec.AT_MOST
                ? Math.min(maxWidth, widthSize)
                : widthMode == MeasureSpec.UNSPECIFIED ? maxWidth : widthSize;
        // AT_MOST takes the smaller of the bound and the offered size, and EXACTLY takes the
        // offered size. For example, if maxHeight is 210px, an AT_MOST of 400px gives 210px and an
        // AT_MOST of 150px gives 150px.
        int measuredHeight = heightMode == MeasureSpec.AT_MOST
                ? Math.min(maxHeight, heightSize)
                : heightMode == MeasureSpec.UNSPECIFIED ? maxHeight : heightSize;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContinueText(canvas);
    }

    private void drawContinueText(Canvas canvas) {
        // Paths are rebuilt on every draw from dp offsets. drawTextOnPath lays the glyphs along
        // the segment, so the label tilts with the line from (15,54) to (40,50) dp.
        Path continuePath = new Path();
        continuePath.moveTo(DimenUtil.dp2px(getContext(), 15), DimenUtil.dp2px(getContext(),54));
        continuePath.lineTo(DimenUtil.dp2px(getContext(), 40), DimenUtil.dp2px(getContext(),50));
        // All three paints get the same size and typeface before each string, so their outlines
        // line up.
        fillPaint.setTextSize(DimenUtil.sp2px(getContext(),18));
        strokeDarkPaint.setTextSize(DimenUtil.sp2px(getContext(),18));
        strokeLightPaint.setTextSize(DimenUtil.sp2px(getContext(),18));
        fillPaint.setTypeface(regularTypeface);
        strokeDarkPaint.setTypeface(regularTypeface);
        strokeLightPaint.setTypeface(regularTypeface);
        // Order matters: each pass paints over the previous one, so the fill ends on top, framed
        // by the dark edge and the light halo. Drawing the strokes last would cover the fill.
        canvas.drawTextOnPath("连对", continuePath, 0, 0, strokeLightPaint);
        canvas.drawTextOnPath("连对", continuePath, 0, 0, strokeDarkPaint);
        canvas.drawTextOnPath("连对", continuePath, 0, 0, fillPaint);

        // The "x" starts 10dp after the label path ends and is drawn larger, at 22sp.
        Path timesPath = new Path();
        timesPath.moveTo(DimenUtil.dp2px(getContext(), 50), DimenUtil.dp2px(getContext(),47));
        timesPath.lineTo(DimenUtil.dp2px(getContext(), 60), DimenUtil.dp2px(getContext(),45));
        fillPaint.setTextSize(DimenUtil.sp2px(getContext(),22));
        strokeDarkPaint.setTextSize(DimenUtil.sp2px(getContext(),22));
        strokeLightPaint.setTextSize(DimenUtil.sp2px(getContext(),22));
        fillPaint.setTypeface(regularTypeface);
        strokeDarkPaint.setTypeface(regularTypeface);
        strokeLightPaint.setTypeface(regularTypeface);
        canvas.drawTextOnPath("x", timesPath, 0, 0, strokeLightPaint);
        canvas.drawTextOnPath("x", timesPath, 0, 0, strokeDarkPaint);
        canvas.drawTextOnPath("x", timesPath, 0, 0, fillPaint);

        // The number path starts where the "x" path ends, at (60,45) dp, and uses numberTypeface
        // at 32sp, the largest of the three sizes.
        Path numberPath = new Path();
        numberPath.moveTo(DimenUtil.dp2px(getContext(), 60), DimenUtil.dp2px(getContext(),45));
        numberPath.lineTo(DimenUtil.dp2px(getContext(), 75), DimenUtil.dp2px(getContext(),42));
        fillPaint.setTextSize(DimenUtil.sp2px(getContext(),32));
        strokeDarkPaint.setTextSize(DimenUtil.sp2px(getContext(),32));
        strokeLightPaint.setTextSize(DimenUtil.sp2px(getContext(),32));
        fillPaint.setTypeface(numberTypeface);
        strokeDarkPaint.setTypeface(numberTypeface);
        strokeLightPaint.setTypeface(numberTypeface);
        canvas.drawTextOnPath(rightNum, numberPath, 0, 0, strokeLightPaint);
        canvas.drawTextOnPath(rightNum, numberPath, 0, 0, strokeDarkPaint);
        canvas.drawTextOnPath(rightNum, numberPath, 0, 0, fillPaint);
    }

    /**
     * invalidate schedules onDraw, which redraws all three parts with the new text; a negative
     * value is drawn with its minus sign.
     */
    public void setRightNum(int rightNum) {
        this.rightNum = String.valueOf(rightNum);
        invalidate();
    }
}
