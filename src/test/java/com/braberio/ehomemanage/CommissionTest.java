/*
 * Logs in, opens the commission list and waits for its totals header and first month. It then
 * steps back one month and forward again with the arrow buttons. The current month's range ends on
 * today and a past month's on its last day. The right arrow is disabled and grey while the current
 * month is shown. The sums of the two months must add up to the header's total income, within
 * 0.001.
 */
package com.braberio.ehomemanage;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.CommissionListActivity;
import com.braberio.ehomemanage.bean.OrderBean;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The commission list by month, its totals and its row colours. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

	private CommissionListActivity a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private double money() {
		// Drops every character that is not a digit or dot before parsing. For example, a text
		// like "合计12.50元" becomes 12.50.
		return Double.parseDouble(text(R.id.commission_current_money).replaceAll("[^0-9.]", ""));
	}

	/** The month's range as the screen writes it, ending on lastDay. */
	private static String range(YearMonth m, int lastDay) {
		// For June 2016 ending on the 30th this gives 2016年06月01日 - 06月30日.
		return String.format("%d年%02d月01日 - %02d月%02d日", m.getYear(), m.getMonthValue(), m.getMonthValue(), lastDay);
	}

	/** Clicks a month arrow and waits for that month's list; checks the range text and each row's month and colour. */
	private void month(int arrow, YearMonth m, int lastDay) throws Exception {
		a.findViewById(arrow).performClick();
		// The month load is awaited by polling until the latest dialog is no longer showing.
		Harness.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(range(m, lastDay), text(R.id.commission_current_time));
		ListView lv = (ListView) a.findViewById(R.id.listview_commission);
		// Indexed by the row's PState. States 0, 2 and 4 map to black, green and common_black_30.
		// The 0 entries for states 1 and 3 are no colour resource, so rows in those states are not
		// expected.
		int[] colours = {R.color.black, 0, R.color.green, 0, R.color.common_black_30};
		// Skips header and footer views, which hold no OrderBean.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			OrderBean o = (OrderBean) lv.getAdapter().getItem(i);
			assertTrue(o.getCreateTime().startsWith(m.toString()));
			// Builds a fresh row for each position, with a null convertView, to read its bound
			// amount text and colour.
			TextView amount = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.commission_item_money);
			assertEquals(o.getPAmount(), amount.getText().toString());
			assertEquals(a.getResources().getColor(colours[Integer.parseInt(o.getPState())]), amount.getCurrentTextColor());
		}
	}

	/** This month and the previous one add up to the settled totals; next stops at this month. */
	@Test
	public void monthsAddUpToTotals() throws Exception {
		Harness.login("admin", "123456", "1");
		a = Harness.start(CommissionListActivity.class, new Intent());
		ImageView right = (ImageView) a.findViewById(R.id.commission_sel_right);
		// Waits for both the settlement text and a nonzero month sum, so the header and the first
		// month have both loaded.
		Harness.until(() -> text(R.id.commission_current_jiesuan2).startsWith("结算中") && money() > 0);
		// Splitting both header lines on runs of non-number characters gives an empty first
		// element, then the four figures. t[1] is total income, t[2] unsettled, t[3] settling and
		// t[4] settled.
		String[] t = (text(R.id.commission_current_jiesuan1) + text(R.id.commission_current_jiesuan2)).split("[^0-9.]+");
		assertTrue(text(R.id.commission_current_jiesuan1).matches("总收入：[0-9.]+元    未结算：[0-9.]+元"));
		assertTrue(text(R.id.commission_current_jiesuan2).matches("结算中：[0-9.]+元    已结算：[0-9.]+元"));
		// Total income must equal unsettled plus settling plus settled.
		assertEquals(Double.parseDouble(t[1]), Double.parseDouble(t[2]) + Double.parseDouble(t[3]) + Double.parseDouble(t[4]), 0.001);
		YearMonth now = YearMonth.now();
		assertEquals(range(now, LocalDate.now().getDayOfMonth()), text(R.id.commission_current_time));
		// Moving past the current month is not allowed.
		assertFalse(right.isEnabled());
		double current = money();
		month(R.id.commission_sel_left, now.minusMonths(1), now.minusMonths(1).lengthOfMonth());
		assertTrue(right.isEnabled());
		// This month's sum plus last month's must equal the total. The data therefore holds
		// commissions only in these two months.
		assertEquals(Double.parseDouble(t[1]), current + money(), 0.001);
		month(R.id.commission_sel_right, now, LocalDate.now().getDayOfMonth());
		assertFalse(right.isEnabled());
		// The disabled arrow must also show the arrow_right_gray drawable.
		assertEquals(R.drawable.arrow_right_gray, shadowOf(right.getDrawable()).getCreatedFromResId());
		assertEquals(current, money(), 0.001);
	}
}
