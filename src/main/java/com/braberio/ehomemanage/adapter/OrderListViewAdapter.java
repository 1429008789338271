/*
 * Binds each OrderBean to a row of order_item_layout, filling in order, product, buyer, address
 * and price text and a label saying how many days ago the order was made. The day label is worked
 * out for each row from the order's creation time and the current date through TimeUtil. The view
 * button and the phone number in each row pass taps to the ListItemClickHelp given at
 * construction. Each tap carries the tapped view, the list parent, the row position and the
 * control's id, so one handler can tell the two controls apart.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.utils.PubUtils;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListViewAdapter extends CommonAdapter<OrderBean>  {
    public Map<Integer, Boolean> mChecked = new HashMap<>();
    /**
     * Set once by the constructor and called by both click listeners built in getView.
     */
    private ListItemClickHelp callback;

    public OrderListViewAdapter(Context context, List<OrderBean> mDatas, final ListItemClickHelp callback) {
        super(context, mDatas);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get (mContext, convertView, parent,
        		R.layout.order_item_layout, position);
        ((TextView)holder.getView(R.id.tel_order_item)).getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        // Hidden on each bind, so no row in this list shows the owner-name block or the checkbox.
        holder.getView(R.id.order_item_yzname_layout).setVisibility(View.GONE);
        holder.getView(R.id.ck_order_item).setVisibility(View.GONE);
        final OrderBean orderBean=mDatas.get(position);
        // The row number shown is one-based, so position 0 displays " 1".
        holder.setText(R.id.id_order_item, " "+(position+1));
        holder.setText(R.id.code_order_item, orderBean.getOrderCode());
        holder.setText(R.id.name_order_item, orderBean.getProductName());
 
        // day difference between today and the order's creation day, both taken at end of day
        String bettwen_day=TimeUtil.getTwoDay(TimeUtil.getCurrentTime("yyyy-MM-dd 23:59:59"),
        		TimeUtil.DateToStr(TimeUtil.StrToDate(orderBean.getCreateTime(),
        		null),"yyyy-MM-dd 23:59:59"));
        // Both times are pinned to 23:59:59, so the difference is in whole calendar days. "0"
        // means the order was made today and gets no label, and "1" means yesterday.
        if(bettwen_day.equals("0")){
        	bettwen_day="";
        }else{
        	if(bettwen_day.equals("1")){
        		bettwen_day="　[昨天下单]";
        	}else{
        		// Any larger value is shown as it is, so a difference of "4" gives "4天前下单".
        		bettwen_day="　["+bettwen_day+"天前下单]";
        	}	
        }
        holder.setText(R.id.time_order_item_subday, bettwen_day);
        holder.setText(R.id.time_order_item, orderBean.getCreateTime());
        holder.setText(R.id.paystate_order_item, PubUtils.payState2Str(orderBean.getPayState()));
        holder.setText(R.id.amountprice_order_item, "总价"+orderBean.getOrderTotal()+
        		"元，总量"+orderBean.getAmount());
        holder.setText(R.id.sendtime_order_item, orderBean.getSendTime());
        holder.setText(R.id.prname_order_item, orderBean.getPrName()+"/"+orderBean.getOTel());
        holder.setText(R.id.tel_order_item, orderBean.getOTel());
        holder.setText(R.id.addr_order_item, orderBean.getOAddr());
        holder.setText(R.id.dname_order_item, orderBean.getDName());
        holder.setText(R.id.yzname_order_item, orderBean.getYZName());
        holder.setText(R.id.cname_order_item, orderBean.getCName()); 
        
        // Unpaid orders (pay state 0) get red pay-state text. Every other state is set back to
        // black in its own branch, so a TextView that was red for an earlier order does not keep
        // that color.
        if (orderBean.getPayState()==0){
        	((TextView)holder.getView(R.id.paystate_order_item)).setTextColor(Color.parseColor("#FF0000"));
        }else{
        	((TextView)holder.getView(R.id.paystate_order_item)).setTextColor(
        			mContext.getResources().getColor(R.color.black));
        }
        // Finals for the anonymous listeners. which is the view button's resource id, handed to
        // the callback so it can tell this control apart from the phone number.
        final int itemPosition =position;
        final int which=holder.getView(R.id.view_order_item).getId();
        final View layout = parent;
		holder.getView(R.id.view_order_item).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, which);
			}	
		});
		// The phone number gets its own listener with its own id, so the same callback serves both
		// controls.
		final int which2=holder.getView(R.id.tel_order_item).getId();
		holder.getView(R.id.tel_order_item).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, which2);
			}	
		});
        return holder.getConvertView();
    } 
    /**
     * item is the tapped view, widget is the list's parent ViewGroup, position is the row index
     * and which is the tapped control's id.
     */
    public interface ListItemClickHelp {
        void onClick(View item, View widget, int position, int which);
    }
}
