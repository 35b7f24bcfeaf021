/*
 * Maps a configuration payload in which five lists of JalrodexConfig sit under the numeric JSON
 * keys "20" to "24" through Gson's @SerializedName, next to a coupon string and a list of cards.
 * Each single-item accessor returns the first element of its list, or null when the list is null
 * or empty. All five of these lists are marked @Deprecated.
 */
package com.zt.publicmodule.core.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JalrodexConfigResponse {
    /**
     * Gson reads this list from the JSON key "20", not from the field name, so renaming the field
     * keeps the mapping while changing the annotation value breaks it; the same holds for keys
     * "21" to "24" below.
     */
    @Deprecated
    @SerializedName("20")
    private List<JalrodexConfig> appAuthList;

    @Deprecated
    @SerializedName("21")
    private List<JalrodexConfig> contactUsList;

    @Deprecated
    @SerializedName("22")
    private List<JalrodexConfig> userProtocolList;

    @Deprecated
    @SerializedName("23")
    private List<JalrodexConfig> shareAppList;

    @Deprecated
    @SerializedName("24")
    private List<JalrodexConfig> onlineHelpList;

    private String coupon;
    public String getCoupon() {
        return coupon;
    }
    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    private List<CardListEntity> cardList;

    public List<JalrodexConfig> getContactUsList() {
        return contactUsList;
    }

    public void setContactUsList(List<JalrodexConfig> contactUsList) {
        this.contactUsList = contactUsList;
    }

    public List<JalrodexConfig> getUserProtocolList() {
        return userProtocolList;
    }

    public void setUserProtocolList(List<JalrodexConfig> userProtocolList) {
        this.userProtocolList = userProtocolList;
    }

    public List<JalrodexConfig> getShareAppList() {
        return shareAppList;
    }

    public void setShareAppList(List<JalrodexConfig> shareAppList) {
        this.shareAppList = shareAppList;
    }

    public List<JalrodexConfig> getOnlineHelpList() {
        return onlineHelpList;
    }

    public void setOnlineHelpList(List<JalrodexConfig> onlineHelpList) {
        this.onlineHelpList = onlineHelpList;
    }

    public List<JalrodexConfig> getAppAuthList() {
        return appAuthList;
    }

    public void setAppAuthList(List<JalrodexConfig> appAuthList) {
        this.appAuthList = appAuthList;
    }

    public List<CardListEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardListEntity> cardList) {
        this.cardList = cardList;
    }

    /**
     * Returns element 0 only, and any further entries are ignored: a list of three gives its first
     * item, while an empty or null list gives null, so callers must check for null. The four
     * accessors that follow work the same way.
     */
    public JalrodexConfig getContactUs(){
        return contactUsList != null && contactUsList.size() > 0?contactUsList.get(0):null;
    }

    public JalrodexConfig getUserProtol(){
        return userProtocolList != null && userProtocolList.size() > 0?userProtocolList.get(0):null;
    }

    public JalrodexConfig getOnlineHelp(){
        return onlineHelpList != null && onlineHelpList.size() > 0?onlineHelpList.get(0):null;
    }

    public JalrodexConfig getAppAuth(){
        return appAuthList != null && appAuthList.size() > 0?appAuthList.get(0):null;
    }

    public JalrodexConfig getShareApp(){
        return shareAppList != null && shareAppList.size() > 0?shareAppList.get(0):null;
    }

    /**
     * Implements Serializable, unlike the enclosing class; cardIndex is a primitive int and reads
     * 0 when absent.
     */
    public static class CardListEntity implements Serializable {
        private int cardIndex;
        private String cardNo;

        public int getCardIndex() {
            return cardIndex;
        }

        public void setCardIndex(int cardIndex) {
            this.cardIndex = cardIndex;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }
    }
}
