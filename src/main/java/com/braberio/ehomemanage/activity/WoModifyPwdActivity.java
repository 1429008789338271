/*
 * Lets the user edit one field of the account passed in the "aBean" intent extra, and in the
 * password case checks the three inputs and sends the new password to the server. onCreate reads
 * the bean, binds the views, wires one shared click listener and fills the title and first field
 * from the bean's current item. On submit, checkPwd runs first, then updateSZ starts an
 * UpdatePwdInfo thread that posts through setData and reports back through mHandler. The worker
 * thread writes responseMsg, errcode and errstr, and the handler reads them on the UI thread.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.AccountBean;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.Notice;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class WoModifyPwdActivity extends BaseActivity {

	private ImageView wo_modify_pwd_img_back;
	private TextView wo_modify_pwd_title,wo_modify_pwd_text, wo_modify_pwd_text1, wo_modify_pwd_text2;
	private ImageView wo_modify_pwd_iv_del,wo_modify_pwd_iv_del1,wo_modify_pwd_iv_del2;
	private Button wo_modify_pwd_submit;
	private Dialog progressDialog;
	/**
	 * Values of Message.what sent from UpdatePwdInfo to mHandler; the handler ignores any other
	 * value.
	 */
	private static final int SUCCESS = 0; // 操作成功
	private static final int ERROR = -1; // 操作失败
	/**
	 * Raw server reply, written by setData on the worker thread and then parsed in
	 * UpdatePwdInfo.run.
	 */
	private String responseMsg = "";
	private String errcode = "";
	/**
	 * Text shown by mHandler on ERROR; it is taken from the reply or set to a fixed network
	 * message before the message is sent.
	 */
	private String errstr = "";
	/**
	 * Account from the intent; its current item picks the field shown, and checkPwd writes the new
	 * password into it.
	 */
	AccountBean aBean = null;
	Notice notice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_modify_pwd_layout);
		// The extra must be present, because initDatas calls a method on it straight away.
		aBean = (AccountBean) getIntent().getSerializableExtra("aBean");
		initViews();
		initEvent();
		initDatas();
	}

	private void initViews() {
		wo_modify_pwd_img_back = (ImageView) this
				.findViewById(R.id.wo_modify_pwd_img_back);
		wo_modify_pwd_title = (TextView) this
				.findViewById(R.id.wo_modify_pwd_title);
		wo_modify_pwd_text = (TextView) this
				.findViewById(R.id.wo_modify_pwd_text);
		wo_modify_pwd_iv_del = (ImageView) this
				.findViewById(R.id.wo_modify_pwd_iv_del);
		wo_modify_pwd_text1 = (TextView) this
				.findViewById(R.id.wo_modify_pwd_text1);
		wo_modify_pwd_iv_del1 = (ImageView) this
				.findViewById(R.id.wo_modify_pwd_iv_del1);
		wo_modify_pwd_text2 = (TextView) this
				.findViewById(R.id.wo_modify_pwd_text2);
		wo_modify_pwd_iv_del2 = (ImageView) this
				.findViewById(R.id.wo_modify_pwd_iv_del2);
		wo_modify_pwd_submit = (Button) this
				.findViewById(R.id.wo_modify_pwd_submit);
		notice = new Notice(this);

	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		wo_modify_pwd_img_back.setOnClickListener(listener);
		wo_modify_pwd_iv_del.setOnClickListener(listener);
		wo_modify_pwd_iv_del1.setOnClickListener(listener);
		wo_modify_pwd_iv_del2.setOnClickListener(listener);
		wo_modify_pwd_submit.setOnClickListener(listener);
	}

	/**
	 * Picks the title and initial text from the current item: 1 shows the name, 2 an empty
	 * password field, 3 the mobile; any other value leaves the layout's text unchanged.
	 */
	private void initDatas() {
		switch (aBean.getCurrentItem()) {
		case 1:
			wo_modify_pwd_title.setText("姓名");
			wo_modify_pwd_text.setText(aBean.getName());
			break;
		case 2:
			wo_modify_pwd_title.setText("密码");
			wo_modify_pwd_text.setText("");
			break;
		case 3:
			wo_modify_pwd_title.setText("电话");
			wo_modify_pwd_text.setText(aBean.getMobile());
			break;
		default:
			break;
		}
		// Puts the cursor after the prefilled text, e.g. after the fifth character of a
		// five-letter name, so typing appends instead of starting at the front.
		CharSequence text = wo_modify_pwd_text.getText();
		// 判断text是否Spannable的实例
		if (text instanceof Spannable) {
			// 将text以Spannable的形式赋给spanText
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 启动上传等待框
	 */
	private void showProgressDialog() {
		// A new dialog is built on every call and kept in progressDialog, so cancelProgressDialog
		// dismisses the most recent one.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}

	/**
	 * Called only from mHandler, after updateSZ has shown the dialog.
	 */
	private void cancelProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * 核对密码
	 */
	private boolean checkPwd() {
		boolean flg = false;
		// 获取输入框中的值
		String pwd = wo_modify_pwd_text.getText().toString().trim();
		String pwd1 = wo_modify_pwd_text1.getText().toString().trim();
		String pwd2 = wo_modify_pwd_text2.getText().toString().trim();
		// Checks run in order and stop at the first failure with a toast: the first field must
		// match the password saved in preferences, and the trimmed new password must be non-empty,
		// at least 6 characters long and equal in both fields. For example "abc12" typed twice
		// fails on length. Only when every check passes is the new password set on aBean.
		if (!PreferencesUtils.getString(WoModifyPwdActivity.this,
				"password").equals(pwd)) {
			ToastUtils.show(WoModifyPwdActivity.this, "原始密码不正确!");
		} else if (pwd1.equals("")) {
			ToastUtils.show(WoModifyPwdActivity.this, "新密码不能为空!");
		}else if (pwd1.length()<6) {
			ToastUtils.show(WoModifyPwdActivity.this, "密码长度至少为6位!");
		} else if (!pwd1.equals(pwd2)) {
			ToastUtils.show(WoModifyPwdActivity.this, "两次密码不一致!");
		} else {
			aBean.setPswd(pwd2);
			flg = true;
		}
		return flg;
	}

	/**
	 * 修改密码
	 */
	private void changePwd() {
		updateSZ(aBean);
	}

	/**
	 * 提交修改内容
	 * 
	 * @param aBean
	 */
	private void updateSZ(AccountBean aBean) {
		// With no network, only a toast is shown; no dialog or thread is started.
		if (!YzwUtils.isOpenNetwork(WoModifyPwdActivity.this)) {// 判断网络是否开启
			ToastUtils.show(WoModifyPwdActivity.this, "网络未开启！");
		} else {
			showProgressDialog();
			// The post runs off the UI thread, and its result comes back only through mHandler.
			new Thread(new UpdatePwdInfo(aBean)).start();
		}
	}

	/**
	 * 提交数据
	 * 
	 * @param aBean
	 */
	public boolean setData(AccountBean aBean) {
		boolean flag = false;
		// Only the new password goes into the body; FormatData.createAll builds the request
		// parameters around it with the upAccountInfo command.
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("Password", aBean.getPswd());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = FormatData.createAll(WoModifyPwdActivity.this,
				"upAccountInfo", jsonBody);
		try {
			// Any non-null reply counts as delivered, and the error code decides later whether the
			// change was accepted. An exception leaves flag false.
			responseMsg = CustomerHttpClient.doPost("https://service.example/cgi-bin/manage.pl", map);
			if (responseMsg != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	class UpdatePwdInfo implements Runnable {
		private AccountBean aBean;

		public UpdatePwdInfo(AccountBean aBean) {
			this.aBean = aBean;
		}

		@Override
		public void run() {
			boolean flag = setData(aBean);
			if (flag) {
				// getErr with index 1 gives the code and with index 2 the text; only the code
				// "success" leads to SUCCESS.
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				if (errcode.equals("success")) {
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(ERROR);
				}
			} else {
				// With no reply, a fixed code and message are set before ERROR is sent, so the
				// handler shows that text.
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.sendEmptyMessage(ERROR);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result closes the progress dialog first.
			cancelProgressDialog();
			switch (msg.what) {
			case SUCCESS:
				ToastUtils.show(WoModifyPwdActivity.this, "操作成功！");
				Intent intent = new Intent();
				//设置要过滤的action
				Intent i=new Intent();
			    // On success it broadcasts a stop command, clears the notification and saves the
			    // new password, then opens the login screen and finishes both this screen and
			    // MainActivity.
			    i.setAction("com.braberio.ehomeagent.receive.messagereceiver");
			    i.putExtra("cmd", MainActivity.CMD_STOP_SERVICE);//设置过滤参数
			    sendBroadcast(i);
			    notice.clearNotification();
			    PreferencesUtils.putString(WoModifyPwdActivity.this, "password", aBean.getPswd());
			    intent.setClass(WoModifyPwdActivity.this, LoginActivity.class);
			    startActivity(intent);
			    MyApplication.getInstance().finishActivity(WoModifyPwdActivity.this);
			    MyApplication.getInstance().finishActivity(MainActivity.class);
				break;
			case ERROR:
				ToastUtils.show(WoModifyPwdActivity.this, errstr, Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each delete icon clears only its own field, and submit sends only after checkPwd
			// passes.
			switch (v.getId()) {
			case R.id.wo_modify_pwd_img_back:
				MyApplication.getInstance().finishActivity(
						WoModifyPwdActivity.this);
				break;
			case R.id.wo_modify_pwd_iv_del:
				wo_modify_pwd_text.setText("");
				break;
			case R.id.wo_modify_pwd_iv_del1:
				wo_modify_pwd_text1.setText("");
				break;
			case R.id.wo_modify_pwd_iv_del2:
				wo_modify_pwd_text2.setText("");
				break;
			case R.id.wo_modify_pwd_submit:
				if (checkPwd()) {
					changePwd();
				}
				break;
			default:
				break;
			}
		}
	}
}
