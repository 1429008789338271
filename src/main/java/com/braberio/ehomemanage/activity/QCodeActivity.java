/*
 * Asks the server for a download address for the logged-in user and shows it as a QR code.
 * onCreate binds the views and calls getInfo, which shows a progress dialog and starts
 * DownLoadURLInfo on a new thread. That thread fills responseMsg, errcode and errstr and posts
 * either the parsed data array or ERROR to mHandler. On the main thread mHandler closes the dialog
 * and, on success, encodes the first entry's "url" into a bitmap for qcode_img.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 ：显示本应用下载地址的二维码
 */
public class QCodeActivity extends BaseActivity {

	//通信发送的错误码
	private static final int ERROR = -1;
	//通信发送的成功码
	private static final int SUCCESS = 0;
	//二维码边长（像素）
	private static final int QRSIZE = 400;

	private ImageView qcode_img_back;//返回
	private ImageView qcode_img;//二维码
	private Dialog progressDialog;//提示框

	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qcode_layout);
		qcode_img_back = (ImageView)findViewById(R.id.qcode_img_back);
		qcode_img = (ImageView)findViewById(R.id.qcode_img);
		qcode_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getInfo();
	}

	private void showProgressDialog() {
		progressDialog = new Dialog(QCodeActivity.this, R.style.progress_dialog);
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
	 * @功能描述 ：获取下载地址
	 */
	private void getInfo() {
		// With no network the image stays empty and no dialog is shown.
		if(!YzwUtils.isOpenNetwork(this)){//网络未开启
			ToastUtils.show(QCodeActivity.this,"网络未开启！");
		}else {
			showProgressDialog();
			new Thread(new DownLoadURLInfo()).start();
		}
	}

	/**
	 * @功能描述 ：接口调用
	 * @返回值 : 是否成功标志
	 */
	public boolean getData() {
		// Returns true only when doPost returns a non-null response without throwing; only the
		// user name is sent.
		boolean flag = false;
		JSONObject jb = new JSONObject();
		try {
			jb.put("username", PreferencesUtils.getString(QCodeActivity.this, "username"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Map<String, String> map = FormatData.createAll(QCodeActivity.this,"getDownLoadURL", jb);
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

	class DownLoadURLInfo implements Runnable{
		public void run() {
			 boolean flag = getData();
			 if(flag){
				errcode = FormatData.getErr(responseMsg,1);
				errstr = FormatData.getErr(responseMsg,2);
				if(errcode.equals("success")){
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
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
	 * @功能描述 ：把地址生成二维码图片
	 */
	private Bitmap createQRCode(String url) throws WriterException {
		// The writer is asked for a QRSIZE by QRSIZE matrix and scales the code and its quiet zone
		// to that size, so the loops below read exactly that range.
		BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QRSIZE, QRSIZE);
		int[] pixels = new int[QRSIZE * QRSIZE];
		for (int y = 0; y < QRSIZE; y++) {
			for (int x = 0; x < QRSIZE; x++) {
				// The layout is row-major, as Bitmap.createBitmap expects: module (x=3, y=2) lands
				// at 2 * 400 + 3 = 803. Set modules become opaque black and all others opaque
				// white.
				pixels[y * QRSIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		// ARGB_8888 keeps the full alpha byte, so both colours stay fully opaque.
		return Bitmap.createBitmap(pixels, QRSIZE, QRSIZE, Bitmap.Config.ARGB_8888);
	}

	/**
	 * @功能描述 : 页面刷新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
				cancelProgressDialog();
				switch (msg.what) {
				case SUCCESS://成功返回
					try {
						JSONArray ja = (JSONArray) msg.obj;
						// An empty array leaves the image blank. A null array, a missing "url" key
						// or an encoding failure is caught and printed, which also leaves it
						// blank.
						if (ja.length() > 0) {
							qcode_img.setImageBitmap(createQRCode(ja.getJSONObject(0).getString("url")));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ERROR://错误返回
					// Errors use a long toast, including the network message set in
					// DownLoadURLInfo.
					ToastUtils.show(QCodeActivity.this,errstr,Toast.LENGTH_LONG);
					break;
				}
			}
		};
}
