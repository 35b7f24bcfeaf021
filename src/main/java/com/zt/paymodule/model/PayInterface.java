/*
 * Payment outcome callback with no arguments: it reports only success or failure.
 */
package com.zt.paymodule.model;

/**
 * 支付结果回调：支付完成或失败。
 */
public interface PayInterface {
    void onSuccess();

    void onFailed();
}
