/*
 * Shows one month of commission orders in a paged AutoListView, together with a settlement
 * summary. The chosen month's date range, held in btime and etime, and the page counter feed
 * getData. getData runs on a serial executor, inside GetOrderList. mHandler runs on the main
 * thread: it parses the JSON reply, shows the month total, and passes the rows to handler, which
 * replaces or appends list items. The arrow buttons move the range by one month and reload from
 * page 1. A separate SettleCount request fills the two settlement lines once, at creation.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.CommissionListViewAdapter;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.ui.AutoListView;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.L;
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

/**
 * 提成明细
 */
public class CommissionListActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	private ImageView commission_img_back;
	private ImageView commission_sel_left;
	private ImageView commission_sel_right;
	private TextView  commission_current_time;
	private TextView commission_current_money;//当月累计
	private TextView commission_current_jiesuan1;//总收入、未结算
	private TextView commission_current_jiesuan2;//结算中、已结算
	private AutoListView lstv;
	/**
	 * The same list instance is given to the adapter, so handler mutates it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<OrderBean> list=new ArrayList<OrderBean>();
	private Dialog progressDialog;
	private CommissionListViewAdapter adapter;
	/**
	 * Written by getData on the worker thread and read right after by GetOrderList on that same
	 * thread.
	 */
	private String responseMsg = "";
	private String settleMsg = "";
	private String errcode = "";
	private String errstr = "";
	//列表开始时间和结束时间
	private String btime;
	/**
	 * Both bounds are sent in the request body; subtime and addtime derive the neighbouring month
	 * from btime, so btime must keep a day-1 date in "yyyy-MM-dd..." form.
	 */
	private String etime;
	
	/**
	 * One-based; reset to 1 on a refresh and incremented only after a successful reply, so the
	 * next onLoad asks for the following page.
	 */
	private int page=1;
	/**
	 * Used both as the request's page size and as the list view's page size.
	 */
	private int rows=15;
	/**
	 * Because the runnables write shared fields such as page, errcode and errstr, running them one
	 * at a time keeps those writes from interleaving.
	 */
	private final Executor executor = CustomerHttpClient.newSerialExecutor();//本界面的请求逐个执行
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission_layout);
		// initViews must run first, since initEvent and initTime use the views it finds.
		initViews();
		initEvent();
		initData();
		getSettleCount();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		commission_img_back = (ImageView) findViewById(R.id.commission_img_back);
		commission_sel_left = (ImageView) findViewById(R.id.commission_sel_left);
		commission_sel_right = (ImageView) findViewById(R.id.commission_sel_right);
		commission_current_time = (TextView) findViewById(R.id.commission_current_time);
		commission_current_money = (TextView) findViewById(R.id.commission_current_money);
		commission_current_jiesuan1=(TextView) findViewById(R.id.commission_current_jiesuan1);
		commission_current_jiesuan2=(TextView) findViewById(R.id.commission_current_jiesuan2);
		
		lstv = (AutoListView) findViewById(R.id.listview_commission);
		lstv.setPageSize(rows);
		adapter = new CommissionListViewAdapter(this,list,new ListItemClick());
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}
	/**
	 * 监听事件
	 */
	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		commission_img_back.setOnClickListener(listener);
		commission_sel_left.setOnClickListener(listener);
		commission_sel_right.setOnClickListener(listener);
	}
	
	/**
	 * 获取上个月信息
	 */
	private void subtime(){
		// Steps back one month from the current start; ld is that month's last day, spliced into
		// the patterns so the range ends on it, e.g. "30" gives an end of "...-30 23:59:59".
		String ctime = TimeUtil.subMonth(btime);
		L.i("ctime = "+ctime);
		String ld = TimeUtil.getMonthMaxDay(ctime);
		L.i("ld = "+ld);
		String bstr = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy年MM月01日");				
		String estr = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "MM月"+ld+"日");
		L.i("bstr = "+bstr);
		L.i("estr = "+estr);
		
		// The range covers the whole month, from 00:00:01 on day 1 to 23:59:59 on day ld.
		btime = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy-MM-01 00:00:01");
		etime = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy-MM-"+ld+" 23:59:59");
		L.i("btime = "+btime);
		L.i("etime = "+etime);
		
		commission_current_time.setText(bstr+" - "+estr);
		// Any earlier month has a later one, so moving back always re-enables the right arrow.
		commission_sel_right.setEnabled(true);
		commission_sel_right.setImageResource(R.drawable.arrow_right_red);
	}
	
	/**
	 * 获取下个月信息
	 */
	private void addtime(){
		String ctime = TimeUtil.addMonth(btime);
		L.i("ctime = "+ctime);
		String ld = TimeUtil.getMonthMaxDay(ctime);
		L.i("ld = "+ld);
		String t1 = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy年MM月");
		String t2 = TimeUtil.getCurrentTime("yyyy年MM月");
		// When the target month is the current month, the range ends today instead of on the last
		// day, and the right arrow is disabled so the user cannot go past the current month.
		if(t1.equals(t2)){
			ld = TimeUtil.getCurrentTime("dd");
			commission_sel_right.setEnabled(false);
			commission_sel_right.setImageResource(R.drawable.arrow_right_gray);
		}else{
			commission_sel_right.setImageResource(R.drawable.arrow_right_red);
		}
				
		String bstr = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy年MM月01日");				
		String estr = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "MM月"+ld+"日");
		L.i("bstr = "+bstr);
		L.i("estr = "+estr);
		
		btime = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy-MM-01 00:00:01");
		etime = TimeUtil.StrToStr(ctime, "yyyy-MM-dd", "yyyy-MM-"+ld+" 23:59:59");
		L.i("btime = "+btime);
		L.i("etime = "+etime);
		
		commission_current_time.setText(bstr+" - "+estr);
		
	}
	
	/**
	 * 打开对话框
	 */
	private void showProgressDialog() {
		// Dismisses any dialog still showing, so repeated loads do not stack dialogs.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
		android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	private void cancelProgressDialog() {
		// mHandler calls this for every message it handles, including settlement replies and
		// errors.
		progressDialog.dismiss();
	}
	
	private void initData(){
		initTime();
		// 	加载数据
		loadData(1);
	}
	
	private void initTime(){
		String ctime = TimeUtil.getCurrentTime();
		// The range runs from the first of the current month to today; the right arrow starts
		// disabled.
		String bstr = TimeUtil.StrToStr(ctime, null, "yyyy年MM月01日");				
		String estr = TimeUtil.StrToStr(ctime, null, "MM月dd日");
		
		btime = TimeUtil.StrToStr(ctime, null, "yyyy-MM-01 00:00:01");
		etime = TimeUtil.StrToStr(ctime, null, "yyyy-MM-dd 23:59:59");
		
		commission_current_time.setText(bstr+" - "+estr);
		commission_sel_right.setEnabled(false);
		commission_sel_right.setImageResource(R.drawable.arrow_right_gray);
	}
	
	/**
	 * what selects the mode. 0 resets page to 1 and replaces the list; 1 appends the next page.
	 */
	public void loadData(int what){
		getOrderInfo(what);
	}
	
	@Override
	public void onRefresh() {
		loadData(0);
		
	}
	@Override
	public void onLoad() {
		
		loadData(1);
		
	}
	
	/**
	 * 将json转换成OrderBean对象集合
	 * @param msg
	 * @return
	 */
	private List<OrderBean> json2OrderLists(Message msg){
		
		// This local list shadows the field; the caller forwards it to handler, which copies it
		// into the field.
		List<OrderBean> list=new ArrayList<OrderBean>();
		try {
			
			// msg.obj is the array produced by FormatData.getDataArray in GetOrderList.
			JSONArray jsonArray = (JSONArray) msg.obj;
			for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject =  jsonArray.getJSONObject(i);
					OrderBean orderBean=new OrderBean();
					orderBean.setOrderCode(jsonObject.get("OrderCode").toString());
					orderBean.setOnCode(jsonObject.get("OnCode").toString());
					orderBean.setProductName(jsonObject.get("ProductName").toString());
					orderBean.setCreateTime(jsonObject.get("CreateTime").toString());
					orderBean.setPrName(jsonObject.get("PrName").toString());
					orderBean.setOTel(jsonObject.get("OTel").toString());
					orderBean.setOAddr(jsonObject.get("OAddr").toString());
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
					orderBean.setPAmount(jsonObject.getString("PAmount"));
					orderBean.setPState(jsonObject.getString("PState"));
					// Only the first row's allmoney is read, and mHandler shows the month total
					// from element 0.
					if(i==0){
						orderBean.setAllmoney(jsonObject.getString("allmoney"));
					}
					list.add(orderBean);
				}
				
			
			return list;
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取订单列表
	 */
	private void getOrderInfo(int what){
		// Offline, no request is made, but both the refresh and load states are ended so the
		// list's indicators stop.
		if(!YzwUtils.isOpenNetwork(this)){
			ToastUtils.show(this, "网络未开启！");
			lstv.onRefreshComplete();
			lstv.onLoadComplete();
		}else{
			showProgressDialog();
			executor.execute(new GetOrderList(what));
		}
	}
	
	class GetOrderList implements Runnable{
		private int what;
		GetOrderList(int what){
			this.what=what;
		}
		
		@Override
		public void run() {
				//page、responseMsg、settleMsg、errcode只在本界面的请求线程上读写，errstr随消息交给mHandler
				if(what==0){
					// Must happen before getData reads page.
					page=1;
				}
				boolean flag = getData();
				if(flag){
					// The reply counts as successful only when its first error field equals
					// "success"; the second field becomes the toast text on failure.
					errcode = FormatData.getErr(responseMsg, 1);
					errstr = FormatData.getErr(responseMsg, 2);
					if(errcode.equals("success")){
						page++;
						Message msg = mHandler.obtainMessage();
						msg.what = GETORDERSUCCESS;
						// arg1 carries the mode through mHandler, which passes it on as the what
						// value for handler's replace or append choice.
						msg.arg1=what;
						msg.obj=FormatData.getDataArray(responseMsg);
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
	
	public boolean getData(){
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		
		try {
			jsonBody.put("page", page);
			jsonBody.put("rows", rows);
			jsonBody.put("btime", btime);
			jsonBody.put("etime", etime);
		} catch (JSONException el) {
			el.printStackTrace();
		}
		
		
		// The body and the "getOrderLists" method name are turned into the post parameters by
		// FormatData.createAll.
		Map<String,String> map = FormatData.createAll(this,"getOrderLists",jsonBody);
		try{
					 responseMsg = CustomerHttpClient.doPost("https://server.example/service.pl",map);
					 // flag becomes true only when doPost returns non-null without throwing; every
					 // failure is reported through the false return.
					 if(null!=responseMsg){
						 flag = true;
					 }					
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	
	 @SuppressLint("HandlerLeak")
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The what value here is the 0 or 1 mode from loadData, not mHandler's message
				// codes.
				List<OrderBean> result=(List<OrderBean>) msg.obj;
				switch (msg.what) {
				case 0:
					lstv.onRefreshComplete();
					// On refresh the old rows are dropped before the new page is added, e.g. after
					// a month change.
					list.clear();
					list.addAll(result);
					break;
				case 1:
					lstv.onLoadComplete();
					list.addAll(result);
					break;
				default:
					break;
				}
				// Tells the list view how many rows this page brought, alongside the page size set
				// in initViews.
				lstv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
			}
		};
		
	/**
	 * 处理String，更新ui界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			//数据发生错误
			case ERROR:
				// An error from either request ends both the refresh and load states.
				lstv.onRefreshComplete();
				lstv.onLoadComplete();
				ToastUtils.show(CommissionListActivity.this, (String) msg.obj);
				break;
			case GETORDERSUCCESS:
				List<OrderBean> olist=json2OrderLists(msg);
				//查询成功
				if(olist!=null&& olist.size()>0){
					commission_current_money.setText("当月累计:"+olist.get(0).getAllmoney()+"元");
				}else{
					commission_current_money.setText("当月累计:0.00元");
				}
				// The rows are passed to the second handler, which updates the adapter's list.
				Message message=handler.obtainMessage();
				message.what=msg.arg1;
				message.obj=olist;
				handler.sendMessage(message);
				break;
			//结算数量
			case GETSETTLESUCCESS:
				JSONArray jsonArray = (JSONArray) msg.obj;
				// Only the first element of the settlement array is shown.
				if(jsonArray.length()>0){
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						String allamount=jsonObject.getString("allamount");
						String amount=jsonObject.getString("amount");
						String amounted=jsonObject.getString("amounted");
						String amounting=jsonObject.getString("amounting");
						
						String sty1="总收入："+allamount+"元"+"    "+"未结算："+amount+"元";
						String sty2="结算中："+amounting+"元"+"    "+"已结算："+amounted+"元";
						
						commission_current_jiesuan1.setText(sty1);
						commission_current_jiesuan2.setText(sty2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		}

	};
	
	class ListItemClick implements CommissionListViewAdapter.ListItemClickHelp{
		
		@Override
		public void onClick(View item, View widget, int position, int which) {
			
		}
		
	}
	
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.commission_img_back:
				finish();
				break;
			// A month change reloads with mode 0, so page resets to 1 and the list is replaced.
			case R.id.commission_sel_left:
				subtime();
				loadData(0);
				break;
			case R.id.commission_sel_right:
				addtime();
				loadData(0);
				break;
			}
		}
	}
	
	
	/*********************获取结算数量列表开始***********************************/
	private static final int GETSETTLESUCCESS = 1;
	/**
	 * These codes are only for mHandler; handler separately uses 0 and 1 as refresh and append
	 * modes.
	 */
	private static final int GETORDERSUCCESS = 0;
	private static final int ERROR = -1;
	/**
	 * 获取结算数量
	 */
	private void getSettleCount(){
		// Unlike the order request, this one shows no progress dialog.
		if(!YzwUtils.isOpenNetwork(this)){
			ToastUtils.show(this, "网络未开启！");
		}else{
			executor.execute(new SettleCount());
		}
	}
	
	class SettleCount implements Runnable{

		@Override
		public void run() {
				boolean flag = getSettleData();
				if(flag){
					errcode = FormatData.getErr(settleMsg, 1);
					errstr = FormatData.getErr(settleMsg, 2);
					if(errcode.equals("success")){
						Message msg = mHandler.obtainMessage();
						msg.what = GETSETTLESUCCESS;
						msg.obj = FormatData.getDataArray(settleMsg);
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
	
	public boolean getSettleData(){
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		
		try {
			// This body carries no btime or etime, and the arrow buttons never call
			// getSettleCount, so the settlement lines do not follow the selected month.
			jsonBody.put("data", "data");
		} catch (JSONException el) {
			el.printStackTrace();
		}
		
		Map<String,String> map = FormatData.createAll(this,"getSettleCount",jsonBody);
		try{
					 // The settlement reply is kept in settleMsg, apart from responseMsg, so the
					 // two requests' replies never overwrite each other.
					 settleMsg = CustomerHttpClient.doPost("https://server.example/service.pl",map);
					 if(null!=settleMsg){
						 flag = true;
					 }					
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	/*********************获取结算数量列表结束***********************************/
}
