/*
 * Exercises the goods list screen and a product page after a login. setUp starts GoodsListActivity
 * and lets its first load finish, and the helpers read the list's ProductBean items and their
 * names. The tests cover paging after a failed load, the on-sale and off-sale tabs, searching
 * within a tab, three sort columns whose arrows cycle, lazy row images, and opening a product page
 * only for rows that have one. Expected counts and names depend on the goods data the server
 * returns.
 */
package com.braberio.ehomemanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.GoodsListActivity;
import com.braberio.ehomemanage.activity.ProductViewActivity;
import com.braberio.ehomemanage.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods list (tabs, search, sorting, images) and a product's page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	private GoodsListActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Harness.login("admin", "123456", "1");
		screen = Harness.start(GoodsListActivity.class, new Intent());
		list = (ListView) screen.findViewById(R.id.listview_goods);
		// Lets the first page load before any test reads the list.
		Harness.settle();
	}

	private List<ProductBean> goods() {
		return Harness.items(list);
	}

	private List<String> names() {
		List<String> r = new ArrayList<String>();
		for (ProductBean p : goods())
			r.add(p.getProductName());
		return r;
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Harness.settle();
	}

	/** The on-sale list pages (after a failed load too), the off-sale tab and a search ask the server for the right goods; a pull with no network ends. */
	@Test
	public void tabsSearchAndPaging() throws Exception {
		// The first page holds 30 goods. After a failed load has ended, reaching the bottom again
		// must fetch the remaining 2, giving 32.
		assertEquals(30, goods().size());
		assertEquals("新疆阿克苏苹果5斤装", goods().get(0).getProductName());
		Harness.failedLoadEnds(list);
		Harness.bottom(list);
		Harness.settle();
		assertEquals(32, goods().size());
		click(R.id.goods_tab_downing);
		// The off-sale tab holds 8 goods, including 海南香蕉3斤 but not the apple shown first on sale.
		assertEquals(8, goods().size());
		assertTrue(names().contains("海南香蕉3斤") && !names().contains("新疆阿克苏苹果5斤装"));
		((TextView) screen.findViewById(R.id.goods_seltext)).setText("香蕉");
		click(R.id.goods_selbtn);
		// Searching within the off-sale tab leaves only the one matching name.
		assertEquals("[海南香蕉3斤]", names().toString());
		((TextView) screen.findViewById(R.id.goods_seltext)).setText("苹果");
		click(R.id.goods_tab_saleing);
		click(R.id.goods_selbtn);
		// The search text is set before switching back to the on-sale tab. Pressing search again
		// must then search on-sale goods only.
		assertEquals("[新疆阿克苏苹果5斤装]", names().toString());
		// With no active network, a pull must end at once with a toast, and the header must return
		// to its idle text.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Harness.pull(list, 2000);
		assertEquals("网络未开启！", ShadowToast.getTextOfLatestToast());
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.auto_listview_header_tip)).getText().toString());
	}

	/** Each sort column cycles up, down and off, with its arrow, in the server's order. */
	@Test
	public void sortColumnsCycle() throws Exception {
		// Expected background per click on one column: first up, second down, third the plain tab
		// background.
		int[] arrows = {R.drawable.ic_kdwd_goods_tab_up, R.drawable.ic_kdwd_goods_tab_down, R.drawable.ic_kdwd_goods_tab_bg};
		for (int i = 0; i < 3; i++) {
			click(R.id.goods_tab_title1);
			assertEquals(arrows[i], arrow(R.id.goods_tab_img1));
			// The first click sorts oldest first and the second newest first. The third turns
			// sorting off and is checked as newest first, so the default order is newest first.
			assertTrue(sorted(i == 0));
		}
		click(R.id.goods_tab_title2);
		assertEquals(arrows[0], arrow(R.id.goods_tab_img2));
		for (int i = 1; i < goods().size(); i++)
			assertTrue(Integer.parseInt(goods().get(i - 1).getBuyCount()) <= Integer.parseInt(goods().get(i).getBuyCount()));
		click(R.id.goods_tab_title3);
		assertEquals(arrows[0], arrow(R.id.goods_tab_img3));
		// Choosing column 3 resets column 2's arrow, so only one column sorts at a time.
		assertEquals(arrows[2], arrow(R.id.goods_tab_img2));
		// No toast was shown, so none of the sort requests reported a failure.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private int arrow(int id) {
		// Identifies the arrow by the drawable resource its background was created from.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private boolean sorted(boolean oldestFirst) {
		for (int i = 1; i < goods().size(); i++)
			if (goods().get(i - 1).getInsertTime().compareTo(goods().get(i).getInsertTime()) * (oldestFirst ? 1 : -1) > 0)
				return false;
		return true;
	}

	/** A row shows its product image; a row with a page opens it in the product screen. */
	@Test
	public void imagesAndProductPage() throws Exception {
		final ImageView img = (ImageView) Harness.row(list, 0).findViewById(R.id.goods_item_proimg);
		// The image arrives after the row is bound, so the test waits for a BitmapDrawable 96
		// pixels wide.
		Harness.until(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 96);
		int noPage = names().indexOf("金龙鱼花生油5L");
		// performItemClick positions count the list header, so item index k is position k + 1.
		list.performItemClick(null, noPage + 1, noPage);
		// A product with no page must start nothing.
		assertNull(Harness.nextStarted());
		list.performItemClick(null, 1, 0);
		Intent next = Harness.nextStarted();
		assertEquals(ProductViewActivity.class.getName(), next.getComponent().getClassName());
		// The row's page address is passed under the viewurl extra, and the product screen must
		// load it into its WebView.
		assertEquals("http://service.example/view/P001.html", next.getStringExtra("viewurl"));
		ProductViewActivity page = Harness.start(ProductViewActivity.class, next);
		assertEquals("http://service.example/view/P001.html", shadowOf((WebView) page.findViewById(R.id.productview_webview)).getLastLoadedUrl());
	}
}
