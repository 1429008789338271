/*
 * Shows a paged, searchable and sortable list of products from a remote service, split into
 * on-sale and off-sale tabs. Each user action (a tab, the search button, a sort header,
 * pull-to-refresh or load-more) updates the filter fields and calls loadData, which queues a
 * GetGoodsList task on a serial executor. That task posts the filters and page number through
 * getData and sends the returned JSON array to mHandler on the main thread. mHandler closes the
 * progress dialog, builds ProductBean objects and forwards them to handler, which either replaces
 * or extends the adapter's list.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.GoodsListViewAdapter;
import com.braberio.ehomemanage.bean.ProductBean;
import com.braberio.ehomemanage.ui.AutoListView;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品管理界面
 */
public class GoodsListActivity extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener{
	private ImageView goods_btn_leftmenu; //返回按钮
	private Button goods_selbtn; //查询按钮
	private EditText goods_seltext; //查询内容输入
	private TextView goods_tab_saleing; //在售
	private TextView goods_tab_downing; //停售
	private TextView goods_tab_title1; //排序标题1
	private TextView goods_tab_title2; //排序标题2 销量
	private TextView goods_tab_title3; //排序标题3
	private ImageView goods_tab_img1; //标题1箭头
	private ImageView goods_tab_img2; //标题2箭头
	private ImageView goods_tab_img3; //标题3箭头
	private AutoListView lstv; //listview
	/**
	 * Backs the adapter created in initViews; handler only clears it and adds to it in place, then
	 * notifies that adapter, so the field is never reassigned.
	 */
	private List<ProductBean> list = new ArrayList<ProductBean>();
	private GoodsListViewAdapter adapter;
	private Dialog progressDialog;
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";
	private static final int SUCCESS = 0;  //获取数据成功
	private static final int ERROR = -1;   //获取数据失败
	/**
	 * Reset to 1 by a refresh and incremented after each accepted response, so after the first
	 * page loads it is 2 and the next load-more asks for page 2.
	 */
	private int page = 1;  //页码
	private int rows = 30; //每页记录数
	/**
	 * Requests run one at a time, so a page read in getData and its increment in run never overlap
	 * with another request's.
	 */
	private final Executor executor = CustomerHttpClient.newSerialExecutor(); //本界面的请求逐个执行
	private String seltext = ""; //查询内容
	private String state = "1"; //状态 1在售 0下架
	/**
	 * Only each counter's value modulo 3 matters; every header keeps its own counter, so switching
	 * headers does not reset the others' cycle position.
	 */
	private int[] order = new int[3]; //设置排序 0-初始状态 1-升序 2-降序
	private String orderField = ""; //排序字段
	private String orderBy = "";       //排序方式asc desc
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_layout);
		initViews();
		initEvent();
		initData();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<ProductBean> result = (List<ProductBean>) msg.obj;
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				// A refresh replaces the whole list because the request was sent with page reset
				// to 1.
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
			// Passes the size of this batch to the list view, which was given the page size of 30
			// in initViews.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			case SUCCESS:
				// Builds a new local list for each response, separate from the adapter's list
				// field, which is only changed later in handler.
				List<ProductBean> list = new ArrayList<ProductBean>();	
				try {
					JSONArray jsonArray = (JSONArray)msg.obj;
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);	
						ProductBean productBean = new ProductBean();
						productBean.setOnCode(jsonObject.getString("OnCode"));
						productBean.setProductName(jsonObject.getString("ProductName"));
						productBean.setSalePrice(jsonObject.getString("salePrice"));
						productBean.setAllCount(jsonObject.getString("AllCount"));
						productBean.setBuyCount(jsonObject.getString("BuyCount"));
						productBean.setCount(jsonObject.getString("Count"));
						productBean.setInsertTime(jsonObject.getString("InsertTime"));
						productBean.setImgurl(jsonObject.getString("imgurl"));
						productBean.setViewurl(jsonObject.getString("viewurl"));
						list.add(productBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message= handler.obtainMessage();
				// The mode travels in arg1 because what is already used for SUCCESS or ERROR.
				message.what = msg.arg1;
				message.obj=list;
				handler.sendMessage(message);
				break;
			case ERROR:
				// The error message does not say which mode failed, so both the refresh and load
				// indicators are ended.
				lstv.onRefreshComplete();
				lstv.onLoadComplete();
				ToastUtils.show(GoodsListActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	private void initViews(){
		goods_btn_leftmenu = (ImageView)findViewById(R.id.goods_btn_leftmenu);
		goods_selbtn = (Button)findViewById(R.id.goods_selbtn);
		goods_seltext = (EditText)findViewById(R.id.goods_seltext);
		goods_tab_saleing = (TextView)findViewById(R.id.goods_tab_saleing);
		goods_tab_downing = (TextView)findViewById(R.id.goods_tab_downing);
		goods_tab_title1 = (TextView)findViewById(R.id.goods_tab_title1);
		goods_tab_title2 = (TextView)findViewById(R.id.goods_tab_title2);
		goods_tab_title3 = (TextView)findViewById(R.id.goods_tab_title3);
		goods_tab_img1 = (ImageView)findViewById(R.id.goods_tab_img1);
		goods_tab_img2 = (ImageView)findViewById(R.id.goods_tab_img2);
		goods_tab_img3 = (ImageView)findViewById(R.id.goods_tab_img3);
		lstv = (AutoListView)findViewById(R.id.listview_goods);
		lstv.setPageSize(rows);
		adapter = new GoodsListViewAdapter(this,list,new ListItemClick());
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ProductBean productBean = (ProductBean)lstv.getItemAtPosition(position);
				// Opens the detail page only when viewurl is longer than 10 characters; shorter or
				// null values leave the click with no effect.
				if (productBean.getViewurl()!=null && productBean.getViewurl().length()>10){
					Intent intent = new Intent();
			    	intent.setClass(GoodsListActivity.this, ProductViewActivity.class);
			    	intent.putExtra("viewurl", productBean.getViewurl());
					startActivity(intent);
				}
			}
			
		});
		// All three sort headers start at 0, the unsorted state.
		for (int i=0;i<order.length;i++){
			order[i] = 0;
		}
	}
	
	private void initEvent() {
		MyClickListener myClickListener = new MyClickListener();
		goods_btn_leftmenu.setOnClickListener(myClickListener);
		goods_selbtn.setOnClickListener(myClickListener);
		goods_tab_saleing.setOnClickListener(myClickListener);
		goods_tab_downing.setOnClickListener(myClickListener);
		goods_tab_title1.setOnClickListener(myClickListener);
		goods_tab_title2.setOnClickListener(myClickListener);
		goods_tab_title3.setOnClickListener(myClickListener);
	}
	
	/**
	 * 清除tab的选中
	 */
	private void clearTabSel(){
		// Resets all three arrows before the clicked header sets its own, so at most one arrow
		// shows a direction.
		goods_tab_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_bg));
		goods_tab_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_bg));
		goods_tab_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_bg));
	}
	
	private void initData() {
		// The first load uses mode 1 with page still 1, so it appends page 1 to the empty list.
		this.loadData(1);
	}
	
	/**
	 * 装载数据
	 * @param what - 0-刷新 1-加载
	 */
	private void loadData(int what){
		// Without a network no request is queued, and both list indicators are ended so none stays
		// spinning.
		if(!YzwUtils.isOpenNetwork(this)){
			ToastUtils.show(GoodsListActivity.this,  "网络未开启！");
			lstv.onRefreshComplete();
			lstv.onLoadComplete();
			return;
		}
		showProgressDialog();
		executor.execute(new GetGoodsList(what));
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_btn_leftmenu:
				finish();
				break;
			case R.id.goods_tab_saleing://在售
				goods_tab_saleing.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				goods_tab_downing.setBackgroundDrawable(getResources().getDrawable(R.color.common_black_25));
				goods_tab_saleing.setTextColor(getResources().getColor(R.color.title_bg));
				goods_tab_downing.setTextColor(getResources().getColor(R.color.common_black_40));
				// The tab sets the state filter, and mode 0 then reloads from page 1 so rows of
				// the other state are not mixed in.
				state = "1";
				loadData(0);
				break;
			case R.id.goods_tab_downing://停售
				goods_tab_saleing.setBackgroundDrawable(getResources().getDrawable(R.color.common_black_25));
				goods_tab_downing.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				goods_tab_saleing.setTextColor(getResources().getColor(R.color.common_black_40));
				goods_tab_downing.setTextColor(getResources().getColor(R.color.title_bg));
				state = "0";
				loadData(0);
				break;
			case R.id.goods_selbtn://查询
				// The trimmed text is kept in seltext and sent with every later request, including
				// load-more, until the next search.
				seltext = goods_seltext.getText().toString().trim();
				loadData(0);
				break;
			case R.id.goods_tab_title1://排序标题1
				clearTabSel();
				//判断顺序 0-重置 1-升序 2-降序
				int t1 = (order[0]+1)%3;
				// Example: the counter at 0 gives 1 (CreateTime ascending), at 1 gives 2
				// (descending), and at 2 gives 0, which clears the sort and leaves the arrow at
				// the neutral background from clearTabSel.
				if (t1==0){
					orderField = "";
					orderBy = "";
				}else if (t1==1){
					orderField = "CreateTime";
					orderBy = "asc";
					goods_tab_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_up));
				}else{
					orderField = "CreateTime";
					orderBy = "desc";
					goods_tab_img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_down));
				}
				// The raw counter keeps rising, and the next click takes it modulo 3 again.
				order[0]+=1;
				loadData(0);
				break;
			case R.id.goods_tab_title2://排序标题2
				clearTabSel();
				//判断顺序 0-重置 1-升序 2-降序
				int t2 = (order[1]+1)%3;
				if (t2==0){
					orderField = "";
					orderBy = "";
				}else if (t2==1){
					orderField = "BuyCount";
					orderBy = "asc";
					goods_tab_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_up));
				}else{
					orderField = "BuyCount";
					orderBy = "desc";
					goods_tab_img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_down));
				}
				order[1]+=1;
				loadData(0);
				break;
			case R.id.goods_tab_title3://排序标题3
				clearTabSel();
				//判断顺序 0-重置 1-升序 2-降序
				int t3 = (order[2]+1)%3;
				if (t3==0){
					orderField = "";
					orderBy = "";
				}else if (t3==1){
					orderField = "OrderNum";
					orderBy = "asc";
					goods_tab_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_up));
				}else{
					orderField = "OrderNum";
					orderBy = "desc";
					goods_tab_img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kdwd_goods_tab_down));
				}
				order[2]+=1;
				loadData(0);
				break;
			default:
				break;
			}
		}
	}
	
	private void showProgressDialog(){
		// Closes any earlier dialog before creating a new one, so back-to-back requests do not
		// stack dialogs.
		if (progressDialog != null) progressDialog.dismiss();
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_progressbar);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
               android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
		progressDialog.show();
	}
	
	private void cancelProgressDialog(){
		progressDialog.dismiss();
	}

	/**
	 * 线程获取产品列表
	 *
	 */
	class GetGoodsList implements Runnable {
		private int what;
		
		GetGoodsList(int what){
			this.what = what;
		}

		@Override
		public void run() {
			//page、responseMsg、errcode只在本界面的请求线程上读写，errstr随消息交给mHandler
			if (what==0) page=1;
			// False means doPost returned null or threw, and that case is reported as a network
			// error.
			boolean flag = getData();
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				// Only an errcode of "success" accepts the page; any other code shows errstr from
				// the response.
				if (errcode.equals("success")) {
					// The page advances only on success, so a failed load-more asks for the same
					// page again.
					page++;
					Message msg = mHandler.obtainMessage();
					msg.what = SUCCESS;
					msg.arg1 = what;
					msg.obj = FormatData.getDataArray(responseMsg);
					mHandler.sendMessage(msg);
				} else {
					mHandler.obtainMessage(ERROR, errstr).sendToTarget();
				}
			} else {
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.obtainMessage(ERROR, errstr).sendToTarget();
			}
		}
	}
	
	/**
	 * Builds the request body from the current page, page size, search text, state and sort
	 * fields, and runs on the executor thread. It stores the raw reply in responseMsg for run to
	 * parse, and returns true only when a non-null reply arrived.
	 */
	public boolean getData(){
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("page", page);
			jsonBody.put("rows", rows);
			jsonBody.put("seltext", seltext);
			jsonBody.put("state", state);
			jsonBody.put("orderField", orderField);
			jsonBody.put("orderBy", orderBy);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Wraps the body together with the action name getGoodsLists into the form fields that are
		// posted.
		Map<String, String> map = FormatData.createAll(this,
				"getGoodsLists", jsonBody);
		try {
			responseMsg = CustomerHttpClient
					.doPost("https://service.example/cgi-bin/manage.pl", map);
			if (responseMsg != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 with the current filters.
		loadData(0);
	}

	@Override
	public void onLoad() {
		// Load-more asks for the page that the page field now holds.
		loadData(1);
	}
	
	class ListItemClick implements GoodsListViewAdapter.ListItemClickHelp{	
		@Override
		public void onClick(View item, View widget, int position, int which) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the adapter's shared set of shown images and the image loader's memory cache,
		// and stops the loader's pending work, when the screen closes.
		GoodsListViewAdapter.AnimateFirstDisplayListener.displayedImages.clear();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().stop();
	}
	
}
