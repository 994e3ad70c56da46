// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served): a
// pull-to-refresh header the stand-in SmartRefreshLayout shows above its content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
