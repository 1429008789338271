/*
 * Fills each customer_item_layout row with a customer's user, name, mobile and order count from
 * SZBean, reusing row views through ViewHolder.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.SZBean;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.List;

public class CustomerListViewAdapter extends CommonAdapter<SZBean> {
	private ListItemClickHelp callback;
	public CustomerListViewAdapter(Context context, List<SZBean> list,
			ListItemClickHelp callback) {
		super(context, list);
		this.callback=callback;
	}
	
public CustomerListViewAdapter(Context context, List<SZBean> list) {
	super(context, list);
}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder =ViewHolder.get(mContext, convertView, parent, R.layout.customer_item_layout, position);
		
		SZBean szBean=mDatas.get(position);
		holder.setText(R.id.id_customer_item_user, szBean.getUser());
		holder.setText(R.id.id_customer_item_name, szBean.getName());
		holder.setText(R.id.id_customer_item_mobile, szBean.getMobile());
		// The count is an int, so it is turned into a string before it is shown.
		holder.setText(R.id.id_customer_item_count, Integer.toString(szBean.getCount()));
		
		return holder.getConvertView();
	}

	public interface ListItemClickHelp {
		void onClick(View view, View parentView, int position, int id);
	}

}
