/*
 * Declares one callback, b, receiving a non-null i.
 */
package com.scwang.smartrefresh.layout.b;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface b {
    void b(@NonNull i refreshLayout);
}
