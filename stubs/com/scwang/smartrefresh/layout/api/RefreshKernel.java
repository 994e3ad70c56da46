// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (not served): the
// handle a header / footer gets in onInitialized. The app's components call nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
