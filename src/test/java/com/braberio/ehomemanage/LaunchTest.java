/*
 * Starts SplashActivity against the local server and checks which activity it starts next, under
 * three setups: a stored account with plain http refused, no active network, and a wrong or empty
 * stored account. Each test stores the account with Harness.login before launch(), so the prefs
 * are in place when the activity starts.
 */
package com.braberio.ehomemanage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.braberio.ehomemanage.activity.LoginActivity;
import com.braberio.ehomemanage.activity.MainActivity;
import com.braberio.ehomemanage.welcome.SplashActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher activity logs in with a stored account, or sends the user to log in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		// Harness.server also re-points the JVM's proxy settings at the server, so a refuse() left
		// over from an earlier test in this JVM does not carry over.
		Harness.server();
	}

	private String launch() throws Exception {
		Harness.start(SplashActivity.class, new Intent());
		// Moves the main looper's clock on by a second so delayed posts run; Harness.until only
		// idles, which runs tasks already due without moving time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A one-element array lets the anonymous Callable hand back the intent it found, since
		// captured locals must be effectively final.
		final Intent[] next = new Intent[1];
		Harness.until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = Harness.nextStarted();
				return next[0] != null;
			}
		});
		return next[0].getComponent().getClassName();
	}

	@Test
	public void storedAccountLogsInToMain() throws Exception {
		Harness.login("admin", "123456", "1");
		// With plain http refused, this passes only if the launch login does not need plain http.
		Harness.refuse("http");
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void noNetworkGoesToLogin() throws Exception {
		Harness.login("admin", "123456", "1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), launch());
		assertEquals("网络未开启！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedOrMissingAccountGoesToLogin() throws Exception {
		Harness.login("admin", "wrong", "1");
		assertEquals(LoginActivity.class.getName(), launch());
		// nextStarted pops each intent it returns, so this second launch() waits for a new one
		// rather than reading the first.
		Harness.login("", "", "");
		assertEquals(LoginActivity.class.getName(), launch());
	}
}
