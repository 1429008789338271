/*
 * Serializable data holder for one product entry with get/set pairs and no logic. Counts, prices,
 * links and the insert time are strings; isPay and isGuanzhu are ints, and isShowTC is a boolean.
 * Callers must parse any count or price before doing arithmetic with it.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding or
 * removing fields changes it and older serialized instances then fail to read.
 */
public class ProductBean implements Serializable {

	private String OnCode;

	private String ProductName;

	private String KeyStr;

	/**
	 * AllCount, BuyCount, Count and PayCount are strings; this class does no arithmetic on them.
	 */
	private String AllCount;

	private String BuyCount;

	private String Count;

	private String PayCount;

	private String CID;

	private String CName;

	/**
	 * An int rather than a boolean; it reads 0 until set, and any meaning of other values lies in
	 * callers.
	 */
	private int isPay;

	private String url;

	private String imgurl;

	private String ShareCount;

	private String MyOrderCount;

	private String tc;

	/**
	 * Defaults to false; the accessors are isShowTC and setShowTC, so bean-style tools see a
	 * property named showTC.
	 */
	private boolean isShowTC;

	/**
	 * An int read through getIsGuanzhu and reading 0 until set.
	 */
	private int isGuanzhu;

	private String viewurl;

	/**
	 * Kept as text, so formatting and parsing of the price are left to callers.
	 */
	private String salePrice;

	private String InsertTime;

	public String getOnCode() {

		return OnCode;

	}

	public void setOnCode(String onCode) {

		OnCode = onCode;

	}

	public String getProductName() {

		return ProductName;

	}

	public void setProductName(String productName) {

		ProductName = productName;

	}

	public String getKeyStr() {

		return KeyStr;

	}

	public void setKeyStr(String keyStr) {

		KeyStr = keyStr;

	}

	public String getAllCount() {

		return AllCount;

	}

	public void setAllCount(String allCount) {

		AllCount = allCount;

	}

	public String getBuyCount() {

		return BuyCount;

	}

	public void setBuyCount(String buyCount) {

		BuyCount = buyCount;

	}

	public String getCount() {

		return Count;

	}

	public void setCount(String count) {

		Count = count;

	}

	public String getPayCount() {

		return PayCount;

	}

	public void setPayCount(String payCount) {

		PayCount = payCount;

	}

	public String getCID() {

		return CID;

	}

	public void setCID(String cID) {

		CID = cID;

	}

	public String getCName() {

		return CName;

	}

	public void setCName(String cName) {

		CName = cName;

	}

	public int getIsPay() {

		return isPay;

	}

	public void setIsPay(int isPay) {

		this.isPay = isPay;

	}

	public String getUrl() {

		return url;

	}

	public void setUrl(String url) {

		this.url = url;

	}

	public String getImgurl() {

		return imgurl;

	}

	public void setImgurl(String imgurl) {

		this.imgurl = imgurl;

	}

	public String getShareCount() {

		return ShareCount;

	}

	public void setShareCount(String shareCount) {

		ShareCount = shareCount;

	}

	public String getMyOrderCount() {

		return MyOrderCount;

	}

	public void setMyOrderCount(String myOrderCount) {

		MyOrderCount = myOrderCount;

	}

	public String getTc() {

		return tc;

	}

	public void setTc(String tc) {

		this.tc = tc;

	}

	public boolean isShowTC() {

		return isShowTC;

	}

	public void setShowTC(boolean isShowTC) {

		this.isShowTC = isShowTC;

	}

	public int getIsGuanzhu() {

		return isGuanzhu;

	}

	public void setIsGuanzhu(int isGuanzhu) {

		this.isGuanzhu = isGuanzhu;

	}

	public String getViewurl() {

		return viewurl;

	}

	public void setViewurl(String viewurl) {

		this.viewurl = viewurl;

	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getInsertTime() {
		return InsertTime;
	}

	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}

}
