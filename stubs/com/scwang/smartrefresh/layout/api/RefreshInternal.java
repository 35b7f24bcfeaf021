// Stand-in for SmartRefreshLayout 1.x's api.RefreshInternal: what a header or footer view is told
// by the layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    int STATE_NONE = 0;
    /** 拖动中，未到触发距离 */
    int STATE_PULL = 1;
    /** 已到触发距离，松手即触发 */
    int STATE_RELEASE = 2;
    /** 正在刷新或加载 */
    int STATE_LOADING = 3;

    View getView();

    void onStateChanged(int state);

    /** 背景色、文字色 */
    void setPrimaryColors(int... colors);
}
