package com.zt.paymodule.callback;

import com.belrifen.lib.model.body.PayWayBody;

import java.util.List;

/**
 * 付款相关回调函数
 */
public interface PayCallbacks {

    /**
     * Screen-side contract for a payment flow; showCmbPayPage takes the CMB page URL plus the
     * request JSON posted to it, showWeChatPayPage the WeChat H5 pay URL.
     */
    interface PaymentView {
        void showLoading();

        void hideLoading();

        void showPayWays(List<PayWayBody> payWayList);

        void showCmbPayPage(String payUrl, String jsonRequestData);

        void showWeChatPayPage(String url);

        void finishView();
    }

    /**
     * Presenter side of a recharge: loads the pay ways, then recharges the amount through Alipay,
     * CMB (with the URL the bank returns to) or WeChat H5.
     */
    interface PaymentCallback {
        void loadPayWays();

        void rechargeByAlipay(String amount);

        void rechargeByCmb(String amount, String returnUrl);

        void rechargeByWeChatH5(String amount);
    }
}
