/*
 * Shows one tab of welfare tasks in a RecyclerView and handles taps on its rows: taskType 0 picks
 * the daily texts and dialog modes, and any other value picks the achievement ones. Rows come from
 * HundredWelfareTaskFragment.getTasksByTab each time an EventBus message with code 47 arrives, so
 * the fragment registers in initData and unregisters in onDestroy. Tapping a row in state 1 posts
 * a receive request; a payout adds points to AppConfig's coin totals and shows a CommonCoinDialog,
 * which may lead through a rewarded video to a second random-bonus request and a final dialog.
 * Tapping a row in state 0 routes by classification to an agreement page, a toast or a lottery
 * draw.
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

import org.greenrobot.eventbus.EventBus;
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
import unnamed.ApiResponse;
import unnamed.ResponseMapper;
import unnamed.ResponseFilter;

// region 类说明
/**
 * 描述： 福利任务二级tab页面
 */
// endregion
public class TabHundredWelfareTaskChildFragment extends BaseFragment
    {
        /**
         * The system recreates the page through this constructor; initData then takes taskType
         * back from the arguments.
         */
        public TabHundredWelfareTaskChildFragment()
            {

            }

        /**
         * Stores taskType both in the field and in the arguments under the key initData reads, so
         * a rebuilt page ends up with the same tab.
         */
        public TabHundredWelfareTaskChildFragment(int taskType)
            {
                this.taskType = taskType;
                Bundle arguments = new Bundle();
                arguments.putInt("taskType", taskType);
                setArguments(arguments);
            }

        /**
         * Also kept in the arguments, so a recreated page keeps it. A value of 0 picks the daily
         * texts, and any other value picks the achievement texts.
         */
        private int taskType;
        /**
         * Only forwards to the one-argument constructor.
         */
        public static TabHundredWelfareTaskChildFragment newInstance(int taskType)
            {
                return new TabHundredWelfareTaskChildFragment(taskType);
            }

        /**
         * Filled by TabHundredWelfareTaskChildFragment_ViewBinding and set back to null when that
         * binding is unbound.
         */
        @BindView(R.id.rcy_task)
        RecyclerView                mRcyTask;
        /**
         * Built in initRecyclerView; refreshList writes rows into it, so a 47 event must not reach
         * refreshList before initData has run.
         */
        private HundredWelfareTaskAdapter adapter;
        /**
         * Passed as the first argument of every trackClick call in this class.
         */
        private static final String moduleName = "趣猜歌";
        @Override
        public void initData(Bundle savedInstanceState)
        {
            // Without arguments the field keeps its current value, which is also the default for a
            // missing key.
            if (getArguments() != null) {
                taskType = getArguments().getInt("taskType", taskType);
            }
            // Pairs with the unregister in onDestroy; while registered, onSunbscribe receives
            // posted EventMessage objects.
            EventBusUtil.register(this);
            initRecyclerView();
        }

        @Override
        public void onDestroy()
            {
                super.onDestroy();
                // After this no further 47 events reach refreshList for this page.
                EventBusUtil.unregister(this);
            }

        private void initRecyclerView()
            {
                mRcyTask.setLayoutManager(new LinearLayoutManager(getContext()));
                // 11 dp is converted to pixels for the current screen and used as the vertical gap
                // between rows.
                mRcyTask.addItemDecoration(new VerticalItemDecoration(DimenUtil.dp2px(getContext(),11)));
                // Starts with no rows; rows only appear through refreshList.
                adapter = HundredWelfareTaskAdapter.create(null);
                mRcyTask.setAdapter(adapter);
                adapter.setOnItemClickListener(this::onItemClick);
            }

        @Override
        public int getLayoutId()
        {
            return R.layout.fragment_hundred_welfare_task;
        }
        public void refreshList()
            {
                // A null list leaves the rows already shown; an empty list clears them.
                List<HundredWelfareTaskData.HundredWelfareTaskInfo> list = HundredWelfareTaskFragment.getTasksByTab(this.taskType);
                if(list!=null)
                    adapter.setNewData(list);
            }
        /**
         *  领取福利奖励
         */
        private void receiveReward(HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo)
            {
                if (taskInfo == null)
                    {
                        return;
                    }
                // Rolls once per claim, so 42 counts as even and 17 as odd; the same result is
                // later passed to the dialog listeners, so preload and show always agree.
                boolean isDouble = RandomHelper.nextInt(100) % 2 == 0;
                // The slot 1135 ad is preloaded only when ads are enabled and the roll is even;
                // onGiveUpDouble and onKnowClick show the cached ad on that same even roll.
                if (AppConfig.isAdEnabled()&& isDouble)
                    {
                        // 领取奖励时预加载广告位1135
                        AdPreloader.getInstance().preload(getActivity(), "1135");
                        DebugLog.log("ad_cache", "缓存广告位1135");
                    }
                // The body carries only the task id, and the reply goes to onReceiveResponse
                // together with the task and the roll.
                RequestUtil
                        .post("/callshow-account/api/hundred_yuan/welfare/receive", CommonAddCoinData.class, (map) -> fillReceiveParams(taskInfo, map),
                                (data) -> onReceiveResponse(taskInfo, isDouble, data));
            }

        private static void fillReceiveParams(HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo, Map map) {
            map.put("id", taskInfo.getId());
        }

        private void onReceiveResponse(HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo, boolean isDouble, ApiResponse data) {
            // The reply can arrive after the page is gone; returning here keeps it from touching
            // the activity or opening a dialog.
            if (isPageDestroyed())
                {
                    return;
                }
            // The reply counts as failed when it is null, empty, or when BaseModel::isFailure
            // reports true; if the filter yields no value, getOrDefault(false) treats the reply as
            // successful.
            boolean badResponse = data == null || data.isEmpty() || data.filter((ResponseFilter<CommonAddCoinData>) BaseModel::isFailure).getOrDefault(false);
            if (!badResponse)
                {
                    // Event 46 is posted for every successful claim, even when the payout is zero
                    // points.
                    EventBusUtil.postEvent(46);
                    CommonAddCoinData.CommonAddCoinInfo info = (CommonAddCoinData.CommonAddCoinInfo) data.map((ResponseMapper<CommonAddCoinData, CommonAddCoinData.CommonAddCoinInfo>) CommonAddCoinData::getData).orElse(null);
                    // Only a positive payout changes the balances, is tracked and opens a dialog.
                    if (info != null && info.getPoint() > 0)
                        {
                            // Current and total coins grow by the same amount: coin 100, total 500
                            // and a payout of 30 become 130 and 530.
                            AppConfig.setCoin(AppConfig.getCoin() + info.getPoint());
                            AppConfig.setTotalCoin(AppConfig.getTotalCoin() + info.getPoint());
                            EventBusUtil.postEvent(49);
                            // The false flag marks this as the first payout; onDoubleResponse
                            // reports the bonus with true.
                            String pageName = taskType == 0?"每日任务":"我的成就";
                            EventTracker.trackReward(taskInfo.getTypeName(),pageName,info.getPoint(),false);
                            // canDouble chooses between a dialog whose confirm offers the video
                            // and whose cancel gives it up, and a dialog with a single confirm
                            // button.
                            if (taskInfo.canDouble())
                                {
                                    // 弹窗
                                    new CommonCoinDialog(getActivity(), info.getPoint(), taskType==0?2:5)
                                            .withConfirmListener((view) -> showDoubleAd(info, taskInfo, view))
                                            .withCancelListener((view) -> onGiveUpDouble(isDouble, view))
                                            .showSafely();
                                }
                            else
                                {
                                    // This dialog has no cancel listener; its confirm goes to
                                    // onKnowClick.
                                    new CommonCoinDialog(getActivity(), info.getPoint(), taskType==0?4:7)
                                            .withConfirmListener((view) -> onKnowClick(isDouble, view))
                                            .showSafely();
                                }
                        }
                }
        }

        /**
         * The reward callback leads to requestRandomDouble; the delayed showVideoLoading call runs
         * whether or not the video starts at once.
         */
        private void showDoubleAd(CommonAddCoinData.CommonAddCoinInfo info, HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo, View view) {
            // 广告位1114为奖励翻倍广告位
            AdManager.getInstance().showRewardVideo("1114", getActivity(), (reward) -> onAdRewarded(info, taskInfo, reward));
            // Half a second later, if the slot is still loading, the user sees a loading toast.
            BackgroundExecutor.postDelayed(this::showVideoLoading, 500);
            String pageName = taskType == 0?"每日任务奖励领取弹窗":"成就奖励领取弹窗";
            EventTracker.trackClick(moduleName,pageName,"看视频翻倍");
        }

        /**
         * Only a granted reward sends the bonus request; otherwise the first payout stands alone.
         */
        private void onAdRewarded(CommonAddCoinData.CommonAddCoinInfo info, HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo, boolean reward) {
            if (reward)
                {
                    requestRandomDouble(info, taskInfo);
                }
        }

        /**
         * Runs from the delayed post, when the page may already be destroyed.
         */
        private void showVideoLoading() {
            if (isPageDestroyed())
                {
                    return;
                }
            // The toast appears only while slot 1114 is still loading.
            if (AdManager.getInstance().isLoading("1114"))
                {
                    ToastUtil.show("视频加载中...");
                }
        }

        /**
         * Shows the ad cached for slot 1135 only when the earlier roll was even.
         */
        private void onGiveUpDouble(boolean isDouble, View view) {
            if (isDouble)
                {
                    AdManager.getInstance().showCachedAd("1135", getActivity());
                }
            // Tracked on every give-up, whether or not an ad was shown.
            String pageName = taskType == 0?"每日任务奖励领取弹窗":"成就奖励领取弹窗";
            EventTracker.trackClick(moduleName,pageName,"放弃翻倍");
        }

        /**
         * Confirm handler of the single-button dialog; it follows the same even-roll rule as
         * onGiveUpDouble for the slot 1135 ad.
         */
        private void onKnowClick(boolean isDouble, View view) {
            if (isDouble)
                {
                    AdManager.getInstance().showCachedAd("1135", getActivity());
                }
            String pageName = taskType == 0?"每日任务奖励领取弹窗":"成就奖励领取弹窗";
            EventTracker.trackClick(moduleName,pageName,"我知道了");
        }


        /**
         * Without the first payout there is no coinDetailId to send, so nothing is requested.
         */
        private void requestRandomDouble(CommonAddCoinData.CommonAddCoinInfo info, HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo) {
            if (info == null)
                {
                    return;
                }
            RequestUtil.post("/callshow-account/api/video/point/randomDouble", CommonAddCoinData.class, (map) -> fillDoubleParams(info, map),
                    (data) -> onDoubleResponse(taskInfo, info, data));
        }

        /**
         * coinDetailId links the bonus to the first payout's record; type is always sent as 25.
         */
        private static void fillDoubleParams(CommonAddCoinData.CommonAddCoinInfo info, Map map) {
            map.put("coinDetailId", info.getCoinDetailId());
            map.put("type", 25);
        }

        /**
         * Uses the same destroyed-page and failed-reply guards as onReceiveResponse.
         */
        private void onDoubleResponse(HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo, CommonAddCoinData.CommonAddCoinInfo info, ApiResponse data) {
            if (isPageDestroyed())
                {
                    return;
                }

            boolean badResponse = data == null || data.isEmpty() || data.filter((ResponseFilter<CommonAddCoinData>) BaseModel::isFailure).getOrDefault(false);
            if (!badResponse)
                {
                    CommonAddCoinData.CommonAddCoinInfo newInfo = (CommonAddCoinData.CommonAddCoinInfo) data.map((ResponseMapper<CommonAddCoinData, CommonAddCoinData.CommonAddCoinInfo>) CommonAddCoinData::getData).orElse(null);
                    // Only a positive bonus is added to both balances and shown.
                    if (newInfo != null && newInfo.getPoint() > 0)
                        {
                            AppConfig.setCoin(AppConfig.getCoin() + newInfo.getPoint());
                            AppConfig.setTotalCoin(AppConfig.getTotalCoin() + newInfo.getPoint());
                            EventBusUtil.postEvent(49);
                            String pageName = taskType == 0?"每日任务":"我的成就";
                            // Reports the first payout's points with the flag set to true, not the
                            // bonus points.
                            EventTracker.trackReward(taskInfo.getTypeName(),pageName,info.getPoint(),true);
                            // The dialog shows the sum: a first payout of 30 and a bonus of 30
                            // display 60.
                            new CommonCoinDialog(Objects.requireNonNull(getActivity()), info.getPoint() + newInfo.getPoint(), taskType==0?3:6)
                                    .withConfirmListener((view) -> onDoubleSuccessConfirm(view))
                                    .showSafely();
                        }
                }
        }

        /**
         * Tracks the confirm click under the page name for the doubling-success dialog, then
         * records the click with the analytics helper.
         */
        @SensorsDataInstrumented
        private void onDoubleSuccessConfirm(View view) {
            String pageName = taskType == 0?"每日任务奖励翻倍成功弹窗":"成就奖励翻倍成功弹窗";
            EventTracker.trackClick(moduleName,pageName,"我知道了");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
        /**
         *  抽现金
         */
        private void requestLotteryDraw()
            {
                // No body parameters are filled and the reply is read as a plain BaseModel.
                RequestUtil
                        .post("/callshow-account/api/hundred_yuan/welfare/lotteryDraw", BaseModel.class, null,
                                TabHundredWelfareTaskChildFragment::onLotteryResponse);
            }

        /**
         * Static because it touches no page state, so it still runs safely after the page is gone;
         * only a successful reply posts event 46.
         */
        private static void onLotteryResponse(ApiResponse data) {
            if (data == null || data.isEmpty() || data.filter((ResponseFilter<BaseModel>) BaseModel::isFailure).getOrDefault(false))
                {
                    return;
                }
            EventBusUtil.postEvent(46);
        }

        private void dispatchTask(HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo)
            {
                // Classifications 2, 3 and 6 open agreement page 12, 7 opens page 9, 4 shows a
                // toast, 5 starts a lottery draw, and any other value does nothing.
                switch (taskInfo.getClassification())
                    {
                        case 2:
                            {
                                 AgreementNavigator.open(12, getContext());
                                break;
                            }
                        case 3:
                             AgreementNavigator.open(12, getContext());

                            break;
                        case 6:
                             AgreementNavigator.open(12, getContext());
                            break;
                        case 4:
                            ToastUtil.show("完成任务可领取哦~");
                            break;
                        case 5:
                            // The TaskEvent goes to the default EventBus before the draw request,
                            // so it is posted whatever the draw returns.
                            TaskEvent event = new TaskEvent(51, "抽现金");
                            EventBus.getDefault().post(event);
                            requestLotteryDraw();
                            break;
                        case 7:
                            AgreementNavigator.open(9, getContext());
                            break;
                        default:
                            break;
                    }
            }

        /**
         * A row in state 1 is claimed, a row in state 0 is dispatched and tracked, and rows in any
         * other state or null rows are ignored.
         */
        private void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                HundredWelfareTaskData.HundredWelfareTaskInfo taskInfo = (HundredWelfareTaskData.HundredWelfareTaskInfo) adapter.getItem(position);
                if (taskInfo != null && taskInfo.getState() == 1)
                    {
                        // 领取奖励
                        receiveReward(taskInfo);
                    }
                else if (taskInfo != null && taskInfo.getState() == 0)
                    {
                        dispatchTask(taskInfo);
                        String pageName = taskType == 0?"每日任务":"我的成就";
                        // Only state 0 taps are tracked as task starts; claims are tracked later
                        // in onReceiveResponse.
                        EventTracker.trackTask(taskInfo.getTypeName(),pageName);
                    }
            }
        /**
         * With no thread mode given, EventBus calls this on the posting thread; only code 47
         * triggers a refresh.
         */
        @Subscribe
        public void onSunbscribe(EventMessage event)
            {
                switch (event.getCode())
                    {
                        case 47:
                           refreshList();
                            break;
                    }
            }
    }
