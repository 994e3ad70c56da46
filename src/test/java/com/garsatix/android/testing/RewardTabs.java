package com.garsatix.android.testing;

import static com.garsatix.android.testing.Waits.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garsatix.android.R;
import com.garsatix.android.bean.IconData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.base.base.BaseModel;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendStandIn;
import unnamed.TabIconManager;

/**
 * MainActivity in its normal tab set, built from the server's tab list that an earlier session
 * stored in TabIconManager, and the account state a test arranges through the server's own API.
 */
public final class RewardTabs {

    private RewardTabs() {
    }

    /** The wheel, task and withdraw tabs, in the order of the server's default list. */
    public static final String TABS = "[" + tab("2", "抽现金", 14, "[]") + "," + tab("3", "任务", 15, "[]") + ","
            + tab("4", "提现", 9, "[]") + "]";

    public static String tab(String id, String name, int type, String redirectUrls) {
        return "{\"id\":\"" + id + "\",\"tabName\":\"" + name + "\",\"redirectType\":" + type
                + ",\"tabType\":\"1\",\"redirectDto\":{\"redirectType\":" + type + ",\"redirectUrl\":" + redirectUrls + "}}";
    }

    /** Serves tabs as the server's tab list, stores it as an earlier session did, and starts MainActivity. */
    public static ActivityController<MainActivity> launch(String tabs) {
        JsonArray list = JsonParser.parseString(tabs).getAsJsonArray();
        BackendStandIn.setData("tabs.json", list);
        for (int i = list.size() - 1; i >= 0; i--) {
            TabIconManager.getInstance().addTabIcon(new Gson().fromJson(list.get(i), IconData.IconInfo.class));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isStoreCheckHide", false)).setup();
        TabLayout tabLayout = controller.get().findViewById(R.id.tl_main_tab);
        await(() -> tabLayout.getTabCount() == list.size());
        return controller;
    }

    /** Clicks the tab at position as the user does; gives the page it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T select(MainActivity main, int position) {
        TabLayout tabLayout = main.findViewById(R.id.tl_main_tab);
        tabLayout.getTabAt(position).view.performClick();
        Waits.idle();
        ViewPager pager = main.findViewById(R.id.vp_main);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getParent() == pager && fragment.getUserVisibleHint()) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no page shown for tab " + position);
    }

    /** Calls the server as the app does (e.g. to arrange coins); waits for its answer. */
    public static void call(String path, Map<String, Object> params) {
        AtomicBoolean done = new AtomicBoolean();
        RequestUtil.post(path, BaseModel.class, map -> {
            if (params != null) {
                map.putAll(params);
            }
        }, response -> done.set(true));
        await(done::get);
    }

    /** Lets an answer that has been sent reach the main thread and runs what it posted. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        Waits.await(() -> System.currentTimeMillis() >= end);
    }

    /** Gives the account coins: the server's new-user award, set to that many coins. */
    public static void giveCoins(int coins) {
        BackendStandIn.setRule("newUserAward", coins);
        call("/callshow-account/openapi/business/new_award", null);
    }

    /** The dialog shown last, once one of type is showing. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog(Class<T> type) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        Waits.idle();
    }

    public static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
