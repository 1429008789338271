/*
 * A stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. It holds only
 * what this app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	/**
	 * A message to share: to a chat (WXSceneSession) or to moments (WXSceneTimeline).
	 */
	public static class Req {

		public static final int WXSceneSession = 0;

		public static final int WXSceneTimeline = 1;

		public String transaction;

		public WXMediaMessage message;

		public int scene;
	}
}
