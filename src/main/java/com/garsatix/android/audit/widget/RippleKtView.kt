package com.garsatix.android.audit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Rings that grow out of the scan circle and fade while the junk scan runs. JunkCleanScanView gives
 * the circle's centre in window coordinates (mCirclePointArray) and the radius the rings start at
 * (mStartRadius); they grow to the farther side of this view.
 */
class RippleKtView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val RING_COUNT = 3
        private const val RING_MILLIS = 2400L
    }

    var mStartRadius: Float = 0f
    var mCirclePointArray: IntArray = IntArray(2)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val location = IntArray(2)
    private var animator: ValueAnimator? = null
    private var phase = 0f

    fun startRipple() {
        stopRipple()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = RING_MILLIS
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopRipple() {
        animator?.cancel()
        animator = null
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRipple()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator == null) {
            return
        }
        getLocationInWindow(location)
        val cx = (mCirclePointArray[0] - location[0]).toFloat()
        val cy = (mCirclePointArray[1] - location[1]).toFloat()
        val endRadius = maxOf(cx, width - cx, cy, height - cy)
        if (endRadius <= mStartRadius) {
            return
        }
        // Evenly spaced rings; each fades out as it reaches the end radius.
        for (i in 0 until RING_COUNT) {
            val fraction = (phase + i.toFloat() / RING_COUNT) % 1f
            paint.alpha = ((1f - fraction) * 153).toInt()
            canvas.drawCircle(cx, cy, mStartRadius + (endRadius - mStartRadius) * fraction, paint)
        }
    }
}
