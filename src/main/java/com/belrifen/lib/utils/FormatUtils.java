/*
 * Whole-string regex checks on user input; each returns false for null.
 */
package com.belrifen.lib.utils;

/**
 * 输入格式校验：手机号、银行卡号与十六进制串。
 */
public class FormatUtils {

    /** 11 位、以 1 开头的手机号 */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 12 到 19 位数字的银行卡号 */
    public static boolean isBankCardNo(String cardNo) {
        return cardNo != null && cardNo.matches("\\d{12,19}");
    }

    public static boolean isHex(String text) {
        // The * also accepts the empty string, and odd lengths pass too.
        return text != null && text.matches("[0-9a-fA-F]*");
    }
}
