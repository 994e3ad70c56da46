/*
 * Runs a network speed test and shows its progress and verdict on one screen. Taps on the start
 * button go through onClick to startSpeedTest, which checks connectivity, may first ask about
 * mobile data, then builds and starts a SpeedTestTask. The task's reports go to formatSpeed and
 * netWorkLatencyResult, which update the dial and the figures only while mIsSpeedTesting is set.
 * When the task finishes, showSpeedTestResult swaps in the result panel after a delay and rates
 * latency and download speed into coloured text and three star levels. resetSpeedTest alone clears
 * the flag: it stops the task, restores the idle layout and blanks the figures.
 */
package com.garsatix.android.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.garsatix.android.R;
import com.garsatix.android.ui.widget.SpeedTestView;
import com.garsatix.android.ui.widget.WifiStarView;
import com.garsatix.android.ui.widget.dialog.SpeedTestMobileDataDialog;
import com.garsatix.android.ui.widget.dialog.SpeedTestNoNetworkDialog;
import com.garsatix.base.base.BaseFragment;

import unnamed.AgreementNavigator;
import unnamed.Preferences;
import unnamed.NumberFormatter;
import unnamed.SpeedTestTask;
import unnamed.SpeedTestCallback;
import unnamed.SpeedFormatter;

/**
 * @Description：测试速度 Fragment
 */
