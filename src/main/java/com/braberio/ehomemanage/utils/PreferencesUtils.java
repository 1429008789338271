/*
 * Reads and writes string settings in one private SharedPreferences file named by PREFERENCE_NAME.
 * Each call reopens that file from the given context, so this class keeps no state.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的配置（账号、密码等）
 * 
 */
public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "ehomemanage";

	private PreferencesUtils() {
	}

	/**
	 * 读取配置
	 * 
	 * @return 没有保存过时为""
	 */
	public static String getString(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * 保存配置
	 */
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded, so callers can
		// check the result.
		return editor.commit();
	}
}
