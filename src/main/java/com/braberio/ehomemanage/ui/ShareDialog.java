/*
 * Wraps a dialog that is built and shown in the constructor, holding a title and two share
 * targets. Both targets share one listener that passes the clicked view to the callback, so the
 * callback tells the targets apart by that view's id. setDialogCallback must be called before the
 * user can tap a target.
 */
package com.braberio.ehomemanage.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.braberio.ehomemanage.R;

/**
 * 分享框，创建后即显示：微信好友、朋友圈
 */
public class ShareDialog {
	Context context;
	Dialog ad;
	TextView titleView;
	View weixinView;
	View quanView;
	Dialogcallback dialogcallback;

	public ShareDialog(Context context) {
		this.context = context;
		ad = new Dialog(context, android.R.style.Theme_Dialog);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.share_dialog_layout);
		titleView = (TextView) ad.findViewById(R.id.share_dialog_title);
		weixinView = ad.findViewById(R.id.dialog_share_weixin);
		quanView = ad.findViewById(R.id.dialog_share_quan);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback field is read at click time, so it can be set after this listener
				// is attached.
				dialogcallback.dialogdo(v);
			}
		};
		weixinView.setOnClickListener(listener);
		quanView.setOnClickListener(listener);
		ad.show();
	}

	//接口
	public interface Dialogcallback {
		public void dialogdo(View v);
	}

	/**
	 * 设置点击回调
	 * @param dialogcallback
	 */
	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		ad.dismiss();
	}
}
