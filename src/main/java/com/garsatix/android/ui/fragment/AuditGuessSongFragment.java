/*
 * Shows the user's current note value and opens a guess-song activity from one of three category
 * cards. initData subscribes to AuditDataManager for updates and also writes the current value at
 * once, so the text is correct before any update arrives. onDestroy disposes the subscription.
 * Clicks are routed by view id, each launching AuditGuessSongActivity with a different number, and
 * are then reported to the analytics helper.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garsatix.android.R;
import com.garsatix.android.ui.activity.AuditGuessSongActivity;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.bean.AuditUserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import unnamed.AuditDataManager;
import unnamed.AuditSubscription;

public class AuditGuessSongFragment extends BaseFragment {
    private AuditSubscription noteSubscription;
    @BindView(R.id.tv_my_note)
    TextView tvMyNote;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audit_guess_song;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // tvMyNote must already be bound here, since both the immediate write and later callbacks
        // use it.
        noteSubscription = AuditDataManager.getInstance().subscribe(this::showNote);
        tvMyNote.setText(String.valueOf(AuditDataManager.getInstance().getNote()));
    }

    private void showNote(AuditUserInfo auditUserInfo) {
        tvMyNote.setText(String.valueOf(auditUserInfo.getNote()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData has subscribed.
        if (noteSubscription != null) noteSubscription.dispose();
    }

    @OnClick({R.id.cl_movie_song, R.id.cl_popular_song, R.id.cl_love_song})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_love_song:
                // 情歌
                AuditGuessSongActivity.start(requireContext(), 8000);
                break;
            case R.id.cl_movie_song:
                // 影视歌曲
                AuditGuessSongActivity.start(requireContext(), 2000);
                break;
            case R.id.cl_popular_song:
                // 流行
                AuditGuessSongActivity.start(requireContext(), 4000);
                break;
            default:
                break;
        }
        // This runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
