// Stand-in for SmartRefreshLayout 1.x's constant.SpinnerStyle: how a header or footer moves with
// the pull (the stand-in layout moves it along with the content).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
