/*
 * Drives MainActivity under Robolectric to check that tapping the draw-cash task row moves the
 * main tab bar to the wheel tab and leads to one more task-list request. The test selects the task
 * tab, waits for the row to be laid out, and notes how many task-list bodies BackendStandIn has
 * recorded. It then clicks the row and compares the tab position and the request counts. Two
 * helpers find views by their visible text: tabIndex walks the tab bar's custom views, and findRow
 * searches the decor view tree depth-first for a RecyclerView row.
 */
package com.garsatix.android;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendStandIn;

/** One bus: an event posted by one part of the app reaches the subscriber in another. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp") // a screen tall enough to show all of the day's tasks
public class TaskEventsTest {

    /**
     * Request paths whose recorded bodies the test counts: the task list should be fetched once
     * more after the draw, and the lottery draw should be called exactly once.
     */
    private static final String TASK_LIST = "/callshow-account/api/hundred_yuan/welfare/list";
    private static final String LOTTERY = "/callshow-account/api/hundred_yuan/welfare/lotteryDraw";

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    /**
     * The draw-cash task (TabHundredWelfareTaskChildFragment) posts TaskEvent 51 "抽现金", which
     * MainActivity's EventMessage subscriber turns into its wheel tab; the draw's answer posts 46,
     * on which HundredWelfareTaskFragment reloads its tasks.
     */
    @Test
    public void drawCashTaskSwitchesMainToTheWheelTabAndReloadsTheTasks() {
        // setup() takes the activity through create, start and resume, so its tab bar and
        // fragments exist before the lookups below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isStoreCheckHide", false)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_main_tab);
        tabs.getTabAt(tabIndex(tabs, "任务")).select();
        await(() -> findRow(main.getWindow().getDecorView(), "抽现金1次") != null);
        // The baseline is taken only after the row has appeared, so the later comparison counts
        // just the reload the click causes and not the initial load.
        int listRequests = BackendStandIn.received(TASK_LIST).size();

        findRow(main.getWindow().getDecorView(), "抽现金1次").performClick();

        // The tab is checked straight after the click with no wait, so the switch has to be
        // finished by the time performClick returns.
        assertEquals(tabIndex(tabs, "抽现金"), tabs.getSelectedTabPosition());
        // The test first waits for the count to rise, then requires it to be exactly one higher,
        // so a duplicate reload also fails.
        await(() -> BackendStandIn.received(TASK_LIST).size() > listRequests);
        assertEquals(1, BackendStandIn.received(LOTTERY).size());
        assertEquals(listRequests + 1, BackendStandIn.received(TASK_LIST).size());
    }

    /**
     * Titles must match exactly through contentEquals on each tab's custom title view. A tab
     * without a custom view throws NullPointerException here, and no match fails the test with an
     * AssertionError.
     */
    private static int tabIndex(TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.view_main_tab_title);
            if (title.contentEquals(name.getText())) {
                return i;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The list row (a RecyclerView's child) whose title starts with title. */
    private static View findRow(View view, String title) {
        // Only children currently attached to a RecyclerView are checked as rows, so a row that is
        // not laid out is missed and null comes back. That is why the test asks for a tall screen.
        // Other ViewGroups are searched depth-first, and the first match wins.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView name = row.findViewById(R.id.tv_title);
                if (name != null && name.getText().toString().startsWith(title)) {
                    return row;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
