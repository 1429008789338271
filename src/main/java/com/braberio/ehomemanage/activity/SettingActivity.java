/*
 * Shows the account settings screen and its actions. It fills the name labels from preferences.
 * Each time the screen resumes, it posts an account-info request on a background executor and
 * shows the returned payout account on the main thread through mHandler. Sharing fetches share
 * content the same way, then opens a dialog whose choice builds a WeChat webpage message on a
 * separate thread. Worker runnables write the shared fields responseMsg, errcode and errstr and
 * pass results to mHandler as Messages tagged SUCCESS, GETDOWNLOADURLSUCCESS or ERROR. Logout and
 * exit first ask for confirmation, then broadcast a stop-service command and close activities.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.DownLoadBean;
import com.braberio.ehomemanage.bean.SZBean;
import com.braberio.ehomemanage.ui.AlertDialog;
import com.braberio.ehomemanage.ui.CustomDialog;
import com.braberio.ehomemanage.ui.ShareDialog;
import com.braberio.ehomemanage.update.UpdateManager;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.Notice;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity{
	private IWXAPI api;
	private RelativeLayout ly_setting_account,ly_about,ly_update,ly_unlogin,
	ly_closeandexit,ly_setting_payid,ly_setting_qcode,ly_setting_share;
	private ImageView setting_img_back;
	private UpdateManager mUpdateManager;
	private TextView setting_account,setting_name,setting_payid,setting_tv_about;
	private Dialog progressDialog;
	/**
	 * Raw response body, written by whichever runnable last ran; the runnable parses it right
	 * after its own request fills it.
	 */
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";
	/**
	 * SUCCESS and GETDOWNLOADURLSUCCESS tell mHandler which response layout msg.obj holds; ERROR
	 * carries a String message instead of a JSONArray.
	 */
	private static final int SUCCESS = 0;
	private static final int ERROR = -1;
	private static final int GETDOWNLOADURLSUCCESS = 1;
	/**
	 * Created empty in initViews and filled by the SUCCESS branch of mHandler, so opening the
	 * payout screen before the first fetch finishes passes an empty bean.
	 */
	SZBean szBean = null;
	private final Executor executor = CustomerHttpClient.newSerialExecutor();//本界面的请求逐个执行
	Notice notice;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		MyApplication.getInstance().addActivity(this);
		initViews();
		initEvent();
		initDatas();
		// Registration must happen before openShare calls api.sendReq.
		regToWx();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Re-fetches account info each time the screen becomes visible, including on return from
		// screens launched here, so the payout label is refreshed.
		getInfo();
	}
	
	private void regToWx(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}
	
	private void initViews(){
		ly_setting_account = (RelativeLayout)findViewById(R.id.ly_setting_account);
		ly_about = (RelativeLayout)findViewById(R.id.ly_about);
		ly_update = (RelativeLayout)findViewById(R.id.ly_update);
		ly_unlogin = (RelativeLayout)findViewById(R.id.ly_unlogin);
		ly_closeandexit = (RelativeLayout)findViewById(R.id.ly_closeandexit);
		setting_img_back = (ImageView)findViewById(R.id.setting_img_back);
		setting_account = (TextView)findViewById(R.id.setting_account);
		setting_name = (TextView)findViewById(R.id.setting_name);
		setting_payid = (TextView)findViewById(R.id.setting_payid);
		setting_tv_about = (TextView)findViewById(R.id.setting_tv_about);
		ly_setting_payid = (RelativeLayout)findViewById(R.id.ly_setting_payid);
		ly_setting_qcode = (RelativeLayout)findViewById(R.id.ly_setting_qcode);
		ly_setting_share = (RelativeLayout)findViewById(R.id.ly_setting_share);
		notice = new Notice(this);
		szBean = new SZBean();
	}
	
	private void initEvent(){
		MyClickListener listener = new MyClickListener();
		ly_setting_account.setOnClickListener(listener);
		ly_about.setOnClickListener(listener);
		ly_update.setOnClickListener(listener);
		ly_unlogin.setOnClickListener(listener);
		ly_closeandexit.setOnClickListener(listener);
		ly_setting_payid.setOnClickListener(listener);
		ly_setting_qcode.setOnClickListener(listener);
		ly_setting_share.setOnClickListener(listener);
		setting_img_back.setOnClickListener(listener);
	}
	
	/**
	 * Reads the same preference keys that unlogin later blanks; after a logout these labels would
	 * show empty strings.
	 */
	private void initDatas(){
		String user = PreferencesUtils.getString(this, "username");
		String cname = PreferencesUtils.getString(this, "cname");
		setting_account.setText(user);
		setting_name.setText(cname);
		setting_tv_about.setText("关于  v"+YzwUtils.getAppVersionName(this));
	}
	
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			switch (v.getId()){
				case R.id.setting_img_back:
					finish();
					break;
				case R.id.ly_setting_account:
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, WoActivity.class);
					startActivity(intent);
					break;
				case R.id.ly_setting_payid:
					Intent intent1 = new Intent();
					intent1.setClass(SettingActivity.this, BlankActivity.class);
					Bundle bundle = new Bundle();
					// Passes the bean holding the raw, unformatted bank code and type, not the
					// decorated text shown in setting_payid.
					bundle.putSerializable("szBean", szBean);
					intent1.putExtras(bundle);
					startActivity(intent1);
					break;
				case R.id.ly_setting_qcode:
					Intent intent2 = new Intent(SettingActivity.this,QCodeActivity.class);
					startActivity(intent2);
					break;
				case R.id.ly_setting_share:
					shareInfo();
					break;
				case R.id.ly_about:
					showAboutDialog();
					break;
				case R.id.ly_update:
					// Checks connectivity before building an UpdateManager; each click creates a
					// new one.
					if (!YzwUtils.isOpenNetwork(SettingActivity.this)){
						ToastUtils.show(SettingActivity.this, "网络未开启！");
						return;
					}
					mUpdateManager = new UpdateManager(SettingActivity.this);
					mUpdateManager.checkUpdateInfo(1);
					break;
				case R.id.ly_unlogin:
					showAlertDialog("温馨提示","确定要重新登录么？",0);
					break;
				case R.id.ly_closeandexit:
					showAlertDialog("温馨提示","确定要关闭程序么？",1);
					break;
				default:
					break;
			}
		}
	}
	
	
	private void shareInfo(){
		if (!YzwUtils.isOpenNetwork(this)){
			ToastUtils.show(SettingActivity.this, "网络未开启！");
			return;
		}
		// The dialog is shown before queuing work because every mHandler message dismisses it
		// first.
		showProgressDialog();
		executor.execute(new ShareInfo());
	}
	
	/**
	 * Returns true only when doPost returns a non-null body without throwing. A JSONException
	 * while building the body is only printed, and the request is still sent.
	 */
	public boolean getShareData(){
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try{
			jsonBody.put("username",PreferencesUtils.getString(this, "username"));
		}catch(JSONException e1){
			e1.printStackTrace();
		}
		Map<String,String> map = FormatData.createAll(this, "getDownLoadURL", jsonBody);
		try{
			responseMsg = CustomerHttpClient.doPost("https://service.example/cwx-bin/F8EHOMEMANAGE.pl", map);
			if (responseMsg != null){
				flag = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	class ShareInfo implements Runnable{
		@Override
		public void run(){
			// Runs on the executor thread, so the network call happens off the main thread; only
			// mHandler touches views.
			boolean flag = getShareData();
			if (flag){
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				// Only errcode "success" leads to parsing the data array; any other code forwards
				// the server's errstr as an ERROR toast.
				if (errcode.equals("success")){
					Message msg = mHandler.obtainMessage();
					msg.what = GETDOWNLOADURLSUCCESS;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				}else{
					mHandler.obtainMessage(ERROR, errstr).sendToTarget();
				}
			}else{
				// A null or failed response becomes a local error code and a fixed network-failure
				// message, so the user still sees a toast.
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Every message, success or error, closes the loading dialog opened by getInfo or
			// shareInfo.
			cancelProgressDialog();
			switch (msg.what){
				case SUCCESS:
					try{
						JSONArray jsonArray = (JSONArray)msg.obj;
						// An empty array means no payout account, so the label shows "未绑定".
						if (jsonArray.length() > 0){
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							int blanktype = jsonObject.getInt("BankType");
							String blankcode = jsonObject.getString("BankCode");
							String blankopen = jsonObject.getString("BankOpen");
							String blankaddr = jsonObject.getString("BankAddr");
							// The bean stores the raw values before blankcode is decorated for
							// display.
							szBean.setBlanktype(blanktype);
							szBean.setBlankcode(blankcode);
							szBean.setBlankopen(blankopen);
							szBean.setBlankaddr(blankaddr);
							// Type 1, 2 and 3 get bank, Alipay and WeChat prefixes; any other type
							// or an empty code shows "未绑定". For example, BankType 2 with BankCode
							// "abc" displays "支付宝号【abc】".
							if (blankcode != null && !blankcode.equals("")){
								switch (blanktype){
									case 1:
										blankcode = "银行卡号【"+blankcode+"】";
										break;
									case 2:
										blankcode = "支付宝号【"+blankcode+"】";
										break;
									case 3:
										blankcode = "微信号码【"+blankcode+"】";
										break;
									default:
										blankcode = "未绑定";
										break;
								}
							}else{
								blankcode = "未绑定";
							}
							setting_payid.setText(blankcode);
						}else{
							setting_payid.setText("未绑定");
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
					break;
				case GETDOWNLOADURLSUCCESS:
					try{
						JSONArray jsonArray = (JSONArray)msg.obj;
						// An empty array shows no dialog and no message.
						if (jsonArray.length() > 0){
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							DownLoadBean downLoadBean = new DownLoadBean();
							downLoadBean.setUrl(jsonObject.getString("url"));
							downLoadBean.setImgurl(jsonObject.getString("imgurl"));
							downLoadBean.setTitle(jsonObject.getString("title"));
							downLoadBean.setDesc(jsonObject.getString("desc"));
							showShareDialog(downLoadBean);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
					break;
				case ERROR:
					// msg.obj here is always the String passed by a runnable.
					ToastUtils.show(SettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG);
					break;
				default:
					break;
			}
		}
	};
	
	
	class SZInfo implements Runnable{
		@Override
		public void run(){
			// Same flow as ShareInfo but tags success with SUCCESS, so mHandler parses account
			// fields instead of share fields.
			boolean flag = getData();
			if (flag){
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				if (errcode.equals("success")){
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				}else{
					mHandler.obtainMessage(ERROR, errstr).sendToTarget();
				}
			}else{
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			}
		}
	}
	
	private void getInfo(){
		if (!YzwUtils.isOpenNetwork(this)){
			ToastUtils.show(SettingActivity.this, "网络未开启！");
			return;
		}
		showProgressDialog();
		executor.execute(new SZInfo());
	}

	public boolean getData(){
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try{
			jsonBody.put("username",PreferencesUtils.getString(this, "username"));
		}catch(JSONException e1){
			e1.printStackTrace();
		}
		// "getAccountInfo" is the action name; getShareData uses the same body with
		// "getDownLoadURL".
		Map<String,String> map = FormatData.createAll(this, "getAccountInfo", jsonBody);
		try{
			responseMsg = CustomerHttpClient.doPost("https://service.example/cwx-bin/F8EHOMEMANAGE.pl", map);
			if (responseMsg != null){
				flag = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	private void showProgressDialog(){
		// Dismisses any earlier dialog so two overlapping requests leave only one visible spinner.
		if (progressDialog != null){
			progressDialog.dismiss();
		}
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		// The user can cancel the spinner, but the queued request still runs and its message still
		// arrives.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}

	/**
	 * Relies on showProgressDialog having run first; both request paths call it before queuing
	 * work.
	 */
	private void cancelProgressDialog(){
		progressDialog.dismiss();
	}

	//分享微信
		private void showShareDialog(final DownLoadBean downLoadBean){
			final ShareDialog ad = new ShareDialog(this);
			ad.setTitle("分享");
			ad.setDialogCallback(new ShareDialog.Dialogcallback(){
				@Override
				public void dialogdo(View v){
					switch (v.getId()){
						case R.id.dialog_share_weixin:
							// 0 selects a direct chat share and 1 a timeline share; openShare maps
							// this to the scene.
							openShare(downLoadBean, 0);
							break;
						case R.id.dialog_share_quan:
							openShare(downLoadBean, 1);
							break;
						default:
							break;
					}
					// The dialog closes after any click, including one outside the two share
					// buttons.
					ad.dismiss();
				}
			});
		}
		
		private void openShare(final DownLoadBean downLoadBean,final int which){
			// Runs on its own thread because the thumbnail download is network I/O that cannot run
			// on the main thread.
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run(){
					try{
						String title,dec;
						// Chat shares keep title and description separate. Timeline shares join
						// them and use the result for both fields.
						if (which == 0){
							title = downLoadBean.getTitle();
							dec = downLoadBean.getDesc();
						}else{
							title = downLoadBean.getTitle()+downLoadBean.getDesc();
							dec = title;
						}
						
						WXWebpageObject webObj = new WXWebpageObject();
						webObj.webpageUrl = downLoadBean.getUrl();
						WXMediaMessage msg = new WXMediaMessage(webObj);
						msg.title = title;
						msg.description = dec;
						// A thumbnail is attempted only for image URLs longer than one character;
						// if the download fails, bitmap stays null and the message is sent without
						// thumbData.
						if (downLoadBean.getImgurl() != null && downLoadBean.getImgurl().length()>1){
							Bitmap bitmap = null;
							try{
								URL myFileURL = new URL(downLoadBean.getImgurl());
								HttpURLConnection conn = (HttpURLConnection)myFileURL.openConnection();
								conn.setConnectTimeout(10000);
								conn.setReadTimeout(20000);
								conn.setDoInput(true);
								conn.setUseCaches(false);
								InputStream is = conn.getInputStream();
								bitmap = BitmapFactory.decodeStream(is);
								is.close();
								conn.disconnect();
							}catch(Exception e){
								e.printStackTrace();
							}
							if (bitmap != null){
								// Scales to a fixed 120×150, then recycles the full-size bitmap;
								// bmpToByteArray also recycles the scaled copy once it is encoded.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
								bitmap.recycle();
								msg.thumbData = bmpToByteArray(thumbBmp, true);
							}
						}
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						// which 0 targets a chat session, any other value the timeline.
						req.scene = which == 0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
		
		/**
		 * Prefixes the current millisecond time with the type, e.g. "webpage" and 12345 give
		 * "webpage12345"; a null type gives just the digits.
		 */
		private String buildTransaction(final String type){
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
					+ String.valueOf(System.currentTimeMillis());
		}
		
		private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle){
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// JPEG at quality 100. The byte array is read after recycling, which is fine because
			// the compressed data already sits in the stream.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
			if (needRecycle){
				bmp.recycle();
			}
			
			byte[] result = output.toByteArray();
			try{
				output.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}
	
    public void showAlertDialog(String title, String msg, final int tag){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // tag 0 logs out and returns to login; any other tag stops everything and
                        // exits the app.
                        if (tag == 0){
                        	Intent i = new Intent();
                        	// Both branches broadcast the stop-service command and clear
                        	// notifications before closing screens.
                        	i.setAction("com.braberio.ehomeagent.receive.messagereceiver");
                        	i.putExtra("cmd", MainActivity.CMD_STOP_SERVICE);
                        	sendBroadcast(i);
                        	notice.clearNotification();
                        	// Credentials are cleared before LoginActivity starts, so the login
                        	// screen finds no saved user.
                        	unlogin();
                        	intent.setClass(SettingActivity.this, LoginActivity.class);
            				startActivity(intent);
            				// This screen and MainActivity are finished, so back from login does
            				// not return to the old session.
            				MyApplication.getInstance().finishActivity(SettingActivity.this);
            				MyApplication.getInstance().finishActivity(MainActivity.class);
                        }else{
                        	Intent i = new Intent();
                        	i.setAction("com.braberio.ehomeagent.receive.messagereceiver");
                        	i.putExtra("cmd", MainActivity.CMD_STOP_SERVICE);
                        	sendBroadcast(i);
                        	notice.clearNotification();
                        	MyApplication.getInstance().finishAllActivity();
                        	MyApplication.getInstance().AppExit();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

	/**
	 * Overwrites the four stored account keys with empty strings rather than removing them.
	 */
	protected void unlogin(){
		PreferencesUtils.putString(this, "username", "");
		PreferencesUtils.putString(this, "password", "");
		PreferencesUtils.putString(this, "cname", "");
		PreferencesUtils.putString(this, "acctype", "");
	}

	/**
	 * Builds the about text with the same version name that initDatas shows in setting_tv_about.
	 */
	private void showAboutDialog(){
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle("温馨提示");
		StringBuffer sb = new StringBuffer();
		sb.append("名称：");
		sb.append("e家管理Android版\n");
		sb.append("版本：");
		sb.append("v" + YzwUtils.getAppVersionName(this) + "\n");
		sb.append("版权：");
		sb.append("示例科技有限公司\n");
		sb.append("技术支持：");
		sb.append("support@example.com");
		ad.setMessage(sb.toString());
		ad.setPositiveButton("确定", new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ad.dismiss();
			}
		});
	}
}
