/*
 * Shows a paged, searchable list of promotion products loaded from a server, and lets the user
 * follow or unfollow items and share them as web pages through the WeChat SDK. Each server call
 * runs as a Runnable on one serial executor; the Runnable writes the shared responseMsg, errcode
 * and errstr fields, then posts a result to mHandler. mHandler turns a product JSON array into
 * ProductBean objects and makes sure a local share record exists for each product. It then
 * forwards the list to handler, which replaces or extends the adapter's list. loadData(0) restarts
 * from page 1 and loadData(1) fetches the next page; page advances only after a successful
 * response.
 */
package com.braberio.ehomemanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.PromotionListViewAdapter;
import com.braberio.ehomemanage.bean.ListBean;
import com.braberio.ehomemanage.bean.ProductBean;
import com.braberio.ehomemanage.db.DBManager;
import com.braberio.ehomemanage.ui.AlertDialog;
import com.braberio.ehomemanage.ui.AutoListView;
import com.braberio.ehomemanage.ui.ShareDialog;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.WeixinUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListFragment extends Fragment implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	/**
	 * Root view from onCreateView; initViews finds every widget through it, so it must be set
	 * first.
	 */
	private View view;

	private TextView promotion_tab_all, promotion_tab_guanzhu,
			promotion_btn_righ_tv;
	private ImageView promotion_btn_leftmenu, promotion_btn_rightmenu;
	private EditText promotion_seltext;
	private Button promotion_selbtn;
	private AutoListView lstv;
	private PromotionListViewAdapter adapter;
	/**
	 * The adapter was built with this same instance, so it is cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<ProductBean> list = new ArrayList<ProductBean>();
	private Dialog progressDialog;
	/**
	 * What codes for mHandler; ERROR carries a message string and GETLISTSUCCESS a JSONArray.
	 */
	private static final int GETLISTSUCCESS = 0;
	private static final int SETSHARECOUNTSUCCESS = 1;
	private static final int SETGUANZHUSUCCESS = 2;
	private static final int ERROR = -1;
	/**
	 * Last raw server response, written by getData, setData or upGZInfo and then parsed by the
	 * Runnable that called them.
	 */
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";

	/**
	 * Next page to request. A first load, a refresh and two load-mores send pages 1, 1, 2 and 3,
	 * because a refresh resets to 1 and each success adds one.
	 */
	private int page = 1;
	private int rows = 10;
	private final Executor executor = CustomerHttpClient.newSerialExecutor();// 本界面的请求逐个执行
	/**
	 * Category filter sent as TypeCode. It stays null until setTypeCode or a tab click sets it,
	 * and Android's JSONObject.put drops a key whose value is null, so the first requests omit it.
	 */
	private String TypeCode;
	private String seltext = ""; // 查询文字

	DBManager dbManager = null;

	/**
	 * Sent as isGuanzhu by getData: the all tab sets 0 and the other tab sets 1.
	 */
	int isGuanzhu = 0;

	private IWXAPI api;

	/**
	 * Applies a parsed product list. msg.what here is loadData's argument, not one of the
	 * constants above: 0 replaces the list and ends the pull-to-refresh, and 1 appends and ends
	 * the load-more.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<ProductBean> result = (List<ProductBean>) msg.obj;
			switch (msg.what) {
			case 0: {
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			}
			case 1: {
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			}

			// Gets the size of this batch only, not of the whole list; the adapter redraws in both
			// cases.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Handles every result posted by the executor Runnables on the looper of the thread that
	 * created the fragment; each message first dismisses the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			// Ends both the refresh and the load indicator, since the failing request could have
			// been either.
			case ERROR:
				lstv.onRefreshComplete();
				lstv.onLoadComplete();
				ToastUtils.show(getActivity(), (String) msg.obj);
				break;
			case GETLISTSUCCESS: {
				// This local list shadows the field; handler later copies its items into the
				// field.
				List<ProductBean> list = new ArrayList<ProductBean>();
				try {
					JSONArray jsonArray = (JSONArray) msg.obj;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ProductBean productBean = new ProductBean();
						productBean.setOnCode(jsonObject.getString("OnCode"));
						productBean.setProductName(jsonObject
								.getString("ProductName"));
						productBean.setKeyStr(jsonObject.getString("KeyStr"));
						productBean.setCID(jsonObject.getString("CID"));
						productBean.setCName(jsonObject.getString("CName"));
						productBean.setAllCount(jsonObject
								.getString("AllCount"));
						productBean.setBuyCount(jsonObject
								.getString("BuyCount"));
						productBean.setCount(jsonObject.getString("Count"));
						productBean.setPayCount(jsonObject.getString("PayCount"));
						productBean.setIsPay(jsonObject.getInt("isPay"));
						productBean.setUrl(jsonObject.getString("url"));
						productBean.setImgurl(jsonObject
								.getString("imgurl"));
						productBean.setShareCount(jsonObject
								.getString("ShareCount"));
						productBean.setMyOrderCount(jsonObject
								.getString("MyOrderCount"));
						productBean.setIsGuanzhu(jsonObject
								.getInt("isGuanzhu"));
						// The HUANHANG marker in tc becomes a real line break for display.
						String tc = jsonObject.getString("tc").replaceAll(
								"HUANHANG", "\n");
						productBean.setTc(tc);
						productBean.setViewurl(jsonObject
								.getString("viewurl"));	
						list.add(productBean);
						
						// 本地没有该产品的记录时，添加一条未分享的记录
						Map<String, String> params = new HashMap<String, String>();
						params.put("username", PreferencesUtils.getString(getActivity(), "username"));
						params.put("cid", productBean.getCID());
						params.put("code", productBean.getOnCode());
						params.put("type", "1");
						// Looks up the record by username, category id, product code and type 1. A
						// null or empty result both count as missing, and the new record starts at
						// state 0, which openShare later sets to 1.
						List<ListBean> l = dbManager.query(params);
						if (l == null || l.size() == 0) {
							ListBean listBean = new ListBean();
							listBean.setUsername(PreferencesUtils.getString(getActivity(), "username"));
							listBean.setCid(productBean.getCID());
							listBean.setCode(productBean.getOnCode());
							listBean.setType(1);
							listBean.setState(0);
							dbManager.add(listBean);
						}
					}
				} catch (JSONException e) {
					// A missing key or a wrong type stops parsing at that item; products parsed
					// before it are still forwarded below.
					e.printStackTrace();
				}
				Message message = handler.obtainMessage();
				// arg1 carries loadData's argument through, so handler knows whether to replace or
				// append.
				message.what = msg.arg1;
				message.obj = list;
				handler.sendMessage(message);
				break;
			}
			case SETSHARECOUNTSUCCESS: {
				L.i("记录分享成功！");
				break;
			}
			case SETGUANZHUSUCCESS: {
				L.i("记录关注成功！");
				// Shows the server's text. The reload from page 1 that follows replaces the list,
				// so the row shows the follow state the server returns.
				ToastUtils.show(getActivity(), (String) msg.obj);
				// 重新加载数据
				loadData(0);
				break;
			}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.promotion_layout, null);
		// initViews must run before initEvent and initData, because both use the widgets, and the
		// first load's result needs lstv and dbManager.
		initViews();
		initEvent();
		initData();
		regToWx();
		return view;
	}

	/**
	 * Creates the SDK API object and registers the app id; openShare calls api.sendReq, so this
	 * must run before any share.
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory
				.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);

		// 将应用的appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}

	private void initViews() {
		promotion_tab_all = (TextView) view
				.findViewById(R.id.promotion_tab_all);
		promotion_tab_guanzhu = (TextView) view
				.findViewById(R.id.promotion_tab_guanzhu);

		// The all tab starts highlighted, which matches isGuanzhu starting at 0.
		promotion_tab_all.setTextColor(getResources().getColor(R.color.title_bg));
		promotion_tab_all.setBackgroundColor(getResources().getColor(
				R.color.common_black_25));
		promotion_btn_leftmenu = (ImageView) view
				.findViewById(R.id.promotion_btn_leftmenu);
		promotion_btn_rightmenu = (ImageView) view
				.findViewById(R.id.promotion_btn_rightmenu);
		promotion_btn_righ_tv = (TextView) view
				.findViewById(R.id.promotion_btn_righ_tv);
		promotion_selbtn = (Button) view.findViewById(R.id.promotion_selbtn);
		promotion_seltext = (EditText) view
				.findViewById(R.id.promotion_seltext);

		lstv = (AutoListView) view.findViewById(R.id.listview_sale);
		adapter = new PromotionListViewAdapter(getActivity(), list,
				new ListItemClick());
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		dbManager = DBManager.getInstance(getActivity());
	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		promotion_btn_leftmenu.setOnClickListener(listener);
		promotion_btn_rightmenu.setOnClickListener(listener);
		promotion_btn_righ_tv.setOnClickListener(listener);
		promotion_selbtn.setOnClickListener(listener);

		promotion_tab_all.setOnClickListener(listener);
		promotion_tab_guanzhu.setOnClickListener(listener);
	}

	/**
	 * The first load uses 1 (append). With the list empty and page at 1, appending the first page
	 * gives the same result as replacing.
	 */
	public void initData() {
		loadData(1);
	}

	/**
	 * Resets both tabs to unselected colours before a click highlights one.
	 */
	private void clearTabColor() {
		promotion_tab_all.setTextColor(getResources().getColor(R.color.common_black_40));
		promotion_tab_all.setBackgroundColor(getResources().getColor(
				R.color.white));
		promotion_tab_guanzhu.setTextColor(getResources().getColor(R.color.common_black_40));
		promotion_tab_guanzhu.setBackgroundColor(getResources().getColor(
				R.color.white));
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.promotion_tab_all:
				clearTabColor();
				promotion_tab_all.setTextColor(getResources().getColor(R.color.title_bg));
				promotion_tab_all.setBackgroundColor(getResources().getColor(
						R.color.common_black_25));
				// Switching tabs clears the category and the search text, so the reload from page
				// 1 shows every item under that tab's filter; the text stays visible in the search
				// box.
				TypeCode = "";
				seltext = "";
				isGuanzhu = 0;
				loadData(0);
				break;
			case R.id.promotion_tab_guanzhu:
				clearTabColor();
				promotion_tab_guanzhu.setTextColor(getResources().getColor(R.color.title_bg));
				promotion_tab_guanzhu.setBackgroundColor(getResources().getColor(
						R.color.common_black_25));
				TypeCode = "";
				seltext = "";
				isGuanzhu = 1;
				loadData(0);
				break;
			case R.id.promotion_btn_leftmenu:
				getActivity().finish();
				break;
			// Both the right icon and the right text open the host's right panel; the cast
			// requires the host activity to be a PromotionFragment.
			case R.id.promotion_btn_rightmenu:
				((PromotionFragment) getActivity()).openRightLayout();
				break;
			case R.id.promotion_btn_righ_tv:
				((PromotionFragment) getActivity()).openRightLayout();
				break;
			case R.id.promotion_selbtn:
				// isGuanzhu is kept, so a search stays within the current tab's filter.
				seltext = promotion_seltext.getText().toString().trim();
				TypeCode = ""; // 清空当前产品类型，在查询全部中查询
				loadData(0);
				break;
			}
		}
	}

	/**
	 * Dispatches clicks on a row's child views by widget id. Several ids map to each action, so
	 * share, follow and view each have more than one touch target.
	 */
	class ListItemClick implements PromotionListViewAdapter.ListItemClickHelp {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			// position indexes the same list the adapter renders.
			final ProductBean productBean = list.get(position);
			switch (which) {
			case R.id.promotion_btn_share:
			case R.id.name_promotion_item:
			case R.id.promotion_item_btns_share:
			case R.id.promotion_item_tvshare:
				shareInfo(productBean);
				break;
			case R.id.promotion_item_btns_guanzhu:
			case R.id.promotion_item_tvguanzhu:
				showGuanzhuDialog(productBean);
				break;
			case R.id.promotion_item_btns_search:
			case R.id.promotion_item_tvsearch:
				// Only a viewurl longer than 10 characters is opened with ACTION_VIEW; a null or
				// shorter value is ignored.
				if(null != productBean.getViewurl() && productBean.getViewurl().length()>10){
					Uri uri = Uri.parse(productBean.getViewurl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
				break;
			}
		}
	}

	/**
	 * 弹出确认取消关注框
	 */
	private void showGuanzhuDialog(final ProductBean productBean) {
		// The message asks the user to follow when isGuanzhu is 0 and to unfollow otherwise.
		final AlertDialog ad = new AlertDialog(getActivity());
		ad.setTitle("温馨提示");
		if (productBean.getIsGuanzhu() == 0) {
			ad.setMessage("确定要特别关注么？");
		} else {
			ad.setMessage("确定要取消特别关注么？");
		}
		ad.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		ad.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				// Flips the flag before sending, so upGZInfo sends the new state (0 becomes 1, 1
				// becomes 0).
				productBean
						.setIsGuanzhu(productBean.getIsGuanzhu() == 0 ? 1 : 0);
				guanZhu(productBean);
			}
		});
	}
	
	private void guanZhu(final ProductBean productBean){
		// Offline, the user only gets a toast and nothing is queued.
		if (!YzwUtils.isOpenNetwork(getActivity())) {
			ToastUtils.show(getActivity(), "网络未开启！");
		}else {
			executor.execute(new UpdateGZInfo(productBean));
		}
	}

	/**
	 * 上传关注信息
	 */
	public boolean upGZInfo(ProductBean productBean) {
		// Runs on the executor thread. It returns true whenever a non-null response arrives; the
		// caller still checks the error code parsed from responseMsg.
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("username",
					PreferencesUtils.getString(getActivity(), "username"));
			jsonBody.put("CID", productBean.getCID());
			jsonBody.put("OnCode", productBean.getOnCode());
			// State carries the already flipped follow flag, 0 or 1.
			jsonBody.put("State", productBean.getIsGuanzhu());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = FormatData.createAll(getActivity(),
				"setGZPro", jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost("https://server.example/cwx-bin/F8EHOMEMANAGE.pl", map);
			flag = responseMsg != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 分享产品信息
	 */
	private void shareInfo(final ProductBean productBean) {
		// Sharing requires the app to be installed; otherwise only a toast is shown.
		if (!WeixinUtil.isInstallWx(getActivity())) {
			ToastUtils.show(getActivity(), "亲，您还没有安装微信，不能分享!");
		} else {
			showShareDialog(productBean);
		}
	}

	/**
	 * 分享到微聊
	 */
	private void showShareDialog(final ProductBean productBean) {
		// The friend and timeline buttons map to which 0 and 1; a click on any view passed to the
		// callback dismisses the dialog.
		final ShareDialog ad = new ShareDialog(getActivity());
		ad.setTitle("分享");
		ad.setDialogCallback(new ShareDialog.Dialogcallback() {
			@Override
			public void dialogdo(View v) {
				switch (v.getId()) {
				case R.id.dialog_share_weixin:
					openShare(productBean, 0);
					break;
				case R.id.dialog_share_quan:
					openShare(productBean, 1);
					break;
				}
				ad.dismiss();
			}
		});
	}

	/**
	 * 打开分享界面(手机已经安装微信)
	 * @param which 分享到好友还是朋友圈 0:好友，1:朋友圈
	 */
	private void openShare(final ProductBean productBean, final int which) {

		// Runs on its own thread because it downloads the thumbnail, and Android forbids network
		// access on the main thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String title, dec;// 标题、描述
					// For a friend chat the name is the title and KeyStr the description. For the
					// timeline both are the name plus KeyStr, so name A and KeyStr B give AB.
					if(which == 0){
						title = productBean.getProductName();
						dec = productBean.getKeyStr();
					}else{
						title = productBean.getProductName() + productBean.getKeyStr();
						dec = title;
					}
					final String OnCode = productBean.getOnCode();
					final String CID = productBean.getCID();

					WXWebpageObject webObj = new WXWebpageObject();
					webObj.webpageUrl = productBean.getUrl();
					WXMediaMessage msg = new WXMediaMessage(webObj);

					msg.title = title;
					msg.description = dec;

					
					// 有图片地址时，下载图片作为缩略图
					if (null != productBean.getImgurl() && productBean.getImgurl().length() > 1) {
						// Any image URL longer than one character is fetched with a 10 s connect
						// timeout and a 20 s read timeout. A failed download leaves bitmap null,
						// and the share goes out without a thumbnail.
						Bitmap bitmap = null;
						try {
							URL myFileURL = new URL(productBean.getImgurl());
							HttpURLConnection conn = (HttpURLConnection) myFileURL
									.openConnection();
							conn.setConnectTimeout(10000);
							conn.setReadTimeout(20000);
							conn.setDoInput(true);
							conn.setUseCaches(false);
							InputStream is = conn.getInputStream();
							bitmap = BitmapFactory.decodeStream(is);
							is.close();
							conn.disconnect();

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (null != bitmap) {
							// Scales to 120 by 150 pixels and recycles the full image;
							// bmpToByteArray then recycles the scaled copy after compressing it.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150,
                                    true);
							bitmap.recycle();
							msg.thumbData = bmpToByteArray(thumbBmp, true);
						}
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction id is webpage followed by the current time in milliseconds.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// which 0 selects the chat session scene; any other value selects the
					// timeline.
					req.scene = (which == 0) ? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;

					// 调用api接口发送数据到微信
					boolean b = api.sendReq(req);

					// Only a true result from sendReq updates the local record and the server
					// count.
					if (b) {
						// 微信已接收分享，本地记录为已分享
						ListBean listBean = new ListBean();
						// Marks the record created in mHandler as shared (state 1), then queues
						// setData so the server counts the share; ret is only logged.
						listBean.setUsername(PreferencesUtils.getString(getActivity(), "username"));
						listBean.setCid(CID);
						listBean.setCode(OnCode);
						listBean.setType(1);
						listBean.setState(1);
						
						int ret = dbManager.updateMsg(listBean);
						L.i("ret = " + ret);
						if (!YzwUtils.isOpenNetwork(getActivity())) {
							ToastUtils.show(getActivity(), "网络未开启！");
						} else {
							executor.execute(new SetShareCount(CID, OnCode));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Returns type followed by the current milliseconds, or just the milliseconds when type is
	 * null, giving each request a time-based id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 将 Bitmap 压缩，转成字节数组
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// Compresses at JPEG quality 100. When needRecycle is true the caller must not use bmp
		// afterwards.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 开启等待框
	 */
	private void showProgressDialog() {
		// Dismisses any earlier dialog first, so repeated loads never stack dialogs; the new
		// dialog can be cancelled with back.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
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
	 * 结束等待框
	 */
	private void cancelProgressDialog() {
		// Dismisses the dialog that showProgressDialog last created; mHandler calls this for every
		// message.
		progressDialog.dismiss();
	}

	/**
	 * A pull-to-refresh reloads from page 1, and onLoad below asks for the next page.
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * 根据当前的TypeCode加载数据
	 */
	public void loadData(int what) {
		// Offline, both list indicators are stopped so neither keeps spinning, and no request is
		// queued.
		if (!YzwUtils.isOpenNetwork(getActivity())) {
			ToastUtils.show(getActivity(), "网络未开启！");
			lstv.onRefreshComplete();
			lstv.onLoadComplete();
		} else {
			showProgressDialog();
			executor.execute(new GetSaleList(what));
		}
	}

	/**
	 * 发送请求
	 */
	public boolean getData() {
		// Runs on the executor thread and sends page, page size, search text, category and follow
		// filter as action getCIDPros. It returns true only when a non-null response arrives; any
		// exception leaves it false.
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("page", page);
			jsonBody.put("rows", rows);
			jsonBody.put("seltext", seltext);
			jsonBody.put("TypeCode", TypeCode);
			jsonBody.put("isGuanzhu", isGuanzhu);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = FormatData.createAll(getActivity(),
				"getCIDPros", jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost("https://server.example/cwx-bin/F8EHOMEMANAGE.pl", map);
			flag = responseMsg != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 发送是否分享设置请求
	 */
	public boolean setData(String CID, String OnCode) {
		// Posts the category id and product code under action setShareCount to record one share;
		// the return value follows the same rule as getData.
		boolean flag = false;
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("CID", CID);
			jsonBody.put("OnCode", OnCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = FormatData.createAll(getActivity(),
				"setShareCount", jsonBody);
		try {
			responseMsg = CustomerHttpClient.doPost("https://server.example/cwx-bin/F8EHOMEMANAGE.pl", map);
			flag = responseMsg != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 更新关注请求
	 */
	class UpdateGZInfo implements Runnable {
		private ProductBean productBean ;
		public UpdateGZInfo(ProductBean productBean){
			 this.productBean = productBean;
		}
			
		/**
		 * A success code posts SETGUANZHUSUCCESS with the server's text; any other code posts
		 * ERROR with that text; no response posts ERROR with a fixed retry message.
		 */
		@Override
		public void run() {
			boolean flag = upGZInfo(productBean);
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				if (errcode.equals("success")) {
					Message msg = mHandler.obtainMessage();
					msg.what = SETGUANZHUSUCCESS;
					msg.obj = errstr;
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

	class GetSaleList implements Runnable {
		private int what;

		GetSaleList(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// page、responseMsg、errcode只在本界面的请求线程上读写，errstr随消息交给mHandler
			if (what == 0) {
				// what 0 restarts at page 1; what 1 keeps the page left by the previous success.
				page = 1;
			}
			boolean flag = getData();
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				if (errcode.equals("success")) {
					// Because page advances only here, a failed load-more asks for the same page
					// again next time.
					page += 1;
					Message msg = mHandler.obtainMessage();
					msg.what = GETLISTSUCCESS;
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
	 * 记录分享次数
	 */
	class SetShareCount implements Runnable {
		private String CID;
		private String OnCode;

		SetShareCount(String CID, String OnCode) {
			this.CID = CID;
			this.OnCode = OnCode;
		}

		@Override
		public void run() {
			// On success mHandler only logs; failures reach the user as an ERROR toast.
			boolean flag = setData(CID, OnCode);
			if (flag) {
				errcode = FormatData.getErr(responseMsg, 1);
				errstr = FormatData.getErr(responseMsg, 2);
				if (errcode.equals("success")) {
					Message msg = mHandler.obtainMessage();
					msg.what = SETSHARECOUNTSUCCESS;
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
	 * 设置当前大类
	 */
	public void setTypeCode(String TypeCode) {
		// Only stores the category; it takes effect on the next loadData call.
		this.TypeCode = TypeCode;
	}

	/**
	 * 设置当前查询的关键字
	 */
	public void setSelText(String text) {
		// Keeps the field and the search box in step, because the search button rereads the box.
		this.seltext = text;
		this.promotion_seltext.setText(text);
	}

}
