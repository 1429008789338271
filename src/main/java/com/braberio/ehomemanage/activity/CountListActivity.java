/*
 * Shows a paged list, fetched from the server, of entries with account, name, mobile and count
 * fields, with pull-to-refresh and load-more on an AutoListView. Each load runs a ChildSZInfo task
 * on a serial executor, which posts username, page and rows and sends the raw JSON array to
 * mHandler. mHandler turns it into SZBean objects and forwards them to handler, which replaces or
 * extends the shared list and refreshes the adapter. The mode (0 refresh, 1 append) travels with
 * each message, and page advances only after a successful reply.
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
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.CustomerListViewAdapter;
import com.braberio.ehomemanage.bean.SZBean;
import com.braberio.ehomemanage.ui.AutoListView;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountListActivity  extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private ImageView customer_img_back, customer_img_add;
	private AutoListView lstv;
	
	private CustomerListViewAdapter adapter;
	/**
	 * Message codes for mHandler: SUCCESS carries the parsed JSON array, ERROR carries the text to
	 * toast.
	 */
	private static final int SUCCESS = 0;
	private static final int ERROR = -1;
	private Dialog progressDialog;
	private String responseMsg = "", errcode = "", errstr = "";
	
	private List<SZBean> list = new ArrayList<SZBean>();
	/**
	 * page is the next page to request and rows the page size; after a refresh page 1 is fetched
	 * and page becomes 2, so the next load-more asks for page 2.
	 */
	private int page = 1, rows = 20;
	// Runs this screen's requests one at a time, in the order they were asked for.
	private final Executor executor = CustomerHttpClient.newSerialExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_layout);
		initViews();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		// Reloads from page 1 on every resume, so the list is current again after returning from
		// SZRegActivity.
		loadData(0);
		super.onResume();
	}
	
	private void initViews() {
		customer_img_back = (ImageView) findViewById(R.id.customer_img_back);
		customer_img_add = (ImageView) findViewById(R.id.customer_img_add);
		
		// The add button is shown only when the stored acctype is exactly "1".
		if(PreferencesUtils.getString(CountListActivity.this, "acctype").equals("1"))
			customer_img_add.setVisibility(View.VISIBLE);
		else
			customer_img_add.setVisibility(View.GONE);
		lstv = (AutoListView) findViewById(R.id.listview_customer);
		lstv.setPageSize(rows);
		// The adapter holds this same list object, so updates must change list in place rather
		// than assign a new one.
		adapter = new CustomerListViewAdapter(CountListActivity.this, list, new ListItemClick());
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}
	
	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		customer_img_back.setOnClickListener(listener);
		customer_img_add.setOnClickListener(listener);
	}
	
	private void showProgressDialog() {
		// Dismisses a dialog left from an earlier request before building a new one, so repeated
		// loads don't stack dialogs.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = new Dialog(CountListActivity.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}
	
	private void cancelProgressDialog() {
		// Only mHandler calls this, and it gets messages only from tasks started after getInfo
		// showed a dialog, so progressDialog is set by then.
		progressDialog.dismiss();
	}
	
	class ChildSZInfo implements Runnable {
		private int what;
		
		ChildSZInfo(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// page, responseMsg and errcode are used only on the screen's one request thread, and
			// errstr goes to mHandler with the message. A refresh restarts at page 1.
			if (what == 0)
				page = 1;
			boolean flag = getData();
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				// Only the "success" code counts; any other code is toasted with the server's text
				// and page is left unchanged, so the same page is asked for again.
				if (errcode.equals("success")) {
					page++;
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					msg.arg1 = what;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else 
					mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			} else {
				// A null reply or an exception inside getData ends here with a fixed network
				// message.
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			}
		}
		
	}
	
	/**
	 * Posts the request for the current page and stores the reply in responseMsg; returns true
	 * only when doPost returned a non-null body without throwing.
	 */
	public boolean getData() {
		boolean flag = false;

		JSONObject jsonBody = new JSONObject();
		// A JSONException here is only printed, so the request still goes out with whatever keys
		// were put.
		try {
			jsonBody.put("username", PreferencesUtils.getString(CountListActivity.this, "username"));
			jsonBody.put("page", page);
			jsonBody.put("rows", rows);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = FormatData.createAll(CountListActivity.this, "getChildSZInfo", jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost(
					"https://server.example/cgi-bin/manage.pl", map);
			if (responseMsg != null)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			case SUCCESS:
				List<SZBean> l = new ArrayList<SZBean>();
				// A failure (null or wrong-typed array, missing key) is caught after the items
				// already parsed; if the third item lacks "count", l keeps the first two and is
				// still forwarded.
				try {
					JSONArray jsonArray = (JSONArray) msg.obj;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						SZBean szBean = new SZBean();
						szBean.setUser(jsonObject.getString("account"));
						szBean.setName(jsonObject.getString("name"));
						szBean.setMobile(jsonObject.getString("mobile"));
						szBean.setCount(jsonObject.getInt("count"));
						l.add(szBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Hands the beans on as a second message whose what is the original mode taken
				// from arg1.
				Message message = handler.obtainMessage();
				message.what = msg.arg1;
				message.obj = l;
				handler.sendMessage(message);
				break;
			case ERROR:
				// An error message doesn't record which gesture started the request, so both
				// indicators are closed.
				lstv.onRefreshComplete();
				lstv.onLoadComplete();
				ToastUtils.show(CountListActivity.this, (String) msg.obj, Toast.LENGTH_LONG);
				break;
			}
		}
	};
		
	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	private void initData() {
		loadData(1);
	}
	
	public void loadData(int what) {
		getInfo(what);
	}
	
	// what: 0 reloads from the first page, 1 appends the next page
	private void getInfo(int what) {
		// With no network no task runs, so the pull indicators are closed here instead of in a
		// handler.
		if (!YzwUtils.isOpenNetwork(CountListActivity.this)) {
			ToastUtils.show(CountListActivity.this, "网络未开启！");
			lstv.onRefreshComplete();
			lstv.onLoadComplete();
		} else {
			showProgressDialog();
			executor.execute(new ChildSZInfo(what));
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<SZBean> result = (List<SZBean>) msg.obj;
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				// clear plus addAll keeps the adapter's list object while replacing its contents.
				list.clear();
				list.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			// Reports how many rows this page produced, which is 0 when parsing failed on the
			// first item.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};
	
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_img_back:
				finish();
				break;
			case R.id.customer_img_add:
				Intent intent = new Intent(CountListActivity.this, SZRegActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	class ListItemClick implements CustomerListViewAdapter.ListItemClickHelp {

		@Override
		public void onClick(View item, View widget, int position, int which) {
		}
	}
}
