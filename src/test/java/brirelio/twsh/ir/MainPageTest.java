/*
 * Robolectric tests of main's logged-in page against a test site with one user, started for the
 * class in its own JVM. open seeds a fresh process with the saved intro, site, login and
 * activation files, grants the given permissions, starts main and logs in through _loadurl. It
 * settles the network and looper after each of these steps. The tests check permission prompts and
 * zoom, link routing, error pages, the home and back keys, the options menu, web page permission
 * and file requests, and a call from page script into the app.
 */
package brirelio.twsh.ir;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import uk.co.martinpearman.b4a.jsinterface.JSInterface;

/** The main page from a saved site and login; the site is up. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	static String CAM = "android.permission.CAMERA", MIC = "android.permission.RECORD_AUDIO", SITE = "https://127.0.0.1/";
	static main m;

	@BeforeClass
	public static void up() throws Exception {
		// Site data with one user whose password and activation code match the saved login files.
		Files.write(new File("target/site4.properties").toPath(), "user.1=ali,pass1,CODE1\n".getBytes());
		Host.startSite("target/site4.properties");
	}

	@AfterClass
	public static void down() throws Exception {
		Host.stopSite();
	}

	static void settle() {
		okhttp3.Dispatcher d = httputils2service._hc.dispatcher();
		// Counts queued calls as well as running ones, so requests not yet dispatched are waited
		// for too.
		Host.until(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	static void open(String... granted) throws Exception {
		Host.newProcess();
		String[] f = {"introdone.db", "", "siteurl.db", SITE, "autologin.db", "ali|poisplitter|pass1", "activation.db", "CODE1"};
		for (int i = 0; i < f.length; i += 2)
			Files.write(file(f[i]).toPath(), f[i + 1].getBytes());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
		m = Host.start().get();
		settle();
		main._loadurl(main._siteurl + "/userindex.php?iam=twsh&task=login", "username=ali&password=pass1");
		settle();
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()));
	}

	static WebView w1() {
		return m._webview1.getObject();
	}

	static ShadowWebView s1() {
		return shadowOf(w1());
	}

	static void go(String url) {
		assertFalse(s1().getWebViewClient().shouldOverrideUrlLoading(w1(), Host.request(url)));
	}

	static String page() {
		return s1().getLastLoadDataWithBaseURL().data;
	}

	static String started() {
		Intent i = shadowOf(m).getNextStartedActivity();
		// A chooser wraps the real intent in EXTRA_INTENT; either way the target's data string is
		// returned.
		return (i.hasExtra(Intent.EXTRA_INTENT) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i).getDataString();
	}

	static void click(RoboMenu menu, int i) {
		((RoboMenuItem) menu.getItem(i)).click();
		settle();
	}

	static void permission(String p, boolean grant) {
		settle();
		// The activity's last runtime request must be for p; it is then answered with result 0
		// (granted) or -1 (denied).
		assertEquals(p, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
		m.onRequestPermissionsResult(1, new String[] {p}, new int[] {grant ? 0 : -1});
		settle();
	}

	@Test
	public void userPageAsksCameraAndMicAndZooms() throws Exception {
		open();
		// Opened without permissions, main asks for the camera and then the microphone; only the
		// camera is granted here.
		permission(CAM, true);
		permission(MIC, false);
		assertTrue(page().contains("<h3>ali</h3>"));
		assertTrue(shadowOf(m._webview2.getObject()).getLastLoadedUrl().contains("autosubmit=true&username=ali"));
		// A finished ?app=news page turns built-in zoom on, and a userindex.php page turns it off
		// again.
		s1().getWebViewClient().onPageFinished(w1(), SITE + "?app=news");
		assertTrue(w1().getSettings().getBuiltInZoomControls());
		s1().getWebViewClient().onPageFinished(w1(), SITE + "userindex.php");
		assertFalse(w1().getSettings().getBuiltInZoomControls());
	}

	@Test
	public void linkRouting() throws Exception {
		open(CAM, MIC);
		// The site root, an outside host, an attachment path and a PDF are each handed to another
		// app instead of being loaded.
		for (String u : new String[] {SITE, "https://x.example/", SITE + "attachements/1", SITE + "a.PDF"}) {
			go(u);
			assertEquals(u, started());
		}
		w1().loadUrl(SITE + "?app=news");
		// Following a profile link from the news page leaves webview1 at about:blank.
		go(SITE + "?app=profile");
		assertEquals("about:blank", w1().getUrl());
		WebView.WebViewTransport t = w1().new WebViewTransport();
		// A window opened by the page sends its first navigation back into webview1.
		s1().getWebChromeClient().onCreateWindow(w1(), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, t));
		shadowOf(t.getWebView()).getWebViewClient().shouldOverrideUrlLoading(t.getWebView(), Host.request(SITE + "?id=4"));
		assertEquals(SITE + "?id=4", s1().getLastLoadedUrl());
		// Logging out shows the login layout but keeps the saved login file.
		go(SITE + "index1.php?task=logout");
		assertEquals("login", main._currentlayout);
		assertEquals("ali|poisplitter|pass1", read("autologin.db"));
	}

	@Test
	public void pageErrorsGoHomeOrBack() throws Exception {
		open(CAM, MIC);
		String home = page();
		s1().setCanGoBack(true);
		// The first two page texts send webview1 to about:blank and the 404 text goes back in
		// history, so there is one goBack in all and one dialog per error.
		String[] r = {"ERR_INTERNET_DISCONNECTED", "ERR_CONNECTION_TIMED_OUT", "404 Not Found"};
		for (int i = 0; i < 3; i++) {
			// onPageFinished makes the app evaluate script to read the page text, which the
			// callback below then supplies.
			w1().loadUrl(SITE + i);
			s1().getWebViewClient().onPageFinished(w1(), SITE + i);
			Host.answer(BUTTON_POSITIVE);
			s1().getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>" + r[i] + "</p>\"");
			assertEquals(i < 2 ? "about:blank" : SITE + 2, w1().getUrl());
		}
		assertEquals(home, page());
		assertEquals(1, s1().getGoBackInvocations());
		assertEquals(3, Host.dialogs.size());
	}

	@Test
	public void homeBackAndDoubleBackToExit() throws Exception {
		open(CAM, MIC);
		String home = page();
		w1().loadUrl(SITE + "?app=news");
		m._home.getObject().performClick();
		assertEquals("about:blank", w1().getUrl());
		Host.answer(BUTTON_POSITIVE);
		for (boolean back : new boolean[] {true, false}) {
			WebView old = w1();
			s1().setCanGoBack(back);
			m.onKeyDown(4, null);
			settle();
			assertEquals(back, shadowOf(old).getGoBackInvocations() == 1 && w1() == old);
			// The 400 ms pause keeps consecutive presses from being taken as a double press.
			Host.sleep(400);
		}
		assertEquals(home, page());
		assertFalse(m.isFinishing());
		s1().setCanGoBack(true);
		// Two quick back presses finish main even when history allows going back.
		m.onKeyDown(4, null);
		m.onKeyDown(4, null);
		Host.until(() -> m.isFinishing());
		assertEquals(1, Host.dialogs.size());
	}

	@Test
	public void menuItems() throws Exception {
		open(CAM, MIC);
		m._menu.getObject().performClick();
		assertNotNull(shadowOf(m).getOptionsMenu());
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		// Answers the dialogs raised by the menu clicks below, in order; the first one takes a new
		// activation code.
		Host.answer("NEW9", BUTTON_POSITIVE, BUTTON_POSITIVE, BUTTON_POSITIVE, BUTTON_POSITIVE);
		click(menu, 0);
		assertEquals(SITE, started());
		click(menu, 2);
		assertEquals("https://www.vendor.example/about_us.php", started());
		// Item 1 saves the new code, stops newevents and loads the logout address in webview2.
		click(menu, 1);
		assertEquals("NEW9", read("activation.db"));
		assertEquals(newevents.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(SITE + "/index1.php?task=logout", shadowOf(m._webview2.getObject()).getLastLoadedUrl());
		click(menu, 4);
		assertTrue(s1().didClearCacheIncludeDiskFiles());
		click(menu, 5);
		assertFalse(file("activation.db").exists() || m.isFinishing());
		assertEquals("login", main._currentlayout);
		click(menu, 7);
		assertTrue(m.isFinishing());
		assertEquals(4, Host.dialogs.size());
	}

	@Test
	public void pagePermissionsUploadAndAppCall() throws Exception {
		open(CAM, MIC, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		// All four permissions are granted at first, then the microphone is denied, so the page's
		// audio request triggers a runtime request.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MIC);
		java.util.List<String> got = new java.util.ArrayList<>();
		WebChromeClient c = s1().getWebChromeClient();
		// A page asking for video and audio gets deny while the microphone is refused, and both
		// resources once it is granted.
		for (boolean grant : new boolean[] {false, true}) {
			c.onPermissionRequest(new PermissionRequest() {
				public Uri getOrigin() { return null; }
				public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
				public void grant(String[] r) { got.add("grant " + r.length); }
				public void deny() { got.add("deny"); }
			});
			permission(MIC, grant);
		}
		// On the geolocation prompt, positive allows and remembers, neutral allows once, and
		// negative refuses.
		for (int b : new int[] {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE}) {
			int n = got.size();
			Host.answer(b);
			c.onGeolocationPermissionsShowPrompt(SITE, (o, allow, keep) -> got.add(allow + " " + keep));
			Host.until(() -> got.size() > n);
		}
		c.onShowFileChooser(w1(), v -> got.add(v[0].toString()), new WebChromeClient.FileChooserParams() {
			public int getMode() { return 0; }
			public String[] getAcceptTypes() { return null; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return new Intent(); }
		});
		// Result -1 is RESULT_OK, so the picked content URI reaches the page's file callback.
		m.onActivityResult(shadowOf(m).getNextStartedActivityForResult().requestCode, -1, new Intent().setData(Uri.parse("content://x/1")));
		assertEquals("[deny, grant 2, true true, true false, false false, content://x/1]", got.toString());
		w1().loadUrl(SITE + "?app=news");
		// The bridge call runs off the main thread, as page script would, and home_click sends
		// webview1 to about:blank.
		Thread t = new Thread(() -> ((JSInterface.Bridge) s1().getJavascriptInterface("B4A")).CallSub("home_click", true));
		t.start();
		Host.until(() -> !t.isAlive());
		assertEquals("about:blank", w1().getUrl());
	}
}
