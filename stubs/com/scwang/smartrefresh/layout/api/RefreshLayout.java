// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served): the layout's public calls,
// implemented by com.scwang.smartrefresh.layout.SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    /** false: the header slides over the content instead of pushing it down. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    /** A fling that reaches the top or bottom of the content bounces it. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Opens the header and refreshes, as a pull released past the header does. */
    boolean autoRefresh();

    /** Opens the footer and loads more, as a pull-up released past the footer does. */
    boolean autoLoadMore();
}
