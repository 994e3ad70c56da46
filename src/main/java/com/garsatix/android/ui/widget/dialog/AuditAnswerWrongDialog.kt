/*
 * Shows a wrong-answer dialog that ignores outside touches and the back key, with a look chosen by
 * isNoteEnough. When isNoteEnough is true, the content box gets a taller aspect ratio, and the
 * note is shown with an enlarged 重猜 prefix. The action button then takes a cancel-style background
 * and pink-red text. Otherwise the note is hidden, and a shorter box and the common button style
 * are used.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog
import unnamed.DimenUtil

/**
 * Description: 猜歌听音答题错误弹窗
 */
open class AuditAnswerWrongDialog(activity: Activity, private val isNoteEnough: Boolean) :
    BaseDialog(
        activity
    ) {

    override fun initView(v: View) {
        /*设置点击外部不消失 退出*/
        setCanceledOnTouchOutside(false)
        /*设置按返回键不消失 退出*/setCancelable(false)
        val mContent = v.findViewById<ConstraintLayout>(R.id.cl_dialog_content)
        (mContent.layoutParams as ConstraintLayout.LayoutParams).also {
            // The ratio is width to height. 319:286 against 319:242 makes the box 44 units taller
            // to fit the note. Assigning layoutParams back is what applies the change.
            it.dimensionRatio = if (isNoteEnough) "319:286" else "319:242"
            mContent.layoutParams = it
        }
        val note = v.findViewById<TextView>(R.id.tv_note)
        val actionBtn = v.findViewById<TextView>(R.id.tv_action_btn)
        if (isNoteEnough) {
            note?.visibility = View.VISIBLE
            actionBtn?.setBackgroundResource(R.drawable.btn_audit_mine_unlock_cancel)
            actionBtn?.setTextColor(Color.parseColor("#ff466e"))
            // The span covers only the first two characters, 重猜, and sets them to 18dp. The rest
            // of the text keeps the view's own size.
            val spannableString = SpannableString("重猜（-20音符）")
            spannableString.setSpan(
                AbsoluteSizeSpan(DimenUtil.dp(activity, 18)),
                0,
                "重猜".length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            note?.text = spannableString
        } else {
            note?.visibility = View.GONE
            actionBtn?.setBackgroundResource(R.drawable.bg_common_button)
            actionBtn?.setTextColor(Color.WHITE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_audit_answer_wrong
    }
}
