/*
 * Provides the shared setup for dialogs. A subclass gives a layout id and initView, and onCreate
 * inflates that layout, applies window size, gravity, offset and animation from the overridable
 * getters, and runs initView. It then wires the optional confirm, cancel and close buttons and
 * installs the dismiss hook. Listeners and the cancelable flag are set through chainable with*
 * methods and are read when a click or dismiss happens, so they can be set before or after show.
 * showSafely and dismissSafely act only while the host activity is neither finishing nor
 * destroyed.
 */
package com.garsatix.base.base

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.obraren.base.R

abstract class BaseDialog(val activity: Activity) : AppCompatDialog(activity) {

    private var closeListener: View.OnClickListener? = null
    protected var cancelListener: View.OnClickListener? = null
    protected var confirmListener: View.OnClickListener? = null

    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Only decides whether the three standard buttons dismiss after their listener runs; it is
     * separate from Dialog.setCancelable, which governs the back key.
     */
    private var cancelable: Boolean = true

    fun withConfirmListener(listener: View.OnClickListener?): BaseDialog {
        this.confirmListener = listener
        return this
    }

    fun withCancelListener(listener: View.OnClickListener?): BaseDialog {
        this.cancelListener = listener
        return this
    }

    /**
     * bindButtons reads confirmListener directly, so overriding this getter does not change what
     * the confirm button runs.
     */
    open fun getConfirmClickListener(): View.OnClickListener? {
        return confirmListener
    }

    fun withCancelable(cancelable: Boolean): BaseDialog {
        this.cancelable = cancelable
        return this
    }

    fun withCloseListener(listener: View.OnClickListener?): BaseDialog {
        this.closeListener = listener
        return this
    }

    fun setOnPositiveClick(listener: View.OnClickListener?): BaseDialog = withConfirmListener(listener)

    fun setOnNegativeClick(listener: View.OnClickListener?): BaseDialog = withCancelListener(listener)

    fun setOnCloseClick(listener: View.OnClickListener?): BaseDialog = withCloseListener(listener)

    fun showDialog() = showSafely()

    fun withDismissListener(listener: DialogInterface.OnDismissListener?): BaseDialog {
        this.dismissListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a layout id of 0, nothing is inflated, and no window params, initView, buttons or
        // dismiss hook are applied.
        if (getLayoutId() != 0) {
            // Inflated with no parent, so the root's layout size attributes are dropped; the
            // window size comes from applyWindowParams instead.
            val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
            setContentView(view)

            applyWindowParams()

            // initView runs before bindButtons, so any click listener a subclass sets in initView
            // on one of the three button ids is replaced.
            initView(view)
            bindButtons()

            // A Dialog keeps one dismiss listener. This one replaces the listener set at the end
            // of bindButtons, so it hands on to that listener before onDismissed runs.
            setOnDismissListener {
                dismissListener?.onDismiss(it)
                onDismissed()
            }
        }
    }

    /**
     * dismiss回调
     */
    open fun onDismissed() {

    }

    /**
     * Runs [action] when the host activity is destroyed. That does not dismiss a dialog that still
     * shows, so onDismissed does not run then.
     */
    protected fun doOnHostDestroy(action: Runnable) {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) action.run()
        })
    }

    private fun bindButtons() {
        findViewById<View>(R.id.btn_dialog_confirm)?.run {
            setOnClickListener {
                // The listener runs first; with cancelable false the dialog stays open, and
                // closing it is up to the listener.
                confirmListener?.run { onClick(it) }
                if (cancelable) { this@BaseDialog.dismissSafely() }
            }
        }
        findViewById<View>(R.id.btn_dialog_cancel)?.run {
            setOnClickListener {
                cancelListener?.run { onClick(it) }
                if (cancelable) { this@BaseDialog.dismissSafely() }
            }
        }
        findViewById<View>(R.id.btn_dialog_close)?.run {
            setOnClickListener {
                closeListener?.run { onClick(it) }
                if (cancelable) { this@BaseDialog.dismissSafely() }
            }
        }

        setOnDismissListener(this.dismissListener)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    open fun applyWindowParams() {
        val window: Window? = window
        if (getWindowAnimations() > 0 && window != null) { window.setWindowAnimations(getWindowAnimations()) }
        // A transparent window background lets the layout's own background show;
        // setBackgroundColor can replace it later.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes: WindowManager.LayoutParams? = window?.attributes
        attributes?.width = getDialogWidth()
        attributes?.height = getDialogHeight()
        attributes?.gravity = getDialogGravity()
        attributes?.y = getDialogY()
        window?.attributes = attributes
    }

    //******************  Window specified Configs Start ******************//
    open fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    open fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getWindowAnimations(): Int {
        return 0
    }

    open fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    open fun getDialogY(): Int {
        return 0
    }

    open fun setDimAmount(amount: Float) {
        window?.setDimAmount(amount)
    }

    open fun setBackgroundColor(@ColorInt color: Int) {
        window?.setBackgroundDrawable(ColorDrawable(color))
    }
    //******************  Window specified Configs End ******************//

    open fun getHostActivity(): Activity {
        return activity
    }

    open fun isActivityInvalid(): Boolean {
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    fun showSafely() {
        // Skips when the dialog is already showing, or when the activity is finishing or
        // destroyed, so no dialog window is added to an activity that is going away.
        if (!isShowing && !activity.isDestroyed && !activity.isFinishing) {
            show()
        }
    }

    fun dismissSafely() {
        // When the activity is finishing or destroyed this does nothing, so the dismiss listener
        // and onDismissed do not run from this call.
        if (isShowing && !activity.isDestroyed && !activity.isFinishing) {
            dismiss()
        }
    }
}
