// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (obfuscated name a.h): gives the refresh
// layout it belongs to.
package com.scwang.smartrefresh.layout.a;

public interface h {

    i a();
}
