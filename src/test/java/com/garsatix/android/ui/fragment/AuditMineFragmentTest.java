package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.ui.activity.FeedbackActivity;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.activity.PrivacyPolicyActivity;
import com.garsatix.android.ui.activity.ServiceListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/**
 * The Mine tab (type 203) of MainActivity's store-check tab set.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditMineFragmentTest {

    /**
     * Null until the test builds the activity; tearDown destroys the activity only when this field
     * is set.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        BackendStandIn.start(80);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendStandIn.stop();
    }

    @Test
    public void showsVersionAndOpensFeedbackPrivacyPolicyAndProtocol() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isStoreCheckHide", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tl_main_tab);
        tabs.getTabAt(3).select();
        idle();

        // The version line is expected to read "版本 1.0.0".
        assertEquals("版本 1.0.0", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());

        activity.findViewById(R.id.tv_version).performClick();
        idle(); // ButterKnife's click debounce lets the next tap through once the looper has run
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // (the WiFi tab has asked for the location permission meanwhile)
        shadowOf(activity).clearNextStartedActivities();
        // The started-activity queue was just cleared, so each getNextStartedActivity call below
        // returns the screen started by the click just before it.
        activity.findViewById(R.id.tv_feedback).performClick();
        idle();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        idle();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_user_protocol).performClick();
        // No looper run follows this last click, because no further tap has to get past the
        // debounce.
        assertEquals(ServiceListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
