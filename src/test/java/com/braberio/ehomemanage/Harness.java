package com.braberio.ehomemanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.ehomemanage.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, a stored account, and waiting for the app's threads. */
public final class Harness {

	private Harness() {
	}

	/**
	 * Starts the stand-in server (stubs/server) once for this JVM and points the JVM's proxy and
	 * trust settings at it (again at each call, undoing refuse), as the README's start does. It is
	 * in the unnamed package, hence the reflection.
	 */
	public static synchronized int server() throws Exception {
		String port = System.getProperty("harness.port");
		File tls = new File("target/stub-tls").getAbsoluteFile();
		Class<?> stub = Class.forName("StubServer");
		if (port == null) {
			port = String.valueOf(stub.getMethod("start", int.class, File.class).invoke(null, 0, tls));
			System.setProperty("harness.port", port);
		}
		stub.getMethod("pointJvmAt", int.class, File.class).invoke(null, Integer.parseInt(port), tls);
		return Integer.parseInt(port);
	}

	/** Points the proxy of one scheme ("http" or "https") at a closed port, so the app's requests in it fail. */
	public static void refuse(String scheme) {
		System.setProperty(scheme + ".proxyPort", "1");
	}

	/** Stores an account as LoginActivity does after a successful login. */
	public static void login(String username, String password, String acctype) throws Exception {
		server();
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "username", username);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "password", password);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cname", username);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "acctype", acctype);
	}

	/** Starts an activity as the system would, through its whole start. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while the app's own threads do their work. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast with that text. */
	public static void untilToast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the latest dialog (a screen's loading dialog) has closed, and its list is bound. */
	public static void settle() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d == null || !d.isShowing();
			}
		});
	}

	private static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A list's data items, without its header and footer views. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> items(ListView list) {
		List<T> r = new ArrayList<T>();
		for (int i = 0; i < data(list).getCount(); i++)
			r.add((T) data(list).getItem(i));
		return r;
	}

	/** Row i of a list as its adapter binds it. */
	public static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	/** Pulls a list down by dy pixels from its top and lets go, as a user does to refresh it. */
	public static void pull(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 10 + dy, 0));
	}

	/**
	 * With https refused, scrolls a list to its end: the load fails with its toast and the list is
	 * left ready to load again, not loading. Then lets the app reach the server again.
	 */
	public static void failedLoadEnds(ListView list) throws Exception {
		refuse("https");
		bottom(list);
		untilToast("网速不给力呀，请重新打开！");
		server();
		assertEquals("加载更多", ((TextView) list.findViewById(R.id.auto_listview_footer_tip)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.auto_listview_footer_progress).getVisibility());
	}

	/** Scrolls a list to its end as a user does and lets it come to rest (an AutoListView then loads more). */
	public static void bottom(final ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				list.scrollListBy(list.getHeight());
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
