/*
 * Robolectric tests for AuditSettingActivity's setting rows: the version row's update check
 * against the server that BackendStandIn starts on port 80, the rows that open other screens, and
 * the sign reminder switch that writes to the calendar after a permission request. Each test
 * builds the activity with setup(), and the update request goes out once it is built, so tests
 * wait with await before asserting on the row text. The CalendarProvider registered before each
 * test answers the reminder's calendar queries and inserts. grantCalendar plays the system's reply
 * to the last permission request.
 */
package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.SettingItemSwitchView;
import com.garsatix.android.ui.widget.dialog.CheckUpdateDialog;
import com.garsatix.android.ui.widget.dialog.RingRemindRetainDialog;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendStandIn;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AuditSettingActivityTest {

    private static final String UPDATE = "/callshow-account/api/sys/app/update";

    /**
     * Registering CalendarProvider under CalendarContract.AUTHORITY sends the reminder's calendar
     * queries, inserts and deletes to the provider class at the end of this file.
     */
    @Before
    public void startStandInOnAPhoneWithACalendar() {
        BackendStandIn.start(80);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    private static SettingItemSwitchView row(AuditSettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * getContent is turned into a String so it can be compared with assertEquals and startsWith.
     */
    private static String content(SettingItemSwitchView row) {
        return row.getContent().toString();
    }

    @Test
    public void newerVersionOpensUpdateDialogWhoseConfirmDownloadsTheApk() {
        // update.json is replaced with an answer whose updateFlag is true and versionName is
        // 2.0.0, so the row should read the found-version prefix followed by 2.0.0.
        BackendStandIn.setData("update.json", JsonParser.parseString("{\"updateFlag\": true, \"config\": {"
                + "\"versionName\": \"2.0.0\", \"description\": \"更快的测速\","
                + " \"downUrl\": \"http://h5.example/download/app.apk\", \"forceUpdate\": 0}}"));
        AuditSettingActivity activity = Robolectric.buildActivity(AuditSettingActivity.class).setup().get();
        SettingItemSwitchView version = row(activity, R.id.item_version);
        // The update answer arrives asynchronously, so the test first waits for the prefix to
        // appear and only then checks the exact text.
        await(() -> content(version).startsWith("发现新版本"));
        assertEquals("发现新版本2.0.0", content(version));

        version.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckUpdateDialog);
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("更快的测速", ((TextView) dialog.findViewById(R.id.tv_version_desc)).getText().toString());
        // Confirm must start a download of downUrl and close the dialog.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The inner shadowOf gives the ShadowDownloadManager, getRequest(0) the first queued
        // request, and the outer shadowOf exposes that request's URI.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("http://h5.example/download/app.apk", request.getUri().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNewerVersionToastsUpToDate() {
        // No setData here, so the server answers with its default update.json, and the test
        // expects the current-version text.
        AuditSettingActivity activity = Robolectric.buildActivity(AuditSettingActivity.class).setup().get();
        // the check was asked and its answer had time to come back
        await(() -> !BackendStandIn.received(UPDATE).isEmpty());
        // A condition that is never true makes await simply let 2000 ms pass, giving the answer
        // time to reach the row before the text is read.
        await(() -> false, 2000);
        SettingItemSwitchView version = row(activity, R.id.item_version);
        assertTrue(content(version).startsWith("当前版本"));

        version.performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // getLatestDialog may return null here; instanceof on null is false, so the check holds
        // whether no dialog or another dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
    }

    @Test
    public void rowsOpenPrivacyProtocolFeedbackAndTestSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set before the activity is built, so the activity sees a debuggable app when
        // it sets up its rows; the loop requires the test-setting row to be visible.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AuditSettingActivity activity = Robolectric.buildActivity(AuditSettingActivity.class).setup().get();
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        // getNextStartedActivity takes one intent off the queue per click, so each click is
        // checked against its own intent.
        int[] rows = {R.id.item_privacy_policy, R.id.item_user_protocol, R.id.item_feedback, R.id.item_test_setting};
        Class<?>[] screens = {PrivacyPolicyActivity.class, ServiceListActivity.class, FeedbackActivity.class,
                TestSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = activity.findViewById(rows[i]);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void signReminderSwitchAsksCalendarPermissionThenAddsTheReminder() {
        // The calendar flag is set before building, and with it the reminder row must be visible
        // and start unchecked.
        AppConfig.setCalendarAwoke(true);
        AuditSettingActivity activity = Robolectric.buildActivity(AuditSettingActivity.class).setup().get();
        SettingItemSwitchView remind = row(activity, R.id.item_sign_remind);
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertFalse(remind.isChecked());

        remind.performClick();
        // The permission request may be issued after the click returns, so the test waits until
        // the shadow records it.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_CALENDAR));
        // Once granted, the switch must be checked and an insert into CalendarContract.Events must
        // exist whose title ends with the reminder suffix.
        grantCalendar(activity, true);

        assertTrue(remind.isChecked());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertTrue(resolver.getInsertStatements().stream().anyMatch(insert ->
                insert.getUri().equals(CalendarContract.Events.CONTENT_URI)
                        && insert.getContentValues().getAsString(CalendarContract.Events.TITLE).endsWith("签到提醒")));
    }

    @Test
    public void deniedCalendarPermissionTurnsTheSwitchOffAgain() {
        AppConfig.setCalendarAwoke(true);
        AuditSettingActivity activity = Robolectric.buildActivity(AuditSettingActivity.class).setup().get();
        SettingItemSwitchView remind = row(activity, R.id.item_sign_remind);

        remind.performClick();
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // After a denial the switch falls back to off, and no insert statement may have been
        // recorded at all.
        grantCalendar(activity, false);

        assertFalse(remind.isChecked());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void turningTheReminderOffAsksFirstAndKeepOrRefuse() {
        AppConfig.setCalendarAwoke(true);
        // The calendar permissions are granted before the activity is built, so the first click
        // turns the reminder on without a request, and isChecked is true at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AuditSettingActivity activity = Robolectric.buildActivity(AuditSettingActivity.class).setup().get();
        SettingItemSwitchView remind = row(activity, R.id.item_sign_remind);
        remind.performClick();
        assertTrue(remind.isChecked());

        // off: the retain dialog; keep leaves it on
        remind.performClick();
        // Turning the switch off opens RingRemindRetainDialog, and its confirm button keeps the
        // reminder on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RingRemindRetainDialog);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(remind.isChecked());

        // off again, refuse: the reminder leaves the calendar
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Earlier steps may already have recorded deletes, so the count is taken here and the
        // later wait compares against it.
        int deletes = resolver.getDeleteStatements().size();
        remind.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        // The calendar delete happens asynchronously, so the test waits for a new delete statement
        // before checking the switch.
        await(() -> resolver.getDeleteStatements().size() > deletes);
        assertFalse(remind.isChecked());
        assertFalse(dialog.isShowing());
    }

    /** The phone's calendar provider: takes inserts, knows no calendar yet. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Ids handed out by insert; it starts at 0, so the first insert returns id 1.
         */
        private long nextId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // An empty cursor with the requested columns tells the activity that no matching
            // calendar row exists.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any query parameters are removed and the next id is appended, so the first insert on
            // the events URI returns that URI ending in /1.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), ++nextId);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * All requested permissions are answered the same way. On a grant, the shadow application is
     * also granted them, so later permission checks agree with the result. The result is delivered
     * with the original request code, and idle() runs posted work before the caller asserts.
     */
    private static void grantCalendar(AuditSettingActivity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }
}
