/*
 * Second menu page: two images open the customer list and the commission list. While resumed, it
 * registers a receiver on the host activity for the order action, and that receiver only logs the
 * incoming data.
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

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.Notice;

public class Menu2Fragment extends Fragment {
	View view;

	private ImageView imgbtn_customer;
	private ImageView imgbtn_commission;
	DataReceiver dateReceiver;
	Notice notice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_menu_2, container, false);
		initViews();
		initEvent();
		notice = new Notice(getActivity());
		return view;
	}

	private void initViews() {
		imgbtn_customer = (ImageView) view.findViewById(R.id.imgbtn_customer);
		imgbtn_commission = (ImageView) view.findViewById(R.id.imgbtn_commission);
	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		imgbtn_customer.setOnClickListener(listener);
		imgbtn_commission.setOnClickListener(listener);
	}

	/**
	 * Each click builds a new Intent, and only the two wired image ids start an activity.
	 */
	private class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.imgbtn_customer:
				intent.setClass(getActivity(), CustomerListActivity.class);
				startActivity(intent);
				break;
			case R.id.imgbtn_commission:
				intent.setClass(getActivity(), CommissionListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Logs the "data" extra and nothing else.
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.i("onStartCommand接受要更新的广播数据=" + intent.getStringExtra("data"));
		}
	}

	@Override
	public void onResume() {
		L.i("MainActivity onResume");
		dateReceiver = new DataReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.braberio.ehomeagent.receive.orderreceiver");
		// Paired with the unregister in onPause on the same host activity, so the receiver is live
		// only between resume and pause.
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
