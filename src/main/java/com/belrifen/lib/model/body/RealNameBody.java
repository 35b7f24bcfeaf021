/*
 * Real-name reply carrying the user's identity, contact and card data, the server time and a
 * signature. It has no setters, and every getter turns a missing field into "".
 * RegisterCodeUserBody reuses all of its fields and getters.
 */
package com.belrifen.lib.model.body;

/**
 * 实名（与注册）应答：用户信息与服务端签名
 */
public class RealNameBody {
    private String transId;
    private String appKey;
    private String codeUserId;
    /**
     * Absent in some replies; its getter then gives "".
     */
    private String userAcctCode;
    private String custName;
    private String custPhone;
    private String bankCardNo;
    private String idType;
    private String idNumber;
    private String state;
    private String serverTime;
    private String signature;

    /**
     * Each getter follows the same rule: null becomes "", and any other value passes through
     * unchanged.
     */
    public String getTransId() {
        return transId == null ? "" : transId;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getCodeUserId() {
        return codeUserId == null ? "" : codeUserId;
    }

    public String getUserAcctCode() {
        return userAcctCode == null ? "" : userAcctCode;
    }

    public String getCustName() {
        return custName == null ? "" : custName;
    }

    public String getCustPhone() {
        return custPhone == null ? "" : custPhone;
    }

    public String getBankCardNo() {
        return bankCardNo == null ? "" : bankCardNo;
    }

    public String getIdType() {
        return idType == null ? "" : idType;
    }

    public String getIdNumber() {
        return idNumber == null ? "" : idNumber;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    /**
     * Returns "" when unsigned, so check for empty rather than for null.
     */
    public String getSignature() {
        return signature == null ? "" : signature;
    }
}
