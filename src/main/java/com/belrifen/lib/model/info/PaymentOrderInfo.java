/*
 * Holds a payment order's fields as strings: the same fields and accessors as
 * PaymentOrderDetailBody without tcardNo. Each getter turns null into "".
 */
package com.belrifen.lib.model.info;

public class PaymentOrderInfo {

    private String outTradeNo;
    private String payChannel;
    /**
     * Amount kept as text with no parsing, so an invalid number is not caught here.
     */
    private String tranAmtYuan;
    private String tranDate;
    private String tranSno;
    private String tranStat;

    public String getOutTradeNo() {
        return outTradeNo ==null? "": outTradeNo;
    }

    public String getPayChannel() {
        return payChannel ==null? "": payChannel;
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

    /**
     * Setters accept null and store it; only reading through a getter yields "".
     */
    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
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
