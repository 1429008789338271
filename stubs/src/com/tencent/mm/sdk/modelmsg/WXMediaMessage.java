/*
 * A stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. It holds only
 * what this app calls.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A shared message: the media object it carries, its title, description and thumbnail bytes.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;

	public String title;

	public String description;

	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
