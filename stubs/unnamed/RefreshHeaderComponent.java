// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served), under the name the app imports: a
// pull-to-refresh header the stand-in SmartRefreshLayout shows above its content.
package unnamed;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public interface RefreshHeaderComponent extends RefreshInternal {
}
