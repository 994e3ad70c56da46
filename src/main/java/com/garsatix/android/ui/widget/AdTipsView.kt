/*
 * Shows a tips layout inside a frame. The layout is inflated and added once at construction, and
 * setContent writes into its text view.
 */
package com.garsatix.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.garsatix.android.R

class AdTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    private var content: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        val tips = LayoutInflater.from(context).inflate(R.layout.layout_ad_tips, null)
        // If no view with this id exists in the layout, content stays null and setContent then
        // does nothing.
        content = tips?.findViewById<TextView>(com.to.tosdk.R.id.tv_content)
        addView(tips)
    }

    fun setContent(content: String) {
        this.content?.text = content
    }

}
