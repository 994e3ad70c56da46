// Stand-in for SmartRefreshLayout 1.x's listener.OnLoadMoreListener (not served), under its short name.
package unnamed;

import androidx.annotation.NonNull;

public interface cqd {
    void onLoadMore(@NonNull cpv refreshLayout);
}
