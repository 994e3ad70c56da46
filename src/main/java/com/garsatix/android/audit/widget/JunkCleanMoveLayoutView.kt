/*
 * Wraps an inflated junk-clean layout holding an expandable folder list and a clean button whose
 * clicks go to whatever mListener holds. JunkCleanScanView drives it: it sets mListener, calls
 * startEntryAnimation once its own slide ends, and calls clearAnimations when its scan stops. The
 * list slides up first, then the button 200 ms later.
 */
package com.garsatix.android.audit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.garsatix.android.R

class JunkCleanMoveLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mCacheLayoutView: RelativeLayout? = null
    var mRemainFileLayoutView: RelativeLayout? = null
    var mApkLayoutView: RelativeLayout? = null
    var mMemoryLayoutView: RelativeLayout? = null
    private lateinit var mSummaryLayout: RelativeLayout
    var mListener: View.OnClickListener? = null
    private var mCleanText: TextView? = null
    var mCleanFolderListView: HeaderExpandableListView? = null

    init {
        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // frame.
        val rootView = View.inflate(context, R.layout.layout_junk_clean_layout_view, null)
        mCleanText = rootView.findViewById(R.id.tv_clean)
        mCleanFolderListView = rootView.findViewById(R.id.junk_clean_folder_list)
        // mListener is read at click time, so a listener set after construction still receives the
        // click.
        mCleanText?.setOnClickListener {
            mListener?.onClick(it)
        }
        addView(rootView)
    }

    fun startEntryAnimation() {
        slideInView(mCleanFolderListView)
        postDelayed({
            slideInView(mCleanText)
        }, 200)
    }

    fun clearAnimations() {
        mCleanFolderListView?.clearAnimation()
        mCleanText?.clearAnimation()
        mCleanFolderListView?.clearAnimation()
        clearAnimation()
    }

    private fun slideInView(view: View?) {
        // Moves the view from two of its own heights below its place up to that place in 500 ms,
        // after making it visible; a null view is skipped.
        val translate: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 2.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        translate.repeatMode = Animation.REVERSE
        translate.duration = 500
        view?.apply {
            visibility = View.VISIBLE
            animation = translate
        }
    }
}
