/*
 * Base for dialogs that subclasses build from a layout id: onCreateView drops the window title and
 * inflates getLayoutId(), onViewCreated hands the root view to initViews, and clicks on views
 * registered through setClickListenerById arrive at the abstract onClick(int). A dialog built with
 * an activity keeps only a weak reference to it, and show(tag) adds the dialog to that activity's
 * fragment manager. dismiss() clears that reference, so a dismissed instance cannot be shown again
 * through show(tag). Lifecycle, visibility and click events are also reported to the analytics
 * auto-track helper after the normal handling.
 */
package com.garsatix.base.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Weak, so a dialog object kept after its activity is destroyed does not keep that activity
     * alive; it stays null when the no-argument constructor is used.
     */
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Set by setDialogCallback and left for subclasses to use; it is null until a callback is set.
     */
    protected DialogButtonCallback listener;

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    public abstract void onClick(@IdRes int viewId);

    public String getDialogName() {
        return this.getClass().getSimpleName();
    }


    /**
     * Leaves activityRef null, so show(tag) returns without showing anything for a dialog made
     * this way.
     */
    public BaseFragmentDialog() {
    }

    public BaseFragmentDialog(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the layout is inflated into the dialog, because a window feature can
        // only be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//没有title
        return inflater.inflate(getLayoutId(), container);
    }


    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Subclasses find their views and register click listeners here; getView() already returns
        // the root by this point, so setClickListenerById works inside initViews.
        initViews(view);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void show(String tag) {
        // Does nothing when no activity was given, or when it has been collected or cleared by
        // dismiss().
        if (null != activityRef && null != activityRef.get()) {
            FragmentManager fragmentManager = activityRef.get().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            // Allowing state loss keeps a show after the activity has saved its state from
            // throwing, but the dialog can then be missing if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public void setDialogCallback(DialogButtonCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Clearing the reference means a later show(tag) on this instance finds no activity and
        // returns without showing.
        if (null != activityRef) {
            activityRef.clear();
        }
        // Used in place of the plain dismiss so that dismissing after the activity saved its state
        // does not throw.
        dismissAllowingStateLoss();
    }

    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        // Returns null whenever the fragment has no view, for example before onCreateView has
        // returned or after the view is destroyed.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(id);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the view id is passed on, so subclasses tell their clickable views apart by id;
        // tracking runs after the subclass handler.
        onClick(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // set listener for the view
    public void setClickListenerById(@IdRes int id) {
        // A missing id, or a call made while the fragment has no view, is skipped silently instead
        // of throwing.
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(this);
    }

    public void setBackgroundColor(@ColorInt int color) {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * This method and setDimAmount do nothing when there is no dialog or window yet; the values go
     * straight to Window.setLayout, so pixel sizes or ViewGroup.LayoutParams constants such as
     * MATCH_PARENT both fit.
     */
    public void setWindowSize(int width, int height) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(width, height);
    }

    /**
     * Window.setDimAmount takes 0 for no dimming up to 1 for a fully dark background behind the
     * dialog.
     */
    public void setDimAmount(float dimAmount) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setDimAmount(dimAmount);
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Two-button result interface held in listener; which views lead to onPositive or onNegative
     * is decided by each subclass.
     */
    public interface DialogButtonCallback {
        void onPositive();

        void onNegative();
    }
}
