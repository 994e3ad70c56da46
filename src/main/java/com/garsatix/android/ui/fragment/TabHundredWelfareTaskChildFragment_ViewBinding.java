/*
 * Butter Knife binding that fills the RecyclerView field of TabHundredWelfareTaskChildFragment
 * from the inflated view and clears it again on unbind.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class TabHundredWelfareTaskChildFragment_ViewBinding implements Unbinder
    {
        private TabHundredWelfareTaskChildFragment target;

        @UiThread
        public TabHundredWelfareTaskChildFragment_ViewBinding(TabHundredWelfareTaskChildFragment target, View source)
            {
                this.target = target;

                // Fails at bind time if the layout has no rcy_task view or if that view is not a
                // RecyclerView.
                target.mRcyTask = Utils.findRequiredViewAsType(source, R.id.rcy_task, "field 'mRcyTask'", RecyclerView.class);
            }

        @Override
        @CallSuper
        public void unbind()
            {
                TabHundredWelfareTaskChildFragment target = this.target;
                // A second unbind throws, because the first call cleared target.
                if (target == null)
                    {
                        throw new IllegalStateException("Bindings already cleared.");
                    }
                // Dropping target first means the binding holds no reference to the fragment
                // afterwards.
                this.target = null;

                target.mRcyTask = null;
            }
    }
