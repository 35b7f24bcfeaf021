/*
 * Holds one advertisement's fields as strings, among them a picture URL, a show type and a link
 * URL, and is passed between components as a Parcelable whose reading and writing are both
 * delegated to ParcelableUtil.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class Ad implements Parcelable{

	/**
	 * Built by ParcelableUtil from the class, so unparcelling goes through the same helper that
	 * writeToParcel uses.
	 */
	public static final Parcelable.Creator<Ad> CREATOR = ParcelableUtil.parcelableCreator(Ad.class);

	private String id;
	private String adId;
	private String pic;// 图片URL
	private String showType;// 显示类型
	private String link;// 链接URL
	private String cid;
	private String extra;// 部分具体情况的数据
	private String picX;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAdId() {
		return adId;
	}

	public String getCid() {
		return cid;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getPicX() {
		return picX;
	}

	/**
	 * getS and setS read and write the extra field.
	 */
	public String getS() {
		return extra;
	}

	public String getShowType() {
		return showType;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPicX(String picX) {
		this.picX = picX;
	}

	public void setS(String s) {
		this.extra = s;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
