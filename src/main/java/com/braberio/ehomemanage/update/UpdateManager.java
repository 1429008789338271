/*
 * Asks the server for the latest app version and, when it is newer, offers it, downloads the
 * package with a progress dialog and starts the system installer. CheckVersion and DownloadApk run
 * on background threads, store their results in fields and post message codes to mHandler.
 * mHandler runs on the thread that built the manager, which needs a Looper, and does all dialog
 * and toast work there. The flow is checkUpdateInfo, then HAS_NEW shows the notice, OK starts the
 * download, and DOWN_OVER installs. type decides whether "no update" and error results reach the
 * user.
 */
package com.braberio.ehomemanage.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;
import com.braberio.ehomemanage.widget.MyDialog;
import com.braberio.ehomemanage.widget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本，下载并安装
 */
public class UpdateManager {

	private Context mContext;
	private int type; // 0 启动时检查，1 设置中检查
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";

	private String version = ""; // 服务器上的版本号
	private String content = ""; // 更新说明
	private String apkUrl = ""; // 安装包地址

	private MyDialog noticeDialog;
	private MyProgressDialog downloadDialog;
	private File apkFile;
	private int progress;
	/**
	 * Set by the cancel button on the UI thread and polled by the download loop. When set, the
	 * loop stops reading and no finish or error message is posted.
	 */
	private boolean interceptFlag = false; // 取消下载

	private static final int HAS_NEW = 0;
	private static final int NO_NEW = 1;
	private static final int ERROR = -1;
	private static final int DOWN_UPDATE = 2;
	private static final int DOWN_OVER = 3;
	private static final int DOWN_ERROR = 4;

	/**
	 * Only the DOWN_* cases touch downloadDialog, which exists by then because showDownloadDialog
	 * creates it before starting the download thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAS_NEW:
				showNoticeDialog();
				break;
			case NO_NEW:
				if (type == 1) {
					ToastUtils.show(mContext, "已是最新版本");
				}
				break;
			case ERROR:
				if (type == 1) {
					ToastUtils.show(mContext, errstr);
				}
				break;
			case DOWN_UPDATE:
				downloadDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				ToastUtils.show(mContext, "下载失败，请稍后重试！");
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查新版本
	 * @param type 0 启动时检查（没有新版本时不提示），1 设置中检查
	 */
	public void checkUpdateInfo(int type) {
		this.type = type;
		new Thread(new CheckVersion()).start();
	}

	/**
	 * 请求服务器上的版本信息
	 */
	private boolean getVersionInfo() {
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		Map<String, String> map = FormatData.createAll(mContext,
				"getVersionInfo", jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost("https://service.example/cwx-bin/F8EHOMEMANAGE.pl", map);
			// A null reply, which doPost returns for any non-200 status, counts as failure just
			// like an exception; both lead to the network error text.
			flag = responseMsg != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	class CheckVersion implements Runnable {
		@Override
		public void run() {
			boolean flag = getVersionInfo();
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				// Any errcode other than success posts ERROR, and a check made from settings then
				// shows errstr from the reply head.
				if (errcode.equals("success")) {
					JSONArray jsonArray = FormatData.getDataArray(responseMsg);
					try {
						if (jsonArray.length() > 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							version = jsonObject.getString("version");
							content = jsonObject.getString("content");
							apkUrl = jsonObject.getString("url");
							String current = YzwUtils.getAppVersionName(mContext);
							L.i("version = " + version + ", current = " + current);
							// An update is offered only for a strictly greater server version. An
							// empty body, a missing field (caught below) or an equal version all
							// end in NO_NEW.
							if (compareVersion(version, current) > 0) {
								mHandler.sendEmptyMessage(HAS_NEW);
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(NO_NEW);
				} else {
					mHandler.sendEmptyMessage(ERROR);
				}
			} else {
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.sendEmptyMessage(ERROR);
			}
		}
	}

	/**
	 * 比较两个版本号（如1.0.1），v1大于v2时返回正数
	 */
	private int compareVersion(String v1, String v2) {
		// Parts missing from the shorter version count as 0, and parts that are not numbers parse
		// as 0. Comparing 1.2 with 1.10 compares 2 with 10 and returns -8, so 1.10 is newer; 1.0
		// against 1.0.0 returns 0.
		String[] a1 = v1.split("\\.");
		String[] a2 = v2.split("\\.");
		int n = Math.max(a1.length, a2.length);
		for (int i = 0; i < n; i++) {
			int i1 = i < a1.length ? toInt(a1[i]) : 0;
			int i2 = i < a2.length ? toInt(a2[i]) : 0;
			if (i1 != i2) {
				return i1 - i2;
			}
		}
		return 0;
	}

	private int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog() {
		noticeDialog = new MyDialog(mContext, R.style.progress_dialog);
		noticeDialog.setTitle("发现新版本");
		noticeDialog.setText(content);
		noticeDialog.setOnOkClickListener(new MyDialog.MyDialogBtnClickOk() {
			@Override
			public void OnClickOk() {
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});
		noticeDialog.setOnCancelClickListener(new MyDialog.MyDialogBtnClickCancel() {
			@Override
			public void OnClickCancel() {
				noticeDialog.dismiss();
			}
		});
		noticeDialog.show();
	}

	/**
	 * 显示下载进度并开始下载
	 */
	private void showDownloadDialog() {
		// Reset for each download so an earlier cancel or progress value does not carry over.
		interceptFlag = false;
		progress = 0;
		downloadDialog = new MyProgressDialog(mContext, R.style.progress_dialog);
		downloadDialog.setTitle("正在下载");
		downloadDialog.setText("正在下载新版本 v" + version + "，请稍候...");
		downloadDialog.setProgress(0);
		downloadDialog.setOnOkClickListener(new MyProgressDialog.MyProgressDialogBtnClickOk() {
			@Override
			public void OnClickOk() {
				// 取消下载
				interceptFlag = true;
				downloadDialog.dismiss();
			}
		});
		downloadDialog.show();
		new Thread(new DownloadApk()).start();
	}

	class DownloadApk implements Runnable {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// Falls back to the internal cache directory when external storage is unavailable.
				// The file name is fixed, so each download overwrites the last one.
				File dir = mContext.getExternalFilesDir(null);
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				apkFile = new File(dir, "EHomeManage.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// The long multiply keeps large sizes from overflowing int; 3,000,000 of
						// 6,000,000 bytes gives 50. With no content length (-1), no progress
						// messages are posted and the bar stays at 0.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// After a cancel nothing is posted, because the cancel button has already
				// dismissed the dialog; the partial file stays on disk.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}
	}

	/**
	 * 安装下载的apk
	 */
	private void installApk() {
		// The package-archive MIME type sends the file to the system installer, and NEW_TASK lets
		// the activity start from a context that is not an activity.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
