package com.zt.paymodule.callback;

import com.belrifen.lib.model.body.PayWayBody;

import java.util.List;

/**
 * 付款相关回调函数
 */
public interface PayCallbacks {

    /**
     * Screen-side contract for a payment flow; showResult takes a result code plus a message,
     * showError only a message.
     */
    interface PaymentView {
        void showLoading();

        void hideLoading();

        void showPayWays(List<PayWayBody> payWayList);

        void showResult(String result, String msg);

        void showError(String msg);

        void finishView();
    }

    /**
     * Progress callbacks for one payment attempt; onFailed2 also carries a message type alongside
     * the text.
     */
    interface PaymentCallback {
        void onStart();

        void onSuccess2(String msg);

        void onFailed2(String msg, String msgType);

        void onError(String msg);
    }
}
