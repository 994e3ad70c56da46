/*
 * Robolectric tests of the speed-test tab, position 1 of the tab set MainActivity shows when
 * launched with isStoreCheckHide. The phone's network is set through connectivity and Wi-Fi
 * shadows before startSpeedTab launches the activity: home Wi-Fi, no network, or Robolectric's
 * default mobile data. Tests press start and, for a full run, move the clock in 100 ms steps until
 * the result panel appears. They then check figures, labels, dialogs and the requests
 * BackendStandIn recorded on its speed-test paths. tearDown destroys the activity only if a test
 * launched it.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garsatix.android.R;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.widget.dialog.SpeedTestMobileDataDialog;
import com.garsatix.android.ui.widget.dialog.SpeedTestNoNetworkDialog;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import server.BackendStandIn;

/**
 * The speed-test tab (type 201) of MainActivity's store-check tab set, measuring against the
 * backend stand-in's speed-test paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

    /**
     * Built per test instance, so each test's shadow changes apply to the application Robolectric
     * created for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        BackendStandIn.start(80);
    }

    @After
    public void tearDown() {
        // controller is still null if a test fails before startSpeedTab assigns it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendStandIn.stop();
    }

    @Test
    public void onWifiMeasuresLatencyDownloadAndUploadThenShowsResult() {
        onHomeWifi();
        startSpeedTab();

        activity.findViewById(R.id.tv_start_speed_test).performClick();
        // The button text switches to stop at once, before any measurement has run.
        assertEquals("停止测速", text(R.id.tv_start_speed_test));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_speed_testing).getVisibility());
        // Each poll moves the clock 100 ms so the scheduled measurement steps can run, then checks
        // for the result panel.
        await(() -> {
            advance(100);
            return activity.findViewById(R.id.cl_speed_test_result).getVisibility() == View.VISIBLE;
        });

        assertEquals(View.GONE, activity.findViewById(R.id.cl_speed_test).getVisibility());
        // The finish tip shows the Wi-Fi SSID set in onHomeWifi.
        assertEquals("Home", text(R.id.tv_speed_test_finish_tips));
        // Latency is a whole number, while download and upload speeds carry one decimal place.
        assertTrue(text(R.id.tv_result_network_latency).matches("\\d+"));
        assertTrue(text(R.id.tv_result_download_speed).matches("\\d+\\.\\d"));
        assertTrue(text(R.id.tv_result_upload_speed).matches("\\d+\\.\\d"));
        assertNotEquals("0.0", text(R.id.tv_result_upload_speed));
        assertTrue(text(R.id.tv_speed_test_finish_desc).startsWith("网速"));
        // three latency requests, then the bytes read and sent through the stand-in
        List<JsonObject> downloads = BackendStandIn.received("/speedtest/download");
        // Index 2 is the third recorded download, the last latency probe, which asks for a single
        // byte. Later entries are the real download reads.
        assertEquals("1", downloads.get(2).get("bytes").getAsString());
        assertTrue(downloads.size() > 3);
        // The first upload sends 128 × 1024 = 131072 bytes.
        assertEquals(128 * 1024, BackendStandIn.received("/speedtest/upload").get(0).get("length").getAsInt());
    }

    @Test
    public void slowLinkIsRatedSlow() {
        onHomeWifi();
        // Limits BackendStandIn to 300 × 1024 = 307200 bytes per second, slow enough to be rated
        // slow.
        BackendStandIn.setRule("speedTestBytesPerSecond", 300 * 1024);
        startSpeedTab();

        activity.findViewById(R.id.tv_start_speed_test).performClick();
        await(() -> {
            advance(100);
            return activity.findViewById(R.id.cl_speed_test_result).getVisibility() == View.VISIBLE;
        });
        // a few hundred KB/s, shown in KB
        assertTrue(text(R.id.tv_speed_test_finish_desc), text(R.id.tv_speed_test_finish_desc).startsWith("网速较慢"));
    }

    @Test
    public void withoutNetworkTheDialogLeadsToTheWifiTab() {
        // No active network makes start open the no-network dialog instead of measuring.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startSpeedTab();
        activity.findViewById(R.id.tv_start_speed_test).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SpeedTestNoNetworkDialog);
        assertEquals("开始测速", text(R.id.tv_start_speed_test));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The dialog's confirm button starts MainActivity again with tab 200, which is then
        // delivered with newIntent.
        assertEquals(200, next.getIntExtra("tab", 0));
        controller.newIntent(next);
        idle();
        // Tab 200 ends up at pager item 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void onMobileDataAsksFirstThenStartsAndStopHaltsIt() {
        // Robolectric's phone is on mobile data.
        startSpeedTab();
        activity.findViewById(R.id.tv_start_speed_test).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SpeedTestMobileDataDialog);
        assertEquals("开始测速", text(R.id.tv_start_speed_test));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("停止测速", text(R.id.tv_start_speed_test));
        // Confirming the mobile-data dialog starts the run; waiting for a latency figure proves
        // measuring began.
        await(() -> text(R.id.tv_network_latency).matches("\\d+"));

        // stop halts it and clears the figures
        activity.findViewById(R.id.tv_start_speed_test).performClick();
        assertEquals("开始测速", text(R.id.tv_start_speed_test));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_speed_test).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_speed_testing).getVisibility());
        // Runs any pending callbacks for 5000 ms to show that none of them refill the figures
        // after stop.
        advance(5000);
        assertEquals("-", text(R.id.tv_network_latency));
        assertEquals("-", text(R.id.tv_download_speed));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void dialIsDrawnAroundTheViewsCentre() {
        startSpeedTab();
        View dial = activity.findViewById(R.id.stv_speed_test);
        Canvas canvas = new Canvas();
        dial.draw(canvas);
        ShadowCanvas.ArcPaintHistoryEvent track = shadowOf(canvas).getDrawnArc(0);
        // Allows 1 px of error, as half an odd width lands between pixels.
        assertEquals(dial.getWidth() / 2f, track.oval.centerX(), 1f);
        assertEquals(dial.getHeight() / 2f, track.oval.centerY(), 1f);
    }

    /** The phone is on the Wi-Fi network "Home". */
    private void onHomeWifi() {
        // Sets both the SSID the tab shows and an active, connected Wi-Fi network, so start
        // measures without asking first.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void startSpeedTab() {
        // isStoreCheckHide true makes MainActivity show the tab set that contains the speed-test
        // tab.
        Intent intent = new Intent(app, MainActivity.class).putExtra("isStoreCheckHide", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tl_main_tab)).getTabAt(1).select();
        idle();
    }

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
