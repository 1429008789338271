/*
 * Supports the adapter getView pattern. get inflates the row layout once and stores the holder in
 * the row's tag, and a later call with that recycled row returns the same holder. getView caches
 * each child by id, so a found view is looked up only once per row. setText returns the holder so
 * calls can be chained.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的列表行ViewHolder，行视图的控件按id缓存
 * 
 */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private View mConvertView;

	protected ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// get reads this tag back when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 取得ViewHolder，convertView为null时新建，否则复用其中保存的
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 通过控件的id取得控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A null result is stored too, so a missing id is searched again on the next call.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 为TextView设置文字
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
}
