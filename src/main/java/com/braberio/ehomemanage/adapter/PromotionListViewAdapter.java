/*
 * Binds each ProductBean to a row of promotion_item_layout showing name, category, keywords, order
 * and share counts, and a text block that can be shown short or expanded. Whether the block is
 * expanded lives in each bean's showTC flag: getView reads it and the tap listeners write it, so
 * the choice survives rebinding. A lookup through DBManager decides whether the row's new badge
 * shows. Taps on the name, share, follow and search controls go to the ListItemClickHelp with the
 * control's id, and the name and share taps also hide the badge on screen.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.ListBean;
import com.braberio.ehomemanage.bean.ProductBean;
import com.braberio.ehomemanage.db.DBManager;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionListViewAdapter extends CommonAdapter
<ProductBean> {
	/**
	 * Used in getView for the new-badge lookup. Only the three-argument constructor assigns it.
	 */
	DBManager dbManager = null;
    private ListItemClickHelp callback;
    /**
     * Takes no callback and gets no DBManager; only the other constructor sets both.
     */
    public PromotionListViewAdapter(Context context, List<ProductBean> mDatas) {
        super(context, mDatas);
    }
    public PromotionListViewAdapter(Context context, List<ProductBean> mDatas
    		,final ListItemClickHelp callback) {
        super(context, mDatas);
        this.callback = callback;
        dbManager=   DBManager.getInstance(mContext);
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get (mContext, convertView, parent,
        		R.layout.promotion_item_layout, position);
        ProductBean productBean=mDatas.get(position);
        holder.setText(R.id.name_promotion_item, productBean.getProductName());
        holder.setText(R.id.cname_promotion_item, productBean.getCName());
        holder.setText(R.id.keystr_promotion_item, productBean.getKeyStr());
        String tcStr=productBean.getTc();
        // "HUANGHANG" marks a line break in the text
        tcStr=tcStr.replaceAll("HUANGHANG", "\n");
        // The same text goes into both the full and the short TextView, and showTC below decides
        // which one is visible.
        holder.setText(R.id.tc_promotion_item,tcStr);
        holder.setText(R.id.tc_min_promotion_item,tcStr);
        // A text of exactly "--" has nothing to expand, so the arrow toggle is hidden. Any other
        // text shows it.
        if (tcStr.equals("--")){
        	holder.getView(R.id.tc_updown_promotion_item).
        	setVisibility(View.GONE);
        }else{
        	holder.getView(R.id.tc_updown_promotion_item).
        	setVisibility(View.VISIBLE);
        }
        
        // Restores the saved state. When showTC is true, the full text shows with an up arrow;
        // when it is false, the short text shows with a down arrow.
        if(productBean.isShowTC()){
        	holder.getView(R.id.tc_updown_promotion_item).
        	setBackgroundResource(R.drawable.arrow_up);
        	holder.getView(R.id.tc_min_promotion_item).
        	setVisibility(View.GONE);
        	holder.getView(R.id.tc_promotion_item).
        	setVisibility(View.VISIBLE);
        }else{
        	holder.getView(R.id.tc_updown_promotion_item).
        	setBackgroundResource(R.drawable.arrow_under);
        	holder.getView(R.id.tc_min_promotion_item).
        	setVisibility(View.VISIBLE);
        	holder.getView(R.id.tc_promotion_item).
        	setVisibility(View.GONE);
        }
        // Followed products (isGuanzhu 1) get the highlighted follow background, and any other
        // value gets the plain one.
        if(productBean.getIsGuanzhu()==1){
        	holder.getView(R.id.promotion_item_btns_guanzhu).
        	setBackgroundResource(R.drawable.sbtn_nocare_highted);
        }else{
        	holder.getView(R.id.promotion_item_btns_guanzhu).
        	setBackgroundResource(R.drawable.sbtn_nocare);
        }
        String countStr="总下单数"+productBean.getBuyCount()+
        		",我的分享数"+productBean.getShareCount()+
        		",我的订单数"+productBean.getMyOrderCount();
        ((TextView)holder.getView(R.id.name_promotion_item))
    	.setTextColor(mContext.getResources().getColor(R.color.common_blue_60));

        holder.setText(R.id.count_promotion_item, countStr);
        // The search button and label show only when viewurl is non-null and at least 10
        // characters long. For example, a 9-character value hides both, the same as null.
        if(productBean.getViewurl() ==null){
        	holder.getView(R.id.promotion_item_btns_search).setVisibility(View.GONE);
        	holder.getView(R.id.promotion_item_tvsearch).setVisibility(View.GONE);
        }else{
        	if(productBean.getViewurl().length()<10){
           	 holder.getView(R.id.promotion_item_btns_search).setVisibility(
           			 View.GONE);
           	holder.getView(R.id.promotion_item_tvsearch).setVisibility(View.GONE);
           }else{
        	   holder.getView(R.id.promotion_item_btns_search).setVisibility(
	          			 View.VISIBLE);
        	   holder.getView(R.id.promotion_item_tvsearch).setVisibility(
        			   View.VISIBLE);
           }
        }
        // Looks up a stored ListBean for this user, category id, product code and type "1". A
        // match with state 0 shows the new badge, while no match or any other state hides it. The
        // query runs each time the row is bound.
        Map<String, String> where = new HashMap<String, String>();
        where .put("username", PreferencesUtils.getString(mContext, "username")); 
        where.put("cid",productBean.getCID());where.put("code",productBean.getOnCode());
        where.put("type","1");
 	   ListBean listBean=dbManager.queryOne(where);
 	   if((listBean!=null)&&(listBean.getState()==0)){
 		   holder.getView(R.id.promotion_btn_new).setVisibility(View.VISIBLE);
 	   }else{
 		   holder.getView(R.id.promotion_btn_new).setVisibility(View.GONE);
 	   }
        if(productBean.getIsPay()==0){
        	 holder.getView(R.id.promotion_btn_share).setVisibility(View.GONE);
        }else{
        	holder.getView(R.id.promotion_btn_share)
        	.setVisibility(View.GONE);
        }
        // Finals captured by the listeners below. Each which value is the tapped control's view
        // id.
        final int itemPosition =position;
        final int which=holder.getView(R.id.promotion_btn_share).getId();
        final View layout = parent;
        holder.getView(R.id.promotion_btn_share).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, which);
				// Only the view is changed here. The badge comes back from the database lookup on
				// the next bind.
				holder.getView(R.id.promotion_btn_new).setVisibility(View.GONE);
			}	
		});
        final int which_name=holder.getView(R.id.name_promotion_item).getId();
        holder.getView(R.id.name_promotion_item).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(v, layout, itemPosition, which_name);
				holder.getView(R.id.promotion_btn_new).setVisibility(View.GONE);
			}
		});
        
        // Tapping the short text expands it and stores showTC as true, so the row reopens expanded
        // when rebound.
        holder.getView(R.id.tc_min_promotion_item).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.getView(R.id.tc_updown_promotion_item).
				setBackgroundResource(R.drawable.arrow_up);
				holder.getView(R.id.tc_min_promotion_item).setVisibility(View.GONE);
				holder.getView(R.id.tc_promotion_item).setVisibility(View.VISIBLE);
				productBean.setShowTC(true);
			}
		});
        // Tapping the full text collapses it and clears showTC.
        holder.getView(R.id.tc_promotion_item).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.getView(R.id.tc_updown_promotion_item).
				setBackgroundResource(R.drawable.arrow_under);
				holder.getView(R.id.tc_min_promotion_item).setVisibility(View.VISIBLE);
				holder.getView(R.id.tc_promotion_item).setVisibility(View.GONE);
				productBean.setShowTC(false);
			}
		});
        holder.getView(R.id.tc_updown_promotion_item).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow picks the direction from what is on screen: if the short text is shown
				// it expands, otherwise it collapses. showTC is then flipped to match.
				if(holder.getView(R.id.tc_min_promotion_item).isShown()){
					holder.getView(R.id.tc_updown_promotion_item).
					setBackgroundResource(R.drawable.arrow_up);
					holder.getView(R.id.tc_min_promotion_item).setVisibility(View.GONE);
					holder.getView(R.id.tc_promotion_item).setVisibility(View.VISIBLE);
				}else{
					holder.getView(R.id.tc_updown_promotion_item).
					setBackgroundResource(R.drawable.arrow_under);
					holder.getView(R.id.tc_min_promotion_item).setVisibility(View.VISIBLE);
					holder.getView(R.id.tc_promotion_item).setVisibility(View.GONE);
				}
				productBean.setShowTC(!productBean.isShowTC());
			}
		});
        // The follow button and its label report different ids. Neither touches the new badge.
        final int guanzhu=holder.getView(R.id.promotion_item_btns_guanzhu).getId();
        holder.getView(R.id.promotion_item_btns_guanzhu).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, guanzhu);
			}	
		});
        final int guanzhutv=holder.getView(R.id.promotion_item_tvguanzhu).getId();
        holder.getView(R.id.promotion_item_tvguanzhu).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, guanzhutv);
			}	
		});
        // The share button and its label clear the new badge after the callback returns.
        final int share=holder.getView(R.id.promotion_item_btns_share).getId();
        holder.getView(R.id.promotion_item_btns_share).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, share);
				holder.getView(R.id.promotion_btn_new).setVisibility(View.GONE);
			}	
		});
        final int sharetv=holder.getView(R.id.promotion_item_tvshare).getId();
        holder.getView(R.id.promotion_item_tvshare).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, sharetv);
				holder.getView(R.id.promotion_btn_new).setVisibility(View.GONE);
			}	
		});
        // The search controls only pass the tap on. They are visible only when viewurl passed the
        // length check above.
        final int search=holder.getView(R.id.promotion_item_btns_search).getId();
        holder.getView(R.id.promotion_item_btns_search).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, search);
			}	
		});
        final int searchtv=holder.getView(R.id.promotion_item_tvsearch).getId();
        holder.getView(R.id.promotion_item_tvsearch).
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callback.onClick(v, layout, itemPosition, searchtv); 
			}	
		});
        return holder.getConvertView();
    }  
    public interface ListItemClickHelp {
        void onClick(View item, View widget, int position, int which);
    }
}
