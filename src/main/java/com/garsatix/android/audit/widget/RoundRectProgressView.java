/*
 * Draws a rounded-rectangle progress bar with up to three labels. Each onDraw fills the bar with a
 * hard-edged two-stop LinearGradient, so the part left of progress × measured width takes
 * frontColor and the rest takes backColor. It then draws the left, right and centre texts with one
 * shared Paint. The centre text changes colour at the same edge, so its covered and uncovered
 * parts contrast with the fill beneath. Every setter stores its value and calls invalidate, so
 * changes show on the next draw.
 */
package com.garsatix.android.audit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obraren.outsidesdk.utils.DisplayUtils;

/**
 * 圆角进度条（专用）
 */
public class RoundRectProgressView extends View {

    /**
     * Rebuilt on every draw; null when progress is zero or below.
     */
    private LinearGradient progressGradient;
    /**
     * Set only while the progress edge falls inside the centre text; null otherwise, so the
     * paint's plain colour applies.
     */
    private LinearGradient textGradient;
    /**
     * Both paints are created once and reset at the start of each draw, so no shader or colour
     * carries over between frames.
     */
    private Paint bgPaint;
    private Paint textPaint;

    /**
     * 左侧文字的x坐标
     */
    private float leftTextX;

    /**
     * 右侧文字距右边缘的距离
     */
    private float rightTextMargin;

    /**
     * 圆角
     */
    private float cornerRadius;

    /**
     * 进度条前景色
     */
    private int frontColor;

    /**
     * 进度条背景色
     */
    private int backColor;

    /**
     * 未被进度覆盖的文字颜色
     */
    private int frontTextColor;

    /**
     * 被进度覆盖的文字颜色
     */
    private int backTextColor;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 字体
     */
    private Typeface typeface;

    /**
     * 进度百分百比例
     */
    private float progress;

    private String leftText;
    private String rightText;
    private String centerText;

    public RoundRectProgressView(Context context) {
        this(context, null);
    }

    public RoundRectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context, attrs);
    }

    /**
     * The dp and sp defaults are converted to pixels here once; the setters take values already in
     * pixels.
     */
    private void initDefaults(Context context, AttributeSet attrs) {
        cornerRadius = DisplayUtils.dp2px(5.0f);
        frontColor = Color.parseColor("#ffffff");
        backColor = Color.parseColor("#36FFFFFF");

        frontTextColor = Color.parseColor("#9b9b9b");
        backTextColor = Color.parseColor("#ffffff");

        leftTextX = DisplayUtils.dp2px(15.0f);

        rightTextMargin = DisplayUtils.dp2px(15.0f);
        textSize = DisplayUtils.sp2px(15.0f);
        typeface = Typeface.DEFAULT;

        bgPaint = new Paint();
        textPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTexts(canvas);
    }

    private void resetBgPaint() {
        bgPaint.reset();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    private void resetTextPaint() {
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
    }

    private void drawBackground(Canvas canvas) {
        resetBgPaint();

        // Example: progress 0.4 on a 300-pixel view changes colour at x = 120. The 0.001 gap makes
        // the edge sharp, and CLAMP keeps backColor to the right end.
        if (progress > 0) {
            progressGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                    new int[]{frontColor, backColor},
                    new float[]{progress, progress + 0.001f}, Shader.TileMode.CLAMP);
        } else {
            // At zero or negative progress no shader is set, and the whole bar takes backColor.
            progressGradient = null;
            bgPaint.setColor(backColor);
        }

        bgPaint.setShader(progressGradient);
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
    }

    /**
     * The paint is shared. The left text is drawn at 14sp, the right at 13sp and the centre at
     * textSize; a colour set in one helper stays for the helpers after it.
     */
    private void drawTexts(Canvas canvas) {
        resetTextPaint();
        drawLeftText(canvas);
        drawRightText(canvas);
        drawCenterText(canvas);
    }

    private void drawLeftText(Canvas canvas) {
        if (TextUtils.isEmpty(leftText)) {
            return;
        }

        float px = leftTextX;
        // Centres the text vertically: with ascent −14 and descent 4, the baseline lands 5 pixels
        // below half the height.
        float py = (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);

        textPaint.setTextSize(DisplayUtils.sp2px(14.0f));
        textPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawText(leftText, px, py, textPaint);
    }

    private void drawRightText(Canvas canvas) {
        if (TextUtils.isEmpty(rightText)) {
            return;
        }
        textPaint.setTextSize(DisplayUtils.sp2px(13.0f));
        float textWidth = textPaint.measureText(rightText);

        // The width is measured after switching to 13sp, so the text ends exactly rightTextMargin
        // from the right edge.
        float px = getMeasuredWidth() - rightTextMargin - textWidth;
        float py = (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);

        textPaint.setColor(Color.parseColor("#84CAFF"));
        canvas.drawText(rightText, px, py, textPaint);
    }
    private void drawCenterText(Canvas canvas) {
        if (TextUtils.isEmpty(centerText)) {
            return;
        }

        // The centre text is drawn at textSize, whatever the side texts set before it.
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(centerText);
        float px = (getMeasuredWidth() - textWidth) / 2;
        float py = (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);

        int viewW = getMeasuredWidth();
        // Same edge as the fill's colour change, so the text split lines up with it.
        float textX = viewW * progress;

        // Edge at or before the text's start means all of it is uncovered; at or past its end, all
        // of it is covered.
        if (textX <= px) {
            textGradient = null;
            textPaint.setColor(frontTextColor);
        } else if (textX >= px + textWidth) {
            textGradient = null;
            textPaint.setColor(backTextColor);
        } else {
            // Example: width 300 and a 60-pixel text give px 120. Progress 0.5 puts the edge at
            // 150, so p = 0.5, the left half takes backTextColor and the right half takes
            // frontTextColor.
            float p = (textX - px) / textWidth;
            textGradient = new LinearGradient(px, 0, px + textWidth, 0,
                    new int[]{backTextColor, frontTextColor},
                    new float[]{p, p + 0.001f}, Shader.TileMode.CLAMP);
        }
        // While a shader is set it decides the colours, so the paint colour set above is used only
        // when the shader is null.
        textPaint.setShader(textGradient);
        canvas.drawText(centerText, px, py, textPaint);
    }

    public void setCornorRadius(float r) {
        cornerRadius = r;
        invalidate();
    }

    public void setFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    /**
     * backColor also fills the whole bar when progress is zero or below.
     */
    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    public void setFrontTextColor(int color) {
        frontTextColor = color;
        invalidate();
    }

    public void setBackTextColor(int color) {
        backTextColor = color;
        invalidate();
    }

    /**
     * Pixel size for the centre text and the base size the paint is reset to; the left and right
     * texts draw at fixed sp sizes.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * Applies to all three texts, since the helpers change only size, colour and shader.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    /**
     * A fraction of the measured width, read by both the fill and the centre-text split; 0.25
     * covers the first quarter.
     */
    public void setProgress(float p) {
        progress = p;
        invalidate();
    }

    public void setLeftText(String text) {
        leftText = text;
        invalidate();
    }

    public void setRightText(String text) {
        rightText = text;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

}
