/*
 * Shows the device's network state, a short list of nearby Wi-Fi networks and a live download
 * speed, and lets the user connect to a tapped network. A WifiBroadcastReceiver registered in
 * initView writes Wi-Fi enable, scan and connection events into the shared fields connectedSsid,
 * pendingSsid and scanResults. refreshNetworkState and refreshWifiList then redraw the views from
 * those fields. A Handler reposts a sampler every 3 seconds that turns TrafficStats byte counts
 * into a speed label; visibility and network state start and stop it. Tapping a row opens a
 * password or progress dialog and runs a disconnect-then-connect sequence through WifiConnector.
 */
package com.garsatix.android.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.ui.adapter.WifiListAdapter;
import com.garsatix.android.ui.widget.dialog.ConnectWifiDialog;
import com.garsatix.android.ui.widget.dialog.InputWifiPasswordDialog;
import com.garsatix.android.wifi.WifiBroadcastReceiver;
import com.garsatix.base.base.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;
import com.obraren.sceneadsdk.offerwall.view.SpaceItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementNavigator;
import unnamed.PermissionHelper;
import unnamed.WifiHelper;
import unnamed.RandomHelper;
import unnamed.WifiConnector;
import unnamed.ConnectCallback;
import unnamed.DisconnectCallback;

/**
 * WiFi Fragment
 */
