/*
 * Finds whether any installed app handles the alipays scheme.
 */
package com.jalrodex.TQR.accountcodelib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 账户 SDK 的环境判断。
 */
public class CommonUtils {

    /** 是否有应用能打开 alipays:// 链接（即装有支付宝） */
    public static boolean isAlipayInstalled(Context context) {
        // resolveActivity returns null when no activity matches the intent, which gives false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
