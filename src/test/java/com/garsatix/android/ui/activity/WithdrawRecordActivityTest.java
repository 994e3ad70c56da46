package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.RewardTabs.text;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.testing.RewardTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

import server.BackendStandIn;

/** The withdraw record and withdraw rules screens the withdraw tab opens. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordActivityTest {

    /**
     * Path of the record list request, used both to wait for the request and to count how often
     * the screen sent it.
     */
    private static final String RECORDS = "/callshow-account/api/redEnvelope/exchangeRecordList";

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void listsExchangesWithAmountTimeAndStatus() throws Exception {
        RewardTabs.giveCoins(600000);
        // Truncated to whole seconds because the shown time has second precision; for example
        // 12:00:00.750 becomes 12:00:00.000, so an exchange in that same second still parses to a
        // time no earlier than before.
        long before = System.currentTimeMillis() / 1000 * 1000;
        RewardTabs.call("/callshow-account/api/redEnvelope/exchange", Collections.singletonMap("rewardDetailId", "5"));
        // Left untruncated because the parsed time, floored to the second, can never exceed the
        // real exchange time.
        long after = System.currentTimeMillis();

        WithdrawRecordActivity screen = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcy_redord);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("50", text(row, R.id.tv_money));
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text(row, R.id.tv_time)).getTime();
        assertTrue(shown >= before && shown <= after);
        assertEquals("提现待入账", text(row, R.id.tv_state));
        assertEquals("提现记录", text(screen.findViewById(R.id.action_bar), R.id.tv_title));
        // A count of exactly one shows that setting up the screen requests the list once, not once
        // per refresh.
        assertEquals(1, BackendStandIn.received(RECORDS).size());
    }

    @Test
    public void noExchangesLeaveTheListEmpty() {
        WithdrawRecordActivity screen = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
        // Receiving the request does not mean its reply has reached the list, so settle() runs
        // before the adapter count is read.
        await(() -> !BackendStandIn.received(RECORDS).isEmpty());
        RewardTabs.settle();
        RecyclerView list = screen.findViewById(R.id.rcy_redord);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void rulesScreenShowsTheRulesAndBackCloses() {
        WithdrawRulesActivity screen = Robolectric.buildActivity(WithdrawRulesActivity.class).setup().get();
        assertEquals("提现规则", text(screen.findViewById(R.id.action_bar), R.id.tv_title));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_content).startsWith("1.提现将在1-3个工作日审批到账"));
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
