/*
 * Binds the views of a WifiFragment layout into that fragment's fields and later clears them. The
 * constructor looks up each view by resource id under the source view, checks its type, and stores
 * it in the matching field of the target. unbind nulls the same fields and drops the held target.
 * The constructor must run on the UI thread before the fragment touches any bound field, and
 * unbind works once per binding: a second call finds no target and throws.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class WifiFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private WifiFragment target;

  @UiThread
  public WifiFragment_ViewBinding(WifiFragment target, View source) {
    this.target = target;

    // Each lookup uses findRequiredViewAsType, so a missing id or a view of the wrong class fails
    // here at bind time instead of when the field is first used; the quoted string names the field
    // in that error.
    target.clNetworkInfo = Utils.findRequiredViewAsType(source, R.id.cl_network_info, "field 'clNetworkInfo'", ConstraintLayout.class);
    target.clNetworkStatus = Utils.findRequiredViewAsType(source, R.id.cl_network_status, "field 'clNetworkStatus'", ConstraintLayout.class);
    target.ivNetworkStatus = Utils.findRequiredViewAsType(source, R.id.iv_netwrok_status, "field 'ivNetworkStatus'", ImageView.class);
    target.tvNetworkTips = Utils.findRequiredViewAsType(source, R.id.tv_network_tips, "field 'tvNetworkTips'", TextView.class);
    target.tvNetworkDesc = Utils.findRequiredViewAsType(source, R.id.tv_network_desc, "field 'tvNetworkDesc'", TextView.class);
    target.tvOptimizeNow = Utils.findRequiredViewAsType(source, R.id.tv_optimize_now, "field 'tvOptimizeNow'", TextView.class);
    target.flWifiSignal = Utils.findRequiredViewAsType(source, R.id.fl_wifi_signal, "field 'flWifiSignal'", FrameLayout.class);
    target.tvNetworkSpeed = Utils.findRequiredViewAsType(source, R.id.tv_network_speed, "field 'tvNetworkSpeed'", TextView.class);
    target.llOpenWifi = Utils.findRequiredViewAsType(source, R.id.ll_open_wifi, "field 'llOpenWifi'", LinearLayout.class);
    target.tvWifiStatus = Utils.findRequiredViewAsType(source, R.id.tv_wifi_status, "field 'tvWifiStatus'", TextView.class);
    target.clWifiSpeedTest = Utils.findRequiredViewAsType(source, R.id.cl_wifi_speed_test, "field 'clWifiSpeedTest'", ConstraintLayout.class);
    target.clMemoryClean = Utils.findRequiredViewAsType(source, R.id.cl_memory_clean, "field 'clMemoryClean'", ConstraintLayout.class);
    target.llWifiList = Utils.findRequiredViewAsType(source, R.id.ll_wifi_list, "field 'llWifiList'", LinearLayout.class);
    target.rvWifiList = Utils.findRequiredViewAsType(source, R.id.rv_wifi, "field 'rvWifiList'", RecyclerView.class);
    target.flEmptyWifiList = Utils.findRequiredViewAsType(source, R.id.fl_empty_wifi_list, "field 'flEmptyWifiList'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled, so any
    // later call hits the null check and gets IllegalStateException.
    WifiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means the fragment no longer holds the destroyed view hierarchy, and any
    // later access to these fields sees null.
    target.clNetworkInfo = null;
    target.clNetworkStatus = null;
    target.ivNetworkStatus = null;
    target.tvNetworkTips = null;
    target.tvNetworkDesc = null;
    target.tvOptimizeNow = null;
    target.flWifiSignal = null;
    target.tvNetworkSpeed = null;
    target.llOpenWifi = null;
    target.tvWifiStatus = null;
    target.clWifiSpeedTest = null;
    target.clMemoryClean = null;
    target.llWifiList = null;
    target.rvWifiList = null;
    target.flEmptyWifiList = null;
  }
}
