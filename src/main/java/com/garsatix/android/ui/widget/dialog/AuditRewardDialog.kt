/*
 * Shows a reward dialog that ignores outside touches and the back key. It fills the title, the
 * reward note and the button label straight from the three strings given to the constructor.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

/**
 * Description: 奖励弹框
 */
open class AuditRewardDialog(
    activity: Activity,
    private val title: String,
    private val rewardNote: String,
    private val confirmBtnText: String
) :
    BaseDialog(
        activity
    ) {

    override fun initView(v: View) {
        /*设置点击外部不消失 退出*/
        setCanceledOnTouchOutside(false)
        /*设置按返回键不消失 退出*/setCancelable(false)
        val textViewTitle = v.findViewById<TextView>(R.id.tv_dialog_title)
        val textViewNote = v.findViewById<TextView>(R.id.tv_reward_note)
        val tvActionBtn = v.findViewById<TextView>(R.id.tv_action_btn)
        textViewTitle?.text = title
        textViewNote?.text = rewardNote
        // This class sets only the button's label; it attaches no click handling.
        tvActionBtn?.text = confirmBtnText
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_audit_reward
    }
}
