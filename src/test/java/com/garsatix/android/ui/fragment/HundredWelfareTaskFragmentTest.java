/*
 * Robolectric tests that open the task tab in MainActivity and check its rows, claims and tab
 * badge against BackendStandIn. BackendStandIn is started before each test and stopped after it.
 * Each test first sets up server state with RewardTabs.call or BackendStandIn.setData, then calls
 * openTaskTab, which also stores main. It then finds rows with row/find and asserts on their
 * texts, on the requests BackendStandIn recorded and on badge(). badge() reads main, so it works
 * only after openTaskTab has run.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.RewardTabs.dialog;
import static com.garsatix.android.testing.RewardTabs.text;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.testing.RewardTabs;
import com.garsatix.android.testing.Waits;
import com.garsatix.android.ui.activity.HundredWelfareTaskActivity;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.widget.dialog.CommonCoinDialog;
import com.garsatix.android.ui.widget.dialog.HundredWelfareTaskDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.BackendStandIn;

/** The task tab (HundredWelfareTaskFragment, tab type 15) in MainActivity's normal tab set, on a tall phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HundredWelfareTaskFragmentTest {

    /**
     * Request paths whose recorded bodies the tests read back through BackendStandIn.received.
     */
    private static final String RECEIVE = "/callshow-account/api/hundred_yuan/welfare/receive";
    private static final String DOUBLE = "/callshow-account/api/video/point/randomDouble";
    private static final String DRAW = "/callshow-account/api/hundred_yuan/welfare/lotteryDraw";

    /**
     * Set only by openTaskTab; badge() and the dialog test both dereference it.
     */
    private MainActivity main;

    @Before
    public void startStandIn() {
        // Runs before any activity is launched, so the tab's first list request is answered.
        BackendStandIn.start(80);
        // the phone plays the coin sound (a raw resource)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.garsatix.android/" + R.raw.common_coin),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    /**
     * Launches the normal tab set, selects position 1 (the task tab) and returns that fragment's
     * root view; badge() reads the same position 1.
     */
    private View openTaskTab() {
        main = RewardTabs.launch(RewardTabs.TABS).get();
        return RewardTabs.select(main, 1).getView();
    }

    /** The task row showing title, once it is shown. */
    private static View row(View root, String title) {
        // A one-element array lets the polling lambda hand back the found row, since a lambda can
        // only capture effectively final locals.
        View[] found = new View[1];
        // The list loads asynchronously, so this keeps retrying find until it returns a row,
        // instead of searching once.
        await(() -> (found[0] = find(root, title)) != null);
        return found[0];
    }

    /**
     * Depth-first search that returns the item root of the first list row whose tv_title text
     * starts with title. The item root is the title's grandparent, accepted only when its parent
     * is a RecyclerView. Matching by prefix lets "开启红包3次" find "开启红包3次（0/3）", and an empty title
     * matches any row. Returns null if no row qualifies.
     */
    private static View find(View view, String title) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(title)
                && view.getId() == R.id.tv_title && view.getParent().getParent() instanceof View
                && ((View) view.getParent().getParent()).getParent() instanceof RecyclerView) {
            return (View) view.getParent().getParent();
        }
        // Children are searched in order and the first hit wins, so with duplicate titles the
        // earlier row is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), title);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Returns the red-point text on tab 1, or null when the point is not VISIBLE. A hidden badge
     * is therefore null, not an empty string.
     */
    private String badge() {
        TabLayout tabs = main.findViewById(R.id.tl_main_tab);
        TextView count = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_red_point);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    @Test
    public void listsDailyTasksAndAchievementsAndCountsFinishedOnTheTabBadge() {
        // Checking in first finishes the sign-in task, the one finished task that the awaited
        // badge "1" counts.
        RewardTabs.call("/callshow-account/api/checkin", null);
        View page = openTaskTab();
        View daily = row(page, "开启红包3次");
        assertEquals("开启红包3次（0/3）", text(daily, R.id.tv_title));
        assertEquals("x300", text(daily, R.id.tv_point));
        assertEquals("去领取", text(daily, R.id.tv_state));
        assertEquals("立即领取", text(row(page, "每日签到"), R.id.tv_state));
        assertEquals("去提现", text(row(page, "完成1次提现"), R.id.tv_state));
        // Polled because the badge can update after the rows are already on screen.
        await(() -> "1".equals(badge()));
    }

    @Test
    public void finishedTaskPaysItsCoinsAndVideoDoublesThem() {
        // Recording one draw finishes the draw task before the tab opens, so its row starts as
        // claimable.
        RewardTabs.call(DRAW, null);
        View page = openTaskTab();
        View task = row(page, "抽现金1次");
        assertEquals("立即领取", text(task, R.id.tv_state));
        task.performClick();

        CommonCoinDialog reward = dialog(CommonCoinDialog.class);
        // The claim request identifies the task by its id, 104 for this row.
        assertEquals(104, BackendStandIn.received(RECEIVE).get(0).get("id").getAsInt());
        assertEquals("300", text(reward.getWindow().getDecorView(), R.id.tv_coin));
        assertEquals("看视频10倍领取", text(reward.getWindow().getDecorView(), R.id.btn_confrim));
        reward.findViewById(R.id.btn_dialog_confirm).performClick();

        // Clicking the video button must send a doubling request of type 25 before the second coin
        // dialog appears.
        await(() -> !BackendStandIn.received(DOUBLE).isEmpty());
        assertEquals(25, BackendStandIn.received(DOUBLE).get(0).get("type").getAsInt());
        // Compares by identity: the doubled result arrives as a new CommonCoinDialog, not as an
        // update to the first one.
        await(() -> ((CommonCoinDialog) dialog(CommonCoinDialog.class)) != reward);
        CommonCoinDialog doubled = dialog(CommonCoinDialog.class);
        // 300 coins times the tenfold video bonus gives 3000.
        assertEquals("3000", text(doubled.getWindow().getDecorView(), R.id.tv_coin));
        assertEquals("看视频辛苦啦！共获得", text(doubled.getWindow().getDecorView(), R.id.tv_title));
        await(() -> "已领取".equals(text(row(page, "抽现金1次"), R.id.tv_state)));
        // 3000 coins show as 0.30元, the same rate as MineFragmentTest's 600000 coins showing as
        // 60.00.
        assertEquals("0.30元", text(page, R.id.tv_money));
    }

    @Test
    public void drawTaskSwitchesToTheWheelTabAndCountsTheDraw() {
        View page = openTaskTab();
        View task = row(page, "抽现金1次");
        // Without a recorded draw the row offers to go and draw instead of claiming.
        assertEquals("去抽奖", text(task, R.id.tv_state));
        task.performClick();
        // Lets the posted tab switch run before the selected position is checked.
        Waits.idle();
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tl_main_tab)).getSelectedTabPosition());
        // Exactly one draw is expected. After it the row becomes claimable and the badge counts
        // it.
        await(() -> BackendStandIn.received(DRAW).size() == 1);
        await(() -> "立即领取".equals(text(row(page, "抽现金1次"), R.id.tv_state)));
        await(() -> "1".equals(badge()));
    }

    @Test
    public void emptyTaskListShowsNoRows() {
        JsonObject none = new JsonObject();
        none.add("daily", new JsonArray());
        none.add("achievements", new JsonArray());
        BackendStandIn.setData("tasks.json", none);
        View page = openTaskTab();
        // Waits for at least two list fetches, so the checks below run after the later reply too,
        // not between the two.
        await(() -> BackendStandIn.received("/callshow-account/api/hundred_yuan/welfare/list").size() >= 2);
        RewardTabs.settle();
        // An empty title matches every row, so null proves that no row was rendered at all.
        assertNull(find(page, ""));
        assertNull(badge());
    }

    @Test
    public void taskScreenAndDialogShowTheSameLists() {
        RewardTabs.call("/callshow-account/api/checkin", null);
        View page = openTaskTab();
        // Waits until the tab's list has loaded before opening the other two views.
        row(page, "每日签到");

        HundredWelfareTaskActivity screen = Robolectric.buildActivity(HundredWelfareTaskActivity.class).setup().get();
        assertEquals("立即领取", text(row(screen.getWindow().getDecorView(), "每日签到"), R.id.tv_state));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The count on the screen's first tab matches the one claimable task.
        assertEquals("1", text(tabs.getTabAt(0).getCustomView(), R.id.tv_num));

        HundredWelfareTaskDialog.show(main);
        Waits.idle();
        // Looked up by the tag the dialog is expected to be shown under; the assertNotNull below
        // fails if show used another tag.
        HundredWelfareTaskDialog dialog = (HundredWelfareTaskDialog) main.getSupportFragmentManager().findFragmentByTag("HundredWelfareTaskDialog");
        assertNotNull(dialog);
        assertEquals("立即领取", text(row(dialog.getDialog().getWindow().getDecorView(), "每日签到"), R.id.tv_state));
    }
}
