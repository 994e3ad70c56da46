/*
 * Runs the user's withdrawal page: it shows the gold balance, a three-column grid of red-envelope
 * rewards to withdraw, and a timed cash red-envelope panel with a draw button, a countdown and a
 * song-progress bar. Loading is chained: onLazyLoad calls loadAllData, loadUserInfo stores
 * userInfo and only then calls loadRewardList, which restores or defaults selectedReward and
 * refreshes the rule text through updateWithdrawState. The lottery requests run only when
 * AppConfig reports the lottery open; their result drives the countdown, and the countdown's
 * finish requests the lottery info again. A withdraw tap goes through tryWithdraw's ordered checks
 * to a dialog, the WeChat bind screen (resumed in onActivityResult via bindingReward) or
 * exchangeReward, which reloads user data on success. The countdown helper and both animators are
 * released in onDestroy.
 */
package com.garsatix.android.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.R;
import com.garsatix.android.bean.ActivityRedLotteryData;
import com.garsatix.android.bean.ExchangeData;
import com.garsatix.android.bean.RedLotteryStateData;
import com.garsatix.android.bean.RewardData;
import com.garsatix.android.bean.UserData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.activity.WechatBindActivity;
import com.garsatix.android.ui.adapter.RewardAdapter;
import com.garsatix.android.ui.widget.MineRewardItemDecoration;
import com.garsatix.android.ui.widget.dialog.AbanRewardDialog;
import com.garsatix.android.ui.widget.dialog.NewUserRewardTimmerDialog;
import com.garsatix.android.ui.widget.dialog.RedLotteryDialog;
import com.garsatix.android.ui.widget.dialog.RedLotteryWithdrawResultDialog;
import com.garsatix.android.ui.widget.dialog.RewardDialog;
import com.garsatix.base.base.BaseFragment;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.widget.HorizontalProgressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obraren.sceneadsdk.core.SceneAdSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.AgreementNavigator;
import unnamed.ToastUtil;
import unnamed.ClickGuard;
import unnamed.CountDownHelper;
import unnamed.DimenUtil;
import unnamed.MoneyFormatter;
import unnamed.EventMessage;
import unnamed.EventBusUtil;
import unnamed.EventCenter;

/**
 * function: 个人中心，提现界面
 */
public class MineFragment extends BaseFragment {
    private static final String TAG = "MineFragment";
    /**
     * Page label passed to every tracking call here and to the WeChat bind screen.
     */
    private static final String PAGE_NAME = "个人页";
    @BindView(R.id.song_progress_view)
    HorizontalProgressView mSongProgressView;
    @BindView(R.id.btn_red_lottery)
    TextView mBtnRedLottery;
    @BindView(R.id.view_lottery_progress)
    View mLotteryProgressView;
    @BindView(R.id.red_lottery_guide_finger)
    ImageView mIvLotteryGuideFinger;
    /**
     * Set by every lottery-info response that passes the failure checks, including to null when it
     * carries no data, so onRedLotteryClick ignores taps until real data has arrived.
     */
    ActivityRedLotteryData.ActivityRedLotteryInfo redLotteryInfo;
    @BindView(R.id.tv_mine_gold)
    TextView tvGold;
    @BindView(R.id.tv_exchange)
    TextView mTvExchange;
    @BindView(R.id.view_new_user_reward)
    View mNewUserReward;
    @BindView(R.id.rv_mine_cash)
    RecyclerView rvCash;
    @BindView(R.id.btn_withdraw_record)
    TextView mBtnWithdrawRecord;
    @BindView(R.id.btn_withdraw_rule)
    TextView mBtnWithdrawRule;
    @BindView(R.id.tv_song_progress)
    TextView mTvSongProgress;
    @BindView(R.id.tv_time_hour)
    TextView mTvLotteryHour;
    @BindView(R.id.tv_time_minute)
    TextView mTvlotteryMinute;
    @BindView(R.id.tv_time_second)
    TextView mTvLotterySecond;
    @BindView(R.id.view_red_lottery)
    View mRedLotteryView;
    private boolean isPendingLoad = false;
    /**
     * Lets the page-view event fire on the first lazy load only, while the data itself reloads on
     * every lazy load.
     */
    private boolean isPageReported = false;
    @BindView(R.id.btn_withdraw)
    TextView mBtnWithdraw;
    @BindView(R.id.tv_valid_text)
    TextView mTvValidText;
    /**
     * Written only by loadUserInfo. loadRewardList returns before filling the grid while this is
     * null, so grid taps always see a loaded user.
     */
    private UserData.UserInfo userInfo;
    private RewardAdapter rewardAdapter;
    /**
     * One helper is reused for every countdown. startCountdown cancels it before starting again,
     * so only one countdown ticks at a time.
     */
    private CountDownHelper countdownTimer = new CountDownHelper();
    /**
     * The forNewUser == 1 item from the latest list that had one; the new-user banner withdraws
     * this item rather than the grid selection.
     */
    private RewardData.RewardInfo newUserReward;
    @BindView(R.id.withdraw_state_text)
    TextView withdarwStateText;
    @BindView(R.id.withdraw_state_btn)
    TextView withdrawStateBtn;
    @BindView(R.id.withdraw_state_layout)
    RelativeLayout withdrawStatelayout;
    /**
     * 用户选择的红包
     */
    private RewardData.RewardInfo selectedReward;
    /**
     * The reward the user asked to withdraw when the WeChat bind screen opened.
     */
    private RewardData.RewardInfo bindingReward;
    /**
     * Ties onActivityResult to the bind screen opened in tryWithdraw.
     */
    private static final int WECHAT_BIND_REQUEST_CODE = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onSubscribe gets messages for as long
        // as the fragment lives.
        EventBusUtil.register(this);
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Reloads user, reward and lottery data on every lazy load, not only the first.
        loadAllData();

