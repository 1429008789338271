/*
 * A progress dialog built from the dialog_progress layout, with a title, a message, a
 * BaseProgressBar and one OK button. The themed constructor inflates the views and wires the
 * button to the listener set through setOnOkClickListener. The setters write straight into the
 * inflated views, and touching outside the dialog does not dismiss it.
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
import com.braberio.ehomemanage.ui.BaseProgressBar;

public class MyProgressDialog extends Dialog {

	TextView dialog_title;
	TextView dialog_text;
	Button dialog_button_ok;
	BaseProgressBar pb_progress;
	Context context;
	//监听事件
	MyProgressDialogBtnClickOk myProgressDialogBtnClickOk;

	/**
	 * Nothing is inflated here, so initView must be called before the setters or setProgress are
	 * used.
	 */
	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		initView();
	}

	//初始化
	@SuppressLint("InflateParams")
	public void initView() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_progress, null);
		dialog_title = (TextView) view.findViewById(R.id.progress_title);
		dialog_text = (TextView) view.findViewById(R.id.progress_message);
		dialog_button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		pb_progress = (BaseProgressBar) view.findViewById(R.id.pb_progress);

		dialog_button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click forwards to the listener given to setOnOkClickListener, which must be
				// set before the button can be pressed.
				myProgressDialogBtnClickOk.OnClickOk();
			}
		});
		setContentView(view);
		// This keeps a touch outside the dialog from closing it while progress is shown.
		setCanceledOnTouchOutside(false);
	}

	//接口
	public interface MyProgressDialogBtnClickOk {
		public abstract void OnClickOk();
	}

	/**
	 * 设置监听事件
	 * @param myProgressDialogBtnClickOk
	 */
	public void setOnOkClickListener(MyProgressDialogBtnClickOk myProgressDialogBtnClickOk) {
		this.myProgressDialogBtnClickOk = myProgressDialogBtnClickOk;
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		dialog_title.setText(title);
	}

	/**
	 * 设置显示文本
	 * @param text
	 */
	public void setText(String text) {
		dialog_text.setText(text);
	}
	
	/**
	 * 设置进度
	 * @param progress
	 */
	public void setProgress(int progress) {
		// The value is passed unchanged to BaseProgressBar, which decides how it is shown.
		pb_progress.setProgress(progress);
	}

}
