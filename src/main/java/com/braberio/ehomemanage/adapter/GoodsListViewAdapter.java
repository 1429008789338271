/*
 * Shows each product in a goods_item_layout row with its name, sale price, stock and sales counts,
 * listing date, and an image that Phenix loads by URL. The constructor that takes a callback also
 * builds Universal Image Loader display options. AnimateFirstDisplayListener fades an image in
 * only the first time its URI finishes loading.
 */
package com.braberio.ehomemanage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.bean.ProductBean;
import com.braberio.ehomemanage.utils.MyViewHolder;
import com.braberio.ehomemanage.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.phenix.intf.Phenix;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsListViewAdapter extends MyCommonAdapter<ProductBean> {
	private ListItemClickHelp callback;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public GoodsListViewAdapter(Context context, List<ProductBean> list,
			ListItemClickHelp callback) {
		super(context, list);
		this.callback = callback;
		// Shows a placeholder while loading and the launcher icon for an empty URI or a failure.
		// It waits 1000 ms before loading, caches in memory and on disk, honours EXIF rotation,
		// and decodes as RGB_565 at power-of-two sample sizes to save memory.
		options = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.lib_im_product_default)  //设置图片在下载期间显示的图片
			    .showImageForEmptyUri(R.drawable.ic_launcher) //设置图片Uri为空或是错误的时候显示的图片
			    .showImageOnFail(R.drawable.ic_launcher)   //设置图片加载/解码过程中错误时候显示的图片
			    .delayBeforeLoading(1000) //下载前的延迟时间
			    .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
			    .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
			    .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //设置图片以如何的编码方式显示
			    .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
			    .displayer(new RoundedBitmapDisplayer(50))//设置图片圆角
			    .displayer(new FadeInBitmapDisplayer(1000))//设置图片出现的动画
			    .build();
	}
	
	/**
	 * This constructor keeps no callback and builds no display options.
	 */
	public GoodsListViewAdapter(Context context, List<ProductBean> list) {
		super(context, list);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = MyViewHolder.get(mContext, convertView,
				parent, R.layout.goods_item_layout, position);
		ProductBean productBean = mDatas.get(position);
		holder.setText(R.id.goods_item_name, productBean.getProductName());
		holder.setText(R.id.goods_item_price, "价格 " + productBean.getSalePrice());
		String count = " 库存 " + productBean.getCount()
				+ "　销量 " + productBean.getBuyCount();
		holder.setText(R.id.goods_item_count, count);
		// The stored insert time is parsed and shown again as year/month/day.
		String inTime = TimeUtil.DateToStr(
				TimeUtil.StrToDate(productBean.getInsertTime(),null), "yyyy/MM/dd");
		holder.setText(R.id.goods_item_intime, "上架时间 "+inTime);
		// Phenix fetches the image from the product's URL into this row's ImageView.
		Phenix.instance().load(productBean.getImgurl())
		.into((ImageView) holder.getView(R.id.goods_item_proimg));
		
		return holder.getConvertView();
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one list is shared by every listener and can be updated from
         * loader threads.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap (a failed load) is skipped. A URI fades in over 500 ms once and is
            // then recorded, so later loads of the same URI appear without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
	public interface ListItemClickHelp {
		void onClick(View view, View parentView, int position, int id);
	}

}
