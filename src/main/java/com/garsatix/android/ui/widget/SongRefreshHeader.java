/*
 * Pull-to-refresh header that shows a looping animation, a state line and the time of the last
 * refresh. That time is kept in private SharedPreferences under a key suffixed with the hosting
 * Context's class name. The constructor reads it back, falling back to the current time, and
 * onFinish overwrites it with the current time. onStateChanged sets the text for pulling, release
 * and refreshing. onFinish sets a success or failure text and asks the layout to hold the header
 * for 500 ms.
 */
package com.garsatix.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsatix.android.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SongRefreshHeader extends ConstraintLayout implements RefreshHeader {

    private LottieAnimationView loadingView;
    private TextView dateView;
    private TextView stateView;

    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    private final SharedPreferences prefs;

    private Date lastUpdateTime;
    private SimpleDateFormat dateFormat;

    public SongRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public SongRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this, true);
        loadingView = findViewById(R.id.lottieAnimationView);
        dateView = findViewById(R.id.date);
        stateView = findViewById(R.id.state);
        loadingView.setAnimation("lottie/refresh.json");
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        // Formats the last update time after a fixed text prefix, as month, day and 24-hour time
        // in the default locale.
        dateFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.getDefault());
        // Appending the Context's class name gives each hosting class its own stored time, so two
        // different activities never share one value.
        lastUpdateKey = lastUpdateKey + context.getClass().getName();
        prefs = context.getSharedPreferences("WallPaperRefreshHeader", Context.MODE_PRIVATE);
        // With nothing stored yet, the current time is used, and setLastUpdateTime saves it right
        // away.
        setLastUpdateTime(new Date(prefs.getLong(lastUpdateKey, System.currentTimeMillis())));
    }

    public SongRefreshHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        dateView.setText(dateFormat.format(time));
        // The text is always updated, but saving is skipped while isInEditMode() is true.
        if (prefs != null && !isInEditMode()) {
            prefs.edit().putLong(lastUpdateKey, time.getTime()).apply();
        }
        return this;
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
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        loadingView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (success) {
            stateView.setText("刷新完成");
        } else {
            stateView.setText("刷新失败");
        }
        // The time is shown and saved whether or not the refresh succeeded.
        setLastUpdateTime(new Date());
        // 500 ms is how long the layout keeps the header and its result text showing before it
        // closes.
        return 500;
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
        // States not listed here leave the text unchanged.
        switch (newState){
            case None:
            case PullDownToRefresh:
                stateView.setText("下拉开始刷新");
                break;
            case Refreshing:
                stateView.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                stateView.setText("释放立即刷新");
                break;
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }
}
