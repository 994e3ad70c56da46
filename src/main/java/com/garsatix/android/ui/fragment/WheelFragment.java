package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseFragment;
import com.obraren.sceneadsdk.core.SceneAdSdk;

import unnamed.EventTracker;
import unnamed.StatusBarHelper;

/**
 * Hosts the wheel fragment built by SceneAdSdk. It is created the first time this tab becomes
 * visible.
 */
public class WheelFragment extends BaseFragment {
    /**
     * 大转盘是否已经实例化并且添加
     */
    private boolean wheelAdded = false;
    private Fragment wheelFragment;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_wheel;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View container = findView(R.id.fragment_container);
        // This runs after layout, when the fragment may already be detached, so the status bar
        // work needs an activity.
        container.post(() -> {
            if (getActivity() != null) {
                int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity().getResources());

                // Pulls the container up by the status bar height and pads it back by the same
                // amount. Its background then runs under the status bar while children start below
                // it.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = -statusBarHeight;
                container.setLayoutParams(layoutParams);

                container.setPadding(0, statusBarHeight, 0, 0);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The child is added once and only while attached; a wheel the child manager restored is
        // taken up instead. commitAllowingStateLoss avoids an exception if state was already saved.
        if (isVisibleToUser && !wheelAdded && isAdded()) {
            wheelFragment = getChildFragmentManager().findFragmentByTag("wheel");
            if (wheelFragment == null) {
                wheelFragment = SceneAdSdk.generateWheelFragment("WiFi万能宝底部tab", false);
                getChildFragmentManager().beginTransaction().add(R.id.fragment_container, wheelFragment, "wheel").commitAllowingStateLoss();
            }
            wheelAdded = true;
            EventTracker.track("大转盘");
        }

        // Every later visibility change is forwarded to the child.
        if (wheelFragment != null) {
            wheelFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
