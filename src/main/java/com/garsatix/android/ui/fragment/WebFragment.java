/*
 * Shows one web page inside a fragment and loads it lazily, only once the fragment has been both
 * resumed and shown to the user. The URL comes from the arguments: either a random entry of the
 * redirectUrl array inside redirectDto, sent with an extra phead header, or the plain url string.
 * Load progress starts and stops the loading view, the page title goes to the action bar, and load
 * errors show LoadFailView, whose retry reloads currentUrl. As a WebPageHost it lets
 * WebViewInterface run JavaScript, call page callbacks and close the activity.
 */
package com.garsatix.android.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.widget.LoadFailView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garsatix.android.ui.web.BridgeWebViewClient;
import com.garsatix.android.ui.web.WebViewInterface;

import unnamed.WebPageHost;
import unnamed.WebSessionManager;
import unnamed.UrlParamUtil;

/**
 * 描述： 用于显示网页的Fragment
 */
public class WebFragment extends BaseFragment implements View.OnClickListener, WebPageHost {

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    @BindView(R.id.load_fail_view)
    LoadFailView mLoadFailView;

    /**
     * Set before the first load attempt, so later resumes or visibility changes never load again,
     * even when the arguments held no usable URL.
     */
    private boolean urlLoaded = false;
    /**
     * Set at the end of every onResume and not cleared anywhere in this class.
     */
    private boolean resumed;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean userVisible = false;
    /**
     * The URL that retry reloads; it stays null until loadFromArguments finds a URL.
     */
    private String currentUrl;
    /**
     * Created in initWebView and attached again for each URL before that URL is loaded.
     */
    private WebViewInterface bridge;

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void loadCurrentUrl() {
        // 加载失败后，点击重试按钮会调用该方法
        if (!TextUtils.isEmpty(currentUrl)) {
            // The bridge is attached for the exact URL before loading, so the bridge decides for
            // that page.
            bridge.attachFor(mWebView, currentUrl);
            mWebView.loadUrl(currentUrl);
            mLoadFailView.hide();
            startLoading(); // 添加loading
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    private void initViews() {
        initWebView();

        // The back button stays hidden; back navigation in this page comes from onKeyDown or a
        // click on iv_back.
        hideBackButton();

        mLoadFailView.setOnRefreshListener(new LoadFailView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重试
                loadCurrentUrl();
            }
        });
    }

    private void hideBackButton() {
        mActionBar.getBackButton().setVisibility(View.GONE);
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

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用H5本地缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 支持缩放(适配到当前屏幕)
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        // The cache is used according to the HTTP headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportMultipleWindows(false); //设置不允许开启多窗口
        webSettings.setDatabaseEnabled(true);//开启数据库存储
        webSettings.setGeolocationEnabled(true);//启用地理定位

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //HTTPS和HTTP混合兼容模式(HTTP图片等可加载，HTTP脚本不加载)
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress of 99 or more already counts as finished and removes the loading view.
                if (newProgress >= 99) {
                    stopLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Each title the page reports replaces the action bar title.
                setActionBarTitle(title);
            }
        });
        // The bridge holds this fragment as its WebPageHost, so its JavaScript calls come back to
        // evaluateJs, callJs and close.
        bridge = new WebViewInterface(this);
        mWebView.setWebViewClient(new BridgeWebViewClient(bridge) {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Checked because an error can be reported after the views have been unbound.
                if (mLoadFailView != null) {
                    mLoadFailView.show();
                }
            }
        });
    }

    private void loadUrlWithHeaders(String url, boolean isWeatherUrl) {
        // Only the app's own pages get the bridge.
        bridge.attachFor(mWebView, url);
        // Only redirect URLs carry the phead header; it holds the common request JSON, or an empty
        // string when none can be built.
        if (isWeatherUrl) {
            Map<String, String> extraHeaders = new HashMap<>();
            JSONObject commonJson = RequestUtil.buildCommonJson();
            extraHeaders.put("phead", commonJson == null ? "" : commonJson.toString());
            mWebView.loadUrl(url, extraHeaders);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history; only when no page is left does the key go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on a resume while the fragment is visible; for example, a first resume while
        // hidden waits for setUserVisibleHint(true).
        if (!resumed || !userVisible) {
            if (userVisible) {
                loadFromArguments();
            }
        }
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        // Before super unbinds mWebView: the page's renderer goes with the view.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the loading view after the base class has finished its own onDestroy.
        stopLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Covers the case where the fragment becomes visible after it was resumed; the opposite
        // order is handled in onResume.
        if (isVisibleToUser && resumed) {
            loadFromArguments();
        }
        if(!isVisibleToUser) {
            // Every hide releases WebSessionManager, even when no page was ever loaded.
            WebSessionManager.release();
        }
    }

    private void loadFromArguments() {
        if (urlLoaded) {
            return;
        }
        urlLoaded = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            String dto = arguments.getString("redirectDto");
            if (dto != null) {
                try {
                    JSONObject jsonObject = new JSONObject(dto);
                    JSONArray redirectUrlArray = jsonObject.optJSONArray("redirectUrl");
                    if (redirectUrlArray != null && redirectUrlArray.length() > 0) {
                        // Picks one entry at random: with three URLs the index is 0, 1 or 2.
                        int index = new Random().nextInt(redirectUrlArray.length());
                        String url = redirectUrlArray.getString(index);
                        if (!TextUtils.isEmpty(url)) {
                            currentUrl = url;
                            boolean argsShowNav = arguments.getBoolean("shownav", true);
                            String showNavParam = UrlParamUtil.getParam(url, "shownav");
                            // The bar shows only when the URL's shownav is missing or equal to "1"
                            // and the shownav argument (default true) is true, so "?shownav=0"
                            // hides it whatever the argument says.
                            setActionBarVisible((TextUtils.isEmpty(showNavParam) || TextUtils.equals("1", showNavParam)) && argsShowNav);
                            loadUrlWithHeaders(url, true);
                            startLoading(); // 添加loading
                        }
                    }
                } catch (JSONException e) {
                    // After a parse error urlLoaded is already true, so no later call tries this
                    // URL again.
                    e.printStackTrace();
                }
            } else {
                // Used only when there is no redirectDto; this URL is loaded without extra
                // headers.
                String url = arguments.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    currentUrl = url;
                    boolean argsShowNav = arguments.getBoolean("shownav", true);
                    String showNavParam = UrlParamUtil.getParam(url, "shownav");
                    setActionBarVisible((TextUtils.isEmpty(showNavParam) || TextUtils.equals("1", showNavParam)) && argsShowNav);
                    loadUrlWithHeaders(url, false);
                    startLoading(); // 添加loading
                }
            }
        }
    }

    @Override
    public void evaluateJs(String js) {
        // Empty scripts and a missing web view are ignored.
        if (mWebView != null && !TextUtils.isEmpty(js)) {
            mWebView.loadUrl("javascript:" + js);
        }
    }

    @Override
    public void callJs(String callback, Object data) {
        // UrlParamUtil turns the callback name and data into the script that evaluateJs runs.
        evaluateJs(UrlParamUtil.buildJsCall(callback, data));
    }

    /**
     * The page's close: the screen that holds the tab closes.
     */
    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 点击事件
     * @param view view
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only iv_back is handled, and it goes back only when there is history; every click is
        // still recorded by the analytics helper.
        switch (view.getId()){
            case R.id.iv_back:
                if (mWebView.canGoBack()) { // 添加界面回退
                    mWebView.goBack();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
