/*
 * Hosts a single web page in an X5 WebView, sets it up from Intent extras, and acts as the
 * WebPageHost for a WebViewInterface bridge. init sets up the web settings, clients, action bar
 * and bridge first, and parseIntent then applies the background, status bar and navigation options
 * and loads the URL with a common-parameter header. The Chrome client hides the loading view near
 * the end of progress and copies the page title into the action bar. The WebView client shows the
 * failure view on errors and sends some product links to an external app. Lifecycle and back
 * events are passed to the page as JavaScript callbacks, and the web view is destroyed in
 * onDestroy.
 */
package com.garsatix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.web.BridgeWebViewClient;
import com.garsatix.android.ui.web.WebViewInterface;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.widget.LoadFailView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AgreementNavigator;
import unnamed.EventTracker;
import unnamed.ResourceUtil;
import unnamed.UrlParamUtil;
import unnamed.WebPageHost;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, WebPageHost {

    /**
     * Created in setupWebSettings and attached again before each load, so it must exist before any
     * URL is loaded.
     */
    private WebViewInterface bridge;
    private boolean resumed;
    /**
     * The URL from the Intent, reused by reloadPage when the failure view asks for a refresh.
     */
    private String url;

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.load_fail_view)
    LoadFailView mLoadFailView;
    @BindView(R.id.root_container)
    View mRootContainer;

    /**
     * setupViews must run before parseIntent, because parseIntent loads the URL and loadUrl needs
     * the bridge created in setupWebSettings.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        EventTracker.trackPageView("H5页");
        setupViews();
        parseIntent();
    }

    private void loadInitialUrl() {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url, true);
        }
    }

    /**
     * With withCommonParam set, the request carries a "phead" header holding the JSON from
     * RequestUtil.buildCommonJson, or an empty string when that returns null.
     */
    private void loadUrl(String url, boolean withCommonParam) {
        // Only the app's own pages get the bridge.
        bridge.attachFor(mWebView, url);
        if (withCommonParam) {
            Map<String, String> header = new HashMap<>();
            JSONObject commonJson = RequestUtil.buildCommonJson();
            header.put("phead", commonJson == null ? "" : commonJson.toString());
            mWebView.loadUrl(url, header);
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to defaults: a white background, not full screen, and the
        // non-white status bar style.
        int bgColor = intent.getIntExtra("background", Color.WHITE);
        mRootContainer.setBackgroundColor(bgColor);
        boolean fullScreen = intent.getBooleanExtra("fullScreen", false);
        boolean isWhiteStatus = intent.getBooleanExtra("isWhiteStatus", false);
        if (fullScreen) {
            ResourceUtil.setTranslucentStatusBar(this, isWhiteStatus);
        } else {
            ResourceUtil.setStatusBarColor(this, Color.WHITE);
        }
        url = intent.getStringExtra("url");
        // The action bar is shown when the URL has no shownav parameter or shownav is "1". A URL
        // ending in "?shownav=0" hides it.
        String showNav = UrlParamUtil.getParam(url, "shownav");
        setActionBarVisible(TextUtils.isEmpty(showNav) || TextUtils.equals("1", showNav));
        // With no URL the page stays blank and no loading view is shown.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url, true);
            showLoading();
        }
    }

    /**
     * Notifies the page each time the activity comes to the foreground, first load included.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        evaluateJs("javascript:CALLSHOWBridgeCallback.onPageShow()");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            String url = mWebView.getUrl();
            // Only pages from one fixed host get the stop-playback call; every page gets the
            // onPageHide callback.
            if (url != null && url.contains("iring.diyring.cc")) {
                mWebView.evaluateJavascript("javascript:KY.ine.stopPlay()", null);
            }
        }
        evaluateJs("javascript:CALLSHOWBridgeCallback.onPageHide()");
    }

    /**
     * The bridge is detached and the loading view hidden before the web view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            bridge.onDetach();
        }
        hideLoading();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    private void setupViews() {
        setupWebSettings();
        setupActionBar();
        mLoadFailView.setOnRefreshListener(this::reloadPage);
    }

    /**
     * Called from the failure view's refresh. It reloads with the common header, hides the failure
     * view and shows loading again; with no URL it does nothing.
     */
    private void reloadPage() {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url, true);
            if (mLoadFailView != null) {
                mLoadFailView.hide();
            }
            showLoading();
        }
    }

    private void setupActionBar() {
        mActionBar.setBackButtonOnClickListener(this);
        mActionBar.setBackButtonImg(R.mipmap.action_bar_back_black);
        mActionBar.setTextColor(Color.parseColor("#333333"));
    }

    private void setActionBarVisible(boolean visible) {
        if (mActionBar != null) {
            mActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setActionBarTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * JavaScript, DOM storage, database, file access and geolocation are enabled for the page.
     * Wide viewport and overview mode fit the page to the screen, and pinch zoom works without
     * on-screen zoom buttons.
     */
    private void setupWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportMultipleWindows(false);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1: 从不加载混合内容
            settings.setMixedContentMode(1);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the loading view at 99 as well as 100, so it goes away even if progress
                // never reports exactly 100.
                if (newProgress >= 99) {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setActionBarTitle(title);
            }
        });
        bridge = new WebViewInterface(this);
        // The client is built on the bridge so that bridge URLs are handled by BridgeWebViewClient
        // before any default loading.
        mWebView.setWebViewClient(new BridgeWebViewClient(bridge) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Only shows the failure view. Hiding it again is left to reloadPage.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mLoadFailView != null) {
                    mLoadFailView.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Product pages open in the Taobao app when it is installed
                if (!TextUtils.isEmpty(url) && (url.contains("item.taobao.com") || url.contains("detail.tmall.com")) && isTaobaoInstalled(WebViewActivity.this)) {
                    AgreementNavigator.openWithPackage(WebViewActivity.this, url, "com.taobao.taobao");
                    resumed = false;
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Looks up the package by name and returns true if it is found. A NameNotFoundException means
     * it is not installed, and its stack trace is printed before returning false.
     */
    private boolean isTaobaoInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.taobao.taobao", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the script by loading it as a javascript: URL. Calls with no web view or an empty
     * script are ignored, and exceptions from the load are caught and printed.
     */
    @Override
    public void evaluateJs(String js) {
        if (mWebView != null && !TextUtils.isEmpty(js)) {
            try {
                mWebView.loadUrl("javascript:" + js);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callJs(String method, Object param) {
        // UrlParamUtil builds the call text for the method and parameter, which then goes through
        // evaluateJs.
        String script = UrlParamUtil.buildJsCall(method, param);
        evaluateJs(script);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Back first steps through the web view's history. Only when there is none is the page told
     * through onPressBack, after which default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            evaluateJs("javascript:CALLSHOWBridgeCallback.onPressBack()");
        }
        return super.onKeyDown(keyCode, event);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Matches onKeyDown: go back in history if possible, otherwise tell the page and
                // close the activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    evaluateJs("javascript:CALLSHOWBridgeCallback.onPressBack()");
                    finish();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Both WebPageHost accessors return this activity, so the bridge's context and activity are
     * the same object.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
