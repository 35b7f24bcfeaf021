/*
 * Identity of a code user, built field by field through setters and handed out whole, for instance
 * as the data of OnRidingCodeListener.onSuccess; its getters never return null.
 */
package com.belrifen.lib.model.info;

/**
 * 金码用户的实名信息
 */
public class GCUserInfo {
    private String codeUserId;
    private String custName;
    private String custPhone;
    private String bankCardNo;
    private String idType;
    private String idNumber;
    private String state;

    /**
     * Setting a field to null is allowed, but its getter then reads "", so null and empty cannot
     * be told apart.
     */
    public String getCodeUserId() {
        return codeUserId == null ? "" : codeUserId;
    }

    /**
     * Setters store values unchanged, with no trimming or format check.
     */
    public void setCodeUserId(String codeUserId) {
        this.codeUserId = codeUserId;
    }

    public String getCustName() {
        return custName == null ? "" : custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustPhone() {
        return custPhone == null ? "" : custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getBankCardNo() {
        return bankCardNo == null ? "" : bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getIdType() {
        return idType == null ? "" : idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber == null ? "" : idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * State is free text, and this class does not check it against any set of values.
     */
    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
