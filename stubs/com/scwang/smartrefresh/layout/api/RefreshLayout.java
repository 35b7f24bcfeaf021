// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout: the same interface as the obfuscated
// a.i that the app's listeners receive, so every RefreshLayout is an a.i.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.i;

public interface RefreshLayout extends i {
}
