/*
 * Robolectric tests for the launch flow from the start screen to MainActivity, judged by the tab
 * titles that end up on screen. Launcher.start begins the launch and Launcher.awaitMain waits
 * until MainActivity exists. Which tab set appears depends on the server's answer about the
 * channel; the second test changes that answer with setRule.
 */
package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.testing.Launcher;
import com.garsatix.android.ui.widget.dialog.PrivacyAgreementDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void allowedChannelAsksPrivacyOnFirstLaunchThenShowsStoreCheckTabs() {
        ActivityController<Activity> start = Launcher.start();
        // on the first launch the device registration goes out after 1 s
        advance(1000);
        // The privacy dialog appears only after the registration answer, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyAgreementDialog);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Cancel keeps the dialog showing and toasts a request for consent; only confirm dismisses
        // it and lets the launch go on.
        privacy.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请您同意授权"));
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(privacy.isShowing());

        MainActivity main = Launcher.awaitMain(start);
        // With the channel allowed, the store-check tab set is shown.
        assertEquals(List.of("WiFi", "测网速", "内存清理", "我的"), tabTitles(main));
    }

    @Test
    public void channelTheServerDoesNotAllowShowsTheNormalTabs() {
        // setRule changes the server's answer for originalChannel, and with that answer the normal
        // tab set is expected.
        BackendStandIn.setRule("originalChannel", 2000);
        MainActivity main = Launcher.awaitMain(Launcher.start());
        assertEquals(List.of("猜歌", "抽现金", "任务", "提现"), tabTitles(main));
    }

    /**
     * Each title is read from the TextView inside the tab's custom view, in tab order.
     */
    private static List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tl_main_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.view_main_tab_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }
}
