/*
 * Shows each of the two cash red-envelope dialog classes over a bare AppCompatActivity, with the
 * same five values. It checks the amount, balance and still-needed texts, and then that the
 * confirm button closes the dialog.
 */
package com.garsatix.android.ui.widget.dialog;

import static com.garsatix.android.testing.RewardTabs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cash red-envelope dialogs (nothing in the app opens them yet) show what they are given. */
@RunWith(RobolectricTestRunner.class)
public class CashRedEnvelopeDialogTest {

    private static void assertShows(BaseDialog dialog) {
        dialog.showSafely();
        // The latest dialog must be this same instance, so showSafely has to show exactly this
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // The amount is shown as passed. The balance and the still-needed value are set into fixed
        // texts with their two decimals as passed.
        assertEquals("0.30", text(root, R.id.tv_money));
        assertEquals("余额：1.20元", text(root, R.id.tv_remain_money));
        assertEquals("再赚8.80元即可提现", text(root, R.id.tv_withdraw_need));
        root.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bothLayoutsShowAmountBalanceAndWhatIsStillNeeded() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertShows(new CashRedEnvelopeDialog(activity, "0.30", "1.20", "8.80", "趣猜歌", "现金红包弹窗"));
        assertShows(new CashRedEnvelopeDialogB(activity, "0.30", "1.20", "8.80", "趣猜歌", "现金红包弹窗"));
    }
}
