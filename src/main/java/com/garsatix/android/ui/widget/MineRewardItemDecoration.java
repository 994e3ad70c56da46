/*
 * Spaces the cells of a RecyclerView grid. Every item gets a 12dp gap below it, and items outside
 * the first span also get a 10dp gap on the left, so columns are separated without an outer left
 * margin.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DimenUtil;

public class MineRewardItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires a GridLayoutManager, since only its layout params carry a span index.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        if (spanIndex == 0) {
            outRect.set(0, 0, 0, DimenUtil.dp2px(view.getContext(), 12));
        } else {
            outRect.set(DimenUtil.dp2px(view.getContext(), 10), 0, 0, DimenUtil.dp2px(view.getContext(), 12));
        }
    }
}
