/*
 * Lazily created singleton that sets up the coupon SDK and hands out one shared CouponApi. init
 * copies the Context and the manifest appKey into CouponCode. It should run before any coupon call
 * so those values are set.
 */
package com.zt.paymodule.coupon;

import android.content.Context;

import com.belrifen.lib.common.CodeUtils;
import com.jalrodex.TQR.couponlib.api.CouponApi;
import com.jalrodex.TQR.couponlib.util.CouponCode;

/**
 * 券 SDK 的入口：应用启动时 init 配置 CouponCode（Context 与清单中的 appKey），之后各页面共用一个 CouponApi。
 */
public class CouponManager {
    private static CouponManager instance;
    private CouponApi couponApi;

    public static synchronized CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    public void init(Context context) {
        CouponCode.getInstance().init(context, CodeUtils.getAppKey(context));
    }

    /**
     * synchronized so that concurrent first calls share one CouponApi.
     */
    public synchronized CouponApi getCouponApi() {
        if (couponApi == null) {
            couponApi = new CouponApi();
        }
        return couponApi;
    }
}
