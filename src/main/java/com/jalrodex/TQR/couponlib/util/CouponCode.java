/*
 * Process-wide holder for the coupon SDK's application Context and appKey. init must run before
 * anything reads them; until then both getters return null.
 */
package com.jalrodex.TQR.couponlib.util;

import android.content.Context;

/**
 * 券 SDK 的全局配置：应用 Context 与 appKey，由应用启动时 init 设置一次，之后创建的客户端读取。
 */
public class CouponCode {
    private static final CouponCode INSTANCE = new CouponCode();

    private Context context;
    private String appKey;

    public static CouponCode getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        // The application Context is stored rather than the caller's, so an Activity passed in is
        // not held by this static singleton.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }
}
