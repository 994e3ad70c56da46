/*
 * Shows the withdrawal record list: init styles the status bar, logs a page view, builds a
 * vertical RecyclerView around an adapter created empty, then posts one request whose callback
 * appends any returned records. A response counts as failed when it is null, reports isFailed, or
 * its WithdrawRecordData payload reports isFailure, and only a non-empty list reaches the adapter.
 * The back button routes to onClick, which finishes the activity.
 */
package com.garsatix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.bean.WithdrawRecordData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.WithDrawRecordAdapter;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.android.ui.widget.WithdrawRecordItemDecoration;
import com.garsatix.base.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.List;

import unnamed.ApiResponse;
import unnamed.EventTracker;
import unnamed.ResourceUtil;
import unnamed.ResponseFilter;
import unnamed.ResponseMapper;

/**
 * @describe 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {

    /**
     * Both views are assigned by WithdrawRecordActivity_ViewBinding.
     */
    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    @BindView(R.id.rcy_redord)
    RecyclerView mRcyRecord;

    /**
     * Created in initViews and appended to by onRecordsLoaded, so it must exist before the request
     * callback runs.
     */
    private WithDrawRecordAdapter adapter;

    @Override
    public void init(Bundle savedInstanceState) {
        ResourceUtil.applyStatusBar(this,false);
        EventTracker.trackPage("提现记录");
        // initViews must come before requestRecords so the adapter is set before records arrive.
        initViews();
        requestRecords();
    }

    private void initViews() {
        initActionBar();
        mRcyRecord.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        mRcyRecord.addItemDecoration(new WithdrawRecordItemDecoration());
        adapter = WithDrawRecordAdapter.create(null);
        mRcyRecord.setAdapter(adapter);
    }

    private void initActionBar() {
        mActionBar.setTitle("提现记录");
        mActionBar.setBackButtonOnClickListener(this::onClick);
    }

    private void requestRecords() {
        RequestUtil.post("/callshow-account/api/redEnvelope/exchangeRecordList", WithdrawRecordData.class, null, response -> {
            onRecordsLoaded(response);
        });
    }

    private void onRecordsLoaded(ApiResponse response) {
        boolean failed = response == null ||
                response.isFailed() ||
                response
                        .filter((ResponseFilter<WithdrawRecordData>) data -> data.isFailure())
                        .orElse(false);
        if (!failed) {
            // Unwraps the payload, then its RecordData, then its list; the empty-list fallback
            // applies when the chain yields no value.
            List list = (List) response
                    .map((ResponseMapper<WithdrawRecordData, WithdrawRecordData.RecordData>) data -> data.getData())
                    .map((ResponseMapper<WithdrawRecordData.RecordData, List>) recordData -> recordData.getList())
                    .orElse(Collections.emptyList());
            // addData appends, so an empty result leaves the current rows as they are.
            if (!list.isEmpty()) adapter.addData(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_record;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back icon closes the screen, but every click is passed to SensorsData tracking.
        if (v.getId() == R.id.iv_back) finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
