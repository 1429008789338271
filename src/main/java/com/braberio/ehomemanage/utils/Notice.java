/*
 * Wraps the system NotificationManager, fetched once in the constructor, to cancel this app's
 * notifications, either all at once or one by the id it was posted with.
 */
package com.braberio.ehomemanage.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏消息
 * 
 */
public class Notice {
	private NotificationManager notificationManager;

	public Notice(Context context) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 清除本应用的全部通知
	 */
	public void clearNotification() {
		notificationManager.cancelAll();
	}

	/**
	 * 清除指定的通知
	 */
	public void clearNotification(int id) {
		notificationManager.cancel(id);
	}
}
