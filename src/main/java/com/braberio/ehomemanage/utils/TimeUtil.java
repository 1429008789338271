package com.braberio.ehomemanage.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 * 
 */
public class TimeUtil {
	/** 默认时间格式 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private TimeUtil() {
	}

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return getCurrentTime(DEFAULT_FORMAT);
	}

	/**
	 * 按指定格式取当前时间
	 */
	public static String getCurrentTime(String format) {
		return DateToStr(new Date(), format);
	}

	/**
	 * 字符串转时间
	 * 
	 * @param str 时间字符串
	 * @param format 格式，为null时用yyyy-MM-dd HH:mm:ss
	 * @return 解析不了时为null
	 */
	public static Date StrToDate(String str, String format) {
		if (format == null) {
			format = DEFAULT_FORMAT;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 时间转字符串
	 */
	public static String DateToStr(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 时间字符串换格式
	 * 
	 * @param str 时间字符串
	 * @param fromFormat 原格式，为null时用yyyy-MM-dd HH:mm:ss
	 * @param toFormat 新格式
	 */
	public static String StrToStr(String str, String fromFormat, String toFormat) {
		return DateToStr(StrToDate(str, fromFormat), toFormat);
	}

	/**
	 * 两个日期相差的天数（只比较日期部分）
	 * 
	 * @param sj1 yyyy-MM-dd开头的时间
	 * @param sj2 yyyy-MM-dd开头的时间
	 * @return sj2到sj1的天数，如"0"、"1"、"-2"
	 */
	public static String getTwoDay(String sj1, String sj2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 按UTC计算，每天都是整24小时
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		long day = 0;
		try {
			Date date1 = sdf.parse(sj1);
			Date date2 = sdf.parse(sj2);
			day = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(day);
	}

	/**
	 * 上个月
	 * 
	 * @param date yyyy-MM-dd开头的时间，如yyyy-MM-01 00:00:01
	 * @return 上个月的同一天，格式yyyy-MM-dd
	 */
	public static String subMonth(String date) {
		return moveMonth(date, -1);
	}

	/**
	 * 下个月
	 * 
	 * @param date yyyy-MM-dd开头的时间，如yyyy-MM-01 00:00:01
	 * @return 下个月的同一天，格式yyyy-MM-dd
	 */
	public static String addMonth(String date) {
		return moveMonth(date, 1);
	}

	private static String moveMonth(String date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StrToDate(date, "yyyy-MM-dd"));
		calendar.add(Calendar.MONTH, amount);
		return DateToStr(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 该月的最后一天
	 * 
	 * @param date yyyy-MM-dd
	 * @return "28"到"31"
	 */
	public static String getMonthMaxDay(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StrToDate(date, "yyyy-MM-dd"));
		return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
