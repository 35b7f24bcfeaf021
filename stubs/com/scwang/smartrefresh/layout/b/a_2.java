// Stand-in for SmartRefreshLayout 1.x's CoordinatorLayoutListener (obfuscated name b.a_2): told
// whether the content may be pulled down (refresh) and up (load more).
package com.scwang.smartrefresh.layout.b;

public interface a_2 {

    void a(boolean enableRefresh, boolean enableLoadMore);
}
