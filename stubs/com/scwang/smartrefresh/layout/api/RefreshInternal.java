// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshInternal), not served: the
// callbacks the layout makes on a header or footer (RefreshHeader / RefreshFooter).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Once the layout knows the component's height; maxDragHeight is how far it can be pulled. */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /** While pulled or returning; percent = offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Released past its height: the refresh / load is about to start. */
    void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh / load has started. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh / load has finished; returns how many ms the layout keeps it open afterwards. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                        @NonNull RefreshState newState);
}
