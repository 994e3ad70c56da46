package com.garsatix.android.audit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The folder list of the junk-clean result: kinds of junk as groups, their folders as children.
 */
public class HeaderExpandableListView extends ExpandableListView {

    public HeaderExpandableListView(Context context) {
        super(context);
    }

    public HeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
