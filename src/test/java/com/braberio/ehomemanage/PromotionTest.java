/*
 * Tests MessageListActivity, PromotionFragment and DBManager. Each promotion test logs in as its
 * own type-0 account through open(), so follows and share counts changed at the server by one test
 * do not show up in another. The helpers read the list's beans through Harness.items and click
 * views of rows bound through Harness.row. Shares are checked through WXAPIFactory.lastReq, which
 * share() clears first, and dbWhereMaps works on DBManager directly.
 */
package com.braberio.ehomemanage;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.MessageListActivity;
import com.braberio.ehomemanage.activity.PromotionFragment;
import com.braberio.ehomemanage.activity.PromotionListFragment;
import com.braberio.ehomemanage.adapter.PromotionTypeAdapter;
import com.braberio.ehomemanage.bean.ListBean;
import com.braberio.ehomemanage.bean.MessageBean;
import com.braberio.ehomemanage.bean.ProductBean;
import com.braberio.ehomemanage.bean.TypeInfo;
import com.braberio.ehomemanage.db.DBManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, and promotions with their drawer, tabs, search, follows and WeChat shares. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	/**
	 * screen and list are set by open() and shared by the helpers.
	 */
	private PromotionFragment screen;
	private ListView list;

	private void open(String user) throws Exception {
		Harness.login(user, "123456", "0");
		screen = Harness.start(PromotionFragment.class, new Intent());
		list = (ListView) screen.findViewById(R.id.listview_sale);
		Harness.settle();
	}

	private List<ProductBean> products() {
		return Harness.items(list);
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Harness.settle();
	}

	/**
	 * Binds a new view for that position and clicks one of its children; the listeners act on the
	 * adapter's item at that position.
	 */
	private void tap(int row, int id) {
		Harness.row(list, row).findViewById(id).performClick();
	}

	/**
	 * Reads the arguments as alternating key and value, e.g. where("cid", "C01", "type", "1")
	 * gives {cid=C01, type=1}; an odd count throws on the last key.
	 */
	private static Map<String, String> where(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** Messages page by ten (after a failed load too); a new-product notice's text opens the promotions, another's doesn't. */
	@Test
	public void messagesPageAndOpenPromotions() throws Exception {
		Harness.login("admin", "123456", "1");
		MessageListActivity a = Harness.start(MessageListActivity.class, new Intent());
		ListView messages = (ListView) a.findViewById(R.id.listview_message);
		Harness.settle();
		// The first page holds ten messages; after the failed load the next scroll adds only one,
		// for 11.
		assertEquals(10, Harness.items(messages).size());
		Harness.failedLoadEnds(messages);
		Harness.bottom(messages);
		Harness.settle();
		List<MessageBean> all = Harness.items(messages);
		assertEquals(11, all.size());
		// The first item is a system notice and tapping its text starts nothing; the second is a
		// new-product notice whose text opens the promotions.
		assertEquals("【系统通知】", all.get(0).getType());
		Harness.row(messages, 0).findViewById(R.id.id_message_item_content).performClick();
		assertNull(Harness.nextStarted());
		assertEquals("【新产品上线】", all.get(1).getType());
		Harness.row(messages, 1).findViewById(R.id.id_message_item_content).performClick();
		assertEquals(PromotionFragment.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	/** The drawer's types filter (a type list made without a tap handler ignores taps), the list pages (after a failed load too), a keyword searches, the view button opens the page. */
	@Test
	public void typesPagingSearchAndView() throws Exception {
		open("admin10");
		final ListView types = (ListView) screen.findViewById(R.id.sale_protype);
		// The types load on their own, so the test waits for all four.
		Harness.until(() -> types.getAdapter().getCount() == 4);
		assertEquals(10, products().size());
		Harness.failedLoadEnds(list);
		Harness.bottom(list);
		Harness.settle();
		assertEquals(20, products().size());
		TypeInfo other = new TypeInfo();
		other.setTypeName("其他");
		// The row of a separate adapter is clicked only to show that it neither throws nor changes
		// the list; the drawer's own first row then does the filtering.
		new PromotionTypeAdapter(screen, Arrays.asList(other)).getView(0, null, types).findViewById(R.id.sale_TypeCode).performClick();
		Harness.row(types, 0).findViewById(R.id.sale_TypeCode).performClick();
		Harness.settle();
		// More than one product must be left, all from the same shop.
		assertTrue(products().size() > 1);
		for (ProductBean p : products())
			assertEquals("果园直供", p.getCName());
		((TextView) screen.findViewById(R.id.promotion_seltext)).setText("大米");
		// The keyword search runs on top of the type filter and leaves one product.
		click(R.id.promotion_selbtn);
		assertEquals(1, products().size());
		assertEquals("东北五常大米10kg", products().get(0).getProductName());
		tap(0, R.id.promotion_item_btns_search);
		Intent view = Harness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The view button opens that product's page address.
		assertEquals("http://service.example/view/P002.html", view.getDataString());
	}

	/** Follow after the confirm dialog, the followed tab then lists it; unfollow empties it; the all tab lists all. */
	@Test
	public void followAndUnfollow() throws Exception {
		open("admin08");
		// The first product's code is kept to check that the followed tab lists this same one.
		String code = products().get(0).getOnCode();
		confirm(0, "确定要特别关注么？", "关注成功");
		// After settle the first row's bean carries the follow flag, so the list was loaded again
		// with it.
		assertEquals(1, products().get(0).getIsGuanzhu());
		click(R.id.promotion_tab_guanzhu);
		assertEquals(1, products().size());
		assertEquals(code, products().get(0).getOnCode());
		confirm(0, "确定要取消特别关注么？", "已取消关注");
		// Unfollowing from the followed tab leaves that tab empty, and the all tab still lists
		// ten.
		assertEquals(0, products().size());
		click(R.id.promotion_tab_all);
		assertEquals(10, products().size());
	}

	private void confirm(int row, String question, String answer) throws Exception {
		tap(row, R.id.promotion_item_btns_guanzhu);
		// The confirm dialog is checked by its message and accepted with its positive button; then
		// the server's toast and the reload are awaited.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.alert_dialog_message)).getText().toString());
		d.findViewById(R.id.alert_dialog_positive).performClick();
		Harness.untilToast(answer);
		Harness.settle();
	}

	/** Sharing needs WeChat; to a friend or to moments it sends the request, counts it at the server, clears "new". */
	@Test
	public void shareToWeChat() throws Exception {
		open("admin09");
		tap(0, R.id.promotion_item_btns_share);
		assertEquals("亲，您还没有安装微信，不能分享!", ShadowToast.getTextOfLatestToast());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Installing a package with WeChat's package name in the shadow package manager makes the
		// app's install check pass.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		ProductBean p = products().get(0);
		// The server's share count before sharing; each share below must raise it by one.
		int count = Integer.parseInt(p.getShareCount());
		assertEquals(View.VISIBLE, Harness.row(list, 0).findViewById(R.id.promotion_btn_new).getVisibility());
		share(R.id.dialog_share_weixin, count + 1);
		// A friend share uses the session scene with the product name as title; a moments share
		// uses the timeline scene with the name plus keyStr.
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
		assertEquals(p.getProductName(), WXAPIFactory.lastReq.message.title);
		assertEquals(p.getUrl(), WXAPIFactory.lastReq.message.mediaObject.webpageUrl);
		assertEquals(View.GONE, Harness.row(list, 0).findViewById(R.id.promotion_btn_new).getVisibility());
		share(R.id.dialog_share_quan, count + 2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		assertEquals(p.getProductName() + p.getKeyStr(), WXAPIFactory.lastReq.message.title);
	}

	private void share(int target, final int count) throws Exception {
		// Clearing lastReq makes the wait below pass only on a request sent by this share.
		WXAPIFactory.lastReq = null;
		tap(0, R.id.promotion_item_btns_share);
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		final PromotionListFragment f = (PromotionListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.order_main_content_frame_parent);
		// Each pass refreshes the list and settles, since the raised count only comes back from
		// the server; the wait ends once a request was sent and the first product shows the
		// expected count.
		Harness.until(() -> {
			f.onRefresh();
			Harness.settle();
			return WXAPIFactory.lastReq != null && Integer.parseInt(products().get(0).getShareCount()) == count;
		});
	}

	/** DBManager's where-maps match only their rows, and values with quotes stay values. */
	@Test
	public void dbWhereMaps() {
		// query(null) is expected to return exactly the three rows added here.
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		// The second row's username has a quote, to check such values are matched as plain values.
		String[][] rows = {{"a", "C01", "P001"}, {"o'b", "C01", "P001"}, {"a", "C02", "P002"}};
		for (String[] r : rows) {
			ListBean b = new ListBean();
			b.setUsername(r[0]);
			b.setCid(r[1]);
			b.setCode(r[2]);
			b.setType(1);
			db.add(b);
		}
		assertEquals(3, db.query(null).size());
		// A map's entries must all match: two rows have cid C01, code P001 and type 1, while the
		// third differs in cid and code.
		assertEquals(2, db.query(where("cid", "C01", "code", "P001", "type", "1")).size());
		assertEquals(1, db.query(where("username", "a", "cid", "C01")).size());
		// A value holding quotes and OR is matched literally, so it finds no row.
		assertNull(db.queryOne(where("username", "a' OR '1'='1")));
		// Every row was added with type 1, so type 2 matches none.
		assertNull(db.queryOne(where("username", "a", "type", "2")));
		ListBean shared = db.queryOne(where("username", "o'b"));
		shared.setState(1);
		// updateMsg reports one updated row, and only the quoted-name row's state changes; the
		// other P001 row keeps state 0.
		assertEquals(1, db.updateMsg(shared));
		assertEquals(1, db.queryOne(where("username", "o'b", "code", "P001")).getState());
		assertEquals(0, db.queryOne(where("username", "a", "code", "P001")).getState());
	}
}
