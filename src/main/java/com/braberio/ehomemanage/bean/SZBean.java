/*
 * Serializable holder for a child account and its payout account; BlankActivity receives it as the
 * "szBean" extra and edits the four blank fields.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

/**
 * Serializable so it can be passed as an Intent extra.
 */
public class SZBean implements Serializable {

	/**
	 * 子账号及收款账户实体
	 */
	private static final long serialVersionUID = 1L;

	private String user;
	private String name;
	private String mobile;
	private int count;
	/**
	 * BlankActivity treats 2 and 3 as its two non-bank types and any other value, including the
	 * default 0, as bank card; it writes back only 1, 2 or 3.
	 */
	private int blanktype;
	private String blankcode;
	private String blankopen;
	private String blankaddr;
	
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getBlanktype() {
		return blanktype;
	}
	public void setBlanktype(int blanktype) {
		this.blanktype = blanktype;
	}
	public String getBlankcode() {
		return blankcode;
	}
	public void setBlankcode(String blankcode) {
		this.blankcode = blankcode;
	}
	public String getBlankopen() {
		return blankopen;
	}
	public void setBlankopen(String blankopen) {
		this.blankopen = blankopen;
	}
	public String getBlankaddr() {
		return blankaddr;
	}
	public void setBlankaddr(String blankaddr) {
		this.blankaddr = blankaddr;
	}
}
