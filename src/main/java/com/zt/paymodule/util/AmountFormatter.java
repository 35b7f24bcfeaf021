/*
 * Turns an amount string into fixed decimals and leaves unparseable input unchanged.
 */
package com.zt.paymodule.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额格式化：按 DecimalFormat 模式（默认 "#0.00"）格式化金额字符串，不是数字时原样返回。
 */
public class AmountFormatter {

    public static String format(String amount) {
        return format(amount, "#0.00");
    }

    public static String format(String amount, String pattern) {
        try {
            // trim allows spaces around the number: "12" gives "12.00", " 0.5 " gives "0.50", and
            // "abc" throws, so "abc" is returned; null throws a NullPointerException and null is
            // returned.
            return new DecimalFormat(pattern).format(new BigDecimal(amount.trim()));
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
