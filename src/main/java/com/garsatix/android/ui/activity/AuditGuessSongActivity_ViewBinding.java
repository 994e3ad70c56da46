/*
 * Binds AuditGuessSongActivity's annotated view fields and its back-button click by looking up ids
 * in a source view, and unbind undoes all of it. The activity's fields are set from here, so they
 * are non-null only between binding and unbind.
 */
package com.garsatix.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garsatix.android.R;

public class AuditGuessSongActivity_ViewBinding implements Unbinder {

    private AuditGuessSongActivity target;

    private View backView;

    @UiThread
    public AuditGuessSongActivity_ViewBinding(AuditGuessSongActivity target) {
        // Uses the window's decor view as the source, so the layout must already be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuditGuessSongActivity_ViewBinding(final AuditGuessSongActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredViewAsType fails when an id is missing or has the wrong view type, and the
        // quoted text names the field in that error.
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        target.tvRightRate = Utils.findRequiredViewAsType(source, R.id.tv_right_rate, "field 'tvRightRate'", TextView.class);
        target.ivDisc = Utils.findRequiredViewAsType(source, R.id.iv_disc, "field 'ivDisc'", ImageView.class);
        target.lavDisc = Utils.findRequiredViewAsType(source, R.id.lav_disc, "field 'lavDisc'", LottieAnimationView.class);
        target.tvCountdown10 = Utils.findRequiredViewAsType(source, R.id.tv_countdown_10, "field 'tvCountdown10'", TextView.class);
        target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rvOptions'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        // Kept only so unbind can remove its click listener.
        backView = view;
        // The debouncing listener drops repeated rapid taps, so a double tap calls onBackClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        AuditGuessSongActivity target = this.target;
        // A second unbind throws, because target was cleared on the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvRight = null;
        target.tvCountdown = null;
        target.tvRightRate = null;
        target.ivDisc = null;
        target.lavDisc = null;
        target.tvCountdown10 = null;
        target.rvOptions = null;

        // Removing the listener stops the back view from holding a reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
