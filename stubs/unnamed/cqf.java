// Stand-in for SmartRefreshLayout 1.x's listener.OnRefreshListener (not served), under its short name.
package unnamed;

import androidx.annotation.NonNull;

public interface cqf {
    void onRefresh(@NonNull cpv refreshLayout);
}
