/*
 * Binds layout_root for TabWebFragment on top of WebFragment_ViewBinding, which binds the
 * inherited views first and clears them last.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garsatix.android.R;

public class TabWebFragment_ViewBinding extends WebFragment_ViewBinding
{
    private TabWebFragment target;

    @UiThread
    public TabWebFragment_ViewBinding(TabWebFragment target, View source)
    {
        // The parent binding fills mWebView, mActionBar and mLoadFailView before this class adds
        // its own field.
        super(target, source);
        this.target = target;

        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        TabWebFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // A repeated unbind throws before it reaches super.unbind, so the parent fields are never
        // cleared twice.
        this.target = null;

        target.mLayoutRoot = null;

        // Parent fields are cleared after this class's own field.
        super.unbind();
    }
}
