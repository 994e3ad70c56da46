/*
 * Adds a top offset of spacePx to every row except adapter position 0, so gaps appear only between
 * rows.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves spacePx between consecutive rows of a vertical list, none above the first row.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public VerticalItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition gives NO_POSITION (-1) for a view being removed, so such a row
        // gets no gap, like the first.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacePx;
        }
    }
}
