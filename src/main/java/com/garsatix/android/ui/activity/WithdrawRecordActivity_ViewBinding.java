/*
 * Butter Knife binding for WithdrawRecordActivity: the one-argument constructor searches the
 * window's decor view, and both constructors look up the action bar and RecyclerView by id,
 * throwing if either is absent or of the wrong type, then store them in the activity's fields.
 * unbind nulls those fields and the stored target, so a second call throws.
 */
package com.garsatix.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;

public class WithdrawRecordActivity_ViewBinding implements Unbinder {

  private WithdrawRecordActivity target;

  @UiThread
  public WithdrawRecordActivity_ViewBinding(WithdrawRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawRecordActivity_ViewBinding(WithdrawRecordActivity target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
    target.mRcyRecord = Utils.findRequiredViewAsType(source, R.id.rcy_redord, "field 'mRcyRecord'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mRcyRecord = null;
  }
}
