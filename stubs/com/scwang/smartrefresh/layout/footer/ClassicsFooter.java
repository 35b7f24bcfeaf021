// Stand-in for SmartRefreshLayout 1.x's footer.ClassicsFooter: the classic pull-up-to-load footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载…");
    }

    /** The stand-in layout only moves footers along with the content (Translate). */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
