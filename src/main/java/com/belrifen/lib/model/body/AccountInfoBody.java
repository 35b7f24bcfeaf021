/*
 * Holds account details as plain strings with no parsing or validation. Each getter returns "" in
 * place of null, so readers never see null even for fields never set.
 */
package com.belrifen.lib.model.body;

public class AccountInfoBody {

    /**
     * All fields keep the received text as it is; balance is a string, so no numeric rounding
     * happens in this class.
     */
    private String agentChannel;
    private String balance;
    private String codeUserId;
    private String ecardNo;
    private String payConf;
    private String paymentStat;
    private String tcardNo;

    public String getAgentChannel() {
        return agentChannel ==null? "": agentChannel;
    }

    public String getBalance() {
        return balance ==null? "": balance;
    }

    public String getCodeUserId() {
        return codeUserId ==null? "": codeUserId;
    }

    public String getEcardNo() {
        return ecardNo ==null? "": ecardNo;
    }

    public String getPaymentStat() {
        return paymentStat ==null? "": paymentStat;
    }

    public String getPayConf() {
        return payConf ==null? "": payConf;
    }

    public String getTcardNo() {
        return tcardNo ==null? "": tcardNo;
    }

    /**
     * Setters store the value unchanged, null included; the getters mask null as "" only when
     * read.
     */
    public void setAgentChannel(String agentChannel) {
        this.agentChannel = agentChannel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCodeUserId(String codeUserId) {
        this.codeUserId = codeUserId;
    }

    public void setPayConf(String payConf) {
        this.payConf = payConf;
    }

    public void setTcardNo(String tcardNo) {
        this.tcardNo = tcardNo;
    }
}
