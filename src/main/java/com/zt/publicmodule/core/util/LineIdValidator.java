package com.zt.publicmodule.core.util;

import android.text.TextUtils;

/**
 * Tells whether a line id (or another text field) holds a value: null, "" and blanks count as
 * empty.
 */
public class LineIdValidator {

    public static boolean isEmpty(String value) {
        // trim strips only characters up to U+0020, so an ideographic space does not count as
        // blank.
        return value == null || TextUtils.isEmpty(value.trim());
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
