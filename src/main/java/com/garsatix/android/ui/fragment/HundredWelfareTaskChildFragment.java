/*
 * Lists one set of reward tasks and lets the user claim a finished task or start an open one.
 * Setup waits for the page's first visible moment: it reads taskType back from the arguments,
 * registers on the event bus, builds the list and fills it from GuessSongFragment.getWelfareTasks;
 * bus code 47 later refills it. A claim posts to the receive endpoint, adds the returned points to
 * the stored balance and total, and shows a coin dialog. If the task allows it, a rewarded video
 * can add more points through a second request. The claim and double handlers skip all work once
 * the page is destroyed, and drop failed or empty responses with no message.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.R;
import com.garsatix.android.bean.CommonAddCoinData;
import com.garsatix.android.bean.HundredWelfareTaskData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.HundredWelfareTaskAdapter;
import com.garsatix.android.ui.widget.VerticalItemDecoration;
import com.garsatix.android.ui.widget.dialog.CommonCoinDialog;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.base.BaseModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.AgreementNavigator;
import unnamed.DebugLog;
import unnamed.ToastUtil;
import unnamed.DimenUtil;
import unnamed.BackgroundExecutor;
import unnamed.RandomHelper;
import unnamed.AdPreloader;
import unnamed.EventMessage;
import unnamed.EventBusUtil;
import unnamed.TaskEvent;
import unnamed.EventCenter;
import unnamed.ApiResponse;
import unnamed.ResponseMapper;
import unnamed.ResponseFilter;

/**
 * Shows one set of welfare tasks, taken from GuessSongFragment.getWelfareTasks. A row in state 1
 * claims its coin reward, and a row in state 0 opens its task.
 */
public class HundredWelfareTaskChildFragment extends BaseFragment {
    /**
     * Passed as the first argument of every dialog-click event sent from this page.
     */
    private static final String GAME_NAME = "趣猜歌";
    private HundredWelfareTaskAdapter adapter;
    @BindView(R.id.rcy_task)
    RecyclerView mRcyTask;
    /**
     * 0 picks the first label of each ternary below and dialog styles 2, 4 and 3; any other value
     * picks the second label and styles 5, 7 and 6.
     */
    private int taskType;

    /**
     * A fragment that the system recreates goes through this constructor. taskType then comes back
     * from the arguments in onFirstUserVisible.
     */
    public HundredWelfareTaskChildFragment() {
    }

    /**
     * Sets the field directly as well, so the value is there before onFirstUserVisible. The
     * "taskType" key must match the one read back there.
     */
    public HundredWelfareTaskChildFragment(int taskType) {
        this.taskType = taskType;
        Bundle arguments = new Bundle();
        arguments.putInt("taskType", taskType);
        setArguments(arguments);
    }

    public static HundredWelfareTaskChildFragment newInstance(int taskType) {
        return new HundredWelfareTaskChildFragment(taskType);
    }

