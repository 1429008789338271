/*
 * Edits one account field, the name or the phone, chosen by the currentItem of the AccountBean
 * received as the "aBean" intent extra. onCreate reads the bean before initDatas, which sets the
 * title and starting text and moves the cursor to the end. On submit, the text is trimmed and, if
 * the network is on, a loading dialog shows while UpdateSZInfo runs on a background thread. That
 * thread posts the value under "Name" or "Tel" and signals mHandler. mHandler closes the dialog,
 * then either shows the server message and closes the screen on success, or shows the error and
 * stays open.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @功能描述 ：设置 --- 姓名， 电话
 */
public class WoModifyActivity extends BaseActivity {
	
	//通信发送的错误码
	private static final int ERROR = -1;
	//通信发送的成功码
	private static final int SUCCESS = 0;
	
	private TextView wo_modify_title;//大标题
	private TextView wo_modify_text;//大标题下面的内容
	private ImageView wo_modify_img_back;//返回
	private ImageView wo_modify_iv_del;//清除输入框内容
	private Button wo_modify_submit;//修改提交按钮
	private Dialog progressDialog;//提示框
	
	/**
	 * Supplied by the caller; its currentItem (1 name, 2 password, 3 phone) drives both the
	 * display and the request key.
	 */
	AccountBean aBean = null;
	
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_modify_layout);
		// Must be read before initDatas, which takes currentItem from it.
		aBean = (AccountBean) getIntent().getSerializableExtra("aBean");
		initViews();//初始化控件
		initEvent();//初始化事件
		initDatas();//初始化数据
	}
	
	
	/**
	 * @方法名 ：initViews
	 * @功能描述 ：初始化控件
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void initViews() {
		wo_modify_img_back = (ImageView)findViewById(R.id.wo_modify_img_back);
		wo_modify_title = (TextView)findViewById(R.id.wo_modify_title);
		wo_modify_text = (TextView)findViewById(R.id.wo_modify_text);
		wo_modify_iv_del = (ImageView)findViewById(R.id.wo_modify_iv_del);
		wo_modify_submit = (Button)findViewById(R.id.wo_modify_submit);
	}
	
	
	/**
	 * @方法名 ：initEvent
	 * @功能描述 ：初始化事件
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		wo_modify_img_back.setOnClickListener(listener);
		wo_modify_iv_del.setOnClickListener(listener);
		wo_modify_submit.setOnClickListener(listener);
	}
	
	
	//事件点击的监听类
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wo_modify_img_back:
					MyApplication.getInstance().finishActivity(WoModifyActivity.this);
					break;
				case R.id.wo_modify_iv_del:
					// Clears only the field; nothing is sent until submit.
					wo_modify_text.setText("");
					break;
				case R.id.wo_modify_submit:
					// Trimmed so surrounding spaces are not sent; an empty result is still
					// submitted.
					String str = wo_modify_text.getText().toString().trim();
					updateSZ(str);
					break;
				}
	        }
		}
	
	
	
	/**
	 * @方法名 ：initDatas
	 * @功能描述 ：初始化数据
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void initDatas() {
		switch (aBean.getCurrentItem()) {
		case 1://姓名
			wo_modify_title.setText("姓名");
			wo_modify_text.setText(aBean.getName());
			break;
		case 2://密码	
			wo_modify_title.setText("密码");
			// For the password item the field starts empty instead of showing a stored value.
			wo_modify_text.setText(""); 
			break;
		case 3://电话
			wo_modify_title.setText("电话");
			wo_modify_text.setText(aBean.getMobile());
			break;
		}
		
		//光标移到内容末尾
		CharSequence text = wo_modify_text.getText();
		// Only spannable text can hold a cursor position, so for other text this step is skipped;
		// for a text of length 11 the cursor goes to position 11, after the last character.
		if (text instanceof Spannable) {
		Spannable spanText = (Spannable) text;
		Selection.setSelection(spanText, text.length());
	    }
	}
	
	
	/**
	 * @方法名 ：showProgressDialog
	 * @功能描述 ：显示提交提示框
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void showProgressDialog() {
		progressDialog = new Dialog(WoModifyActivity.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}
	
	
	/**
	 * @方法名 ：cancelProgressDialog
	 * @功能描述 ：关闭提示框
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void cancelProgressDialog() {
		progressDialog.dismiss();
	}
	

	/**
	 * @方法名 ：updateSZ
	 * @功能描述 ：修改用户账号的用户名和联系电话
	 * @参数 : str 修改后的内容
	 * @返回值 : 无
	 */
	private void updateSZ(String str) {
		if(!YzwUtils.isOpenNetwork(this)){//网络未开启
			ToastUtils.show(WoModifyActivity.this,"网络未开启！");
		}else {//网络开启，修改用户账号的用户名和联系电话
			showProgressDialog();
			new Thread(new UpdateSZInfo(str)).start();
		}
	}

	
	/**
	 * @方法名 ：setData
	 * @功能描述 ：接口调用
	 * @参数 : str 修改后的内容
	 * @返回值 : 是否成功标志
	 */
	public boolean setData(String str) {
		boolean flag = false;
		JSONObject jb = new JSONObject();
		//Name:用户名  Tel:联系电话
		try {
			// The same input goes under "Name" for item 1 or "Tel" for item 3; for any other item
			// the object stays empty and the request still goes out.
			switch (aBean.getCurrentItem()) {
			case 1://姓名
				jb.put("Name", str);
				break;
			case 3://电话
				jb.put("Tel",str);
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Same endpoint as the load in WoActivity, but with the method name upAccountInfo.
		Map<String, String> map = FormatData.createAll(WoModifyActivity.this,"upAccountInfo", jb);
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
	
	
	/**
	 * Carries the submitted text into the worker thread, because run executes after updateSZ has
	 * returned.
	 */
	class UpdateSZInfo implements Runnable{
		private String str;
		public UpdateSZInfo(String str) {
			this.str = str;
		}
		public void run() { 
			 boolean flag = setData(str);
			 if(flag){
				// The message at index 2 is kept even on success, because the SUCCESS branch shows
				// it as the confirmation toast.
				errcode = FormatData.getErr(responseMsg,1);
				errstr = FormatData.getErr(responseMsg,2);
				if(errcode.equals("success")){
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					// The data array is attached, but the SUCCESS branch does not read it.
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(ERROR);	
				}
			 }else{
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
				cancelProgressDialog();
					switch (msg.what) {
					case SUCCESS://修改成功返回
								// Shows the server's message and then closes the screen;
								// WoActivity reloads in its onResume and displays the new value.
								ToastUtils.show(WoModifyActivity.this,errstr);
								MyApplication.getInstance().finishActivity(WoModifyActivity.this);
							break;
					case ERROR://错误返回
						// On error the screen stays open with the typed text, so the user can
						// submit again.
						ToastUtils.show(WoModifyActivity.this,errstr,Toast.LENGTH_LONG);
						break;
					}
			}
		};
}
