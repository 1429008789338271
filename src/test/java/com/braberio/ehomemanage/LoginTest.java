/*
 * Drives LoginActivity's form against the local server and MainActivity's menu. The login test
 * types into the account and password fields and presses the button, then checks each outcome by
 * its toast, the stored prefs and the next started activity. The menu test clicks each button and
 * reads the intent it started, cancels the update dialog, drags the pager to its second page and
 * presses back twice.
 */
package com.braberio.ehomemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.CommissionListActivity;
import com.braberio.ehomemanage.activity.CustomerListActivity;
import com.braberio.ehomemanage.activity.GoodsListActivity;
import com.braberio.ehomemanage.activity.LoginActivity;
import com.braberio.ehomemanage.activity.MainActivity;
import com.braberio.ehomemanage.activity.MessageListActivity;
import com.braberio.ehomemanage.activity.OrderFragment;
import com.braberio.ehomemanage.activity.SettingActivity;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.widget.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Logging in, and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Overwrites both fields and then submits, so each call is one full attempt independent of the
	 * previous one.
	 */
	private static void type(Activity a, String user, String pass) {
		((EditText) a.findViewById(R.id.login_account)).setText(user);
		((EditText) a.findViewById(R.id.login_password)).setText(pass);
		a.findViewById(R.id.login_btn).performClick();
	}

	/** The empty-field toasts, a refused login shows the server's text, a good one (over https, plain http refused) stores the account. */
	@Test
	public void loginChecksRefusesAndStores() throws Exception {
		Harness.server();
		Harness.refuse("http");
		LoginActivity a = Harness.start(LoginActivity.class, new Intent());
		// A username of only a space still gets the empty-username toast, so the check treats
		// blank text as empty.
		type(a, " ", "123456");
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, "admin", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, "admin", "654321");
		// The reply comes from a background request, hence the wait for the toast; the username
		// pref staying empty shows nothing was stored on refusal.
		Harness.untilToast("用户名或密码错误");
		assertEquals("", PreferencesUtils.getString(a, "username"));
		type(a, "admin", "123456");
		// Success is only known after the server replies, so the test waits for the activity to
		// finish before reading the started intent.
		Harness.until(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		// stored and keys are parallel; the expected cname differs from the typed username, so it
		// must come from the server's reply.
		String[] stored = {"admin", "123456", "张三便利店", "1"}, keys = {"username", "password", "cname", "acctype"};
		for (int i = 0; i < keys.length; i++)
			assertEquals(stored[i], PreferencesUtils.getString(a, keys[i]));
	}

	/**
	 * Clicks a view and returns the class of the activity it started; nextStarted pops the intent,
	 * so consecutive calls see only their own, and a click that starts nothing throws here.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Harness.nextStarted().getComponent().getClassName();
	}

	/**
	 * Sends both halves of a key press so the back press reaches the activity whether it handles
	 * back on key down or key up.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Version tip, the menu buttons, the update prompt at start (cancelled), the second page's tiles, and back twice to exit. */
	@Test
	public void mainMenu() throws Exception {
		Harness.login("admin", "123456", "1");
		MainActivity a = Harness.start(MainActivity.class, new Intent());
		// The version name is expected to be 1.0.0, formatted into the main_tips string.
		assertEquals(a.getString(R.string.main_tips, "1.0.0"), ((TextView) a.findViewById(R.id.main_tips)).getText().toString());
		assertEquals(OrderFragment.class.getName(), click(a, R.id.imgbtn_order));
		assertEquals(GoodsListActivity.class.getName(), click(a, R.id.imgbtn_goods));
		assertEquals(SettingActivity.class.getName(), click(a, R.id.imgbtn_set));
		assertEquals(SettingActivity.class.getName(), click(a, R.id.main_img_setting));
		assertEquals(MessageListActivity.class.getName(), click(a, R.id.main_img_message));
		// This button starts no activity; it only shows a toast.
		a.findViewById(R.id.imgbtn_count).performClick();
		assertEquals("系统维护中...", ShadowToast.getTextOfLatestToast());
		// The update prompt appears some time after start, so the test waits until the latest
		// dialog is a showing MyDialog before pressing its cancel button.
		Harness.until(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// A fake drag by minus the pager's width moves one page to the right; the wait lets the
		// pager settle on page 1.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth());
		pager.endFakeDrag();
		Harness.until(() -> pager.getCurrentItem() == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_left).getVisibility());
		assertEquals(CustomerListActivity.class.getName(), click(a, R.id.imgbtn_customer));
		assertEquals(CommissionListActivity.class.getName(), click(a, R.id.imgbtn_commission));
		// The first back press only toasts and keeps both the activity and the process alive; the
		// second one finishes the activity and kills the process.
		back(a);
		assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing() && !ShadowProcess.wasKilled(Process.myPid()));
		back(a);
		assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}
}
