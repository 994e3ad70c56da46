/*
 * Shows the dialog_sign_remind_retian layout at BaseDialog's default size and position, and logs a
 * view event each time onCreate sets its view up.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View

import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

import unnamed.EventTracker

class RingRemindRetainDialog(activity : Activity) : BaseDialog(activity) {

    override fun initView(view: View) {
        EventTracker.trackView("设置页", "关闭日历提醒挽留弹窗")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sign_remind_retian
    }
}
