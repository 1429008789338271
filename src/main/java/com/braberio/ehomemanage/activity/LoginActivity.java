/*
 * Login screen: prefills the account and password from stored preferences, checks that both are
 * non-empty and that the network is on, then shows a loading dialog and sends the login request on
 * a background thread. The worker thread (LoginRunnable via getRStrs) writes the fields user,
 * pass, responseMsg, errcode and errstr, then posts LOGIN_OK or LOGIN_ERR to mHandler on the main
 * thread. The handler dismisses the dialog and either stores the returned account fields and opens
 * MainActivity, or shows errstr in a toast. A login must go through login() so that dialog exists
 * before the handler dismisses it.
 */
package com.braberio.ehomemanage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.ui.CustomDialog;
import com.braberio.ehomemanage.ui.LoadingDialog;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Filled from preferences in initViews, overwritten by the trimmed input on each click, then
	 * read on the worker thread by getRStrs when it builds the request.
	 */
	String user;
	String pass;
	private Button login_btn;
	private EditText login_account;
	private EditText login_password;
	/**
	 * Written by getRStrs on the worker thread and parsed by LoginRunnable right after, before any
	 * message is posted.
	 */
	private String responseMsg = "";// 请求返回的文本内容
	private String errcode = "";
	/**
	 * Set on the worker thread, either from the response or to a fixed network-failure text, and
	 * read by the handler only for LOGIN_ERR.
	 */
	private String errstr = "";
	/**
	 * A new dialog is created for each attempt in login(), and handleMessage dismisses it first
	 * for every message.
	 */
	LoadingDialog dialog;
	private static final int LOGIN_OK = 0;
	private static final int LOGIN_ERR = 1;
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views, toasts and startActivity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// For LOGIN_ERR the message comes from sendEmptyMessage, so obj is null; only the
			// LOGIN_OK branch dereferences bodyArray.
			JSONArray bodyArray = (JSONArray) msg.obj;
			switch (msg.what) {
			case LOGIN_OK:
				try {
					// All fields come from the first object of the response's data array.
					String username = bodyArray.getJSONObject(0)
							.getString("username");
					bodyArray.getJSONObject(0)
							.getString("password");
					String cname = bodyArray.getJSONObject(0)
							.getString("cname");
					String acctype = bodyArray.getJSONObject(0)
							.getString("acctype");
					PreferencesUtils.putString(LoginActivity.this, "username",
							username);
					// The stored password is the value the user typed (pass), not one read from
					// the response.
					PreferencesUtils.putString(LoginActivity.this, "password",
							pass);
					PreferencesUtils.putString(LoginActivity.this, "cname",
							cname);
					PreferencesUtils.putString(LoginActivity.this, "acctype",
							acctype);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				goHome();
				break;
			case LOGIN_ERR:
				ToastUtils.show(LoginActivity.this, errstr);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initEvents();
	}

	private void initViews() {
		login_btn = (Button) findViewById(R.id.login_btn);
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		// A field is prefilled only when its stored value is non-null.
		user = PreferencesUtils.getString(LoginActivity.this, "username");
		pass = PreferencesUtils.getString(LoginActivity.this, "password");
		if (user != null) {
			login_account.setText(user);
		}
		if (pass != null) {
			login_password.setText(pass);
		}
	}

	private void initEvents() {
		MyClickListener listener = new MyClickListener();
		login_btn.setOnClickListener(listener);
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.login_btn:
				// Trimming first means input of only spaces becomes "" and is rejected by the
				// empty checks below.
				user = login_account.getText().toString().trim();
				pass = login_password.getText().toString().trim();
				if (user == null || user.equals("")) {
					ToastUtils.show(LoginActivity.this, "用户名不能为空！");
					return;
				}
				if (pass == null || pass.equals("")) {
					ToastUtils.show(LoginActivity.this, "密码不能为空！");
					return;
				}
				login();
				break;
			default:
				break;

			}
		}
	}

	private void login() {
		// With the network off, only a toast appears: no dialog is shown and no thread is started.
		if (!YzwUtils.isOpenNetwork(LoginActivity.this)) {
			ToastUtils.show(LoginActivity.this, "网络未开启！");
		} else {
			dialog = new LoadingDialog(LoginActivity.this, "提示", "正在登录...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The HTTP call runs off the main thread because Android does not allow network I/O on
			// it; results come back through mHandler.
			new Thread(new LoginRunnable()).start();
		}
	}

	class LoginRunnable implements Runnable {
		@Override
		public void run() {
			boolean flag = getRStrs();
			if (flag) {
				// The code read from the response decides the outcome: "success" sends LOGIN_OK
				// carrying the response's data array, and any other code sends LOGIN_ERR with the
				// server's error text in errstr.
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				if (errcode.equals("success")) {
					Message msg = Message.obtain();
					msg.what = LOGIN_OK;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(LOGIN_ERR);
				}
			} else {
				// Reached when getRStrs returned false, that is, the post threw or returned null.
				errstr = "网速不给力呀，请重新打开！";
				mHandler.sendEmptyMessage(LOGIN_ERR);
			}
		}
	}

	/**
	 * Builds {"head":{username, password, action "login", time, os, osver, ver},
	 * "body":{"login":"login"}}, posts its JSON text as the single form field requestStr, and
	 * returns true only when a non-null response was stored in responseMsg. If doPost throws,
	 * responseMsg keeps its old value, but the result is false, so it is not parsed.
	 */
	private boolean getRStrs() {
		boolean flag = false;
		JSONObject jsonHead = new JSONObject();
		try {
			jsonHead.put("username", user);
			jsonHead.put("password", pass);
			jsonHead.put("action", "login");
			jsonHead.put("time", TimeUtil.getCurrentTime());
			jsonHead.put("os", 2);
			jsonHead.put("osver", Build.VERSION.RELEASE);
			jsonHead.put("ver", YzwUtils.getAppVersionName(LoginActivity.this));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("login", "login");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("head", jsonHead);
			jsonObject.put("body", jsonBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("requestStr", jsonObject.toString());
		try {
			responseMsg = CustomerHttpClient.doPost("https://server.example/cgi-bin/manage.pl", map);
			if (responseMsg != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 进入主界面
	 */
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from the main screen does not return here.
		finish();
	}

	/**
	 * Shows a two-button dialog with the given message. Both buttons only dismiss it.
	 */
	public void showAlertDialog(String title, String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setMessage(msg);

		builder.setTitle("提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}

		});

		builder.create().show();

	}
}
