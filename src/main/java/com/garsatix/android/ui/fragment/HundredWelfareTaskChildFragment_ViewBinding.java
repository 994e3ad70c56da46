/*
 * Binds the task fragment's single RecyclerView field by id, and nulls it again on unbind; a
 * cleared binding throws if unbind is called again.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class HundredWelfareTaskChildFragment_ViewBinding implements Unbinder {
    private HundredWelfareTaskChildFragment target;

    @UiThread
    public HundredWelfareTaskChildFragment_ViewBinding(HundredWelfareTaskChildFragment target, View source) {
        this.target = target;
        // Throws at once if the root has no rcy_task view or that view is not a RecyclerView.
        target.mRcyTask = Utils.findRequiredViewAsType(source, R.id.rcy_task, "field 'mRcyTask'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HundredWelfareTaskChildFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mRcyTask = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
