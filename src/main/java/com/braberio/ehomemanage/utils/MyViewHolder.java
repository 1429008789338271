/*
 * Gives ViewHolder.get a version typed as MyViewHolder. When convertView is null it inflates a new
 * row, and otherwise it takes back the holder kept in the row's tag.
 */
package com.braberio.ehomemanage.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * MyCommonAdapter使用的ViewHolder，功能同ViewHolder
 * 
 */
public class MyViewHolder extends ViewHolder {

	private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	/**
	 * 取得MyViewHolder，convertView为null时新建，否则复用其中保存的
	 */
	public static MyViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new MyViewHolder(context, parent, layoutId);
		}
		// The cast only works if the row was inflated through a MyViewHolder. A row tagged with a
		// plain ViewHolder would throw ClassCastException here.
		return (MyViewHolder) convertView.getTag();
	}
}
