/*
 * Robolectric tests for MainActivity's launch options, back handling, tab layouts, update dialog
 * and push messages. main() builds the activity from an intent carrying isStoreCheckHide plus any
 * extras, then lets one second pass so startup requests to the BackendStandIn server can be
 * answered. A back press is sent as a down and up key pair. The update test points the server at a
 * copied data directory through the standin.data system property, and stopStandIn clears that
 * property so later tests see the default data.
 */
package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.testing.RewardTabs;
import com.garsatix.android.ui.widget.dialog.CheckUpdateDialog;
import com.garsatix.android.ui.widget.dialog.ExitSceneSdkDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
        // Clearing the property makes the next test's server start on the default data directory.
        System.clearProperty("standin.data");
    }

    private static MainActivity main(boolean storeCheckHide, Intent extras) {
        // putExtras copies every extra of the given intent, and isStoreCheckHide is put
        // afterwards, so it wins over a same-named key in extras.
        Intent intent = new Intent().putExtras(extras).putExtra("isStoreCheckHide", storeCheckHide);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The condition is never true, so this waits the full second.
        await(() -> false, 1000);
        return main;
    }

    private static void back(MainActivity main) {
        // Both halves of the key press are sent because the activity may act on either the down or
        // the up event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void storeCheckSetExitsOnTwoBackPresses() {
        MainActivity main = main(true, new Intent());
        back(main);
        // The first back only toasts the app name and keeps the activity; the second one finishes
        // it.
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchNamingATabOpensOnIt() {
        // With the extra tab set to 202, the activity must open with position 2 selected.
        MainActivity main = main(true, new Intent().putExtra("tab", 202));
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tl_main_tab)).getSelectedTabPosition());
    }

    @Test
    public void webTabStoredWithoutItsRedirectStillStarts() {
        // The second tab object has redirectType 1 but no redirectUrl field; both tabs must still
        // be built.
        MainActivity main = RewardTabs.launch("[" + RewardTabs.tab("2", "抽现金", 14, "[]")
                + ",{\"id\":\"7\",\"tabName\":\"活动\",\"redirectType\":1,\"tabType\":\"1\"}]").get();
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tl_main_tab)).getTabCount());
    }

    @Test
    public void normalSetBackOpensExitDialogWhoseButtonsGoWhereTheySay() {
        MainActivity main = main(false, new Intent());
        TabLayout tabs = main.findViewById(R.id.tl_main_tab);

        back(main);
        Dialog exit = ShadowDialog.getLatestDialog();
        // A back press in the normal set opens ExitSceneSdkDialog instead of the toast, and its
        // confirm label and target depend on which tabs have been seen.
        assertTrue(exit instanceof ExitSceneSdkDialog);
        TextView confirm = exit.findViewById(R.id.btn_dialog_confirm);
        assertEquals("立即领取", confirm.getText().toString());
        confirm.performClick();
        // The first confirm selects position 3.
        assertEquals(3, tabs.getSelectedTabPosition());

        // with the withdraw and wheel tabs seen, the dialog offers the guess-song tab
        tabs.getTabAt(1).select();
        back(main);
        confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm);
        // After tab 1 has also been selected, the label changes and confirm selects position 0.
        assertEquals("去猜歌", confirm.getText().toString());
        confirm.performClick();
        assertEquals(0, tabs.getSelectedTabPosition());

        back(main);
        // Cancel on the exit dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdateDialog() throws IOException {
        // Regular files from stubs/server/data are copied into a temp directory, skipping
        // subdirectories, so update.json can be overwritten there without touching the shared
        // data.
        Path data = Files.createTempDirectory("standin-data");
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    Files.copy(file, data.resolve(file.getFileName()));
                }
            }
        }
        // Files.write with no options truncates the copied update.json and writes an answer with
        // updateFlag true and versionName 2.0.0.
        Files.write(data.resolve("update.json"), ("{\"updateFlag\": true, \"config\": {\"versionName\": \"2.0.0\","
                + " \"description\": \"新功能\", \"downUrl\": \"http://h5.example/download/app.apk\", \"forceUpdate\": 0}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", data.toString());
        // The server was already started before the test; start is called again here with
        // standin.data pointing at the copied directory.
        BackendStandIn.start(80);

        main(false, new Intent());
        // The update dialog appears only after the answer comes back, and other dialogs may be
        // newer, so the test searches the shown dialogs for it.
        await(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.tv_version_name)).getText().toString().contains("2.0.0"));
        assertEquals("新功能", ((TextView) update.findViewById(R.id.tv_version_desc)).getText().toString());
    }

    private static Dialog updateDialog() {
        // Returns the first shown CheckUpdateDialog, or null when none has been shown yet.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CheckUpdateDialog).findFirst().orElse(null);
    }

    @Test
    public void pushMessageOpensItsWebPageAndSendsFeedback() {
        // A push with redirectType 1 and a redirectUrl, handed to the activity as the pushMsg
        // extra.
        PushMessageInfo push = new Gson().fromJson("{\"redirectType\": 1, \"redirectUrl\": \"http://h5.example/news\","
                + " \"taskId\": \"task-7\", \"messageId\": \"msg-9\", \"title\": \"t\", \"content\": \"c\"}", PushMessageInfo.class);
        MainActivity main = main(true, new Intent().putExtra("pushMsg", push));

        Intent web = shadowOf(main).getNextStartedActivity();
        while (web != null && web.getComponent() == null) { // the WiFi tab's permission request
            web = shadowOf(main).getNextStartedActivity();
        }
        // The first started intent that names a component must be WebViewActivity with the push
        // URL as its url extra.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/news", web.getStringExtra("url"));
        // The PushManager log must carry feedback code 90011 together with the push's task and
        // message ids.
        assertTrue(ShadowLog.getLogsForTag("PushManager").stream()
                .anyMatch(log -> log.msg.equals("feedback 90011 for task task-7, message msg-9")));
    }
}
