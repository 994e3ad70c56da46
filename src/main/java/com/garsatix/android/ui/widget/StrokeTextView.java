package com.garsatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The outlined TextView under the name the guess-song screen binds it by; the view itself is
 * com.garsatix.base.widget.StrokeTextView.
 */
public class StrokeTextView extends com.garsatix.base.widget.StrokeTextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
