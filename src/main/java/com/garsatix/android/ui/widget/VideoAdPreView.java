/*
 * A full overlay inflated from the pre-video dialog layout. showReward fills it with the coin line
 * and tips, shows it and spins its background image; hide and detaching from the window stop the
 * spin. The animator is built on the first showReward and restarted on later calls.
 */
package com.garsatix.android.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.android.R;

import unnamed.MoneyFormatter;

/**
 * The in-layout form of VideoAdPreDialog: an overlay with a spinning background and the coin
 * reward, shown while a rewarded video loads. Hidden until showReward.
 */
public class VideoAdPreView extends FrameLayout {

    private final ImageView bgImage;
    private final TextView addCoinText;
    private final TextView myCoinText;
    private final TextView tipsText;
    private final View myCoinGroup;
    /**
     * Created on the first showReward and reused; hide and onDetachedFromWindow cancel it.
     */
    private ObjectAnimator rotationAnimator;

    public VideoAdPreView(Context context) {
        this(context, null);
    }

    public VideoAdPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_ad_pre_dialog, this);
        bgImage = findViewById(R.id.bg_1);
        addCoinText = findViewById(R.id.tv_add_coin);
        myCoinText = findViewById(R.id.tv_my_coin);
        tipsText = findViewById(R.id.tv_tips);
        myCoinGroup = findViewById(R.id.group_my_coin);
        // Takes the taps while shown, so nothing under the overlay reacts.
        setClickable(true);
        setVisibility(GONE);
    }

    public void showReward(int coinNum, String tips) {
        setVisibility(VISIBLE);
        myCoinGroup.setVisibility(VISIBLE);
        addCoinText.setText("恭喜获得金币奖励");
        // Coins are shown with their money value at 10000 coins per yuan, to two decimals: 2500
        // coins gives 0.25.
        myCoinText.setText(coinNum + "≈" + MoneyFormatter.format((double) coinNum / 10000, 2) + "元");
        tipsText.setText(tips);
        if (rotationAnimator == null) {
            // One linear full turn per second, repeating until cancelled, so the spin keeps a
            // steady speed.
            rotationAnimator = ObjectAnimator.ofFloat(bgImage, "rotation", 0f, 360f);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(1000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotationAnimator.start();
    }

    public void hide() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotationAnimator != null) {
            // Stops the endless animator once the view leaves the window, so it does not keep
            // running for a detached view.
            rotationAnimator.cancel();
        }
    }
}
