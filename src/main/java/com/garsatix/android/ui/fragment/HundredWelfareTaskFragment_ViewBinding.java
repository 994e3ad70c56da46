/*
 * Binds the four view fields of HundredWelfareTaskFragment and its withdraw click to a layout, and
 * clears them again on unbind.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garsatix.android.R;
import com.garsatix.base.widget.SwipeableViewPager;

public class HundredWelfareTaskFragment_ViewBinding implements Unbinder {
    private HundredWelfareTaskFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View viewWithdraw;

    @UiThread
    public HundredWelfareTaskFragment_ViewBinding(final HundredWelfareTaskFragment target, View source) {
        this.target = target;

        View view;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SwipeableViewPager.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvMoneyTip = Utils.findRequiredViewAsType(source, R.id.tv_money_tip, "field 'tvMoneyTip'", TextView.class);
        // The withdraw view is looked up only for its click; the debouncing listener drops rapid
        // repeat taps before it calls gotoWithdraw.
        view = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'gotoWithdraw'");
        viewWithdraw = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoWithdraw(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HundredWelfareTaskFragment target = this.target;
        // A second unbind throws because target is cleared on the first. The fragment's fields are
        // then nulled, so it no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.tvMoney = null;
        target.tvMoneyTip = null;

        viewWithdraw.setOnClickListener(null);
        viewWithdraw = null;
    }
}
