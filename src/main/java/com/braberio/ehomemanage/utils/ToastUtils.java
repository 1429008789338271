/*
 * Shows a toast with a caller-chosen length. The two-argument form passes Toast.LENGTH_SHORT.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 * 
 */
public class ToastUtils {

	private ToastUtils() {
	}

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
