/*
 * Declares one callback, a, receiving a non-null i.
 */
package com.scwang.smartrefresh.layout.b;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface d {
    void a(@NonNull i refreshLayout);
}
