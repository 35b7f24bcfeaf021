/*
 * Thin static checks built on the belrifen library helpers and two regular expressions.
 */
package com.zt.paymodule.util;

import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.utils.ValidatorUtils;

/**
 * 支付页面的检查：招商银行客户端是否安装，实名信息（姓名、身份证号、手机号）是否合规。
 */
public class AppUtils {

    /** 招商银行客户端已安装 */
    public static boolean isAppInstalled(Context context) {
        return CodeUtils.isCmbInstalled(context);
    }

    /**
     * Same check as isAppInstalled, so the two can be used interchangeably.
     */
    public static boolean isAppAvailable(Context context) {
        return CodeUtils.isCmbInstalled(context);
    }

    /** 2 到 15 个汉字（可含间隔号 ·） */
    public static boolean isValidName(String name) {
        // The whole string must match: two Chinese characters pass, one does not, and Latin
        // letters, digits or spaces fail.
        return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
    }

    public static boolean isValidIdCard(String idCard) {
        // Delegates entirely to ValidatorUtils.isIdNumber.
        return ValidatorUtils.isIdNumber(idCard);
    }

    /** 11 位大陆手机号 */
    public static boolean isValidPhone(CharSequence phone) {
        // Null or empty gives false; otherwise exactly eleven digits, starting with 1 and then a
        // digit from 3 to 9, so "12…" or ten digits fail.
        return !TextUtils.isEmpty(phone) && phone.toString().matches("1[3-9]\\d{9}");
    }
}
