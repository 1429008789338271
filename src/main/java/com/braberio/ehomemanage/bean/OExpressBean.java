/*
 * Serializable holder of four string fields describing an express entry, with plain getters and
 * setters and a toString that lists all four.
 */
package com.braberio.ehomemanage.bean;

import java.io.Serializable;

public class OExpressBean implements Serializable {

	/**
	 * 快递信息实体
	 */
	private static final long serialVersionUID = 1L;
	
	private String Code;
	private String CName;
	private String EMail;
	private String AccPhone;
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getEMail() {
		return EMail;
	}
	public void setEMail(String eMail) {
		EMail = eMail;
	}
	public String getAccPhone() {
		return AccPhone;
	}
	public void setAccPhone(String accPhone) {
		AccPhone = accPhone;
	}
	@Override
	public String toString() {
		// Null fields print as "null", e.g. "OExpressBean [Code=null, CName=null, EMail=null,
		// AccPhone=null]" for a fresh instance.
		return "OExpressBean [Code=" + Code + ", CName=" + CName + ", EMail="
				+ EMail + ", AccPhone=" + AccPhone + "]";
	}

	
	

}
