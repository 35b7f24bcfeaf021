/*
 * Holds one payment order's fields as strings, the same set as PaymentOrderInfo plus tcardNo.
 * Getters return "" in place of null and setters store values unchanged, so an unset field and one
 * set to null read alike.
 */
package com.belrifen.lib.model.body;

public class PaymentOrderDetailBody {

    private String outTradeNo;
    private String payChannel;
    private String tcardNo;
    /**
     * The amount stays as text, so formatting or arithmetic on it must happen in the caller.
     */
    private String tranAmtYuan;
    /**
     * tranDate is kept in whatever text format it arrives in; nothing here parses or checks it.
     */
    private String tranDate;
    private String tranSno;
    private String tranStat;

    public String getOutTradeNo() {
        return outTradeNo ==null? "": outTradeNo;
    }

    public String getPayChannel() {
        return payChannel ==null? "": payChannel;
    }

    public String getTcardNo() {
        return tcardNo ==null? "": tcardNo;
    }

    public String getTranAmtYuan() {
        return tranAmtYuan ==null? "": tranAmtYuan;
    }

    public String getTranDate() {
        return tranDate ==null? "": tranDate;
    }

    public String getTranSno() {
        return tranSno ==null? "": tranSno;
    }

    public String getTranStat() {
        return tranStat ==null? "": tranStat;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setTcardNo(String tcardNo) {
        this.tcardNo = tcardNo;
    }

    public void setTranAmtYuan(String tranAmtYuan) {
        this.tranAmtYuan = tranAmtYuan;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranSno(String tranSno) {
        this.tranSno = tranSno;
    }

    public void setTranStat(String tranStat) {
        this.tranStat = tranStat;
    }
}