    @Override
    public void onFirstUserVisible(Bundle savedInstanceState) {
        // The stored argument wins. The current field only serves as the default when the key is
        // absent.
        if (getArguments() != null) {
            taskType = getArguments().getInt("taskType", taskType);
        }
        // Bus registration starts only here, on first visibility, and onDestroy undoes it.
        EventBusUtil.register(this);
        initRecyclerView();
        loadTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initRecyclerView() {
        this.mRcyTask.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mRcyTask.addItemDecoration(new VerticalItemDecoration(DimenUtil.dp2px(getContext(), 11)));
        this.adapter = HundredWelfareTaskAdapter.create(null);
        this.mRcyTask.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter, view, position));
    }

    private void loadTasks() {
        // A null result leaves the adapter as it is.
        List<HundredWelfareTaskData.HundredWelfareTaskInfo> infoList = GuessSongFragment.getWelfareTasks(this.taskType);
        if (infoList != null) {
            this.adapter.setNewData(infoList);
        }
    }

    /**
     * Refills the list for bus code 47, and can be called from other code. It must not run before
     * onFirstUserVisible, because adapter is created there.
     */
    public void refreshTasks() {
        List<HundredWelfareTaskData.HundredWelfareTaskInfo> infoList = GuessSongFragment.getWelfareTasks(this.taskType);
        if (infoList != null) {
            this.adapter.setNewData(infoList);
        }
    }

    private void requestReward(final HundredWelfareTaskData.HundredWelfareTaskInfo info) {
        if (info != null) {
            // Every other reward (at random) preloads the cached ad shown when the coin dialog is closed
            final boolean hasVideoAd = RandomHelper.nextInt(100) % 2 == 0;
            // The preload also needs ad caching to be on. hasVideoAd is passed on to the dialog
            // handlers, which use it to decide whether to show slot 1135 later.
            if (AppConfig.isAdCacheEnabled() && hasVideoAd) {
                AdPreloader.getInstance().preload(getActivity(), "1135");
                DebugLog.log("ad_cache", "缓存广告位1135");
            }
            // The body carries only the task id, which putReceiveParams adds.
            RequestUtil.post("/callshow-account/api/hundred_yuan/welfare/receive", CommonAddCoinData.class,
                    params -> putReceiveParams(info, params),
                    response -> onReceiveResult(info, hasVideoAd, response));
        }
    }

    private static void putReceiveParams(HundredWelfareTaskData.HundredWelfareTaskInfo info, Map params) {
        params.put("id", info.getId());
    }

    private void onReceiveResult(HundredWelfareTaskData.HundredWelfareTaskInfo info, boolean hasVideoAd, ApiResponse response) {
        if (!isPageDestroyed()) {
            boolean hasServerError = true;
            // hasServerError ends false only when the response is non-null, not empty, and
            // isFailure does not report true.
            if (!(response == null || response.isEmpty() || response.mapToBoolean((ResponseFilter<CommonAddCoinData>) BaseModel::isFailure).orElse(false))) {
                hasServerError = false;
            }
            if (!hasServerError) {
                // Bus code 46 is posted for every successful claim, before the points are checked,
                // so listeners get it even when the reward is zero.
                EventBusUtil.post(46);
                CommonAddCoinData.CommonAddCoinInfo coinInfo = (CommonAddCoinData.CommonAddCoinInfo) response.map((ResponseMapper<CommonAddCoinData, CommonAddCoinData.CommonAddCoinInfo>) CommonAddCoinData::getData).orElse(null);
                // Zero or negative points skip crediting, tracking and dialogs. Example: 30 points
                // with a stored balance of 100 and a total of 500 leave 130 and 530.
                if (coinInfo != null && coinInfo.getPoint() > 0) {
                    AppConfig.setCoinBalance(AppConfig.getCoinBalance() + coinInfo.getPoint());
                    AppConfig.setTotalEarnedCoins(AppConfig.getTotalEarnedCoins() + coinInfo.getPoint());
                    EventBusUtil.post(49);
                    EventTracker.trackTaskReward(info.getTypeName(), this.taskType == 0 ? "每日任务" : "我的成就", coinInfo.getPoint(), false);
                    // Tasks that can be doubled get a dialog with a video path (confirm) and a
                    // give-up path (cancel), then return here. Other tasks fall through to a
                    // one-button dialog.
                    if (info.canDouble()) {
                        new CommonCoinDialog(getActivity(), coinInfo.getPoint(), this.taskType == 0 ? 2 : 5)
                                .withConfirmListener(view -> showDoubleAd(coinInfo, info, view))
                                .withCancelListener(view -> onGiveUpDouble(hasVideoAd, view))
                                .showSafely();
                        return;
                    }
                    new CommonCoinDialog(getActivity(), coinInfo.getPoint(), this.taskType == 0 ? 4 : 7)
                            .withConfirmListener(view -> onKnowClick(hasVideoAd, view))
                            .showSafely();
                }
            }
        }
    }

    private void showDoubleAd(CommonAddCoinData.CommonAddCoinInfo coinInfo, HundredWelfareTaskData.HundredWelfareTaskInfo info, View v) {
        // Starts the rewarded video for slot 1114. Only a success flag of true from its callback
        // goes on to request the doubling.
        AdManager.getInstance().showRewardVideo("1114", getActivity(), success -> onDoubleAdRewarded(coinInfo, info, success));
        // Half a second after the request, shows a loading toast if slot 1114 is still loading.
        // The delayed check does nothing if the page is gone by then.
        BackgroundExecutor.runDelayed(() -> checkVideoLoading(), 500L);
        EventTracker.trackDialogClick(GAME_NAME, this.taskType == 0 ? "每日任务奖励领取弹窗" : "成就奖励领取弹窗", "看视频翻倍");
    }

    private void onDoubleAdRewarded(CommonAddCoinData.CommonAddCoinInfo coinInfo, HundredWelfareTaskData.HundredWelfareTaskInfo info, boolean success) {
        if (success) {
            requestDouble(coinInfo, info);
        }
    }

    private void checkVideoLoading() {
        if (isPageDestroyed()) {
            return;
        }
        if (AdManager.getInstance().isLoading("1114")) {
            ToastUtil.show("视频加载中...");
        }
    }

    /**
     * Shows cached slot 1135 only when the random draw in requestReward came out true.
     */
    private void onGiveUpDouble(boolean hasVideoAd, View v) {
        if (hasVideoAd) {
            AdManager.getInstance().showCachedAd("1135", getActivity());
        }
        EventTracker.trackDialogClick(GAME_NAME, this.taskType == 0 ? "每日任务奖励领取弹窗" : "成就奖励领取弹窗", "放弃翻倍");
    }

    private void onKnowClick(boolean hasVideoAd, View v) {
        if (hasVideoAd) {
            AdManager.getInstance().showCachedAd("1135", getActivity());
        }
        EventTracker.trackDialogClick(GAME_NAME, this.taskType == 0 ? "每日任务奖励领取弹窗" : "成就奖励领取弹窗", "我知道了");
    }

    private void requestDouble(final CommonAddCoinData.CommonAddCoinInfo coinInfo, final HundredWelfareTaskData.HundredWelfareTaskInfo info) {
        if (coinInfo != null) {
            // Sends the coinDetailId returned by the first claim, together with a fixed type of
            // 25, which putDoubleParams adds.
            RequestUtil.post("/callshow-account/api/video/point/randomDouble", CommonAddCoinData.class,
                    params -> putDoubleParams(coinInfo, params),
                    response -> onDoubleResult(info, coinInfo, response));
        }
    }

    private static void putDoubleParams(CommonAddCoinData.CommonAddCoinInfo coinInfo, Map params) {
        params.put("coinDetailId", coinInfo.getCoinDetailId());
        params.put("type", 25);
    }

    private void onDoubleResult(HundredWelfareTaskData.HundredWelfareTaskInfo info, CommonAddCoinData.CommonAddCoinInfo coinInfo, ApiResponse response) {
        if (!isPageDestroyed()) {
            boolean hasServerError = true;
            if (!(response == null || response.isEmpty() || response.mapToBoolean((ResponseFilter<CommonAddCoinData>) BaseModel::isFailure).orElse(false))) {
                hasServerError = false;
            }
            if (!hasServerError) {
                CommonAddCoinData.CommonAddCoinInfo doubleData = (CommonAddCoinData.CommonAddCoinInfo) response.map((ResponseMapper<CommonAddCoinData, CommonAddCoinData.CommonAddCoinInfo>) CommonAddCoinData::getData).orElse(null);
                // The extra points are credited the same way as the first claim and announced with
                // bus code 49.
                if (doubleData != null && doubleData.getPoint() > 0) {
                    AppConfig.setCoinBalance(AppConfig.getCoinBalance() + doubleData.getPoint());
                    AppConfig.setTotalEarnedCoins(AppConfig.getTotalEarnedCoins() + doubleData.getPoint());
                    EventBusUtil.post(49);
                    EventTracker.trackTaskReward(info.getTypeName(), this.taskType == 0 ? "每日任务" : "我的成就", coinInfo.getPoint(), true);
                    // The dialog shows the first and the extra points together: 30 claimed plus 30
                    // doubled gives 60. Unlike the first dialog, this one throws if the activity
                    // is null.
                    new CommonCoinDialog(Objects.requireNonNull(getActivity()), coinInfo.getPoint() + doubleData.getPoint(), this.taskType == 0 ? 3 : 6)
                            .withConfirmListener(view -> onDoubleSuccessClick(view))
                            .showSafely();
                }
            }
        }
    }

    @SensorsDataInstrumented
    private void onDoubleSuccessClick(View v) {
        EventTracker.trackDialogClick(GAME_NAME, this.taskType == 0 ? "每日任务奖励翻倍成功弹窗" : "成就奖励翻倍成功弹窗", "我知道了");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestLottery() {
        // Sends no parameters. A success only posts bus code 46 and touches no page state, so its
        // handler can be static and needs no destroyed-page check.
        RequestUtil.post("/callshow-account/api/hundred_yuan/welfare/lotteryDraw", BaseModel.class, null, response -> onLotteryResult(response));
    }

    private static void onLotteryResult(ApiResponse apiResponse) {
        boolean hasServerError = true;
        if (!(apiResponse == null || apiResponse.isEmpty() || apiResponse.mapToBoolean((ResponseFilter<BaseModel>) BaseModel::isFailure).orElse(false))) {
            hasServerError = false;
        }
        if (!hasServerError) {
            EventBusUtil.post(46);
        }
    }

    /**
     * Picks the action by classification: 2, 3 and 6 navigate to target 12, and 7 to target 9. 4
     * shows a toast, and 5 posts a task event and then requests a lottery draw. Any other value
     * does nothing.
     */
    private void handleTaskByType(HundredWelfareTaskData.HundredWelfareTaskInfo info) {
        switch (info.getClassification()) {
            case 2:
            case 3:
            case 6:
                AgreementNavigator.navigate(12, getContext());
                return;
            case 4:
                ToastUtil.show("完成任务可领取哦~");
                return;
            case 5:
                EventCenter.getInstance().post(new TaskEvent(51, "抽现金"));
                requestLottery();
                return;
            case 7:
                AgreementNavigator.navigate(9, getContext());
                return;
            default:
                return;
        }
    }

    /**
     * State 1 claims the reward. State 0 runs the task's action and logs a task click. A null item
     * or any other state is ignored.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HundredWelfareTaskData.HundredWelfareTaskInfo info = (HundredWelfareTaskData.HundredWelfareTaskInfo) adapter.getItem(position);
        if (info != null && info.getState() == 1) {
            requestReward(info);
        } else if (info != null && info.getState() == 0) {
            handleTaskByType(info);
            EventTracker.trackTaskClick(info.getTypeName(), this.taskType == 0 ? "每日任务" : "我的成就");
        }
    }

    @Subscribe
    public void onSunbscribe(EventMessage message) {
        // Only code 47 is handled; every other bus message is ignored here.
        if (message.getCode() == 47) {
            refreshTasks();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hundred_welfare_task;
    }
}
