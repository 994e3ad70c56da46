/*
 * Shows a fixed 319×293 dp dialog for switching or unlocking an instrument. It is titled with the
 * instrument name from unlockData and shows that instrument's image. Unlike the other dialogs
 * here, it leaves the cancel-on-touch and back-key settings as BaseDialog has them.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog
import unnamed.DimenUtil
import unnamed.UnlockData

/**
 * Description: 切换/解锁 弹框
 */
open class AuditMineUnlockDialog(
    activity: Activity,
    private val unlockData: UnlockData
) :
    BaseDialog(
        activity
    ) {

    override fun getDialogWidth(): Int {
        return DimenUtil.dp(activity, 319)
    }

    override fun getDialogHeight(): Int {
        return DimenUtil.dp(activity, 293)
    }

    override fun initView(v: View) {
        val tvDialogTitle = v.findViewById<TextView>(R.id.tv_dialog_title)
        val ivUnlockImage = v.findViewById<ImageView>(R.id.iv_unlock_image)
        // The name is inserted as given, so a name N produces the title "切换N乐器".
        tvDialogTitle?.text = String.format("切换%s乐器", unlockData.instrumentName())
        ivUnlockImage?.setImageResource(unlockData.imageRes())
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_audit_mine_unlock
    }
}
