/*
 * Asks the user to bind WEIXIN and reports success to the caller as RESULT_OK. The static start
 * overloads launch it for a result from an activity or a fragment. init sets up the status bar,
 * logs the page view and builds the agreement text, whose two clickable ranges open the user
 * agreement or privacy policy. The login button starts authorization through WechatAuthHelper;
 * success sets the result and closes the screen, while failure shows a toast and leaves it open.
 */
package com.garsatix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.base.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.AgreementNavigator;
import unnamed.EventTracker;
import unnamed.ResourceUtil;
import unnamed.ToastUtil;
import unnamed.WechatAuthHelper;

public class WechatBindActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.btn_login)
    View mBtnLogin;
    @BindView(R.id.tv_protocal)
    TextView mTvProtocol;

    /**
     * The caller gets the outcome in onActivityResult with this requestCode: RESULT_OK after a
     * successful bind, otherwise the activity's default result.
     */
    public static void start(Activity activity, String pageName, int dialogName, int requestCode) {
        Intent intent = new Intent(activity, WechatBindActivity.class);
        intent.putExtra("pageName", pageName);
        intent.putExtra("dialogName", dialogName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity overload, but the result is delivered to the fragment.
     */
    public static void start(Fragment fragment, String pageName, int dialogName, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WechatBindActivity.class);
        intent.putExtra("pageName", pageName);
        intent.putExtra("dialogName", dialogName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ResourceUtil.setTranslucentStatusBar(this, false);
        EventTracker.trackPageView("微信绑定页");
        setupProtocolText();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The prefix is 6 characters and each bracketed tag is also 6, so the user agreement covers
     * offsets 6 to 12 and the privacy policy 12 to 18. Changing the prefix or tag text means
     * changing these hard-coded offsets.
     */
    private void setupProtocolText() {
        String protocolTag = "《用户协议》", privacyTag = "《隐私协议》";
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "登陆即已同意" + protocolTag + privacyTag);
        builder.setSpan(new ProtocolSpan(0),
                6, 6 + protocolTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ProtocolSpan(1),
                12, 12 + privacyTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FA9445")),
                6, 6 + protocolTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FA9445")),
                12, 12 + privacyTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // color hides the tap highlight.
        mTvProtocol.setHighlightColor(Color.TRANSPARENT);
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setText(builder);

        mBtnBack.setOnClickListener(this::onClick);
        mBtnLogin.setOnClickListener(this::onClick);
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_login:
                EventTracker.trackClick("绑定微信页面", "微信登录按钮");
                // The result is set before finish so the caller receives RESULT_OK. A failure
                // leaves the screen open for another try.
                WechatAuthHelper.authorize(SHARE_MEDIA.WEIXIN, this, new WechatAuthHelper.WechatAuthCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("微信绑定成功！");
                        setResult(RESULT_OK);
                        finish();
                        EventTracker.trackWechatBind(true);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show("微信绑定失败，请重试！");
                        EventTracker.trackWechatBind(false);
                    }
                });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_bind;
    }


    /**
     * type 0 opens the user agreement and type 1 the privacy policy. Any other value opens
     * nothing, but the click is still tracked.
     */
    public static class ProtocolSpan extends ClickableSpan {
        private int type;

        public ProtocolSpan(int type) {
            this.type = type;
        }

        /**
         * Keeps the default link styling from super but drops the underline. The text color comes
         * from the ForegroundColorSpans set over the same ranges.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(@NonNull View widget) {
            if (type == 0) {
                // Uses the application context from AppContext instead of the tapped view's
                // context.
                AgreementNavigator.openUserAgreement(AppContext.getInstance());
            } else if (type == 1) {
                AgreementNavigator.openPrivacyPolicy(AppContext.getInstance());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
