/*
 * Shows a full-screen overlay with a spinning background image and a reward message while a
 * rewarded video loads, shared through a static instance bound to one host Activity. Callers get
 * it with getInstance and then call showReward or showWithoutReward, which first show the dialog
 * and then fill the texts and start the rotation. hide stops the rotation and dismisses. The
 * rotation animator is reused across shows and discarded when the window detaches.
 */
package com.garsatix.android.ui.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.base.base.BaseDialog;

import org.jetbrains.annotations.NotNull;

import unnamed.DimenUtil;
import unnamed.MoneyFormatter;
import unnamed.ResourceUtil;

public class VideoAdPreDialog extends BaseDialog{
    private ObjectAnimator rotationAnimator;
    private ImageView bgImage;
    private TextView addCoinText;//恭喜获得金币奖励
    private TextView myCoinText;//我的金币
    private TextView tipsText;//观看完整视频即可获得奖励
    private ViewGroup myCoinGroup;
    /**
     * One instance per host Activity: a getInstance call from another Activity replaces it, so the
     * overlay keeps showing after the page's Activity is recreated.
     */
    private static VideoAdPreDialog instance;
    private Activity hostActivity;

    public static VideoAdPreDialog getInstance(Activity context) {
        ensureInstance(context);
        return instance;
    }

    public VideoAdPreDialog(@NotNull Activity context) {
        super(context);
        hostActivity = context;

    }

    private static void ensureInstance(Activity context) {
        // Compared by reference; the instance for an earlier Activity is only dropped from the
        // field, not dismissed here.
        if (instance == null || instance.hostActivity != context) {
            instance = new VideoAdPreDialog(context);
        }
    }

    private void initViews() {
        bgImage = findViewById(R.id.bg_1);
        addCoinText = findViewById(R.id.tv_add_coin);
        myCoinText = findViewById(R.id.tv_my_coin);
        tipsText = findViewById(R.id.tv_tips);
        myCoinGroup = findViewById(R.id.group_my_coin);
        addCoinText.setText("恭喜获得金币奖励");
    }

    /**
     * The money value is the coin count divided by 10000, e.g. 500 coins reads "500≈" followed by
     * 0.05 passed to MoneyFormatter with 2, then "元".
     */
    public void showReward(int coinNum) {
        if (failsToShow()) {
            return;
        }

        myCoinGroup.setVisibility(View.VISIBLE);
        addCoinText.setText("恭喜获得金币奖励");
        myCoinText.setText(coinNum + "≈" + MoneyFormatter.format((double) coinNum / 10000, 2) + "元");
        tipsText.setText("观看完整视频即可获得奖励");
        startRotation(bgImage);
    }

    // Shows the dialog without the coin amount
    public void showWithoutReward() {
        if (failsToShow()) {
            return;
        }
        addCoinText.setText("恭喜获得金币奖励");
        tipsText.setText("观看完整视频即可获得奖励");
        myCoinGroup.setVisibility(View.GONE);
        startRotation(bgImage);
    }

    // Returns true when the host activity is gone; otherwise shows the dialog
    private boolean failsToShow() {
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
            return true;
        }
        // Callers touch the views only after this returns false, which means the dialog was shown
        // first.
        showSafely();
        return false;
    }

    @Override
    public void hide() {
        // The rotation repeats without end, so it is cancelled before the dialog goes away.
        stopRotation();
        dismiss();
    }

    private void startRotation(ImageView imageView) {
        // Built once and bound to the first ImageView passed; later calls restart the same
        // animator until onDetachedFromWindow clears it. Each turn takes 1000 ms at constant
        // speed.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(1000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        rotationAnimator.start();
    }

    private void stopRotation() {
        if (rotationAnimator != null) rotationAnimator.cancel();
    }


    @Override
    public int getDialogHeight() {
        // Adds the status and navigation bar heights to the screen height so the overlay spans the
        // whole display.
        return DimenUtil.getScreenHeight(getContext()) + ResourceUtil.getStatusBarHeight(getContext().getResources()) + DimenUtil.getNavigationBarHeight(getContext());
    }

    @Override
    public void initView(@NotNull View contentView) {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_ad_pre_dialog;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared and the animator is cancelled and dropped, so the next show builds
        // a new one on the current image view.
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }
}
