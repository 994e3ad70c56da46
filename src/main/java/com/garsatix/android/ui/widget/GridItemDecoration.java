/*
 * Gives every RecyclerView item the same insets: horizontalSpacing on the left and right,
 * verticalSpacing on the top and bottom.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    private int verticalSpacing;

    public GridItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // Neighbouring insets add up, so adjacent items end up 2 × horizontalSpacing apart (16px
        // for a spacing of 8), while the outer edges get a single spacing.
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }
}
