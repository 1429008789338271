/*
 * Drives SettingActivity under Robolectric after a login as admin with acctype "1", checking the
 * values it shows, the screens its rows start, the share, re-login and exit confirmations, and the
 * update check. Each test calls start first; the helpers then click views and read back either the
 * next started intent or the latest dialog. Dialogs are always taken from ShadowDialog's latest
 * dialog, so a helper acts on whichever dialog was shown last, and the clicks must follow the
 * order in which the screen opens them. The update tests cover the download-and-install path and
 * the check that finds nothing newer.
 */
package com.braberio.ehomemanage;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.braberio.ehomemanage.activity.BlankActivity;
import com.braberio.ehomemanage.activity.LoginActivity;
import com.braberio.ehomemanage.activity.QCodeActivity;
import com.braberio.ehomemanage.activity.SettingActivity;
import com.braberio.ehomemanage.activity.WoActivity;
import com.braberio.ehomemanage.bean.SZBean;
import com.braberio.ehomemanage.update.UpdateManager;
import com.braberio.ehomemanage.utils.PreferencesUtils;
import com.braberio.ehomemanage.widget.MyDialog;
import com.braberio.ehomemanage.widget.MyProgressDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, and the app update check from it and at start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SettingActivity a;

	/**
	 * Any scheme passed goes to Harness.refuse before the activity starts, and the final wait
	 * holds until the most recently shown dialog has stopped showing, so views are read only after
	 * that dialog is gone.
	 */
	private void start(String... refused) throws Exception {
		Harness.login("admin", "123456", "1");
		for (String scheme : refused)
			Harness.refuse(scheme);
		a = Harness.start(SettingActivity.class, new Intent());
		Harness.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent the click started, taken from Harness.nextStarted, so callers can compare
	 * its component class.
	 */
	private Intent open(int id) {
		a.findViewById(id).performClick();
		return Harness.nextStarted();
	}

	/**
	 * Clicks the row, waits until the latest dialog contains the button view, then clicks that
	 * button; the dialog is returned so the caller can check its type or that it closed.
	 */
	private Dialog tap(int row, int button) throws Exception {
		a.findViewById(row).performClick();
		Harness.until(() -> ShadowDialog.getLatestDialog().findViewById(button) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		return d;
	}

	/** Account, name, version and payment account (over https, plain http refused) shown; the rows open their screens; the about dialog. */
	@Test
	public void showsAccountAndOpensRows() throws Exception {
		start("http");
		assertEquals("admin", text(R.id.setting_account));
		assertEquals(PreferencesUtils.getString(a, "cname"), text(R.id.setting_name));
		// Two spaces separate the label from the version.
		assertEquals("关于  v1.0.0", text(R.id.setting_tv_about));
		assertEquals("银行卡号【6222020200112233】", text(R.id.setting_payid));
		assertEquals(WoActivity.class.getName(), open(R.id.ly_setting_account).getComponent().getClassName());
		Intent blank = open(R.id.ly_setting_payid);
		assertEquals(BlankActivity.class.getName(), blank.getComponent().getClassName());
		// The payment row passes its data as a serialized SZBean under the key szBean, carrying
		// the same card number the row shows.
		assertEquals("6222020200112233", ((SZBean) blank.getSerializableExtra("szBean")).getBlankcode());
		assertEquals(QCodeActivity.class.getName(), open(R.id.ly_setting_qcode).getComponent().getClassName());
		Dialog about = tap(R.id.ly_about, R.id.alert_dialog_positive);
		assertTrue(((TextView) about.findViewById(R.id.alert_dialog_message)).getText().toString().contains("版本：v1.0.0"));
		// The positive button must dismiss the about dialog.
		assertTrue(!about.isShowing());
	}

	/** Sharing the app: getDownLoadURL, the share dialog, a tap on friend sends the WeChat request. */
	@Test
	public void sharesTheApp() throws Exception {
		start();
		// Cleared first so that the wait below only succeeds on a request sent by this tap.
		WXAPIFactory.lastReq = null;
		tap(R.id.ly_setting_share, R.id.dialog_share_weixin);
		Harness.until(() -> WXAPIFactory.lastReq != null);
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		// WXSceneSession is the WeChat SDK scene for sending to a single chat, as opposed to the
		// timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("e家管理", req.message.title);
		assertEquals("http://service.example/download/ehomemanage-1.0.1.apk", req.message.mediaObject.webpageUrl);
	}

	/** Re-login after the confirm: the stored account cleared, LoginActivity started. */
	@Test
	public void reLoginClearsAccount() throws Exception {
		start();
		tap(R.id.ly_unlogin, R.id.custom_dialog_positive);
		assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		// Both values are concatenated and compared with "", which holds only when each is an
		// empty string; a null from either would add "null" and fail.
		assertEquals("", PreferencesUtils.getString(a, "username") + PreferencesUtils.getString(a, "password"));
		assertTrue(a.isFinishing());
	}

	/** Close and exit after the confirm: the activities finished and the process killed. */
	@Test
	public void closeAndExit() throws Exception {
		start();
		tap(R.id.ly_closeandexit, R.id.custom_dialog_positive);
		assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Newer on the server: the prompt, OK downloads with the progress dialog, then the install intent. */
	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		start();
		// The first dialog, the update prompt, must be a MyDialog; its OK button starts the
		// download, after which the latest dialog must be a showing MyProgressDialog.
		assertTrue(tap(R.id.ly_update, R.id.dialog_button_ok) instanceof MyDialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		// A one-element array lets the lambda store the started intent, because a lambda can only
		// capture effectively final locals.
		Intent[] install = new Intent[1];
		Harness.until(() -> (install[0] = Harness.nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("EHomeManage.apk", apk.getName());
		// 64 * 1024 = 65536 bytes, the size of the body StubServer writes for any .apk GET, so the
		// whole download must have reached the file.
		assertEquals(64 * 1024, apk.length());
		// The progress dialog must be closed once the install intent has been started.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** Not newer: "已是最新版本" when asked from settings, nothing for the check at start. */
	@Test
	public void notNewerToastsOnlyWhenAsked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set before start() so that the installed version reads as 1.0.1, and both checks below
		// take the not-newer branch.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
		start();
		// Threads created from inside t join this group by default in Java, so activeCount
		// reaching 0 means any workers the check started have also ended, not only t.
		ThreadGroup checks = new ThreadGroup("checks");
		UpdateManager atStart = new UpdateManager(a);
		Thread t = new Thread(checks, () -> atStart.checkUpdateInfo(0));
		t.start();
		t.join();
		Harness.until(() -> checks.activeCount() == 0);
		// Null means that no toast at all was shown by the check called with argument 0.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof MyDialog));
		a.findViewById(R.id.ly_update).performClick();
		Harness.untilToast("已是最新版本");
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof MyDialog));
	}
}
