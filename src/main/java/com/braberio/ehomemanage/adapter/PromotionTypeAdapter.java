/*
 * Binds each TypeInfo to a sale_type_item row that shows only the type name. A tap on that name is
 * passed, with the row position and the text view's id, to the ListItemClickHelp if one was
 * supplied.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.TypeInfo;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.List;

public class PromotionTypeAdapter extends CommonAdapter<TypeInfo> {
    /**
     * Left null by the two-argument constructor. In that case the click listener ignores taps.
     */
    private ListItemClickHelp callback;

    public PromotionTypeAdapter(Context context, List<TypeInfo> mDatas) {
        super(context, mDatas);
    }
    public PromotionTypeAdapter(Context context, List<TypeInfo> mDatas
    		,final ListItemClickHelp callback) {
        super(context, mDatas);
        this.callback = callback;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
        		 R.layout.sale_type_item, position);
        TypeInfo typeInfo=mDatas.get(position);
        holder.setText(R.id.sale_TypeCode, typeInfo.getTypeName()); 
        final int itemPosition =position;
        // which is the id of the sale_TypeCode view, passed so the receiver can identify the
        // control.
        final int which=holder.getView(R.id.sale_TypeCode).getId();
        final View layout = parent;
        holder.getView(R.id.sale_TypeCode).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				if (callback != null)
					callback.onClick(v, layout, itemPosition, which);
			}	
		});
        return holder.getConvertView();
    }  
    public interface ListItemClickHelp {
        void onClick(View item, View widget, int position, int which);
    }
}
