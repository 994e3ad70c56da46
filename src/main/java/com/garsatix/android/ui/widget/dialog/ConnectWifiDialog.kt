/*
 * Shows a non-cancelable progress dialog while a connection to the given SSID is attempted, and
 * switches it to a success, failure or timeout display. The dialog keeps a single state field,
 * starting as connecting. setStatus applies a new state only while that field is still connecting,
 * so the first terminal state reported wins and later reports are ignored. initView starts the
 * connecting animation and schedules a timeout message 60 seconds out. Detaching from the window
 * cancels that message and stops the animation.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog

import unnamed.DimenUtil

class ConnectWifiDialog(activity: Activity, private val ssid: String) : BaseDialog(activity) {

    /**
     * Created only when the connecting state is drawn; the terminal states stop it, and detach
     * clears it.
     */
    private var animation: AnimationDrawable? = null

    companion object {
        const val STATE_CONNECTING = 101
        const val STATE_SUCCESS = 102
        const val STATE_FAILED = 103
        const val STATE_TIMEOUT = 104
        private const val MSG_TIMEOUT = 500
        private const val TIMEOUT_MILLIS = 60000L
    }

    /**
     * Gate for setStatus: once this leaves STATE_CONNECTING, no further status change takes
     * effect.
     */
    private var state: Int = STATE_CONNECTING

    /**
     * Built without an explicit Looper, so messages run on the Looper of the thread that
     * constructs the dialog. Returning true marks each message as handled.
     */
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            MSG_TIMEOUT -> {
                setStatus(STATE_TIMEOUT)
            }
        }
        true
    })

    override fun getLayoutId(): Int {
        return R.layout.dialog_connect_wifi
    }

    override fun getDialogWidth(): Int {
        return DimenUtil.getScreenWidth(activity) - DimenUtil.dp2px(activity, 70)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending timeout so it cannot call setStatus after the dialog is gone.
        handler.removeCallbacksAndMessages(null)
        animation?.stop()
        animation = null
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initView(view: View) {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setStatus(STATE_CONNECTING)
        // If no other terminal status arrives within 60000 ms, this message moves the dialog to
        // STATE_TIMEOUT. If one has arrived, the guard in setStatus ignores it.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS)
    }

    fun setStatus(state: Int) {
        // Example: after setStatus(STATE_SUCCESS), a late timeout message calls
        // setStatus(STATE_TIMEOUT), returns here and leaves the success display. Passing
        // STATE_CONNECTING while still connecting reloads and restarts the animation.
        if (this.state != STATE_CONNECTING) {
            return
        }
        this.state = state
        when (state) {
            STATE_CONNECTING -> {
                findViewById<TextView>(R.id.tv_wifi_tips)?.text = ssid
                animation = activity.resources.getDrawable(R.drawable.anim_connect_wifi, null) as AnimationDrawable
                findViewById<ImageView>(R.id.iv_connect_status).setImageDrawable(animation)
                animation?.start()
            }
            STATE_FAILED -> {
                animation?.stop()
                findViewById<ImageView>(R.id.iv_connect_status).setImageResource(R.mipmap.ic_wifi_connect_faild)
                findViewById<TextView>(R.id.tv_wifi_status)?.text = "连接失败"
                findViewById<TextView>(R.id.tv_wifi_status)?.setTextColor(Color.parseColor("#FF3434"))
                findViewById<TextView>(R.id.tv_wifi_tips)?.text = "建议手动重启WiFi"
                // Each terminal state lets the user dismiss the dialog, which initView had
                // disabled.
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
            STATE_TIMEOUT -> {
                animation?.stop()
                findViewById<ImageView>(R.id.iv_connect_status).setImageResource(R.mipmap.ic_wifi_connect_faild)
                findViewById<TextView>(R.id.tv_wifi_status)?.text = "连接超时"
                findViewById<TextView>(R.id.tv_wifi_status)?.setTextColor(Color.parseColor("#FF3434"))
                findViewById<TextView>(R.id.tv_wifi_tips)?.text = "请稍后重试"
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
            STATE_SUCCESS -> {
                animation?.stop()
                findViewById<ImageView>(R.id.iv_connect_status).setImageResource(R.mipmap.ic_connect_wifi_03)
                findViewById<TextView>(R.id.tv_wifi_status)?.text = "连接成功"
                findViewById<TextView>(R.id.tv_wifi_status)?.setTextColor(activity.resources.getColor(R.color.textColor_2774ff))
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
        }
    }

}
