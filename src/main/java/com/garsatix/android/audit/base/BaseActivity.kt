/*
 * Gives each subclassed screen a fixed start-up order: onCreate runs onPreCreate, sets the layout
 * from getLayoutId, then calls initViews, so subclasses fill in those hooks instead of overriding
 * onCreate. Resume and pause are reported to Umeng page statistics. Listeners added through
 * addListener are held in one registry that is emptied on destroy. Helpers show toasts, open the
 * system settings page for this app and write framed log lines.
 */
package com.garsatix.android.audit.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garsatix.android.AppContext
import com.umeng.analytics.MobclickAgent
import unnamed.ListenerRegistry
import unnamed.Logger
import unnamed.RegistryListener

/**
 * activity 基类
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * 权限信息
     *
     * @return 权限集合
     */
    protected val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * 监听注册机制
     */
    private val listenerRegistry = ListenerRegistry()

    /**
     * 获取布局资源文件
     *
     * @return 资源文件
     */
    abstract fun getLayoutId(): Int

    /**
     * onPreCreate runs before setContentView so overrides act before any layout exists. initViews
     * runs after it so the views from getLayoutId can already be looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate()
        setContentView(getLayoutId())
        initViews(savedInstanceState)
    }

    /**
     * 在初始化布局前预先处理的内容
     */
    open fun onPreCreate() {
        //需要子类重写来实现具体功能
    }

    /**
     * 初始化视图和数据
     *
     * @param savedInstanceState 上一次异常销毁前最近保存的数据
     */
    abstract fun initViews(savedInstanceState: Bundle?)

    override fun onResume() {
        super.onResume()
        //友盟页面统计
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // Must stay paired with MobclickAgent.onResume so the page session opened there is closed.
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listeners added through addListener so none is kept past the activity's end; a
        // null passed to addListener is never stored.
        listenerRegistry.clear()
    }

    protected fun addListener(listener: RegistryListener?) {
        listener?.also { listenerRegistry.add(listener) }
    }

    protected fun showToast(text: String) {
        // Nothing is shown once the activity is finishing or destroyed, or for empty text. The
        // toast is built on the AppContext instance rather than on this activity.
        if (isFinishing || isDestroyed) {
            return
        }
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun showToastResource(textId: Int) {
        showToast(getString(textId))
    }

    protected fun openAppSettings() {
        // Opens the system details page for this app's own package name.
        val packageUri = Uri.parse("package:" + this.packageName)
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        startActivity(settingsIntent)
    }

    protected val activityName: String
        get() {
            return this.javaClass.name
        }

    /**
     * Frames the message between star lines, tagged with the full class name from activityName.
     */
    protected fun printLog(log: String) {
        Logger.log(
            "\n******************************\n\t\t" + "Tag -> " + activityName +
                    "\n\t\t" + "Log -> " + log + "\n******************************\n"
        )
    }
}
