/*
 * Builds a full-height exit-retention dialog that shows one of six promotional scenes and loads a
 * native ad under it. initView first clears the daily visit flags when the stored app start time
 * is not today. It then picks a scene by checking, in priority order, VIP status, then whether the
 * withdraw tab was visited, then whether the wheel tab was visited. updateScene fills the image
 * and texts for that scene. tipText records the chosen scene for event tracking and for
 * getSceneName. The ad loader is created in loadAd and destroyed on detach.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.garsatix.android.R
import com.garsatix.android.ui.fragment.GuessSongFragment
import com.garsatix.base.base.BaseDialog
import com.garsatix.base.util.DateTimeUtils
import com.obraren.sceneadsdk.core.AdWorkerParams

import unnamed.AdListener
import unnamed.EventTracker
import unnamed.NativeAdLoader
import unnamed.SpUtil

class ExitSceneSdkDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Holds the tracking label of the scene chosen in initView; getSceneName returns it, and it
     * stays empty until initView runs.
     */
    var tipText = ""

    /**
     * Indexed by scene number, not by file suffix. For example, scene 1 uses exit_tip_img5 and
     * scene 5 uses exit_tip_img4.
     */
    private val imageResIds = intArrayOf(
        R.mipmap.exit_tip_img3,
        R.mipmap.exit_tip_img5,
        R.mipmap.exit_tip_img6,
        R.mipmap.exit_tip_img2,
        R.mipmap.exit_tip_img1,
        R.mipmap.exit_tip_img4
    )

    override fun getLayoutId(): Int {
        return R.layout.dialog_exit_scene_sdk
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initView(view: View) {
        setCanceledOnTouchOutside(false)
        // Must be assigned before loadAd, because loadAd passes this container into the ad params.
        adContainer = view.findViewById(R.id.fl_ad_container)
        val lastOpenTime = SpUtil.getAppStartTimer()
        // Daily flags are reset once the stored start time is no longer today
        if (!DateTimeUtils.isToday(lastOpenTime)) {
            SpUtil.setDailyTaskShown(false)

            SpUtil.setWithdrawTabVisited(false)
            SpUtil.setWheelTabVisited(false)
            SpUtil.setGuessSongTabVisited(false)
        }
        when {
            // The first matching branch wins. A VIP user sees scene 0 even with unvisited tabs,
            // and the fallback is scene 5. Scenes 3 and 4 are never chosen here.
            GuessSongFragment.isVipUser -> {
                updateScene(0)
                tipText = "退出挽留弹窗-0.3提现"
                EventTracker.trackEvent("首页", tipText)
            }
            !SpUtil.isWithdrawTabVisited() -> {
                updateScene(1)
                tipText = "退出挽留弹窗-提现TAB"
                EventTracker.trackEvent("首页", tipText)
            }
            !SpUtil.isWheelTabVisited() -> {
                updateScene(2)
                tipText = "退出挽留弹窗-大转盘TAB"
                EventTracker.trackEvent("首页", tipText)
            }
            else -> {
                updateScene(5)
                tipText = "退出挽留弹窗-趣猜歌TAB"
                EventTracker.trackEvent("首页", tipText)
            }
        }
        loadAd()
    }

    fun getSceneName(): String {
        return tipText
    }

    /**
     * scene must be 0 to 5. Any other value throws ArrayIndexOutOfBoundsException at the image
     * lookup before any text is set.
     */
    fun updateScene(scene: Int) {
        var title: String? = ""
        var cancelTxt: String? = ""
        var tip: CharSequence? = null
        var content: CharSequence? = null
        findViewById<ImageView>(R.id.top_img).setImageResource(imageResIds[scene])
        when (scene) {
            0 -> {
                title = "去提现"
                cancelTxt = "放弃提现"
                // Html.fromHtml parses the inline font tags into styled spans, so part of each
                // line renders in the given color.
                tip = Html.fromHtml("<font color=\"#FF9100\">新人专享</font>")
                content = Html.fromHtml("获得0.3元提现机会")
            }
            1 -> {
                title = "立即领取"
                cancelTxt = "放弃领取"
                tip = Html.fromHtml("有现金红包未领取")
                content = Html.fromHtml("最高领取<font color=\"#FF9100\">500元</font>现金红包")
            }
            2 -> {
                title = "去抽奖"
                cancelTxt = "残忍拒绝"
                tip = Html.fromHtml("今日还可抽奖<font color=\"#FF9100\">100次</font>")
                content = Html.fromHtml("更得好礼等你来抽哦")
            }
            3 -> {
                title = "去刮卡"
                cancelTxt = "残忍拒绝"
                tip = Html.fromHtml("今日还可刮卡<font color=\"#FF9100\">20次</font>")
                content = Html.fromHtml("刮卡领取<font color=\"#FF9100\">2888金币</font>")
            }
            4 -> {
                title = "集碎片"
                cancelTxt = "残忍拒绝"
                tip = Html.fromHtml("抽手机集碎片")
                content = Html.fromHtml("即可兑换<font color=\"#FF9100\">华为P40</font>")
            }
            5 -> {
                title = "去猜歌"
                cancelTxt = "残忍拒绝"
                tip = Html.fromHtml("继续猜对<font color=\"#FF9100\">5首</font>")
                content = Html.fromHtml("可获得<font color=\"#FF9100\">现金红包</font>")
            }
        }
        findViewById<TextView>(R.id.btn_dialog_confirm).text = title
        findViewById<TextView>(R.id.btn_dialog_cancel).text = cancelTxt
        findViewById<TextView>(R.id.tv_coin_tip).text = tip
        findViewById<TextView>(R.id.tv_content).text = content
    }

    /**
     * Created in loadAd after initView; stays null if initView never ran, so the destroy call on
     * detach is skipped.
     */
    private var adWorker: NativeAdLoader? = null
    private var adContainer: FrameLayout? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adWorker?.destroy()
    }

    private fun loadAd() {
        // The string argument and params are handed to NativeAdLoader as they are. The params
        // direct it to the dialog's fl_ad_container.
        adWorker = NativeAdLoader(getHostActivity(), "17", AdWorkerParams().apply {
            bannerContainer = adContainer
        }, object : AdListener() {
            override fun onAdShowed() {
            }

            override fun onAdLoaded() {
                // Empties the container and drops its background before show, so the ad does not
                // render over what the layout placed there.
                adContainer?.removeAllViews()
                adContainer?.background = null
                adWorker?.show()
            }

            override fun onAdFailed(msg: String) {
            }

            override fun onAdClosed() {
            }

            override fun onAdClicked() {
            }

            override fun onAdShowFailed() {
            }

            override fun onVideoFinish() {
            }

        })
        adWorker?.load()
    }
}
