/*
 * Abstract subclass of CommonAdapter that adds no behaviour; its constructor only forwards the
 * context and list.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;

import java.util.List;

/**
 * 通用数据适配器（配合MyViewHolder使用），功能同CommonAdapter
 * 
 */
public abstract class MyCommonAdapter<T> extends CommonAdapter<T> {

	public MyCommonAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}
}
