/*
 * Settings screen showing the app version, the privacy, user-agreement and feedback links, a
 * debug-only test entry and a calendar reminder switch. Every row's click goes through the single
 * onClick. An update check, when it runs, stores the update config that the version row then uses
 * to show a download dialog. Changes to the reminder switch go through a retain dialog or a
 * calendar permission request before the reminder is opened or closed.
 */
package com.garsatix.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.bean.AppUpdateConfigInfo;
import com.garsatix.android.bean.AppUpdateData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.android.ui.widget.SettingItemSwitchView;
import com.garsatix.android.ui.widget.dialog.CheckUpdateDialog;
import com.garsatix.android.ui.widget.dialog.RingRemindRetainDialog;
import com.garsatix.base.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.AgreementNavigator;
import unnamed.CalendarHelper;
import unnamed.ChannelHelper;
import unnamed.DebugHelper;
import unnamed.DeviceInfo;
import unnamed.DownloadHelper;
import unnamed.EventTracker;
import unnamed.PermissionHelper;
import unnamed.Preferences;

public class AuditSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    @BindView(R.id.item_version)
    SettingItemSwitchView mVersionSwitchView;
    @BindView(R.id.item_sign_remind)
    SettingItemSwitchView mSignRemindSwitchView;
    @BindView(R.id.item_test_setting)
    SettingItemSwitchView mTestSettingSwitchView;

    /**
     * Set only when the update check reports an update. While it is null, the version row shows an
     * up-to-date toast and showUpdateDialog returns at once.
     */
    private AppUpdateConfigInfo updateConfig;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_setting;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        EventTracker.trackPage("设置页");
        setStatusBarColor(Color.WHITE);
        setupActionBar();
        mVersionSwitchView.setContent("当前版本" + DeviceInfo.getVersionName(this));
        findViewById(R.id.item_privacy_policy).setOnClickListener(this);
        findViewById(R.id.item_user_protocol).setOnClickListener(this);
        findViewById(R.id.item_version).setOnClickListener(this);
        findViewById(R.id.item_feedback).setOnClickListener(this);
        // As in MainActivity, no update check runs in audit mode. The version item then reports up
        // to date when clicked.
        if (!AppContext.getInstance().isLockScreenShown()) {
            checkAppUpdate();
        }
        if (!AppConfig.isSignRemindEnabled()) {
            mSignRemindSwitchView.setVisibility(View.GONE);
        } else {
            mSignRemindSwitchView.setVisibility(View.VISIBLE);
        }
        if (DebugHelper.isDebug()) {
            mTestSettingSwitchView.setVisibility(View.VISIBLE);
            mTestSettingSwitchView.setOnClickListener(this);
        } else {
            // Outside debug the test row stays as the layout sets it, and the reminder row hides
            // its divider.
            mSignRemindSwitchView.hideDivider();
        }
        mSignRemindSwitchView.setOnClickListener(this);
        // The switch starts from the stored "calendarAWokeOpen" preference and is off when that
        // preference is absent.
        mSignRemindSwitchView.setChecked(Preferences.getBoolean("calendarAWokeOpen", false));
    }

    private void setupActionBar() {
        mActionBar.setTitle("设置");
        mActionBar.setBackButtonOnClickListener(this);
        // A long press on the title-bar attribute text shows the channel name. Returning false
        // leaves the long click unconsumed.
        mActionBar.findViewById(R.id.tv_attribute).setOnLongClickListener(view -> onActionBarLongClick(view));
    }

    private boolean onActionBarLongClick(View view) {
        Toast.makeText(mActionBar.getContext(), ChannelHelper.getChannel(), Toast.LENGTH_LONG).show();
        return false;
    }

    private void checkAppUpdate() {
        // Posts with no extra params; onUpdateChecked handles the reply.
        RequestUtil.post("/callshow-account/api/sys/app/update", AppUpdateData.class, null, response -> onUpdateChecked(response));
    }

    private void onUpdateChecked(ApiResponse response) {
        // Ignores a reply that arrives after the screen has begun closing.
        if (isFinishing() || isFinishedOrDestroyed()) {
            return;
        }
        // An empty response becomes null and leaves the version row unchanged.
        AppUpdateData updateData = (AppUpdateData) response.orElse(null);
        if (updateData != null) {
            AppUpdateData.Data data = updateData.getData();
            if (data != null && data.isUpdateFlag()) {
                updateConfig = data.getConfig();
                mVersionSwitchView.setContent("发现新版本" + updateConfig.getVersionName());
            }
        }
    }

    private void showUpdateDialog() {
        if (updateConfig == null) {
            return;
        }
        String appName = getResources().getString(R.string.app_name);
        String title = appName + "新版本下载";
        String content = updateConfig.getVersionName();
        String desc = updateConfig.getDescription();
        // An update counts as forced only when getForceUpdate() returns 1. A forced update makes
        // the dialog impossible to dismiss.
        boolean isForceUpdate = updateConfig.getForceUpdate() == 1;
        CheckUpdateDialog updateDialog = new CheckUpdateDialog(this, content, desc, isForceUpdate);
        updateDialog.withCancelable(!isForceUpdate);
        updateDialog.withConfirmListener(v -> downloadUpdate(appName, title, v));
        updateDialog.showSafely();
    }

    private void downloadUpdate(String appName, String title, View view) {
        if (updateConfig != null) {
            // Downloads from the config's URL, using the app name and the built title.
            DownloadHelper.download(updateConfig.getDownUrl(), appName, title, this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.item_privacy_policy) {
            AgreementNavigator.openPrivacyPolicy(this);
        } else if (v.getId() == R.id.item_user_protocol) {
            AgreementNavigator.openUserProtocol(this);
        } else if (v.getId() == R.id.item_version) {
            if (updateConfig == null) {
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
            } else {
                showUpdateDialog();
            }

        } else if (v.getId() == R.id.item_feedback) {
            AgreementNavigator.openFeedback(this);
        } else if (v.getId() == R.id.item_test_setting) {
            startActivity(new Intent(this, TestSettingActivity.class));
        } else if (v.getId() == R.id.item_sign_remind) {
            // An unchecked switch asks, through the retain dialog, whether to really turn the
            // reminder off. A checked switch turns the reminder on, requesting WRITE_CALENDAR
            // first when that permission isn't held.
            if (!mSignRemindSwitchView.isChecked()) {
                EventTracker.trackClick("设置页", "日历关闭");
                new RingRemindRetainDialog(getActivity()).withConfirmListener(view -> onKeepRemindClick(view))
                        .withCancelListener(view -> onIgnoreRemindClick(view)).showSafely();
            } else {
                EventTracker.trackClick("设置页", "日历开启");
                if (!PermissionHelper.hasPermission("android.permission.WRITE_CALENDAR", getBaseContext())) {
                    EventTracker.trackEvent("调起日历权限询问", "", "去猜歌");
                    requestCalendarPermission(true);
                } else {
                    CalendarHelper.openCalendarRemind(getBaseContext(), "设置页");
                }
            }
        }
        // Runs after every branch, including ids this method doesn't handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onKeepRemindClick(View view) {
        EventTracker.trackDialogClick("设置页", "关闭日历提醒挽留弹窗", "保持提醒");
        // Keeping the reminder only sets the switch back on; the calendar reminder itself isn't
        // touched.
        mSignRemindSwitchView.setChecked(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onIgnoreRemindClick(View view) {
        EventTracker.trackDialogClick("设置页", "关闭日历提醒挽留弹窗", "忍痛拒绝");
        // Passing false means the reminder is closed once the permission is granted.
        requestCalendarPermission(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * After a grant, reopenCalendar chooses between opening and closing the reminder, and a denial
     * sets the switch off in either case. On the older-Android branch nothing happens when the
     * permission is missing.
     */
    private void requestCalendarPermission(boolean reopenCalendar) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;
        // Before Android 6.0 permissions are granted at install time, so the code only checks the
        // current grant and opens or closes the reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestCalendarPermission((AppCompatActivity) getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (reopenCalendar) {
                        EventTracker.trackEvent("日历权限设置成功", "", "设置页");
                        CalendarHelper.openCalendarRemind(getBaseContext(), "设置页");
                    } else {
                        CalendarHelper.closeCalendarRemind(getBaseContext(), CalendarHelper.DEFAULT_SOURCE, "设置页");
                    }
                }

                @Override
                public void onDenied() {
                    mSignRemindSwitchView.setChecked(false);
                    EventTracker.trackEvent("拒绝日历设置", "", "设置页");
                }
            });
        } else {
            if (PermissionHelper.hasPermission("android.permission.WRITE_CALENDAR", getBaseContext())) {
                if (reopenCalendar) {
                    CalendarHelper.openCalendarRemind(getBaseContext(), "设置页");
                } else {
                    CalendarHelper.closeCalendarRemind(getBaseContext(), CalendarHelper.DEFAULT_SOURCE, "设置页");
                }
            }
        }
    }

}
