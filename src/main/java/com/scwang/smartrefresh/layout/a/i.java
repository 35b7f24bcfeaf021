/*
 * Declares a chainable contract: setters return i, j reports a boolean, and getLayout exposes the
 * ViewGroup.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.view.ViewGroup;

public interface i {

    i c(@ColorRes int... primaryColorId);

    i d(@FloatRange(from = 1,to = 100) float dp);

    i d(boolean enable);

    i f(boolean enable);

    i k();

    boolean j();

    ViewGroup getLayout();
}
