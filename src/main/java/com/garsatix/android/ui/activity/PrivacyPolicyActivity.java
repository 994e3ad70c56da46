/*
 * Shows a remote privacy policy page in a web view beneath a titled action bar. initialize records
 * a page view, tints the status bar, and then sets up the action bar and the web view, in that
 * order. One bridge object is handed to the web view client and also exposed to page script. The
 * bridge holds this activity as its WebPageHost, so page-driven code can run script here through
 * evaluateJs or callJs, or end the page with close. The back key steps through the web view's
 * history before it leaves the activity.
 */
package com.garsatix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.ui.web.BridgeWebViewClient;
import com.garsatix.android.ui.web.WebViewInterface;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import unnamed.EventTracker;
import unnamed.WebPageHost;
import unnamed.UrlParamUtil;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener, WebPageHost {

    /**
     * Filled by the generated view binding, so it is null until binding runs and again after
     * unbind.
     */
    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    /**
     * Filled by the generated binding; evaluateJs checks it for null because it can be cleared by
     * unbind.
     */
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Created in setupWebView and shared by the web view client and page script.
     */
    private WebViewInterface jsBridge;

    @Override
    public void initialize(Bundle savedInstanceState) {
        setStatusBarColor(Color.WHITE);
        EventTracker.trackPageView("隐私政策H5页");
        setupUi();
    }

    private void setupUi() {
        setupActionBar();
        setupWebView();
    }

    private void setupActionBar() {
        mActionBar.setTitle("隐私政策");
        mActionBar.setBackButtonOnClickListener(this);
    }

    private void setupWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadsImagesAutomatically(true);
        // 默认缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1: 从不加载混合内容
            webSetting.setMixedContentMode(1);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        // The bridge gets this activity as host, which lets it call back into evaluateJs, callJs
        // and close.
        jsBridge = new WebViewInterface(this);
        // Passing the same bridge instance to the client keeps client-side and script-side calls
        // on one shared object.
        mWebView.setWebViewClient(new BridgeWebViewClient(jsBridge));

        // Page script reaches the bridge under this global name, so the page and this call must
        // agree on it.
        mWebView.addJavascriptInterface(jsBridge, "CALLSHOWBridge");
        // Loading comes last, so the chrome client, web view client and bridge are already
        // attached when the first page starts.
        mWebView.loadUrl("https://h5.example/callshow-front/agreements/privacy-policy-wifiwnb.html");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back icon finishes the page; the tracking call below still runs for every
        // click, even after finish.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both host accessors return this activity, so the bridge sees the same object as Activity and
     * Context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }
    /**
     * h5执行脚本
     */
    @Override
    public void evaluateJs(String script) {
        // A null or empty script is skipped, as is any call made while the web view is unbound.
        if (mWebView != null && !TextUtils.isEmpty(script)) {
            try {
                // The "javascript:" scheme runs the script in the current page instead of
                // navigating; failures are printed and swallowed.
                mWebView.loadUrl("javascript:" + script);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用H5中的js方法
     *
     * @param methodName 方法名
     * @param value      value
     */
    @Override
    public void callJs(String methodName, Object value) {
        // The built call string goes through evaluateJs, so an empty result does nothing.
        String cmd = UrlParamUtil.buildJsCall(methodName, value);
        evaluateJs(cmd);
    }

    /**
     * 关闭当前页面
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否有上一个界面
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // Returning true consumes the key, so the activity stays open while the web view still
            // has history.
            mWebView.goBack();
            return true;
        }
        // With no page to go back to, default key handling applies.
        return super.onKeyDown(keyCode, event);
    }
}