public class SpeedTestFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_network_latency)
    TextView tvNetworkLatency; //网络延迟

    @BindView(R.id.tv_download_speed)
    TextView tvDownloadSpeed; //下载速度
    @BindView(R.id.tv_upload_speed)
    TextView tvUploadSpeed;//   上传速度

    @BindView(R.id.stv_speed_test)
    SpeedTestView mSpeedTestView; //  速度测试view

    @BindView(R.id.wsv_game_score)
    WifiStarView mGameScoreView; // 游戏评分

    @BindView(R.id.wsv_file_score)
    WifiStarView mFileScoreView; // 文件评分

    @BindView(R.id.wsv_video_score)
    WifiStarView mVideoScoreView; //视频评分

    @BindView(R.id.cl_speed_test)
    ConstraintLayout clSpeedTest;
    @BindView(R.id.tv_no_speed_test)
    TextView tvNoSpeedTest;
    @BindView(R.id.cl_speed_testing)
    ConstraintLayout clSpeedTesting;
    @BindView(R.id.tv_current_speed)
    TextView tvCurrentSpeed;//当前速度值
    @BindView(R.id.tv_current_speed_unit)
    TextView tvCurrentSpeedUnit;//当前速度单位
    @BindView(R.id.tv_current_speed_tips)
    TextView tvCurrentSpeedTips;
    @BindView(R.id.tv_start_speed_test)
    TextView tvStartSpeedTest;//   测试速度
    @BindView(R.id.cl_speed_test_result)
    ConstraintLayout clSpeedTestResult;
    @BindView(R.id.tv_speed_test_finish_tips)
    TextView tvSpeedTestFinishTips;//   测速所用网络
    @BindView(R.id.tv_speed_test_finish_desc)
    TextView tvSpeedTestFinishDesc;//   测速结果描述
    @BindView(R.id.tv_test_again)
    TextView tvTestAgain;
    @BindView(R.id.tv_result_network_latency)
    TextView tvResultNetworkLatency; //网络延迟

    @BindView(R.id.tv_result_download_speed)
    TextView tvResultDownloadSpeed; //下载速度
    @BindView(R.id.tv_result_upload_speed)
    TextView tvResultUploadSpeed;//   上传速度

    /**
     * Both dialogs are built on first need and reused on later shows.
     */
    private SpeedTestNoNetworkDialog noNetworkDialog;
    private SpeedTestMobileDataDialog mobileDataDialog;
    /**
     * Set just before the task starts and cleared only by resetSpeedTest; speed samples, latency
     * reports and the delayed result are dropped while it is false. It stays true while the result
     * panel is shown, until the test-again button resets it.
     */
    private boolean mIsSpeedTesting;
    /**
     * Rounded latency from the last report, or 0 when that report was empty; showSpeedTestResult
     * rates it.
     */
    private int netWorkLatency;
    /**
     * The running task, or null when none has started or the last one was stopped.
     */
    private SpeedTestTask speedTestTask;
    /**
     * Last download figure from formatSpeed, 0 after a reset; showSpeedTestResult compares it
     * against 15 and 30.
     */
    private double downloadSpeedValue;


    @Override
    public void initView(Bundle savedInstanceState) {
        initDefaultState();
    }


    /**
     * Stops any running task and drops the reference, so a later start builds a fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (speedTestTask != null) {
            speedTestTask.stop();
            speedTestTask = null;
        }
    }

    /**
     * Puts the screen in its idle layout with the dial at 0 and routes both buttons to onClick.
     */
    private void initDefaultState() {
        // 默认的设置
        clSpeedTest.setVisibility(View.VISIBLE);
        clSpeedTestResult.setVisibility(View.GONE);

        mSpeedTestView.setPercent(0f);

        tvStartSpeedTest.setOnClickListener(this);
        tvTestAgain.setOnClickListener(this);
    }

    /**
     * Draws one pair of speed samples into the live figures, the result figures, the current value
     * and unit, and the dial. onSpeedChanged calls it only while mIsSpeedTesting is set; onFinish
     * calls it without that check.
     */
    private void formatSpeed(long downSpeed, long upSpeed) {
        Log.e("aaa", "*** formatSpeed downSpeed = " + downSpeed + "   upSpeed = " + upSpeed + "   mIsSpeedTesting = " + mIsSpeedTesting);

        double downloadSpeed;
        String[] downUnits;
        String[] upUnits;
        // Only a pair of -1 values means reset; a single -1 is formatted like any other rate.
        if (downSpeed == -1 && upSpeed == -1) {
            downloadSpeedValue = 0;
            // reset
            resetSpeedTest();
            mSpeedTestView.setPercent(0);
        } else {
            // The code shows entry [0] as the number and entry [1] as the unit label.
            downUnits = SpeedFormatter.formatSpeed(downSpeed);
            // In MB/s whatever unit the text shows, so 500 KB/s rates as about 0.49.
            downloadSpeedValue = downSpeed / 1024d / 1024d;
            tvDownloadSpeed.setText(downUnits[0]);
            tvResultDownloadSpeed.setText(downUnits[0]);
            // Equals downSpeed / 16384, so 81920 gives 5, which lands in the first band at 5 /
            // 0.5263… / 39 ≈ 0.24 of the dial.
            downloadSpeed = (8L * (downSpeed) / 1024.00 / 128.00);

            // Each band scales onto the dial from where the one before ends. 0.5263… is 10/19, so
            // 0 maps to 0 and 10 to 19/39 ≈ 0.49. The middle band takes 10 to 19/39 and 100 to
            // 29/39; the last band goes on from 29/39 and stays at the end of the dial from 190.
            if (downloadSpeed < 10) {
                //0 ~ 10M
                mSpeedTestView.setPercent((float) ((downloadSpeed / 0.5263157894736842) / 39));
            } else if (downloadSpeed < 100) {
                //10 ~ 100M
                mSpeedTestView.setPercent((float) ((((downloadSpeed - 10) / 9) + 19) / 39));
            } else {
                //100M 以上
                mSpeedTestView.setPercent((float) Math.min(1, (((downloadSpeed - 100) / 9) + 29) / 39));
            }

            upUnits = SpeedFormatter.formatSpeed(upSpeed);
            tvUploadSpeed.setText(upUnits[0]);
            tvResultUploadSpeed.setText(upUnits[0]);
            tvCurrentSpeed.setText(downUnits[0]);
            tvCurrentSpeedUnit.setText(downUnits[1]);
        }
    }

    /**
     * 显示没有网络的弹窗
     */
    private void showNoNetworkDialog() {
        // The confirm action passes 200 and the context to AgreementNavigator.navigate.
        if (noNetworkDialog == null) {
            noNetworkDialog = new SpeedTestNoNetworkDialog(requireActivity());
            noNetworkDialog.withConfirmListener(v -> {
                AgreementNavigator.navigate(200, requireContext());
            });
        }
        noNetworkDialog.showSafely();
    }

    /**
     * 显示使用移动数据的确认弹窗
     */
    private void showMobileDataDialog() {
        // Confirming replays a tap on the start button, which runs startSpeedTest again through
        // onClick.
        if (mobileDataDialog == null) {
            mobileDataDialog = new SpeedTestMobileDataDialog(requireActivity());
            mobileDataDialog.withConfirmListener(v -> {
                if (tvStartSpeedTest != null) {
                    tvStartSpeedTest.performClick();
                }
            });
        }
        mobileDataDialog.showSafely();
        // Stored as soon as the dialog shows, before the user confirms, so the replayed tap passes
        // the mobile-data check and the dialog is not shown again while the preference stays
        // false.
        Preferences.putBoolean("showSpeedTestMobileDataTips", false);
    }

    /**
     * 开始测试网络
     */
    private void startSpeedTest() {
        // With no connection nothing starts and mIsSpeedTesting stays false.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkDialog();
            return;
        }
        // On mobile data the first attempt stops here for confirmation; the key reads as true
        // until showMobileDataDialog stores false.
        if (!NetworkUtils.isWifiConnected()
                && Preferences.getBoolean("showSpeedTestMobileDataTips", true)) {
            showMobileDataDialog();
            return;
        }
        // Latency reports go to netWorkLatencyResult and speed reports to the callback below.
        speedTestTask = new SpeedTestTask.Builder()
                .setLatencyListener(this::netWorkLatencyResult)
                .setCallback(new SpeedTestCallback() {
                    // Swaps the no-test hint for the live testing panel.
                    @Override
                    public void onStart() {
                        // 显示 测试中
                        tvStartSpeedTest.setText("停止测速");
                        tvStartSpeedTest.setSelected(true);
                        tvNoSpeedTest.setVisibility(View.GONE);
                        clSpeedTesting.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSpeedChanged(long downloadSpeed, long uploadSpeed) {
                        Log.e("aaa", "*** speeding downSpeed = " + downloadSpeed + "   upSpeed = " + uploadSpeed + "   mIsSpeedTesting = " + mIsSpeedTesting);
                        // Samples that arrive after a stop are dropped, so they cannot redraw the
                        // idle screen.
                        if (mIsSpeedTesting) {
                            formatSpeed(downloadSpeed, uploadSpeed);
                        }
                    }

                    @Override
                    public void onFinish(long downloadSpeed, long uploadSpeed) {
                        Log.e("aaa", "*** finishSpeed finalDownSpeed = " + downloadSpeed + "   finalUpSpeed = " + uploadSpeed);
                        formatSpeed(downloadSpeed, uploadSpeed);
                        if (mSpeedTestView != null) {
                            // The result panel follows 2000 ms later; the null check skips this
                            // once unbind has cleared the view.
                            mSpeedTestView.postDelayed(this::showResult, 2000);
                        }

                    }

                    //显示结果; not after a stop or reset in the meantime
                    private void showResult() {
                        if (mIsSpeedTesting) {
                            showSpeedTestResult();
                        }
                    }
                })
                .setCount(3)
                .setDuration(3L)
                .build();
        // Set before start() so any report delivered during start() already passes the
        // mIsSpeedTesting checks.
        mIsSpeedTesting = true;
        speedTestTask.start();
        // The button reads as stop at once, whether or not onStart has run yet.
        tvStartSpeedTest.setText("停止测速");
        tvStartSpeedTest.setSelected(true);

    }

    /**
     * Writes the latency to both the live and the result rows and keeps the rounded value for
     * rating.
     */
    private void netWorkLatencyResult(String netWorkLatencyStr) {
        if (!mIsSpeedTesting) {
            return;
        }
        // An empty report leaves latency at 0, which showSpeedTestResult rates as 极佳 with game
        // level 5.
        if (TextUtils.isEmpty(netWorkLatencyStr)) {
            netWorkLatency = 0;
            Toast.makeText(requireContext(), "当前无网络，请检查网络后再试试", Toast.LENGTH_SHORT).show();
            tvNetworkLatency.setText("-");
            tvResultNetworkLatency.setText("-");
        } else {
            // Formatted with zero decimals so Integer.parseInt can read the result; a non-numeric
            // report throws from parseDouble.
            netWorkLatencyStr = NumberFormatter.format(Double.parseDouble(netWorkLatencyStr), 0);
            netWorkLatency = Integer.parseInt(netWorkLatencyStr);
            tvNetworkLatency.setText(netWorkLatencyStr);
            tvResultNetworkLatency.setText(netWorkLatencyStr);
        }
    }

    /**
     * Maps latency to a quality word, colour and game level, and download speed to a speed word,
     * colour and file and video levels. For example, latency 60 and download 20 give 良好 and 较快
     * with levels 4, 4 and 4.
     */
    private void showSpeedTestResult() {
        clSpeedTestResult.setVisibility(View.VISIBLE);
        clSpeedTest.setVisibility(View.GONE);
        // These starting values of 3 are replaced in every branch below.
        int game = 3;
        int file = 3;
        int video = 3;
        String level;
        String netWorkLatencyLevelColor;
        // Latency of 100 or more rates 差 with game 3, 50 to 99 rates 良好 with 4, and anything below
        // 50 rates 极佳 with 5.
        if (netWorkLatency >= 100) {
            level = "差";
            netWorkLatencyLevelColor = "#FF994C";
            game = 3;
        } else if (netWorkLatency >= 50 && netWorkLatency < 100) {
            level = "良好";
            netWorkLatencyLevelColor = "#FF994C";
            game = 4;
        } else {
            level = "极佳";
            netWorkLatencyLevelColor = "#54FF3B";
            game = 5;
        }
        // Both branches use the same speed bands and differ only in the label and icon for the
        // network in use.
        if (NetworkUtils.isWifiConnected()) {
            String netWorkSpeedLevel;
            String netSpeedColor;
            // 30 or more gives file 5 and video 4, 15 up to 30 gives 4 and 4, and below 15 gives 3
            // and 3.
            if (downloadSpeedValue >= 30) {
                //飞快
                netWorkSpeedLevel = "飞快";
                netSpeedColor = "#54FF3B";
                video = 4;
                file = 5;
            } else if (downloadSpeedValue < 30 && downloadSpeedValue >= 15) {
                //较快
                netWorkSpeedLevel = "较快";
                netSpeedColor = "#54FF3B";
                video = 4;
                file = 4;
            } else {
                //较慢
                netWorkSpeedLevel = "较慢";
                netSpeedColor = "#FF994C";
                video = 3;
                file = 3;
            }
            tvSpeedTestFinishTips.setText(NetworkUtils.getSSID());
            String result = String.format("网速<font color=\"%s\">%s</font>，网络质量<font color=\"%s\">%s</font>"
                    , netSpeedColor, netWorkSpeedLevel, netWorkLatencyLevelColor, level);
            // Html.fromHtml turns the font tags into coloured spans around the two rating words.
            tvSpeedTestFinishDesc.setText(Html.fromHtml(result));
            tvSpeedTestFinishTips.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_speed_test_resutl_wifi, 0,
                    0, 0);
        } else {
            String netWorkSpeedLevel;
            String netSpeedColor;
            if (downloadSpeedValue >= 30) {
                //飞快
                netWorkSpeedLevel = "飞快";
                netSpeedColor = "#54FF3B";
                video = 4;
                file = 5;
            } else if (downloadSpeedValue < 30 && downloadSpeedValue >= 15) {
                //较快
                netWorkSpeedLevel = "较快";
                netSpeedColor = "#54FF3B";
                video = 4;
                file = 4;
            } else {
                //较慢
                netWorkSpeedLevel = "较慢";
                netSpeedColor = "#FF994C";
                video = 3;
                file = 3;
            }
            tvSpeedTestFinishTips.setText("手机流量数据");
            String result = String.format("网速<font color=\"%s\">%s</font>，网络质量<font color=\"%s\">%s</font>"
                    , netSpeedColor, netWorkSpeedLevel, netWorkLatencyLevelColor, level);
            tvSpeedTestFinishDesc.setText(Html.fromHtml(result));
            tvSpeedTestFinishTips.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_speed_test_result_mobile, 0,
                    0, 0);
        }
        // The levels are applied after the branches, so each star view gets the final pick.
        mGameScoreView.setLevel(game);
        mFileScoreView.setLevel(file);
        mVideoScoreView.setLevel(video);
    }

    /**
     * The stop button, the test-again button and a -1/-1 sample all lead here.
     */
    private void resetSpeedTest() {
        if (speedTestTask != null) {
            speedTestTask.stop();
            speedTestTask = null;
        }
        mIsSpeedTesting = false;
        mSpeedTestView.reset();
        tvNoSpeedTest.setVisibility(View.VISIBLE);
        clSpeedTest.setVisibility(View.VISIBLE);
        clSpeedTesting.setVisibility(View.GONE);
        clSpeedTestResult.setVisibility(View.GONE);
        tvStartSpeedTest.setText("开始测速");
        tvStartSpeedTest.setSelected(false);

        tvNetworkLatency.setText("-");
        tvDownloadSpeed.setText("-");
        tvUploadSpeed.setText("-");

        tvResultNetworkLatency.setText("-");
        tvResultDownloadSpeed.setText("-");
        tvResultUploadSpeed.setText("-");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_speed_test;
    }

    /**
     * The start button toggles on mIsSpeedTesting; test-again only resets, so the next test needs
     * a new tap on start.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_speed_test) {
            if (mIsSpeedTesting) {
                //停止
                Log.e("aaa", "*** stop");
                resetSpeedTest();
            } else {
                //开始
                startSpeedTest();
            }
        } else if (v.getId() == R.id.tv_test_again) {
            resetSpeedTest();
        }
    }
}
