/*
 * Sizes the no-network layout to the screen width minus 80 dp, which leaves 40 dp on each side
 * under the centered default gravity; its view needs no setup of its own.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

import unnamed.DimenUtil

/**
 * 网络测速 - 无网络提醒
 */
open class SpeedTestNoNetworkDialog(activity: Activity) : BaseDialog(activity) {

    override fun getDialogWidth(): Int {
        return DimenUtil.screenWidth(activity) - DimenUtil.dpToPx(activity, 80)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_speed_test_no_network
    }

    override fun initView(view: View) {

    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
