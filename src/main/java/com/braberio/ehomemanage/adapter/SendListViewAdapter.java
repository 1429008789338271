/*
 * Shows SendBean entries as rows of send_item_layout, relying on MyCommonAdapter for the context
 * and data list and on MyViewHolder for view reuse. Each bind writes the serial, product, send
 * time, state text from PubUtils.sendState2Str, names, receiver person, phone and storage address,
 * and underlines the phone field. The view button and the phone field both report taps to one
 * ListItemClickHelp callback, which tells them apart by the view id passed as which.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.SendBean;
import com.braberio.ehomemanage.utils.MyViewHolder;
import com.braberio.ehomemanage.utils.PubUtils;

import java.util.List;

/**
 * 配送列表数据适配器
 * 
 */
public class SendListViewAdapter extends MyCommonAdapter<SendBean> {
	private ListItemClickHelp callback;

	/**
	 * With this constructor the callback stays null, while the click listeners set in getView call
	 * it without a check; use it only where rows are never tapped.
	 */
	public SendListViewAdapter(Context context, List<SendBean> list) {
		super(context, list);
	}

	/**
	 * 适配器的构造函数
	 */
	public SendListViewAdapter(Context context, List<SendBean> list,
			ListItemClickHelp callback) {
		super(context, list);
		this.callback = callback;
	}

	/**
	 * 重写父类的getView方法
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final MyViewHolder holder = MyViewHolder.get(mContext, convertView,
				parent, R.layout.send_item_layout, position);
		TextView yztel_send_item = holder.getView(R.id.yztel_send_item);
		yztel_send_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		SendBean send = mDatas.get(position);
		// Serial is an int, and appending an empty string turns it into text for setText, e.g. 12
		// becomes "12".
		holder.setText(R.id.code_send_item, send.getSerial() + "");
		holder.setText(R.id.name_send_item, send.getProductName());
		holder.setText(R.id.time_send_item, send.getSendTime());
		holder.setText(R.id.state_send_item, PubUtils.sendState2Str(send
				.getState()));
		holder.setText(R.id.dname_send_item, send.getDName());
		holder.setText(R.id.yzname_send_item, send.getYZName());
		holder.setText(R.id.yzperson_send_item, send.getRperson());
		holder.setText(R.id.yztel_send_item, send.getRTel());
		holder.setText(R.id.yzaddr_send_item, send.getStorageAddr());

		final int p = position;
		// Both listeners share p and the same callback; which and tel carry the tapped view's id
		// so one callback can branch on it.
		final int which = holder.getView(R.id.view_send_item).getId();
		holder.getView(R.id.view_send_item).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onClick(v, parent, p, which);
					}
				});

		final int tel = holder.getView(R.id.yztel_send_item).getId();
		holder.getView(R.id.yztel_send_item).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onClick(v, parent, p, tel);
					}
				});

		// Returns the view held by MyViewHolder, which is either the recycled convertView or a
		// newly inflated one.
		return holder.getConvertView();
	}

	// 用于回调的抽象方法
	public interface ListItemClickHelp {
		void onClick(View v, View parent, int position, int which);
	}
}