        if (!isPageReported) {
            EventTracker.trackPageView(PAGE_NAME);
            isPageReported = true;
        }
    }

    /**
     * 新人体验卡倒计时弹窗
     */
    private void showNewUserRewardDialog(long remainTime) {
        // Confirm opens the wheel through onWheelAdClick; cancel only records the click.
        new NewUserRewardTimmerDialog(requireActivity(), remainTime)
                .withConfirmListener(this::onWheelAdClick)
                .withCancelListener(MineFragment::onTimerDialogClose)
                .showSafely();
    }

    @SensorsDataInstrumented
    private void onWheelAdClick(View v) {
        // 启动转盘
        SceneAdSdk.launch(requireActivity(), "{\"type\":\"wheel\" }");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private static void onTimerDialogClose(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the cached gold from AppConfig without a request. loadUserInfo writes that cache,
        // so changes made on other screens show up here.
        updateGoldBalance();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and both animators are stopped here so their callbacks stop updating views
        // once the fragment is gone. The stop methods also null the animators.
        EventBusUtil.unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        stopScaleAnimation();
        stopFingerAnimation();
    }

    private void initViews() {
        // The custom font is applied to the balance number only.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN Alternate Bold.ttf");
        tvGold.setTypeface(typeface);

        // 新人专享
        mNewUserReward.setOnClickListener(this::onClick);

        mBtnWithdrawRecord.setOnClickListener(this::onClick);
        mBtnWithdrawRule.setOnClickListener(this::onClick);
        mBtnWithdraw.setOnClickListener(this::onClick);
        withdrawStateBtn.setOnClickListener(this::onClick);

        // 提现列表
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 3);
        rvCash.setLayoutManager(layoutManager);
        rvCash.setNestedScrollingEnabled(false);
        rvCash.addItemDecoration(new MineRewardItemDecoration());
        // The adapter starts empty; loadRewardList fills it once user data is present.
        rewardAdapter = new RewardAdapter(null);
        rvCash.setAdapter(rewardAdapter);
        rewardAdapter.setOnItemClickListener(this::onRewardItemClick);

        //提现规则展示
        withdrawStatelayout.setVisibility(AppConfig.isShowWithdrawRule() ? View.VISIBLE : View.GONE);
    }

    /**
     * 提现列表条目点击
     * 选择提现红包
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onRewardItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Keeps one item selected. Tapping position 2 of six items marks item 2, clears the other
        // five, and refreshes the rule text once, for the item just stored in selectedReward.
        selectedReward = (RewardData.RewardInfo) adapter.getItem(position);
        //更新选中状态
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RewardData.RewardInfo rewardinfo = (RewardData.RewardInfo) adapter.getItem(i);
            if (rewardinfo != null) {
                if (i == position) {
                    rewardinfo.setSelected(true);
                    updateWithdrawState();
                } else {
                    rewardinfo.setSelected(false);
                }
            }
        }
        // A full refresh redraws every cell, so both the old and the new selection update.
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新金币余额显示
     */
    private void updateGoldBalance() {
        // Can run from onResume before or after the page is torn down; both guards keep it from
        // touching missing views.
        if (isPageDestroyed())
            return;

        if (tvGold != null) {
            long gold = AppConfig.getGold();
            // Gold is shown in units of 10000. For example, 12345 gold becomes 1.2345 and is then
            // formatted to two decimals, while the exchange label shows the raw 12345.
            tvGold.setText(MoneyFormatter.formatDecimal(gold / 10000d, 2));
            mTvExchange.setText(gold + "金币");
        }
    }

    /**
     * Builds the rule text and the action button for selectedReward by matching its amount string
     * exactly against "0.3", "1", "5" and "10". Any other amount hides the panel. The selection is
     * tracked before the rule-flag check, so it is reported even when rules are hidden.
     */
    private void updateWithdrawState() {
        if (selectedReward == null) {
            return;
        }

        EventTracker.trackRewardSelect(selectedReward.getAmount());

        if (!AppConfig.isShowWithdrawRule()) {
            return;
        }

        int days = selectedReward.getNeedSerialSignDays();
        int songNumber = selectedReward.getTodayNeedGuessSongs();
        String state = "";
        withdrawStatelayout.setVisibility(View.VISIBLE);
        if (TextUtils.equals(selectedReward.getAmount(), "0.3")) {
            // Only this branch reads userInfo. It is safe here because the grid is filled only
            // after userInfo is set.
            if (userInfo.isNewUserTaskFinished()) {
                state = "次日登录即可提现";
            } else {
                state = "满足条件可提现0.3元";
            }
            withdrawStateBtn.setVisibility(View.GONE);

        } else if (TextUtils.equals(selectedReward.getAmount(), "1")) {
            // Each tier checks in order: sign status 0 gets the sign-in prompt, then a non-zero
            // count of songs still needed gets the guess-song prompt. Otherwise the remaining
            // sign-in days decide between the still-to-sign text and the eligible text.
            if (selectedReward.getSignStatus() == 0) {
                state = "连续" + 5 + "天签到且每天猜对20首歌即可提现" + "\n你今日还未签到，还需要签到" + days + "天";
                withdrawStateBtn.setText("去签到");
                withdrawStateBtn.setVisibility(View.VISIBLE);
            } else if (selectedReward.getTodayNeedGuessSongs() != 0) {
                state = "连续" + 5 + "天签到且每天猜对20首歌即可提现" + "\n你今日还未完成猜歌，还需要猜对" + songNumber + "首";
                withdrawStateBtn.setText("去猜歌");
                withdrawStateBtn.setVisibility(View.VISIBLE);
            } else {
                if (days != 0) {
                    state = "连续" + 5 + "天签到且每天猜对20首歌即可提现" + "\n恭喜完成任务，还需要签到" + days + "天";
                } else {
                    state = "连续" + 5 + "天签到且每天猜对20首歌即可提现" + "\n恭喜你获得提现机会";
                }
                withdrawStateBtn.setVisibility(View.GONE);

            }

        } else if (TextUtils.equals(selectedReward.getAmount(), "5")) {
            if (selectedReward.getSignStatus() == 0) {
                state = "连续" + 20 + "天签到且每天猜对20首歌即可提现" + "\n你今日还未签到，还需要签到" + days + "天";
                withdrawStateBtn.setText("去签到");
                withdrawStateBtn.setVisibility(View.VISIBLE);
            } else if (selectedReward.getTodayNeedGuessSongs() != 0) {
                state = "连续" + 20 + "天签到且每天猜对20首歌即可提现" + "\n你今日还未完成猜歌，还需要猜对" + songNumber + "首";
                withdrawStateBtn.setText("去猜歌");
                withdrawStateBtn.setVisibility(View.VISIBLE);
            } else {
                if (days != 0) {
                    state = "连续" + 20 + "天签到且每天猜对20首歌即可提现" + "\n恭喜完成任务，还需要签到" + days + "天";
                } else {
                    state = "连续" + 20 + "天签到且每天猜对20首歌即可提现" + "\n恭喜你获得提现机会";
                }
                withdrawStateBtn.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(selectedReward.getAmount(), "10")) {
            // This tier always shows the button, labelled for signing in when the status is 0 and
            // for guessing otherwise. onClick opens the same tab whatever the label says.
            if (selectedReward.getSignStatus() == 0) {
                state = "连续" + 10 + "天签到可获得提现机会" + "\n你今日还未签到，还需要签到" + days + "天";
                withdrawStateBtn.setText("去签到");
            } else {
                state = "连续" + 10 + "天签到可获得提现机会" + "\n你今日已签到，还需要签到" + days + "天";
                withdrawStateBtn.setText("去猜歌");
            }
            withdrawStateBtn.setVisibility(View.VISIBLE);

        } else {
            // state stays "" here. The empty string fails both startsWith checks, because an
            // offset of -1 makes startsWith return false, so the text is simply cleared.
            withdrawStatelayout.setVisibility(View.GONE);
        }

        // 高亮末尾的数字
        int index;
        // Colours the number before the final unit character. For "还需要签到3天" with days = 3,
        // lastIndexOf finds that 3. The span then covers the 3 but not the trailing 天. A value of
        // 12 colours both digits.
        if (state.startsWith("首", state.length() - 1)) {
            index = state.lastIndexOf(songNumber + "");
        } else if (state.startsWith("天", state.length() - 1)) {
            index = state.lastIndexOf(days + "");
        } else {
            withdarwStateText.setText(state);
            return;
        }

        // If the number cannot be found, the text is shown without colour instead of applying a
        // span from -1.
        if (index == -1) {
            withdarwStateText.setText(state);
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(state);
        // The end index of state.length() - 1 leaves the trailing unit character uncoloured.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffFF6B16")), index, state.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        withdarwStateText.setText(style);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reward chosen before binding is required because the dialog reads its id and point
        // cost.
        if (requestCode == WECHAT_BIND_REQUEST_CODE && resultCode == Activity.RESULT_OK && this.bindingReward != null) {
            // 绑定成功，进行提现
            new RewardDialog(requireActivity(), bindingReward.getId(), bindingReward.getPoint(), false)
                    .withConfirmListener(this::onExchangeDialogConfirm)
                    .withCancelListener(this::onExchangeDialogCancel)
                    .showSafely();
        }
    }

    @SensorsDataInstrumented
    private void onExchangeDialogConfirm(View v) {
        // Exchanges bindingReward, not selectedReward, so changing the grid selection during
        // binding does not change which reward is exchanged.
        exchangeReward(bindingReward);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onExchangeDialogCancel(View v) {
        // Cancelling makes no request; only the click is recorded.
        bindingReward.getForNewUser();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posts the reward's id. If there is no data and the message is the default, a failure toast
     * is shown. If there is no data but the server sent its own message, rewards with point / 1000
     * of 300 or more get a result dialog and smaller rewards get a toast. On success it shows a
     * toast, drops the new-user item when needed, and reloads user data.
     */
    private void exchangeReward(RewardData.RewardInfo selectedReward) {
        if (selectedReward == null) {
            return;
        }

        RequestUtil.post("/callshow-account/api/redEnvelope/exchange",
                ExchangeData.class,
                params -> {
                    params.put("rewardDetailId", selectedReward.getId());
                }, it -> {
                    if (isPageDestroyed())
                        return;

                    ExchangeData.Data data = it.map(ExchangeData::getData).orElse(null);
                    // This default text also works as the marker checked below. A server message
                    // with the same wording takes the plain-toast path as well.
                    String message = it.map(ExchangeData::getMessage).orElse("兑换失败，请稍后重试");

                    if (data == null) {
                        if (TextUtils.equals(message, "兑换失败，请稍后重试")) {
                            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Integer division: a point cost of 300000 gives 300 and shows the dialog,
                        // while 299999 gives 299 and shows a toast.
                        boolean isAbanReward = selectedReward.getPoint() / 1000 >= 300;
                        if (isAbanReward) {
                            // The tracking name comes from keywords in the server message. A
                            // message with none of them leaves the name empty.
                            String eventProp = "";
                            if (message.contains("歌曲数量")) {
                                eventProp = "提现猜哥不足弹窗";
                            } else if (message.contains("视频数量")) {
                                eventProp = "提现观看视频不足弹窗";
                            } else if (message.contains("提现名额")) {
                                eventProp = "提现今日名额已满弹窗";
                            }

                            // An effectively final copy that the listener lambdas can capture.
                            String dialogName = eventProp;
                            new RedLotteryWithdrawResultDialog(requireActivity(), message, eventProp)
                                    .withConfirmListener(v -> {
                                        onWithdrawSuccessContinue(dialogName, v);
                                    })
                                    .withCloseListener(v -> {
                                        onWithdrawSuccessClose(dialogName, v);
                                    })
                                    .showSafely();
                        } else {
                            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(requireActivity(), "兑换成功", Toast.LENGTH_SHORT).show();


                        boolean isFreshUser = (selectedReward.getForNewUser() == 1);
                        if (isFreshUser) {
                            // Removes the first grid cell at once and turns off the new-user flag.
                            // Event 35 tells other subscribers, and the reload below rebuilds the
                            // list.
                            rewardAdapter.remove(0);
                            AppConfig.setNewUserRewardEnabled(false);
                            EventCenter.getInstance().post(new EventMessage(35));
                        }

                        // loadUserInfo refreshes the balance and then calls loadRewardList, which
                        // rebuilds the grid and carries the selection over.
                        loadUserInfo();
                    }
                });
    }

    private void onWithdrawSuccessContinue(String dialogName, View v) {
        AgreementNavigator.openMainTab(12, getContext());
        EventTracker.trackDialogClick(PAGE_NAME, dialogName, "继续猜哥赚钱");
    }

    private static void onWithdrawSuccessClose(String dialogName, View v) {
        EventTracker.trackDialogClick(PAGE_NAME, dialogName, "关闭");
    }

    /**
     * 提现
     *
     * @param reward
     */
    private void tryWithdraw(RewardData.RewardInfo reward) {
        if (userInfo == null || reward == null) {
            return;
        }

        // 新人专享体验卡倒计时
        long remainTime = AppConfig.getNewUserExpireTime() - System.currentTimeMillis();
        boolean isFreshExperiencePerson = AppConfig.isNewUserExperience();
        if (isFreshExperiencePerson && reward.getForNewUser() == 1 &&
                remainTime > 0) {
            showNewUserRewardDialog(remainTime);
        } else if (reward.getForNewUser() == 2 && reward.getSignStatus() != 1) {
            new AbanRewardDialog(requireActivity(), 1)
                    .showSafely();
        } else if (userInfo.getGold() < reward.getPoint()) {
            new AbanRewardDialog(requireActivity(), 0)
                    .withConfirmListener(this::onAbanRewardDialogClick)
                    .showSafely();
        } else if (!userInfo.isWechatBound()
                && !UMShareAPI.get(getContext()).isInstall(requireActivity(), SHARE_MEDIA.WEIXIN)) {
            ToastUtil.show("未安装微信");
        } else if (!userInfo.isWechatBound()) {
            // onActivityResult only goes on to the withdraw dialog for WECHAT_BIND_REQUEST_CODE with
            // RESULT_OK, for the reward kept here.
            bindingReward = reward;
            WechatBindActivity.start(this, PAGE_NAME, 81, WECHAT_BIND_REQUEST_CODE);
        } else {
            new RewardDialog(requireActivity(), reward.getId(), reward.getPoint(), false)
                    .withConfirmListener(v -> {
                        onRewardDialogConfirm(reward, v);
                    })
                    .withCancelListener(v -> {
                        onRewardDialogCancel(reward, v);
                    })
                    .showSafely();
        }

        // Runs after every branch above, so each withdraw tap is reported whatever it leads to.
        EventTracker.trackWithdrawClick(reward.getAmount());
        EventTracker.trackClick(PAGE_NAME, "微信红包-" + reward.getAmount() + "元");            //点击提现上报
    }

    @SensorsDataInstrumented
    private void onAbanRewardDialogClick(View v) {
        AgreementNavigator.openMainTab(12, requireActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRewardDialogConfirm(RewardData.RewardInfo reward, View v) {
        exchangeReward(reward);
    }

    private static void onRewardDialogCancel(RewardData.RewardInfo reward, View v) {
        reward.getForNewUser();
    }

    //--------------------------------------------------------------
    // 请求数据
    //--------------------------------------------------------------

    private void loadAllData() {
        loadUserInfo();

        if (AppConfig.isRedLotteryOpen()) {
            loadRedLotteryInfo();
            loadRedLotteryState();
        }
    }

    //提现 红包列表
    private void loadRewardList() {
        RequestUtil.post("/callshow-account/api/redEnvelope/rewardList",
                RewardData.class,
                null,
                it -> {
                    RewardData.RewardList data =
                            it.map(RewardData::getData).orElse(null);
                    if (data == null) {
                        return;
                    }

                    List<RewardData.RewardInfo> rewards = data.getRewardList();
                    if (rewards == null || rewards.isEmpty()) {
                        return;
                    }
                    boolean newUser = false;
                    List<RewardData.RewardInfo> rewardList = new ArrayList<>();
                    for (RewardData.RewardInfo reward : rewards) {
                        //服务器返回的item中，是否包含新用户专享的提现项，也就是 forNewUser 字段为 1
                        if (reward.getForNewUser() == 1) {
                            newUser = true;
                            newUserReward = reward;
                        }

                        // Items are new objects on every load, so the previous choice is carried
                        // over by matching amount, and the selection moves to the new object.
                        if (selectedReward != null) {
                            // If no amount matches, selectedReward keeps the old object and no
                            // cell is marked as selected.
                            if (reward.getAmount().equals(selectedReward.getAmount())) {
                                reward.setSelected(true);
                                selectedReward = reward;
                            }
                        }

                        rewardList.add(reward);
                    }

                    // When the flag is still on but the server no longer returns a new-user item,
                    // the flag is turned off once and event 35 is posted.
                    boolean needReportFreshUserExpire = (AppConfig.isNewUserRewardEnabled() && !newUser);
                    if (needReportFreshUserExpire) {
                        // 新人不可以再提现了
                        AppConfig.setNewUserRewardEnabled(false);
                        EventCenter.getInstance().post(new EventMessage(35));
                    }


                    if (userInfo == null || rewardList.size() <= 0) {
                        return;
                    }
                    if (selectedReward == null) {
                        // 默认选择第一个
                        rewards.get(0).setSelected(true);
                        selectedReward = rewards.get(0);
                    }
                    // The rule text is refreshed before the adapter gets its new data.
                    updateWithdrawState();
                    rewardAdapter.setNewData(rewardList);

                });
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        RequestUtil.post("/callshow-account/api/user/userInfo",
                UserData.class,
                null,
                it -> {
                    UserData.UserInfo data = it.map(UserData::getData).orElse(null);
                    if (data == null) {
                        return;
                    }

                    // 保存用户信息
                    userInfo = data;
                    loadRewardList();

                    int gold = data.getGold();
                    tvGold.setText(MoneyFormatter.formatDecimal(gold / 10000d, 2));
                    mTvExchange.setText(gold + "金币");

                    AppConfig.setTotalGold((long) data.getTotalGold());
                    AppConfig.setGold(data.getGold());
                    AppConfig.setUserState(data.getUserState());

                });
    }

    /**
     * Failed or empty responses are ignored. If no time is left, the panel is hidden and the timer
     * and animations are stopped. A null amount means no draw has happened yet, so the draw
     * button, the finger and both animations appear. Otherwise the amount is shown and the
     * animations stop. In every visible case the countdown restarts from remainTime.
     */
    private void loadRedLotteryInfo() {
        RequestUtil.post("/callshow-account/api/cashRedEnvelope/info",
                ActivityRedLotteryData.class,
                null,
                it -> {
                    if (it == null || it.isEmpty()
                            || it.mapToBoolean(BaseModel::isFailure).orElse(false)) {
                        return;
                    }

                    if (isPageDestroyed() || mRedLotteryView == null) {
                        return;
                    }

                    redLotteryInfo = it.map(ActivityRedLotteryData::getData).orElse(null);
                    if (redLotteryInfo == null) {
                        return;
                    }
                    long remainTime = redLotteryInfo.getRemainTime();
                    // Stopping here matters because this method is also called from the
                    // countdown's onFinish, so an expired panel ends the loop rather than starting
                    // another countdown.
                    if (remainTime <= 0) {
                        cancelCountdown();
                        stopScaleAnimation();
                        stopFingerAnimation();

                        mRedLotteryView.setVisibility(View.GONE);
                        return;
                    }

                    mRedLotteryView.setVisibility(View.VISIBLE);
                    if (redLotteryInfo.getAmount() == null) {
                        mTvValidText.setText("距本次提现机会过期还有");
                        mBtnRedLottery.setText("抽取现金");
                        mIvLotteryGuideFinger.setVisibility(View.VISIBLE);
                        startScaleAnimation();
                        startFingerAnimation();

                        Map<String, Object> proerties = new HashMap<String, Object>();
                        proerties.put("activity_type", "猜歌现金红包活动");
                        proerties.put("activity_state", "激活抽奖入口");
                        EventTracker.trackActivityState(proerties);
                    } else {
                        mTvValidText.setText(Html.fromHtml("可提现<font color=\"#FE6D1A\">" + redLotteryInfo.getAmount() + "</font>元，距离过期还有"));
                        mBtnRedLottery.setText("去提现");
                        mIvLotteryGuideFinger.setVisibility(View.GONE);
                        stopScaleAnimation();
                        stopFingerAnimation();
                    }

                    startCountdown(remainTime);


                });
    }

    /**
     * Created lazily and set back to null by stopScaleAnimation, so each start after a stop builds
     * a new animator.
     */
    private ValueAnimator scaleAnimator;

    private void startScaleAnimation() {
        if (scaleAnimator == null) {
            // Scales the button between 1.0 and 1.1, reversing every 400 ms without end, which
            // gives a steady pulse.
            scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.1f);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setDuration(400);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isPageDestroyed() || mBtnRedLottery == null) {
                        return;
                    }

                    float scale = (float) animation.getAnimatedValue();
                    mBtnRedLottery.setScaleX(scale);
                    mBtnRedLottery.setScaleY(scale);
                }
            });
        }
        // Calling start on an animator that is still running restarts it; it does not create a
        // second one.
        scaleAnimator.start();
    }

    private void stopScaleAnimation() {
        if (scaleAnimator != null) {
            // Listeners are removed before cancel so no late update callback changes the scale
            // after the reset below.
            scaleAnimator.removeAllListeners();
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        if (mBtnRedLottery != null) {
            mBtnRedLottery.setScaleX(1);
            mBtnRedLottery.setScaleY(1);
        }
    }

    private ValueAnimator fingerAnimator;

    private void startFingerAnimation() {
        if (fingerAnimator == null) {
            // Moves the finger from 0 to 10 dp. The same value goes to both X and Y, so it slides
            // along a diagonal.
            fingerAnimator = ValueAnimator.ofFloat(0, DimenUtil.dp2px(getContext(), 10));
            fingerAnimator.setInterpolator(new LinearInterpolator());
            fingerAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fingerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            fingerAnimator.setDuration(400);
            fingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isPageDestroyed() || mIvLotteryGuideFinger == null) {
                        return;
                    }

                    float offset = (float) animation.getAnimatedValue();
                    mIvLotteryGuideFinger.setTranslationX(offset);
                    mIvLotteryGuideFinger.setTranslationY(offset);
                }
            });
        }
        fingerAnimator.start();
    }

    private void stopFingerAnimation() {
        if (fingerAnimator != null) {
            fingerAnimator.removeAllListeners();
            fingerAnimator.removeAllUpdateListeners();
            fingerAnimator.cancel();
            fingerAnimator = null;
        }

        if (mIvLotteryGuideFinger != null) {
            mIvLotteryGuideFinger.setTranslationX(0);
            mIvLotteryGuideFinger.setTranslationY(0);
        }
    }

    /**
     * Cancels any running countdown first so repeated info loads never leave two timers writing
     * the fields. Only hours, minutes and seconds are shown, each padded to two digits. On finish
     * it reloads the info, which either hides the panel or starts a new countdown.
     */
    private void startCountdown(long remainTime) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer.start(remainTime, new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(int day, int hour, int minute, int second) {
                if (isPageDestroyed() || mTvLotteryHour == null) {
                    return;
                }

                mTvLotteryHour.setText(MoneyFormatter.padZero(hour, 2));
                mTvlotteryMinute.setText(MoneyFormatter.padZero(minute, 2));
                mTvLotterySecond.setText(MoneyFormatter.padZero(second, 2));
            }

            @Override
            public void onFinish() {
                loadRedLotteryInfo();
            }
        });
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Progress is solved / (solved + needed). For example, 15 solved and 5 needed gives 0.75. A
     * total of 0 leaves the bar as it was instead of dividing by zero. The text shows the count
     * still needed.
     */
    private void loadRedLotteryState() {
        RequestUtil.post("/callshow-account/api/cashRedEnvelope/state",
                RedLotteryStateData.class,
                null,
                it -> {
                    if (it == null || it.isEmpty()
                            || it.mapToBoolean(BaseModel::isFailure).orElse(false)) {
                        return;
                    }

                    if (isPageDestroyed() || mRedLotteryView == null) {
                        return;
                    }

                    RedLotteryStateData.RedLotteryStateInfo stateInfo =
                            it.map(RedLotteryStateData::getData).orElse(null);
                    if (stateInfo == null) {
                        return;
                    }

                    mLotteryProgressView.setVisibility(View.VISIBLE);
                    int solvedSongCount = stateInfo.getCurrentProgress();
                    stateInfo.getNode();
                    int needSong = stateInfo.getNeedNumToNode();
                    int totalSong = solvedSongCount + needSong;
                    if (totalSong > 0) {
                        mSongProgressView.setProgress(solvedSongCount / (float) totalSong);
                    }

                    mTvSongProgress.setText(Html.fromHtml("距离下次提现，还差<font color=\"#FE6E1C\">" + stateInfo.getNeedNumToNode() + "</font>首歌曲"));
                });
    }

    /**
     * requireNonNull throws if the fragment is no longer attached to an activity.
     */
    private void showRedLotteryDialog() {
        new RedLotteryDialog(Objects.requireNonNull(getActivity()))
                .withCloseListener(MineFragment::onRedLotteryDialogClose)
                .showSafely();
    }

    @SensorsDataInstrumented
    private static void onRedLotteryDialogClose(View v) {
        EventTracker.trackDialogClick(PAGE_NAME, "猜歌现金红包转盘抽奖弹窗", "关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //--------------------------------------------------------------
    // 点击事件
    //--------------------------------------------------------------

    @OnClick({R.id.tv_mine_gold, R.id.img_gold_transform})
    public void onMineGoldClick(View view) {
        AgreementNavigator.openGoldDetail(requireActivity());
    }

    @OnClick(R.id.img_mine_setting)
    public void onSettingClick(View v) {
        AgreementNavigator.openSetting(requireActivity());
        EventTracker.trackClick(PAGE_NAME, "设置");
    }

    /**
     * The fast-click guard drops repeated taps. With no amount yet, the tap opens the draw dialog;
     * otherwise the user's gold is checked against the amount.
     */
    @OnClick(R.id.btn_red_lottery)
    public void onRedLotteryClick() {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (this.redLotteryInfo == null) {
            return;
        }

        // 还没有金额时先抽奖，否则金币足够时提现
        if (redLotteryInfo.getAmount() == null) {
            showRedLotteryDialog();

            Map<String, Object> proerties = new HashMap<String, Object>();
            proerties.put("activity_type", "猜歌现金红包活动");
            proerties.put("activity_state", "点击抽奖入口");
            EventTracker.trackActivityState(proerties);
        } else {
            // The amount is truncated by intValue and then scaled by 10000. An amount of 2 needs
            // 20000 gold, and an amount of 2.5 also needs 20000.
            if (userInfo != null && userInfo.getGold() >= redLotteryInfo.getAmount().intValue() * 10000) {
                RequestUtil.post("/callshow-account/api/cashRedEnvelope/expire",
                        BaseModel.class,
                        params -> {
                            params.put("cashRedEnvelopeId", redLotteryInfo.getCashRedEnvelopeId());
                        },
                        it -> {
                            if (it == null || it.isEmpty() ||
                                    it.mapToBoolean(BaseModel::isFailure).orElse(false)) {
                                return;
                            }

                            if (isPageDestroyed()) {
                                return;
                            }

                            // 重新获取现金红包信息
                            loadRedLotteryInfo();
                        });
                // The result dialog opens right away and does not wait for the expire request. The
                // panel refreshes only when that request succeeds.
                new RedLotteryWithdrawResultDialog(getActivity())
                        .withConfirmListener(this::onWithdrawHintContinue)
                        .withCloseListener(MineFragment::onWithdrawHintClose)
                        .showSafely();
            } else if (userInfo != null) {
                // Works out the shortfall in yuan. For example, an amount of 3 with 12000 gold
                // gives 3 - 1.2 = 1.8.
                double diff = redLotteryInfo.getAmount().intValue() - (userInfo.getGold() / 10000d);
                ToastUtil.show("还差" + MoneyFormatter.formatDecimal(diff, 2) + "元可提现，继续加油吧！");
            }
        }
    }

    @SensorsDataInstrumented
    private void onWithdrawHintContinue(View v) {
        AgreementNavigator.openMainTab(12, getContext());
        EventTracker.trackDialogClick(PAGE_NAME, "提现机会提现名额已完弹窗", "继续猜歌赚钱");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private static void onWithdrawHintClose(View v) {
        EventTracker.trackDialogClick(PAGE_NAME, "提现机会提现名额已完弹窗", "关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @OnClick(R.id.btn_guess_song)
    public void onGuessSongClick() {
        AgreementNavigator.openMainTab(12, getContext());
        EventTracker.trackClick(PAGE_NAME, "去猜歌");
    }

    /**
     * Handles the listeners set in initViews. The withdraw button uses the grid selection and the
     * banner uses newUserReward. The state button reports its current label and then opens the
     * same tab for either label.
     */
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.view_new_user_reward:
                tryWithdraw(newUserReward);
                break;
            case R.id.btn_withdraw_record:
                AgreementNavigator.openWithdrawRecord(getContext());
                EventTracker.trackClick(PAGE_NAME, "提现记录");
                break;
            case R.id.btn_withdraw_rule:
                AgreementNavigator.openWithdrawRules(getContext());
                break;
            case R.id.btn_withdraw:
                tryWithdraw(selectedReward);
                break;
            case R.id.withdraw_state_btn:
                if (selectedReward != null) {
                    EventTracker.trackClick(PAGE_NAME, selectedReward.getAmount() + "元提现" + withdrawStateBtn.getText().toString());//点击提现上报
                }
                AgreementNavigator.openMainTab(12, requireActivity());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    //--------------------------------------------------------------
    // 事件订阅
    //--------------------------------------------------------------

    @Subscribe
    public void onSubscribe(EventMessage message) {
        // Only message 48 is acted on; it reloads the lottery panel.
        if (message.getWhat() == 48) {
            loadRedLotteryInfo();
        }
    }
}
