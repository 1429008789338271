/*
 * A stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. It holds only
 * what this app calls.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page to share.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
