/*
 * Serializable holder with seven string fields, a product code, name, key string and four counts,
 * each with a plain getter and setter; no logic links it to ProductBean, which has fields of the
 * same names.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

/**
 * 销售商品
 * 
 */
public class SaleBean implements Serializable {

	/**
	 * 销售商品实体
	 */
	private static final long serialVersionUID = 1L;

	private String OnCode;
	private String ProductName;
	private String KeyStr;
	/**
	 * The four count fields are strings and must be parsed before any arithmetic.
	 */
	private String AllCount;
	private String BuyCount;
	private String Count;
	private String PayCount;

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

}
