/*
 * Shows the hundred-yuan welfare screen: a two-page pager of task lists with styled tabs, a coin
 * balance shown in yuan, and a withdraw button. The task list is fetched by POST in initData, each
 * time the page becomes visible, and on event code 46. A successful reply replaces the static
 * taskData and posts event 47, and the static getters then serve that data by tab. Event
 * registration in initData is undone in onDestroy, and two ad slots are preloaded at creation when
 * AppConfig allows it.
 */
package com.garsatix.android.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.garsatix.android.R;
import com.garsatix.android.bean.HundredWelfareTaskData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.FragmentAdapter;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.widget.SwipeableViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.AgreementNavigator;
import unnamed.DebugLog;
import unnamed.DimenUtil;
import unnamed.MoneyFormatter;
import unnamed.AdPreloader;
import unnamed.EventBusUtil;
import unnamed.TaskEvent;
import unnamed.EventCenter;
import unnamed.ApiResponse;
import unnamed.ResponseMapper;
import unnamed.ResponseFilter;

public class HundredWelfareTaskFragment extends BaseFragment {
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    SwipeableViewPager mViewPager;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_money_tip)
    TextView tvMoneyTip;

    /**
     * Page fragments in tab order: index 0 is the daily list and index 1 the achievements list,
     * matching the two titles given to the tab layout.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private FragmentAdapter pagerAdapter;
    /**
     * Static so the static getters below can read the last successful reply without an instance;
     * every instance shares it, and each successful load replaces it, possibly with null.
     */
    private static HundredWelfareTaskData.Data taskData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hundred_welfare_contianer;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventCenter.getDefault().register(this);
        initViews();
        loadTaskList();
        if(AppConfig.shouldPreloadAds()){
            AdPreloader.getInstance().preload(getActivity(), "1115");
            DebugLog.log("ad_cache","缓存广告位1115");
            AdPreloader.getInstance().preload(getActivity(), "1114");
            DebugLog.log("ad_cache","缓存广告位1114");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.trackPage("百元奖励");
            // Runs on every change to visible, so the list and balance are fetched again each time
            // the page is shown, on top of the load in initData.
            loadTaskList();
            refreshMoney();
        }
    }

    private void initViews() {
        initBaseLine(findView(R.id.base_line));
        addTabFragments();
        // The adapter must be on the pager before setViewPager, and the title array must have as
        // many entries as tabFragments, because the tab layout takes the page count from the
        // adapter.
        pagerAdapter = new FragmentAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(tabFragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager, new String[]{
                "每日任务", "我的成就"
        });
        mTabLayout.setTextSelectColor(0xffffffff);
        mTabLayout.setTextUnselectColor(0xe3dbdbdb);
        mViewPager.setCurrentItem(0,false);
        mTabLayout.getTitleView(0).setPadding(0,0,DimenUtil.dp2px(getContext(),12),0);
        mViewPager.setSwipeable(true);
        // Called directly because the page listener is added only afterwards, so the initial
        // selection of page 0 would otherwise get no styling.
        highlightTab(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
                // Any page from 1 on counts as the achievements tab; with two pages that is only
                // page 1.
                if (position >= 1) {
                    EventTracker.trackClick("百元奖励", "我的成就");
                } else {
                    EventTracker.trackClick("百元奖励", "每日任务");
                }
            }

            @Override public void onPageScrollStateChanged(int state) {}
        });
    }

    private void addTabFragments() {
        tabFragments.add(TabHundredWelfareTaskChildFragment.newInstance(0));
        tabFragments.add(TabHundredWelfareTaskChildFragment.newInstance(1));
    }

    private void highlightTab(int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TextView tab = mTabLayout.getTitleView(i);
            styleTab(tab, position == i);
        }
    }

    private void styleTab(TextView tab, boolean selected) {
        if (tab == null)
            return;

        float textSize;
        int textColor;
        Typeface typeface;

        if (selected) {
            textSize = 18;
            textColor = 0xffffffff;
            typeface = Typeface.defaultFromStyle(Typeface.BOLD);

        } else {
            textSize = 16;
            textColor = Color.parseColor("#BFFFFFFF");
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        mTabLayout.setIndicatorColor(textColor);
        tab.setTypeface(typeface);
        tab.setTextSize(textSize);
        tab.setTextColor(textColor);
    }

    public void refreshMoney() {
        // setUserVisibleHint can call this before the views are bound, so it does nothing until
        // both text views exist.
        if(tvMoney == null || tvMoneyTip == null){
            return;
        }
        // The balance is in coins at 10000 per yuan: a balance of 12345 gives 1.2345, which is
        // passed to MoneyFormatter with 2 before 元 is appended. The tip line shows the raw coin
        // count.
        tvMoney.setText(String.format("%s元",
                MoneyFormatter.format(AppConfig.getCoinBalance() / 10000.0, 2)));
        tvMoneyTip.setText(String.valueOf(AppConfig.getCoinBalance()));
    }

    private void loadTaskList() {
        RequestUtil.post("/callshow-account/api/hundred_yuan/welfare/list", HundredWelfareTaskData.class, null, response -> {
            onTaskListResponse(response);
        });
    }

    private void onTaskListResponse(ApiResponse response) {
        // The reply can arrive after the page is gone; it is dropped then, so no toast or event
        // fires.
        if (isPageDestroyed()) {
            return;
        }

        // The request counts as failed when there is no reply, when the reply is empty, or when
        // the parsed model reports failure. If no model can be read, orElse(false) treats the
        // reply as a success.
        boolean requestFailed = response == null || response.isEmpty() || response
                .mapToBoolean((ResponseFilter<HundredWelfareTaskData>) BaseModel::isFailure)
                .orElse(false);
        if (!requestFailed) {
            // On success taskData becomes the reply's data, or null when it has none, and both
            // getters then return empty results.
            taskData = (HundredWelfareTaskData.Data) response.map((ResponseMapper<HundredWelfareTaskData, HundredWelfareTaskData.Data>) HundredWelfareTaskData::getData).orElse(null);

            // 47: task list updated
            EventBusUtil.post(47);
        } else {
            ToastUtils.showShort("网络错误，请稍后再试");
        }
    }

    /**
     * Index 0 gives the daily list and 1 the achievements list; any other index, or no data yet,
     * gives an immutable empty list.
     */
    public static List<HundredWelfareTaskData.HundredWelfareTaskInfo> getTasksByTab(int index) {
        if (taskData != null) {
            if (index == 0){
                return taskData.getDailyTasksList();
            }else if (index == 1){
                return taskData.getMyAchievementsList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Counts tasks with state 1 across both lists and skips null lists and entries: daily states
     * 1, 0, 1 and an achievement with state 1 give 3. Returns 0 before any successful load.
     */
    public static int countCompletedTasks() {
        int count = 0;
        if (taskData != null) {
            if (taskData.getDailyTasksList() != null) {
                for (HundredWelfareTaskData.HundredWelfareTaskInfo task : taskData.getDailyTasksList()) {
                    if (task != null && task.getState() == 1) {
                        count++;
                    }
                }
            }
            if (taskData.getMyAchievementsList() != null) {
                for (HundredWelfareTaskData.HundredWelfareTaskInfo task : taskData.getMyAchievementsList()) {
                    if (task != null && task.getState() == 1) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so views can be touched. Only code 46 triggers a reload; 49 (coins
     * credited) refreshes the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(TaskEvent event) {
        if (event.getCode() == 46) {
            loadTaskList();
            refreshMoney();
        } else if (event.getCode() == 49) {
            refreshMoney();
        }
    }

    @OnClick(R.id.tv_withdraw)
    public void gotoWithdraw(View v) {
        // Tracks the click first, then opens withdraw from the host activity; requireActivity
        // throws if the fragment is detached.
        EventTracker.trackClick("百元奖励", "提现");
        AgreementNavigator.openWithdraw(requireActivity());
    }

}
