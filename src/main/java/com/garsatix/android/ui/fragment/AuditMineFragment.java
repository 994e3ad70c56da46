/*
 * Shows an about-style page with the app version. Taps on the feedback, privacy policy and user
 * protocol entries are passed to AgreementNavigator with the host activity. A tap on the version
 * entry only shows a fixed toast, and loadData fills in the version label.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseFragment;

import unnamed.AgreementNavigator;
import unnamed.DeviceInfo;

public class AuditMineFragment extends BaseFragment {

    @BindView(R.id.tv_version_name) TextView tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audit_mine;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void loadData() {
        showVersion();
    }

    private void showVersion() {
        // The version name is read through the application context, and the text is rebuilt on
        // every loadData call.
        tvVersion.setText(String.format("版本 %s", DeviceInfo.getVersionName(requireContext().getApplicationContext())));
    }

    @OnClick(R.id.tv_feedback)
    public void onFeedbackClick(View view) {
        AgreementNavigator.openFeedback(requireActivity());
    }

    @OnClick(R.id.tv_version)
    public void onVersionClick(View view) {
        Toast.makeText(requireActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.tv_privacy_policy)
    public void onPrivacyPolicyClick(View view) {
        AgreementNavigator.openPrivacyPolicy(requireActivity());
    }

    @OnClick(R.id.tv_user_protocol)
    public void onUserProtocolClick(View view) {
        AgreementNavigator.openUserProtocol(requireActivity());
    }
}
