/*
 * Shows a level-up dialog that ignores outside touches and the back key. It puts the caller's
 * reward text into its note view unchanged.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

/**
 * Description: 等级升级弹框
 */
open class AuditLevelUpgradeDialog(activity: Activity, private val rewardNote: String) :
    BaseDialog(
        activity
    ) {

    override fun initView(v: View) {
        /*设置点击外部不消失 退出*/
        setCanceledOnTouchOutside(false)
        /*设置按返回键不消失 退出*/setCancelable(false)
        val tvRewardNote = v.findViewById<TextView>(R.id.tv_reward_note)
        // If the view is not found, the dialog simply shows no reward text instead of failing.
        tvRewardNote?.text = rewardNote
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_audit_level_upgrade
    }
}
