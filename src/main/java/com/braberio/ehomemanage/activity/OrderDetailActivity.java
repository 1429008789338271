/*
 * Shows the details of one order passed in through the intent; the only actions are closing the
 * screen and dialing the order's phone number. onCreate reads the OrderBean, binds the views,
 * attaches one click listener and then fills every field from the bean. initDatas also builds a
 * "days ago" label from the creation time and decides which delivery rows are visible. That
 * decision is made first from the send type and then from the order state, and the state check
 * wins for the four time rows. initViews must run before initEvent and initDatas, because both use
 * the fields it assigns.
 */
package com.braberio.ehomemanage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.PubUtils;
import com.braberio.ehomemanage.utils.TimeUtil;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
	private static final String TAG = "OrderDetailActivity";
	private ImageView orderdetail_img_back;
	private TextView orderdetail_tv_ordercode;
	private TextView orderdetail_tv_productname;
	private TextView orderdetail_tv_createtime;
	private TextView orderdetail_tv_subday;
	private TextView orderdetail_tv_paystate;
	private TextView orderdetail_tv_state;
	private TextView orderdetail_tv_amount;
	private TextView orderdetail_tv_orderttotal;
	private TextView orderdetail_tv_sendtype;
	private TextView orderdetail_tv_sendtime;
	private TextView orderdetail_tv_sendyztime;
	private TextView orderdetail_tv_receiveyztime;
	private TextView orderdetail_tv_sendrealtime;
	private TextView orderdetail_tv_receivetime;
	private TextView orderdetail_tv_memo;
	private TextView orderdetail_tv_prname;
	private TextView orderdetail_tv_tel;
	private TextView orderdetail_tv_addr;
	private TextView orderdetail_tv_dname;
	private TextView orderdetail_tv_yzname;
	private Button orderdetail_btn_cancel;
	private LinearLayout orderdetail_yzname_layout, orderdetail_sendtype_layout,
			orderdetail_sendyztime_layout, orderdetail_receiveyztime_layout,
			orderdetail_sendrealtime_layout, orderdetail_receivetime_layout;
	OrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		// Precondition: whatever starts this screen must put an OrderBean under the key
		// "orderBean"; initDatas and the phone click both read it directly.
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
		initViews();
		initEvent();
		initDatas();
	}

	private void initViews() {
		orderdetail_img_back = (ImageView) findViewById(R.id.orderdetail_img_back);
		orderdetail_tv_ordercode = (TextView) findViewById(R.id.orderdetail_tv_ordercode);
		orderdetail_tv_productname = (TextView) findViewById(R.id.orderdetail_tv_productname);
		orderdetail_tv_createtime = (TextView) findViewById(R.id.orderdetail_tv_createtime);
		orderdetail_tv_subday = (TextView) findViewById(R.id.orderdetail_tv_subday);
		orderdetail_tv_paystate = (TextView) findViewById(R.id.orderdetail_tv_paystate);
		orderdetail_tv_state = (TextView) findViewById(R.id.orderdetail_tv_state);
		orderdetail_tv_amount = (TextView) findViewById(R.id.orderdetail_tv_amount);
		orderdetail_tv_orderttotal = (TextView) findViewById(R.id.orderdetail_tv_orderttotal);
		orderdetail_tv_sendtype = (TextView) findViewById(R.id.orderdetail_tv_sendtype);
		orderdetail_tv_sendtime = (TextView) findViewById(R.id.orderdetail_tv_sendtime);
		orderdetail_tv_sendyztime = (TextView) findViewById(R.id.orderdetail_tv_sendyztime);
		orderdetail_tv_receiveyztime = (TextView) findViewById(R.id.orderdetail_tv_receiveyztime);
		orderdetail_tv_sendrealtime = (TextView) findViewById(R.id.orderdetail_tv_sendrealtime);
		orderdetail_tv_receivetime = (TextView) findViewById(R.id.orderdetail_tv_receivetime);
		orderdetail_tv_memo = (TextView) findViewById(R.id.orderdetail_tv_memo);
		orderdetail_tv_prname = (TextView) findViewById(R.id.orderdetail_tv_prname);
		orderdetail_tv_tel = (TextView) findViewById(R.id.orderdetail_tv_tel);
		// The phone number is drawn underlined, and initEvent wires it to the listener that dials
		// it.
		orderdetail_tv_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		orderdetail_tv_addr = (TextView) findViewById(R.id.orderdetail_tv_addr);
		orderdetail_tv_dname = (TextView) findViewById(R.id.orderdetail_tv_dname);
		orderdetail_tv_yzname = (TextView) findViewById(R.id.orderdetail_tv_yzname);

		orderdetail_sendtype_layout = (LinearLayout) findViewById(R.id.orderdetail_sendtype_layout);
		orderdetail_yzname_layout = (LinearLayout) findViewById(R.id.orderdetail_yzname_layout);
		orderdetail_sendyztime_layout = (LinearLayout) findViewById(R.id.orderdetail_sendyztime_layout);
		orderdetail_receiveyztime_layout = (LinearLayout) findViewById(R.id.orderdetail_receiveyztime_layout);
		orderdetail_sendrealtime_layout = (LinearLayout) findViewById(R.id.orderdetail_sendrealtime_layout);
		orderdetail_receivetime_layout = (LinearLayout) findViewById(R.id.orderdetail_receivetime_layout);

		orderdetail_btn_cancel = (Button) findViewById(R.id.orderdetail_btn_cancel);
	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		orderdetail_img_back.setOnClickListener(listener);
		orderdetail_btn_cancel.setOnClickListener(listener);
		orderdetail_tv_tel.setOnClickListener(listener);
	}

	/**
	 * One listener serves the back icon, the cancel button and the phone text; back and cancel
	 * both just close the screen.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.orderdetail_img_back:
				finish();
				break;
			case R.id.orderdetail_tv_tel:
				String inputStr = orderBean.getOTel();

				// A blank or all-space number starts nothing. ACTION_CALL places the call directly
				// instead of opening the dialer, which on Android requires the CALL_PHONE
				// permission.
				if (inputStr.trim().length() > 0) {
					// 创建Intent对象（给出系统拨号动作）
					Intent phoneIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + inputStr));
					// 调用startActivity()方法发出Intent
					startActivity(phoneIntent);
				}
				break;
			case R.id.orderdetail_btn_cancel:
				finish();
				break;
			default:
				break;
			}
		}

	}

	private void initDatas() {
		orderdetail_tv_ordercode.setText(orderBean.getOrderCode());
		orderdetail_tv_productname.setText(orderBean.getProductName());
		// The two log lines print the same strings that feed the day difference below.
		L.i("今天："+ TimeUtil.getCurrentTime("yyyy-MM-dd 23:59:59"));
		L.i("下单:"+TimeUtil.DateToStr(TimeUtil.StrToDate(orderBean.getCreateTime(), null), "yyyy-MM-dd 23:59:59"));
		// Both times are formatted with the fixed clock time 23:59:59, so only their dates can
		// differ and the difference counts calendar days.
		String subDay = TimeUtil.getTwoDay(TimeUtil.getCurrentTime("yyyy-MM-dd 23:59:59"),TimeUtil.DateToStr(TimeUtil.StrToDate(orderBean.getCreateTime(), null), "yyyy-MM-dd 23:59:59"));
		if(subDay.equals("0")){
			subDay="";
		}else if(subDay.equals("1")){
			subDay="　[昨天下单]";
		}else{
			subDay="　["+ subDay+ "天前下单]";
		}
		orderdetail_tv_subday.setText(subDay);
		orderdetail_tv_createtime.setText(orderBean.getCreateTime());
		int state = orderBean.getState();
		// PubUtils turns the numeric state and pay state into text, while the raw state is kept
		// for the visibility checks at the end.
		orderdetail_tv_state.setText(PubUtils.orderState2Str(state));
		int paystate=orderBean.getPayState();
		// Any pay state other than 1 is drawn in red; for state 1 the color from the layout is
		// kept.
		if(paystate!=1){
			orderdetail_tv_paystate.setTextColor(Color.parseColor("#FF0000"));
		}
		orderdetail_tv_paystate.setText(PubUtils.payState2Str(paystate));
		orderdetail_tv_amount.setText(orderBean.getAmount());
		// The total gets 元 appended, while amount is shown exactly as the bean returns it.
		orderdetail_tv_orderttotal.setText(orderBean.getOrderTotal()+"元");
		orderdetail_tv_sendtype.setText(orderBean.getSendType());
		orderdetail_tv_sendtime.setText(orderBean.getSendTime());
		orderdetail_tv_sendyztime.setText(orderBean.getSendYZTime());
		orderdetail_tv_receiveyztime.setText(orderBean.getReceiveYZTime());
		orderdetail_tv_sendrealtime.setText(orderBean.getSendKHTime());
		orderdetail_tv_receivetime.setText(orderBean.getReciveKHTime());
		orderdetail_tv_memo.setText(orderBean.getOMemo());
		orderdetail_tv_prname.setText(orderBean.getPrName());
		orderdetail_tv_tel.setText(orderBean.getOTel());
		orderdetail_tv_addr.setText(orderBean.getOAddr());
		orderdetail_tv_dname.setText(orderBean.getDName());
		orderdetail_tv_yzname.setText(orderBean.getYZName());

		// A pickup order hides the send-type row and the four time rows, and any other send type
		// shows them.
		if (orderBean.getSendType().equals("客户上门自取")) {
			orderdetail_sendtype_layout.setVisibility(View.GONE);
			orderdetail_sendyztime_layout.setVisibility(View.GONE);
			orderdetail_receiveyztime_layout.setVisibility(View.GONE);
			orderdetail_sendrealtime_layout.setVisibility(View.GONE);
			orderdetail_receivetime_layout.setVisibility(View.GONE);
		} else {
			orderdetail_sendtype_layout.setVisibility(View.VISIBLE);
			orderdetail_sendyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_receiveyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_sendrealtime_layout.setVisibility(View.VISIBLE);
			orderdetail_receivetime_layout.setVisibility(View.VISIBLE);
		}

		// These state checks run after the send-type block and set the four time rows again. For
		// those rows the state decides, even on a pickup order, and only the send-type row keeps
		// the pickup setting. States 0 and 10 hide all four.
		if (state == 0 || state == 10) {
			orderdetail_sendyztime_layout.setVisibility(View.GONE);
			orderdetail_receiveyztime_layout.setVisibility(View.GONE);
			orderdetail_sendrealtime_layout.setVisibility(View.GONE);
			orderdetail_receivetime_layout.setVisibility(View.GONE);
		} else if (state == 100) {
			orderdetail_sendyztime_layout.setVisibility(View.GONE);
			orderdetail_receiveyztime_layout.setVisibility(View.GONE);
			orderdetail_sendrealtime_layout.setVisibility(View.VISIBLE);
			orderdetail_receivetime_layout.setVisibility(View.VISIBLE);
		} else if (state == 110) {
			orderdetail_sendyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_receiveyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_sendrealtime_layout.setVisibility(View.GONE);
			orderdetail_receivetime_layout.setVisibility(View.GONE);
		} else if (state == 120) {
			orderdetail_sendyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_receiveyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_sendrealtime_layout.setVisibility(View.GONE);
			orderdetail_receivetime_layout.setVisibility(View.GONE);
		} else if (state == 150) {
			orderdetail_sendyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_receiveyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_sendrealtime_layout.setVisibility(View.VISIBLE);
			orderdetail_receivetime_layout.setVisibility(View.VISIBLE);
		} else {
			orderdetail_sendyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_receiveyztime_layout.setVisibility(View.VISIBLE);
			orderdetail_sendrealtime_layout.setVisibility(View.VISIBLE);
			orderdetail_receivetime_layout.setVisibility(View.VISIBLE);
		}

	}
}
