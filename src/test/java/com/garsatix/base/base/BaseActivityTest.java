/*
 * Runs WithdrawRulesActivity through a full Robolectric setup, then checks its action-bar title
 * and its withdrawal rules text. Both are filled in only if the subclass's own setup code runs
 * after its views are bound.
 */
package com.garsatix.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.ui.activity.WithdrawRulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** WithdrawRulesActivity fills its ButterKnife-bound views in its own init(Bundle). */
    @Test
    public void subclassInitRunsWithItsViewsBound() {
        WithdrawRulesActivity activity = Robolectric.buildActivity(WithdrawRulesActivity.class).setup().get();

        // tv_title is looked up only inside the action_bar view. The long rules text is checked
        // only by its first and last lines.
        TextView title = activity.findViewById(R.id.action_bar).findViewById(R.id.tv_title);
        assertEquals("提现规则", title.getText().toString());
        TextView rules = activity.findViewById(com.to.tosdk.R.id.tv_content);
        assertTrue(rules.getText().toString().startsWith("1.提现将在1-3个工作日审批到账,请耐心等待。\n2."));
        assertTrue(rules.getText().toString().endsWith("5.存在作弊行为的用户,WiFi万能宝有权审核为不通过。"));
    }
}