public class WifiFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * 上一次检测时的总的下载流量
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    /**
     * Message.what for speed samples; handleMessage ignores any message with another code or a
     * null obj.
     */
    public static final int SPEED_MESSAGE = 0x800;
    @BindView(R.id.cl_wifi_speed_test)
    ConstraintLayout clWifiSpeedTest;
    @BindView(R.id.cl_memory_clean)
    ConstraintLayout clMemoryClean;
    @BindView(R.id.cl_network_status)
    ConstraintLayout clNetworkStatus;
    @BindView(R.id.cl_network_info)
    ConstraintLayout clNetworkInfo;
    @BindView(R.id.tv_wifi_status)
    TextView tvWifiStatus;
    @BindView(R.id.tv_optimize_now)
    TextView tvOptimizeNow;
    @BindView(R.id.ll_open_wifi)
    LinearLayout llOpenWifi;
    @BindView(R.id.ll_wifi_list)
    LinearLayout llWifiList;
    @BindView(R.id.fl_empty_wifi_list)
    FrameLayout flEmptyWifiList;
    @BindView(R.id.fl_wifi_signal)
    FrameLayout flWifiSignal;
    @BindView(R.id.tv_network_speed)
    TextView tvNetworkSpeed;
    @BindView(R.id.tv_network_tips)
    TextView tvNetworkTips;
    @BindView(R.id.tv_network_desc)
    TextView tvNetworkDesc;
    @BindView(R.id.iv_netwrok_status)
    ImageView ivNetworkStatus;
    @BindView(R.id.rv_wifi)
    RecyclerView rvWifiList;

    /**
     * Every callback only updates connectedSsid, pendingSsid or scanResults and then calls one of
     * the refresh methods, so the views always follow those fields.
     */
    private WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver() {
        @Override
        public void onWifiEnabled() {
            // The old SSID is dropped once Wi-Fi comes back; the scan started here refills the
            // list later through onScanResultsAvailable.
            connectedSsid = "";
            getWifiHelper().startScan();
            refreshNetworkState();
        }

        @Override
        public void onWifiDisabled() {
            // With Wi-Fi off nothing is connected or pending, so the list is emptied and the
            // header falls back to the mobile or no-network state.
            connectedSsid = "";
            pendingSsid = "";
            scanResults.clear();
            refreshWifiList();
            refreshNetworkState();
        }

        @Override
        public void onScanResultsAvailable(List<ScanResult> list) {
            // Rebuilds the list with the connected network first. For example, connected "A" and
            // scan [B, A, C] gives [A, B, C].
            scanResults.clear();
            for (ScanResult scanResult : list) {
                if (!TextUtils.isEmpty(connectedSsid) && scanResult.SSID.equals(connectedSsid)) {
                    scanResults.add(scanResult);
                    break;
                }
            }

            for (ScanResult scanResult : list) {
                // The connected network is skipped here because the first loop already placed it,
                // and the list stops growing at 10 entries.
                if (scanResults.size() < 10 && !scanResult.SSID.equals(connectedSsid)
                        && !scanResults.contains(scanResult)) {
                    scanResults.add(scanResult);
                }
            }
            refreshWifiList();
        }

        @Override
        public void onWifiConnected(String ssid) {
            connectedSsid = ssid;
            refreshNetworkState();
            // A copy is passed because filterScanResults clears scanResults before reading its
            // argument; passing the list itself would leave it empty.
            filterScanResults(new ArrayList<>(scanResults), ssid);
            // The dialog gets status 102 only when the network that just connected is the one the
            // user picked.
            if (ssid.equals(pendingSsid) && connectDialog != null && connectDialog.isShowing()) {
                connectDialog.setStatus(102);
            }
        }

        @Override
        public void onWifiDisconnected() {
            connectedSsid = "";
            refreshNetworkState();
        }
    };

    /**
     * End value of the optimize animator, which counts through the steps 0 to 3.
     */
    private final int stepCount = 3;
    /**
     * Empty or null both mean no Wi-Fi connection; every check uses TextUtils.isEmpty or equals on
     * the scan SSID, so null never throws here.
     */
    private String connectedSsid;
    /**
     * SSID of the last tapped network; onWifiConnected compares against it to decide whether to
     * update the dialog.
     */
    private String pendingSsid;
    /**
     * Holds at most 10 results with the connected one first; the adapter and onItemClick read rows
     * from this list by position.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private WifiListAdapter wifiListAdapter;
    private ValueAnimator optimizeAnimator;
    private ConnectWifiDialog connectDialog;
    private WifiHelper wifiHelper;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without the permission, no receiver, scan or state refresh runs until onGranted calls
        // initView again.
        if (PermissionHelper.hasPermission(requireContext())) {
            registerWifiReceiver();
            wifiHelper = new WifiHelper(getContext());
            if (wifiHelper.isWifiEnabled()) {
                wifiHelper.startScan();
            } else {
                refreshWifiList();
            }
            // Posted so the first state refresh runs only after the bound views are attached.
            clNetworkInfo.post(() -> refreshNetworkState());
        } else {
            PermissionHelper.requestPermission((AppCompatActivity) requireActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // clNetworkInfo being non-null shows the bound views still exist, so
                    // re-running initView will not touch a destroyed layout.
                    if (clNetworkInfo != null) initView(savedInstanceState);
                }

                @Override
                public void onDenied() {

                }
            });
        }
        // These two listeners are set whether or not the permission was granted.
        clWifiSpeedTest.setOnClickListener(this);
        clMemoryClean.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The speed monitor is toggled only while Wi-Fi or mobile data is connected; otherwise
        // refreshNetworkState decides whether it runs.
        if (isAdded() && (NetworkUtils.isWifiConnected() || NetworkUtils.isMobileData())) {
            if (isVisibleToUser) {
                startSpeedMonitor();
            } else {
                stopSpeedMonitor();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in initView, so each view has at most one registration.
        unregisterWifiReceiver();
        // The speed samples and the list adapter belong to this view; a new view starts both again.
        stopSpeedMonitor();
        wifiListAdapter = null;
        if (optimizeAnimator != null) {
            optimizeAnimator.cancel();
        }
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Registered on the activity, so unregistering must also go through requireActivity.
        requireActivity().registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            try {
                // Throws IllegalArgumentException when the receiver is not registered, which is
                // caught below.
                requireActivity().unregisterReceiver(wifiReceiver);
            } catch (IllegalArgumentException e) {
                // the receiver is not registered when the permission was missing, or no longer
            }
            // The receiver is kept: a new view registers it again.
        }
    }

    /**
     * Created lazily because receiver callbacks and clicks can arrive before initView sets the
     * field, for example when the permission was missing.
     */
    private WifiHelper getWifiHelper() {
        if (wifiHelper == null) {
            wifiHelper = new WifiHelper(requireContext());
        }

        return wifiHelper;
    }

    /**
     * The first block switches between the list and the open-Wi-Fi prompt from the adapter state.
     * The second block picks the header and the speed monitor from the connection: Wi-Fi, then
     * mobile data, then none.
     */
    private void refreshNetworkState() {
        WifiHelper wifiHelper = getWifiHelper();
        if (wifiHelper.isWifiEnabled()) {
            tvNetworkSpeed.setVisibility(View.VISIBLE);
            llOpenWifi.setVisibility(View.GONE);
            llWifiList.setVisibility(View.VISIBLE);
            flEmptyWifiList.setVisibility(View.GONE);
            // The signal area is clickable only while Wi-Fi is off, and onClick then turns Wi-Fi
            // on.
            flWifiSignal.setOnClickListener(null);
        } else {
            tvNetworkSpeed.setVisibility(View.GONE);
            llOpenWifi.setVisibility(View.VISIBLE);
            tvWifiStatus.setText("查看附近可用WiFi");
            llWifiList.setVisibility(View.GONE);
            flEmptyWifiList.setVisibility(View.VISIBLE);
            flWifiSignal.setOnClickListener(this);
        }

        // A known SSID wins over mobile data, so the Wi-Fi header shows even when both are active.
        if (!TextUtils.isEmpty(connectedSsid)) {
            ivNetworkStatus.setImageResource(R.mipmap.ic_wifi_network);
            tvNetworkTips.setText(String.format("已连接至 %s", connectedSsid));
            tvNetworkDesc.setText("已为您优化本次连接");
            tvNetworkSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_speed_wifi, 0, 0);
            tvOptimizeNow.setVisibility(View.GONE);

            tvWifiStatus.setVisibility(View.INVISIBLE);
            startSpeedMonitor();
        } else {
            // This branch is chosen when the mobile data setting is on, even if there is no live
            // mobile connection.
            if (NetworkUtils.getMobileDataEnabled()) {
                connectedSsid = "";
                startSpeedMonitor();

                ivNetworkStatus.setImageResource(R.mipmap.ic_mobile_network);
                tvNetworkTips.setText("当前处于移动网络");
                tvNetworkDesc.setText("移动网络卡顿？试试网络优化");
                tvNetworkSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_speed_mobile_network, 0, 0);

                tvWifiStatus.setVisibility(View.INVISIBLE);
                tvOptimizeNow.setVisibility(View.VISIBLE);
                // Only this branch makes the optimize button clickable; the no-network branch
                // below removes the listener.
                tvOptimizeNow.setOnClickListener(this);
            } else {
                connectedSsid = "";
                stopSpeedMonitor();
                ivNetworkStatus.setImageResource(R.mipmap.ic_not_network);
                tvNetworkTips.setText("当前无网络");
                tvNetworkDesc.setText("请打开移动数据或连接WiFi");
                tvNetworkSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_speed_no_network, 0, 0);
                // The sampler is stopped here, so the label is reset by hand instead of waiting
                // for a sample.
                tvNetworkSpeed.setText("0KB/S");
                tvOptimizeNow.setVisibility(View.GONE);
                tvOptimizeNow.setOnClickListener(null);
            }
        }
    }

    /**
     * The first call sets up the RecyclerView and adapter. Later calls only pass the current SSID
     * and notify, because scanResults is changed in place and never replaced.
     */
    private void refreshWifiList() {
        if (wifiListAdapter == null) {
            if (TextUtils.isEmpty(connectedSsid)) {
                // Reads the SSID from the system when no broadcast has supplied one yet, so the
                // first list can mark the connected row.
                connectedSsid = getWifiHelper().getConnectedSsid();
            }
            rvWifiList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            rvWifiList.addItemDecoration(new SpaceItemDecoration(requireContext(), 10));
            wifiListAdapter = new WifiListAdapter(scanResults, connectedSsid);
            wifiListAdapter.setOnItemClickListener(this);
            rvWifiList.setAdapter(wifiListAdapter);
        } else {
            wifiListAdapter.setConnectedSsid(connectedSsid);
            wifiListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same ordering as onScanResultsAvailable: the matching SSID goes first, then other networks
     * up to 10, with no repeats of the same ScanResult.
     */
    private void filterScanResults(List<ScanResult> results, String connectedSsid) {
        scanResults.clear();
        for (ScanResult scanResult : results) {
            if (!TextUtils.isEmpty(connectedSsid) && scanResult.SSID.equals(connectedSsid)) {
                scanResults.add(scanResult);
                break;
            }
        }

        for (ScanResult scanResult : results) {
            if (scanResults.size() < 10) {
                if (!scanResult.SSID.equals(connectedSsid) && !scanResults.contains(scanResult)) {
                    scanResults.add(scanResult);
                }
            }
        }
        refreshWifiList();
    }

    /**
     * Lowercases capabilities, so a string such as "[WPA2-PSK-CCMP][ESS]" counts as secured
     * through "wpa". A network with no WPA or WEP marker is treated as open.
     */
    private boolean isSecured(ScanResult scanResult) {
        return !TextUtils.isEmpty(scanResult.capabilities) && (scanResult.capabilities.toLowerCase().contains("wpa") || scanResult.capabilities.toLowerCase().contains("wep"));
    }

    /**
     * Dismisses any earlier dialog first, so at most one connect dialog is held and updated by the
     * callbacks.
     */
    private void showConnectDialog() {
        if (connectDialog != null) {
            connectDialog.dismissSafely();
            connectDialog = null;
        }

        connectDialog = new ConnectWifiDialog(requireActivity(), pendingSsid);
        connectDialog.showSafely();
    }

    private WifiSpeedHandler speedHandler;

    /**
     * The runnable reposts itself before sampling, so samples keep coming about every 3000 ms
     * until stopSpeedMonitor removes the callbacks.
     */
    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            speedHandler.postDelayed(speedRunnable, 3000);
            Message message = speedHandler.obtainMessage();
            message.what = SPEED_MESSAGE;
            message.obj = readRxSpeed();
            speedHandler.sendMessage(message);
        }
    };

    /**
     * A non-null handler means the sampler is running, so repeated calls do nothing and never post
     * a second loop.
     */
    private void startSpeedMonitor() {
        if (speedHandler == null) {
            speedHandler = new WifiSpeedHandler(requireActivity());
            speedHandler.post(speedRunnable);
        }
    }

    /**
     * Clears the pending runnable and any undelivered speed messages, then drops the handler so
     * the next start creates a new one.
     */
    private void stopSpeedMonitor() {
        if (speedHandler != null) {
            speedHandler.removeCallbacksAndMessages(null);
            speedHandler = null;
        }
    }

    /**
     * Bytes received since the last sample divided by the 3-second period gives bytes per second.
     * For example, 3,072,000 bytes gives 1,024,000, which is shown as "1000KB/s".
     */
    private long readRxSpeed() {
        long rxByteDiff = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        return rxByteDiff / 3;
    }

    /**
     * Built once and reused, so the listeners are attached only once. It runs from 0 to stepCount
     * over 8 seconds and disables the button until it ends or is cancelled.
     */
    private void startOptimizeAnimation() {
        if (optimizeAnimator == null) {
            optimizeAnimator = ValueAnimator.ofInt(0, stepCount);
            optimizeAnimator.setDuration(8000);
            optimizeAnimator.addUpdateListener(this::onOptimizeProgress);
            optimizeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (tvOptimizeNow != null) {
                        tvOptimizeNow.setEnabled(false);
                        tvNetworkDesc.setText("优化中...");
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (tvOptimizeNow != null) {
                        tvOptimizeNow.setEnabled(true);
                        tvNetworkTips.setText("网络优化完成");
                        tvNetworkDesc.setText("提速" + RandomHelper.randomInt(10, 20) + "%");
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (tvOptimizeNow != null) {
                        tvOptimizeNow.setEnabled(true);
                        // A cancel, such as the one in onDestroyView, restores the normal header
                        // instead of leaving a step label.
                        refreshNetworkState();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        optimizeAnimator.start();
    }

    /**
     * The animated value is an Integer from 0 to 3. Steps 1 and 2 have their own labels, and both
     * 0 and 3 fall to the last label.
     */
    private void onOptimizeProgress(ValueAnimator animation) {
        int step = (int) animation.getAnimatedValue();
        String status;
        if (step == 1) {
            status = "清理日志文件";
        } else if (step == 2) {
            status = "启动运营商Qos加速";
        } else {
            status = "清除应用缓存";
        }
        tvNetworkTips.setText(status);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each id's listener is set only in certain states: the optimize button only on mobile
        // data, the signal area only while Wi-Fi is off.
        switch (v.getId()) {
            case R.id.cl_wifi_speed_test:
                AgreementNavigator.navigate(201, requireContext());
                break;
            case R.id.cl_memory_clean:
                AgreementNavigator.navigate(202, requireContext());
                break;
            case R.id.tv_optimize_now:
                startOptimizeAnimation();
                break;
            case R.id.fl_wifi_signal:
                if (!getWifiHelper().isWifiEnabled()) {
                    getWifiHelper().openWifi();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posts and handles on the thread that creates it, here the main thread through
     * startSpeedMonitor, so it may update tvNetworkSpeed directly.
     */
    class WifiSpeedHandler extends Handler {

        /**
         * Held weakly so a queued sample does not keep the activity alive; a finishing, destroyed
         * or collected activity makes handleMessage drop the sample.
         */
        private final WeakReference<Activity> activityRef;

        public WifiSpeedHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                if (msg.what == SPEED_MESSAGE && msg.obj != null) {
                    // For example, 2048 bytes per second formats as "2.0KB/s", and removing ".0"
                    // gives "2KB/s"; 1536 gives "1.5KB/s".
                    String netAverageSpeed = String.format("%s/s", formatSpeed((long) msg.obj, 1));
                    tvNetworkSpeed.setText(netAverageSpeed.replace(".0", ""));
                }
            }
        }

        /**
         * @param byteSize  每秒吞吐量
         * @param precision 精度
         * @return 换算 GB/MB/KB 后带单位的字串
         */
        private String formatSpeed(long byteSize, int precision) {
            // Negative precision or size throws; readRxSpeed is the only caller shown, and it
            // passes precision 1.
            if (precision < 0) {
                throw new IllegalArgumentException("precision shouldn't be less than zero!");
            } else if (byteSize < 0) {
                throw new IllegalArgumentException("byteSize shouldn't be less than zero!");
            } else {
                String retSize;
                // Picks the unit by 1024 steps: under 1 MiB shows KB, under 1 GiB shows MB, and
                // anything larger shows GB.
                if (byteSize < 1024L * 1024L) {
                    retSize = String.format("%." + precision + "fKB", byteSize / 1024d);
                } else if (byteSize < 1024L * 1024L * 1024L) {
                    retSize = String.format("%." + precision + "fMB", byteSize / 1024d / 1024d);
                } else {
                    retSize = String.format("%." + precision + "fGB", byteSize / 1024d / 1024d / 1024d);
                }
                return retSize;
            }
        }
    }

    /**
     * Always disconnects first and connects only after that succeeds. It uses the BSSID when one
     * is given and allows 60 seconds before the connect result is reported through callback.
     */
    private void connectWifi(String ssid, String bssid, String password, final ConnectCallback callback) {

        disconnectWifi(new DisconnectCallback() {
            @Override
            public void onDisconnected() {
                (bssid != null
                        ? WifiConnector.with(AppContext.getAppContext()).connectWithBssid(ssid, bssid, password)
                        : WifiConnector.with(AppContext.getAppContext()).connectWith(ssid, password))
                        .setTimeout(60000L).onConnectionResult(new ConnectCallback() {
                    @Override
                    public void onConnected() {
                        if (callback != null) callback.onConnected();
                    }

                    @Override
                    public void onConnectFailed(@NonNull ConnectionErrorCode errorCode) {
                        if (callback != null) callback.onConnectFailed(errorCode);
                    }
                }).start();
            }

            @Override
            public void onDisconnectFailed(@NonNull DisconnectionErrorCode errorCode) {
                if (callback != null) {
                    callback.onConnectFailed(ConnectionErrorCode.COULD_NOT_CONNECT);
                }
            }
        });
    }

    /**
     * Forwards the disconnect result to callback; a null callback is allowed and ignored.
     */
    private void disconnectWifi(final DisconnectCallback callback) {
        WifiConnector.with(AppContext.getAppContext()).disconnect(new DisconnectCallback() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onDisconnectFailed(@NonNull DisconnectionErrorCode errorCode) {
                if (callback != null) {
                    callback.onDisconnectFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes scanResults, the same list the adapter shows, so rows and results stay
        // aligned.
        ScanResult item = scanResults.get(position);
        String ssid = item.SSID;
        String bssid = item.BSSID;

        // Rows with an empty SSID and the network already connected are ignored.
        if (!TextUtils.isEmpty(ssid) && !ssid.equals(connectedSsid)) {
            pendingSsid = ssid;

            if (isSecured(item)) {
                // For a secured network, connecting waits for the password dialog and then uses
                // the confirmed password.
                new InputWifiPasswordDialog(requireActivity(), pendingSsid, (pwd, confirmedPwd) -> {
                    connectWithPassword(ssid, bssid, pwd, confirmedPwd);
                }).showSafely();
            } else {
                showConnectDialog();
                // An open network connects right away with an empty password. The dialog gets
                // status 102 on success and 103 on failure.
                connectWifi(ssid, bssid, "", new ConnectCallback() {
                    @Override
                    public void onConnected() {
                        if (connectDialog != null)
                            connectDialog.setStatus(102);
                    }

                    @Override
                    public void onConnectFailed(@NonNull ConnectionErrorCode errorCode) {
                        Log.e("aaa", "*** failed = " + errorCode.toString());
                        if (connectDialog != null)
                            connectDialog.setStatus(103);
                    }
                });
            }
        }
    }

    /**
     * Connects with confirmedPwd. Its status updates, unlike those for open networks, also require
     * the dialog to still be showing.
     */
    private void connectWithPassword(String ssid, String bssid, String pwd, String confirmedPwd) {
        showConnectDialog();
        connectWifi(ssid, bssid, confirmedPwd, new ConnectCallback() {
            @Override
            public void onConnected() {
                if (connectDialog != null && connectDialog.isShowing())
                    connectDialog.setStatus(102);
            }

            @Override
            public void onConnectFailed(@NonNull ConnectionErrorCode errorCode) {
                Log.e("aaa", "*** failed = " + errorCode.toString());
                if (connectDialog != null && connectDialog.isShowing())
                    connectDialog.setStatus(103);
            }
        });
    }
}
