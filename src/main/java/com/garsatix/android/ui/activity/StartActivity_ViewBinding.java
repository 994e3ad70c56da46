/*
 * Binds StartActivity's three views from a root view and clears them again. The one-argument
 * constructor uses the activity's window decor view as that root. Each lookup is required and
 * typed, so a missing id or a wrong view class fails at construction. unbind nulls the views and
 * the stored target.
 */
package com.garsatix.android.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class StartActivity_ViewBinding implements Unbinder {
    private StartActivity target;

    @UiThread
    public StartActivity_ViewBinding(StartActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public StartActivity_ViewBinding(StartActivity target, View source) {
        this.target = target;

        target.mIvSlogan = Utils.findRequiredViewAsType(source,R.id.iv_start_slogan,"field 'mIvSlogan'",ImageView.class);
        target.mAdContainer = Utils.findRequiredViewAsType(source,R.id.ad_container,"field 'mAdContainer'",ViewGroup.class);
        target.ivStartLogo = Utils.findRequiredViewAsType(source,R.id.iv_start_logo,"field 'ivStartLogo'",ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind(){
        StartActivity target=this.target;
        // A second unbind finds the target already null and throws.
        if(target==null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target=null;
        target.mIvSlogan=null;
        target.mAdContainer=null;
        target.ivStartLogo=null;
    }
}
