/*
 * Edits the payout account held in an SZBean received through the launching Intent and posts it to
 * the server. onCreate reads the bean, binds the views, wires the click listener and fills the
 * form from the bean. On submit the form is written back into that same bean, a progress dialog is
 * shown and a background thread sends the request. That thread leaves its result in responseMsg,
 * errcode and errstr and posts SUCCESS or ERROR to mHandler, which runs on the main thread, closes
 * the dialog and shows the message, finishing the screen on success.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.SZBean;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 ：设置 --- 收款账号（1 银行卡，2 支付宝，3 微信）
 */
public class BlankActivity extends BaseActivity {

	//通信发送的错误码
	private static final int ERROR = -1;
	//通信发送的成功码
	private static final int SUCCESS = 0;

	private ImageView blank_img_back;//返回
	private RadioGroup blank_rg_type;//账号类型
	private EditText blank_et_code;//账号
	private EditText blank_et_open;//开户银行
	private EditText blank_et_addr;//开户行地址
	private Button blank_submit;//提交按钮
	private Dialog progressDialog;//提示框

	/**
	 * Must arrive as the "szBean" extra, because initDatas and the submit branch call methods on
	 * it with no null check, so a missing extra crashes at startup.
	 */
	SZBean szBean = null;

	/**
	 * Written by the worker thread before it posts a message and read by mHandler afterwards, so
	 * the handler sees the values from the latest request.
	 */
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_layout);
		szBean = (SZBean) getIntent().getSerializableExtra("szBean");
		initViews();//初始化控件
		initEvent();//初始化事件
		initDatas();//初始化数据
	}

	private void initViews() {
		blank_img_back = (ImageView)findViewById(R.id.blank_img_back);
		blank_rg_type = (RadioGroup)findViewById(R.id.blank_rg_type);
		blank_et_code = (EditText)findViewById(R.id.blank_et_code);
		blank_et_open = (EditText)findViewById(R.id.blank_et_open);
		blank_et_addr = (EditText)findViewById(R.id.blank_et_addr);
		blank_submit = (Button)findViewById(R.id.blank_submit);
	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		blank_img_back.setOnClickListener(listener);
		blank_submit.setOnClickListener(listener);
	}

	//事件点击的监听类
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.blank_img_back:
					finish();
					break;
				case R.id.blank_submit:
					String code = blank_et_code.getText().toString().trim();
					// Only the account itself is required; an empty bank name or address is sent
					// as an empty string.
					if (code.equals("")) {
						ToastUtils.show(BlankActivity.this, "请输入账号！");
						break;
					}
					// The default branch also covers the bank card button and the case where
					// nothing is checked (-1), so both are sent as type 1.
					switch (blank_rg_type.getCheckedRadioButtonId()) {
					case R.id.blank_rb_zfb:
						szBean.setBlanktype(2);
						break;
					case R.id.blank_rb_wx:
						szBean.setBlanktype(3);
						break;
					default:
						szBean.setBlanktype(1);
						break;
					}
					szBean.setBlankcode(code);
					szBean.setBlankopen(blank_et_open.getText().toString().trim());
					szBean.setBlankaddr(blank_et_addr.getText().toString().trim());
					updateBlank();
					break;
				}
	        }
		}

	/**
	 * @功能描述 ：用已绑定的账号填写界面
	 */
	private void initDatas() {
		// Any type other than 2 or 3, including the 0 of a bean whose type was never set, selects
		// the bank card button.
		switch (szBean.getBlanktype()) {
		case 2://支付宝
			blank_rg_type.check(R.id.blank_rb_zfb);
			break;
		case 3://微信
			blank_rg_type.check(R.id.blank_rb_wx);
			break;
		default://银行卡
			blank_rg_type.check(R.id.blank_rb_yhk);
			break;
		}
		blank_et_code.setText(szBean.getBlankcode());
		blank_et_open.setText(szBean.getBlankopen());
		blank_et_addr.setText(szBean.getBlankaddr());
	}

	private void showProgressDialog() {
		progressDialog = new Dialog(BlankActivity.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		// Cancelable, so the user can close it while the thread still runs; the later dismiss in
		// mHandler then acts on a dialog that is no longer showing.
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
	 * @功能描述 ：提交收款账号
	 */
	private void updateBlank() {
		// With no network nothing is shown and no thread starts, so cancelProgressDialog is
		// reached only after showProgressDialog has set progressDialog.
		if(!YzwUtils.isOpenNetwork(this)){//网络未开启
			ToastUtils.show(BlankActivity.this,"网络未开启！");
		}else {
			showProgressDialog();
			new Thread(new UpdateBlankInfo()).start();
		}
	}

	/**
	 * @功能描述 ：接口调用（提交szBean中的账号）
	 * @返回值 : 是否成功标志
	 */
	public boolean setData() {
		// Runs on the worker thread and returns true only when doPost returns a non-null response
		// without throwing; a JSON error is only printed, so the request still goes out with
		// whatever fields were put.
		boolean flag = false;
		JSONObject jb = new JSONObject();
		//BankType:账号类型 BankCode:账号 BankOpen:开户银行 BankAddr:开户行地址
		try {
			jb.put("username", PreferencesUtils.getString(BlankActivity.this, "username"));
			jb.put("BankType", szBean.getBlanktype());
			jb.put("BankCode", szBean.getBlankcode());
			jb.put("BankOpen", szBean.getBlankopen());
			jb.put("BankAddr", szBean.getBlankaddr());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Map<String, String> map = FormatData.createAll(BlankActivity.this,"upAccountInfo", jb);
		try {
			responseMsg = CustomerHttpClient.doPost("https://service.example/cwx-bin/F8EHOMEMANAGE.pl",map);
			if(responseMsg != null){
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	class UpdateBlankInfo implements Runnable{
		public void run() {
			 boolean flag = setData();
			 if(flag){
				// Index 1 yields the status, which is compared with "success", and index 2 yields
				// the text that mHandler shows.
				errcode = FormatData.getErr(responseMsg,1);
				errstr = FormatData.getErr(responseMsg,2);
				if(errcode.equals("success")){
					mHandler.sendEmptyMessage(SUCCESS);
				}else{
					mHandler.sendEmptyMessage(ERROR);
				}
			 }else{
				 // A failed or empty transport gets its own code and message so mHandler can treat
				 // it like a server-reported error.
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
				// The dialog is dismissed before the switch, so it closes for both outcomes.
				cancelProgressDialog();
					switch (msg.what) {
					case SUCCESS://修改成功返回
						ToastUtils.show(BlankActivity.this,errstr);
						finish();
						break;
					case ERROR://错误返回
						ToastUtils.show(BlankActivity.this,errstr,Toast.LENGTH_LONG);
						break;
					}
			}
		};
}
