/*
 * Looks up the audit settings screen's action bar and three switch rows by id inside a root view
 * and stores them in the activity's fields. unbind nulls the same four fields again. The
 * one-argument constructor uses the window's decor view as that root, so the activity's content
 * view must already be set when it runs.
 */
package com.garsatix.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.android.ui.widget.SettingItemSwitchView;

public class AuditSettingActivity_ViewBinding implements Unbinder {
    private AuditSettingActivity target;

    @UiThread
    public AuditSettingActivity_ViewBinding(AuditSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuditSettingActivity_ViewBinding(AuditSettingActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the root or the view is of another class,
        // and the quoted field name goes into that error.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
        target.mVersionSwitchView = Utils.findRequiredViewAsType(source, R.id.item_version, "field 'mVersionSwitchView'", SettingItemSwitchView.class);
        target.mTestSettingSwitchView = Utils.findRequiredViewAsType(source, R.id.item_test_setting, "field 'mTestSettingSwitchView'", SettingItemSwitchView.class);
        target.mSignRemindSwitchView = Utils.findRequiredViewAsType(source, R.id.item_sign_remind, "field 'mSignRemindSwitchView'", SettingItemSwitchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuditSettingActivity target = this.target;
        // unbind works only once: target is nulled just below, so a second call fails this check
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mVersionSwitchView = null;
        target.mTestSettingSwitchView = null;
        target.mSignRemindSwitchView = null;
    }
}
