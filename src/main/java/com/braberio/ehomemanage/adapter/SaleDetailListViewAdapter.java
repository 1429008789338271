/*
 * Shows OrderBean records as rows of sale_detail_item_layout through a BaseAdapter with its own
 * list, context and private view holder. On first use of a row, getView inflates it and caches its
 * child views. After that, each call refills every field from the order at that position and
 * resets visibility and color. Taps on the phone number and the detail button go to the
 * ListItemClickHelp with the row position and the control's id.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.utils.PubUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleDetailListViewAdapter extends BaseAdapter {
    public Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();
    /**
     * Stored as given and read directly by getCount, getItem and getView.
     */
    private List<OrderBean> list;
    private Context context;
    private ListItemClickHelp callback; 

    public SaleDetailListViewAdapter(Context context, List<OrderBean> list,
    		ListItemClickHelp callback) {
        this.list = list;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot in the list rather than a particular
        // order.
        return position;
    }
  

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // With a null convertView, the layout is inflated with no parent, each child is looked up
        // once, and the holder is stored in the view's tag. A non-null convertView is a row being
        // reused, and its holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sale_detail_item_layout,
                    null);
            
            holder.sale_detail_item_layout=(RelativeLayout) convertView
                    .findViewById(R.id.sale_detail_item_layout);
            holder.code = (TextView) convertView
                    .findViewById(R.id.code_saledetail_item);
            holder.name = (TextView) convertView
                    .findViewById(R.id.name_saledetail_item);
            holder.time = (TextView) convertView
                    .findViewById(R.id.time_saledetail_item);
            holder.state = (TextView) convertView
                    .findViewById(R.id.state_saledetail_item);
            holder.paystate = (TextView) convertView
                    .findViewById(R.id.paystate_saledetail_item);
            holder.price = (TextView) convertView
                    .findViewById(R.id.amountprice_saledetail_item);
            holder.sendtime = (TextView) convertView
                    .findViewById(R.id.sendtime_saledetail_item);
            holder.prname = (TextView) convertView
                    .findViewById(R.id.prname_saledetail_item);
            holder.tel = (TextView) convertView
                    .findViewById(R.id.tel_saledetail_item);
            holder.addr = (TextView) convertView
                    .findViewById(R.id.addr_saledetail_item);
            holder.dname = (TextView) convertView
                    .findViewById(R.id.dname_saledetail_item);
            holder.yzname = (TextView) convertView
                    .findViewById(R.id.yzname_saledetail_item); 
            holder.viewdetail = (Button) convertView
                    .findViewById(R.id.view_saledetail_item); 
            holder.ck=(CheckBox)convertView.findViewById(R.id.ck_saledetail_item);  
            holder.yzname_layout=(RelativeLayout)convertView.
            findViewById(R.id.saledetail_item_yzname_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind. setFlags replaces all paint flags with only the underline flag.
        holder.tel.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        OrderBean orderBean = list.get(position);
        int state=orderBean.getState();
        int paystate= orderBean.getPayState();
        holder.code.setText(orderBean.getOrderCode());
        holder.name.setText(orderBean.getProductName()); 
        holder.time.setText(orderBean.getCreateTime());
        holder.state.setText(PubUtils.orderState2Str(state)); 
        holder.paystate.setText(PubUtils.payState2Str(paystate));
        // For example, amount 3 and total 45 display as 总量3，总价45元.
        holder.price.setText("总量"+orderBean.getAmount()+"，总价"+orderBean.getOrderTotal()
        		+"元");
        holder.sendtime.setText(orderBean.getSendTime());
        holder.prname.setText(orderBean.getPrName());
        holder.tel.setText(orderBean.getOTel());  
        holder.addr.setText(orderBean.getOAddr());
        holder.dname.setText(orderBean.getDName());
        holder.yzname.setText(orderBean.getYZName());  
        // These resets run on every bind, so a reused row shows no checked box and no owner-name
        // block from an earlier position. The owner-name layout is hidden even though its text was
        // just set.
        holder.ck.setChecked(false);  
        holder.ck.setVisibility(View.GONE);
        holder.dname.setVisibility(View.VISIBLE);
    	holder.yzname.setVisibility(View.VISIBLE);
        holder.yzname_layout.setVisibility(View.GONE);
        
	    // Pay state 0 shows red. Any other value sets common_black_60, so a view that was red does
	    // not stay red.
	    if (paystate==0){
        	holder.paystate.setTextColor(Color.parseColor("#FF0000"));
        }else{
        	holder.paystate.setTextColor(context.getResources().
        			getColor(R.color.common_black_60)); 
        } 	
        // tel and which are the two views' own ids, which let the callback tell a phone tap from a
        // detail tap.
        final int itemPosition =position;
        final int tel=holder.tel.getId();
        final View layout = parent;
		holder.tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, tel);
			}	
		});
        final int which=holder.viewdetail.getId();
		holder.viewdetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, which);
			}	
		}); 
        return convertView;
    }
    public interface ListItemClickHelp {
        void onClick(View item, View widget, int position, int which);
    }
    /**
     * Caches one row's child views in the row's tag, so findViewById runs only when the row is
     * first inflated.
     */
    private static class ViewHolder {
        TextView code;
        TextView name;
        TextView time;
        TextView state;
        TextView paystate;
        TextView price;
        TextView sendtime;
        TextView prname;
        TextView tel;
        TextView addr;
        TextView dname;
        TextView yzname; 
        Button viewdetail;
        CheckBox ck;
        RelativeLayout yzname_layout,sale_detail_item_layout;
    }
}
