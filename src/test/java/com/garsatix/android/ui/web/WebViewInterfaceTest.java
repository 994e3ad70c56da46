/*
 * Opens WebViewActivity on PAGE with BackendStandIn running and takes the object the activity
 * registered on its WebView as CALLSHOWBridge. Its methods are then called off the UI thread
 * through fromPage. Answers to the page are read as the WebView's last loaded URL, in the form
 * javascript:callback(result). Other effects are read from Robolectric's clipboard, package
 * manager, download manager, log and view shadows. Several calls answer only after the main looper
 * or a background task runs, so tests idle the looper or wait with awaitPageGets before asserting.
 */
package com.garsatix.android.ui.web;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.testing.Waits;
import com.garsatix.android.ui.activity.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;

import server.BackendStandIn;

/**
 * The page's bridge (WebViewInterface, "CALLSHOWBridge") in WebViewActivity: each method called as
 * the page calls it, from the WebView's bridge thread, and its answers to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewInterfaceTest {

    private static final String PAGE = "https://h5.example/callshow-front/activity/sign.html";

    private WebViewActivity screen;
    private ShadowWebView page;
    /**
     * Null if the activity registered no interface under that name; every test then fails on its
     * first bridge call.
     */
    private WebViewInterface bridge;

    @Before
    public void openPage() {
        BackendStandIn.start(80);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView may sit anywhere below web_view, so the search helper is used rather than a
        // cast.
        page = shadowOf(webView(screen.findViewById(R.id.web_view)));
        bridge = (WebViewInterface) page.getJavascriptInterface("CALLSHOWBridge");
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
        // Clears any sign-in answer a test set, so that failedBindAnswersFalse sees no answer
        // whatever order the tests run in.
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, null);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The ViewGroup check in the loop condition ends the search at once with null for a plain
        // view that is not a WebView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs call as the page does: on the bridge's own thread, not the UI thread. */
    private static void fromPage(Runnable call) {
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        try {
            // join returns only after call has finished, and it makes whatever call wrote visible
            // to the test thread. An exception inside call ends only that thread; the test notices
            // it only through what its assertions then find.
            thread.join();
        } catch (InterruptedException e) {
            // Turns an interrupted wait into a test failure instead of going on before call is
            // done.
            throw new AssertionError(e);
        }
    }

    /** The script the page was last given, once it is the one expected. */
    private void awaitPageGets(String script) {
        await(() -> script.equals(page.getLastLoadedUrl()));
        // Repeats the check, so a mismatch still there after await returns reports both URLs.
        assertEquals(script, page.getLastLoadedUrl());
    }

    @Test
    public void copyPutsTextOnTheClipboardAndAnswersThePageOnTheUiThread() {
        String shown = page.getLastLoadedUrl();
        fromPage(() -> bridge.copy("邀请码 8848", "onCopied"));
        // nothing reaches the page until the UI thread runs
        assertEquals(shown, page.getLastLoadedUrl());
        Waits.idle();
        assertEquals("javascript:onCopied(true)", page.getLastLoadedUrl());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveFileDownloadsIntoPictures() {
        fromPage(() -> bridge.saveFile("banner.png", "http://h5.example/media/banner.png", "onSaved"));
        awaitPageGets("javascript:onSaved(true)");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "banner.png");
        // The file is saved in the public Pictures directory, under the name the page gave.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void bindSocialSdkSignsInWithWechat() {
        // A uid in the WEIXIN answer makes the sign-in succeed. Without one, as in the next test,
        // the page is told false.
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-user-1"));
        fromPage(() -> bridge.bindSocialSdk("weixin", "onBound"));
        awaitPageGets("javascript:onBound(true)");
    }

    @Test
    public void failedBindAnswersFalse() {
        fromPage(() -> bridge.bindSocialSdk("weixin", "onBound"));
        awaitPageGets("javascript:onBound(false)");
    }

    @Test
    public void requestPayloadGivesTheCommonParamsAndCloseClosesThePage() {
        // A one-element array lets the lambda running on the bridge thread hand back the string.
        String[] payload = new String[1];
        fromPage(() -> payload[0] = bridge.getRequestPayload());
        JsonObject params = JsonParser.parseString(payload[0]).getAsJsonObject();
        assertEquals("android", params.get("platform").getAsString());
        assertFalse(params.get("phoneid").getAsString().isEmpty());

        // The close request also goes through the UI thread, so the looper is idled before
        // isFinishing is checked.
        fromPage(bridge::doClose);
        Waits.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jumpsOpenTheOtherAppTheSceneAndThePermissionPage() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // The package is installed and given a launcher activity, so a launch intent for it can be
        // resolved.
        shadowOf(screen.getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);

        fromPage(() -> bridge.jumpToApp("com.example.game"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.game", started.getComponent().getPackageName());

        fromPage(() -> bridge.jumpToPermission());
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings page opens on this app's own details, addressed as a package: URI.
        assertEquals("package:com.garsatix.android", started.getDataString());

        fromPage(() -> bridge.sceneJump("wheel"));
        // sceneJump is seen only through the log line it writes under the SceneAdSdk tag.
        assertTrue(ShadowLog.getLogsForTag("SceneAdSdk").stream().anyMatch(log -> log.msg.equals("launch scene: wheel")));
    }

    @Test
    public void downloadApkHandsTheApkToTheDownloadManager() {
        fromPage(() -> bridge.downloadApk("http://h5.example/download/game.apk", "游戏"));
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id;
        // The one queued request is looked up by the id in the first query row, then read through
        // its shadow. Its title is a fixed prefix followed by the name the page passed.
        try (Cursor enqueued = downloads.query(new DownloadManager.Query())) {
            enqueued.moveToFirst();
            id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("正在下载游戏", shadowOf(request).getTitle().toString());
        assertEquals("http://h5.example/download/game.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void showSceneAdShowsTheAdOverThePageUntilItCloses() {
        ViewGroup content = screen.findViewById(android.R.id.content);
        int before = content.getChildCount();
        fromPage(() -> bridge.showSceneAd("1057"));
        // the ad loads, shows over the page, plays and closes: one step of the UI thread at a time
        for (int i = 0; i < 50 && content.getChildCount() == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(before + 1, content.getChildCount());
        // The new view is appended after the page's own children, so it sits at index before.
        assertEquals("AD", ((TextView) content.getChildAt(before)).getText().toString());
        Waits.idle();
        assertEquals(before, content.getChildCount());
    }
}
