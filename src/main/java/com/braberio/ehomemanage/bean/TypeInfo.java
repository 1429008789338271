/*
 * Holds one product type; PromotionFragment fills it from the JSON keys TypeCode and TypeName,
 * which the field names mirror.
 */
package com.braberio.ehomemanage.bean;

/**
 * 产品大类实体
 */
public class TypeInfo {
	private String TypeCode;
	private String TypeName;
	
	public String getTypeCode() {
		return TypeCode;
	}
	public void setTypeCode(String TypeCode) {
		this.TypeCode = TypeCode;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}
}
