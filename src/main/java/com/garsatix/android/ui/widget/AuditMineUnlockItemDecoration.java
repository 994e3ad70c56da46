/*
 * Sets RecyclerView grid offsets by span position: inner sides of a cell get half the column gap,
 * outer sides get the edge gap, and every cell gets a fixed bottom gap.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class AuditMineUnlockItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing = SizeUtils.dp2px(0);
    private int columnSpacing = SizeUtils.dp2px(34);

    private int bottomSpacing = SizeUtils.dp2px(16);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //网格的左右边距不同，处理一下
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // With two columns, the gap between them is 17dp + 17dp = 34dp, and the outer edges get
        // edgeSpacing, which is 0dp.
        if (spanIndex != 0) {
            outRect.left = columnSpacing / 2;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = edgeSpacing;
            outRect.right = columnSpacing / 2;
        }
        //网格底部边距
        outRect.bottom = bottomSpacing;
    }
}
