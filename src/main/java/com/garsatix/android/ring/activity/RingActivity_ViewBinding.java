/*
 * Looks up the four views RingActivity needs by ID and writes them into its package-visible
 * fields; unbind sets those fields back to null and can succeed only once.
 */
package com.garsatix.android.ring.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.widget.LoadFailView;

public class RingActivity_ViewBinding implements Unbinder {
  private RingActivity target;

  @UiThread
  public RingActivity_ViewBinding(RingActivity target) {
    // With no source view given, the lookup searches the window's decor view, so the activity's
    // layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RingActivity_ViewBinding(RingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type; the quoted field name
    // is used in that error message.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.ring_title_img, "field 'titleImg'", ImageView.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
    target.vpRing = Utils.findRequiredViewAsType(source, R.id.vp_ring, "field 'vpRing'", ViewPager.class);
    target.mLoadFailView = Utils.findRequiredViewAsType(source, R.id.loadFailView, "field 'mLoadFailView'", LoadFailView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.mActionBar = null;
    target.vpRing = null;
    target.mLoadFailView = null;
  }
}
