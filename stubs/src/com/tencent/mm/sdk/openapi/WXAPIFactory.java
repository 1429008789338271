/*
 * A stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. There is no WeChat
 * app to hand requests to: the IWXAPI made here keeps the last request it was given in lastReq,
 * so a run can read what would have been shared, and reports it as taken.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	/**
	 * The last request any IWXAPI from this factory was given, or null.
	 */
	public static volatile SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}
}
