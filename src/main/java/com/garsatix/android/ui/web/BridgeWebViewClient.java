package com.garsatix.android.ui.web;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web view client that keeps the JavaScript bridge to the app's own pages: a link to any other
 * page takes the bridge away before that page loads, and a link back hands it over again.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final WebViewInterface bridge;

    public BridgeWebViewClient(WebViewInterface bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        bridge.attachFor(view, url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
