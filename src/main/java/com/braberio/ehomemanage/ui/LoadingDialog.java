/*
 * Dialog with the platform dialog theme and no title bar that shows the loading layout with the
 * given message text; the constructor does not show it.
 */
package com.braberio.ehomemanage.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.braberio.ehomemanage.R;

/**
 * 加载中对话框：转圈和提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tv_message;

	public LoadingDialog(Context context, String title, String message) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		setTitle(title);
		tv_message = (TextView) findViewById(R.id.loading_dialog_message);
		tv_message.setText(message);
	}
}
