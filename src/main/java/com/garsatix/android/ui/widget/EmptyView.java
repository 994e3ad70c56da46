/*
 * Placeholder view for empty content. It inflates the empty_view layout into itself and keeps its
 * logo image and tips text so callers can change either one. Every constructor does the same
 * inflation, so the setters work as soon as the view exists.
 */
package com.garsatix.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsatix.android.R;

public class EmptyView extends FrameLayout {

    private ImageView logoView;
    private TextView tipsView;

    public EmptyView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the child gets FrameLayout's default layout params instead
        // of those on the layout root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        addView(view);

        // Looked up on the inflated child. The setters use these fields without checks, so the
        // layout must contain both ids.
        this.logoView = view.findViewById(R.id.iv_empty_logo);
        this.tipsView = view.findViewById(R.id.tv_empty_tips);
    }

    public void setEmptyLogo(int resId){
        logoView.setImageResource(resId);
    }


    public void setEmptyLogo(Drawable drawable){
        logoView.setImageDrawable(drawable);
    }

    public void setEmptyTips(CharSequence text){
        tipsView.setText(text);
    }
}
