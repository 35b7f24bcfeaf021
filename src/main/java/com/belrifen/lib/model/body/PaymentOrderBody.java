/*
 * Order-list page; total stays text and reads "" when absent, and tranInfos is returned as stored,
 * so it may be null.
 */
package com.belrifen.lib.model.body;

import com.belrifen.lib.model.info.PaymentOrderInfo;
import java.util.List;

/**
 * 支付订单一页：总数与订单列表
 */
public class PaymentOrderBody {
    private String total;
    private List<PaymentOrderInfo> tranInfos;

    public String getTotal() {
        return total == null ? "" : total;
    }

    public List<PaymentOrderInfo> getTranInfos() {
        return tranInfos;
    }
}
