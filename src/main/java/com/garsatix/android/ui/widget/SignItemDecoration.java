/*
 * Gives every RecyclerView item 10dp of space above and below, so neighbouring items sit 20dp
 * apart with no horizontal inset.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DimenUtil;

public class SignItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // super runs first, but set replaces whatever offsets it wrote.
        outRect.set(0, DimenUtil.dp2px(view.getContext(), 10),
                0, DimenUtil.dp2px(view.getContext(), 10));

    }
}
