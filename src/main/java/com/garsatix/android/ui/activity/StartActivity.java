/*
 * Runs the launch screen. It reports the device to the server and uses the returned channel, plus
 * a filter check, to decide isFree. On a first run it may show a privacy agreement dialog. It then
 * waits for a splash ad and a permission request before opening MainActivity and finishing.
 * Completion is tracked by two shared flags, permissionIsDone and adIsDone: each path that settles
 * the ad or the permissions sets its flag and calls showEnd, which acts once both are true.
 * Timeouts posted on mHandler (8000 ms overall, 5000 ms per ad load) keep the screen from
 * stalling, and several callbacks clear that handler wholesale. Alongside this, user, award,
 * banner and config requests store their results in app-wide settings, and a launch from a
 * notification skips the server steps and only shows the ad.
 */
package com.garsatix.android.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.huawei.android.hms.agent.HMSAgent;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.bean.BannerData;
import com.garsatix.android.bean.CommonFilter;
import com.garsatix.android.bean.ConfigData;
import com.garsatix.android.bean.DeviceData;
import com.garsatix.android.bean.UserData;
import com.garsatix.android.bean.UserReturnData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.widget.dialog.PrivacyAgreementDialog;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.util.DateTimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.outsidesdk.utils.AppUtil;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.SceneAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.AppLaunchTracker;
import unnamed.AdListener;
import unnamed.AdPreloader;
import unnamed.BannerCache;
import unnamed.ChannelHelper;
import unnamed.DebugLog;
import unnamed.EventBusUtil;
import unnamed.EventTracker;
import unnamed.HmsHelper;
import unnamed.ListenerRegistry;
import unnamed.Logger;
import unnamed.NativeAdLoader;
import unnamed.NotificationHelper;
import unnamed.PermissionHelper;
import unnamed.Preferences;
import unnamed.ApiResponse;
import unnamed.StatusBarHelper;
import unnamed.TaskEvent;
import unnamed.ToastUtil;
import unnamed.RegistryListener;

public class StartActivity extends BaseActivity {
    private final static String TAG = StartActivity.class.getSimpleName();

    /**
     * Filled in by the generated view binding; onAdLoaded swaps the slogan for the logo once an ad
     * is ready.
     */
    @BindView(R.id.iv_start_slogan)
    ImageView mIvSlogan;
    @BindView(R.id.ad_container)
    ViewGroup mAdContainer;
    @BindView(R.id.iv_start_logo)
    ImageView ivStartLogo;

    /**
     * Holds the 8000 ms fallback, the 5000 ms ad timeout and the 2000 ms hop to goMain. showEnd,
     * onAdShowed, onAdClosed and onVideoFinish each clear every pending message here at once, so
     * anything posted on it can be cancelled by those paths.
     */
    private Handler mHandler = new Handler();

    /**
     * Kept apart from mHandler so clearing that handler never drops the delayed first-run
     * device-info request, and onMessage can cancel this request alone.
     */
    private Handler mDelayHandler = new Handler();
    /**
     * The screen leaves only when both this and adIsDone are true (see showEnd); goMain resets
     * both to false.
     */
    private boolean permissionIsDone = false;
    private boolean adIsDone = false;
    /**
     * Starts true and turns false when the device-info reply has no channel, the channel is not
     * allowed, or reading it throws. When true the ad is skipped, and the value is handed to
     * MainActivity.
     */
    private boolean isFree = true;
    /**
     * Set by onAdClicked so that coming back to this screen (onResume) goes straight to goMain.
     */
    private boolean adClicked = false;

    /**
     * Handle from the permission request, disposed in onDestroy if still live.
     */
    private RegistryListener disposable;
    private final ListenerRegistry disposables = new ListenerRegistry();
    private NativeAdLoader mNativeAdLoader;
    /**
     * Set to the time of the most recent loadAd call.
     */
    private long timeOut = 0L;

