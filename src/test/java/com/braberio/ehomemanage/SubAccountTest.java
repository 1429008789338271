/*
 * Checks the two sub-account list screens and the form that adds a sub-account, logging in through
 * Harness before each activity is started. The list helpers count only data rows, leaving out
 * AutoListView's header and footer views, and wait until the first page has arrived. The accounts
 * used follow the data StubServer generates, where each sub-account is named as its parent plus
 * two digits, has password 123456 and has acctype "0".
 */
package com.braberio.ehomemanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braberio.ehomemanage.activity.BlankActivity;
import com.braberio.ehomemanage.activity.CountListActivity;
import com.braberio.ehomemanage.activity.CustomerListActivity;
import com.braberio.ehomemanage.activity.SZRegActivity;
import com.braberio.ehomemanage.bean.SZBean;
import com.braberio.ehomemanage.ui.AutoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sub-account lists and adding a sub-account. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {

	/**
	 * Adapter count minus header and footer views: for example 22 adapter items with one header
	 * and one footer give 20 data rows.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * i is a data-row index; adding the header count skips the header items at the front of the
	 * adapter.
	 */
	private static String user(ListView lv, int i) {
		return ((SZBean) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).getUser();
	}

	/**
	 * Waits until at least one data row is present, so the caller sees a loaded first page rather
	 * than an empty list.
	 */
	private static AutoListView loaded(Activity a) throws Exception {
		AutoListView lv = (AutoListView) a.findViewById(R.id.listview_customer);
		Harness.until(() -> rows(lv) > 0);
		return lv;
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void submit(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		Harness.untilToast(toast);
	}

	/** Both lists page by 20 and, scrolled to the end, append the next page (after a failed load too); the add button only for acctype "1", opening SZRegActivity. */
	@Test
	public void listsPageAndAddOnlyForAdmin() throws Exception {
		// The same checks run for both screens, and each pass logs in as admin again because the
		// end of the loop body logs in as admin16.
		for (Class<? extends Activity> type : new Class[] {CustomerListActivity.class, CountListActivity.class}) {
			Harness.login("admin", "123456", "1");
			Activity a = Harness.start(type, new Intent());
			AutoListView lv = loaded(a);
			assertEquals(20, rows(lv));
			String first = user(lv, 0);
			Harness.failedLoadEnds(lv);
			Harness.bottom(lv);
			// More than 20 rows with the same first user shows that the next page was appended
			// rather than replacing the first.
			Harness.until(() -> rows(lv) > 20);
			assertEquals(first, user(lv, 0));
			View add = a.findViewById(R.id.customer_img_add);
			assertEquals(View.VISIBLE, add.getVisibility());
			add.performClick();
			assertEquals(SZRegActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
			// admin16 matches the generated sub-account naming and logs in with acctype "0", for
			// which the add button must be GONE.
			Harness.login("admin16", "123456", "0");
			assertEquals(View.GONE, Harness.start(type, new Intent()).findViewById(R.id.customer_img_add).getVisibility());
		}
	}

	/** A good sub-account is added at the server and shows in the list when it resumes. */
	@Test
	public void addedSubAccountShowsOnReturn() throws Exception {
		Harness.login("admin", "123456", "1");
		// An ActivityController is kept so that the list can be paused and resumed around the add.
		ActivityController<CustomerListActivity> list = Robolectric.buildActivity(CustomerListActivity.class).setup();
		ListView lv = loaded(list.get());
		list.get().findViewById(R.id.customer_img_add).performClick();
		SZRegActivity reg = Harness.start(SZRegActivity.class, Harness.nextStarted());
		fill(reg, R.id.szreg_et_account, "szreg17");
		fill(reg, R.id.szreg_et_name, "测试分店");
		fill(reg, R.id.szreg_et_mobile, "13900001717");
		fill(reg, R.id.szreg_et_pwd, "123456");
		// The list is paused before the submit and resumed after it, so the new row has to come
		// from the reload on resume; StubServer's getChildSZInfo inserts each child at index 0,
		// which puts the newest account, szreg17, first.
		list.pause();
		submit(reg, R.id.szreg_submit, "添加成功");
		assertTrue(reg.isFinishing());
		list.resume();
		Harness.until(() -> "szreg17".equals(user(lv, 0)));
	}

	/** SZRegActivity's empty fields and a duplicate account, BlankActivity's empty account number. */
	@Test
	public void formChecks() throws Exception {
		Harness.login("admin", "123456", "1");
		SZRegActivity reg = Harness.start(SZRegActivity.class, new Intent());
		int[] ids = {R.id.szreg_et_account, R.id.szreg_et_name, R.id.szreg_et_mobile, R.id.szreg_et_pwd};
		String[] toasts = {"账号不能为空！", "姓名不能为空！", "手机号不能为空！", "密码不能为空！"};
		for (int i = 0; i < ids.length; i++) {
			// A single space must count as empty, so the form trims its input; the field then gets
			// a valid value so that the next submit reaches the next field's check, in the order
			// account, name, mobile, password.
			fill(reg, ids[i], " ");
			submit(reg, R.id.szreg_submit, toasts[i]);
			fill(reg, ids[i], i == 0 ? "admin01" : "1");
		}
		// admin01 already exists as a generated sub-account of admin, so the add is refused with
		// this text and the form must stay open.
		submit(reg, R.id.szreg_submit, "该账号已存在");
		assertFalse(reg.isFinishing());
		// An empty SZBean leaves BlankActivity with no account number, so submitting must show the
		// empty-account toast.
		Intent intent = new Intent().putExtra("szBean", new SZBean());
		submit(Harness.start(BlankActivity.class, intent), R.id.blank_submit, "请输入账号！");
	}
}
