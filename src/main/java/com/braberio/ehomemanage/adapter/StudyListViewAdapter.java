/*
 * Shows OrderBean entries as rows of commission_item_layout using CommonAdapter's context and data
 * list and the ViewHolder helper for view reuse. Each row holds the product name with its amount
 * in brackets, the creation time reformatted to month-day and hour:minute, and the PAmount string.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 佣金列表适配器
 *
 */
public class StudyListViewAdapter extends CommonAdapter<OrderBean> {
	private ListItemClickHelp callback;
	// 用HashMap存放选中的复选框
	public Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();

	public StudyListViewAdapter(Context context, List<OrderBean> list,
			ListItemClickHelp callback) {
		super(context, list);
		this.callback = callback;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.commission_item_layout, position);
		OrderBean orderBean = mDatas.get(position);
		// Example: product "Rice" with amount "2" becomes "Rice[2]"; a null part prints as "null".
		String productName = orderBean.getProductName() + "["
				+ orderBean.getAmount() + "]";
		holder.setText(R.id.commission_item_productname, productName);
		// The creation time is parsed by TimeUtil.StrToDate with null as its second argument, then
		// formatted with "MM-dd HH:mm", so a parsed time of 5 March 14:07 shows as "03-05 14:07".
		String time = TimeUtil.DateToStr(
				TimeUtil.StrToDate(orderBean.getCreateTime(), null),
				"MM-dd HH:mm");
		holder.setText(R.id.commission_item_createtime, time);
		holder.setText(R.id.commission_item_money, orderBean.getPAmount());

		return holder.getConvertView();
	}

	// 用于回调的抽象方法
	public interface ListItemClickHelp {
		void onClick(View v, View parent, int position, int id);
	}
}
