/*
 * Collects a password for the given SSID and hands it to an optional listener. After a short
 * delay, initView focuses the password field and opens the soft keyboard. Confirm ignores empty
 * input with a toast; otherwise it reports the SSID and trimmed password, then dismisses the
 * dialog.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.KeyboardUtils
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

import unnamed.DimenUtil

class InputWifiPasswordDialog(activity: Activity, private val ssid: String, private val listener: WifiConnectListener?) : BaseDialog(activity) {
    /**
     * The only output of the dialog. When the constructor gets a null listener, confirm still
     * dismisses but reports nothing.
     */
    interface WifiConnectListener {
        fun onWifiConnect(ssid: String, password: String)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_input_wifi_password
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogWidth(): Int {
        return DimenUtil.getScreenWidth(activity) - DimenUtil.dp2px(activity, 70)
    }

    override fun initView(view: View) {
        // Focus and the keyboard are requested 100 ms later through the field's message queue, not
        // directly during initView.
        findViewById<EditText>(R.id.et_password)?.postDelayed({
            findViewById<EditText>(R.id.et_password).isFocusable = true
            findViewById<EditText>(R.id.et_password).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.et_password).requestFocus()
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_password))
        }, 100)
        view.findViewById<TextView>(R.id.tv_wifi_name)?.text = "连接$ssid"
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            // Trimming changes what the listener receives. For example, "  abc " is passed as
            // "abc", and input of only spaces counts as empty.
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
            if (TextUtils.isEmpty(password)) {
                // The dialog stays open so the user can retry.
                Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show()
            } else {
                listener?.onWifiConnect(ssid, password)
                dismissSafely()
            }
        }
    }
}
