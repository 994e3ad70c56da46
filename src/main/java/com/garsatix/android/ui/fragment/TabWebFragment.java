/*
 * A WebFragment that uses its own layout and adds top padding equal to the status bar height.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garsatix.android.R;

import unnamed.StatusBarHelper;

/**
 * 描述： Tab中用于显示网页的Fragment
 */
public class TabWebFragment extends WebFragment {

    @BindView(R.id.layout_root)
    ViewGroup mLayoutRoot;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs first so the web view is set up before the padding changes.
        super.initData(savedInstanceState);

        // 顶部留出状态栏高度的padding
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(getResources());
        // Replaces all four paddings, so any left, right or bottom padding set in the layout is
        // lost.
        mLayoutRoot.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_web;
    }
}
