/*
 * Turns numeric order, payment and delivery status codes into display labels. Each switch gives a
 * fixed label per known code and the same unknown label for any other value.
 */
package com.braberio.ehomemanage.utils;

/**
 * 状态码转文字
 * 
 */
public class PubUtils {

	private PubUtils() {
	}

	/**
	 * 订单状态
	 * 
	 * 0:待处理 10:已确认 100:已发货（直送客户） 110:已发驿站 120:驿站已收货 150:已完成
	 */
	public static String orderState2Str(int state) {
		// The order codes are sparse. For example, 5 or 101 matches no case and falls through to
		// the unknown label.
		switch (state) {
		case 0:
			return "待处理";
		case 10:
			return "已确认";
		case 100:
			return "已发货";
		case 110:
			return "已发驿站";
		case 120:
			return "驿站已收货";
		case 150:
			return "已完成";
		default:
			return "未知";
		}
	}

	/**
	 * 付款状态
	 * 
	 * 0:未付款 1:已付款 2:退款中 3:已退款
	 */
	public static String payState2Str(int state) {
		switch (state) {
		case 0:
			return "未付款";
		case 1:
			return "已付款";
		case 2:
			return "退款中";
		case 3:
			return "已退款";
		default:
			return "未知";
		}
	}

	/**
	 * 配送状态
	 * 
	 * 0:已发货 1:已收货 2:已评价
	 */
	public static String sendState2Str(int state) {
		switch (state) {
		case 0:
			return "已发货";
		case 1:
			return "已收货";
		case 2:
			return "已评价";
		default:
			return "未知";
		}
	}
}
