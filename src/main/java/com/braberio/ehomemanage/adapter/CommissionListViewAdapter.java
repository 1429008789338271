/*
 * Binds each order to a commission_item_layout row through the shared ViewHolder. A row shows the
 * product name with its amount, the creation time and the paid amount. The three texts are
 * coloured by the order's PState.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionListViewAdapter extends CommonAdapter<OrderBean>{
	
	private ListItemClickHelp callback;
	public Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();
	
	
	public CommissionListViewAdapter(Context context,
			List<OrderBean> list, ListItemClickHelp callback) {
		super(context, list);
		this.callback=callback;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder =ViewHolder.get(mContext, convertView, parent, R.layout.commission_item_layout, position);
		
		final OrderBean orderBean=mDatas.get(position);
		// E.g. product "Rice" with amount 3 is shown as "Rice[3]".
		String productName = orderBean.getProductName() + "[" + orderBean.getAmount() + "]";
		holder.setText(R.id.commission_item_productname, productName);
		// The stored creation time is parsed and reformatted to month, day, hour and minute only.
		String time = TimeUtil.DateToStr(TimeUtil.StrToDate(orderBean.getCreateTime(), null), "MM-dd HH:mm");
		holder.setText(R.id.commission_item_createtime, time);
		holder.setText(R.id.commission_item_money, orderBean.getPAmount());
		
		// PState must be numeric text, because Integer.valueOf throws NumberFormatException
		// otherwise. State 2 colours the row green, 4 uses common_black_30, and 0 or any other
		// value uses black. Every branch sets all three colours, so a recycled row never keeps the
		// previous item's colour.
		int state = Integer.valueOf(orderBean.getPState());
		switch (state) {
		case 0:
		default:
			((TextView)holder.getView(R.id.commission_item_createtime)).setTextColor(mContext.getResources().getColor(R.color.black));
			((TextView)holder.getView(R.id.commission_item_productname)).setTextColor(mContext.getResources().getColor(R.color.black));
			((TextView)holder.getView(R.id.commission_item_money)).setTextColor(mContext.getResources().getColor(R.color.black));
			break;
		case 2:
			((TextView)holder.getView(R.id.commission_item_createtime)).setTextColor(mContext.getResources().getColor(R.color.green));
			((TextView)holder.getView(R.id.commission_item_productname)).setTextColor(mContext.getResources().getColor(R.color.green));
			((TextView)holder.getView(R.id.commission_item_money)).setTextColor(mContext.getResources().getColor(R.color.green));
			break;
		case 4:
			((TextView)holder.getView(R.id.commission_item_createtime)).setTextColor(mContext.getResources().getColor(R.color.common_black_30));
			((TextView)holder.getView(R.id.commission_item_productname)).setTextColor(mContext.getResources().getColor(R.color.common_black_30));
			((TextView)holder.getView(R.id.commission_item_money)).setTextColor(mContext.getResources().getColor(R.color.common_black_30));
			break;
		}
		
		return holder.getConvertView();
	}

	/**
	 * Row callback that receives the clicked view, its parent, the row position and the view id.
	 */
	public interface ListItemClickHelp {
		void onClick(View view, View parentView, int position, int id);
	}
}
