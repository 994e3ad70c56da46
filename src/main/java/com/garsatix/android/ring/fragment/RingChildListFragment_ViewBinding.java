/*
 * Connects the fragment's three bound view fields to views found by id in the inflated layout, and
 * clears them again on unbind. A view that is missing or of the wrong type fails in
 * findRequiredViewAsType.
 */
package com.garsatix.android.ring.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RingChildListFragment_ViewBinding implements Unbinder {
  private RingChildListFragment target;

  @UiThread
  public RingChildListFragment_ViewBinding(RingChildListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_ring_list, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rvRingList = Utils.findRequiredViewAsType(source, R.id.rv_ring_list, "field 'rvRingList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingChildListFragment target = this.target;
    if (target == null) {
      // A second unbind throws, because target is cleared by the first.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so the bindings are released only once.
    this.target = null;

    target.mRefreshLayout = null;
    target.rvRingList = null;
    target.mEmptyView = null;
  }
}
