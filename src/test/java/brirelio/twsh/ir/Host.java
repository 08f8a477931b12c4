/*
 * Test support shared by the Robolectric tests. It resets the app's static state to a cold start,
 * starts main and waits for its BA, polls a condition while draining the main looper, and answers
 * alert dialogs from a background thread. It also runs the test site as a separate java process
 * and builds web requests for WebView clients. generation ties each dialog answerer to one
 * process, so answers left from an earlier test stop once newProcess runs.
 */
package brirelio.twsh.ir;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.BA;

/** The host's part in tests: a fresh process, the device id, the user at dialogs, the site. */
class Host {
	static Process site;
	static volatile int generation;
	static final List<String> dialogs = Collections.synchronizedList(new ArrayList<String>());

	/** A new process: the app's static state as at a cold start, and the device's id. */
	static void newProcess() throws Exception {
		// Resets a fixed list of static fields by reflection; the empty catch skips any field that
		// a class lacks.
		for (Class<?> c : new Class<?>[] {main.class, newevents.class, restart.class, anywheresoftware.b4a.keywords.Common.class})
			for (String f : new String[] {"processBA", "mostCurrent", "isFirst", "processGlobalsRun", "afterFirstLayout", "previousOne", "progress"})
				try {
					Field field = c.getDeclaredField(f);
					field.setAccessible(true);
					// isFirst goes back to true, other booleans to false and every other field to
					// null, as in a newly started process.
					field.set(null, f.equals("isFirst") ? (Object) true : field.getType() == boolean.class ? (Object) false : null);
				} catch (NoSuchFieldException e) {
				}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		dialogs.clear();
		// Bumping generation ends any answer threads left over from an earlier test.
		generation++;
	}

	static ActivityController<main> start() {
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		until(() -> main.mostCurrent != null && main.mostCurrent.activityBA != null);
		return c;
	}

	static void until(BooleanSupplier done) {
		// Gives up with an AssertionError after 20 s; between checks it runs due main-looper tasks
		// and sleeps 20 ms so background threads can move on.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean())
				sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The user answers the next dialogs in turn: a button (DialogInterface.BUTTON_*), text for an input box. */
	static void answer(final Object... buttonsAndTexts) {
		final Set<Dialog> seen = Collections.newSetFromMap(new java.util.IdentityHashMap<Dialog, Boolean>());
		final int g = generation;
		// The dialog already on screen counts as seen, so only dialogs opened after this call get
		// answered.
		Dialog before = ShadowDialog.getLatestDialog();
		if (before != null)
			seen.add(before);
		Thread t = new Thread(() -> {
			for (int i = 0; i < buttonsAndTexts.length; i++) {
				// A String is the input-box text and also takes the button that follows it, so
				// ("", BUTTON_POSITIVE, BUTTON_NEGATIVE) answers two dialogs.
				final String text = buttonsAndTexts[i] instanceof String ? (String) buttonsAndTexts[i++] : null;
				final int button = (Integer) buttonsAndTexts[i];
				Dialog d = null;
				for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && g == generation; sleep(10)) {
					Dialog l = ShadowDialog.getLatestDialog();
					// Skips progress dialogs and dialogs already answered; each answer waits up to
					// 20 s for a new visible alert.
					if (l instanceof AlertDialog && !(l instanceof ProgressDialog) && !seen.contains(l) && l.isShowing()) {
						d = l;
						break;
					}
				}
				// On timeout, or once a new process has begun, the remaining answers are dropped.
				if (d == null)
					return;
				seen.add(d);
				final AlertDialog ad = (AlertDialog) d;
				// The view work runs on the main looper, and the message is recorded before the
				// click so tests can check which dialogs were answered.
				new Handler(Looper.getMainLooper()).post(() -> {
					dialogs.add(String.valueOf(shadowOf(ad).getMessage()));
					if (text != null)
						edit(ad.getWindow().getDecorView()).setText(text);
					ad.getButton(button).performClick();
				});
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static EditText edit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = edit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	/** The school site and the maker's site, in their own JVM, from the given data file. */
	static void startSite(String data) throws Exception {
		stopSite();
		site = new ProcessBuilder("java", "-cp", "target/classes", "site.Site", "target/site.p12", "sitepass", data, "target/site-data").redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(site.getInputStream()));
		String line;
		// Blocks until the site prints its ready line; if the output ends first, the process has
		// exited.
		while ((line = r.readLine()) != null && !line.contains("site ready"))
			;
		if (line == null)
			throw new IllegalStateException("site did not start");
	}

	static void stopSite() throws Exception {
		if (site != null) {
			site.destroy();
			site.waitFor();
			site = null;
		}
	}

	/** A page's request, as the web engine hands it to the client. */
	static WebResourceRequest request(String url) {
		// Only getUrl, getMethod and boolean methods give real answers: every boolean query
		// returns true and all other methods return null.
		return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
				(proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class ? (Object) true : method.getName().equals("getMethod") ? "GET" : null);
	}

	static BA ba() {
		return main.mostCurrent.activityBA;
	}
}
