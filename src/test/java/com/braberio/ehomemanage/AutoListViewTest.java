package com.braberio.ehomemanage;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braberio.ehomemanage.ui.AutoListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** AutoListView's paging — load more after a full page only, one at a time; pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {
	private AutoListView list;
	private ArrayAdapter<String> rows;
	private final int[] calls = new int[2];

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		list = new AutoListView(a);
		rows = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1);
		list.setAdapter(rows);
		list.setOnRefreshListener(() -> calls[0]++);
		list.setOnLoadListener(() -> calls[1]++);
		a.setContentView(list);
	}

	private String tip(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private void page(int n) throws Exception {
		for (int i = 0; i < n; i++)
			rows.add("row " + i);
		list.setResultSize(n);
		Harness.settle();
	}

	/** An empty or short page stops loading; a full page allows one load at the bottom until it completes; header and footer are no rows to tap. */
	@Test
	public void loadsMoreAfterAFullPageOnly() throws Exception {
		page(0);
		assertEquals("暂无数据", tip(R.id.auto_listview_footer_tip));
		Harness.bottom(list);
		page(10);
		assertEquals("加载更多", tip(R.id.auto_listview_footer_tip));
		Harness.bottom(list);
		assertEquals("正在加载...", tip(R.id.auto_listview_footer_tip));
		Harness.bottom(list);
		assertEquals(1, calls[1]);
		list.onLoadComplete();
		page(3);
		assertEquals("已全部加载", tip(R.id.auto_listview_footer_tip));
		Harness.bottom(list);
		assertEquals(1, calls[1]);
		assertFalse(list.getAdapter().isEnabled(0) || list.getAdapter().isEnabled(list.getCount() - 1));
	}

	/** A short pull does nothing; a long one refreshes, and no load starts until the refresh completes. */
	@Test
	public void pullRefreshesAndHoldsLoading() throws Exception {
		page(10);
		Harness.pull(list, 4);
		assertEquals(0, calls[0]);
		Harness.pull(list, 2000);
		assertEquals(1, calls[0]);
		assertEquals("正在刷新...", tip(R.id.auto_listview_header_tip));
		Harness.bottom(list);
		assertEquals(0, calls[1]);
		list.onRefreshComplete();
		assertEquals("下拉刷新", tip(R.id.auto_listview_header_tip));
		Harness.bottom(list);
		assertEquals(1, calls[1]);
	}
}
