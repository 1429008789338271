/*
 * Shows a paged list of messages that can be pulled down to refresh and pulled up to load more.
 * Each load checks the network, shows a progress dialog and queues a GetMessageList task on a
 * serial executor. The task posts page and rows, advances page on success and hands the raw JSON
 * array to mHandler. On the main thread, mHandler closes the dialog, turns the array into
 * MessageBean objects and forwards them to handler. handler replaces the list on a refresh,
 * appends on a load and then refreshes the adapter.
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

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.MessageListViewAdapter;
import com.braberio.ehomemanage.bean.MessageBean;
import com.braberio.ehomemanage.ui.AutoListView;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.Notice;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	private static final int ERROR = -1;
	private static final int GETLISTSUCCESS = 0;
	private AutoListView lstv;
	private MessageListViewAdapter adapter;
	private List<MessageBean> list = new ArrayList<MessageBean>();
	private ImageView message_img_back;
	Notice notice;
	private Dialog progressDialog;
	private String responseMsg="";
	private String errcode = "";
	private String errstr="";
	/**
	 * page is the next page to request: it starts at 1, rises by one after each successful
	 * response and is reset to 1 before a refresh request. Example: the first load fetches page 1
	 * and page becomes 2; a load-more fetches page 2 and page becomes 3; a refresh fetches page 1
	 * again and page becomes 2.
	 */
	private int page=1;
	private int rows=10;
	private final Executor executor = CustomerHttpClient.newSerialExecutor();//本界面的请求逐个执行
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		initViews();
		initEvent();
		initData();
	}

	private void initViews() {
		notice=new Notice(MessageListActivity.this);
		notice.clearNotification(90003);
		message_img_back=(ImageView) findViewById(R.id.message_img_back);

		lstv = (AutoListView) findViewById(R.id.listview_message);
		// The adapter holds this same list instance, so the clear and addAll calls in handler
		// become visible once notifyDataSetChanged runs.
		adapter = new MessageListViewAdapter(MessageListActivity.this, list,new ListItemClick());
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		message_img_back.setOnClickListener(listener);
	}
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.message_img_back:
					finish();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * 显示小圆圈
	 */
	private void showProgressDialog() {
		// Dismissing any earlier dialog first stops a refresh and a load fired close together from
		// leaving a dialog on screen that nothing closes.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new Dialog(MessageListActivity.this,
				R.style.progress_dialog);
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
	 * 取消小圆圈
	 */
	private void cancelProgressDialog() {
		// Assumes showProgressDialog ran first; this is only reached from mHandler, which gets
		// messages only from tasks queued after the dialog was shown.
		progressDialog.dismiss();
	}
	/*
	 * 获取网络数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	@SuppressWarnings("unchecked")
	@Override
					public void handleMessage(Message msg) {
						// The dialog is closed for every message, success or error, before the
						// result is dispatched.
						cancelProgressDialog();
						switch (msg.what) {
						// what is -1 here, and obj carries the error text set by the task.
						case ERROR:// 获取错误
							lstv.onRefreshComplete();
							lstv.onLoadComplete();
							ToastUtils.show(MessageListActivity.this, (String) msg.obj);
							break;
						case GETLISTSUCCESS:// 成功
							List<MessageBean> mData = new ArrayList<MessageBean>();
							try {
								JSONArray json = (JSONArray) msg.obj;
								// A JSONException stops the loop at the failing item; beans parsed
								// before it are still forwarded.
								for (int i = 0; i < json.length(); i++) {
									JSONObject jsonObject = json.getJSONObject(i);
									MessageBean bean = new MessageBean();
									bean.setId(jsonObject.getInt("id"));
									bean.setTitle(jsonObject.getString("title"));
									bean.setContent(jsonObject.getString("content"));
									bean.setTime(jsonObject.getString("time"));
									bean.setType(jsonObject.getString("type"));
									mData.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// arg1 carries the load kind from loadData (0 refresh, 1 load more)
							// and becomes what for handler.
							Message m=handler.obtainMessage();
							m.what = msg.arg1;
							m.obj = mData;
							handler.sendMessage(m);
							break;
						
						default:
							break;
						}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<MessageBean> result = (List<MessageBean>) msg.obj;
			switch (msg.what) {
			// Refresh: the whole list is replaced by the page just received.
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			// Load more: the new page is appended after the existing items.
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			default:
				break;
			}
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	public void initData() {
		// The first load uses kind 1 (append). The list starts empty and page starts at 1, so this
		// fetches page 1.
		loadData(1);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		loadData(0);
	}
	//上拉加载更多
	@Override
	public void onLoad() {
		loadData(1);
	}
	public void loadData(int what){		
		// With no network, both list indicators are stopped at once so neither spinner keeps
		// running, and no request is queued.
		if(!YzwUtils.isOpenNetwork(MessageListActivity.this)){
			ToastUtils.show(MessageListActivity.this, "网络未开启！");
			lstv.onRefreshComplete();
			lstv.onLoadComplete();
		}else{
			showProgressDialog();
			executor.execute(new GetMessageList(what));
		}
	}
	/*
	 * 提交请求，获取网络数据
	 */
	public boolean getData() {
		// Returns true when doPost returned any non-null body, which is left in responseMsg for
		// run to parse. Exceptions are printed and yield false.
		boolean bo = false;
		JSONObject jsonBody=new JSONObject();
		try {
			jsonBody.put("page",page);
			jsonBody.put("rows",rows);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = FormatData.createAll(MessageListActivity.this,"getMessages",jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost("https://service.example/api/manage.pl", map);
			if (responseMsg != null) {
				bo = true;
			}
			L.i(responseMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bo;
	}
	/*
	 * 用线程提交请求
	 */
	class GetMessageList implements Runnable {
		/**
		 * 0 for a refresh, 1 for the first load or a load-more; it is passed on to mHandler as
		 * arg1.
		 */
		private int what;
		GetMessageList(int what) {
			this.what=what;
			
		}

		public void run() {
			// page、responseMsg、errcode只在本界面的请求线程上读写，errstr随消息交给mHandler
			if(what==0){
				// Resetting page before getData makes a refresh ask for page 1, and the increment
				// on success then makes the next load-more ask for page 2.
				page=1;
			}
			boolean bo = getData();
			if (bo) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);

				// Only the code "success" advances page. Any other code sends errstr to mHandler
				// as ERROR and leaves page unchanged, so the same page is requested again next
				// time.
				if (errcode.equals("success")) {
					page++;
					Message msg = mHandler.obtainMessage();
					msg.what = GETLISTSUCCESS;
					msg.arg1=what;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else {
					mHandler.obtainMessage(ERROR, errstr).sendToTarget();
				}
			} else {
				// A null body or an exception from doPost ends here with a fixed network message.
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			}

		}
	}
	//跳到PromotionFragment
		class ListItemClick implements MessageListViewAdapter.ListItemClickHelp {
			@Override
			public void onClick(View item, View widget, int position, int which) {
				// position indexes the same list the adapter displays; only items whose type
				// equals this label open the next screen, and taps on other items do nothing.
				MessageBean bean = list.get(position);
				if(bean.getType().equals("【新产品上线】")){
					Intent intent=new Intent(MessageListActivity.this,PromotionFragment.class);
					startActivity(intent);
				}
				
			}

		}
}
