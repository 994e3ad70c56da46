/*
 * Robolectric tests of the withdraw tab (position 2 of MainActivity's normal tab set) against
 * BackendStandIn. Each test sets up coins, a WeChat binding, server rules or data, then opens the
 * tab with openWithdrawTab and picks an amount with choose. It then presses withdraw and follows
 * the confirmation, shortage, bind-screen or result dialogs while checking exchange requests and
 * the balance text. openWithdrawTab stores launched and main, and later steps such as
 * receiveResult and lifecycle calls rely on them. @After clears the WeChat auth answer and stops
 * BackendStandIn.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.RewardTabs.click;
import static com.garsatix.android.testing.RewardTabs.dialog;
import static com.garsatix.android.testing.RewardTabs.text;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.testing.RewardTabs;
import com.garsatix.android.testing.Waits;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.activity.WechatBindActivity;
import com.garsatix.android.ui.activity.WithdrawRecordActivity;
import com.garsatix.android.ui.activity.WithdrawRulesActivity;
import com.garsatix.android.ui.widget.dialog.AbanRewardDialog;
import com.garsatix.android.ui.widget.dialog.NewUserRewardTimmerDialog;
import com.garsatix.android.ui.widget.dialog.RedLotteryWithdrawResultDialog;
import com.garsatix.android.ui.widget.dialog.RewardDialog;
import com.google.gson.JsonArray;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.BackendStandIn;
import unnamed.AppConfig;

/** The withdraw tab (MineFragment, tab type 9) in MainActivity's normal tab set. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Request path whose recorded bodies show which option was exchanged, or that none was sent.
     */
    private static final String EXCHANGE = "/callshow-account/api/redEnvelope/exchange";

    /**
     * Kept so a test can drive the activity lifecycle, as the countdown test does by destroying
     * it.
     */
    private ActivityController<MainActivity> launched;
    private MainActivity main;

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        // Clears the auth answer some tests set, so it cannot leak into later tests.
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, null);
        BackendStandIn.stop();
    }

    /** Opens the withdraw tab once its options have arrived. */
    private View openWithdrawTab() {
        launched = RewardTabs.launch(RewardTabs.TABS);
        main = launched.get();
        // Position 2 is the withdraw tab in RewardTabs.TABS.
        MineFragment mine = RewardTabs.select(main, 2);
        View page = mine.getView();
        RecyclerView options = page.findViewById(R.id.rv_mine_cash);
        // choose reads laid-out rows, so opening waits until the adapter holds options. An empty
        // list would make this wait fail, which is why the empty-list test opens the tab itself.
        await(() -> options.getAdapter().getItemCount() > 0);
        return page;
    }

    /** The user has bound WeChat on this device, as the bind screen does. */
    private static void wechatBound() {
        // Binds uid "wx-user-1" through the server, the same way a successful bind screen would.
        RewardTabs.call("/callshow-account/api/user/bindWechat", Collections.singletonMap("uid", "wx-user-1"));
    }

    /**
     * Clicks the first laid-out row whose tv_amount equals amount exactly. Only attached children
     * are scanned, so an option scrolled out of view counts as missing and raises an
     * AssertionError.
     */
    private static void choose(View page, String amount) {
        RecyclerView options = page.findViewById(R.id.rv_mine_cash);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (text(row, R.id.tv_amount).equals(amount)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + amount);
    }

    @Test
    public void confirmedOptionIsExchangedAndBalanceDrops() {
        // 600000 coins display as 60.00 below, so 10000 coins make one displayed unit.
        RewardTabs.giveCoins(600000);
        wechatBound();
        View page = openWithdrawTab();
        await(() -> text(page, R.id.tv_mine_gold).equals("60.00"));
        assertEquals("600000金币", text(page, R.id.tv_exchange));
        // BackendStandIn offers six withdraw options by default.
        assertEquals(6, ((RecyclerView) page.findViewById(R.id.rv_mine_cash)).getAdapter().getItemCount());

        choose(page, "50");
        click(page, R.id.btn_withdraw);
        RewardDialog confirm = dialog(RewardDialog.class);
        // The 50 option costs 50 × 10000 = 500000 coins.
        assertEquals("需消耗500000金币", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        click(confirm.getWindow().getDecorView(), R.id.btn_dialog_confirm);

        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The option labelled 50 is sent as rewardDetailId 5.
        assertEquals("5", BackendStandIn.received(EXCHANGE).get(0).get("rewardDetailId").getAsString());
        // 600000 − 500000 = 100000 coins left, shown as 10.00.
        await(() -> text(page, R.id.tv_mine_gold).equals("10.00"));
    }

    @Test
    public void tooFewCoinsOpensAbanRewardDialog() {
        // No coins are given, so choosing 100 leads to the shortage dialog and no exchange request
        // is sent.
        View page = openWithdrawTab();
        choose(page, "100");
        click(page, R.id.btn_withdraw);
        AbanRewardDialog dialog = dialog(AbanRewardDialog.class);
        assertEquals("金币不足", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(BackendStandIn.received(EXCHANGE).isEmpty());
    }

    @Test
    public void refusedExchangeShowsServersReason() {
        RewardTabs.giveCoins(600000);
        wechatBound();
        // A daily quota of 0 makes BackendStandIn refuse the exchange, so the reason shown comes
        // from the server.
        BackendStandIn.setRule("withdrawDailyQuota", 0);
        View page = openWithdrawTab();
        choose(page, "50");
        click(page, R.id.btn_withdraw);
        click(dialog(RewardDialog.class).getWindow().getDecorView(), R.id.btn_dialog_confirm);

        RedLotteryWithdrawResultDialog result = dialog(RedLotteryWithdrawResultDialog.class);
        assertEquals("今日提现名额已满，明天再来吧", text(result.getWindow().getDecorView(), R.id.tv_content));
        // One request was sent and refused; the app did not retry it.
        assertEquals(1, BackendStandIn.received(EXCHANGE).size());
    }

    /** A million coins and WeChat on the phone, not bound; the withdraw tab with 50 chosen. */
    private View unboundWithFiftyChosen() {
        // No bindWechat call here, so the user starts unbound while the installed package makes
        // WeChat present on the phone.
        RewardTabs.giveCoins(1000000);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        View page = openWithdrawTab();
        choose(page, "50");
        return page;
    }

    @Test
    public void withoutWechatBindingWithdrawGoesThroughBindScreenFirst() {
        View page = unboundWithFiftyChosen();
        click(page, R.id.btn_withdraw);

        // Withdrawing while unbound starts the bind screen for a result instead of showing the
        // confirmation.
        Intent bind = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WechatBindActivity.class.getName(), bind.getComponent().getClassName());
        WechatBindActivity screen = Robolectric.buildActivity(WechatBindActivity.class, bind).setup().get();
        // a profile without its uid: the server refuses the bind
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, Collections.singletonMap("name", "微信用户"));
        click(screen.getWindow().getDecorView(), R.id.btn_login);
        await(() -> "微信绑定失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed bind the screen stays open so the user can try again.
        assertFalse(screen.isFinishing());

        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-user-1"));
        click(screen.getWindow().getDecorView(), R.id.btn_login);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivers the bind screen's result to main by hand, since the two activities were built
        // separately.
        shadowOf(main).receiveResult(bind, Activity.RESULT_OK, null);
        RewardDialog confirm = dialog(RewardDialog.class);
        assertEquals("需消耗500000金币", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        click(confirm.getWindow().getDecorView(), R.id.btn_dialog_confirm);
        // 1000000 − 500000 = 500000 coins left, shown as 50.00.
        await(() -> text(page, R.id.tv_mine_gold).equals("50.00"));

        // the server keeps the binding: the next withdraw asks straight away
        choose(page, "50");
        click(page, R.id.btn_withdraw);
        // A new confirmation dialog, compared by identity, with no bind screen started this time.
        assertTrue(dialog(RewardDialog.class) != confirm);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void newUserRewardTappedBeforeBindingIsTheOneWithdrawnAfter() {
        View page = unboundWithFiftyChosen();
        // Tapping the new-user reward while unbound also routes through the bind screen first.
        click(page, R.id.view_new_user_reward);

        Intent bind = shadowOf(main).getNextStartedActivityForResult().intent;
        WechatBindActivity screen = Robolectric.buildActivity(WechatBindActivity.class, bind).setup().get();
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-user-1"));
        click(screen.getWindow().getDecorView(), R.id.btn_login);
        await(screen::isFinishing);
        shadowOf(main).receiveResult(bind, Activity.RESULT_OK, null);
        RewardDialog confirm = dialog(RewardDialog.class);
        // After binding, the pending choice is the new-user reward, costing 3000 coins rather than
        // the 50 option's 500000.
        assertEquals("需消耗3000金币", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        click(confirm.getWindow().getDecorView(), R.id.btn_dialog_confirm);
        await(() -> !BackendStandIn.received(EXCHANGE).isEmpty());
        // The new-user reward is exchanged as rewardDetailId 1, not option 5.
        assertEquals("1", BackendStandIn.received(EXCHANGE).get(0).get("rewardDetailId").getAsString());
    }

    @Test
    public void chosenOptionShowsTheServersNewCountsWhenTheListComesAgain() {
        // Turns on the withdraw-state line, which shows the remaining sign-in days for the chosen
        // option.
        AppConfig.setWithdrawShow(true);
        View page = openWithdrawTab();
        choose(page, "10");
        assertTrue(text(page, R.id.withdraw_state_text).endsWith("你今日还未签到，还需要签到10天"));

        RewardTabs.call("/callshow-account/api/checkin", null);
        // Switching to another tab and back makes the tab fetch its list again, which carries the
        // new sign-in counts.
        RewardTabs.select(main, 1);
        RewardTabs.select(main, 2);
        // One check-in lowers the days still needed from 10 to 9, and the chosen option keeps
        // showing the new figures.
        await(() -> text(page, R.id.withdraw_state_text).endsWith("你今日已签到，还需要签到9天"));
        assertTrue(text(page, R.id.withdraw_state_text).endsWith("你今日已签到，还需要签到9天"));
    }

    @Test
    public void recordAndRulesOpenTheirScreens() {
        View page = openWithdrawTab();
        click(page, R.id.btn_withdraw_record);
        assertEquals(WithdrawRecordActivity.class.getName(), RewardTabs.nextStarted(main).getComponent().getClassName());
        click(page, R.id.btn_withdraw_rule);
        assertEquals(WithdrawRulesActivity.class.getName(), RewardTabs.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void newUserOptionInTrialShowsCountdown() {
        AppConfig.setNewUser(true);
        // Two hours in milliseconds. Once the countdown ticks it reads 01:59.
        AppConfig.setNewUserRewardCountdown(2 * 3600_000L);
        View page = openWithdrawTab();
        click(page, R.id.view_new_user_reward);
        NewUserRewardTimmerDialog timer = dialog(NewUserRewardTimmerDialog.class);
        await(() -> text(timer.getWindow().getDecorView(), R.id.tv_timmer_hours).equals("01"));
        assertEquals("59", text(timer.getWindow().getDecorView(), R.id.tv_timmer_minutes));

        // the screen closes while the dialog shows: its countdown stops
        launched.pause().stop().destroy();
        // Captures the seconds digit after destroy so it can be compared after the clock moves
        // 3000 ms; an unchanged digit means the countdown stopped.
        String seconds = text(timer.getWindow().getDecorView(), R.id.tv_timmer_seconds);
        Waits.advance(3000);
        assertEquals(seconds, text(timer.getWindow().getDecorView(), R.id.tv_timmer_seconds));
    }

    @Test
    public void activeCashEnvelopeShowsItsCountdownAndSongProgress() {
        AppConfig.setRedLottery(true);
        // Node 0 means the envelope needs no more songs, hence "还差0首歌曲" below.
        BackendStandIn.setRule("cashRedEnvelopeNode", 0);
        // Clicking the cash envelope activates it before the tab opens, so its panel and countdown
        // show.
        RewardTabs.call("/callshow-account/api/cashRedEnvelope/click", null);
        View page = openWithdrawTab();
        await(() -> page.findViewById(R.id.view_red_lottery).getVisibility() == View.VISIBLE);
        assertEquals("抽取现金", text(page, R.id.btn_red_lottery));
        // The countdown starts just under a day, so its hour field reads 23.
        await(() -> text(page, R.id.tv_time_hour).equals("23"));
        assertEquals("距离下次提现，还差0首歌曲", text(page, R.id.tv_song_progress));
    }

    @Test
    public void emptyOptionListLeavesNothingToWithdraw() {
        BackendStandIn.setData("withdraw_options.json", new JsonArray());
        // openWithdrawTab would wait for a non-empty list, so the tab is opened directly here.
        main = RewardTabs.launch(RewardTabs.TABS).get();
        View page = RewardTabs.<MineFragment>select(main, 2).getView();
        // Waits until the option list was requested, then settles so the empty reply has been
        // applied.
        await(() -> !BackendStandIn.received("/callshow-account/api/redEnvelope/rewardList").isEmpty());
        RewardTabs.settle();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_mine_cash)).getAdapter().getItemCount());

        click(page, R.id.btn_withdraw);
        // With no option chosen, withdraw shows no dialog at all and sends no exchange.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(BackendStandIn.received(EXCHANGE).isEmpty());
    }
}
