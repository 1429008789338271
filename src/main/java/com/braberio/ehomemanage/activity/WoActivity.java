/*
 * Shows the signed-in account's name, account and phone on a profile screen, and sends taps on the
 * edit rows to the matching editor. Each onResume shows a loading dialog and starts a background
 * thread that posts a request carrying the stored username. The thread keeps the raw response and
 * error text in fields and signals mHandler. On the main thread, mHandler closes the dialog and
 * then either builds aBean and fills the text views, or shows the error text in a toast. aBean
 * stays null until a load succeeds, and the edit rows open an editor only once it is set, passing
 * a currentItem of 1, 2 or 3 to pick the field.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.AccountBean;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 ：我
 */
public class WoActivity extends BaseActivity {
	
	//通信发送的错误码
	private static final int ERROR = -1;
	//通信发送的成功码
	private static final int SUCCESS = 0;
	
	private ImageView wo_img_back;//返回
	private RelativeLayout wo_rl_name;//我全部信息-名称
	private RelativeLayout wo_rl_account;//账号
	private RelativeLayout wo_rl_pwd;//密码
	private RelativeLayout wo_rl_tel;//手机
	private TextView wo_tv_name;//显示名称
	private TextView wo_tv_account;//显示账号
	private TextView wo_tv_tel;//显示手机
	private TextView wo_tv_pwd;//显示密码
	/**
	 * Raw response body, written by getData on the worker thread; the flag that getData returns is
	 * true only when this is non-null.
	 */
	private String responseMsg = "";//接口返回的信息
	private String errcode = "";//错误码
	/**
	 * Text shown by the ERROR branch of mHandler: taken from the response, or a fixed retry
	 * message when the request itself failed.
	 */
	private String errstr = "";//错误信息
	private Dialog progressDialog;//提示框
	
