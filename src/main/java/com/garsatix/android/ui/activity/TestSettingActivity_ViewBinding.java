/*
 * Connects TestSettingActivity's annotated fields to the views in its layout and clears them
 * again. Each required view is looked up in the given source view and cast to its field type, and
 * ButterKnife's Utils throws if an id is missing or of the wrong type. unbind nulls every field
 * and may be called only once.
 */
package com.garsatix.android.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.android.ui.widget.SettingItemSwitchView;

public class TestSettingActivity_ViewBinding implements Unbinder {
  private TestSettingActivity target;

  /**
   * With only an activity given, the window's decor view is used as the root for every id lookup.
   */
  @UiThread
  public TestSettingActivity_ViewBinding(TestSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes a field description so that a missing or mistyped view produces an error
   * naming the field that could not be bound.
   */
  @UiThread
  public TestSettingActivity_ViewBinding(TestSettingActivity target, View source) {
    this.target = target;

    target.mEdtDeviceId = Utils.findRequiredViewAsType(source, R.id.edt_device_id, "field 'mEdtDeviceId'", EditText.class);
    target.mEdtChannelId = Utils.findRequiredViewAsType(source, R.id.edt_channel_id, "field 'mEdtChannelId'", EditText.class);
    target.mEdtVersionCode = Utils.findRequiredViewAsType(source, R.id.edt_version_code, "field 'mEdtVersionCode'", EditText.class);
    target.mItemSwitchEnvironment = Utils.findRequiredViewAsType(source, R.id.item_switch_environment, "field 'mItemSwitchEnvironment'", SettingItemSwitchView.class);
    target.mItemUnbindWechat = Utils.findRequiredViewAsType(source, R.id.item_unbind_wechat, "field 'mItemUnbindWechat'", SettingItemSwitchView.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
    target.tvOutsideDemo = Utils.findRequiredViewAsType(source, R.id.tv_outside_demo, "field 'tvOutsideDemo'", TextView.class);
    target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mBtnSure'", TextView.class);
  }

  /**
   * Clearing target first means a second call hits the null check and throws instead of running
   * again.
   */
  @Override
  @CallSuper
  public void unbind() {
    TestSettingActivity target = this.target;
    // Reaching here means unbind was already called for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtDeviceId = null;
    target.mEdtChannelId = null;
    target.mEdtVersionCode = null;
    target.mItemSwitchEnvironment = null;
    target.mItemUnbindWechat = null;
    target.mActionBar = null;
    target.tvOutsideDemo = null;
    target.mBtnSure = null;
  }
}
