/*
 * Butter Knife binding for WebFragment that fills the web view, the action bar and the load-fail
 * view from the inflated view, and clears all three on unbind; TabWebFragment_ViewBinding extends
 * it.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.widget.LoadFailView;
import com.tencent.smtt.sdk.WebView;

public class WebFragment_ViewBinding implements Unbinder
{
    private WebFragment target;

    @UiThread
    public WebFragment_ViewBinding(WebFragment target, View source)
    {
        this.target = target;

        // Each of the three lookups fails at bind time if the layout lacks that id or the view has
        // another type.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
        target.mLoadFailView = Utils.findRequiredViewAsType(source, R.id.load_fail_view, "field 'mLoadFailView'", LoadFailView.class);
    }

    /**
     * Subclass bindings must call this from their own unbind, so the three fields here are cleared
     * too.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        WebFragment target = this.target;
        if (target == null) {
            // A second unbind throws, because target was cleared by the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first leaves the binding with no reference to the fragment, then each
        // bound field is set to null.
        this.target = null;

        target.mWebView = null;
        target.mActionBar = null;
        target.mLoadFailView = null;
    }
}
