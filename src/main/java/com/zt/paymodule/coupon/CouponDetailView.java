/*
 * Callbacks through which a coupon QR request drives its screen: loading state, the resulting
 * code, an error page chosen by status code or a plain failure, and short messages.
 */
package com.zt.paymodule.coupon;

/**
 * 优惠券二维码页面：RidingCodeManager.CouponQrCodeTask 申请券码时回调的视图。
 */
public interface CouponDetailView {
    /** 加载中的提示已显示 */
    boolean isLoading();

    void showLoading();

    void hideLoading();

    /** 显示券二维码 */
    void showQrcode(String qrContent);

    /** 按状态码显示异常页（与乘车码的状态码相同） */
    void showErrorCode(int code);

    /** 券码申请失败 */
    void showError();

    /** 一次券码申请结束 */
    void onCodeRequestFinished();

    void onMessage(String msg);
}
