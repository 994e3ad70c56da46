/*
 * Lays out a two-column GridLayoutManager of four TextViews in a 400 by 800 RecyclerView that
 * carries GridItemDecoration(7, 11). It then checks the offsets the decoration gives the last
 * cell.
 */
package com.garsatix.android.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridItemDecorationTest {

    @Test
    public void gridCellsGetTheSpacingTheDecorationIsGiven() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        // With arguments 7 and 11, the checked cell gets 7 on the left and right and 11 on the top
        // and bottom, as the Rect(7, 11, 7, 11) below expects.
        list.addItemDecoration(new GridItemDecoration(7, 11));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("cell " + position);
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A height of 800 pixels leaves room for both rows of two cells, so all four children
        // exist after this layout.
        list.layout(0, 0, 400, 800);

        assertEquals(4, list.getChildCount());
        Rect offsets = new Rect();
        // Sums the offsets of every decoration on the list for that child; GridItemDecoration is
        // the only one added.
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(3), offsets);
        assertEquals(new Rect(7, 11, 7, 11), offsets);
        // Child 3 is item 3, which shows the offsets were taken from the bottom-right cell.
        assertEquals("cell 3", ((TextView) list.getChildAt(3)).getText().toString());
    }
}
