// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (obfuscated name b.e): both the
// refresh (a) and the load-more (b) callbacks.
package com.scwang.smartrefresh.layout.b;

public interface e extends d, b {
}
