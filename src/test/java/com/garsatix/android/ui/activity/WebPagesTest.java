/*
 * Robolectric tests for the app's web screens: the privacy and user agreement pages, and
 * WebViewActivity opened with a url extra. The view in R.id.web_view is the X5 WebView, so the
 * helpers unwrap it to the system WebView and read loaded URLs, headers and the JavaScript
 * interface under WebViewInterface.BRIDGE_NAME through ShadowWebView. The shared assertions check
 * that mixed content is refused, that the bridge is removed for another site and restored on a
 * link back, and that back walks history before finishing.
 */
package com.garsatix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.ui.web.WebViewInterface;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String AGREEMENTS = "https://h5.example/callshow-front/agreements/";

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    /** The X5 WebView's own view: the system WebView it runs on where no X5 core is installed. */
    private static android.webkit.WebView systemWebView(Activity activity) {
        WebView x5 = activity.findViewById(R.id.web_view);
        return (android.webkit.WebView) x5.getView();
    }

    private static ShadowWebView page(Activity activity) {
        return shadowOf(systemWebView(activity));
    }

    private static String title(Activity activity) {
        // The title is read from tv_title inside the action bar.
        return ((TextView) activity.findViewById(R.id.action_bar).findViewById(R.id.tv_title)).getText().toString();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void assertAgreementPage(Activity activity, String title, String page) {
        ShadowWebView webView = page(activity);
        assertEquals(title, title(activity));
        // The loaded URL is the AGREEMENTS prefix followed by the page file name.
        assertEquals(AGREEMENTS + page, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface(WebViewInterface.BRIDGE_NAME) instanceof WebViewInterface);
        assertOnlyOwnPagesGetTheBridge(activity, AGREEMENTS + page);

        // back walks the page history first, then closes the screen
        webView.setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /** No http content in the page; a link to another site takes the bridge away, a link back returns it. */
    private static void assertOnlyOwnPagesGetTheBridge(Activity activity, String ownPage) {
        android.webkit.WebView system = systemWebView(activity);
        ShadowWebView webView = page(activity);
        // The page may never load http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, system.getSettings().getMixedContentMode());
        // Calling shouldOverrideUrlLoading directly plays a navigation: an https link to another
        // host drops the bridge, and a link back to the own page restores it.
        webView.getWebViewClient().shouldOverrideUrlLoading(system, "https://news.example/story");
        assertNull(webView.getJavascriptInterface(WebViewInterface.BRIDGE_NAME));
        webView.getWebViewClient().shouldOverrideUrlLoading(system, ownPage);
        assertTrue(webView.getJavascriptInterface(WebViewInterface.BRIDGE_NAME) instanceof WebViewInterface);
    }

    @Test
    public void privacyPolicyLoadsItsPageWithTheBridge() {
        assertAgreementPage(Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get(),
                "隐私政策", "privacy-policy-wifiwnb.html");
    }

    @Test
    public void serviceListLoadsTheUserProtocolWithTheBridge() {
        assertAgreementPage(Robolectric.buildActivity(ServiceListActivity.class).setup().get(),
                "用户协议", "term-service-wifiwnb.html");
    }

    private static ActivityController<WebViewActivity> webPage(String url) {
        // The controller is returned unstarted, so a test can stop at create() instead of running
        // the full setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent);
    }

    private static WebViewActivity openWebPage(String url) {
        return webPage(url).setup().get();
    }

    @Test
    public void webViewLoadsUrlWithCommonHeaderAndThePageMayCloseIt() throws Exception {
        String url = "https://h5.example/callshow-front/activity/sign.html";
        // the page as created, before its first onPageShow call
        WebViewActivity activity = webPage(url).create().get();
        ShadowWebView webView = page(activity);

        assertEquals(url, webView.getLastLoadedUrl());
        // The phead header holds JSON whose platform is android.
        JSONObject phead = new JSONObject(webView.getLastAdditionalHttpHeaders().get("phead"));
        assertEquals("android", phead.getString("platform"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_bar).getVisibility());

        ((WebViewInterface) webView.getJavascriptInterface(WebViewInterface.BRIDGE_NAME)).doClose();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheBridge() {
        // A page on another host gets no bridge.
        assertNull(page(openWebPage("https://shop.example/item/1")).getJavascriptInterface(WebViewInterface.BRIDGE_NAME));
        // the app's own host over plain http is not trusted either
        assertNull(page(openWebPage("http://h5.example/callshow-front/activity/sign.html"))
                .getJavascriptInterface(WebViewInterface.BRIDGE_NAME));
        String own = "https://h5.example/callshow-front/activity/sign.html";
        assertOnlyOwnPagesGetTheBridge(openWebPage(own), own);
    }

    @Test
    public void shownavZeroHidesTheBar() {
        // The query parameter shownav=0 hides the action bar.
        WebViewActivity activity = openWebPage("https://h5.example/callshow-front/activity/sign.html?shownav=0");
        assertEquals(View.GONE, activity.findViewById(R.id.action_bar).getVisibility());
    }

    @Test
    public void failedLoadShowsLoadFailViewWhoseRetryLoadsAgain() {
        String url = "https://h5.example/callshow-front/activity/missing.html";
        WebViewActivity activity = openWebPage(url);
        ShadowWebView webView = page(activity);
        View failView = activity.findViewById(R.id.load_fail_view);
        assertEquals(View.GONE, failView.getVisibility());

        android.webkit.WebView system = systemWebView(activity);
        // A host lookup error is played on the client, and the load fail view must then show.
        webView.getWebViewClient().onReceivedError(system, android.webkit.WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, failView.getVisibility());

        // Loading about:blank changes the last loaded URL, so the next assertion proves that retry
        // loads the original URL again.
        system.loadUrl("about:blank");
        failView.findViewById(R.id.btn_refresh).performClick();
        assertEquals(url, webView.getLastLoadedUrl());
        // A successful retry hides the fail view again.
        assertEquals(View.GONE, failView.getVisibility());
    }
}
