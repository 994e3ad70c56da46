/*
 * Hosts a SceneWebFragment child inside this fragment. The child is created and added only the
 * first time the page becomes visible, after a URL is picked at random from the JSON in the
 * redirectDto argument. Visibility changes, from the pager hint and from show and hide, are then
 * passed on to the child. The container is stretched under the status bar, and event code 12 makes
 * the child run onResume again.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseFragment;
import com.obraren.sceneadsdk.web.SceneWebFragment;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventTracker;
import unnamed.EventMessage;
import unnamed.EventBusUtil;
import unnamed.StatusBarHelper;

/**
 * Description 商业化SDK原页面
 */
public class SceneSdkWebFragment extends BaseFragment {

    /**
     * Ensures webFragment is created and added only once, in setUserVisibleHint.
     */
    private boolean webAdded = false;
    private String title;
    private String htmlUrl;
    private SceneWebFragment webFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scenesdk_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        View container = findView(R.id.fragment_scenesdk_web_container);
        // The layout change is posted to run later on the main thread; the activity may be gone by
        // then, which setupContainer checks.
        container.post(() -> setupContainer(container));

    }

    private void setupContainer(View container) {
        if (getActivity() != null) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity().getResources());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Moving the container up by the status bar height and padding it down by the same
            // amount lets its background reach behind the status bar while its content stays below
            // it. A 24px bar gives a top margin of -24 and a top padding of 24.
            layoutParams.topMargin = -statusBarHeight;
            container.setLayoutParams(layoutParams);
            container.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so event 12 is handled only while this
        // fragment has a view.
        EventBusUtil.register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    /**
     * 解析跳转参数
     */
    private void loadRedirectParams() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        // 提取并解析 Json 数据
        String redirectParam = arguments.getString("redirectDto");
        if (TextUtils.isEmpty(redirectParam)) {
            return;
        }

        try {
            final String READIRECT_URL = "redirectUrl";
            final String PARAM = "param";

            JSONObject redirectObj = new JSONObject(redirectParam);
            // Expects an object whose redirectUrl array holds strings of JSON, each with a param
            // object that has title and htmlUrl. A missing or empty array leaves the URL unset.
            JSONArray array = redirectObj.optJSONArray(READIRECT_URL);
            if (array == null || array.length() <= 0) {
                return;
            }

            // 随机选择一个内链，保存链接以及标题等信息
            String content = array.getString(new Random().nextInt(array.length()));

            JSONObject jo = new JSONObject(content);
            JSONObject paramObj = jo.optJSONObject(PARAM);

            if (paramObj == null) {
                return;
            }

            title = paramObj.optString("title");
            htmlUrl = paramObj.optString("htmlUrl");

            // 跳转
            webFragment.loadUrl(htmlUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded is checked because the hint can arrive before attach, when
        // getChildFragmentManager cannot be used. commitAllowingStateLoss keeps a late hint after
        // the state is saved from throwing.
        if (isVisibleToUser && !webAdded && isAdded()) {
            webFragment = SceneWebFragment.newInstance();
            loadRedirectParams();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_scenesdk_web_container, webFragment, "scenesdkweb").commitAllowingStateLoss();
            webAdded = true;
            if (getArguments() != null) {
                String pageTitle = getArguments().getString("pageTitle", "商业化SDK Web页");
                EventTracker.trackPage(pageTitle);
            }
        }
        // Both hints are forwarded: in a pager the hint, not onHiddenChanged, tells of hiding.
        if (webFragment != null) {
            webFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webFragment != null) {
            // hidden is inverted into the hint, so show and hide reach the child in the same way
            // as pager visibility changes.
            webFragment.setUserVisibleHint(!hidden);
        }
    }

    @Subscribe
    public void onSunbscribe(EventMessage eventMessage){
        switch (eventMessage.getCode()) {
            case 12:
                refreshWeb();
                break;
            default:
                break;
        }
    }


    private void refreshWeb() {
        if (webFragment != null) {
            // Refreshes by calling the child's onResume directly rather than by loading its URL
            // again.
            webFragment.onResume();
        }
    }

}
