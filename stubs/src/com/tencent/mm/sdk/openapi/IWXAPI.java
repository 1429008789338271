/*
 * A stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. It holds only
 * what this app calls; see WXAPIFactory for what it does.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {

	/**
	 * Registers the app's WeChat app id.
	 */
	boolean registerApp(String appId);

	/**
	 * Hands a request to WeChat; true when it was taken.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
