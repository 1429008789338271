/*
 * Serializable data holder for one order: string and int fields, each with a getter and setter and
 * no other logic. The adapters read it to fill list rows; SendDetailListViewAdapter uses the code,
 * product, times, amount, total, contact and name fields, and StudyListViewAdapter uses the
 * product, amount, creation time and PAmount. Amounts, totals and times are stored as strings, so
 * any arithmetic or date handling happens in callers, as with CreateTime going through TimeUtil.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
	/**
	 * 订单实体
	 */
	private static final long serialVersionUID = 1L;
	
	private String OrderCode;
	private String OnCode;
	private String ProductName;
	/**
	 * StudyListViewAdapter parses this string with TimeUtil.StrToDate, so its text must match what
	 * that method accepts.
	 */
	private String CreateTime;
	private String PrName;
	private String OTel;
	private String OAddr;
	/**
	 * State is a plain int whose meaning is set by callers; it reads 0 until set.
	 */
	private int State;
	private String OMemo;
	private String CID;
	private String CName;
	/**
	 * Amount and OrderTotal are strings that adapters concatenate into row text as they are;
	 * nothing here checks or sums them.
	 */
	private String Amount;
	private String OrderTotal;
	private String SendTime;
	private String SendType;
	private String DName;
	private String YZName;
	private String SendYZTime;
	private String ReceiveYZTime;
	private String SendKHTime;
	private String ReciveKHTime;
	
	/**
	 * PayState reads 0 until set, the same as State.
	 */
	private int PayState;
	
	/**
	 * PAmount is shown directly as the money text in StudyListViewAdapter.
	 */
	private String PAmount;
	private String PState;
	
	/**
	 * These totals use lower-case names and are separate from the per-order fields; no code here
	 * derives them from the other fields.
	 */
	private String allordercount;
	private String allmoney;
	private String allprocount;
	
	/**
	 * Defaults to false; the accessors are isCheck and setCheck, so bean-style tools see a
	 * property named check.
	 */
	private boolean isCheck;
	
	public String getOrderCode() {
		return OrderCode;
	}
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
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
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getPrName() {
		return PrName;
	}
	public void setPrName(String prName) {
		PrName = prName;
	}
	public String getOTel() {
		return OTel;
	}
	public void setOTel(String oTel) {
		OTel = oTel;
	}
	public String getOAddr() {
		return OAddr;
	}
	public void setOAddr(String oAddr) {
		OAddr = oAddr;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	
	public String getOMemo() {
		return OMemo;
	}
	public void setOMemo(String oMemo) {
		OMemo = oMemo;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getOrderTotal() {
		return OrderTotal;
	}
	public void setOrderTotal(String orderTotal) {
		OrderTotal = orderTotal;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getSendType() {
		return SendType;
	}
	public void setSendType(String sendType) {
		SendType = sendType;
	}
	public String getDName() {
		return DName;
	}
	public void setDName(String dName) {
		DName = dName;
	}
	public String getYZName() {
		return YZName;
	}
	public void setYZName(String yZName) {
		YZName = yZName;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getCID() {
		return CID;
	}
	public void setCID(String cID) {
		CID = cID;
	}
	public String getSendYZTime() {
		return SendYZTime;
	}
	public void setSendYZTime(String sendYZTime) {
		SendYZTime = sendYZTime;
	}
	public String getReceiveYZTime() {
		return ReceiveYZTime;
	}
	public void setReceiveYZTime(String receiveYZTime) {
		ReceiveYZTime = receiveYZTime;
	}
	public String getSendKHTime() {
		return SendKHTime;
	}
	public void setSendKHTime(String sendKHTime) {
		SendKHTime = sendKHTime;
	}
	public String getReciveKHTime() {
		return ReciveKHTime;
	}
	public void setReciveKHTime(String reciveKHTime) {
		ReciveKHTime = reciveKHTime;
	}
	public int getPayState() {
		return PayState;
	}
	public void setPayState(int payState) {
		PayState = payState;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getPAmount() {
		return PAmount;
	}
	public void setPAmount(String pAmount) {
		PAmount = pAmount;
	}
	public String getPState() {
		return PState;
	}
	public void setPState(String pState) {
		PState = pState;
	}
	public String getAllmoney() {
		return allmoney;
	}
	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}
	public String getAllordercount() {
		return allordercount;
	}
	public void setAllordercount(String allordercount) {
		this.allordercount = allordercount;
	}
	public String getAllprocount() {
		return allprocount;
	}
	public void setAllprocount(String allprocount) {
		this.allprocount = allprocount;
	}
	
	
	

}
