/*
 * Declares a fixed-size, non-cancelable dialog on the dialog_ring_permission layout; any confirm,
 * cancel or close buttons in that layout get their click and dismiss handling from BaseDialog.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View

import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

import unnamed.DimenUtil

open class RingPermissionDialog(activity : Activity) : BaseDialog(activity) {

    public override fun getDialogWidth(): Int {
        return DimenUtil.dpToPx(activity, 305)
    }

    public override fun getDialogHeight(): Int {
        return DimenUtil.dpToPx(activity, 338)
    }

    override fun initView(view: View) {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    public override fun getLayoutId(): Int {
        return R.layout.dialog_ring_permission
    }


}