    //来源
    private boolean fromNotification;
    /**
     * Analytics source; replaced by the intent's startSource extra when that extra is non-empty.
     */
    private String source = "启动页-正常启动";
    /**
     * Read from the isFirstLoad preference and cleared by goMain after MainActivity starts, so the
     * privacy dialog, the event-bus registration and the 1000 ms delay before the device-info
     * request happen only on the first run.
     */
    private boolean isFirstLoading = true;

    //初始化渠道
    private int channel = ChannelHelper.getDefaultChannel();

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarHelper.setLightStatusBar(this, false);
        // The boolean extra "type" marks a launch from a notification; that path skips the
        // device-info, config and push setup and goes straight to the ad.
        fromNotification = getIntent().getBooleanExtra("type", false);
        isFirstLoading = Preferences.getBoolean( "isFirstLoad", true);
        source = getIntent().getStringExtra("startSource");
        if (TextUtils.isEmpty(source)) {
            source = "启动页-正常启动";
        }
        EventTracker.setSource(source);
        EventTracker.trackPage("启动页");
        // Cleared before either path posts its own timeouts (loadAd's 5000 ms among them).
        mHandler.removeCallbacksAndMessages(null);
        if (!fromNotification) {
            initData();
            AppLaunchTracker.track();
            // 华为推送
            connectHwPush();
        } else {
            // Marked done at once so showEnd waits only on the ad on this path.
            permissionIsDone = true;
            loadAd("20", this);
        }
        // This 8000 ms fallback marks the ad done and runs the whole ad-and-permission step, so
        // the screen moves on even if the device-info request or the privacy dialog never
        // completes.
        mHandler.postDelayed(this::onTimeOut, 8000);
    }

    /**
     * Fallback run from the 8000 ms post. Because adIsDone is set first, showEnd can proceed as
     * soon as permissions finish, even when showTheWholeProcess starts loading an ad for a
     * non-free user.
     */
    private void onTimeOut() {
        adIsDone = true;
        showTheWholeProcess();
    }


    /**
     * Left empty, so the back key does nothing while this screen is up.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * On a first run this subscribes to the event bus and waits 1000 ms before sending device
     * info, unless a TaskEvent with code 400 arrives first (see onMessage); later runs send at
     * once.
     */
    private void initData() {
        if (isFirstLoading) {
            EventBusUtil.register(this);
            mDelayHandler.removeCallbacksAndMessages(null);
            mDelayHandler.postDelayed(() -> sendDeviceInfo(), 1000);
        } else {
            sendDeviceInfo();
        }
    }

    /**
     * Posts device info and reads the server's original channel from the reply. That channel
     * decides isFree and whether the privacy dialog may appear. A failed or empty reply gives null
     * from get(null) and is treated as not free.
     */
    private void sendDeviceInfo() {
        RequestUtil.post("/callshow-account/api/user/setDeviceInfo",
                DeviceData.class,
                null,
                jsonData -> {
                    DeviceData deviceData = jsonData.get(null);
                    if (deviceData != null) {
                        DeviceData.Data data = deviceData.getData();
                        if (data != null && data.getOriginalChannel() != null) {
                            try {
                                // Every outcome below ends in checkAgreement, and
                                // getUserInfoAndConfig then runs whatever the result. Only the
                                // allowed-channel path keeps isFree true and goes on to the filter
                                // request.
                                channel = data.getOriginalChannel();
                                Preferences.setOriginalChannel(String.valueOf(data.getOriginalChannel()));

                                //更新渠道
                                SceneAdSdk.updateActivityChannel(ChannelHelper.getChannelId());
                                // An allowed channel leaves the decision to the filter request. A
                                // disallowed one turns the lock screen off and still calls
                                // checkAgreement(true), but shouldShowPrivacy then returns false
                                // because the channel check fails, so no dialog appears.
                                if (ChannelHelper.isAllowed(data.getOriginalChannel())) {
                                    getFilter();
                                } else {
                                    isFree = false;
                                    AppContext.getInstance().setLockScreenShown(false);
                                    checkAgreement(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                isFree = false;
                                checkAgreement(false);
                            }
                        } else {
                            isFree = false;
                            checkAgreement(false);
                        }
                    } else {
                        isFree = false;
                        checkAgreement(false);
                    }
                    getUserInfoAndConfig();
                });
    }

    /**
     * Body filler that RequestUtil.post applies to the common-filter request.
     */
    private static void putCommonFilterType(Map body) {
        body.put("type", 3);
    }

    /**
     * Any non-null filter data confirms isFree, stores it in AppConfig, enables the lock screen
     * and asks for the dialog. A null result leaves isFree at its earlier true but passes false,
     * so checkAgreement goes straight to showTheWholeProcess with no dialog.
     */
    private void getFilter() {
        RequestUtil.post("/callshow-account/api/common_filter",
                CommonFilter.class,
                StartActivity::putCommonFilterType,
                jsonData -> {
                    CommonFilter.FilterFlag filterFlag = jsonData.map(CommonFilter::getData)
                            .get(null);
                    if (filterFlag != null) {
                        isFree = true;
                        AppConfig.setChannelAllowed(isFree);
                        AppContext.getInstance().setLockScreenShown(isFree);
                        checkAgreement(true);
                    } else {
                        checkAgreement(false);
                    }

                });
    }

    /**
     * Runs on the UI thread because it is called from request callbacks and may build a dialog.
     * The dialog is not cancelable, and declining only reaches showTip, so the flow waits for
     * agreement or for the 8000 ms fallback, which runs showTheWholeProcess without it.
     */
    private void checkAgreement(boolean checked) {
        runOnUiThread(() -> {
            if (shouldShowPrivacy(checked)) {
                PrivacyAgreementDialog privacyDialog = new PrivacyAgreementDialog(this);
                privacyDialog
                        .withConfirmListener(v -> {
                            showTheWholeProcess();
                            EventTracker.trackClick("启动页", "启动页隐私政策弹窗", "同意");
                            privacyDialog.dismissSafely();
                        })
                        .withCancelListener(v -> showTip(v))
                        .withCancelable(false)
                        .showSafely();

                EventTracker.trackDialog("启动页", "启动页隐私政策弹窗");
            } else {
                showTheWholeProcess();
            }
        });
    }

    /**
     * Non-free users wait for a loaded ad; free users mark the ad done without loading one.
     * Permissions are requested in both cases. This can run twice, once from the fallback and once
     * from the dialog's confirm button.
     */
    private void showTheWholeProcess() {
        if (!isFree) {
            loadAd("20", this);
        } else {
            adIsDone = true;
            showEnd();
        }
        checkPermission();
    }

    /**
     * Handler for the dialog's decline button: it shows a toast naming the app and records the
     * click for analytics.
     */
    @SensorsDataInstrumented
    private void showTip(View view)  {
        ToastUtil.show("请您同意授权，否则将无法使用" +
                AppUtil.getAppName(this, getPackageName()) + "APP功能");
        EventTracker.trackClick("启动页", "启动页隐私政策弹窗", "不同意");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * True only on a first run, for an allowed channel, and when the caller passed true. For
     * example, a returning user on an allowed channel gets false and skips the dialog.
     */
    private boolean shouldShowPrivacy(boolean agree) {
        return isFirstLoading && ChannelHelper.isAllowed(channel) && agree;
    }

    /**
     * Fires four independent requests whose callbacks write into AppConfig, Preferences,
     * BannerCache and SceneAdSdk. None of them touches the flags that decide when this screen
     * leaves.
     */
    private void getUserInfoAndConfig() {
        RequestUtil.post("/callshow-account/api/user/userInfo",
                UserData.class,
                null,
                jsonData -> {
                    UserData.UserInfo userInfo = jsonData.map(UserData::getData).get(null);
                    if (userInfo != null) {
                        AppConfig.setNewUser(userInfo.isNewUser());
                        AppConfig.setVip(userInfo.isVip());
                        // A missing expire time falls back to DateTimeUtils.t(). Otherwise the
                        // value is added to the current time in milliseconds, so 86400000 lands
                        // one day ahead.
                        AppConfig.setExpireTime(userInfo.getExpireTime() == null ?
                                DateTimeUtils.t() : System.currentTimeMillis() + userInfo.getExpireTime());
                        AppConfig.setGender(userInfo.getGender());
                        AppConfig.setUserId(userInfo.getUserId());
                        AppConfig.setScore(userInfo.getScore());
                        // Only returning users get these three tip flags cleared; for new users
                        // the stored values stay as they are.
                        if (!userInfo.isNewUser()) {
                            Preferences.setCalendarTip(false);
                            Preferences.setWithdrawTip(false);
                            Preferences.setGuessTip(false);
                        }
                    }
                });

        RequestUtil.post("/callshow-account/openapi/business/back_award",
                UserReturnData.class,
                map -> putBackAwardType(map),
                returnInfo -> {
                    UserReturnData.UserReturnInfo info = returnInfo.map(UserReturnData::getData).get(null);
                    if (info != null) {
                        AppConfig.setBackAwardStatus(info.isStatus());
                        AppConfig.setPoint(info.getPoint());
                    }
                });

        // Banner results go through getBannerList, which ignores them once the activity is
        // destroyed or finishing.
        RequestUtil.post("/callshow-account/api/banner/list",
                BannerData.class,
                null, this::getBannerList);

        RequestUtil.post("/callshow-account/api/sys/confList",
                ConfigData.class,
                StartActivity::putConfigKeys,
                response -> {
                    // Stops on a null response, an error, or a reply whose model reports failure.
                    if ((response == null || response.hasError() || response.filter(BaseModel::isFailure).getOrDefault(false))) {
                        return;
                    }

                    // An absent data map becomes an empty map, so the check below returns early.
                    Map<String, Object> map = response.map(ConfigData::getData).get(Collections.emptyMap());
                    if (map == null || map.isEmpty()) {
                        return;
                    }

                    // Each A/B entry is read with key "A" when the device id is odd and "B"
                    // otherwise. For example, {A: true, B: false} sets calendar awoke to true on
                    // an odd id and to false on an even one. A missing or empty entry, or a null
                    // value, leaves the stored setting unchanged.
                    Map<String, Boolean> calendarDatas = (Map<String, Boolean>) map.get("user_calendar_awoke");
                    if (calendarDatas != null && !calendarDatas.isEmpty()) {
                        Boolean calendarAwake = calendarDatas.get(AppContext.getInstance().isOddDeviceId() ? "A" : "B");
                        if (calendarAwake != null) {
                            AppConfig.setCalendarAwoke(calendarAwake);
                        }
                    }

                    Map<String, Boolean> withdrawDatas = (Map<String, Boolean>) map.get("withdraw_state_show");
                    if (withdrawDatas != null && !withdrawDatas.isEmpty()) {
                        Boolean withdraw = withdrawDatas.get(AppContext.getInstance().isOddDeviceId() ? "A" : "B");
                        if (withdraw != null) {
                            AppConfig.setWithdrawShow(withdraw);
                        }
                    }

                    Map<String, Boolean> guessDatas = (Map<String, Boolean>) map.get("new_user_guess_song");
                    if (guessDatas != null && !guessDatas.isEmpty()) {
                        Boolean guess = guessDatas.get(AppContext.getInstance().isOddDeviceId() ? "A" : "B");
                        if (guess != null) {
                            AppConfig.setNewUserGuess(guess);
                        }
                    }

                    Map<String, Boolean> signTestData = (Map<String, Boolean>) map.get("sign_test");
                    if (signTestData != null && !signTestData.isEmpty()) {
                        Boolean signTestBoolean = signTestData.get(AppContext.getInstance().isOddDeviceId() ? "A" : "B");
                        if (signTestBoolean != null) {
                            AppConfig.setSignTest(signTestBoolean);
                        }
                    }

                    // cache_ad is a plain boolean, not split by A/B; missing and false both store
                    // false.
                    Boolean cacheAd = (Boolean) map.get("cache_ad");
                    if (cacheAd != null && cacheAd) {
                        AppConfig.setCacheAd(true);
                    } else {
                        AppConfig.setCacheAd(false);
                    }

                    // Unlike the first four A/B flags, a null or false value here stores false,
                    // though a missing or empty entry still leaves the setting unchanged; the next
                    // two entries follow the same rule.
                    Map<String, Boolean> redLotteryDatas = (Map<String, Boolean>) map.get("red_lottery");
                    if (redLotteryDatas != null && !redLotteryDatas.isEmpty()) {
                        Boolean redLottery = redLotteryDatas.get(AppContext
                                .getInstance().isOddDeviceId() ? "A" : "B");
                        if (redLottery != null && redLottery) {
                            AppConfig.setRedLottery(true);
                        } else {
                            AppConfig.setRedLottery(false);
                        }
                    }

                    Map<String, Boolean> guessAlterDatas = (Map<String, Boolean>) map.get("new_user_guess_song_alter");
                    if (guessAlterDatas != null && !guessAlterDatas.isEmpty()) {
                        Boolean guessAlter = guessAlterDatas.get(AppContext
                                .getInstance().isOddDeviceId() ? "A" : "B");
                        if (guessAlter != null && guessAlter) {
                            AppConfig.setGuessAlter(true);
                        } else {
                            AppConfig.setGuessAlter(false);
                        }
                    }

                    Map<String, Boolean> guessWrongTestDatas = (Map<String, Boolean>) map.get("guess_song_wrong_test");
                    if (guessWrongTestDatas != null && !guessWrongTestDatas.isEmpty()) {
                        Boolean guessWrongTest = guessWrongTestDatas.get(AppContext
                                .getInstance().isOddDeviceId() ? "A" : "B");
                        if (guessWrongTest != null && guessWrongTest) {
                            AppConfig.setGuessWrongTest(true);
                        } else {
                            AppConfig.setGuessWrongTest(false);
                        }
                    }

                    // The odds value is cast to Double and truncated to int, so 30.7 is stored as
                    // 30.
                    Map<String, Object> adProbabilityDatas = (Map<String, Object>) map.get("ad_show_probability");
                    if (adProbabilityDatas != null && !adProbabilityDatas.isEmpty()) {
                        AppConfig.setAdProbability((int) (double) adProbabilityDatas.get("odds"));
                    }
                });
    }

    private static void putBackAwardType(Map body) {
        body.put("type", 0);
    }

    /**
     * A usable reply replaces the banner cache and sets the lock-screen flag in both Preferences
     * and SceneAdSdk, keeping the two in step. Null data or null configs leave everything
     * untouched.
     */
    private void getBannerList(ApiResponse<BannerData> response) {
        if (!isDestroyed() && !isFinishing()) {
            BannerData bannerData = response.get(null);
            if (bannerData != null && !bannerData.isFailure()) {
                BannerData.Data data = bannerData.getData();
                if (data != null) {
                    Map<String, List<BannerData.BannerInfo>> bannerConfigs = data.getBannerConfigs();
                    if (bannerConfigs != null) {
                        BannerCache.getInstance().setBannerConfigs(bannerConfigs);
                        // 配置中存在9号banner时开启锁屏
                        if (bannerConfigs.containsKey("9")) {
                            Preferences.setNeedLockerScreen(true);
                            SceneAdSdk.setNeedLockerScreen(true);
                        } else {
                            Preferences.setNeedLockerScreen(false);
                            SceneAdSdk.setNeedLockerScreen(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the nine keys that the confList callback reads.
     */
    private static void putConfigKeys(Map body) {
        List<String> list = new ArrayList<>();
        list.add("user_calendar_awoke");
        list.add("withdraw_state_show");
        list.add("new_user_guess_song");
        list.add("sign_test");
        list.add("cache_ad");
        list.add("red_lottery");
        list.add("new_user_guess_song_alter");
        list.add("ad_show_probability");
        list.add("guess_song_wrong_test");

        body.put("keyList", list);
    }

    /*   启动华为推送   */
    private void connectHwPush() {
        // The HMS connection is attempted only when HmsHelper reports it available, and the token
        // request is chained from the connect callback. The notification channel is created either
        // way.
        if (HmsHelper.isAvailable()) {
            HMSAgent.connect(this, StartActivity::requestHwPushToken);
        }

        createPushChannel();
    }

    /**
     * Ignores the connect result and always asks for a token.
     */
    private static void requestHwPushToken(int result) {
        HMSAgent.Push.getToken(StartActivity::logHwPushInfo);
    }

    private static void logHwPushInfo(int result) {
        Logger.log("华为推送 connect = " + result);
    }

    /**
     * Gate shared by every completion path. Once permissions and the ad are both done, it clears
     * every pending post on mHandler, including both timeouts, and leaves after 2000 ms. A repeat
     * call before then restarts that 2000 ms wait.
     */
    private void showEnd() {
        if (permissionIsDone && adIsDone) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(this::goMain, 2000);
        }
    }

    /**
     * Delivered on a background thread. An event with code 400 cancels the pending 1000 ms post
     * and sends device info right away. Only first, non-notification launches register, so other
     * launches never get here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(TaskEvent event) {
        if (event != null && event.getCode() == 400) {
            mDelayHandler.removeCallbacksAndMessages(null);
            sendDeviceInfo();
        }
    }

    /**
     * After an ad click takes the user away, coming back here goes straight to goMain without
     * checking the flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adClicked) {
            goMain();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only under the same condition that made initData register: a first run that
        // did not start from a notification.
        if (isFirstLoading && !fromNotification) {
            EventBusUtil.unregister(this);
        }
        releaseAdLoader();
        mHandler.removeCallbacksAndMessages(null);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposables.dispose();
        disposables.clear();
    }

    /**
     * Every outcome (granted, denied, an exception, or an OS older than API 23) sets
     * permissionIsDone and calls showEnd, so permissions never hold the screen.
     */
    private void checkPermission() {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.M) {
            try {
                disposable = PermissionHelper.request(
                        this,
                        new PermissionHelper.Callback() {
                            @Override
                            public void onGranted() {
                                permissionIsDone = true;
                                showEnd();
                            }

                            @Override
                            public void onDenied() {
                                permissionIsDone = true;
                                showEnd();
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                permissionIsDone = true;
                showEnd();
            }
        } else {
            permissionIsDone = true;
            showEnd();
        }
    }

    /**
     * 广告逻辑加载
     */
    public void loadAd(String placeId, Activity activity) {
        // Builds a native ad loader on the given activity with mAdContainer as its banner
        // container, then starts loading. The 5000 ms timeout is posted even when activity is
        // null, so that case still ends in onAdTimeOut.
        timeOut = System.currentTimeMillis();
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(mAdContainer);
        if (activity != null) {
            mNativeAdLoader = new NativeAdLoader(activity, placeId, params, new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.log(TAG, "onAdLoaded");
                    if (mNativeAdLoader != null) {
                        // The slogan swap happens only while the binding still holds the views.
                        if (mIvSlogan != null) {
                            mAdContainer.setBackgroundColor(Color.WHITE);
                            mIvSlogan.setVisibility(View.INVISIBLE);
                            ivStartLogo.setVisibility(View.VISIBLE);
                        }
                        mNativeAdLoader.show();
                    } else {
                        this.onAdFailed("广告数据为空");
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    Logger.log("onAdFailed = " + msg);
                    adIsDone = true;
                    showEnd();
                    // After a failure, and also after a successful show, two more placements are
                    // preloaded when both the server's cache_ad flag and the local setting allow
                    // it.
                    if (AppConfig.isCacheAd() && Preferences.isAdCacheEnabled()) {
                        AdPreloader.getInstance().preload(getActivity(), "751");
                        DebugLog.log("ad_cache", "缓存广告位751");
                        AdPreloader.getInstance().preload(getActivity(), "742");
                        DebugLog.log("ad_cache", "缓存广告位742");
                    }
                }

                @Override
                public void onAdClicked() {
                    Logger.log(TAG, "onAdClicked");
                    adClicked = true;
                }

                @Override
                public void onAdShowed() {
                    Logger.log(TAG, "onAdShowed");
                    // Once the ad is on screen both timeouts are cancelled. From then on, only
                    // closing the ad, finishing its video, or clicking it and coming back leads to
                    // goMain.
                    mHandler.removeCallbacksAndMessages(null);
                    if (AppConfig.isCacheAd() && Preferences.isAdCacheEnabled()) {
                        AdPreloader.getInstance().preload(getActivity(), "751");
                        DebugLog.log("ad_cache", "缓存广告位751");
                        AdPreloader.getInstance().preload(getActivity(), "742");
                        DebugLog.log("ad_cache", "缓存广告位742");
                    }
                }

                @Override
                public void onAdShowFailed() {
                    Logger.log(TAG, "onAdShowFailed");
                    adIsDone = true;
                    showEnd();
                }

                @Override
                public void onAdClosed() {
                    // Closing goes to goMain directly, skipping the 2000 ms wait, but only if
                    // permissions are done; otherwise the later permission callback's showEnd
                    // finishes the job.
                    Logger.log(TAG, "onAdClosed");
                    adIsDone = true;
                    mHandler.removeCallbacksAndMessages(null);
                    if (permissionIsDone) {
                        goMain();
                    }
                }

                @Override
                public void onVideoFinish() {
                    Logger.log(TAG, "onVideoFinish");
                    adIsDone = true;
                    mHandler.removeCallbacksAndMessages(null);
                    if (permissionIsDone) {
                        goMain();
                    }
                }
            });
            mNativeAdLoader.load();
        }
        mHandler.postDelayed(this::onAdTimeOut, 5000);
    }

    /**
     * Runs 5000 ms after loadAd unless showEnd or onAdShowed cleared mHandler first.
     */
    private void onAdTimeOut() {
        adIsDone = true;
        showEnd();
    }

    /**
     * 释放广告
     */
    private void releaseAdLoader() {
        // Nulled after destroy, so a later onAdLoaded sees no loader and reports failure instead
        // of showing.
        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy();
            mNativeAdLoader = null;
        }
    }

    /**
     * Resets both flags, so showEnd will not post another exit until both are set again. Only a
     * normal launch opens MainActivity and clears the first-run preference; a notification launch
     * just finishes.
     */
    private void goMain() {
        adIsDone = false;
        permissionIsDone = false;
        if (!fromNotification) {
            EventTracker.trackEnd();
            // MainActivity receives what the server decided: free users get the store-check tabs.
            AppContext.getInstance().setLockScreenShown(isFree);
            MainActivity.start(this, isFree, getIntent());
            if (isFirstLoading) {
                Preferences.putBoolean("isFirstLoad", false);
            }
        }

        if (!this.isDestroyed() || !this.isFinishing()) {
            finish();
        }
    }

    /**
     * Creates the channel only when no channel with id "1000" exists, which is the id
     * createPushChannel passes. Any exception is printed and ignored.
     */
    @TargetApi(26)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("1000");
            if (notificationChannel == null) {
                //创建消息渠道，设置渠道描述
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setShowBadge(true);

                String description = "WiFi万能宝通知";
                channel.setDescription(description);

                // 设置提醒灯
                channel.enableLights(true);
                // 设置提醒模式
                channel.enableVibration(true);
                channel.setShowBadge(true);

                // 设置提醒灯颜色
                channel.setLightColor(Color.GREEN);
                //创建消息渠道
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建推送渠道
    private void createPushChannel() {
        // Channels exist only from API 26 (O), and creation is skipped when NotificationHelper
        // reports notifications disabled.
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.O && NotificationHelper.isEnabled(this)) {
            createNotificationChannel("1000", "WiFi万能宝通知", NotificationManager.IMPORTANCE_HIGH);
        }
    }
}
