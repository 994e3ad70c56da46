package com.garsatix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cyz.virtualapk.hostlib.PluginAPI;
import com.google.android.material.tabs.TabLayout;
import com.igexin.sdk.PushManager;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.bean.AppUpdateConfigInfo;
import com.garsatix.android.bean.AppUpdateData;
import com.garsatix.android.bean.IconData;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.service.GAcceptService;
import com.garsatix.android.ui.adapter.FragmentAdapter;
import com.garsatix.android.ui.fragment.AuditCleanFragment;
import com.garsatix.android.ui.fragment.AuditMineFragment;
import com.garsatix.android.ui.fragment.GuessSongFragment;
import com.garsatix.android.ui.fragment.HundredWelfareTaskFragment;
import com.garsatix.android.ui.fragment.MineFragment;
import com.garsatix.android.ui.fragment.SceneSdkWebFragment;
import com.garsatix.android.ui.fragment.SpeedTestFragment;
import com.garsatix.android.ui.fragment.TabWebFragment;
import com.garsatix.android.ui.fragment.WheelFragment;
import com.garsatix.android.ui.fragment.WifiFragment;
import com.garsatix.android.ui.widget.MainTabViewPager;
import com.garsatix.android.ui.widget.dialog.CheckUpdateDialog;
import com.garsatix.android.ui.widget.dialog.ExitSceneSdkDialog;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.bean.BoxIconInfo;
import com.garsatix.base.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.Logger;
import unnamed.ImageLoader;
import unnamed.AppConfig;
import unnamed.ActivityHolder;
import unnamed.EventTracker;
import unnamed.ClickGuidePopup;
import unnamed.TabGuidePopup;
import unnamed.RedirectHelper;
import unnamed.AgreementNavigator;
import unnamed.TabIconManager;
import unnamed.AppDownloader;
import unnamed.Preferences;
import unnamed.EventMessage;
import unnamed.EventBusUtil;
import unnamed.PluginRequester;
import unnamed.StatusBarHelper;
import unnamed.ApiResponse;

public class MainActivity extends BaseActivity {

