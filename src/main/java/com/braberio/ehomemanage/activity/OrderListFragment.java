/*
 * Shows a server-backed, paged list of orders with a collapsible advanced-search panel, and lets
 * the user open an order's details or call its phone number. A load starts in onCreateView, a
 * refresh or load-more event from the list, or the search button, and then goes through
 * getOrderInfo. getOrderInfo queues a GetOrderList task on a serial executor, and that task posts
 * the filter fields and the page counter as JSON through getData. A successful reply reaches
 * mHandler as a JSONArray, where json2OrderLists turns it into OrderBean objects and updates the
 * totals text. mHandler then forwards the beans to handler, which replaces the shared list on a
 * refresh (what 0) or appends to it on a load-more (what 1).
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.OrderListViewAdapter;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.ui.AutoListView;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.DateTimePickDialogUtil;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends Fragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	/**
	 * Message code sent to mHandler when the network check fails or the server does not answer
	 * "success"; msg.obj then carries the text to toast.
	 */
	private static final int ERROR = -1;
	/**
	 * Message code for a successful reply; arg1 carries the request mode (0 refresh, 1 load-more)
	 * and obj carries the raw JSONArray.
	 */
	private static final int GETORDERSUCCESS = 0;
	private View view;
	private Dialog progressDialog;
	private ImageView order_btn_leftmenu,order_btn_rightmenu,order_search_gjimg,order_search_items_et_ordercode_del,order_search_items_et_productname_del,order_search_items_et_createtime_del,order_search_items_et_szname_del,order_search_items_et_sztel_del,order_search_items_et_oname_del,order_search_items_et_otel_del,order_search_items_et_paystate_del;
	private Button order_selbtn,order_closegjsearch,order_cleargjsearch;
	private TextView order_allcount,order_search_gjtip;
	private LinearLayout order_search_items;
	private EditText order_search_items_et_ordercode,order_search_items_et_productname,order_search_items_et_szname,order_search_items_et_sztel,order_search_items_et_oname,order_search_items_et_otel;
	private Spinner order_search_items_sp_paystate;
	private EditText startDateTime,endDateTime;
	private AutoListView lstv;
	private OrderListViewAdapter adapter;
	/**
	 * The adapter is given this same instance, so the handlers change it in place and must never
	 * reassign it.
	 */
	private List<OrderBean> list=new ArrayList<OrderBean>();
	private String responseMsg = "";
	private String errcode="";
	private String errstr="";
	/**
	 * Next page to request; a refresh resets it to 1, and each successful reply increments it.
	 */
	private int page=1;
	/**
	 * Page size, sent to the server and also given to the list view.
	 */
	private int rows=30;
	/**
	 * Each task reads and writes page and responseMsg, so running tasks one at a time keeps one
	 * task's page++ ahead of the next task's read.
	 */
	private final Executor executor = CustomerHttpClient.newSerialExecutor();//本界面的请求逐个执行
	/**
	 * Payment-state filter, written by the spinner listener as soon as a choice is made and not
	 * only when search is pressed.
	 */
	private String state="";
	private String TypeCode="";
	/**
	 * These filter values stay null until the search button first copies the inputs into them, and
	 * getData sends whatever they hold at request time.
	 */
	private String OrderCode;
	private String ProductName;
	private String btime;
	private String etime;
	private String SZName;
	private String SZTel;
	private String OName;
	private String OTel;
	/**
	 * Must match the panel's visibility; openAndClose flips both together.
	 */
	private boolean isOpenSearch=false;
	private String initStartDateTime = TimeUtil.getCurrentTime( "yyyy年MM月dd日HH:mm" );//初始化开始时间 
	private String initEndDateTime = TimeUtil.getCurrentTime( "yyyy年MM月dd日 HH:mm" );//初始化结束时间 
	/**
	 * Views must be bound before listeners are attached, and the first load runs only after the
	 * adapter is in place.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_layout, null);
		initViews();
		initEvent();
		initData();
		return view;
	}
	private void initViews(){
		order_btn_leftmenu=(ImageView)view.findViewById(R.id.order_btn_leftmenu);
		order_btn_rightmenu=(ImageView)view.findViewById(R.id.order_btn_rightmenu);
		order_selbtn=(Button)view.findViewById(R.id.order_selbtn);
		order_closegjsearch=(Button)view.findViewById(R.id.order_closegjsearch);
		order_cleargjsearch=(Button)view.findViewById(R.id.order_cleargjsearch);
		order_allcount=(TextView)view.findViewById(R.id.order_allcount);

		order_search_gjtip=(TextView)view.findViewById(R.id.order_search_gjtip);
		order_search_gjimg=(ImageView)view.findViewById(R.id.order_search_gjimg);
		// The panel starts hidden to match isOpenSearch being false.
		order_search_items=(LinearLayout)view.findViewById(R.id.order_search_items);
		//关闭搜索
		order_search_items.setVisibility(View.GONE);
		order_search_items_et_ordercode=(EditText)view.findViewById(R.id.order_search_items_et_ordercode);
		order_search_items_et_productname=(EditText)view.findViewById(R.id.order_search_items_et_productname);
		order_search_items_et_ordercode_del=(ImageView)view.findViewById(R.id.order_search_items_et_ordercode_del);
		order_search_items_et_productname_del=(ImageView)view.findViewById(R.id.order_search_items_et_productname_del);
		order_search_items_et_szname=(EditText)view.findViewById(R.id.order_search_items_et_szname);
		order_search_items_et_sztel=(EditText)view.findViewById(R.id.order_search_items_et_sztel);
		order_search_items_et_oname=(EditText)view.findViewById(R.id.order_search_items_et_oname);
		order_search_items_et_otel=(EditText)view.findViewById(R.id.order_search_items_et_otel);
		order_search_items_et_szname_del=(ImageView)view.findViewById(R.id.order_search_items_et_szname_del);
		order_search_items_et_sztel_del=(ImageView)view.findViewById(R.id.order_search_items_et_sztel_del);
		order_search_items_et_oname_del=(ImageView)view.findViewById(R.id.order_search_items_et_oname_del);
		order_search_items_et_otel_del=(ImageView)view.findViewById(R.id.order_search_items_et_otel_del);
		order_search_items_sp_paystate=(Spinner)view.findViewById(R.id.order_search_items_sp_paystate);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> payAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.paystate_arry, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		payAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		order_search_items_sp_paystate.setAdapter(payAdapter);
		order_search_items_et_paystate_del=(ImageView)view.findViewById(R.id.order_search_items_et_paystate_del);
		startDateTime  = ( EditText ) view.findViewById(R.id.order_search_items_et_createtime1);
		endDateTime  = ( EditText ) view.findViewById(R.id.order_search_items_et_createtime2);
		order_search_items_et_createtime_del=(ImageView)view.findViewById(R.id.order_search_items_et_createtime_del);
		lstv = (AutoListView) view.findViewById(R.id.listview_order);
		// Page size given to the list view matches rows, the size asked from the server.
		lstv.setPageSize(rows);
		// The adapter gets the shared list plus a click helper, which receives item and
		// phone-button taps.
		adapter=new  OrderListViewAdapter(getActivity(),list,new ListItemClick());
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}
	/**
	 * All buttons and delete icons share one listener that dispatches on view id; the spinner has
	 * its own selection listener.
	 */
	private void initEvent(){
		MyClickListener listener=new MyClickListener();
		order_btn_leftmenu.setOnClickListener(listener);
		order_btn_rightmenu.setOnClickListener(listener);
		order_selbtn.setOnClickListener(listener);
		order_closegjsearch.setOnClickListener(listener);
		order_cleargjsearch.setOnClickListener(listener);
		order_search_gjtip.setOnClickListener(listener);
		order_search_gjimg.setOnClickListener(listener);
		order_search_items_et_ordercode_del.setOnClickListener(listener);
		order_search_items_et_productname_del.setOnClickListener(listener);
		startDateTime.setOnClickListener(listener);
		endDateTime.setOnClickListener(listener);
		order_search_items_et_createtime_del.setOnClickListener(listener);
		order_search_items_et_szname_del.setOnClickListener(listener);
		order_search_items_et_sztel_del.setOnClickListener(listener);
		order_search_items_et_oname_del.setOnClickListener(listener);
		order_search_items_et_otel_del.setOnClickListener(listener);
		order_search_items_sp_paystate.setOnItemSelectedListener(new MyOnItemSelectedListener());
		order_search_items_et_paystate_del.setOnClickListener(listener);
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.order_btn_leftmenu:
					getActivity().finish();
					break;
				// The host activity must be an OrderFragment, or this cast throws
				// ClassCastException.
				case R.id.order_btn_rightmenu:
					((OrderFragment) getActivity()).openRightLayout();
					break;
				case R.id.order_search_gjtip://关闭/开启搜索
					openAndClose();
					break;
				case R.id.order_search_gjimg://关闭/开启搜索
					openAndClose();
					break;
				case R.id.order_search_items_et_ordercode_del://清空订单号
					clearEt(order_search_items_et_ordercode);
					break;
				case R.id.order_search_items_et_productname_del://清空产品名称
					clearEt(order_search_items_et_productname);
					break;
				// Opens a picker seeded with the time captured when the fragment was created and
				// writes the chosen value into the start field.
				case R.id.order_search_items_et_createtime1:// 开始时间
					DateTimePickDialogUtil dateTimePicKDialog1= new DateTimePickDialogUtil(getActivity(), initStartDateTime);
					dateTimePicKDialog1.dateTimePicKDialog(startDateTime);
					break;
				case R.id.order_search_items_et_createtime2:// 结束时间
					DateTimePickDialogUtil dateTimePicKDialog2= new DateTimePickDialogUtil(getActivity(), initEndDateTime);
					dateTimePicKDialog2.dateTimePicKDialog(endDateTime);
					break;
				case R.id.order_search_items_et_createtime_del:// 清除时间
					clearEt(startDateTime);
					clearEt(endDateTime);
					break;
				case R.id.order_search_items_et_szname_del://清空SZName
					clearEt(order_search_items_et_szname);
					break;
				case R.id.order_search_items_et_sztel_del://清空SZTel
					clearEt(order_search_items_et_sztel);
					break;
				case R.id.order_search_items_et_oname_del://清空OName
					clearEt(order_search_items_et_oname);
					break;
				case R.id.order_search_items_et_otel_del://清空OTel
					clearEt(order_search_items_et_otel);
					break;
				case R.id.order_search_items_et_paystate_del://清除状态
					order_search_items_sp_paystate.setSelection(0);
					break;
				// Search clears any TypeCode set through setTypeCode, so a search never carries a
				// type filter.
				case R.id.order_selbtn:
					TypeCode="";
					// The trimmed inputs are copied into the fields only here, so later edits or
					// clears don't change the query until search is pressed again.
					OrderCode=order_search_items_et_ordercode.getText().toString().trim();
					ProductName=order_search_items_et_productname.getText().toString().trim();
					btime=startDateTime.getText().toString().trim();
					etime=endDateTime.getText().toString().trim();
					SZName=order_search_items_et_szname.getText().toString().trim();
					SZTel=order_search_items_et_sztel.getText().toString().trim();
					OName=order_search_items_et_oname.getText().toString().trim();
					OTel=order_search_items_et_otel.getText().toString().trim();
					if(isOpenSearch){
						openAndClose();
					}
					// Mode 0 resets page to 1 and replaces the list with the first page of
					// results.
					loadData(0);
					break;
				case R.id.order_cleargjsearch://清除搜索条件
					clearAllET();
					break;
				case R.id.order_closegjsearch://关闭搜索
					if(isOpenSearch){
						openAndClose();
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Toggles panel visibility and the arrow icon, then flips the flag so the next call does the
	 * reverse.
	 */
	private void openAndClose(){
		if (isOpenSearch) {
			order_search_items.setVisibility(View.GONE);
			order_search_gjimg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_under));
		} else {
			order_search_items.setVisibility(View.VISIBLE);
			order_search_gjimg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up));
		}
		isOpenSearch = !isOpenSearch;
	}
	/**
	 * Resets only the inputs, not the stored filter fields, and sets the spinner back to its first
	 * entry.
	 */
	private void clearAllET(){
		clearEt(order_search_items_et_ordercode);
		clearEt(order_search_items_et_productname);
		clearEt(startDateTime);
		clearEt(endDateTime);
		clearEt(order_search_items_et_szname);
		clearEt(order_search_items_et_sztel);
		clearEt(order_search_items_et_oname);
		clearEt(order_search_items_et_otel);
		order_search_items_sp_paystate.setSelection(0);
	}
	private void clearEt(EditText et){
		et.setText("");
	}
	/**
	 * The adapter reports which child view was tapped in which; position indexes into the shared
	 * list.
	 */
	class ListItemClick implements OrderListViewAdapter.ListItemClickHelp {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			// A phone tap with a blank number does nothing; otherwise ACTION_CALL places the call
			// directly, which on Android needs the CALL_PHONE permission.
			OrderBean orderBean = list.get(position);
			switch (which) {
				case R.id.view_order_item:
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putSerializable("orderBean",orderBean);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), OrderDetailActivity.class);
					startActivity(intent);
					break;
				case R.id.tel_order_item:
					String inputStr=orderBean.getOTel();
					if (inputStr.trim().length()>0) {
						Intent phoneIntent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
								+ inputStr));
						startActivity(phoneIntent);
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * The first load runs in load-more mode; page is still 1 and the list is empty, so appending
	 * gives the first page.
	 */
	private void initData(){
		loadData(1);
	}
	public void loadData(int what){
		getOrderInfo(what);
	}
	/**
	 * Runs on the main thread, gets the parsed beans from mHandler and applies them according to
	 * the mode in msg.what.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<OrderBean> result=(List<OrderBean>)msg.obj;
			switch (msg.what) {
				case 0:
					// 下拉刷新
					lstv.onRefreshComplete();
					// A refresh drops the old rows before adding the new first page.
					list.clear();
					list.addAll(result);
					break;
				case 1:
					// 加载更多
					lstv.onLoadComplete();
					list.addAll(result);
					break;
			}
			// The list view gets the number of rows in this reply, for example 30 for a full page
			// or 12 for a short one.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * First stop for every result; it always hides the progress dialog, then either reports an
	 * error or parses the reply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
				// The failing request could have been a refresh or a load-more, so both indicators
				// are ended.
				case ERROR:
					lstv.onRefreshComplete();
					lstv.onLoadComplete();
					ToastUtils.show(getActivity(), (String) msg.obj);
					break;
				case GETORDERSUCCESS:
					List<OrderBean> orderlists =json2OrderLists(msg);
					// Forwards the beans to handler, copying the request mode from arg1 into what
					// so handler can choose between replacing and appending.
					Message message= handler.obtainMessage();
					message.what=msg.arg1;
					message.obj=orderlists;
					handler.sendMessage(message);
					break;
				default:
					break;
			}
		}
	};
	// 显示进度条
	private void showProgressDialog() {
		// Dismisses any dialog still showing before replacing the reference, so loads that overlap
		// don't leave one stranded on screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		// The user can close the dialog with back while the request keeps running; mHandler
		// dismisses it again later.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}

	// 取消进度条
	private void cancelProgressDialog() {
		// getOrderInfo always shows the dialog before it queues a task, so the reference is set
		// when mHandler calls this.
		progressDialog.dismiss();
	}
	/**
	 * A pull-down refresh reloads from page 1 and replaces the list.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新
		loadData(0);
	}
	/**
	 * Loading more asks for the next page and appends it.
	 */
	@Override
	public void onLoad() {
		// 加载更多
		loadData(1);
	}
	/**
	 * With no network, no task is queued and no dialog is shown; both list indicators are ended
	 * because the caller could be either event.
	 */
	private void getOrderInfo(int what) {
		if (!YzwUtils.isOpenNetwork(getActivity())) {
			ToastUtils.show(getActivity(), "网络未开启！");
			lstv.onRefreshComplete();
			lstv.onLoadComplete();
		} else {
			showProgressDialog();
			executor.execute(new GetOrderList(what));
		}
	}

	/**
	 * Runs on the executor's thread and reports to mHandler through messages instead of touching
	 * views.
	 */
	class GetOrderList implements Runnable {
		private int what;
		GetOrderList(int what) {
			this.what=what;
		}
		@Override
		public void run() {
			// page、responseMsg、errcode只在本界面的请求线程上读写，errstr随消息交给mHandler
			if(what==0){
				page=1;
			}
			// getData stores the raw reply in responseMsg, and the error code and message are then
			// taken from it.
			boolean flag = getData();
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				// Only a success moves page forward; after a failure the next load asks for the
				// same page again, for example page 3 stays 3.
				if (errcode.equals("success")) {
					// 成功
					page++;
					Message msg = mHandler.obtainMessage();
					msg.what = GETORDERSUCCESS;
					// arg1 keeps the mode, so the parsed result goes back into the same
					// replace-or-append path.
					msg.arg1=what;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else {
					// 失败
					mHandler.obtainMessage(ERROR, errstr).sendToTarget();
				}
			} else {
				// A null reply or an exception in getData lands here with a fixed network-error
				// message.
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			}
		}
	}
	/**
	 * json订单数据转换
	 */
	private List<OrderBean> json2OrderLists(Message msg) {
		// Builds a fresh list for each reply; on a JSONException it keeps the rows parsed before
		// the bad one.
		List<OrderBean> list=new ArrayList<OrderBean>();
		try {
			JSONArray jsonArray = (JSONArray) msg.obj;
			// Only a refresh that returns no rows resets the totals to zero; an empty load-more
			// leaves the totals shown.
			if (msg.arg1 == 0 && jsonArray.length() == 0) {
				//重新查询没有订单，总数清零
				order_allcount.setText("总订单数：0，总产品数：0");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				OrderBean orderBean=new OrderBean();
				orderBean.setOrderCode(jsonObject.get("OrderCode").toString());
				orderBean.setOnCode(jsonObject.get("OnCode").toString());
				orderBean.setProductName(jsonObject.get("ProductName").toString());
				orderBean.setCreateTime(jsonObject.get("CreateTime").toString());
				orderBean.setPrName(jsonObject.get("PrName").toString());
				orderBean.setOTel(jsonObject.get("OTel").toString());
				orderBean.setOAddr(jsonObject.get("OAddr").toString());
				// State and PayState arrive as values that are turned into text and then parsed as
				// ints.
				orderBean.setState(Integer.parseInt(jsonObject.get("State").toString()));
				orderBean.setOMemo(jsonObject.get("OMemo").toString());
				orderBean.setAmount(jsonObject.get("Amount").toString());
				orderBean.setOrderTotal(jsonObject.get("OrderTotal").toString());
				orderBean.setSendTime(jsonObject.get("SendTime").toString());
				orderBean.setSendType(jsonObject.get("SendType").toString());
				orderBean.setDName(jsonObject.getString("DName"));
				orderBean.setYZName(jsonObject.getString("YZName"));
				orderBean.setCID(jsonObject.getString("CID"));
				orderBean.setSendYZTime(jsonObject.getString("SendYZTime"));
				orderBean.setReceiveYZTime(jsonObject.getString("ReceiveYZTime"));
				orderBean.setSendKHTime(jsonObject.getString("SendKHTime"));
				orderBean.setReciveKHTime(jsonObject.getString("ReciveKHTime"));
				orderBean.setCName(jsonObject.getString("CName"));
				orderBean.setPayState(Integer.parseInt(jsonObject.get("PayState").toString()));
				orderBean.setAllmoney(jsonObject.getString("allmoney"));
				orderBean.setAllordercount(jsonObject.getString("allordercount"));
				orderBean.setAllprocount(jsonObject.getString("allprocount"));
				// Every row carries the overall totals, so the first row is enough to update the
				// summary text.
				if(i==0){
					//第一行，显示总订单数
					order_allcount.setText("总订单数："+orderBean.getAllordercount()+"，总产品数："+orderBean.getAllprocount());
				}
				list.add(orderBean);
			}
		} catch (JSONException e) {
			// The exception is only printed, and the method goes on to return what was parsed.
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns true only when doPost returned a non-null reply without throwing; the reply is left
	 * in responseMsg for the caller.
	 */
	public boolean getData() {
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try {
			// page and rows pick the slice; for example page 2 with rows 30 asks for rows 31 to
			// 60.
			jsonBody.put("page", page);
			jsonBody.put("rows", rows);
			jsonBody.put("state", state);
			jsonBody.put("TypeCode", TypeCode);
			// On Android, JSONObject.put with a null value removes the key, so filters never set
			// by a search are left out of the body.
			jsonBody.put("OrderCode", OrderCode);
			jsonBody.put("ProductName", ProductName);
			jsonBody.put("btime", btime);
			jsonBody.put("etime", etime);
			jsonBody.put("SZName", SZName);
			jsonBody.put("SZTel", SZTel);
			jsonBody.put("OName", OName);
			jsonBody.put("OTel", OTel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The method name and JSON body are turned into post parameters for the request.
		Map<String, String> map = FormatData.createAll(getActivity(),
				"getOrderLists", jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost(
					"https://orders.example/cgi-bin/manage.pl", map);
			if (responseMsg != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * 下拉选择付款状态
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Maps the shown label to the server's payment-state code: all states gives "", unpaid
		 * "0", paid "1", refunding "2", refunded "3".
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
			String payStateStr = parent.getItemAtPosition(pos).toString();
			if (payStateStr.equals("所有状态")) {
				state = "";
			} else if (payStateStr.equals("未付款")) {
				state = "0";
			} else if (payStateStr.equals("已付款")) {
				state = "1";
			} else if (payStateStr.equals("退款中")) {
				state = "2";
			} else if (payStateStr.equals("已退款")) {
				state = "3";
			}else{
				// Any other label also means no payment-state filter.
				state = "";
			}
		}

		/**
		 * State is left as it was when nothing is selected.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	/**
	 * The value is used by the next request, but pressing search sets it back to "".
	 */
	public void setTypeCode(String TypeCode){
		this.TypeCode=TypeCode;
	}

}
