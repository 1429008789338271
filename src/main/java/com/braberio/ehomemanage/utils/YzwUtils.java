/*
 * Two context helpers: one tells whether an active network is connected, the other reads this
 * app's versionName from PackageManager.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 公共工具类
 * 
 */
public class YzwUtils {

	private YzwUtils() {
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 当前版本名称（manifest中的versionName）
	 */
	public static String getAppVersionName(Context context) {
		// This value is returned if the lookup throws, so callers get an empty string rather than
		// an exception.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
