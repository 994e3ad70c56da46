/*
 * Connects the ringtone fragment to its layout. The constructor assigns the banner, the two
 * leaderboard images, the refresh layout and the view pager to the fragment's fields, and gives
 * both leaderboard images a debouncing listener that calls the fragment's single onClick. unbind
 * clears the five fields and both listeners, and throws if called twice.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.garsatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AuditRingFragment_ViewBinding implements Unbinder {
  private AuditRingFragment target;

  /**
   * The raw leaderboard views are kept so unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View leaderboardItem1View;

  private View leaderboardItem2View;

  @UiThread
  public AuditRingFragment_ViewBinding(final AuditRingFragment target, View source) {
    this.target = target;

    View view;
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", ConvenientBanner.class);
    // Both leaderboard images forward to the same onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.leaderboard_item1, "field 'leaderboardItem1' and method 'onClick'");
    target.leaderboardItem1 = Utils.castView(view, R.id.leaderboard_item1, "field 'leaderboardItem1'", ImageView.class);
    leaderboardItem1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.leaderboard_item2, "field 'leaderboardItem2' and method 'onClick'");
    target.leaderboardItem2 = Utils.castView(view, R.id.leaderboard_item2, "field 'leaderboardItem2'", ImageView.class);
    leaderboardItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The refresh layout and pager get no listeners here, so unbind only nulls their fields.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.vpRing = Utils.findRequiredViewAsType(source, R.id.vp_ring, "field 'vpRing'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditRingFragment target = this.target;
    // After the first unbind the target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBanner = null;
    target.leaderboardItem1 = null;
    target.leaderboardItem2 = null;
    target.mRefreshLayout = null;
    target.vpRing = null;

    // Removing the listeners drops the last references from these views back to the fragment.
    leaderboardItem1View.setOnClickListener(null);
    leaderboardItem1View = null;
    leaderboardItem2View.setOnClickListener(null);
    leaderboardItem2View = null;
  }
}
