/*
 * After storing an account, builds a request with FormatData.createAll and checks its JSON head
 * and body. It then posts the request with CustomerHttpClient and checks how FormatData reads the
 * answer for a good password, a bad password and unreadable replies. serverDown points the HTTP
 * and HTTPS proxy ports at a port nothing listens on, so the login request cannot connect, and
 * expects the login screen's network-failure toast.
 */
package com.braberio.ehomemanage;

import android.content.Intent;
import android.os.Build;

import com.braberio.ehomemanage.activity.LoginActivity;
import com.braberio.ehomemanage.utils.CustomerHttpClient;
import com.braberio.ehomemanage.utils.FormatData;

import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** FormatData's request and answer, and the stand-in server down. */
@RunWith(RobolectricTestRunner.class)
public class FormatDataTest {

	private static String post(String pass) throws Exception {
		Harness.login("admin", pass, "1");
		// createAll returns a map whose requestStr entry holds the JSON text with head and body
		// objects.
		Map<String, String> map = FormatData.createAll(RuntimeEnvironment.getApplication(), "getTypeInfo", new JSONObject().put("k", "v"));
		JSONObject req = new JSONObject(map.get("requestStr")), head = req.getJSONObject("head");
		// The head fields come from the stored login and the device. os is expected as "2", osver
		// as the Android release and ver as "1.0.0".
		String[] keys = {"username", "password", "action", "os", "osver", "ver"}, values = {"admin", pass, "getTypeInfo", "2", Build.VERSION.RELEASE, "1.0.0"};
		for (int i = 0; i < keys.length; i++)
			assertEquals(values[i], head.getString(keys[i]));
		// Nineteen characters is the length of yyyy-MM-dd HH:mm:ss, for example 2016-06-01
		// 10:30:00.
		assertEquals(19, head.getString("time").length());
		assertEquals("v", req.getJSONObject("body").getString("k"));
		return CustomerHttpClient.doPost("http://service.example/cwx-bin/F8EHOMEMANAGE.pl", map);
	}

	/** The request's head comes from the stored account; the answer's code, text and rows are read, "" and [] when unreadable. */
	@Test
	public void requestAndAnswer() throws Exception {
		String ok = post("123456");
		// getErr index 1 reads the result code, and index 2 reads its message.
		assertEquals("success", FormatData.getErr(ok, 1));
		assertEquals("生鲜果蔬", FormatData.getDataArray(ok).getJSONObject(0).getString("TypeName"));
		String refused = post("bad");
		assertEquals("autherror|用户名或密码错误|0", FormatData.getErr(refused, 1) + "|" + FormatData.getErr(refused, 2) + "|" + FormatData.getDataArray(refused).length());
		// Null, empty, HTML and JSON with no code or rows must each give an empty code, an empty
		// message and zero rows rather than throwing.
		for (String bad : new String[] {null, "", "<html>找不到该页面</html>", "{\"body\":{}}"})
			assertEquals("||0", FormatData.getErr(bad, 1) + "|" + FormatData.getErr(bad, 2) + "|" + FormatData.getDataArray(bad).length());
	}

	/** The stand-in server down: the screen shows "网速不给力呀，请重新打开！". */
	@Test
	public void serverDown() throws Exception {
		Harness.login("admin", "123456", "1");
		String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
		// Binding port 0 and closing it yields a free local port with no listener.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
			Harness.start(LoginActivity.class, new Intent()).findViewById(R.id.login_btn).performClick();
			Harness.untilToast("网速不给力呀，请重新打开！");
		} finally {
			// Puts the saved proxy ports back so later tests in the same JVM can connect.
			System.setProperty("http.proxyPort", http);
			System.setProperty("https.proxyPort", https);
		}
	}
}
