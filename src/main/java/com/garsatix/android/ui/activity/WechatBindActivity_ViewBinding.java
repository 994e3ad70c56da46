/*
 * Connects WechatBindActivity's back button, login view and agreement text to its layout views and
 * clears them again. The login view is only checked for existence, while the other two are cast to
 * their field types. unbind may run only once.
 */
package com.garsatix.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class WechatBindActivity_ViewBinding implements Unbinder {
  private WechatBindActivity target;

  /**
   * Takes the window's decor view as the lookup root.
   */
  @UiThread
  public WechatBindActivity_ViewBinding(WechatBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WechatBindActivity_ViewBinding(WechatBindActivity target, View source) {
    this.target = target;

    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mBtnLogin = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocal, "field 'mTvProtocol'", TextView.class);
  }

  /**
   * Nulls the target reference first, so a second call throws instead of clearing the fields
   * again.
   */
  @Override
  @CallSuper
  public void unbind() {
    WechatBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnLogin = null;
    target.mTvProtocol = null;
  }
}
