/*
 * Holds one taxi order: user and driver contact, car and driver details, addresses, times, price,
 * state and a nested comment object. Almost every value is a String, including price, times and
 * the driver star value, so any parsing or arithmetic happens in the caller. Parceling goes
 * through ParcelableUtil, with writeToParcel passing itself over and CREATOR built from
 * TaxiOrder.class.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * タクシー注文
 * 
 */
public class TaxiOrder implements Parcelable {
	private String userPhone;
	private String orderTime;
	private String orderType;
	/**
	 * Price is kept as text, so comparing or summing orders needs parsing first; null means it was
	 * never set.
	 */
	private String totalPrice;
	/* 結果を評価するかどうか */
	private String commentFlag = "";
	/**
	 * A nested object rather than a String; it stays null until setCommentObj is called, so
	 * callers of getCommentObj must handle null.
	 */
	private CommentInfo commentObj;
	private String orderNum;
	private String reserveTime;
	private String driverPhone;
	private String otherName;
	private String carNo;
	/**
	 * A String, not a number, so showing or averaging ratings means converting it first.
	 */
	private String driverStar;
	private String finishTime;
	private String endAddr;
	private String driverImage;
	private String startAddr;
	/**
	 * A free-form String; no values are checked or listed here, so every state comparison lives
	 * with the callers.
	 */
	private String orderState;

	public static final Creator<TaxiOrder> CREATOR = ParcelableUtil
			.parcelableCreator(TaxiOrder.class);

	@Override
	public int describeContents() {
		return 0;
	}
	 
	public String getCarNo() {
		return carNo;
	}

	public String getCommentFlag() {
		return commentFlag;
	}

	public CommentInfo getCommentObj() {
		return commentObj;
	}

	public String getDriverImage() {
		return driverImage;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public String getDriverStar() {
		return driverStar;
	}

	public String getEndAddr() {
		return endAddr;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOtherName() {
		return otherName;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public String getStartAddr() {
		return startAddr;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public void setCommentFlag(String commentFlag) {
		this.commentFlag = commentFlag;
	}

	public void setCommentObj(CommentInfo commentObj) {
		this.commentObj = commentObj;
	}

	public void setDriverImage(String driverImage) {
		this.driverImage = driverImage;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public void setDriverStar(String driverStar) {
		this.driverStar = driverStar;
	}

	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
 
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
