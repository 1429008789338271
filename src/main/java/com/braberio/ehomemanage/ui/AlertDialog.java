/*
 * Wraps a platform Dialog that uses the dialog theme with no title bar, inflates a layout holding
 * a title, a message and two buttons, and shows it straight from the constructor. Callers then
 * fill it in through the setters. Each button is made visible only when its setter is called, so a
 * button that is never configured keeps the visibility the layout gives it. dismiss closes the
 * underlying dialog.
 */
package com.braberio.ehomemanage.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braberio.ehomemanage.R;

/**
 * 提示框，创建后即显示；按钮设置后才显示
 */
public class AlertDialog {
	Context context;
	Dialog ad;
	TextView titleView;
	TextView messageView;
	Button positiveButton;
	Button negativeButton;

	public AlertDialog(Context context) {
		this.context = context;
		ad = new Dialog(context, android.R.style.Theme_Dialog);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setContentView(R.layout.alert_dialog_layout);
		titleView = (TextView) ad.findViewById(R.id.alert_dialog_title);
		messageView = (TextView) ad.findViewById(R.id.alert_dialog_message);
		positiveButton = (Button) ad.findViewById(R.id.alert_dialog_positive);
		negativeButton = (Button) ad.findViewById(R.id.alert_dialog_negative);
		// The dialog is already on screen here, so every later setter changes a visible dialog.
		ad.show();
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置显示内容
	 * @param message
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * 设置确定按钮
	 * @param text
	 * @param listener
	 */
	public void setPositiveButton(String text, final View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		positiveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮
	 * @param text
	 * @param listener
	 */
	public void setNegativeButton(String text, final View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
		negativeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		ad.dismiss();
	}
}
