/*
 * Draws the junk scan screen. Once laid out, init hands the scan circle's window centre to the
 * ripple and radar views. startScan shows the view, starts the ripple and a background loop of
 * made-up path text, and swaps the background after a second. finishScan hides the scan visuals
 * and stops the animations and the loop through the volatile flag mStopped. It then lifts the
 * circle and slides the result layout in, which in turn animates its list and clean button.
 * showJunkSize fills the size and unit texts.
 */
package com.garsatix.android.audit.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garsatix.android.R
import java.util.UUID
import java.util.concurrent.Executors
import unnamed.FileSizeFormatter
import unnamed.ThreadUtils

class JunkCleanScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private var mScanIcon: ImageView? = null
    private var mSizeText: TextView? = null
    private var mSizeUnitText: TextView? = null
    private var mContainer: FrameLayout? = null
    var mRippleView: RippleKtView? = null
    var mScanPathView: TextView? = null
    private var mCircleBg: ImageView? = null
    private var mMemoryTextLayout: LinearLayout? = null
    private var mMoveLayoutView: JunkCleanMoveLayoutView? = null
    private var mRadarView: RadarView? = null

    /**
     * Volatile because the path loop reads it on a background thread while the UI thread writes
     * it.
     */
    @Volatile
    private var mStopped = false
    private var mTargetProgress = 0f
    /**
     * Guards the one-time switch to the second background, which both the delayed task in
     * startScan and startCounterAnimation may attempt.
     */
    var mHasChangeBg: Boolean
    var mAllJunkFileSize: Long
    var mPreJunkFileSize: Long

    init {
        mHasChangeBg = false
        mAllJunkFileSize = 0
        mPreJunkFileSize = 0
        val rootView = View.inflate(context, R.layout.clean_scan_view_layout, null)
        mScanIcon = rootView.findViewById(R.id.iv_scan)
        mSizeText = rootView.findViewById(R.id.tv_size)
        mSizeUnitText = rootView.findViewById(R.id.tv_size_unit)
        mContainer = rootView.findViewById(R.id.rl_container)
        mRippleView = rootView.findViewById(R.id.rv_view)
        mScanPathView = rootView.findViewById(R.id.tv_storage_path)
        mCircleBg = rootView.findViewById(R.id.iv_circle_bg)
        mMemoryTextLayout = rootView.findViewById(R.id.ll_memory_text)
        mMoveLayoutView = rootView.findViewById(R.id.jlv_view)
        mRadarView = rootView.findViewById(R.id.iv_light)
        // createFromAsset throws if the font file cannot be loaded from assets.
        val typeface = Typeface.createFromAsset(rootView.context.assets, "DIN Alternate Bold.ttf")
        mSizeText?.typeface = typeface
        mSizeUnitText?.typeface = typeface
        setBackgroundResource(R.drawable.bg_clean_scan_begin_1)
        addView(rootView)

        // 布局获取位置
        post(Runnable {
            getScanCirclePoint()
        })
    }

    fun setListener(listener: View.OnClickListener) {
        mMoveLayoutView?.mListener = listener
    }

    fun getCleanFolderListView(): HeaderExpandableListView? {
        return mMoveLayoutView?.mCleanFolderListView
    }

    private fun getScanCirclePoint() {
        val location = IntArray(2)
        mContainer?.getLocationInWindow(location)
        // Turns the container's top-left window position into its centre: a container at (40, 300)
        // sized 400 by 400 gives (240, 500).
        location[0] = location[0] + (mContainer?.width?.div(2) ?: 0)
        location[1] = location[1] + (mContainer?.height?.div(2) ?: 0)
        mRippleView?.apply {
            val drawableWidth = mScanIcon?.drawable?.intrinsicWidth?.toFloat() ?: 0f
            // Ripples start at the scan icon's intrinsic width less dist_24 pixels, or at minus
            // dist_24 when the icon has no drawable.
            mStartRadius = drawableWidth - this@JunkCleanScanView.resources.getDimensionPixelOffset(R.dimen.dist_24)
        }
        mRippleView?.mCirclePointArray = location
        mRadarView?.setCenterPosition(location[1])
    }

    fun showJunkSize(size: Long) {
        mAllJunkFileSize = size
        // Element 0 of the result fills the number text and element 1 the unit text;
        // mPreJunkFileSize then matches the shown size.
        val formatSize = FileSizeFormatter.format(mAllJunkFileSize, 1)
        mSizeText?.text = formatSize[0]
        mSizeUnitText?.text = formatSize[1]
        mPreJunkFileSize = mAllJunkFileSize
    }

    private fun setScanPathText(path: String) {
        mScanPathView?.text = resources.getString(R.string.doing_scan_tip, path)
    }

    fun startScan(junkSize: Float = 0f) {
        visibility = View.VISIBLE
        // Kept as the end value for startCounterAnimation.
        mTargetProgress = junkSize
        //动画部分
        mRippleView?.startRipple()
        startScanPathUpdates()
        // Fires once after one second; because of mHasChangeBg, repeated calls do not swap the
        // background again.
        postDelayed({
            if (!mHasChangeBg) {
                setBackgroundResource(R.drawable.bg_clean_scan_begin_2)
                mHasChangeBg = true
            }
        }, 1000)
    }

    fun finishScan() {
        showResultLayout()

    }

    fun hide() {
        visibility = View.GONE
    }

    private fun startRotateAnimation() {
        // One full turn about the icon's centre every 1200 ms at constant speed, repeating until
        // stopAnimations clears it.
        val animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.duration = 1200
        mScanIcon?.animation = animation
    }

    private fun startCounterAnimation() {
        val animator: ValueAnimator = ObjectAnimator.ofFloat(mTargetProgress)
        // 随机 4~6 秒
        animator.duration = (4000..6000).random().toLong()
        animator.addUpdateListener {
            // Shows the running value with one decimal and switches the background once 30% of the
            // duration has passed, unless it was already switched.
            mSizeText?.text = String.format("%.1f", it.animatedValue)
            if (!mHasChangeBg) {
                if (it.animatedFraction >= 0.3f) {
                    setBackgroundResource(R.drawable.bg_clean_scan_begin_2)
                    mHasChangeBg = true
                }
            }
        }
        animator.addListener(NoOpAnimatorListener())
        animator.start()
    }

    private fun startScanPathUpdates() {
        // Fills the path line with random text every 100 ms on a background thread until
        // stopAnimations, or the view leaving the screen, sets mStopped; nothing is read from
        // storage. mStopped is never reset, so the loop of any later call exits at once. The
        // executor's thread ends with the loop.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            while (!mStopped) {
                // Math.random()*3+2 lies in [2, 5), so the count is 2, 3 or 4.
                val numDirectories = (Math.random() * 3 + 2).toInt()
                var temporaryPath = UUID.randomUUID().toString().replace("-", "")
                // Keeps (n-1)/n of the 32 hex characters of a dashless UUID, dividing first: n=2
                // gives 16, n=3 gives 20, n=4 gives 24.
                val lengthInChars = temporaryPath.length / numDirectories * (numDirectories - 1)
                temporaryPath = temporaryPath.substring(0, lengthInChars)
                // Views may only be changed on the UI thread, so each text update is handed there.
                ThreadUtils.runOnUiThread {
                    setScanPathText("/storage/emulated/0/.../.../" + temporaryPath)
                }
                try {
                    Thread.sleep(100L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        // shutdown lets the submitted loop keep running but stops the executor from taking new
        // tasks.
        executor.shutdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The screen is gone: the path loop stops with it.
        mStopped = true
    }

    private fun stopAnimations() {
        // Setting mStopped here ends the path loop after its current sleep.
        mRippleView?.stopRipple()
        mScanIcon?.clearAnimation()
        mStopped = true
        mMoveLayoutView?.clearAnimations()
    }


    private fun showResultLayout() {
        // Hides the scan visuals and stops their animations. Then, over 500 ms, it moves the
        // container up by getCleanMoveLayoutPosition while the result layout becomes visible and
        // slides in.
        mCircleBg?.visibility = GONE
        mRippleView?.visibility = GONE
        mScanIcon?.visibility = GONE
        mScanPathView?.visibility = GONE
        mRadarView?.visibility = GONE
        // 停止扫描视图的动画
        stopAnimations()
        // 移动图标
        mContainer?.animate()
            ?.translationY(getCleanMoveLayoutPosition())
            ?.setDuration(500)
            ?.start()
        // 送出列表
        mMoveLayoutView?.setVisibility(View.VISIBLE)
        animateMoveLayout()
    }


    private fun getCleanMoveLayoutPosition(): Float {
        val cleanLocation = IntArray(2)
        mMoveLayoutView?.getLocationInWindow(cleanLocation)
        val scanLocation = IntArray(2)
        mContainer?.getLocationInWindow(scanLocation)

        val scanScreenY = scanLocation[1] + (mContainer?.height?.div(2) ?: 0)
        val scaleDiff = resources.getDimensionPixelOffset(R.dimen.dist_200)
        // Equals the centre less half of dist_200, halved with integer division. For example, a
        // centre at 500 and dist_200 of 200 px give 400, returned as -400 so the container moves
        // up.
        val moveY = scanScreenY - scaleDiff + scaleDiff / 2
        return -moveY.toFloat()
    }

    private fun animateMoveLayout() {
        // The same two-heights slide over 500 ms that the result layout uses for its list and
        // button.
        val translate: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 2.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        translate.repeatMode = Animation.REVERSE
        translate.duration = 500
        translate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            // Only after this slide ends does the result layout start its list and button slides.
            override fun onAnimationEnd(animation: Animation?) {
                mMoveLayoutView?.startEntryAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        mMoveLayoutView?.animation = translate
    }

    /**
     * Accepts every animator callback and does nothing with it.
     */
    private class NoOpAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator?) {}
        override fun onAnimationEnd(animator: Animator?) {}
        override fun onAnimationRepeat(animator: Animator?) {}
        override fun onAnimationCancel(animator: Animator?) {}
    }
}
