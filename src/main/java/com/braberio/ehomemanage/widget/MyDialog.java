/*
 * A custom two-button dialog built from the dialog_dialog layout. The themed constructor inflates
 * that layout and wires both buttons, and each click is passed to the listener stored through the
 * matching setter. setTitle and setText write into those inflated views, so they need initView to
 * have run.
 */
package com.braberio.ehomemanage.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braberio.ehomemanage.R;

public class MyDialog extends Dialog {

	TextView dialog_title;
	TextView dialog_text;
	Button dialog_button_ok;
	Button dialog_button_cancel;
	Context context;
	//监听事件
	MyDialogBtnClickOk myDialogBtnClickOk;
	MyDialogBtnClickCancel myDialogBtnClickCancel;

	/**
	 * This constructor only stores the context and inflates nothing, so initView must be called
	 * before any setter or show.
	 */
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		initView();
	}

	//初始化
	@SuppressLint("InflateParams")
	public void initView() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent, hence the lint suppression, and it becomes the
		// whole dialog content at setContentView.
		View view = inflater.inflate(R.layout.dialog_dialog, null);
		dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		dialog_text = (TextView) view.findViewById(R.id.dialog_text);
		dialog_button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);

		dialog_button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click goes to whatever was passed to setOnOkClickListener, so that listener
				// must be set before the user can press OK.
				myDialogBtnClickOk.OnClickOk();
			}
		});
		
		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialogBtnClickCancel.OnClickCancel();
			}
		});
		setContentView(view);
	}

	//接口
	@SuppressLint("InflateParams")
	public interface MyDialogBtnClickOk {
		public abstract void OnClickOk();
	}
	
	public interface MyDialogBtnClickCancel {
		public abstract void OnClickCancel();
	}

	/**
	 * 设置确定监听事件
	 * @param myDialogBtnClickOk
	 */
	public void setOnOkClickListener(MyDialogBtnClickOk myDialogBtnClickOk) {
		this.myDialogBtnClickOk = myDialogBtnClickOk;
	}
	
	/**
	 * 设置取消监听事件
	 * @param myDialogBtnClickCancel
	 */
	public void setOnCancelClickListener(MyDialogBtnClickCancel myDialogBtnClickCancel) {
		this.myDialogBtnClickCancel = myDialogBtnClickCancel;
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		// This String overload writes the custom title TextView, not the window title that
		// Dialog's own setTitle methods change.
		dialog_title.setText(title);
	}

	/**
	 * 设置显示文本
	 * @param text
	 */
	public void setText(String text) {
		dialog_text.setText(text);
	}

}
