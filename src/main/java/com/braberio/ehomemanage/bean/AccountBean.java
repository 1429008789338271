/*
 * Serializable holder for a user's account fields: name, mobile, password and two company values.
 * It also holds currentItem, whose documented values pick the name, password or phone.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization, for example as an Intent
 * extra.
 */
public class AccountBean implements Serializable {

	/**
	 * 账号信息实体（currentItem 1:姓名 2:密码 3:电话）
	 */
	private static final long serialVersionUID = 1L;

	private String user;
	private String name;
	private String mobile;
	private String pswd;
	private String comgrade;
	private String comcode;
	/**
	 * An unset value is 0, which matches none of the documented items.
	 */
	private int currentItem;
	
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
	public String getPswd() {
		return pswd;
	}
	public void setPswd(String pswd) {
		this.pswd = pswd;
	}
	public String getComgrade() {
		return comgrade;
	}
	public void setComgrade(String comgrade) {
		this.comgrade = comgrade;
	}
	public String getComcode() {
		return comcode;
	}
	public void setComcode(String comcode) {
		this.comcode = comcode;
	}
	public int getCurrentItem() {
		return currentItem;
	}
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
}
