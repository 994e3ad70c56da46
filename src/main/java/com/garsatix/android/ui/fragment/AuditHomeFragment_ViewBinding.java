/*
 * Connects the home fragment to its layout. The constructor looks up each required view by id,
 * assigns it to the fragment's fields, and wraps three views in debouncing click listeners that
 * call the fragment's onTipsClick or onSetRingClick. Those three views are also kept in this
 * object so unbind can detach their listeners later. unbind clears all twelve fragment fields,
 * removes the three listeners and drops the target; calling it a second time throws.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garsatix.android.R;

public class AuditHomeFragment_ViewBinding implements Unbinder {
  private AuditHomeFragment target;

  /**
   * The fields below hold the raw clicked views, separate from the fragment's typed fields, so
   * unbind can still reach them after it has nulled the fragment's references.
   */
  private View tipsView;

  private View maskSetRingGuideClickView;

  private View ivSetRingView;

  @UiThread
  public AuditHomeFragment_ViewBinding(final AuditHomeFragment target, View source) {
    this.target = target;

    View view;
    target.tvMyNote = Utils.findRequiredViewAsType(source, R.id.tv_my_note, "field 'tvMyNote'", TextView.class);
    target.tvGuessSongTotal = Utils.findRequiredViewAsType(source, R.id.tv_guess_song_total, "field 'tvGuessSongTotal'", TextView.class);
    target.ivDisc = Utils.findRequiredViewAsType(source, R.id.iv_disc, "field 'ivDisc'", ImageView.class);
    target.lavDisc = Utils.findRequiredViewAsType(source, R.id.lav_disc, "field 'lavDisc'", LottieAnimationView.class);
    // One lookup serves both the tvTips field and the click binding; the description string names
    // both so a missing id reports everything that depended on it.
    view = Utils.findRequiredView(source, R.id.tv_guess_song_tips, "field 'tvTips' and method 'onTipsClick'");
    target.tvTips = Utils.castView(view, R.id.tv_guess_song_tips, "field 'tvTips'", TextView.class);
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipsClick(v);
      }
    });
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.pbLevel = Utils.findRequiredViewAsType(source, R.id.pb_level, "field 'pbLevel'", ProgressBar.class);
    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rvOptions'", RecyclerView.class);
    target.maskSetRingGuide = Utils.findRequiredView(source, R.id.mask_set_ring_guide, "field 'maskSetRingGuide'");
    // This overlay and the iv_set_ring image below both forward to onSetRingClick, so a tap on
    // either runs the same handler with the tapped view as its argument.
    view = Utils.findRequiredView(source, R.id.mask_set_ring_guide_click, "field 'maskSetRingGuideClick' and method 'onSetRingClick'");
    target.maskSetRingGuideClick = view;
    maskSetRingGuideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set_ring, "field 'ivSetRing' and method 'onSetRingClick'");
    target.ivSetRing = Utils.castView(view, R.id.iv_set_ring, "field 'ivSetRing'", ImageView.class);
    ivSetRingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRingClick(v);
      }
    });
    target.ivSetRingGuideHand = Utils.findRequiredViewAsType(source, R.id.iv_set_ring_guide_hand, "field 'ivSetRingGuideHand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditHomeFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMyNote = null;
    target.tvGuessSongTotal = null;
    target.ivDisc = null;
    target.lavDisc = null;
    target.tvTips = null;
    target.tvLevel = null;
    target.pbLevel = null;
    target.rvOptions = null;
    target.maskSetRingGuide = null;
    target.maskSetRingGuideClick = null;
    target.ivSetRing = null;
    target.ivSetRingGuideHand = null;

    // Listeners are removed through the saved views because the fragment's own fields were just
    // set to null; this also stops the anonymous listeners from keeping the fragment reachable.
    tipsView.setOnClickListener(null);
    tipsView = null;
    maskSetRingGuideClickView.setOnClickListener(null);
    maskSetRingGuideClickView = null;
    ivSetRingView.setOnClickListener(null);
    ivSetRingView = null;
  }
}
