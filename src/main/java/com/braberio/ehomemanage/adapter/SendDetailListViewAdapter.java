/*
 * Binds a list of OrderBean objects to rows built from order_item_layout for a ListView, reusing
 * row views through a ViewHolder kept as each view's tag. Every bind fills the text fields from
 * the order, hides the check box and detail button, shows the two name fields, and underlines the
 * phone field. A tap on the phone field goes to the ListItemClickHelp callback with the row
 * position and the phone view's id, so the hosting screen decides what happens.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.OrderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendDetailListViewAdapter extends BaseAdapter {
	private List<OrderBean> list;
	private Context context;
	private ListItemClickHelp callback;
	// 用HashMap存放选中的复选框
	public Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();

	/**
	 * The list is stored by reference, so getCount and getView see any later changes made to it by
	 * the caller; the callback is invoked without a null check when the phone field is tapped, so
	 * it must be supplied.
	 */
	public SendDetailListViewAdapter(Context context, List<OrderBean> list,
			ListItemClickHelp callback) {
		this.list = list;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only identifies the same order while the list
		// order stays unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up child views only when no recycled view is offered; a recycled view
		// already carries its holder in the tag, so each row view pays for findViewById once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_layout, null);
			holder.code = (TextView) convertView.findViewById(R.id.code_order_item);
			holder.name = (TextView) convertView.findViewById(R.id.name_order_item);
			holder.time = (TextView) convertView.findViewById(R.id.time_order_item);
			holder.price = (TextView) convertView.findViewById(R.id.amountprice_order_item);
			holder.sendtime = (TextView) convertView.findViewById(R.id.sendtime_order_item);
			holder.prname = (TextView) convertView.findViewById(R.id.prname_order_item);
			holder.tel = (TextView) convertView.findViewById(R.id.tel_order_item);
			holder.addr = (TextView) convertView.findViewById(R.id.addr_order_item);
			holder.dname = (TextView) convertView.findViewById(R.id.dname_order_item);
			holder.yzname = (TextView) convertView.findViewById(R.id.yzname_order_item);
			holder.viewdetail = (Button) convertView.findViewById(R.id.view_order_item);
			holder.ck = (CheckBox) convertView.findViewById(R.id.ck_order_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 电话号码加下划线
		holder.tel.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		// 根据position得到list中相应的order对象
		OrderBean orderBean = list.get(position);
		holder.code.setText(orderBean.getOrderCode());
		holder.name.setText(orderBean.getProductName());
		holder.time.setText(orderBean.getCreateTime());
		// Builds one line from two strings, e.g. amount "3" and total "45.5" give "总量3，总价45.5元"; a
		// null field prints as "null".
		holder.price.setText("总量" + orderBean.getAmount() + "，总价"
				+ orderBean.getOrderTotal() + "元");
		holder.sendtime.setText(orderBean.getSendTime());
		holder.prname.setText(orderBean.getPrName());
		holder.tel.setText(orderBean.getOTel());
		holder.addr.setText(orderBean.getOAddr());
		holder.dname.setText(orderBean.getDName());
		holder.yzname.setText(orderBean.getYZName());
		// A recycled view may come from another row, so visibility and check state are reset on
		// every bind; the check box is unchecked and hidden, and the detail button is hidden.
		holder.ck.setChecked(false);
		holder.ck.setVisibility(View.GONE);
		holder.dname.setVisibility(View.VISIBLE);
		holder.yzname.setVisibility(View.VISIBLE);
		holder.viewdetail.setVisibility(View.GONE);
		// Final copies are needed by the anonymous listener; the listener is replaced on each
		// bind, so a reused view reports its current position, not the position of the row it
		// first showed.
		final int p = position;
		final int tel = holder.tel.getId();
		holder.tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(v, parent, p, tel);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView code;
		TextView name;
		TextView time;
		TextView price;
		TextView sendtime;
		TextView prname;
		TextView tel;
		TextView addr;
		TextView dname;
		TextView yzname;
		Button viewdetail;
		CheckBox ck;
	}

	// 用于回调的抽象方法
	public interface ListItemClickHelp {
		/**
		 * The id tells the receiver which view in the row was tapped; this adapter only ever sends
		 * the phone view's id.
		 */
		void onClick(View v, View parent, int position, int id);
	}
}
