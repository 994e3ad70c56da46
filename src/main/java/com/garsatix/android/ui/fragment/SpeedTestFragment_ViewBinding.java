/*
 * Connects the fragment's @BindView fields to views in an inflated layout. The constructor looks
 * up each of the 21 ids under source and assigns the view, cast to the field's type, straight into
 * the fragment. This works because those fields are package-private and this class sits in the
 * same package. unbind reverses the work by nulling every field, and it can succeed only once.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.SpeedTestView;
import com.garsatix.android.ui.widget.WifiStarView;

public class SpeedTestFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which marks the binding as cleared.
   */
  private SpeedTestFragment target;

  /**
   * Each lookup throws an exception naming the field from its description string when the id is
   * missing under source or the view has another type, so a layout that lacks any of these ids
   * fails here.
   */
  @UiThread
  public SpeedTestFragment_ViewBinding(SpeedTestFragment target, View source) {
    this.target = target;

    target.clSpeedTest = Utils.findRequiredViewAsType(source, R.id.cl_speed_test, "field 'clSpeedTest'", ConstraintLayout.class);
    target.tvNetworkLatency = Utils.findRequiredViewAsType(source, R.id.tv_network_latency, "field 'tvNetworkLatency'", TextView.class);
    target.tvDownloadSpeed = Utils.findRequiredViewAsType(source, R.id.tv_download_speed, "field 'tvDownloadSpeed'", TextView.class);
    target.tvUploadSpeed = Utils.findRequiredViewAsType(source, R.id.tv_upload_speed, "field 'tvUploadSpeed'", TextView.class);
    target.mSpeedTestView = Utils.findRequiredViewAsType(source, R.id.stv_speed_test, "field 'mSpeedTestView'", SpeedTestView.class);
    target.tvNoSpeedTest = Utils.findRequiredViewAsType(source, R.id.tv_no_speed_test, "field 'tvNoSpeedTest'", TextView.class);
    target.clSpeedTesting = Utils.findRequiredViewAsType(source, R.id.cl_speed_testing, "field 'clSpeedTesting'", ConstraintLayout.class);
    target.tvCurrentSpeed = Utils.findRequiredViewAsType(source, R.id.tv_current_speed, "field 'tvCurrentSpeed'", TextView.class);
    target.tvCurrentSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_current_speed_unit, "field 'tvCurrentSpeedUnit'", TextView.class);
    target.tvCurrentSpeedTips = Utils.findRequiredViewAsType(source, R.id.tv_current_speed_tips, "field 'tvCurrentSpeedTips'", TextView.class);
    target.tvStartSpeedTest = Utils.findRequiredViewAsType(source, R.id.tv_start_speed_test, "field 'tvStartSpeedTest'", TextView.class);
    target.clSpeedTestResult = Utils.findRequiredViewAsType(source, R.id.cl_speed_test_result, "field 'clSpeedTestResult'", ConstraintLayout.class);
    target.tvSpeedTestFinishTips = Utils.findRequiredViewAsType(source, R.id.tv_speed_test_finish_tips, "field 'tvSpeedTestFinishTips'", TextView.class);
    target.tvSpeedTestFinishDesc = Utils.findRequiredViewAsType(source, R.id.tv_speed_test_finish_desc, "field 'tvSpeedTestFinishDesc'", TextView.class);
    target.mGameScoreView = Utils.findRequiredViewAsType(source, R.id.wsv_game_score, "field 'mGameScoreView'", WifiStarView.class);
    target.mFileScoreView = Utils.findRequiredViewAsType(source, R.id.wsv_file_score, "field 'mFileScoreView'", WifiStarView.class);
    target.mVideoScoreView = Utils.findRequiredViewAsType(source, R.id.wsv_video_score, "field 'mVideoScoreView'", WifiStarView.class);
    target.tvTestAgain = Utils.findRequiredViewAsType(source, R.id.tv_test_again, "field 'tvTestAgain'", TextView.class);
    target.tvResultNetworkLatency = Utils.findRequiredViewAsType(source, R.id.tv_result_network_latency, "field 'tvResultNetworkLatency'", TextView.class);
    target.tvResultDownloadSpeed = Utils.findRequiredViewAsType(source, R.id.tv_result_download_speed, "field 'tvResultDownloadSpeed'", TextView.class);
    target.tvResultUploadSpeed = Utils.findRequiredViewAsType(source, R.id.tv_result_upload_speed, "field 'tvResultUploadSpeed'", TextView.class);
  }

  /**
   * A second call throws, because the first call clears target before it nulls the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    SpeedTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any view access in the fragment sees null; the fragment checks tvStartSpeedTest
    // and mSpeedTestView for null before using them on its confirm and delayed-result paths.
    target.clSpeedTest = null;
    target.tvNetworkLatency = null;
    target.tvDownloadSpeed = null;
    target.tvUploadSpeed = null;
    target.mSpeedTestView = null;
    target.tvNoSpeedTest = null;
    target.clSpeedTesting = null;
    target.tvCurrentSpeed = null;
    target.tvCurrentSpeedUnit = null;
    target.tvCurrentSpeedTips = null;
    target.tvStartSpeedTest = null;
    target.clSpeedTestResult = null;
    target.tvSpeedTestFinishTips = null;
    target.tvSpeedTestFinishDesc = null;
    target.mGameScoreView = null;
    target.mFileScoreView = null;
    target.mVideoScoreView = null;
    target.tvTestAgain = null;
    target.tvResultNetworkLatency = null;
    target.tvResultDownloadSpeed = null;
    target.tvResultUploadSpeed = null;
  }
}
