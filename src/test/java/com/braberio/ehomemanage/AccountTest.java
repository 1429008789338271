/*
 * Drives the account screen and its two edit screens through Harness. Each test logs in as a
 * different admin account, so a phone or password changed in one test is not read by another. A
 * row click is checked by the intent it starts: its target class, and the AccountBean under
 * "aBean", whose currentItem is 2 for the password screen and 3 for the phone screen. The edit
 * screens are then started with such an intent, filled in and submitted. Results are checked
 * through toasts, finishing state and a fresh load.
 */
package com.braberio.ehomemanage;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.LoginActivity;
import com.braberio.ehomemanage.activity.MainActivity;
import com.braberio.ehomemanage.activity.WoActivity;
import com.braberio.ehomemanage.activity.WoModifyActivity;
import com.braberio.ehomemanage.activity.WoModifyPwdActivity;
import com.braberio.ehomemanage.bean.AccountBean;
import com.braberio.ehomemanage.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My account, changing the phone and the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WoActivity account(String user) throws Exception {
		Harness.login(user, "123456", "0");
		WoActivity a = Harness.start(WoActivity.class, new Intent());
		// Waits until the screen shows this user, so the name and phone read afterwards come from
		// that load.
		Harness.until(() -> text(a, R.id.wo_tv_account).equals(user));
		return a;
	}

	private static AccountBean open(Activity a, int row, Class<?> screen, int item) {
		a.findViewById(row).performClick();
		// Takes the intent the row click started. A null here would fail on getComponent.
		Intent i = Harness.nextStarted();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		AccountBean bean = (AccountBean) i.getSerializableExtra("aBean");
		assertEquals(item, bean.getCurrentItem());
		return bean;
	}

	/** getAccountInfo shown; the password and phone rows open their screens with the account. */
	@Test
	public void showsAccountAndOpensRows() throws Exception {
		WoActivity a = account("admin01");
		assertEquals("社区分店1号", text(a, R.id.wo_tv_name));
		assertEquals("13900010001", text(a, R.id.wo_tv_tel));
		// The password screen gets the login name through the bean, and the phone screen gets the
		// stored mobile.
		assertEquals("admin01", open(a, R.id.wo_rl_pwd, WoModifyPwdActivity.class, 2).getUser());
		assertEquals("13900010001", open(a, R.id.wo_rl_tel, WoModifyActivity.class, 3).getMobile());
	}

	/** Clear, type and submit a new phone; the toast, the screen closes, the server keeps it. */
	@Test
	public void changesPhone() throws Exception {
		// Reuses the bean built by the account screen's own click, so the phone screen receives
		// exactly what that click passed.
		AccountBean bean = open(account("admin02"), R.id.wo_rl_tel, WoModifyActivity.class, 3);
		Intent i = new Intent().putExtra("aBean", bean);
		WoModifyActivity m = Harness.start(WoModifyActivity.class, i);
		assertEquals("13900010002", text(m, R.id.wo_modify_text));
		// The delete icon must empty the field before the new number is typed.
		m.findViewById(R.id.wo_modify_iv_del).performClick();
		assertEquals("", text(m, R.id.wo_modify_text));
		((TextView) m.findViewById(R.id.wo_modify_text)).setText("13612345678");
		m.findViewById(R.id.wo_modify_submit).performClick();
		Harness.untilToast("修改成功");
		// On success the screen finishes itself. A fresh account screen then has to reload the
		// phone, so the new value must come from the server.
		assertTrue(m.isFinishing());
		WoActivity again = account("admin02");
		assertEquals("13612345678", text(again, R.id.wo_tv_tel));
	}

	/**
	 * Fills in the old password, the new password and the confirmation in that order, then presses
	 * submit.
	 */
	private static void submit(Activity a, String old, String pwd1, String pwd2) {
		int[] ids = {R.id.wo_modify_pwd_text, R.id.wo_modify_pwd_text1, R.id.wo_modify_pwd_text2};
		String[] values = {old, pwd1, pwd2};
		for (int k = 0; k < ids.length; k++)
			((TextView) a.findViewById(ids[k])).setText(values[k]);
		a.findViewById(R.id.wo_modify_pwd_submit).performClick();
	}

	/** The password checks' toasts; success stores the new password and the next login needs it. */
	@Test
	public void changesPassword() throws Exception {
		Harness.login("admin03", "123456", "0");
		AccountBean bean = new AccountBean();
		bean.setUser("admin03");
		bean.setCurrentItem(2);
		WoModifyPwdActivity a = Harness.start(WoModifyPwdActivity.class, new Intent().putExtra("aBean", bean));
		// Each row holds the old password, new password, confirmation and expected toast. The
		// cases are: a wrong old password, an empty new one, five characters (under the six
		// minimum), and a confirmation that differs in its last letter.
		String[][] refused = {{"12345", "abcdef", "abcdef", "原始密码不正确!"}, {"123456", "", "", "新密码不能为空!"},
				{"123456", "abcde", "abcde", "密码长度至少为6位!"}, {"123456", "abcdef", "abcdeg", "两次密码不一致!"}};
		for (String[] r : refused) {
			submit(a, r[0], r[1], r[2]);
			// The toast is read straight after the click, without waiting. All four refusals run
			// on the same screen, so a refusal must leave it usable.
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}
		submit(a, "123456", "abcdef", "abcdef");
		Harness.untilToast("操作成功！");
		// Success stores the new password locally under "password", then starts the login screen.
		assertEquals("abcdef", PreferencesUtils.getString(a, "password"));
		Intent login = Harness.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity l = Harness.start(LoginActivity.class, login);
		// The login screen fills in the stored password. Logging in with it and reaching
		// MainActivity shows that the server accepted the change.
		assertEquals("abcdef", text(l, R.id.login_password));
		l.findViewById(R.id.login_btn).performClick();
		Harness.until(() -> l.isFinishing());
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}
}
