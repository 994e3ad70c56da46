/*
 * Shows an update prompt with a version name and description, sized to fill its window. It ignores
 * outside touches and the back key. When isForceUpdate is true, the close button is hidden.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

open class CheckUpdateDialog(
    activity: Activity,
    private val versionName: String,
    private val versionDesc: String,
    private val isForceUpdate: Boolean
) :
    BaseDialog(
        activity
    ) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_check_version
    }

    /**
     * Returning MATCH_PARENT for both width and height makes the dialog span its whole window
     * instead of using a fixed dp size.
     */
    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initView(v: View) {
        /*设置点击外部不消失 退出*/
        setCanceledOnTouchOutside(false)
        /*设置按返回键不消失 退出*/setCancelable(false)
        val tvVersionName = v.findViewById<TextView>(R.id.tv_version_name)
        val tvVersionDesc = v.findViewById<TextView>(R.id.tv_version_desc)
        val btnClose = v.findViewById<ImageView>(R.id.btn_dialog_close)
        tvVersionName?.text = versionName
        tvVersionDesc?.text = versionDesc
        // INVISIBLE rather than GONE keeps the button's space. The rest of the layout therefore
        // does not shift when an update is forced.
        btnClose?.visibility = if (isForceUpdate) View.INVISIBLE else View.VISIBLE
    }
}
