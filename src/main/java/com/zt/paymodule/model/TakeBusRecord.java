/*
 * Serializable record of one card order, the element type of the list returned by the
 * card/orderList call in PayApiService. It holds price, station, card, status and trade result
 * fields, plus two nested lists of marketing entries, CoupListEntity and LottyListEntity, which
 * share the same verification fields. Every member is a plain field with a getter and setter. No
 * method validates or converts values, so unset ints stay 0 and unset objects stay null.
 */
package com.zt.paymodule.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields makes earlier serialized instances fail to load.
 */
public class TakeBusRecord implements Serializable{

    /**
     * Six distinct int codes: 1, 7, 8, 13, 70 and 100. Nothing in this class ties them to status
     * or orderType, so callers choose which field to compare them with.
     */
    public static final int SELF_CARD_PAY_FAIL = 13;//支付失败
    public static final int SELF_CARD_PAY_SUCCESS = 100;//支付成功
    public static final int SELF_CARD_DELAY_PAY = 70;//延迟支付
    public static final int INSIDE_PAY = 1;//消费
    public static final int GOLDEN_CARD_STORAGE = 8;//金码卡充值
    public static final int SELF_CARD_STORAGE = 7;//自有卡充值

    /**
     * orderPrice is an int and payPrice a double; the class does no unit or rounding conversion
     * between them.
     */
    private int orderPrice;
    private int payType;
    private double payPrice;
    private String cardType;
    private String offStationName;
    private String carryNo;
    /**
     * Times are kept as strings exactly as set; nothing here parses or formats them.
     */
    private String createTime;
    private String stationName;
    private String cardId;
    private int orderType;
    /**
     * Both lists stay null when never set. Their getters return the stored list itself, so a
     * caller's edits change this record.
     */
    private List<CoupListEntity> coupList;
    private List<LottyListEntity> lottyList;
    /**
     * status and orderType are raw ints with no range check; any value the setter receives is
     * kept.
     */
    private int status;
    /**
     * tradeCode, tradeMessage and tradeDescription are free-form strings, and the class never
     * compares tradeCode with any success code.
     */
    private String tradeCode;
    private String tradeMessage;
    private String tradeDescription;
    private String actualOrderTime;

    //代理商
    private String proprietorName;
    private String orderTag;

    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public String getRespTradeNo() {
        return respTradeNo;
    }

    public void setRespTradeNo(String respTradeNo) {
        this.respTradeNo = respTradeNo;
    }

    /**
     * Declared after its accessors, which Java allows; placement changes nothing for access.
     */
    private String respTradeNo;//交易流水号

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    private String outTradeNo;//订单号



    public String getProprietorName() {
        return proprietorName;
    }

    public void setProprietorName(String proprietorName) {
        this.proprietorName = proprietorName;
    }




    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setOffStationName(String offStationName) {
        this.offStationName = offStationName;
    }

    public void setCarryNo(String carryNo) {
        this.carryNo = carryNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public int getPayType() {
        return payType;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public String getCardType() {
        return cardType;
    }

    public String getOffStationName() {
        return offStationName;
    }

    public String getCarryNo() {
        return carryNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStationName() {
        return stationName;
    }

    public String getCardId() {
        return cardId;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Must implement Serializable too, because serializing the outer record writes every element
     * of coupList. A non-serializable element would throw NotSerializableException.
     */
    public static class CoupListEntity implements Serializable{

        private String marketingId;
        private String verificationOrigin;
        /**
         * Typed Object, unlike the String in LottyListEntity. Whatever value is stored must itself
         * be Serializable at runtime for the record to serialize.
         */
        private Object marketingName;
        private String verificationTime;
        private int verificationAmt;
        private String verificationType;
        private String payChannel;

        public String getMarketingId() {
            return marketingId;
        }

        public void setMarketingId(String marketingId) {
            this.marketingId = marketingId;
        }

        public String getVerificationOrigin() {
            return verificationOrigin;
        }

        public void setVerificationOrigin(String verificationOrigin) {
            this.verificationOrigin = verificationOrigin;
        }

        public Object getMarketingName() {
            return marketingName;
        }

        public void setMarketingName(Object marketingName) {
            this.marketingName = marketingName;
        }

        public String getVerificationTime() {
            return verificationTime;
        }

        public void setVerificationTime(String verificationTime) {
            this.verificationTime = verificationTime;
        }

        public int getVerificationAmt() {
            return verificationAmt;
        }

        public void setVerificationAmt(int verificationAmt) {
            this.verificationAmt = verificationAmt;
        }

        public String getVerificationType() {
            return verificationType;
        }

        public void setVerificationType(String verificationType) {
            this.verificationType = verificationType;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }
    }

    /**
     * Has the same seven fields as CoupListEntity, except that marketingName is a String. It is
     * Serializable for the same list reason.
     */
    public static class LottyListEntity implements Serializable{
        private String marketingId;
        private String verificationOrigin;
        private String marketingName;
        private String verificationTime;
        private int verificationAmt;
        private String verificationType;
        private String payChannel;

        public String getMarketingId() {
            return marketingId;
        }

        public void setMarketingId(String marketingId) {
            this.marketingId = marketingId;
        }

        public String getVerificationOrigin() {
            return verificationOrigin;
        }

        public void setVerificationOrigin(String verificationOrigin) {
            this.verificationOrigin = verificationOrigin;
        }

        public String getMarketingName() {
            return marketingName;
        }

        public void setMarketingName(String marketingName) {
            this.marketingName = marketingName;
        }

        public String getVerificationTime() {
            return verificationTime;
        }

        public void setVerificationTime(String verificationTime) {
            this.verificationTime = verificationTime;
        }

        public int getVerificationAmt() {
            return verificationAmt;
        }

        public void setVerificationAmt(int verificationAmt) {
            this.verificationAmt = verificationAmt;
        }

        public String getVerificationType() {
            return verificationType;
        }

        public void setVerificationType(String verificationType) {
            this.verificationType = verificationType;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }
    }

    /**
     * Accessors for the lists and trade fields sit after the nested classes. They follow the same
     * plain get/set pattern, with no copying.
     */
    public List<LottyListEntity> getLottyList() {
        return lottyList;
    }

    public void setLottyList(List<LottyListEntity> lottyList) {
        this.lottyList = lottyList;
    }

    public List<CoupListEntity> getCoupList() {
        return coupList;
    }

    public void setCoupList(List<CoupListEntity> coupList) {
        this.coupList = coupList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getTradeMessage() {
        return tradeMessage;
    }

    public void setTradeMessage(String tradeMessage) {
        this.tradeMessage = tradeMessage;
    }

    public String getTradeDescription() {
        return tradeDescription;
    }

    public void setTradeDescription(String tradeDescription) {
        this.tradeDescription = tradeDescription;
    }

    public String getActualOrderTime() {
        return actualOrderTime;
    }

    public void setActualOrderTime(String actualOrderTime) {
        this.actualOrderTime = actualOrderTime;
    }
}
