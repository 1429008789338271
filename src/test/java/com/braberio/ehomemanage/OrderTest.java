/*
 * Tests OrderFragment, started as an activity, and OrderDetailActivity against the local server's
 * orders, logged in with account type 1. open() starts the screen and waits for its loading dialog
 * to close; the tests then read the list's beans through Harness.items and drive the screen by
 * clicks, scrolls and the refresh callback, calling settle after each step that loads. The detail
 * tests compare the screen's text with the bean it was given, either from a row click or built
 * from a table of states.
 */
package com.braberio.ehomemanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braberio.ehomemanage.activity.OrderDetailActivity;
import com.braberio.ehomemanage.activity.OrderFragment;
import com.braberio.ehomemanage.activity.OrderListFragment;
import com.braberio.ehomemanage.adapter.OrderListViewAdapter;
import com.braberio.ehomemanage.bean.OrderBean;
import com.braberio.ehomemanage.utils.PubUtils;
import com.braberio.ehomemanage.utils.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list (drawer, paging, search panel, filters) and an order's details. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * screen and list are set by open() and shared by the helpers below.
	 */
	private OrderFragment screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Harness.login("admin", "123456", "1");
	}

	private void open() throws Exception {
		screen = Harness.start(OrderFragment.class, new Intent());
		list = (ListView) screen.findViewById(R.id.listview_order);
		Harness.settle();
	}

	private List<OrderBean> orders() {
		return Harness.items(list);
	}

	private String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Finds a view by its resource name, so the tests can build field ids from strings such as
	 * "order_search_items_et_" plus a name.
	 */
	private View view(Activity root, String id) {
		return root.findViewById(root.getResources().getIdentifier(id, "id", root.getPackageName()));
	}

	private TextView field(String name) {
		return (TextView) view(screen, "order_search_items_et_" + name);
	}

	/**
	 * Each click is followed by settle because these buttons can start a server request under a
	 * loading dialog.
	 */
	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Harness.settle();
	}

	/**
	 * The CALL intent's data must be exactly "tel:" plus the number, so the number is compared
	 * unencoded.
	 */
	private void assertCall(String tel) {
		Intent call = Harness.nextStarted();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	/**
	 * Sums every loaded row's amount as an int; the total line is checked against this sum, and a
	 * non-integer amount throws NumberFormatException.
	 */
	private int amounts() {
		int n = 0;
		for (OrderBean o : orders())
			n += Integer.parseInt(o.getAmount());
		return n;
	}

	/** Drawer types, first page and total line, load more (after a failed load too), refresh, a type filter, a row, a phone. */
	@Test
	public void listPagesFiltersAndOpensOrders() throws Exception {
		open();
		final ListView types = (ListView) screen.findViewById(R.id.sale_protype);
		// The drawer's types load on their own, so the test waits for all four before reading the
		// list.
		Harness.until(() -> types.getAdapter().getCount() == 4);
		assertEquals(30, orders().size());
		// A failed load must not use up a page: after it the next scroll still brings 30 more (60
		// in all), and the last page adds just one, for 61.
		Harness.failedLoadEnds(list);
		Harness.bottom(list);
		Harness.settle();
		assertEquals(60, orders().size());
		Harness.bottom(list);
		Harness.settle();
		assertEquals(61, orders().size());
		// The total line gives the number of loaded orders and the sum of their amounts.
		assertEquals("总订单数：61，总产品数：" + amounts(), text(screen, R.id.order_allcount));
		((OrderListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.order_main_content_frame_parent)).onRefresh();
		// onRefresh drops the list back to its first page of 30.
		Harness.settle();
		assertEquals(30, orders().size());
		// Tapping the drawer's second type (index 1) filters by that type; every order left must
		// belong to the same shop name.
		Harness.row(types, 1).findViewById(R.id.sale_TypeCode).performClick();
		Harness.settle();
		// Strictly between 0 and 30 shows the filter both matched something and narrowed the list.
		assertTrue(orders().size() > 0 && orders().size() < 30);
		for (OrderBean o : orders())
			assertEquals("北大荒粮行", o.getCName());
		OrderBean first = orders().get(0);
		// row() binds a new view for position 0 from the adapter, so its click listener acts on
		// the same bean the screen shows.
		Harness.row(list, 0).findViewById(R.id.view_order_item).performClick();
		Intent next = Harness.nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The order travels as the serializable extra "orderBean" and is matched by its order code
		// rather than as the same object.
		assertEquals(first.getOrderCode(), ((OrderBean) next.getSerializableExtra("orderBean")).getOrderCode());
		Harness.row(list, 0).findViewById(R.id.tel_order_item).performClick();
		assertCall(first.getOTel());
	}

	/** The clear buttons, the date pickers, a name and a pay state narrow the list at the server. */
	@Test
	public void searchPanelNarrowsTheList() throws Exception {
		open();
		click(R.id.order_search_gjtip);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.order_search_items).getVisibility());
		// Each name is suffixed to "order_search_items_et_"; the date field's delete button has no
		// "1" in its id, hence replace("1", ""): "createtime1" gives
		// "order_search_items_et_createtime_del", and no other name contains a 1.
		String[] fields = {"ordercode", "productname", "szname", "sztel", "oname", "otel", "createtime1"};
		Spinner pay = (Spinner) screen.findViewById(R.id.order_search_items_sp_paystate);
		// Every field is emptied by its own delete button and then refilled, so the clear-all
		// button below has text to clear.
		for (String f : fields) {
			field(f).setText("x");
			view(screen, "order_search_items_et_" + f.replace("1", "") + "_del").performClick();
			assertEquals("", field(f).getText().toString());
			field(f).setText("x");
		}
		// The pay spinner is put on position 3 so the clear-all and its own delete button can each
		// be seen resetting it to 0.
		pay.setSelection(3);
		click(R.id.order_cleargjsearch);
		for (String f : fields)
			assertEquals("", field(f).getText().toString());
		assertEquals(0, pay.getSelectedItemPosition());
		pay.setSelection(3);
		click(R.id.order_search_items_et_paystate_del);
		assertEquals(0, pay.getSelectedItemPosition());
		field("oname").setText("赵敏");
		pay.setSelection(2);
		// Lets the spinner's selection callback run before the search button is pressed.
		Harness.settle();
		click(R.id.order_selbtn);
		assertEquals(View.GONE, screen.findViewById(R.id.order_search_items).getVisibility());
		// A name plus pay position 2 leaves two orders, each with that name and pay state 1, and
		// the panel closes after the search.
		assertEquals(2, orders().size());
		assertEquals("总订单数：2，总产品数：" + amounts(), text(screen, R.id.order_allcount));
		for (OrderBean o : orders())
			assertTrue(o.getPrName().equals("赵敏") && o.getPayState() == 1);
		// The start date is three days back from now.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -3);
		click(R.id.order_search_gjtip);
		assertEquals(pick("createtime1", from), field("createtime1").getText().toString());
		// A null Calendar keeps the end picker's own default and only confirms it.
		assertEquals(pick("createtime2", null), field("createtime2").getText().toString());
		click(R.id.order_selbtn);
		assertEquals(1, orders().size());
		// Comparing as strings works because "yyyy-MM-dd HH:mm" sorts in time order; the row's
		// create time must be no earlier than the chosen start.
		assertTrue(orders().get(0).getCreateTime().compareTo(TimeUtil.DateToStr(from.getTime(), "yyyy-MM-dd HH:mm")) >= 0);
	}

	/** Taps a date field, sets its picker to when (unless null) and presses OK; returns the text OK should write. */
	private String pick(String name, Calendar when) throws Exception {
		// Tapping a date field opens an AlertDialog whose view holds a DatePicker at child 0 and a
		// TimePicker at child 1; the casts fail if that layout changes.
		field(name).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup pickers = (ViewGroup) shadowOf(d).getView();
		DatePicker date = (DatePicker) pickers.getChildAt(0);
		TimePicker time = (TimePicker) pickers.getChildAt(1);
		if (when != null) {
			date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
			time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
			time.setCurrentMinute(when.get(Calendar.MINUTE));
		}
		// DatePicker months count from zero, hence the +1: a picker month of 2 is written as 03.
		String shown = String.format("%04d年%02d月%02d日 %02d:%02d", date.getYear(), date.getMonth() + 1, date.getDayOfMonth(),
				time.getCurrentHour(), time.getCurrentMinute());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.settle();
		return shown;
	}

	/** The detail screen, started from a row, shows the order's fields and words and calls its phone. */
	@Test
	public void detailShowsTheOrderAndCalls() throws Exception {
		open();
		OrderBean o = orders().get(0);
		Harness.row(list, 0).findViewById(R.id.view_order_item).performClick();
		// The detail screen is started from the intent the row click recorded, so it gets the same
		// extras the app put in.
		Activity d = Harness.start(OrderDetailActivity.class, Harness.nextStarted());
		// ids and want are parallel: want[i] is the expected text of the view "orderdetail_tv_"
		// plus ids[i]; only the total gets the currency suffix.
		String[] ids = {"ordercode", "productname", "createtime", "amount", "orderttotal", "sendtype", "sendtime", "sendyztime",
				"receiveyztime", "sendrealtime", "receivetime", "memo", "prname", "tel", "addr", "dname", "yzname", "state", "paystate"};
		String[] want = {o.getOrderCode(), o.getProductName(), o.getCreateTime(), o.getAmount(), o.getOrderTotal() + "元",
				o.getSendType(), o.getSendTime(), o.getSendYZTime(), o.getReceiveYZTime(), o.getSendKHTime(), o.getReciveKHTime(),
				o.getOMemo(), o.getPrName(), o.getOTel(), o.getOAddr(), o.getDName(), o.getYZName(),
				PubUtils.orderState2Str(o.getState()), PubUtils.payState2Str(o.getPayState())};
		for (int i = 0; i < ids.length; i++)
			assertEquals(want[i], ((TextView) view(d, "orderdetail_tv_" + ids[i])).getText().toString());
		d.findViewById(R.id.orderdetail_tv_tel).performClick();
		assertCall(o.getOTel());
	}

	/** PubUtils on the detail screen: the "days ago" label (on the list's row too), state and pay words (red unless paid), rows shown by send type and state. */
	@Test
	public void detailLabelAndRowsFollowStateAndSendType() {
		// Each case holds state, pay state, send type, days since creation, the expected day
		// label, a visibility mask for the five rows below, the state word and the pay word. For
		// {110, 3, ...} the mask "11100" means the send-type and both station rows are shown and
		// the last two hidden; state 7 and pay state 9 give the unknown word.
		Object[][] cases = {{0, 0, "送货上门", 0, "", "10000", "待处理", "未付款"}, {10, 2, "客户上门自取", 1, "　[昨天下单]", "00000", "已确认", "退款中"},
				{100, 1, "送货上门", 2, "　[2天前下单]", "10011", "已发货", "已付款"}, {110, 3, "送货上门", 5, "　[5天前下单]", "11100", "已发驿站", "已退款"},
				{120, 1, "送货上门", 0, "", "11100", "驿站已收货", "已付款"}, {150, 1, "送货上门", 0, "", "11111", "已完成", "已付款"},
				{7, 9, "送货上门", 0, "", "11111", "未知", "未知"}};
		int[] rows = {R.id.orderdetail_sendtype_layout, R.id.orderdetail_sendyztime_layout, R.id.orderdetail_receiveyztime_layout,
				R.id.orderdetail_sendrealtime_layout, R.id.orderdetail_receivetime_layout};
		for (Object[] c : cases) {
			OrderBean o = new OrderBean();
			o.setState((Integer) c[0]);
			o.setPayState((Integer) c[1]);
			o.setSendType((String) c[2]);
			o.setOTel("");
			Calendar t = Calendar.getInstance();
			// Fixing the hour at noon keeps the day difference from depending on when the test
			// runs.
			t.set(Calendar.HOUR_OF_DAY, 12);
			t.add(Calendar.DATE, -(Integer) c[3]);
			o.setCreateTime(TimeUtil.DateToStr(t.getTime(), TimeUtil.DEFAULT_FORMAT));
			Activity d = Harness.start(OrderDetailActivity.class, new Intent().putExtra("orderBean", o));
			assertEquals(c[4], text(d, R.id.orderdetail_tv_subday));
			// A list row is built straight from OrderListViewAdapter with no parent, to check it
			// gives the same day label as the detail screen.
			View row = new OrderListViewAdapter(d, Arrays.asList(o), null).getView(0, null, null);
			assertEquals(c[4], ((TextView) row.findViewById(R.id.time_order_item_subday)).getText().toString());
			assertEquals(c[6], text(d, R.id.orderdetail_tv_state));
			assertEquals(c[7], text(d, R.id.orderdetail_tv_paystate));
			// The pay word must be opaque red (0xFFFF0000) exactly when the pay state is not 1.
			assertEquals(o.getPayState() != 1, ((TextView) d.findViewById(R.id.orderdetail_tv_paystate)).getCurrentTextColor() == 0xFFFF0000);
			String shown = "";
			for (int r : rows)
				shown += d.findViewById(r).getVisibility() == View.VISIBLE ? "1" : "0";
			// The state goes into the message so a failing case can be told apart.
			assertEquals("state " + c[0], c[5], shown);
		}
	}
}
