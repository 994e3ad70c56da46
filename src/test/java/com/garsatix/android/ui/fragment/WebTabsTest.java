/*
 * Launches MainActivity with three server tabs built by RewardTabs, selects each tab by its
 * position and checks what that tab's fragment puts on screen through Robolectric's shadows. The
 * wheel tab and the scene tab are checked through child fragments found by tag. The web tab is
 * checked through the shadow of the WebView found inside its web_view. BackendStandIn is started
 * before each launch and stopped after it, so every test gets the tabs afresh.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.RewardTabs.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garsatix.android.R;
import com.garsatix.android.testing.RewardTabs;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.web.WebViewInterface;
import com.garsatix.android.ui.widget.dialog.ExitSceneSdkDialog;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import server.BackendStandIn;

/** The wheel tab (14), a web tab (1) and a scene web tab (10) from the server's tab list. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * The web tab's only link. The same value is later checked as the loaded URL and pushed as a
     * history entry.
     */
    private static final String PAGE = "https://h5.example/callshow-front/activity/sign.html";
    private static final String SCENE_PAGE = "http://h5.example/callshow-front/activity/sign.html?scene=video";

    private MainActivity main;

    @Before
    public void startWithWebTabs() {
        BackendStandIn.start(80);
        String sceneLink = "{\"param\":{\"title\":\"看视频\",\"htmlUrl\":\"" + SCENE_PAGE + "\"}}";
        // The scene tab's list holds one JSON string. sceneLink has its quotes escaped and is
        // wrapped in quotes, Gson parses it into a string primitive, and toString writes it back
        // as a quoted JSON string literal. Positions 0, 1 and 2 follow the order of this array,
        // and the tests select tabs by those positions.
        main = RewardTabs.launch("[" + tab("2", "抽现金", 14, "[]") + "," + tab("7", "活动", 1, "[\"" + PAGE + "\"]")
                + "," + tab("8", "看视频", 10, "[" + JsonParser.parseString("\"" + sceneLink.replace("\"", "\\\"") + "\"") + "]") + "]").get();
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    /** The system WebView inside view (the X5 WebView's own view, or the SDK page's). */
    private static WebView webView(View view) {
        // Searches depth-first, with children in order. It returns the first WebView it meets, or
        // null when the tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void wheelTabHostsTheAdSdksWheel() {
        Fragment wheelTab = RewardTabs.select(main, 0);
        Fragment wheel = wheelTab.getChildFragmentManager().findFragmentByTag("wheel");
        assertNotNull(wheel);
        // This is an identity check: the wheel's view must be a direct child of the tab's
        // fragment_container, not just somewhere below it.
        assertTrue(wheel.getView().getParent() == wheelTab.getView().findViewById(R.id.fragment_container));
        assertEquals("WiFi万能宝底部tab", ((TextView) ((ViewGroup) wheel.getView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void sceneWebTabOpensItsRedirectPageInTheSdkPage() {
        Fragment sceneTab = RewardTabs.select(main, 2);
        Fragment page = sceneTab.getChildFragmentManager().findFragmentByTag("scenesdkweb");
        assertTrue(page.getView().getParent() == sceneTab.getView().findViewById(R.id.fragment_scenesdk_web_container));
        // The scene page loads the htmlUrl from the tab's nested JSON without changing it.
        assertEquals(SCENE_PAGE, shadowOf(webView(page.getView())).getLastLoadedUrl());
    }

    @Test
    public void webTabLoadsItsRedirectWithCommonHeaderAndBridgeAndGoesBackInsideThePage() {
        Fragment webTab = RewardTabs.select(main, 1);
        WebView page = webView(webTab.getView().findViewById(R.id.web_view));
        ShadowWebView web = shadowOf(page);
        assertEquals(PAGE, web.getLastLoadedUrl());
        String phead = web.getLastAdditionalHttpHeaders().get("phead");
        // The phead header is itself a JSON object, and only its platform field is checked.
        assertEquals("android", JsonParser.parseString(phead).getAsJsonObject().get("platform").getAsString());
        assertTrue(web.getJavascriptInterface("CALLSHOWBridge") instanceof WebViewInterface);
        // a link to another site takes the bridge away before that page loads
        web.getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/story");
        assertNull(web.getJavascriptInterface("CALLSHOWBridge"));
        web.getWebViewClient().shouldOverrideUrlLoading(page, PAGE);

        // the page's history: the loaded page, then a link the user followed in it; then back
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "#rules");
        // The page has two history entries, so it can go back. The back key must then call goBack
        // exactly once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        // This also passes when no dialog was shown at all, because instanceof is false for null.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ExitSceneSdkDialog));
    }
}
