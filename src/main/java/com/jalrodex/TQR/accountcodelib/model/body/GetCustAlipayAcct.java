/*
 * Holds the account login id, read back as an empty string when missing.
 */
package com.jalrodex.TQR.accountcodelib.model.body;

/**
 * 提现的支付宝账号
 */
public class GetCustAlipayAcct {
    private String buyerLogonId;

    public String getBuyerLogonId() {
        return buyerLogonId == null ? "" : buyerLogonId;
    }
}
