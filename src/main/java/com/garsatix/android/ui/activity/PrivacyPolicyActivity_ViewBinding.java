/*
 * Looks up the privacy policy activity's action bar and web view by id and stores them in its
 * fields. unbind clears those fields and allows only a single call.
 */
package com.garsatix.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.tencent.smtt.sdk.WebView;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
    private PrivacyPolicyActivity activity;

    @UiThread
    public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity activity) {
        // The window's decor view is used as the search root, so any view in the activity's layout
        // can be found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity activity, View source) {
        this.activity = activity;

        // A required lookup fails at bind time if the id is missing or the view has a different
        // type.
        activity.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
        activity.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyPolicyActivity target = activity;
        // A null activity means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored reference first marks this binding as spent before the fields are
        // reset.
        activity = null;

        target.mActionBar = null;
        target.mWebView = null;
    }
}
