/*
 * Makes a cash envelope active on BackendStandIn, launches MainActivity's reward tabs, opens the
 * turntable from the third tab and presses draw. The board comes from turntable.json, and board()
 * fixes the winning cell by giving one prize weight 1 and every other prize weight 0. The draw
 * answer arrives off the main thread and the spin runs on the looper's clock. The tests therefore
 * move that clock with Waits.advance inside await, until the expected dialog appears or the server
 * has seen the draw requests.
 */
package com.garsatix.android.ui.widget.dialog;

import static com.garsatix.android.testing.RewardTabs.click;
import static com.garsatix.android.testing.RewardTabs.dialog;
import static com.garsatix.android.testing.RewardTabs.text;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.testing.RewardTabs;
import com.garsatix.android.testing.Waits;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.fragment.MineFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;
import unnamed.AppConfig;
import unnamed.ClickGuard;

/** The cash turntable (RedLotteryDialog) as the withdraw tab opens it for an active cash envelope. */
@RunWith(RobolectricTestRunner.class)
public class RedLotteryDialogTest {

    /**
     * The draw endpoint. failedDrawShowsNoResult calls it directly and then counts how often the
     * server received it.
     */
    private static final String DRAW = "/callshow-account/api/cashRedEnvelope/turntable/action";

    private ActivityController<MainActivity> controller;
    private View page;

    @Before
    public void activeCashEnvelope() {
        BackendStandIn.start(80);
        // Resets ClickGuard's static click time, so a click recorded by an earlier test does not
        // carry into this one.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", -1L);
        // the phone plays the turntable's music (a raw resource) for a second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.garsatix.android/" + R.raw.red_lottery),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The red-lottery switch, the cashRedEnvelopeNode rule and the click call together set up
        // the active envelope that openLottery then waits on.
        AppConfig.setRedLottery(true);
        BackendStandIn.setRule("cashRedEnvelopeNode", 0);
        RewardTabs.call("/callshow-account/api/cashRedEnvelope/click", null);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    /** Eight cells of which only the one named wins (weight 1). */
    private static JsonArray board(String winner) {
        JsonArray cells = new JsonArray();
        String[][] prizes = {{"1", "500金币", "500"}, {"2", "1元提现机会", "10000"}, {"1", "1000金币", "1000"},
                {"3", "5000金币", "5000"}, {"1", "800金币", "800"}, {"4", "5元提现机会", "50000"},
                {"1", "300金币", "300"}, {"3", "8000金币", "8000"}};
        for (String[] prize : prizes) {
            JsonObject cell = new JsonObject();
            cell.addProperty("type", Integer.parseInt(prize[0]));
            cell.addProperty("rewardName", prize[1]);
            cell.addProperty("point", Integer.parseInt(prize[2]));
            // A winner that matches no rewardName leaves every weight at 0. For example,
            // board("5000金币") gives weight 1 only to the fourth cell, worth 5000 points.
            cell.addProperty("weight", prize[1].equals(winner) ? 1 : 0);
            cells.add(cell);
        }
        return cells;
    }

    private RedLotteryDialog openLottery() {
        controller = RewardTabs.launch(RewardTabs.TABS);
        MineFragment mine = RewardTabs.select(controller.get(), 2);
        page = mine.getView();
        await(() -> text(page, R.id.btn_red_lottery).equals("抽取现金"));
        click(page, R.id.btn_red_lottery);
        RedLotteryDialog lottery = dialog(RedLotteryDialog.class);
        RecyclerView cells = lottery.findViewById(R.id.rcy_lottery);
        // Waits for nine children, one more than the eight cells that board() serves.
        await(() -> cells.getChildCount() == 9);
        return lottery;
    }

    private static void pressDraw(RedLotteryDialog lottery) {
        // Moves the looper 600 ms forward before the click on child 4, the fifth of the nine.
        Waits.advance(600);
        RecyclerView cells = lottery.findViewById(R.id.rcy_lottery);
        cells.getChildAt(4).performClick();
    }

    @Test
    public void drawSpinsToWonCoinsWhichTheWithdrawTabShows() {
        BackendStandIn.setData("turntable.json", board("5000金币"));
        RedLotteryDialog lottery = openLottery();
        assertTrue(text(lottery.getWindow().getDecorView(), R.id.tv_tips).contains("后失效"));

        pressDraw(lottery);
        // the answer comes on OkHttp's thread, and the spin then runs on the main looper's clock
        await(() -> {
            // Each poll moves the looper 500 ms forward, so the spin advances until the result
            // dialog shows.
            Waits.advance(500);
            return ShadowDialog.getLatestDialog() instanceof RedLotteryBigCashDialog;
        });
        RedLotteryBigCashDialog won = dialog(RedLotteryBigCashDialog.class);
        // The 5000-point cell shows here as 0.5 in cash, and afterwards as 0.50 on the tab.
        assertEquals("现金0.5元", text(won.getWindow().getDecorView(), R.id.tv_tips));

        click(won.getWindow().getDecorView(), R.id.btn_dialog_close);
        assertTrue(!lottery.isShowing());
        // back on the withdraw tab after a look at another one
        RewardTabs.select(controller.get(), 1);
        RewardTabs.select(controller.get(), 2);
        await(() -> text(page, R.id.tv_mine_gold).equals("0.50"));
        // After the draw, the tab hides its red-lottery view.
        assertEquals(View.GONE, page.findViewById(R.id.view_red_lottery).getVisibility());
    }

    @Test
    public void failedDrawShowsNoResult() {
        BackendStandIn.setData("turntable.json", board("1元提现机会"));
        RedLotteryDialog lottery = openLottery();
        // the envelope's one draw is taken meanwhile (e.g. on another phone)
        RewardTabs.call(DRAW, null);

        pressDraw(lottery);
        await(() -> BackendStandIn.received(DRAW).size() == 2);
        // Six seconds on the looper's clock give any result dialog time to appear. The lottery
        // must still be the latest dialog and still showing.
        Waits.advance(6000);
        assertSame(lottery, ShadowDialog.getLatestDialog());
        assertTrue(lottery.isShowing());
    }
}
