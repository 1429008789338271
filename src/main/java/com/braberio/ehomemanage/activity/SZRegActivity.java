/*
 * Collects account, name, mobile and password for a new child account under the logged-in user and
 * submits them. Each field must be non-empty after trimming; the first empty one, checked in form
 * order, is reported and nothing is sent. addSZ shows a progress dialog and starts AddSZInfo on a
 * new thread with the trimmed values. AddSZInfo calls setData, which fills responseMsg, then sets
 * errcode and errstr and posts SUCCESS or ERROR to mHandler. mHandler closes the dialog on the
 * main thread and shows the message, finishing the screen on success.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 ：在当前登录账号下添加子账号
 */
public class SZRegActivity extends BaseActivity {

	//通信发送的错误码
	private static final int ERROR = -1;
	//通信发送的成功码
	private static final int SUCCESS = 0;

	private ImageView szreg_img_back;//返回
	private EditText szreg_et_account;//账号
	private EditText szreg_et_name;//姓名
	private EditText szreg_et_mobile;//手机号
	private EditText szreg_et_pwd;//密码
	private Button szreg_submit;//提交按钮
	private Dialog progressDialog;//提示框

	/**
	 * Set on the worker thread and read by mHandler only after the message that follows them.
	 */
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szreg_layout);
		initViews();//初始化控件
		initEvent();//初始化事件
	}

	private void initViews() {
		szreg_img_back = (ImageView)findViewById(R.id.szreg_img_back);
		szreg_et_account = (EditText)findViewById(R.id.szreg_et_account);
		szreg_et_name = (EditText)findViewById(R.id.szreg_et_name);
		szreg_et_mobile = (EditText)findViewById(R.id.szreg_et_mobile);
		szreg_et_pwd = (EditText)findViewById(R.id.szreg_et_pwd);
		szreg_submit = (Button)findViewById(R.id.szreg_submit);
	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		szreg_img_back.setOnClickListener(listener);
		szreg_submit.setOnClickListener(listener);
	}

	//事件点击的监听类
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.szreg_img_back:
					finish();
					break;
				case R.id.szreg_submit:
					String account = szreg_et_account.getText().toString().trim();
					String name = szreg_et_name.getText().toString().trim();
					String mobile = szreg_et_mobile.getText().toString().trim();
					// The password is trimmed too, so leading or trailing spaces never reach the
					// server.
					String password = szreg_et_pwd.getText().toString().trim();
					if (account.equals("")) {
						ToastUtils.show(SZRegActivity.this, "账号不能为空！");
					} else if (name.equals("")) {
						ToastUtils.show(SZRegActivity.this, "姓名不能为空！");
					} else if (mobile.equals("")) {
						ToastUtils.show(SZRegActivity.this, "手机号不能为空！");
					} else if (password.equals("")) {
						ToastUtils.show(SZRegActivity.this, "密码不能为空！");
					} else {
						addSZ(account, name, mobile, password);
					}
					break;
				}
	        }
		}

	private void showProgressDialog() {
		progressDialog = new Dialog(SZRegActivity.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}

	private void cancelProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * @功能描述 ：提交子账号
	 */
	private void addSZ(String account, String name, String mobile, String password) {
		// No network means no dialog and no thread, so this path never leads to
		// cancelProgressDialog with a null progressDialog.
		if(!YzwUtils.isOpenNetwork(this)){//网络未开启
			ToastUtils.show(SZRegActivity.this,"网络未开启！");
		}else {
			showProgressDialog();
			new Thread(new AddSZInfo(account, name, mobile, password)).start();
		}
	}

	/**
	 * @功能描述 ：接口调用
	 * @返回值 : 是否成功标志
	 */
	public boolean setData(String account, String name, String mobile, String password) {
		// Called from AddSZInfo on the worker thread. True means only that a non-null response
		// arrived without an exception, not that the server accepted the account.
		boolean flag = false;
		JSONObject jb = new JSONObject();
		try {
			jb.put("username", PreferencesUtils.getString(SZRegActivity.this, "username"));//当前登录账号
			jb.put("account", account);
			jb.put("name", name);
			jb.put("mobile", mobile);
			jb.put("password", password);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The action name "addChildSZ" and the JSON body are passed to FormatData.createAll to
		// build the posted form fields.
		Map<String, String> map = FormatData.createAll(SZRegActivity.this,"addChildSZ", jb);
		try {
			responseMsg = CustomerHttpClient.doPost("https://server.example/cgi-bin/manage.pl",map);
			if(responseMsg != null){
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	class AddSZInfo implements Runnable{
		/**
		 * The values are captured at construction, so later edits to the form do not affect a
		 * request already running.
		 */
		private String account, name, mobile, password;
		public AddSZInfo(String account, String name, String mobile, String password) {
			this.account = account;
			this.name = name;
			this.mobile = mobile;
			this.password = password;
		}
		public void run() {
			 boolean flag = setData(account, name, mobile, password);
			 if(flag){
				errcode = FormatData.getErr(responseMsg,1);
				errstr = FormatData.getErr(responseMsg,2);
				// Only the literal "success" counts as success; any other code takes the ERROR
				// path, together with the server's errstr.
				if(errcode.equals("success")){
					mHandler.sendEmptyMessage(SUCCESS);
				}else{
					mHandler.sendEmptyMessage(ERROR);
				}
			 }else{
				 // A transport failure gets a fixed message so mHandler can show it like a server
				 // error.
				 errcode = "-1";
				 errstr = "网速不给力呀，请重新打开！";
				 mHandler.sendEmptyMessage(ERROR);
			 }
		   }
		}

	/**
	 * @功能描述 : 页面刷新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
				// Dismissing before the switch closes the dialog for both outcomes.
				cancelProgressDialog();
					switch (msg.what) {
					case SUCCESS://添加成功返回，列表在onResume中重新加载
						ToastUtils.show(SZRegActivity.this,errstr);
						finish();
						break;
					case ERROR://错误返回
						ToastUtils.show(SZRegActivity.this,errstr,Toast.LENGTH_LONG);
						break;
					}
			}
		};
}
