/*
 * Holds one bus card record (card and app ids, app key, card type, number and name, city code,
 * three int status and channel values, area and operator company) and makes it Parcelable so
 * Android can pass it between components. writeToParcel writes the ten strings and three ints in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The no-argument constructor and the setters build instances by other routes.
 */
package com.zt.paymodule.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BusCard implements Parcelable {
    private String jalrodexCardId;
    private String appId;
    private String appKey;
    private String cardType;
    private String cardNo;
    private String cardName;
    private String cityCode;
    private int cardStatus;
    private int codeStatus;
    private int channelId;
    private String areaShort;
    private String companyNum;
    private String companyName;

    public BusCard() {}

    /**
     * Reads fields by position, so this sequence must mirror writeToParcel exactly; a new field
     * has to be inserted at the same position in both methods, or every later value lands in the
     * wrong field or is read with the wrong type.
     */
    public BusCard(Parcel source) {
        this.jalrodexCardId = source.readString();
        this.appId = source.readString();
        this.appKey = source.readString();
        this.cardType = source.readString();
        this.cardNo = source.readString();
        this.cardName = source.readString();
        this.cityCode = source.readString();
        // The three ints sit between cityCode and areaShort, which matches where writeToParcel
        // puts them; reading a string here instead would misread the rest of the stream.
        this.cardStatus = source.readInt();
        this.codeStatus = source.readInt();
        this.channelId = source.readInt();
        this.areaShort = source.readString();
        this.companyNum = source.readString();
        this.companyName = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null; Parcel.writeString and readString carry null through
        // unchanged.
        dest.writeString(jalrodexCardId);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(cardType);
        dest.writeString(cardNo);
        dest.writeString(cardName);
        dest.writeString(cityCode);
        dest.writeInt(cardStatus);
        dest.writeInt(codeStatus);
        dest.writeInt(channelId);
        dest.writeString(areaShort);
        dest.writeString(companyNum);
        dest.writeString(companyName);
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels a BusCard;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of the requested size with null slots.
     */
    public static final Creator<BusCard> CREATOR = new Creator<BusCard>() {

        @Override
        public BusCard createFromParcel(Parcel source) {
            return new BusCard(source);
        }

        @Override
        public BusCard[] newArray(int size) {
            return new BusCard[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAreaShort() {
        return areaShort;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNum() {
        return companyNum;
    }

    public String getJalrodexCardId() {
        return jalrodexCardId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAreaShort(String areaShort) {
        this.areaShort = areaShort;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNum(String companyNum) {
        this.companyNum = companyNum;
    }

    public void setJalrodexCardId(String jalrodexCardId) {
        this.jalrodexCardId = jalrodexCardId;
    }
}
