package com.garsatix.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. The layout comes from getLayoutId() and is bound with ButterKnife
 * before the init hooks (initView, initData, init) run. The page is "visible" when its view
 * exists and its user-visible hint is true: a ViewPager's current page (the pager adapters set the
 * hint) or a fragment added on its own (the hint stays true). The first time that holds,
 * onFirstUserVisible runs, later times onUserVisible; each time loadData (lazyLoad, onLazyLoad)
 * follows. A pager sets the hint of its first page before the page is added, so once the view
 * exists a visible page gets setUserVisibleHint(true) again, now attached.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private Bundle savedState;
    private boolean viewReady;
    private boolean firstVisibleDone;
    /**
     * Whether the current visible spell has been handed to the hooks.
     */
    private boolean visibleDispatched;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        initView(savedInstanceState);
        initData(savedInstanceState);
        initData();
        init(savedInstanceState);
        viewReady = true;
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            visibleDispatched = false;
        } else if (viewReady && !visibleDispatched) {
            visibleDispatched = true;
            dispatchUserVisible();
        }
    }

    private void dispatchUserVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstUserVisible(savedState);
        } else {
            onUserVisible();
        }
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        visibleDispatched = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void init(Bundle savedInstanceState) {
    }

    public void onFirstUserVisible(Bundle savedInstanceState) {
    }

    public void onUserVisible() {
    }

    /**
     * Runs each time the page becomes visible; a host may also call it to load a page it shows.
     * Before the view exists it does nothing (the page loads when it is shown).
     */
    public void loadData() {
        if (viewReady) {
            lazyLoad();
        }
    }

    public void lazyLoad() {
        onLazyLoad();
    }

    public void onLazyLoad() {
    }

    /**
     * Reloads the page's content (a web page's current URL).
     */
    public void loadCurrentUrl() {
    }

    /**
     * Key events the host activity hands to its current page; true when the page used the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        View root = getView();
        return root == null ? null : root.<T>findViewById(id);
    }

    /**
     * The given view (the layout's top spacer) takes the status bar's height.
     */
    public void setStatusBarPlaceholder(View view) {
        BaseActivity.fitStatusBarHeight(view);
    }

    public void initBaseLine(View view) {
        setStatusBarPlaceholder(view);
    }

    public void startLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    public void stopLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }

    /**
     * True once the page is gone: no longer added, or its activity finishing or destroyed.
     */
    public boolean isPageDestroyed() {
        Activity activity = getActivity();
        return !isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
