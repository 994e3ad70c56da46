// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served), under the name the app's
// header / footer import: the layout's public calls, implemented by
// com.scwang.smartrefresh.layout.SmartRefreshLayout.
package unnamed;

import androidx.annotation.NonNull;

public interface RefreshLayoutHandle {

    RefreshLayoutHandle setRefreshHeader(@NonNull RefreshHeaderComponent header);

    RefreshLayoutHandle setRefreshFooter(@NonNull RefreshFooterComponent footer);

    RefreshLayoutHandle setOnRefreshListener(cqf listener);

    RefreshLayoutHandle setOnLoadMoreListener(cqd listener);

    RefreshLayoutHandle setEnableRefresh(boolean enabled);

    /** false: the header slides over the content instead of pushing it down. */
    RefreshLayoutHandle setEnableHeaderTranslationContent(boolean enabled);

    /** A fling that reaches the top or bottom of the content bounces it. */
    RefreshLayoutHandle setEnableOverScrollBounce(boolean enabled);

    RefreshLayoutHandle finishRefresh();

    RefreshLayoutHandle finishLoadMore();

    /** Opens the header and refreshes, as a pull released past the header does. */
    boolean autoRefresh();

    /** Opens the footer and loads more, as a pull-up released past the footer does. */
    boolean autoLoadMore();
}
