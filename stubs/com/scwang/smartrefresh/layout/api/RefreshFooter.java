// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served): a
// load-more footer the stand-in SmartRefreshLayout shows below its content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Returns whether the footer shows the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);
}
