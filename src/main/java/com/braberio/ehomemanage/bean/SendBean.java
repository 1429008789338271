/*
 * Serializable data holder for one delivery record with a get/set pair for each field and a
 * toString listing every field. SendListViewAdapter reads the serial, product, send time, state,
 * names, receiver person and phone, and storage address to fill its rows, turning the int state
 * into text with PubUtils.sendState2Str. Serial and State are ints; all other fields are strings,
 * so times and counts need parsing by callers.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

public class SendBean implements Serializable {

	/**
	 * 配送实体
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set; the adapter turns it into text by appending an empty string.
	 */
	private int Serial;
	private String GHSCode;
	private String GHSName;
	private String SendTime;
	/**
	 * Counts is a string; nothing here parses or checks it.
	 */
	private String Counts;
	private String ExpressName;
	private String ExpressCode;
	private String SendLine;
	private String YZCode;
	private String YZName;
	private String ReciveTime;
	private String RateTime;
	private String RateMemo;
	private String UpdateTime;
	private String OnCode;
	private String ProductName;
	/**
	 * An int that reads 0 until set; SendListViewAdapter maps it to display text through
	 * PubUtils.sendState2Str.
	 */
	private int State;
	private String Rperson;
	/**
	 * SendListViewAdapter shows this value underlined and reports taps on it through its callback.
	 */
	private String RTel;
	private String StorageAddr;
	private String DName;

	public int getSerial() {
		return Serial;
	}

	public void setSerial(int serial) {
		Serial = serial;
	}

	public String getGHSCode() {
		return GHSCode;
	}

	public void setGHSCode(String gHSCode) {
		GHSCode = gHSCode;
	}

	public String getGHSName() {
		return GHSName;
	}

	public void setGHSName(String gHSName) {
		GHSName = gHSName;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public String getCounts() {
		return Counts;
	}

	public void setCounts(String counts) {
		Counts = counts;
	}

	public String getExpressName() {
		return ExpressName;
	}

	public void setExpressName(String expressName) {
		ExpressName = expressName;
	}

	public String getExpressCode() {
		return ExpressCode;
	}

	public void setExpressCode(String expressCode) {
		ExpressCode = expressCode;
	}

	public String getSendLine() {
		return SendLine;
	}

	public void setSendLine(String sendLine) {
		SendLine = sendLine;
	}

	public String getYZCode() {
		return YZCode;
	}

	public void setYZCode(String yZCode) {
		YZCode = yZCode;
	}

	public String getYZName() {
		return YZName;
	}

	public void setYZName(String yZName) {
		YZName = yZName;
	}

	public String getReciveTime() {
		return ReciveTime;
	}

	public void setReciveTime(String reciveTime) {
		ReciveTime = reciveTime;
	}

	public String getRateTime() {
		return RateTime;
	}

	public void setRateTime(String rateTime) {
		RateTime = rateTime;
	}

	public String getRateMemo() {
		return RateMemo;
	}

	public void setRateMemo(String rateMemo) {
		RateMemo = rateMemo;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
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

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getRperson() {
		return Rperson;
	}

	public void setRperson(String rperson) {
		Rperson = rperson;
	}

	public String getRTel() {
		return RTel;
	}

	public void setRTel(String rTel) {
		RTel = rTel;
	}

	public String getStorageAddr() {
		return StorageAddr;
	}

	public void setStorageAddr(String storageAddr) {
		StorageAddr = storageAddr;
	}

	public String getDName() {
		return DName;
	}

	public void setDName(String dName) {
		DName = dName;
	}

	/**
	 * Concatenates all 21 fields in declaration order; ints print as numbers and unset strings as
	 * "null", e.g. a fresh instance starts "SendBean [Serial=0, GHSCode=null, ...".
	 */
	@Override
	public String toString() {
		return "SendBean [Serial=" + Serial + ", GHSCode=" + GHSCode
				+ ", GHSName=" + GHSName + ", SendTime=" + SendTime
				+ ", Counts=" + Counts + ", ExpressName=" + ExpressName
				+ ", ExpressCode=" + ExpressCode + ", SendLine=" + SendLine
				+ ", YZCode=" + YZCode + ", YZName=" + YZName + ", ReciveTime="
				+ ReciveTime + ", RateTime=" + RateTime + ", RateMemo="
				+ RateMemo + ", UpdateTime=" + UpdateTime + ", OnCode=" + OnCode
				+ ", ProductName=" + ProductName + ", State=" + State
				+ ", Rperson=" + Rperson + ", RTel=" + RTel + ", StorageAddr="
				+ StorageAddr + ", DName=" + DName + "]";
	}

}
