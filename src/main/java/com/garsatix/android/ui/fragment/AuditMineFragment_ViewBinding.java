/*
 * Connects the about-style fragment to its layout. Only tvVersion is stored on the fragment; the
 * four entries for feedback, version, privacy policy and user protocol are bound only as click
 * targets, each wrapped in a debouncing listener that calls the matching fragment method. unbind
 * clears the version field and the four listeners, and throws if called twice.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class AuditMineFragment_ViewBinding implements Unbinder {
  private AuditMineFragment target;

  /**
   * These four views are not fields of the fragment; this object holds them only so unbind can
   * remove their listeners.
   */
  private View feedbackView;

  private View versionView;

  private View privacyPolicyView;

  private View userProtocolView;

  @UiThread
  public AuditMineFragment_ViewBinding(final AuditMineFragment target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersion'", TextView.class);
    // findRequiredView fails if the layout lacks this id, so every one of these entries must be
    // present in the layout for binding to succeed.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onFeedbackClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version, "method 'onVersionClick'");
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVersionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onPrivacyPolicyClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyPolicyClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_protocol, "method 'onUserProtocolClick'");
    userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProtocolClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditMineFragment target = this.target;
    // A null target means the bindings were already cleared, so a second unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;

    // Each listener is detached before its reference is dropped; otherwise the anonymous listener
    // would still point at the fragment from the view.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
  }
}
