package com.garsatix.base.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.blankj.utilcode.util.BarUtils;

import butterknife.ButterKnife;

/**
 * Base of the app's activities. The Kotlin base sets the layout from getLayoutId() and then calls
 * initViews: here the views are bound (ButterKnife) before the subclass's init hook runs. Each
 * subclass overrides one of initView, init, initialize or initData.
 */
public abstract class BaseActivity extends com.garsatix.android.audit.base.BaseActivity {

    private ProgressBar loadingView;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initView(savedInstanceState);
        init(savedInstanceState);
        initialize(savedInstanceState);
        initData(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void init(Bundle savedInstanceState) {
    }

    public void initialize(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isFinishedOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Colours the status bar; on a light colour the status bar icons turn dark so they stay
     * readable.
     */
    public void setStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (ColorUtils.calculateLuminance(color) > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * The layout runs under a transparent status bar; the given view (the layout's top spacer)
     * takes the status bar's height.
     */
    public void setBaseLine(View baseLine) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        fitStatusBarHeight(baseLine);
    }

    static void fitStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = BarUtils.getStatusBarHeight();
            view.setLayoutParams(params);
        }
    }

    /**
     * A spinner centred over the content, until hideLoading.
     */
    public void showLoading() {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView, params);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
