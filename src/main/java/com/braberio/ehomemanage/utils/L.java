/*
 * Logs info-level messages under one fixed tag, and a null message is logged as "null".
 */
package com.braberio.ehomemanage.utils;

import android.util.Log;

/**
 * 日志工具类
 * 
 */
public class L {
	private static final String TAG = "ehomemanage";

	private L() {
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
