package com.braberio.ehomemanage;

import com.braberio.ehomemanage.utils.TimeUtil;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** TimeUtil's month and day arithmetic that the commission and order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	/** Previous / next month across a year end, and the last day of February and of 30- and 31-day months. */
	@Test
	public void months() {
		assertEquals("2015-12-01", TimeUtil.subMonth("2016-01-01 00:00:01"));
		assertEquals("2017-01-01", TimeUtil.addMonth("2016-12-01 00:00:01"));
		assertEquals("29", TimeUtil.getMonthMaxDay("2016-02-01"));
		assertEquals("28", TimeUtil.getMonthMaxDay("2015-02-01"));
		assertEquals("30", TimeUtil.getMonthMaxDay("2015-04-01"));
		assertEquals("31", TimeUtil.getMonthMaxDay("2015-12-01"));
	}

	/** Days between two dates count whole dates, also across a daylight saving change; a null format means yyyy-MM-dd HH:mm:ss. */
	@Test
	public void daysAndFormats() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			assertEquals("2", TimeUtil.getTwoDay("2016-03-01 23:59:59", "2016-02-28 00:00:01"));
			assertEquals("1", TimeUtil.getTwoDay("2016-03-28 23:59:59", "2016-03-27 23:59:59"));
			assertEquals("0", TimeUtil.getTwoDay("2016-03-27 23:59:59", "2016-03-27 00:00:00"));
			assertEquals("-1", TimeUtil.getTwoDay("2016-12-31 23:59:59", "2017-01-01 23:59:59"));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("2016年02月29日 08:05", TimeUtil.StrToStr("2016-02-29 08:05:09", null, "yyyy年MM月dd日 HH:mm"));
	}
}
