/*
 * Fills the feedback screen's six view fields (action bar, length counter, two text inputs,
 * picture grid and submit button) by id lookup in a root view, and nulls them again in unbind. The
 * single-argument constructor uses the window's decor view as that root.
 */
package com.garsatix.android.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.CommonActionBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // All six lookups are required. A missing id or a view of another class throws here, and
        // the error names the field.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
        target.mTvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mTvLength'", TextView.class);
        target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", EditText.class);
        target.mEdtContact = Utils.findRequiredViewAsType(source, R.id.edt_contact, "field 'mEdtContact'", EditText.class);
        target.mRcyPic = Utils.findRequiredViewAsType(source, R.id.rcy_pic, "field 'mRcyPic'", RecyclerView.class);
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field first makes a repeat unbind throw
        // instead of clearing the fields twice.
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mTvLength = null;
        target.mEdtContent = null;
        target.mEdtContact = null;
        target.mRcyPic = null;
        target.mTvSubmit = null;
    }
}
