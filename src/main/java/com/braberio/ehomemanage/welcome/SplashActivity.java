/*
 * Shows the splash layout, waits one second through a main-thread Handler, then decides where to
 * go: if a username, password and account type are all stored, it sends a login request on a
 * worker thread and opens MainActivity on a "success" reply, otherwise it opens LoginActivity. The
 * worker thread writes responseMsg, errcode and errstr, and reports back only through mHandler
 * messages. Each route calls finish(), so the splash is not left on the back stack.
 */
package com.braberio.ehomemanage.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.activity.LoginActivity;
import com.braberio.ehomemanage.activity.MainActivity;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	//停留的时间
	private static final long SPLASH_DELAY_MILLIS = 1000;

	//向前跳转到引导界面或者主界面
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * The login results share one switch with GO_HOME and GO_GUIDE, so all four what-codes must
	 * stay distinct.
	 */
	private static final int LOGIN_OK = 0;
	private static final int LOGIN_ERR = 1; 

	//判断是否第一次进入app
	boolean isFirstIn = false;

	//应答提示文本
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";

	/**
	 * Created while the activity is built on the main thread, this Handler runs handleMessage
	 * there, so results posted from LoginRunnable can start activities safely on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOGIN_OK: //登陆成功
				goMain();
				break;
			case LOGIN_ERR: //登陆错误
				goLogin();
				break;
			case GO_HOME:
				goHome();
				break;
			// Both delayed messages end in the same goHome check, so the first-run flag changes
			// only which message is posted, not where the user lands.
			case GO_GUIDE:
				goHome();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		//初始化
		init();

	}

	//跳转
	private void init() {
		//读取SharedPreferences 中的isFirstIn的Boolean值，来判断是否第一次进入
		SharedPreferences preferences = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		// A missing key reads as true, and nothing in this class writes it.
		isFirstIn = preferences.getBoolean("isFirstIn", true);            //默认第一次进入
		if (!isFirstIn) {
			//如果不是第一次进入，则延时后尝试自动登录
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

		} else {
			//如果是第一次进入，同样延时后尝试自动登录
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	//已保存账号则自动登录，否则跳转到登录界面
	private void goHome() {
		String username = PreferencesUtils.getString(SplashActivity.this,
				"username");
		String password = PreferencesUtils.getString(SplashActivity.this,
				"password");
		String acctype = PreferencesUtils.getString(SplashActivity.this,
				"acctype");
		Intent intent = new Intent();
		// All three stored values must be non-null and non-empty to auto-login; acctype is only
		// checked here and is not sent in the request.
		if (username != null && !username.equals("")
				&& password != null && !password.equals("")
				&& acctype != null && !acctype.equals("")) {
			login();
		} else {
			intent.setClass(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	//跳转到引导界面
	private void goGuide() {

		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);

		startActivity(intent);

		finish();

	}
	
	private void goMain() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void goLogin() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 登录
	 */
	public void login() {
		// Without a network the request is never made: a toast is shown and the user goes straight
		// to the login screen.
		if (!YzwUtils.isOpenNetwork(SplashActivity.this)) {
			ToastUtils.show(SplashActivity.this, "网络未开启！");
			goLogin();
		} else {
			// The network call runs off the main thread, and its result returns through mHandler.
			new Thread(new LoginRunnable()).start();
		}
	}
	
	/**
	 * 发送登录请求并保存应答字符串
	 * @return 是否收到应答
	 */
	private boolean getRStrs() {
		boolean flag = false;
		String user = PreferencesUtils.getString(SplashActivity.this,
				"username");
		String pass = PreferencesUtils.getString(SplashActivity.this,
				"password");
		// JSONException from any put is only logged, so the request is still sent, possibly with
		// fields missing.
		JSONObject jsonHead = new JSONObject();// 请求头部
		try {
			jsonHead.put("username", user);
			jsonHead.put("password", pass);
			jsonHead.put("action", "login");
			jsonHead.put("time", TimeUtil.getCurrentTime());
			jsonHead.put("os", 2);
			jsonHead.put("osver", Build.VERSION.RELEASE);
			jsonHead.put("ver", YzwUtils.getAppVersionName(SplashActivity.this));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		JSONObject jsonBody = new JSONObject();// 请求数据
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
		// The whole head-and-body envelope is sent as the single form field "requestStr".
		map.put("requestStr", jsonObject.toString());
		//发送请求，接受相应的数据
		try {
			responseMsg = CustomerHttpClient.doPost("https://service.example/cgi-bin/homemanage.pl", map);
			// flag becomes true only when doPost returns a non-null string without throwing; any
			// exception leaves it false.
			if (responseMsg != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 *登录 线程
	 */
	class LoginRunnable implements Runnable {
		@Override
		public void run() {
			boolean flag = getRStrs(); //请求
			if (flag) {
				// FormatData.getErr is asked for part 1 as the status code and part 2 as the error
				// text.
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				// Only an exact "success" status opens the main screen; any other code, or no
				// reply at all, sends LOGIN_ERR and the login screen.
				if (errcode.equals("success")) { //登录成功
					Message msg = Message.obtain();
					msg.what = LOGIN_OK;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(LOGIN_ERR);
				}
			} else {
				mHandler.sendEmptyMessage(LOGIN_ERR);
			}
		}
	}

}
