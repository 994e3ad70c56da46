/*
 * Load-failure placeholder that inflates load_fail_view centred inside itself and passes taps on
 * its refresh button to an OnRefreshListener. show and hide switch between VISIBLE and GONE, so a
 * hidden view takes no layout space. The listener can be set or replaced at any time, because the
 * click handler reads it when the tap happens.
 */
package com.garsatix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsatix.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LoadFailView extends FrameLayout {

    private TextView refreshButton;

    private OnRefreshListener refreshListener;

    public LoadFailView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LoadFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.load_fail_view, null);
        // WRAP_CONTENT with CENTER gravity keeps the inflated layout at its own size, centred in
        // this view.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(view, layoutParams);

        this.refreshButton = findViewById(R.id.btn_refresh);
        this.refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With no listener set, a tap does nothing except pass through to the analytics
                // click tracker. The tracker runs after the listener returns.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Callback for the refresh button. onRefresh runs from the click handler, on the UI thread.
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }
}
