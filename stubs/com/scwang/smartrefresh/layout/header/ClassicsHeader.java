// Stand-in for SmartRefreshLayout 1.x's header.ClassicsHeader: the classic pull-to-refresh header;
// c(int) (obfuscated name) sets its arrow image.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, "下拉可以刷新", "释放立即刷新", "正在刷新…");
    }

    public ClassicsHeader c(int arrowResId) {
        arrowView.setImageResource(arrowResId);
        return this;
    }
}
