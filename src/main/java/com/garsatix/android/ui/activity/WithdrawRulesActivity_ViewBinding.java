/*
 * Butter Knife binding for WithdrawRulesActivity: the constructors find the action bar and content
 * TextView by id in the given view, or in the window's decor view by default, throwing if either
 * is missing or of the wrong type, and assign them to the activity; unbind nulls both fields and
 * the target, so calling it twice throws.
 */
package com.garsatix.android.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;

public class WithdrawRulesActivity_ViewBinding implements Unbinder {

  private WithdrawRulesActivity target;

  @UiThread
  public WithdrawRulesActivity_ViewBinding(WithdrawRulesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawRulesActivity_ViewBinding(WithdrawRulesActivity target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
    // Uses the same com.to.tosdk.R id as the field annotation.
    target.mTvContent = Utils.findRequiredViewAsType(source, com.to.tosdk.R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawRulesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mTvContent = null;
  }
}