	/**
	 * Null until mHandler parses a successful response. It is handed to the editor screens as a
	 * Serializable extra.
	 */
	AccountBean aBean;//我全部信息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_layout);
		initViews();//初始化控件
		initEvent();//初始化事件
	}
	
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the display each time the user returns
		// from an edit screen.
		initDatas();//初始化数据
		super.onResume();
	}
	
	
	/**
	 * @方法名 ：initViews
	 * @功能描述 ：初始化控件
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void initViews() {
		wo_img_back = (ImageView)findViewById(R.id.wo_img_back);
		wo_rl_name = (RelativeLayout)findViewById(R.id.wo_rl_name);
		wo_rl_account = (RelativeLayout)findViewById(R.id.wo_rl_account);
		wo_rl_pwd = (RelativeLayout)findViewById(R.id.wo_rl_pwd);
		wo_rl_tel = (RelativeLayout)findViewById(R.id.wo_rl_tel);
		wo_tv_name = (TextView)findViewById(R.id.wo_tv_name);
		wo_tv_account = (TextView)findViewById(R.id.wo_tv_account);
		wo_tv_tel = (TextView)findViewById(R.id.wo_tv_tel);
		wo_tv_pwd = (TextView)findViewById(R.id.wo_tv_pwd);
	}
	
	
	/**
	 * @方法名 ：initEvent
	 * @功能描述 ：初始化事件
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		wo_img_back.setOnClickListener(listener);
		wo_rl_name.setOnClickListener(listener);
		wo_rl_account.setOnClickListener(listener);
		wo_rl_pwd.setOnClickListener(listener);
		wo_rl_tel.setOnClickListener(listener);
	}
	
	
	//事件点击的监听类
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.wo_img_back:
					MyApplication.getInstance().finishActivity(WoActivity.this);
					break;
				case R.id.wo_rl_pwd:
					// Ignores the tap while the load is unfinished or has failed, so no null bean
					// is passed on.
					if (aBean == null) break;//账号信息尚未加载
					intent.setClass(WoActivity.this, WoModifyPwdActivity.class);
					// A currentItem of 2 marks the password field for the receiving screen.
					aBean.setCurrentItem(2);
					Bundle bundlePwd = new Bundle();
					bundlePwd.putSerializable("aBean", aBean);
					intent.putExtras(bundlePwd);
					startActivity(intent);
					break;
				case R.id.wo_rl_name:
				case R.id.wo_rl_tel:
					if (aBean == null) break;//账号信息尚未加载
					intent.setClass(WoActivity.this, WoModifyActivity.class);
					// One editor serves both fields: 1 selects the name and 3 the phone, and
					// WoModifyActivity uses this value to pick its title, starting text and
					// request key.
					aBean.setCurrentItem(v.getId() == R.id.wo_rl_name ? 1 : 3);
					Bundle bundle = new Bundle();
					bundle.putSerializable("aBean", aBean);
					intent.putExtras(bundle);
					startActivity(intent);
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
		getInfo();
	}
	
	
	/**
	 * @方法名 ：showProgressDialog
	 * @功能描述 ：显示提交提示框
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void showProgressDialog() {
		// Each call makes a new dialog and replaces the reference, so cancelProgressDialog
		// dismisses the one made last.
		progressDialog = new Dialog(WoActivity.this, R.style.progress_dialog);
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
		// Called only from mHandler, after getInfo has started a request and showProgressDialog
		// has set the field.
		progressDialog.dismiss();
	}
	

	/**
	 * @方法名 ：getInfo
	 * @功能描述 ：获取信息
	 * @参数 : 无
	 * @返回值 : 无
	 */
	private void getInfo() {
		// With no network, no thread starts and no dialog appears, so the screen keeps its
		// previous values.
		if(!YzwUtils.isOpenNetwork(this)){//网络未开启
			ToastUtils.show(WoActivity.this,"网络未开启！");
		}else {//网络开启，获取用户账号信息
			showProgressDialog();
			// The request runs off the main thread, and its result comes back through mHandler.
			new Thread(new AccountInfo()).start();
		}
	}

	
	/**
	 * @方法名 ：getData
	 * @功能描述 ：接口调用
	 * @返回值 : 是否成功标志
	 */
	public boolean getData() {
		boolean flag = false;
		JSONObject jb = new JSONObject();
		//username:用户账号 
		try {
		// The username saved in preferences selects the account to fetch; if adding it fails, the
		// error is only printed and the request still goes out.
		jb.put("username", PreferencesUtils.getString(WoActivity.this, "username"));//用户账号
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Wraps the method name and the JSON parameters into the form fields for the post.
		Map<String, String> map = FormatData.createAll(WoActivity.this,"getAccountInfo", jb);
		try {
			// Any exception, such as a network failure, leaves flag false.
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
	 * @功能描述 : 获取用户账号信息
	 */
	class AccountInfo implements Runnable{
		 public void run() { 
			 boolean flag = getData();
			 if(flag){
				// Index 1 of the response gives the result code and index 2 the message; only the
				// code "success" counts as success.
				errcode = FormatData.getErr(responseMsg,1);
				errstr = FormatData.getErr(responseMsg,2);
				if(errcode.equals("success")){
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					// The data array travels to the main thread inside the message rather than
					// through a field.
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(ERROR);	
				}
			 }else{
				 // A failed request takes the same ERROR path, with a fixed retry message.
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
				// Runs for both outcomes, so the loading dialog closes whatever the result.
				cancelProgressDialog();
				try {
					switch (msg.what) {
					case SUCCESS://成功返回
								JSONArray ja = (JSONArray) msg.obj;
								// Only the first element is read; an empty array leaves the views
								// and aBean unchanged.
								if(ja.length()>0){
									JSONObject jb = ja.getJSONObject(0);
									aBean = new AccountBean();
									// getString throws when a key is missing, and the catch below
									// only prints it, so aBean may be left partly filled with the
									// views not updated.
									aBean.setName(jb.getString("CName"));
									aBean.setUser(jb.getString("MMAccount"));
									aBean.setMobile(jb.getString("AccPhone"));
									// Grade and code are stored in the bean but not displayed
									// here.
									aBean.setComgrade(jb.getString("MMComGrade"));
									aBean.setComcode(jb.getString("MMComCode"));
									wo_tv_name.setText(aBean.getName());
									wo_tv_account.setText(aBean.getUser());
									wo_tv_tel.setText(aBean.getMobile());
								}
							break;
					case ERROR://错误返回
						ToastUtils.show(WoActivity.this,errstr,Toast.LENGTH_LONG);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	
}
