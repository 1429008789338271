/*
 * First menu page: inflates its layout, wires six images to open orders, goods, settings or
 * messages (the count image only shows a toast), and fills the tips text with the app version.
 * While resumed, it registers a receiver on the host activity for the order action, and that
 * receiver only logs the incoming data. The view must be inflated before initViews, initEvent and
 * initDatas run, because all three use it.
 */
package com.braberio.ehomemanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.Notice;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

public class Menu1Fragment extends Fragment {
	View view;

	private ImageView imgbtn_order;
	private ImageView imgbtn_count;
	private ImageView imgbtn_set;
	private ImageView imgbtn_goods;
	private ImageView imgbtn_order_tip;
	DataReceiver dateReceiver;
	Intent servIntent;
	private RelativeLayout main_set_layout;
	private RelativeLayout main_customer_layout;
	private TextView main_tips;
	public static final int CMD_START_NOTICE = 2;
	public static final int CMD_STOP_NOTICE = 1;
	public static final int CMD_STOP_SERVICE = 0;
	Notice notice;
	private ImageView main_img_message;
	private ImageView main_img_setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is stored before initViews, which looks up every child through it.
		view = inflater.inflate(R.layout.activity_menu_1, container, false);
		initViews();
		initEvent();
		initDatas();
		notice = new Notice(getActivity());
		return view;
	}

	/**
	 * The version name is passed as the format argument of the main_tips string.
	 */
	private void initDatas() {
		main_tips.setText(String.format(
				getActivity().getResources().getString(R.string.main_tips),
				YzwUtils.getAppVersionName(getActivity())));
	}

	private void initViews() {
		main_set_layout = (RelativeLayout) view
				.findViewById(R.id.main_set_layout);
		main_customer_layout = (RelativeLayout) view
				.findViewById(R.id.main_customer_layout);
		imgbtn_order = (ImageView) view.findViewById(R.id.imgbtn_order);
		imgbtn_count = (ImageView) view.findViewById(R.id.imgbtn_count);
		imgbtn_set = (ImageView) view.findViewById(R.id.imgbtn_set);
		imgbtn_goods = (ImageView) view.findViewById(R.id.imgbtn_goods);
		imgbtn_order_tip = (ImageView) view.findViewById(R.id.imgbtn_order_tip);
		main_img_message = (ImageView) view.findViewById(R.id.main_img_message);
		main_img_setting = (ImageView) view.findViewById(R.id.main_img_setting);
		main_tips = (TextView) view.findViewById(R.id.main_tips);

	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		imgbtn_order.setOnClickListener(listener);
		imgbtn_count.setOnClickListener(listener);
		imgbtn_set.setOnClickListener(listener);
		imgbtn_goods.setOnClickListener(listener);
		main_img_message.setOnClickListener(listener);
		main_img_setting.setOnClickListener(listener);
	}

	private class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.imgbtn_order:
				intent.setClass(getActivity(), OrderFragment.class);
				startActivity(intent);
				// The order badge is hidden once the order screen has been opened from here.
				imgbtn_order_tip.setVisibility(View.GONE);
				break;
			case R.id.imgbtn_goods:
				intent.setClass(getActivity(), GoodsListActivity.class);
				startActivity(intent);
				break;
			// This entry opens nothing and only shows a maintenance toast.
			case R.id.imgbtn_count:

				ToastUtils.show(getActivity(), "系统维护中...");
				break;
			// This case and main_img_setting both open SettingActivity.
			case R.id.imgbtn_set:
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.main_img_message:
				intent.setClass(getActivity(), MessageListActivity.class);
				startActivity(intent);

				break;
			case R.id.main_img_setting:
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.i("onStartCommand接受要更新的广播数据=" + intent.getStringExtra("data"));
			intent.getStringExtra("data");
		}
	}

	@Override
	public void onResume() {

		L.i("MainActivity onResume");
		dateReceiver = new DataReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.braberio.ehomeagent.receive.orderreceiver");
		// The receiver is registered on the host activity, so onPause must unregister it from that
		// same activity. Registration happens again on every resume, with a new instance.
		getActivity().registerReceiver(dateReceiver, intentfilter);
		super.onResume();
	}

	@Override
	public void onPause() {
		L.i("MainActivity onPause");
		getActivity().unregisterReceiver(dateReceiver);
		super.onPause();
	}

}
