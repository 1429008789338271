/*
 * Reports whether the app package named in WX_PACKAGE is installed. PackageManager is asked for
 * its info, and a NameNotFoundException means the package is absent.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信相关工具类
 * 
 */
public class WeixinUtil {
	private static final String WX_PACKAGE = "com.tencent.mm";

	private WeixinUtil() {
	}

	/**
	 * 是否已安装微信
	 */
	public static boolean isInstallWx(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
