/*
 * Shows a debug screen where the device ID, channel, version code and test-environment flag can be
 * viewed, edited and saved to Preferences. init sets up the status bar, then bindViews fills the
 * fields and routes every clickable view, including the action bar's back button, to the single
 * onClick. Saving compares the edited values with what Preferences holds, so a change to the
 * environment, channel or version also drops the cached tab icon data. Saved values apply only
 * after the process restarts, as the toast tells the user. A separate item revokes the WEIXIN
 * authorization through UMShareAPI.
 */
package com.garsatix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.android.ui.widget.SettingItemSwitchView;
import com.garsatix.base.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obraren.outsidesdk.ui.activity.OutsideDemoActivity;

import java.util.Map;

import unnamed.ChannelHelper;
import unnamed.DeviceInfo;
import unnamed.Preferences;
import unnamed.ResourceUtil;

public class TestSettingActivity extends BaseActivity {

    @BindView(R.id.edt_device_id)
    EditText mEdtDeviceId;
    @BindView(R.id.edt_channel_id)
    EditText mEdtChannelId;
    @BindView(R.id.edt_version_code)
    EditText mEdtVersionCode;
    @BindView(R.id.item_switch_environment)
    SettingItemSwitchView mItemSwitchEnvironment;
    @BindView(R.id.item_unbind_wechat)
    SettingItemSwitchView mItemUnbindWechat;

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    @BindView(R.id.tv_outside_demo)
    TextView tvOutsideDemo;
    @BindView(R.id.btn_sure)
    TextView mBtnSure;

    /**
     * Runs once the layout from getLayoutId is bound, so the ButterKnife fields are already set
     * when bindViews reads them.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        ResourceUtil.setTranslucentStatusBar(this, true);
        bindViews();
    }

    /**
     * The fields are seeded from DeviceInfo and ChannelHelper, while saveSettings checks for
     * changes against Preferences. A field shown unedited can still count as a change if the two
     * sources disagree.
     */
    private void bindViews() {
        setupActionBar();
        mEdtDeviceId.setText(DeviceInfo.getDeviceId(this));
        mEdtChannelId.setText(ChannelHelper.getChannel());
        mEdtVersionCode.setText(String.valueOf(DeviceInfo.getVersionCode(this)));
        mItemSwitchEnvironment.setChecked(Preferences.isTestEnvironment());
        // All four listeners point to the same onClick, which tells them apart by view id. The
        // environment switch has no case there, so its click only reaches the analytics call.
        mItemSwitchEnvironment.setOnClickListener(this::onClick);
        mItemUnbindWechat.setOnClickListener(this::onClick);
        tvOutsideDemo.setOnClickListener(this::onClick);
        mBtnSure.setOnClickListener(this::onClick);
    }

    private void setupActionBar() {
        mActionBar.setTitle("修改测试信息");
        // The action bar hands its back view to onClick, where it is matched by the iv_back id and
        // finishes the activity.
        mActionBar.setBackButtonOnClickListener(this::onClick);
    }

    /**
     * Change detection has to run before any setter below, because those setters overwrite the
     * Preferences values it compares against.
     */
    private void saveSettings() {
        // Channel and version text are trimmed before comparing, so " 12 " against a stored 12 is
        // not a change, and the environment is compared as a boolean.
        boolean clearTabIcons = Preferences.isTestEnvironment() != mItemSwitchEnvironment.isChecked()
                || !TextUtils.equals(Preferences.getChannel(), mEdtChannelId.getText().toString().trim())
                || !TextUtils.equals(String.valueOf(Preferences.getVersionCode()), mEdtVersionCode.getText().toString().trim());

        // Cached tab icons no longer match once environment, channel or version changes
        if (clearTabIcons) {
            Preferences.put("tabIconData", null);
        }
        // The device ID is stored exactly as typed, while the channel and version code are trimmed
        // first.
        Preferences.setDeviceId(mEdtDeviceId.getText().toString());
        Preferences.setChannel(mEdtChannelId.getText().toString().trim());
        try {
            // Integer.valueOf throws NumberFormatException on "" or "abc", which the catch
            // handles. A value such as "1203" is stored as 1203.
            Preferences.setVersionCode(Integer.valueOf(mEdtVersionCode.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // An empty or non-numeric field goes back to the installed package's version code.
            Preferences.setVersionCode(0);
        }
        Preferences.setTestEnvironment(mItemSwitchEnvironment.isChecked());
        Toast.makeText(this, "修改成功，请自行杀死进程再重启", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_setting;
    }

    /**
     * Handles the back, save, WEIXIN-unbind and demo-screen clicks in one switch. Every click,
     * matched or not, is then reported to Sensors Data.
     */
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_unbind_wechat:
                unbindWechat();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                saveSettings();
                break;
            case R.id.tv_outside_demo:
                startActivity(new Intent(this, OutsideDemoActivity.class));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Asks UMShareAPI to delete the stored WEIXIN authorization for this activity. Only a
     * completed deletion gives visible feedback; start, error and cancel are ignored, so a failure
     * is silent.
     */
    private void unbindWechat() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ToastUtils.showLong("DELETE BINDING");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }
}
