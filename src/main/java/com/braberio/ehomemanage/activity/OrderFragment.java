/*
 * Shows an order list fragment between two side drawers and fills a list of type entries fetched
 * from a remote service. onCreate builds the views, wires the drawer listener, then starts
 * loading. loadData runs GetTypeInfo on a background thread, which posts either the parsed result
 * or an error to mHandler on the main thread. The handler rebuilds the shared list and refreshes
 * its adapter. Tapping an entry's type-code widget toggles the right drawer and makes the order
 * list fragment reload for that type code.
 */
package com.braberio.ehomemanage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.adapter.PromotionTypeAdapter;
import com.braberio.ehomemanage.bean.TypeInfo;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;
import com.braberio.ehomemanage.utils.Notice;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends FragmentActivity {
	Notice notice;
	private RelativeLayout left_menu_layout;
	private RelativeLayout right_xiaoxi_layout;
	private TextView text;
	public DrawerLayout drawerLayout;
	private OrderListFragment orderListFragment;
	private ListView sale_protype;
	private PromotionTypeAdapter adapter;
	/**
	 * Backs the adapter; it is only cleared and filled inside mHandler, so changes happen on the
	 * main thread before notifyDataSetChanged.
	 */
	private List<TypeInfo> list = new ArrayList<TypeInfo>();
	private static final int GETLISTSUCCESS = 0;
	private static final int SETSHARECOUNTSUCCESS = 1;
	/**
	 * errcode and errstr are written by the worker thread before it sends ERROR, and read by the
	 * handler when that message arrives.
	 */
	private String responseMsg = "";
	private String errcode = "";
	private String errstr = "";
	private static final int ERROR = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_mainfragment);

		// Order matters: initViews assigns drawerLayout, which initEvent uses, and creates the
		// adapter before loadData can deliver results.
		initViews();
		initEvent();
		loadData();
	}

	private void initViews() {
		notice = new Notice(this);
		notice.clearNotification(90001);

		orderListFragment = new OrderListFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction f_transaction = fragmentManager.beginTransaction();
		f_transaction.replace(R.id.order_main_content_frame_parent,
				orderListFragment);
		// Unlike commit(), this does not throw if the activity state was already saved, at the
		// cost of possibly losing the transaction on restore.
		f_transaction.commitAllowingStateLoss();

		initLeftLayout();
		initRightLayout();
		sale_protype = (ListView) findViewById(R.id.sale_protype);
		adapter = new PromotionTypeAdapter(this, list, new ListItemClick());
		sale_protype.setAdapter(adapter);

	}

	public void initLeftLayout() {
		/** 初始化菜单布局 ***/
		drawerLayout = (DrawerLayout) findViewById(R.id.order_main_drawer_layout);
		drawerLayout.setScrimColor(Color.TRANSPARENT);// 设置空白部分显示的颜色
		left_menu_layout = (RelativeLayout) findViewById(R.id.order_main_left_drawer_layout);
		View view2 = getLayoutInflater().inflate(R.layout.menu_layout, null);
		text = (TextView) view2.findViewById(R.id.text);
		text.setText("e家社长");
		left_menu_layout.addView(view2);
	}

	public void initRightLayout() {
		/** 初始化菜单布局 ***/
		right_xiaoxi_layout = (RelativeLayout) findViewById(R.id.order_main_right_drawer_layout);
		View view = getLayoutInflater().inflate(R.layout.sale_menu_layout,
				null);
		right_xiaoxi_layout.addView(view);
	}

	private ActionBarDrawerToggle drawerbar;

	private void initEvent() {
		drawerbar = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.logol, R.string.open, R.string.close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		// The toggle's overrides only call super, so registering it adds no behaviour beyond the
		// toggle's own.
		drawerLayout.setDrawerListener(drawerbar);

	}

	public void openLeftLayout() {// 点击左边图标
		// Toggles the drawer, so calling this twice returns it to its original state.
		if (drawerLayout.isDrawerOpen(left_menu_layout)) {
			drawerLayout.closeDrawer(left_menu_layout);
		} else {
			drawerLayout.openDrawer(left_menu_layout);
		}
	}

	public void openRightLayout() {// 点击右边的图标
		if (drawerLayout.isDrawerOpen(right_xiaoxi_layout)) {
			drawerLayout.closeDrawer(right_xiaoxi_layout);
		} else {
			drawerLayout.openDrawer(right_xiaoxi_layout);
		}
	}

	/** 初始化数据 获取类型列表 */
	private void loadData() {
		// With no network, no request is made and the list stays empty.
		if (!YzwUtils.isOpenNetwork(OrderFragment.this)) {
			ToastUtils.show(OrderFragment.this, "网络未开启！");
		} else {
			new Thread(new GetTypeInfo()).start();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETLISTSUCCESS:
				// Cleared first, so if parsing fails partway the entries parsed before the failure
				// stay and are still shown by the notify call below.
				list.clear();
				try {
					// If msg.obj is null, length() throws, the catch swallows it, and the list
					// stays empty.
					JSONArray jsonArray = (JSONArray) msg.obj;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						TypeInfo t = new TypeInfo();
						t.setTypeCode(jsonObject.getString("TypeCode"));
						t.setTypeName(jsonObject.getString("TypeName"));
						list.add(t);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				break;
			case ERROR:
				ToastUtils.show(OrderFragment.this, errstr);
				break;
			}
		}
	};

	/**
	 * Returns null when doPost throws; GetTypeInfo treats null as a network failure.
	 */
	public String getData() {
		String response = null;
		JSONObject jsonBody = new JSONObject();
		Map<String, String> map = FormatData.createAll(OrderFragment.this,
				"getTypeInfo", jsonBody);
		try {
			response = CustomerHttpClient
					.doPost("https://service.example/cwx-bin/EHOMEMANAGE.pl", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	class GetTypeInfo implements Runnable {

		@Override
		public void run() {
			String response = getData();
			if (response != null) {
				errcode = FormatData.getErr(response, 1);
				errstr = FormatData.getErr(response, 2);
				// Only the error code "success" leads to parsing; any other code shows the
				// service's own error text through the ERROR case.
				if (errcode.equals("success")) {
					Message msg = mHandler.obtainMessage();

					msg.what = GETLISTSUCCESS;
					msg.obj = FormatData.getDataArray(response);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(ERROR);
				}
			} else {
				// Sets a fixed message so the handler has text to show even without a server
				// response.
				errcode = "-1";
				errstr = "网速不给力呀，请重新打开！";
				mHandler.sendEmptyMessage(ERROR);
			}
		}

	}

	class ListItemClick implements PromotionTypeAdapter.ListItemClickHelp {

		@Override
		public void onClick(View item, View widget, int position, int which) {
			// position indexes the shared list, and which is the id of the widget tapped inside
			// the row.
			TypeInfo typeInfo = list.get(position);
			switch (which) {
			case R.id.sale_TypeCode:
				// openRightLayout toggles the drawer, so this closes it when it is already open.
				openRightLayout();
				orderListFragment.setTypeCode(typeInfo.getTypeCode());
				orderListFragment.loadData(0);
				break;

			default:
				break;
			}
		}
	}
}
