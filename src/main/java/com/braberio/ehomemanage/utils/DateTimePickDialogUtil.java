/*
 * Shows an AlertDialog with a DatePicker above a 24-hour TimePicker, starting from a given time
 * text or from now. On OK it writes the picked time back into an EditText in the same text format.
 * The pickers are kept in fields so the OK listener can read them through getDateTime, and each
 * call to dateTimePicKDialog replaces them with new ones.
 */
package com.braberio.ehomemanage.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框
 * 
 */
public class DateTimePickDialogUtil {
	/** 输入输出的时间格式 */
	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * @param activity 调用的界面
	 * @param initDateTime 初始时间，格式yyyy年MM月dd日 HH:mm，解析不了时为当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出选择框，确定后把时间写入inputDate
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		// Starts at the current time, which is replaced only when the text is non-null and
		// StrToDate returns a date.
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			Date date = TimeUtil.StrToDate(initDateTime, FORMAT);
			if (date != null) {
				calendar.setTime(date);
			}
		}

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		timePicker = new TimePicker(activity);
		layout.addView(datePicker);
		layout.addView(timePicker);

		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		// The title shows the starting time and does not follow later picker changes.
		AlertDialog ad = new AlertDialog.Builder(activity)
				.setTitle(TimeUtil.DateToStr(calendar.getTime(), FORMAT))
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(getDateTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
		return ad;
	}

	/**
	 * 选中的时间
	 */
	private String getDateTime() {
		Calendar calendar = Calendar.getInstance();
		// Seconds are set to 0 and FORMAT does not show smaller units. DatePicker months are
		// zero-based like Calendar's, so the month passes through unchanged.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute(), 0);
		return TimeUtil.DateToStr(calendar.getTime(), FORMAT);
	}
}
