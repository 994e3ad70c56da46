// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served), under the name the app imports: a
// load-more footer the stand-in SmartRefreshLayout shows below its content.
package unnamed;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public interface RefreshFooterComponent extends RefreshInternal {

    /** Returns whether the footer shows the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);
}
