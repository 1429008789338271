/*
 * AppStart: the host's part of starting the app here, where Robolectric is the host (there is no
 * device). Not an app test and not part of the app; stubs/start.sh runs it through Maven.
 *
 * It points the JVM at the stand-in server (stubs/server/StubServer.java) through the proxy and
 * trust settings: the server at system property stub.port (started by stubs/start.sh), or else
 * one started here in-process; its certificate in stub.tls (default target/stub-tls). Then it
 * starts the activity that the manifest names MAIN/LAUNCHER, lets the main looper run (the
 * splash's 1 s delay included), starts each activity of the app that the current one starts, as
 * the system would, until no new one comes for 2 s, and writes the screen that appears (activity
 * class, the texts of its visible TextViews, EditTexts and Buttons, those of a dialog showing
 * over it, and the last toast) to target/app-start.txt and to standard output.
 */

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStart {

	@Test
	public void start() throws Exception {
		File tls = new File(System.getProperty("stub.tls", "target/stub-tls")).getAbsoluteFile();
		String port = System.getProperty("stub.port", "");
		StubServer.pointJvmAt(port.matches("\\d+") ? Integer.parseInt(port) : StubServer.start(0, tls), tls);

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		if (launcher == null)
			throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
		launch.setClassName(context, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<? extends Activity> current = launchActivity(launch);

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(1));
		long quietSince = System.nanoTime();
		while (System.nanoTime() - quietSince < 2000000000L) {
			looper.idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName())) {
				if (current.get().isFinishing())
					current.pause().stop().destroy();
				else
					current.pause().stop();
				current = launchActivity(next);
				quietSince = System.nanoTime();
			}
			Thread.sleep(100);
		}

		Activity activity = current.get();
		StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
		texts(activity.getWindow().getDecorView(), screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("dialog: ").append(dialog.getClass().getName()).append("\n");
			texts(dialog.getWindow().getDecorView(), screen);
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
		System.out.print(screen);
		File out = new File("target/app-start.txt");
		out.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(out);
		try {
			o.write(screen.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			o.close();
		}
	}

	private static ActivityController<? extends Activity> launchActivity(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Appends the visible TextViews, EditTexts and Buttons under view, one a line. */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String kind = view instanceof EditText ? "EditText" : view instanceof Button ? "Button" : "TextView";
			String text = tv.getText().toString();
			if (text.isEmpty() && tv.getHint() != null && view instanceof EditText)
				text = "(" + tv.getHint() + ")";
			if (!text.isEmpty() || view instanceof EditText)
				out.append(kind).append(' ').append(name(view)).append(": ").append(text.replace("\n", "\\n")).append("\n");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private static String name(View view) {
		try {
			return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "-";
		}
	}
}
