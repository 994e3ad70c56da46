/*
 * Shows the fixed withdrawal rules page: init styles the status bar, logs a page view, titles the
 * action bar and fills one TextView with five numbered rules. The back button routes to onClick,
 * which finishes the activity and reports the click.
 */
package com.garsatix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import unnamed.EventTracker;
import unnamed.ResourceUtil;

public class WithdrawRulesActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    /**
     * The id comes from com.to.tosdk.R, not the app's R, so the layout must contain a view with
     * that id.
     */
    @BindView(com.to.tosdk.R.id.tv_content)
    TextView mTvContent;

    @Override
    public void init(Bundle savedInstanceState) {
        ResourceUtil.applyStatusBar(this,false);
        EventTracker.trackPage("提现规则");
        initViews();
    }

    private void initViews() {
        initActionBar();
        StringBuilder builder = new StringBuilder();
        builder.append("1.提现将在1-3个工作日审批到账,请耐心等待。\n");
        builder.append("2.提现现金将通过微信直接转账给您,转账需要要求您绑的微信号已通过实名认证并有绑定有效的银行卡证件,如微信号未满足上述要求将会导致提现失败,请在提现前确认绑定微信的状况。\n");
        builder.append("3.我们仅支持可选提现金额额度的提现,更多的使用我们APP将会更快达到我们的提现额度,也希望您在我们的APP中玩得开心。\n");
        builder.append("4.1个用户只能绑定1个微信账号、设备、手机号、身份证。\n");
        // Only the last rule lacks a newline, so the text does not end in a blank line.
        builder.append("5.存在作弊行为的用户,WiFi万能宝有权审核为不通过。");
        mTvContent.setText(builder.toString());
    }

    private void initActionBar() {
        mActionBar.setTitle("提现规则");
        mActionBar.setBackButtonOnClickListener(this::onClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_rules;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back) finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
