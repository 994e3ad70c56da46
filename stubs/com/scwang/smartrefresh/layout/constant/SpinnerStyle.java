// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle), not served.
// Translate: the header / footer moves with the pull (the only style the app's components use).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
