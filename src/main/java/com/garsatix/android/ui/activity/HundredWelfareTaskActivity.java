/*
 * Shows two task tabs, daily tasks (type 0) and achievements (type 1), each backed by a child
 * fragment and a custom tab view. Each tab's custom view shows a badge with the number of tasks
 * whose state is 1. The task lists come from GuessSongFragment.getWelfareTasks and are refilled
 * whenever an event of type 47 arrives on the event bus, and then the badges are recounted. init
 * registers the activity on the bus and onDestroy unregisters it. When ad caching is enabled, init
 * also preloads two ad slots.
 */
package com.garsatix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.garsatix.android.R;
import com.garsatix.android.bean.HundredWelfareTaskData;
import com.garsatix.android.ui.adapter.FragmentAdapter;
import com.garsatix.android.ui.fragment.GuessSongFragment;
import com.garsatix.android.ui.fragment.HundredWelfareTaskChildFragment;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.widget.SwipeableViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AdPreloader;
import unnamed.AppConfig;
import unnamed.DebugLog;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.ListQuery;
import unnamed.TabItem;

public class HundredWelfareTaskActivity extends BaseActivity {
    private static HundredWelfareTaskChildFragment taskFragment;
    /**
     * Static, so this list outlives the activity and is shared by every instance; loadTasks and
     * reloadTasks clear it before refilling it.
     */
    private static List<HundredWelfareTaskData.HundredWelfareTaskInfo> achievementTasks = new ArrayList<>();

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    SwipeableViewPager mViewPager;
    private FragmentAdapter pagerAdapter;
    private List<TabItem> tabItems = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<HundredWelfareTaskData.HundredWelfareTaskInfo> dailyTasks = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, HundredWelfareTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hundred_welfare_task;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        EventBusUtil.register(this);
        // loadTasks must run before setupTabs, because decorateTab reads both lists to set the
        // first badge counts.
        loadTasks();
        setupTabs();
        if (AppConfig.isAdCacheEnabled()) {
            // 预缓存任务页广告
            AdPreloader.getInstance().preload(getActivity(), "1115");
            DebugLog.log("ad_cache", "缓存广告位1115");

            AdPreloader.getInstance().preload(getActivity(), "1114");
            DebugLog.log("ad_cache", "缓存广告位1114");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops type 47 events from reaching a destroyed activity.
        EventBusUtil.unregister(this);
    }

    private void loadTasks() {
        dailyTasks.clear();
        dailyTasks.addAll(GuessSongFragment.getWelfareTasks(0));
        achievementTasks.clear();
        achievementTasks.addAll(GuessSongFragment.getWelfareTasks(1));
    }

    /**
     * Does the same refill as loadTasks, then recounts the badges on the existing tabs instead of
     * rebuilding them.
     */
    private void reloadTasks() {
        dailyTasks.clear();
        dailyTasks.addAll(GuessSongFragment.getWelfareTasks(0));
        achievementTasks.clear();
        achievementTasks.addAll(GuessSongFragment.getWelfareTasks(1));
        //更新tab
        refreshTabBadges();
    }

    private void refreshTabBadges() {
        // Skips the update once isFinishedOrDestroyed() is true or the views are unbound.
        if (isFinishedOrDestroyed() || mTabLayout == null) return;

        // Tab i is paired with tabItems.get(i); this holds because addTabs decorates the tabs in
        // the same order the items were created.
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem = tabItems.get(i);
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && tabItem != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tvNum = customView.findViewById(R.id.tv_num);
                    int tasks = countTasks(tabItem.getType());
                    if (tasks > 0) {
                        tvNum.setVisibility(View.VISIBLE);
                        tvNum.setText(String.valueOf(tasks));
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space, so the layout of the
                        // tab does not shift when the count drops to 0.
                        tvNum.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void setupTabs() {
        setBaseLine(findViewById(R.id.base_line));
        // The fragments must exist before the adapter is set, because setupWithViewPager creates
        // one tab per adapter page, and addTabs then looks up tabs 0 and 1 by position.
        addFragments();
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        addTabs();

        // The listener is added after decoration, so it restyles the custom views that addTabs
        // installed.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void addFragments() {
        fragments.add(HundredWelfareTaskChildFragment.newInstance(0));
        fragments.add(HundredWelfareTaskChildFragment.newInstance(1));
    }

    private void addTabs() {
        createTabItems();

        for (int i = 0; i < tabItems.size(); i++) {
            decorateTab(tabItems.get(i), i);
        }
    }

    private void decorateTab(TabItem tabItem, int position) {
        final TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.setCustomView(R.layout.item_tab_hundred_welfare_task);
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                // The first style follows the tab's current selection; later changes come from
                // updateTabStyle through the listener.
                tvTitle.setTextColor(Color.parseColor(tab.isSelected() ? "#2E1430" : "#A651AF"));
                tvTitle.setBackgroundResource(tab.isSelected() ? R.drawable.bg_hundred_welfare_task_tab_select : R.drawable.bg_hundred_welfare_task_tab_unselect);
                tvTitle.setText(tabItem.getTitle());
                TextView tvNum = customView.findViewById(R.id.tv_num);
                int tasks = countTasks(tabItem.getType());
                if (tasks > 0) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(String.valueOf(tasks));
                } else {
                    tvNum.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean select) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                tvTitle.setBackgroundResource(select ? R.drawable.bg_hundred_welfare_task_tab_select : R.drawable.bg_hundred_welfare_task_tab_unselect);
                tvTitle.setTextColor(Color.parseColor(select ? "#2E1430" : "#A651AF"));
            }
        }
    }

    private void createTabItems() {
        TabItem tabDaily = new TabItem();
        tabDaily.setType(0);
        tabDaily.setTitle("每日任务");
        tabItems.add(tabDaily);

        TabItem tabAchievement = new TabItem();
        tabAchievement.setType(1);
        tabAchievement.setTitle("我的成就");
        tabItems.add(tabAchievement);
    }

    /**
     * Counts the tasks in state 1 for a tab type. For example, daily states 1, 0, 1 give 2. Any
     * type other than 0 or 1 leaves tasks null and returns 0.
     */
    private int countTasks(int type) {
        List<HundredWelfareTaskData.HundredWelfareTaskInfo> tasks = null;

        if (type == 0) {
            tasks = ListQuery.from(dailyTasks)
                    .filter(HundredWelfareTaskActivity::isDailyTaskDone)
                    .toList();

        } else if (type == 1) {
            tasks = ListQuery.from(achievementTasks)
                    .filter(HundredWelfareTaskActivity::isAchievementDone)
                    .toList();
        }

        return tasks != null ? tasks.size() : 0;
    }

    private static boolean isDailyTaskDone(HundredWelfareTaskData.HundredWelfareTaskInfo info) {
        return info.getState() == 1;
    }

    private static boolean isAchievementDone(HundredWelfareTaskData.HundredWelfareTaskInfo info) {
        return info.getState() == 1;
    }

    @OnClick(R.id.btn_close)
    public void onCloseClick() {
        finish();
    }

    @Subscribe
    public void onSunbscribe(EventMessage message) {
        // Only type 47 triggers a reload; every other message type is ignored.
        if (message.getType() == 47) {
            reloadTasks();
        }
    }
}
