/*
 * Adds a left inset of spacing to each RecyclerView item and nothing on the other sides.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalGridItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HorizontalGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // With no right inset, neighbours are one spacing apart (10px for 10), and the first item
        // is also pushed 10px in from the start edge.
        outRect.set(spacing, 0, 0, 0);

    }
}