    /**
     * The caller's extras are copied first, so the flag set after them overrides any
     * "isStoreCheckHide" the source intent carried.
     */
    public static void start(Activity context, boolean storeCheckHide, Intent sourceIntent) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(sourceIntent);
        intent.putExtra("isStoreCheckHide", storeCheckHide);
        context.startActivity(intent);
    }

    @BindView(R.id.tl_main_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_main)
    MainTabViewPager mViewPager;

    private FragmentAdapter pagerAdapter;

    private ClickGuidePopup clickGuide;
    private TabGuidePopup hintPopup;

    private boolean guessGuideEnabled;
    private boolean scratchGuideEnabled;

    /**
     * Holds one entry per tab, in tab order, once setupFragments has pruned unknown types.
     */
    private List<BoxIconInfo> tabInfos = new ArrayList<>();
    /**
     * -1 means no such tab; TabLayout.getTabAt returns null for it.
     */
    private int mineTabIndex = -1;
    private int guessTabIndex = -1;
    private int scratchTabIndex = -1;
    private int welfareTabIndex = -1;
    private boolean storeCheckHide;

    GuessSongFragment guessSongFragment;

    private long lastBackPressTime; // 记录上一次点击返回键的时间
    private boolean initialized = false;
    public static boolean sStoreCheckPending = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBusUtil.register(this);
        EventTracker.trackPageView("首页");
        // Raised here and on every restart while logged out; nothing in this class lowers it.
        if (!Preferences.isLoggedIn()) {
            sStoreCheckPending = true;
        }
        // Set before handleIntent below, because the push branch there only runs once this is
        // true.
        initialized = true;
        StatusBarHelper.setLightStatusBar(this, false);
        // Read before initTabs, which builds either the audit or the normal tab set from it.
        storeCheckHide = getIntent().getBooleanExtra("isStoreCheckHide", false);
        AppContext.getInstance().setLockScreenShown(storeCheckHide);
        guessGuideEnabled = true;
        scratchGuideEnabled = true;
        initTabs();
        // The fetched list only refills TabIconManager. This session's tabs were already built
        // from what it held before, in initTabs, so the result can only affect a later call to
        // loadTabConfig.
        requestTabList();
        handleIntent();
        ActivityHolder.attach(this);
        // No update check in audit mode.
        if (!storeCheckHide) {
            requestAppUpdate();
        }

        startPluginRequest();

        // 跨天时重置当日标记
        if (!DateTimeUtils.isToday(Preferences.getLastOpenTime().longValue())) {
            Preferences.setDailyFlag(false);
            Preferences.setMineTabClicked(false);
            Preferences.setSceneWebTabClicked(false);
            Preferences.setWheelTabClicked(false);
        }
        Preferences.setLastOpenTime(System.currentTimeMillis());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent reads the new extras rather than those of the
        // first launch.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        ActivityHolder.release();
        // Dismissed here so the popup windows do not outlive the activity.
        if (hintPopup != null) {
            hintPopup.dismiss();
            hintPopup = null;
        }
        dismissClickGuide();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!Preferences.isLoggedIn()) {
            sStoreCheckPending = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//判断触发键为返回键的时候
            // The visible fragment gets the back key first. If it consumes the key, no exit dialog
            // or toast appears.
            if (pagerAdapter != null && pagerAdapter.primaryFragment != null &&
                    pagerAdapter.primaryFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            // Outside audit mode, back opens the exit dialog. Its confirm button routes by label,
            // and its cancel button finishes the activity.
            if (!storeCheckHide && !isDestroyed() && !isFinishing()) { // 弹弹窗
                ExitSceneSdkDialog dialog = new ExitSceneSdkDialog(this);
                dialog.withConfirmListener(view -> onExitSceneSdkAction(dialog, view));
                dialog.withCancelListener(view -> onExitSceneSdkCancel(dialog, view));
                dialog.showSafely();
                return true;
            } else { // 首页要进行两次退出
                long currentTime = System.currentTimeMillis();
                // Two presses within 2000 ms exit. A first press at t=0 shows the toast and one at
                // t=1500 exits. One at t=2600 would only show the toast again and restart the
                // window.
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name),
                            Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                } else {
                    lastBackPressTime = currentTime;
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onExitSceneSdkAction(ExitSceneSdkDialog dialog, View view) {
        // Routing is by the button's text. The page indices are fixed positions, not looked up in
        // tabInfos, so they depend on the tab order. Labels not listed here are still tracked.
        String action = ((TextView) view).getText().toString();
        switch (action) {
            case "立即领取":
            case "去提现":
                if (mViewPager != null && mViewPager.getCurrentItem() != 3) {
                    mViewPager.setCurrentItem(3);
                }
                break;
            case "去刮卡":
                if (mViewPager != null && mViewPager.getCurrentItem() != 2) {
                    mViewPager.setCurrentItem(2);
                }
                break;
            case "去抽奖":
                if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case "去猜歌":
                if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case "集碎片":
                if (guessSongFragment != null) {
                    guessSongFragment.onGetPhoneClick();
                }
                break;
        }
        EventTracker.trackClick("首页", dialog.getSceneName(), action);
    }

    private void onExitSceneSdkCancel(ExitSceneSdkDialog dialog, View view) {
        String action = ((TextView) view).getText().toString();
        EventTracker.trackClick("首页", dialog.getSceneName(), action);
        finish();
    }

    private void initTabs() {
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        loadTabConfig();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (AppConfig.isLoginGuideEnabled()) {
                    if (tab.getPosition() == mineTabIndex) { // 点击“我的”时，不触发弹窗
                        dismissClickGuide();
                    } else {
                        showLoginGuideIfNeeded();
                    }
                }
                if (tab.getPosition() == mineTabIndex) {
                    Preferences.setMineTabClickTime(System.currentTimeMillis());
                }
                updateTabState(tab, true);
                // Selecting one of these tabs retires its own guide and hands the hint to the
                // other one. The guess tab shows guide type 1, and the scratch tab shows type 0.
                // Each guide only reappears while its enabled flag is still true.
                if (tab.getPosition() == guessTabIndex) {
                    guessGuideEnabled = false;
                    dismissTabHint(0);
                    showTabGuide(1);
                } else if (tab.getPosition() == scratchTabIndex) {
                    scratchGuideEnabled = false;
                    dismissTabHint(1);
                    showTabGuide(0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void requestTabList() {
        RequestUtil.post("/callshow-account/api/app/tab/list", IconData.class,
                map -> putTabTypeParam(map),
                response -> handleTabListResponse(response));
    }

    private static void putTabTypeParam(Map map) {
        map.put("tabType", 1);
    }

    private void handleTabListResponse(ApiResponse response) {
        // Skips the work once the activity is finishing or destroyed, since the response may
        // arrive after that.
        if (isFinishedOrDestroyed()) {
            return;
        }
        // A missing body or a failed response leaves the stored tab icons unchanged.
        IconData iconData = (IconData) response.getOrDefault(null);
        if (iconData != null && !iconData.isFailure()) {
            IconData.Data data = iconData.getData();
            if (data != null && data.getTabList() != null && !data.getTabList().isEmpty()) {
                // Walks the list from its last element to its first, so addTabIcon receives the
                // entries in reverse server order.
                ListIterator iterator = data.getTabList().listIterator(data.getTabList().size());
                while (iterator.hasPrevious()) {
                    TabIconManager.getInstance().addTabIcon((IconData.IconInfo) iterator.previous());
                }
            }
        }
    }

    private void loadTabConfig() {
        List<BoxIconInfo> cachedTabs = TabIconManager.getInstance().getTabIcons();
        // Audit mode always uses the built-in audit tabs, even when cached icons exist. A missing
        // or empty cache falls back to the normal defaults.
        if (cachedTabs == null || storeCheckHide) {
            buildDefaultTabs(storeCheckHide);
        } else {
            if (cachedTabs.size() > 0) {
                tabInfos = cachedTabs;
                setupFragments();
            } else {
                buildDefaultTabs(false);
            }
        }
    }

    /**
     * The redirect types used here must match the cases in setupFragments; any other value would
     * be dropped there.
     */
    private void buildDefaultTabs(boolean storeCheckHide) {
        if (storeCheckHide) {
            IconData.IconInfo item = new IconData.IconInfo();
            item.setRedirectType(200);
            item.setTabName("WiFi");
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_audit_wifi_nor);
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_audit_wifi_sel);
            tabInfos.add(item);

            item = new IconData.IconInfo();
            item.setRedirectType(201);
            item.setTabName("测网速");
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_audit_speed_nor);
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_audit_speed_sel);
            tabInfos.add(item);

            item = new IconData.IconInfo();
            item.setRedirectType(202);
            item.setTabName("内存清理");
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_audit_clean_nor);
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_audit_clean_sel);
            tabInfos.add(item);

            item = new IconData.IconInfo();
            item.setRedirectType(203);
            item.setTabName("我的");
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_audit_mine_nor);
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_audit_mine_sel);
            tabInfos.add(item);
        } else {
            IconData.IconInfo item = new IconData.IconInfo();
            item.setRedirectType(12);
            item.setTabName("猜歌");
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_guess_song_sel);
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_guess_song_nor);
            item.setGif(true);
            tabInfos.add(item);

            item = new IconData.IconInfo();
            item.setRedirectType(14);
            item.setTabName("抽现金");
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_wheel_sel);
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_wheel_nor);
            item.setGif(true);
            tabInfos.add(item);

            item = new IconData.IconInfo();
            item.setRedirectType(15);
            item.setTabName("任务");
            item.setDefaultAfterTabIcon(R.mipmap.ic_hundred_welfare_select);
            item.setDefaultBeforeTabIcon(R.mipmap.ic_hundred_welfare_unselect);
            item.setGif(true);
            tabInfos.add(item);

            item = new IconData.IconInfo();
            item.setRedirectType(9);
            item.setTabName("提现");
            item.setDefaultAfterTabIcon(R.mipmap.ic_tab_mine_sel);
            item.setDefaultBeforeTabIcon(R.mipmap.ic_tab_mine_nor);
            item.setGif(true);
            tabInfos.add(item);
        }
        setupFragments();
    }

    private void setupFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Iterator<BoxIconInfo> iterator = tabInfos.iterator();
        while (iterator.hasNext()) {
            BoxIconInfo iconInfo = iterator.next();
            Fragment fragment = null;
            int redirectType = iconInfo.getRedirectType();
            // A redirect type of zero or less falls back to the one in the redirect DTO and is
            // written back. Later lookups by getRedirectType then see the resolved value: the tab
            // indices, selectTabByRedirect and the click flags.
            if (redirectType <= 0) {
                if (iconInfo.getRedirectDto() != null) {
                    redirectType = iconInfo.getRedirectDto().getRedirectType();
                    iconInfo.setRedirectType(redirectType);
                }
            }
            switch (redirectType) {
                case 12:
                    fragment = new GuessSongFragment();
                    guessSongFragment = (GuessSongFragment) fragment;
                    break;
                case 1:
                    fragment = new TabWebFragment();
                    Bundle args = new Bundle();
                    args.putString("redirectDto", iconInfo.getRedirectDtoString());
                    fragment.setArguments(args);
                    break;
                case 9:
                    fragment = new MineFragment();
                    break;
                case 200:
                    fragment = new WifiFragment();
                    break;
                case 201:
                    fragment = new SpeedTestFragment();
                    break;
                case 202:
                    fragment = new AuditCleanFragment();
                    break;
                case 203:
                    fragment = new AuditMineFragment();
                    break;
                case 14:
                    fragment = new WheelFragment();
                    break;
                case 15:
                    fragment = new HundredWelfareTaskFragment();
                    break;
                case 10:
                    fragment = new SceneSdkWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("pageTitle", iconInfo.getTabName());
                    bundle.putString("redirectDto", iconInfo.getRedirectDtoString());
                    fragment.setArguments(bundle);
                    break;
                default:
                    // Unknown redirect types are removed from tabInfos as well as skipped, so
                    // tabInfos stays index-aligned with the fragments and tabs. updateTabState and
                    // the tab lookups read tabInfos by tab position and rely on this.
                    iterator.remove();
                    break;
            }
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        pagerAdapter.setFragments(fragments);
        if (mViewPager != null) {
            // Keeps every page alive: with 4 fragments the limit is 3, and with none it is 0.
            mViewPager.setOffscreenPageLimit(fragments.size() > 0 ? fragments.size() - 1 : 0);
        }
        for (int i = 0; i < tabInfos.size(); i++) {
            configureTabView(tabInfos.get(i), i);
        }

        if (AppConfig.isLoginGuideEnabled()) {
            showLoginGuideIfNeeded();
        }

        // The > 0 checks exclude a tab at index 0 as well as a missing tab (-1). Only one guide is
        // shown at start, and the guess guide takes precedence.
        if (guessTabIndex > 0 && guessGuideEnabled) {
            showTabGuide(0);
        } else if (scratchTabIndex > 0 && scratchGuideEnabled) {
            showTabGuide(1);
        }
    }

    /**
     * 配置 Tab
     *
     * @param position 位置
     */
    private void configureTabView(BoxIconInfo iconInfo, int position) {
        // The index fields are recorded before the view checks, so they are set even when the tab
        // view is missing. guessTabIndex and scratchTabIndex are matched by tab name, the others
        // by redirect type.
        if (iconInfo.getRedirectType() == 9) {
            mineTabIndex = position;
        }
        if (iconInfo.getRedirectType() == 15) {
            welfareTabIndex = position;
        }
        if (TextUtils.equals(iconInfo.getTabName(), "抽现金")) {
            guessTabIndex = position;
        }
        if (TextUtils.equals(iconInfo.getTabName(), "刮现金")) {
            scratchTabIndex = position;
        }
        if (mTabLayout == null) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }
        tab.setCustomView(R.layout.layout_main_tab);
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = customView.findViewById(R.id.view_main_tab_title);
            textView.setText(iconInfo.getTabName());
            textView.setTextColor(getResources()
                    .getColor(tab.isSelected() ? R.color.textColor_tab_sel : R.color.textColor_tab_nor));
            View redPoint = customView.findViewById(R.id.red_point);
            if ((tab.getPosition() == mineTabIndex) && Preferences.shouldShowMineRedPoint()) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
            // 任务红点
            TextView redCount = customView.findViewById(R.id.tv_red_point);
            int finished = HundredWelfareTaskFragment.countCompletedTasks();
            if (tab.getPosition() == welfareTabIndex && finished > 0) {
                redCount.setVisibility(View.VISIBLE);
                redCount.setText(String.valueOf(finished));
            } else {
                redCount.setVisibility(View.GONE);
            }
            ImageView imageView = customView.findViewById(R.id.view_main_tab_icon);
            String iconUrl = tab.isSelected() ? iconInfo.getAfterTabIcon() : iconInfo.getBeforeTabIcon();
            int drawableId = tab.isSelected() ? iconInfo.getDefaultAfterTabIcon() : iconInfo.getDefaultBeforeTabIcon();
            // A remote icon URL wins over the bundled drawable, and URLs ending in ".gif" go
            // through the GIF loader. Bundled drawables animate only while selected and marked as
            // GIF.
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".gif")) {
                    ImageLoader.loadGif(imageView, iconUrl, this);
                } else {
                    ImageLoader.load(this, imageView, iconUrl, 0);
                }
            } else if (drawableId > 0) {
                if (tab.isSelected() && iconInfo.isGif()) {
                    ImageLoader.loadGifResource(imageView, drawableId, this);
                } else {
                    imageView.setImageResource(drawableId);
                }
            }

            // Only the tab at position 0 is reported here; the others are reported from
            // updateTabState when selected.
            if (position == 0) {
                EventTracker.trackShow(textView.getText() + "tab");
            }
        }
    }

    /**
     * 更新点击 Tab 后的状态
     *
     * @param tab             the tab
     * @param shouldTrackShow 是否应该打点
     */
    private void updateTabState(TabLayout.Tab tab, boolean shouldTrackShow) {
        if (mViewPager == null || mTabLayout == null || tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        int position = tab.getPosition();

        TextView textView = customView.findViewById(R.id.view_main_tab_title);
        textView.setTextColor(getResources()
                .getColor(tab.isSelected() ? R.color.textColor_tab_sel : R.color.textColor_tab_nor));
        View redPoint = customView.findViewById(R.id.red_point);
        if ((tab.getPosition() == mineTabIndex) && Preferences.shouldShowMineRedPoint()) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
        // 任务红点
        TextView redCount = customView.findViewById(R.id.tv_red_point);
        int finished = HundredWelfareTaskFragment.countCompletedTasks();
        if (tab.getPosition() == welfareTabIndex && finished > 0) {
            redCount.setVisibility(View.VISIBLE);
            redCount.setText(String.valueOf(finished));
        } else {
            redCount.setVisibility(View.GONE);
        }
        ImageView imageView = customView.findViewById(R.id.view_main_tab_icon);
        // Relies on tabInfos matching tab positions, which setupFragments ensures by pruning
        // unknown types.
        BoxIconInfo iconInfo = tabInfos.get(position);
        String iconUrl = tab.isSelected() ? iconInfo.getAfterTabIcon() : iconInfo.getBeforeTabIcon();
        int drawableId = tab.isSelected() ? iconInfo.getDefaultAfterTabIcon() : iconInfo.getDefaultBeforeTabIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            if (iconUrl.endsWith(".gif")) {
                ImageLoader.loadGif(imageView, iconUrl, this);
            } else {
                ImageLoader.load(this, imageView, iconUrl, 0);
            }
        } else if (drawableId > 0) {
            if (tab.isSelected() && iconInfo.isGif()) {
                ImageLoader.loadGifResource(imageView, drawableId, this);
            } else {
                imageView.setImageResource(drawableId);
            }
        }

        // Unselecting only updates the look. Click flags and show events are recorded on selection
        // only.
        if (!shouldTrackShow) {
            return;
        }
        // These per-tab flags are cleared in initView on the first open of each day.
        switch (iconInfo.getRedirectType()) {
            case 9:
                Preferences.setMineTabClicked(true);
                break;
            case 10:
                Preferences.setSceneWebTabClicked(true);
                break;
            case 14:
                Preferences.setWheelTabClicked(true);
                break;
            default:
                break;
        }
        EventTracker.trackShow(textView.getText() + "tab");
    }

    /**
     * 根据 RedirectType 切换 Tab。
     *
     * @param type 类型
     */
    public void selectTabByRedirect(int type) {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (mTabLayout == null || mTabLayout.getTabCount() <= 0 || tabInfos == null || tabInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < tabInfos.size(); i++) {
            // The index check guards against tabInfos holding more entries than the TabLayout has
            // tabs.
            if (tabInfos.get(i).getRedirectType() == type && i < mTabLayout.getTabCount()
                    && mTabLayout.getTabAt(i) != null) {
                mTabLayout.getTabAt(i).select();
                return;
            }
        }
    }

    /**
     * 切换 Tab。
     *
     * @param tabName tab 名
     */
    public void selectTabByName(String tabName) {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (mTabLayout == null || mTabLayout.getTabCount() <= 0 || tabInfos == null || tabInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < tabInfos.size(); i++) {
            if (TextUtils.equals(tabName, tabInfos.get(i).getTabName()) && i < mTabLayout.getTabCount()
                    && mTabLayout.getTabAt(i) != null) {
                mTabLayout.getTabAt(i).select();
                return;
            }
        }
        // Reached only when no tab has that name; event 45 is posted instead.
        EventBusUtil.post(45);
    }

    /**
     * 更新任务红点数
     */
    private void refreshRedPointCount() {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (mTabLayout == null || welfareTabIndex >= mTabLayout.getTabCount()) {
            return;
        }
        // An unset welfareTabIndex of -1 yields a null tab here, and the method returns.
        TabLayout.Tab tab = mTabLayout.getTabAt(welfareTabIndex);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView redCount = customView.findViewById(R.id.tv_red_point);
        int finished = HundredWelfareTaskFragment.countCompletedTasks();
        if (finished > 0) {
            redCount.setVisibility(View.VISIBLE);
            redCount.setText(String.valueOf(finished));
        } else {
            redCount.setVisibility(View.GONE);
        }
    }


    /**
     * 显示 Tab 引导提示。
     *
     * @param type tab 类型
     */
    private void showTabGuide(int type) {
        // Skips only when a popup of the same type is already showing.
        if (hintPopup != null && hintPopup.getType() == type && hintPopup.isShowing()) {
            return;
        }
        if (type == 0) {
            if (guessTabIndex > 0 && guessGuideEnabled) {
                TabLayout.Tab tab = mTabLayout.getTabAt(guessTabIndex);
                if (tab != null && tab.getCustomView() != null) {
                    // Posted onto the view's message queue, so the popup is shown on the UI
                    // thread.
                    tab.getCustomView().post(() -> showFirstTabHint(tab));
                }
            }
        } else if (type == 1) {
            if (scratchTabIndex > 0 && scratchGuideEnabled) {
                TabLayout.Tab tab = mTabLayout.getTabAt(scratchTabIndex);
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().post(() -> showSecondTabHint(tab));
                }
            }
        }
    }

    private void showFirstTabHint(TabLayout.Tab tab) {
        hintPopup = TabGuidePopup.show(this, tab.getCustomView(), 0, tab::select);
    }

    private void showSecondTabHint(TabLayout.Tab tab) {
        hintPopup = TabGuidePopup.show(this, tab.getCustomView(), 1, tab::select);
    }

    private void dismissTabHint(int type) {
        if (hintPopup != null && hintPopup.getType() == type) {
            hintPopup.dismiss();
            hintPopup = null;
        }
    }

    /**
     * 显示登录提示。
     */
    private void showLoginGuideIfNeeded() {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (mTabLayout == null) {
            return;
        }
        int position = mTabLayout.getSelectedTabPosition();
        BoxIconInfo iconInfo = tabInfos.get(position);
        if (iconInfo == null) {
            return;
        }
        int redirectType = iconInfo.getRedirectType();
        // The login guide only targets logged-out users on a tab other than redirect type 9.
        if (redirectType != 9 && !Preferences.isLoggedIn()) {
            scheduleClickGuide();
        }
    }

    public void dismissClickGuide() {
        if (clickGuide != null) {
            clickGuide.dismiss();
            clickGuide = null;
        }
    }

    private void scheduleClickGuide() {
        // At most one click guide exists, and it must be dismissed through dismissClickGuide
        // before another can be scheduled. A mineTabIndex of -1 gives a null tab and no guide.
        if (clickGuide != null || mTabLayout == null) {
            return;
        }
        TabLayout.Tab mineTab = mTabLayout.getTabAt(mineTabIndex);
        if (mineTab == null) {
            return;
        }
        View view = mineTab.getCustomView();
        if (view == null) {
            return;
        }
        view.post(() -> showClickGuide(view));
    }

    private void showClickGuide(View view) {
        clickGuide = ClickGuidePopup.show(this, view);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The extras are checked as an if/else chain, so only the first matching case acts. "exit"
        // is ignored whenever an earlier case matches.
        if (intent.hasExtra("tab")) {
            int redirectType = intent.getIntExtra("tab", 7);
            for (int i = 0; i < tabInfos.size(); i++) {
                BoxIconInfo iconInfo = tabInfos.get(i);
                int type = iconInfo.getRedirectType();
                // Same fallback as in setupFragments, without writing the resolved type back.
                if (type <= 0) {
                    if (iconInfo.getRedirectDto() != null) {
                        type = iconInfo.getRedirectDto().getRedirectType();
                    }
                }
                if (type == redirectType) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        } else if (!AppContext.getInstance().isInitFinished() && initialized && intent.getExtras() != null
                && (intent.getExtras().get("msg") != null || intent.hasExtra("pushMsg"))) {
            if (intent.hasExtra("pushMsg")) {
                if (intent.getSerializableExtra("pushMsg") != null && intent.getSerializableExtra("pushMsg") instanceof PushMessageInfo) {
                    PushMessageInfo info = (PushMessageInfo) intent.getSerializableExtra("pushMsg");
                    handlePushMessage(info);
                }
            }
        } else if (intent.getBooleanExtra("h5", false) && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            AgreementNavigator.openWebPage(this, intent.getStringExtra("url"));
        } else if (intent.hasExtra("exit")) {
            finish();
        }
    }

    private void handlePushMessage(PushMessageInfo payload) {
        int redirectType;
        String redirectUrl;
        // Pass-through messages carry their target in the launch params. The others use top-level
        // fields and also send the push SDK a feedback message with code 90011.
        if (payload.getPass_through() == 1 && payload.getResponseParams() != null
                && payload.getResponseParams().getLaunchParams() != null) {
            redirectType = payload.getResponseParams().getLaunchParams().getRedirectType();
            redirectUrl = payload.getResponseParams().getLaunchParams().getRedirectUrl();
        } else {
            redirectType = payload.getRedirectType();
            redirectUrl = payload.getRedirectUrl();
            PushManager.getInstance().sendFeedbackMessage(this, payload.getTaskId(),
                    payload.getMessageId(), GAcceptService.FEEDBACK_CLICK_CODE);
        }
        EventTracker.trackPushClick(payload.getMessageId(), payload.getTitle(), payload.getContent());
        // Type 1 opens a web page only for a non-empty URL. Types 4, 5 and 6 hand the URL over as
        // is, and any other type only records the click.
        if (redirectType == 1) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                AgreementNavigator.openWebPage(this, redirectUrl);
            }
        } else {
            switch (redirectType) {
                case 4:
                    RedirectHelper.download(redirectUrl);
                    break;
                case 5:
                    RedirectHelper.openLandingPage(redirectUrl);
                    break;
                case 6:
                    AgreementNavigator.openPage(this, redirectUrl);
                    break;
                default:
                    break;
            }
        }
        // Set after handling, so later intents skip the push branch in handleIntent.
        AppContext.getInstance().setInitFinished(true);
    }

    private void requestAppUpdate() {
        RequestUtil.post("/callshow-account/api/sys/app/update", AppUpdateData.class, null, response -> handleUpdateResponse(response));
    }

    private void handleUpdateResponse(ApiResponse response) {
        if (isFinishing() || isFinishedOrDestroyed()) {
            return;
        }
        AppUpdateData updateData = (AppUpdateData) response.getOrDefault(null);
        if (updateData == null) {
            return;
        }
        AppUpdateData.Data data = updateData.getData();
        if (data == null || !data.isUpdateFlag()) {
            return;
        }
        AppUpdateConfigInfo updateConfig = data.getConfig();
        String appName = getResources().getString(R.string.app_name);
        String title = appName + "新版本下载";
        String versionName = updateConfig.getVersionName();
        String description = updateConfig.getDescription();
        String downloadUrl = updateConfig.getDownUrl();
        // Only a value of exactly 1 forces the update, and a forced dialog cannot be cancelled.
        boolean forceUpdate = updateConfig.getForceUpdate() == 1;
        CheckUpdateDialog dialog = new CheckUpdateDialog(this, versionName, description, forceUpdate);
        dialog.withCancelable(!forceUpdate);
        dialog.withConfirmListener(view -> onUpdateDownloadClick(downloadUrl, appName, title, forceUpdate, dialog, view));
        dialog.withCloseListener(MainActivity::onUpdateCloseClick);
        dialog.showSafely();
        EventTracker.trackElementShow("首页", "版本更新弹窗");
    }


    private void onUpdateDownloadClick(String url, String appName, String title, boolean forceUpdate, CheckUpdateDialog dialog, View view) {
        AppDownloader.download(url, appName, title, this);
        // During a forced update the dialog stays up with its button disabled, so the user cannot
        // leave it. Otherwise it closes once the download is started.
        if (forceUpdate && view instanceof TextView) {
            ((TextView) view).setText("正在下载...");
            view.setEnabled(false);
        } else {
            dialog.dismissSafely();
        }
        EventTracker.trackClick("首页", "版本更新弹窗", "立即体验");
    }

    private static void onUpdateCloseClick(View v) {
        EventTracker.trackClick("首页", "版本更新弹窗", "关闭");
    }

    @Subscribe
    public void onSunbscribe(EventMessage message) {
        // Event 50 re-checks the login guide, 47 refreshes the task badge count, and 51 selects a
        // tab by the name carried in its data.
        if (message.getType() == 50) {
            if (AppConfig.isLoginGuideEnabled()) {
                showLoginGuideIfNeeded();
            }
        } else if (message.getType() == 47) {
            refreshRedPointCount();
        } else if (message.getType() == 51 && message.getData() != null) {
            selectTabByName((String) message.getData());
        }
    }

    private void startPluginRequest(){
        Logger.d("*************** startRequestPlugin");
        // initPlugins is passed as the callback of the plugin request, along with the host
        // version.
        PluginRequester.getInstance(getApplicationContext()).requestPlugins(getApplicationContext(), PluginAPI.getHostVersion(), this::initPlugins);

    }

    private void initPlugins(){
        PluginAPI.initPlugins(getApplicationContext());
    }
}
