/*
 * Shows a full-screen dialog fragment with two task pages in a swipeable pager linked to a
 * TabLayout. The pages are HundredWelfareTaskChildFragment instances built with index 0 and 1.
 * initViews builds the fragments and attaches the adapter, then lets setupWithViewPager create one
 * tab per page and gives each tab a custom view titled from a TaskTab list. A selected tab gets a
 * yellow background and white title, and the others white and gray; setupTab applies this at the
 * start and the tab listener keeps it current.
 */
package com.garsatix.android.ui.widget.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.garsatix.android.R;
import com.garsatix.android.ui.adapter.FragmentAdapter;
import com.garsatix.android.ui.fragment.HundredWelfareTaskChildFragment;
import com.garsatix.base.base.BaseFragmentDialog;
import com.garsatix.base.widget.SwipeableViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtil;
import unnamed.TaskTab;

/**
 * 百元福利活动 -> 任务弹窗
 */
public class HundredWelfareTaskDialog extends BaseFragmentDialog {

    private static final String TAG = "HundredWelfareTaskDialog";

    private TabLayout tabLayout;
    private SwipeableViewPager viewPager;
    private FragmentAdapter adapter;
    private List<TaskTab> tasks = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The public no-argument constructor lets the fragment framework recreate the dialog.
     */
    public HundredWelfareTaskDialog() {
    }

    public HundredWelfareTaskDialog(FragmentActivity activity) {
        super(activity);
    }

    /**
     * 显示该弹窗
     */
    public static void show(FragmentActivity activity) {
        HundredWelfareTaskDialog dialog = new HundredWelfareTaskDialog(activity);
        // Shows the dialog under TAG as its fragment tag.
        dialog.show(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the window keeps the full screen width and height.
        setWindowSize(DimenUtil.getScreenWidth(getContext()), DimenUtil.getScreenHeight(getContext()));
    }

    @Override
    public void initViews(View rootView) {
        setBackgroundColor(Color.TRANSPARENT);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // The child fragment manager ties the page fragments to this dialog's lifecycle.
        adapter = new FragmentAdapter(getChildFragmentManager());
        addFragments();
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // Must run before addTabs, because setupWithViewPager rebuilds the tabs as one per adapter
        // page. Custom views set earlier would be lost, and getTabAt would find no tabs.
        tabLayout.setupWithViewPager(viewPager);
        addTabs();

        // Added after addTabs, so the starting styles come from setupTab; later selection changes
        // restyle both the newly selected and the deselected tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // Page order matches the task titles: page 0 pairs with index 0 and page 1 with index 1.
        fragments.add(new HundredWelfareTaskChildFragment(0));
        fragments.add(new HundredWelfareTaskChildFragment(1));
    }

    /**
     * 添加tab
     */
    private void addTabs() {
        loadTasks();

        // Loops over tasks rather than tabs; a task whose index has no tab is skipped by the null
        // check in setupTab.
        for (int i = 0; i < tasks.size(); i++) {
            setupTab(tasks.get(i), i);
        }
    }

    private void setupTab(TaskTab task, int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if(tab != null) {
            // Inflates the custom tab layout, whose tv_title receives the task title.
            tab.setCustomView(R.layout.item_tab_hundred_welfare_task);

            View customView = tab.getCustomView();
            if (customView != null) {
                // Only the tab that setupWithViewPager left selected, the first one, starts yellow
                // with white text.
                boolean isSelected = tab.isSelected(); // 第一个默认选中
                customView.setBackgroundColor(isSelected ? Color.YELLOW : Color.WHITE);
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                tvTitle.setTextColor(isSelected ? Color.WHITE : Color.GRAY);
                tvTitle.setText(task.getTitle());
            }
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null) {
            return;
        }

        View customView = tab.getCustomView();
        if (customView != null) {
            customView.setBackgroundColor(isSelected ? Color.YELLOW : Color.WHITE);
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            tvTitle.setTextColor(isSelected ? Color.WHITE : Color.GRAY);
        }
    }

    /**
     * Appends the two titles "每日任务" and "我的成就"; each call appends, and addTabs calls it once per
     * initViews.
     */
    private void loadTasks() {
        TaskTab dailyTask = new TaskTab();
        dailyTask.setIndex(0);
        dailyTask.setTitle("每日任务");
        tasks.add(dailyTask);

        TaskTab achievementTask = new TaskTab();
        achievementTask.setIndex(1);
        achievementTask.setTitle("我的成就");
        tasks.add(achievementTask);
    }

    @Override
    public void onClick(int id) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hundred_welfare_task;
    }
}
