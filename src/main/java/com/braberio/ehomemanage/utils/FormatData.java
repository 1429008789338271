/*
 * Builds the JSON request envelope for the server and reads fields back from its replies.
 * createAll wraps a body with a head holding the stored credentials, the action name, the time and
 * client details, and returns it as the single requestStr form field that doPost sends. getErr and
 * getDataArray read the reply's head and body. Both readers swallow parse errors and return empty
 * values, so callers compare errcode with success and check the array length instead of catching
 * exceptions.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求报文的组装与应答报文的解析
 * 
 * 请求：{"head":{username,password,action,time,os,osver,ver},"body":{...}}
 * 应答：{"head":{"errcode":"success"或错误码,"errstr":"说明"},"body":[{...},...]}
 */
public class FormatData {

	private FormatData() {
	}

	/**
	 * 组装请求参数，用户名和密码取自本地保存的账号
	 * 
	 * @param context 上下文
	 * @param action 接口名
	 * @param body 请求体
	 * @return 含requestStr的参数表
	 */
	public static Map<String, String> createAll(Context context,
			String action, JSONObject body) {
		JSONObject jsonHead = new JSONObject();
		try {
			jsonHead.put("username",
					PreferencesUtils.getString(context, "username"));
			jsonHead.put("password",
					PreferencesUtils.getString(context, "password"));
			jsonHead.put("action", action);
			jsonHead.put("time", TimeUtil.getCurrentTime());
			jsonHead.put("os", 2);
			jsonHead.put("osver", Build.VERSION.RELEASE);
			jsonHead.put("ver", YzwUtils.getAppVersionName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("head", jsonHead);
			jsonObject.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		// The whole envelope travels as one form field, so the server receives a single JSON
		// string: requestStr={"head":{...},"body":{...}}.
		map.put("requestStr", jsonObject.toString());
		return map;
	}

	/**
	 * 读取应答头
	 * 
	 * @param answer 应答内容
	 * @param which 1:错误码(成功为success) 2:错误说明
	 * @return 读取不到时为""
	 */
	public static String getErr(String answer, int which) {
		String key;
		switch (which) {
		case 1:
			key = "errcode";
			break;
		case 2:
			key = "errstr";
			break;
		default:
			return "";
		}
		try {
			// optString returns the default for a missing key, so a reply without errcode gives an
			// empty string that never equals success. Invalid JSON or a missing head also ends in
			// an empty string.
			JSONObject head = new JSONObject(answer).getJSONObject("head");
			return head.optString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 读取应答体
	 * 
	 * @param answer 应答内容
	 * @return 数据行，读取不到时为空数组
	 */
	public static JSONArray getDataArray(String answer) {
		try {
			// optJSONArray returns null when body is missing or not an array, and both cases end
			// in a new empty array.
			JSONArray body = new JSONObject(answer).optJSONArray("body");
			if (body != null) {
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}
}
