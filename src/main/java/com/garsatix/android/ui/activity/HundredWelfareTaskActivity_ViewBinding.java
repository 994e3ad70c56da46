/*
 * Binds the welfare task screen's tab strip and pager to the activity's fields and wires the close
 * button to onCloseClick. It keeps the close button view so unbind can detach that listener later.
 * unbind nulls both fields and may run only once.
 */
package com.garsatix.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garsatix.android.R;
import com.garsatix.base.widget.SwipeableViewPager;

public class HundredWelfareTaskActivity_ViewBinding implements Unbinder {
    private HundredWelfareTaskActivity target;

    private View closeButtonView;

    @UiThread
    public HundredWelfareTaskActivity_ViewBinding(HundredWelfareTaskActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HundredWelfareTaskActivity_ViewBinding(final HundredWelfareTaskActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SwipeableViewPager.class);
        closeButtonView = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
        // DebouncingOnClickListener ignores further clicks until the main thread has run again, so
        // a rapid double tap calls onCloseClick once.
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HundredWelfareTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;

        // The listener captures target, so clearing it drops the button's reference to the
        // activity.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
