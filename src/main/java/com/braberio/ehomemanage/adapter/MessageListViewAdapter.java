/*
 * Binds each message's type, time, title and content into a message_item_layout row. Taps on the
 * content text go to the ListItemClickHelp callback together with the row position.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.MessageBean;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.List;

public class MessageListViewAdapter extends CommonAdapter<MessageBean> {
	private ListItemClickHelp callback;

	public MessageListViewAdapter(Context context, List<MessageBean> list,
			ListItemClickHelp callback) {
		super(context, list);
		this.callback = callback;
	}

	public MessageListViewAdapter(Context context, List<MessageBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				R.layout.message_item_layout, position);

		final MessageBean messageBean = mDatas.get(position);
		holder.setText(R.id.id_message_item_type, messageBean.getType());
		holder.setText(R.id.id_message_item_time, messageBean.getTime());
		holder.setText(R.id.id_message_item_title, messageBean.getTitle());
		holder.setText(R.id.id_message_item_content, messageBean.getContent());
		// Position and view id are captured as finals so the listener reports the row it was set
		// for. Each bind sets a new listener, which replaces the previous item's listener when the
		// view is recycled.
		final int p = position;
		final int which = holder.getView(R.id.id_message_item_content).getId();
		holder.getView(R.id.id_message_item_content).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The callback gets the tapped view, the list as parent, the position and
						// the content view's id.
						callback.onClick(v, parent, p, which);
					}
				});
		return holder.getConvertView();
	}

	public interface ListItemClickHelp {
		void onClick(View view, View parentView, int position, int id);
	}

}
