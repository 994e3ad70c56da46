/*
 * Draws a dial gauge with three layers: a scale bitmap centred in the view, a 270-degree track arc
 * with a progress arc over it, and a rotating pointer bitmap. onMeasure fixes the arc rectangle
 * before anything is drawn. onDraw paints the layers from back to front. setPercent and reset
 * start a ValueAnimator whose frames update percent and redraw. percent is the drawn fraction and
 * currentPercent is where the next animation starts. A new target is ignored while an animation is
 * still running.
 */
package com.garsatix.android.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.blankj.utilcode.util.ConvertUtils
import com.garsatix.android.R
import unnamed.DimenUtil

/**
 * 极速检测自定义view
 */
class SpeedTestView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {

    /**
     * Angles are in degrees clockwise from the positive x axis. The arc starts at the lower left
     * (135°) and sweeps 270° to the lower right (45°), which leaves a gap at the bottom.
     */
    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
    }

    /**
     * Start value for the next animation. It is updated on every animation frame and forced to 0
     * when the target is 0.
     */
    private var currentPercent = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var centerX = 0
    private var centerY = 0
    private var animator: ValueAnimator? = null
    /**
     * Fraction of the sweep currently drawn, read by drawArcs and drawPointer. The animator
     * overwrites it on every frame.
     */
    private var percent = 0f

    // 画刻度
    private val scaleBitmap = BitmapFactory
        .decodeResource(resources, R.mipmap.bg_speed_test_scale)
    private val scalePaint = Paint()
    private val arcRect = RectF()
    /**
     * Stroke width in dp for both arcs, converted to pixels in init.
     */
    private val strokeWidth = 12
    private val progressPaint = Paint()
    private val trackPaint = Paint()
    private val pointerBitmap = BitmapFactory
        .decodeResource(resources, R.mipmap.ic_speed_test_pointer)
    private val pointerPaint = Paint()
    private var textPaint: Paint = Paint()

    private val interpolator = DecelerateInterpolator()
    /**
     * Side of the square, in pixels (290dp), that the scale bitmap and the arc are laid out in.
     */
    private var dialSize = 0
    /**
     * Pointer bitmap width in pixels. drawPointer also uses it as the height when centring the
     * bitmap for rotation.
     */
    private var pointerWidth = 0

    init {
        scalePaint.color = Color.WHITE
        scalePaint.isAntiAlias = true
        scalePaint.strokeWidth = DimenUtil.dp(context, 1).toFloat()
        scalePaint.style = Paint.Style.STROKE
        dialSize = DimenUtil.dp(context, 290)

        progressPaint.apply {
            isAntiAlias = true
            color = Color.parseColor("#62A5FF")
            strokeJoin = Paint.Join.ROUND // 设置交汇处的风格
            strokeCap = Paint.Cap.ROUND // 设置头部的风格
            style = Paint.Style.STROKE
            strokeWidth = DimenUtil.dp(context, this@SpeedTestView.strokeWidth).toFloat()
        }
        trackPaint.apply {
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND // 设置交汇处的风格
            strokeCap = Paint.Cap.ROUND // 设置头部的风格
            color = Color.parseColor("#E8F2FF")
            style = Paint.Style.STROKE
            strokeWidth = DimenUtil.dp(context, this@SpeedTestView.strokeWidth).toFloat()
        }
        pointerPaint.apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        pointerWidth = pointerBitmap.width
        textPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#e0e0e0")
            textAlign = Paint.Align.CENTER
            textSize = DimenUtil.sp(context, 15).toFloat()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        setMeasuredDimension(measuredWidth, measuredHeight)
        // Arc is inset 29dp inside the dial square centred in the view, e.g. width 1080px,
        // dialSize 870px, 29dp = 87px gives padding 105 + 87 = 192px. The measured size is used,
        // since width and height are set only at layout.
        val padding = (measuredWidth - dialSize) / 2 + ConvertUtils.dp2px(29f)
        val paddingTop = (measuredHeight - dialSize) / 2 + ConvertUtils.dp2px(29f)
        arcRect[padding.toFloat(), paddingTop.toFloat(), (measuredWidth - padding).toFloat()] =
            (measuredHeight - paddingTop).toFloat()
        centerX = measuredWidth / 2
        centerY = measuredHeight / 2
    }

    /**
     * The order sets the stacking: the scale sits behind, the arcs go over it, and the pointer is
     * on top.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawScale(it)
            drawArcs(it)
            drawPointer(it)
        }
    }

    /**
     * 动画复位
     */
    fun reset() {
        // A running animation is cancelled first, because animateTo refuses new targets while one
        // runs.
        if (null != animator && animator!!.isRunning) {
            animator!!.cancel()
        }
        // A zero duration makes the dial jump to empty at once.
        animateTo(0f, 0L)
    }

    /**
     * 设置圆盘百分比
     *
     *@param percent 0~1
     */
    fun setPercent(percent: Float) {
        // A negative duration makes animateTo use its 900 ms default.
        animateTo(percent, -1L)
    }

    private fun animateTo(target: Float, duration: Long) {
        // 当动画执行时，不接受新指令
        if (null != animator && animator?.isRunning == true) {
            return
        }
        this.percent = if (target > 1) 1f else target
        // A zero target also zeroes the start value, so the animator runs from 0 to 0. The dial
        // snaps to empty instead of sweeping back.
        if (target == 0f) {
            currentPercent = 0f
        }
        var duration = duration
        if (duration < 0) {
            duration = 900
        }
        // The animation runs from the last drawn value to the unclamped target with deceleration,
        // for example from 0.4 to 0.8 over 900 ms.
        animator = ValueAnimator.ofFloat(currentPercent, target).apply {
            this.duration = duration
            interpolator = this@SpeedTestView.interpolator
            addUpdateListener { animation ->

                percent = (animation.animatedValue as Float)
                if (percent < 0) {
                    percent = 0f
                }
                invalidate()
                // Storing each frame's value makes the next animation resume from where the dial
                // is now.
                currentPercent = percent
            }
            addListener(object : AnimatorListenerAdapter() {

                // Clamps the final value into 0..1 and redraws, because the animator ends at the
                // raw target. For example, setPercent(1.2) ends at 1.2 and is then drawn at 1.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (percent < 0) {
                        percent = 0f
                        invalidate()
                    }
                    if (percent > 1) {
                        percent = 1f
                        invalidate()
                    }
                }
            })
            start()
        }
    }

    private fun drawScale(canvas: Canvas) {
        // The source rect is the bitmap's top-left dialSize square in bitmap pixels. The
        // destination is a dialSize square centred in the view.
        val src = Rect(0, 0, dialSize, dialSize)
        val bitmapRectF = RectF(
            (viewWidth - dialSize) / 2,
            (viewHeight - dialSize) / 2,
            (viewWidth + dialSize) / 2,
            (viewHeight + dialSize) / 2
        )
        canvas.drawBitmap(scaleBitmap, src, bitmapRectF, scalePaint)
    }

    private fun drawArcs(canvas: Canvas) {
        // The track always draws the full sweep. The progress arc then covers SWEEP_ANGLE *
        // percent over it, so 0.5 gives 135° from the start.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint)
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * percent, false, progressPaint)
    }

    private fun drawPointer(canvas: Canvas) {
        val matrix = Matrix()
        // This moves the pointer's centre to the origin so the rotation turns it about its own
        // centre. The later translate then places it at the view centre.
        matrix.postTranslate(-pointerWidth / 2f, -pointerWidth / 2f)
        if (percent <= 0) {
            matrix.postRotate(SWEEP_ANGLE * percent)
        } else {
            // Positive values get an extra 3°, so 0.5 rotates the pointer by 138° instead of 135°.
            matrix.postRotate(SWEEP_ANGLE * percent + 3)
        }
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f)
        canvas.drawBitmap(pointerBitmap, matrix, pointerPaint)
        matrix.reset()
    }
}
