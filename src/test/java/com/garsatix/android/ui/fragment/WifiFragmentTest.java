/*
 * Starts MainActivity with the isStoreCheckHide extra and drives its WiFi tab through
 * Robolectric's WifiManager, ConnectivityManager, permission and dialog shadows. Every test begins
 * with WiFi on and the three scanned networks set in setUp. joinWifi sets up a connection and its
 * broadcast. startWithPermission and startWifiTab decide whether the location permission is
 * already granted at launch. Rows are read back from the RecyclerView after a forced layout, and
 * taps go to those same rows, so the row names and their order carry the list assertions.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garsatix.android.R;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.widget.dialog.ConnectWifiDialog;
import com.garsatix.android.ui.widget.dialog.InputWifiPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendStandIn;

/**
 * The WiFi tab (type 200) of MainActivity's store-check tab set, with Robolectric's WifiManager and
 * ConnectivityManager as the phone's WiFi.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFragmentTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Set by startWifiTab. tearDown needs it to close the activity, and the tab-switch test needs
     * it to deliver intents with newIntent.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        BackendStandIn.start(80);
        wifiManager.setWifiEnabled(true);
        // Three networks, in scan order: Office is secured with WPA2-PSK at -50 dBm, Cafe is open
        // ([ESS] only) at -70, and Home is secured at -60. The tests expect Office to ask for a
        // password and Cafe to connect directly.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:02", "[ESS]", -70, 2437),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60, 2462)));
    }

    @After
    public void tearDown() {
        // The controller is null only if a test failed before launching. Otherwise the activity is
        // walked through pause, stop and destroy so it does not outlive the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendStandIn.stop();
    }

    @Test
    public void asksForLocationThenListsNetworksAndSwitchesTabs() {
        // The phone joins before launch; because the broadcast is sticky, a receiver registered
        // after it was sent still receives it.
        joinWifi("Home");
        MainActivity activity = startWifiTab();
        // Nothing is granted yet, so launching alone must request the permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(LOCATION);
        // The shadow app already reports both permissions granted. The result is then delivered by
        // hand with both grants, so a later permission check agrees with the result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        // The connected network, Home, heads the list, followed by Office and Cafe in their scan
        // order.
        assertEquals(Arrays.asList("Home", "Office", "Cafe"), rows(activity));
        assertEquals("已连接至 Home", text(activity, R.id.tv_network_tips));

        // its speed-test and clean buttons switch tabs
        ViewPager pager = activity.findViewById(R.id.vp_main);
        // Drops any intent started earlier, so getNextStartedActivity returns the one from this
        // click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.cl_wifi_speed_test).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The WiFi tab is type 200, and the speed-test button asks for tab 201. Feeding that
        // intent back through newIntent moves the pager to page 1. The clean button's intent moves
        // it to page 2 the same way.
        assertEquals(201, next.getIntExtra("tab", 0));
        controller.newIntent(next);
        idle();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.cl_memory_clean).performClick();
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tapOnOpenNetworkConnectsAndDialogShowsSuccess() {
        joinWifi("Home");
        MainActivity activity = startWithPermission();
        tapRow(activity, "Cafe");

        // Robolectric's WifiManager joins the enabled network at once.
        ConnectWifiDialog dialog = (ConnectWifiDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cafe", dialogText(dialog, R.id.tv_wifi_tips));
        assertEquals("连接成功", dialogText(dialog, R.id.tv_wifi_status));
        // The network added for the tap is the first configured one. Its SSID carries the quotes
        // WifiConfiguration expects, and an open network gets key management NONE.
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", config.SSID);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // The tips and the list change only after the phone reports Cafe as connected. Cafe then
        // moves to the head, followed by Home, then Office.
        joinWifi("Cafe");
        idle();
        assertEquals("已连接至 Cafe", text(activity, R.id.tv_network_tips));
        assertEquals(Arrays.asList("Cafe", "Home", "Office"), rows(activity));
    }

    @Test
    public void lockedNetworkAsksPasswordThenConnectsWithIt() {
        MainActivity activity = startWithPermission();
        tapRow(activity, "Office");

        InputWifiPasswordDialog passwordDialog = (InputWifiPasswordDialog) ShadowDialog.getLatestDialog();
        assertEquals("连接Office", dialogText(passwordDialog, R.id.tv_wifi_name));
        // Confirming with an empty field only shows a toast and leaves the dialog open.
        passwordDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordDialog.isShowing());

        ((EditText) passwordDialog.findViewById(R.id.et_password)).setText("secret123");
        passwordDialog.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertFalse(passwordDialog.isShowing());
        ConnectWifiDialog dialog = (ConnectWifiDialog) ShadowDialog.getLatestDialog();
        assertEquals("连接成功", dialogText(dialog, R.id.tv_wifi_status));
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", config.SSID);
        // The password is stored with surrounding quotes, which is how WifiConfiguration holds a
        // WPA passphrase.
        assertEquals("\"secret123\"", config.preSharedKey);
    }

    @Test
    public void networkThePhoneCannotAddShowsFailure() {
        // Makes the shadow WifiManager fail addNetwork. The tap on the open Cafe network therefore
        // ends in the failure texts.
        shadowOf(wifiManager).setAddNetworkFailure();
        MainActivity activity = startWithPermission();
        tapRow(activity, "Cafe");

        ConnectWifiDialog dialog = (ConnectWifiDialog) ShadowDialog.getLatestDialog();
        assertEquals("连接失败", dialogText(dialog, R.id.tv_wifi_status));
        assertEquals("建议手动重启WiFi", dialogText(dialog, R.id.tv_wifi_tips));
    }

    @Test
    public void wifiOffShowsOpenButtonThatTurnsWifiOnAndLists() {
        wifiManager.setWifiEnabled(false);
        MainActivity activity = startWithPermission();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_open_wifi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_wifi_list).getVisibility());
        assertEquals("查看附近可用WiFi", text(activity, R.id.tv_wifi_status));

        activity.findViewById(R.id.fl_wifi_signal).performClick();
        assertTrue(wifiManager.isWifiEnabled());
        // The state broadcast is sent by hand here, and the list appears only after it has been
        // sent and idle() has run.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.ll_open_wifi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wifi_list).getVisibility());
        // With no network connected, the rows keep the scan order.
        assertEquals(Arrays.asList("Office", "Cafe", "Home"), rows(activity));
    }

    private MainActivity startWithPermission() {
        shadowOf(app).grantPermissions(LOCATION);
        return startWifiTab();
    }

    private MainActivity startWifiTab() {
        // setup() runs the activity through create, start, resume and visible. idle() then lets
        // work posted during startup finish before the test looks at the screen.
        Intent intent = new Intent(app, MainActivity.class).putExtra("isStoreCheckHide", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The phone joins ssid: the WifiManager and ConnectivityManager report it and the system's
     * (sticky) network-state broadcast goes out.
     */
    private void joinWifi(String ssid) {
        // Connection info, active network and broadcast are all set, so code that reads either
        // manager or listens for the broadcast sees the same ssid.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
    }

    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_wifi);
        // An exact width of 1080 pixels and an unspecified height lay out the rows as children,
        // whose order is the row order read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_wifi_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(MainActivity activity, String ssid) {
        RecyclerView list = activity.findViewById(R.id.rv_wifi);
        // Lays the list out again through rows() and taps the child at the ssid's position. An
        // ssid that is not listed gives index -1, getChildAt returns null and the tap throws.
        list.getChildAt(rows(activity).indexOf(ssid)).performClick();
        idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
