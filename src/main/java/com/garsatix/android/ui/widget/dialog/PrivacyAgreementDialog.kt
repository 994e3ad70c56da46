/*
 * Shows a non-cancelable privacy notice that names the app, with a line holding two in-text links
 * for the user agreement and the privacy policy. initView parses an HTML snippet into URLSpans and
 * swaps each one for a LinkClickableSpan over the same character range. A tap routes by the span's
 * href to AgreementNavigator and records a click with EventTracker. Each span keeps only a weak
 * reference to the host activity.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.garsatix.base.base.BaseDialog
import com.to.tosdk.R
import com.obraren.outsidesdk.utils.AppUtil

import java.lang.ref.WeakReference

import unnamed.AgreementNavigator
import unnamed.DimenUtil
import unnamed.EventTracker

open class PrivacyAgreementDialog(activity: Activity) : BaseDialog(activity) {

    private var privacyAgreementView : TextView? = null
    private var contentView: TextView? = null

    /**
     * Fixed width of 300 dp, converted to pixels for the host activity; the height stays the
     * BaseDialog default of wrap content.
     */
    public override fun getDialogWidth(): Int {
        return DimenUtil.dpToPx(activity, 300)
    }

    override fun initView(view: View) {
        // Together these make the dialog ignore the back key and outside touches, so it closes
        // only through its buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        contentView = view.findViewById(R.id.tv_content)

        // The !! throws if the inflated layout has no tv_content; the app name comes from AppUtil
        // for this package.
        contentView!!.text =
            "欢迎来到${AppUtil.getAppName(context, context.packageName)}！\n" +
                "1、为更好地提供猜歌、浏览等相关服务,我们会根据您使用服务的具体功能需要,收集必要的用户信息(可能涉及账户、交易、设备等相关信息)；\n" +
                "2、未经您同意,我们不会从第三方获取、共享或对外提供您的信息；\n" +
                "3、您可以访问、更正您的个人信息，我们也将提供注销、投诉服务。"

        privacyAgreementView = view.findViewById(com.garsatix.android.R.id.tv_privacy_agreement)
        privacyAgreementView?.run {
            val privacyContent =
                "<font color=\"#333333\">点击阅读</font>" +
                    "<a style=\"text-decoration:none;\" href='user_protocol'><font color=\"#BA67FF\">用户协议</font></a>" +
                    "<font color=\"#333333\">与</font>" +
                    "<a style=\"text-decoration:none;\" href='privacy'><font color=\"#BA67FF\">隐私政策</font></a>"
            text = Html.fromHtml(privacyContent)
        //点击事件去除背景
            highlightColor = Color.TRANSPARENT
        //设置可点击
            movementMethod = LinkMovementMethod.getInstance()

            val charSequence = text
            val length = charSequence.length
            // Setting the movement method first makes TextView store its text as a Spannable,
            // which this cast relies on.
            var spannable = text as Spannable
            // 获取所有 URLSpan
            val spans = spannable.getSpans(0, length, URLSpan::class.java)

            // The builder copies the same characters, so span offsets read from the original text
            // stay valid; clearing its spans also drops the font colors, leaving the plain words
            // in the TextView's own color.
            val spannableStringBuilder = SpannableStringBuilder(charSequence)
            // 清除所有 Span
            spannableStringBuilder.clearSpans()
            for (urlSpan in spans){
                // 重新给下面文字设置可点击效果
                spannableStringBuilder.setSpan(
                    LinkClickableSpan(urlSpan.url, activity),
                    spannable.getSpanStart(urlSpan),
                    spannable.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            text = spannableStringBuilder
        }
    }

    public override fun getLayoutId(): Int {
        return com.garsatix.android.R.layout.dialog_privacy_agreement
    }

    /**
     * 可点击文字内容
     */
    class LinkClickableSpan(clickString: String, context: Context) : ClickableSpan() {
        private val clickUrl = clickString
        //持有弱引用context,以免内存泄漏
        private var contextRef: WeakReference<Context>? = WeakReference(context)

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true //为文字添加下划线(若要去除下划线设置为false即可)
            ds.color = Color.parseColor("#BA67FF") //文字颜色
        }

        override fun onClick(widget: View) {
            // Does nothing once the activity has been collected; any href other than the two below
            // is ignored.
            if (contextRef?.get() == null) {return}
            if (clickUrl == "user_protocol"){
                AgreementNavigator.openUserProtocol(contextRef?.get())

                EventTracker.trackClick("启动页","启动页隐私政策弹窗","用户协议");
            } else if (clickUrl == "privacy") {
                AgreementNavigator.openPrivacyPolicy(contextRef?.get())

                EventTracker.trackClick("启动页","启动页隐私政策弹窗","隐私政策");
            }
        }
    }
}
