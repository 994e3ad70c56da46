/*
 * Load-more footer for a SmartRefreshLayout list that shows a looping Lottie animation. The
 * constructor inflates the footer layout into this view, finds the animation view and loads its
 * asset. onStartAnimator starts playback when the layout begins loading. Drag progress, colors,
 * horizontal drag and state changes are ignored. The footer moves with the content because it
 * reports the Translate spinner style.
 */
package com.garsatix.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsatix.android.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SongRefreshFooter extends ConstraintLayout implements RefreshFooter {

    private LottieAnimationView lottieView;

    public SongRefreshFooter(@NonNull Context context) {
        this(context, null);
    }

    public SongRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with attachToRoot true, so its views become children of this view
        // and the findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, this, true);
        lottieView = findViewById(R.id.lottieAnimationView);
        lottieView.setAnimation("lottie/refresh.json");
        // The animation repeats without end once played, so a single playAnimation call covers a
        // load of any length.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        lottieView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
