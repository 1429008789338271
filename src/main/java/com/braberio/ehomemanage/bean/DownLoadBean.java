/*
 * Plain holder for a shared download link: its address, an image address, a title and a
 * description, each a String with a getter and setter and no checks.
 */
package com.braberio.ehomemanage.bean;

/**
 * 下载分享实体
 */
public class DownLoadBean {
	private String url;
	private String imgurl;
	private String title;
	private String desc;
	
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
