/*
 * Checks four list adapters by binding the second bean of a two-item list into the row view made
 * for the first, the way a ListView recycles rows, then comparing TextView texts by view id. The
 * first order is paid and the second is not. A recycled row must therefore have its payment text
 * and colour rewritten, not kept from the first bind.
 */
package com.braberio.ehomemanage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braberio.ehomemanage.adapter.SaleDetailListViewAdapter;
import com.braberio.ehomemanage.adapter.SendDetailListViewAdapter;
import com.braberio.ehomemanage.adapter.SendListViewAdapter;
import com.braberio.ehomemanage.adapter.StudyListViewAdapter;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.bean.SendBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The row binders no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {

	private final Context c = RuntimeEnvironment.getApplication();

	/** Binds the second row into the view made for the first, as a list recycles rows. */
	private View second(BaseAdapter adapter) {
		FrameLayout parent = new FrameLayout(c);
		// getView for position 0 with a null convertView makes a new row. Passing that row back
		// for position 1 exercises the adapter's reuse path.
		return adapter.getView(1, adapter.getView(0, null, parent), parent);
	}

	/**
	 * Arguments alternate view id and expected text. For example, (idA, "x", idB, "y") checks two
	 * views.
	 */
	private static void texts(View row, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2)
			assertEquals(idsAndTexts[i + 1], ((TextView) row.findViewById((Integer) idsAndTexts[i])).getText().toString());
	}

	/** Each adapter binds its key texts (and the sale rows' unpaid colour) from its beans. */
	@Test
	public void adaptersBindBeans() {
		OrderBean paid = new OrderBean(), o = new OrderBean();
		paid.setCreateTime("2016-05-31 08:00:00");
		// The first bean only fills the first row; every expected text below comes from o.
		paid.setPayState(1);
		o.setOrderCode("DD0001");
		o.setProductName("牛奶");
		o.setCreateTime("2016-06-01 10:30:00");
		o.setAmount("2");
		o.setOrderTotal("90.00");
		// State 110 is expected as 已发驿站, the label PubUtils.orderState2Str gives for 110.
		o.setState(110);
		o.setOTel("13512340001");
		o.setYZName("幸福路驿站");
		o.setPAmount("4.50");
		List<OrderBean> orders = Arrays.asList(paid, o);
		View row = second(new SaleDetailListViewAdapter(c, orders, null));
		texts(row, R.id.code_saledetail_item, "DD0001", R.id.state_saledetail_item, "已发驿站", R.id.paystate_saledetail_item, "未付款",
				R.id.amountprice_saledetail_item, "总量2，总价90.00元", R.id.tel_saledetail_item, "13512340001");
		// o's payState is never set and is expected to show as unpaid, drawn in Color.RED.
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.paystate_saledetail_item)).getCurrentTextColor());
		texts(second(new SendDetailListViewAdapter(c, orders, null)), R.id.code_order_item, "DD0001", R.id.name_order_item, "牛奶",
				R.id.amountprice_order_item, "总量2，总价90.00元", R.id.yzname_order_item, "幸福路驿站");
		// The name and amount are expected joined as 牛奶[2], and the create time cut to month-day
		// and hour:minute: 2016-06-01 10:30:00 becomes 06-01 10:30.
		texts(second(new StudyListViewAdapter(c, orders, null)), R.id.commission_item_productname, "牛奶[2]",
				R.id.commission_item_createtime, "06-01 10:30", R.id.commission_item_money, "4.50");
		SendBean s = new SendBean();
		s.setSerial(7);
		s.setState(1);
		s.setRperson("李四");
		s.setRTel("13600000000");
		s.setStorageAddr("幸福路1号");
		// Serial 7 is expected as the text "7", and state 1 as 已收货, the label
		// PubUtils.sendState2Str gives for 1.
		texts(second(new SendListViewAdapter(c, Arrays.asList(new SendBean(), s))), R.id.code_send_item, "7", R.id.state_send_item, "已收货",
				R.id.yzperson_send_item, "李四", R.id.yztel_send_item, "13600000000", R.id.yzaddr_send_item, "幸福路1号");
	}
}
