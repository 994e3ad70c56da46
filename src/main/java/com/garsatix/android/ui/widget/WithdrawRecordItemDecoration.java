/*
 * Reserves dividerHeight below every row except the last, in getItemOffsets, and paints the line
 * into that gap in onDraw, beneath the rows. Both methods use isLastRow, which checks against the
 * adapter's item count.
 */
package com.garsatix.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A thin grey line between withdrawal records, inset from both sides; none after the last row.
 */
public class WithdrawRecordItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * At least 1 px, because 0.5 dp can round to 0 on low-density screens.
     */
    private final int dividerHeight = Math.max(1, SizeUtils.dp2px(0.5f));
    private final int inset = SizeUtils.dp2px(15);
    private final Paint paint = new Paint();

    public WithdrawRecordItemDecoration() {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!isLastRow(view, parent, state)) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastRow(child, parent, state)) {
                continue;
            }
            // The line starts below the row's bottom margin, where the offset reserved in
            // getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    private static boolean isLastRow(View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed has NO_POSITION, so it is never treated as the last row.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
