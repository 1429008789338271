/*
 * Plain row object for the listinfo table. DBManager reads and writes its five fields under
 * columns of the same names, and updateMsg matches rows on every field except state.
 */
package com.braberio.ehomemanage.bean;

/**
 * 本地记录实体（type 1:产品分享；state 0:未分享 1:已分享）
 */
public class ListBean {
	private String username;
	private String cid;
	private String code;
	/**
	 * The int fields default to 0 when not set.
	 */
	private int type;
	private int state;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
