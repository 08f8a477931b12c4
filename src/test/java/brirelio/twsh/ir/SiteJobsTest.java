/*
 * Robolectric tests that drive the main activity against a local site that Host serves from the
 * DATA properties file. They cover site setup, login, log-out, logo and update checks, and support
 * requests. The site is started once for the class, and each test calls process() first. That call
 * gets a fresh process and seeds the app's files dir, so the static files field and write() are
 * only valid after it. Dialog replies go to Host.answer before the step that shows the dialogs, in
 * the order the test expects them, and the texts of the shown dialogs are checked through
 * Host.dialogs.
 */
package brirelio.twsh.ir;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
	/**
	 * The path is relative to the working directory, which savedSiteLogoActivationUpdateCheck
	 * relies on when it reads the same path through new File(".").
	 */
	static final String DATA = "stubs/site/site.properties";
	/**
	 * Set by process() to the current application's files dir, so it is null or stale until the
	 * test has called process().
	 */
	static File files;

	@BeforeClass
	public static void up() throws Exception {
		// Tests that stop the site or swap its data restart it with DATA in a finally block, so
		// each test starts with this site running.
		Host.startSite(DATA);
	}

	@AfterClass
	public static void down() throws Exception {
		Host.stopSite();
	}

	/**
	 * Throws if the file is missing, so an assertEquals on read(...) also asserts that the file
	 * exists.
	 */
	static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	static void write(String name, String text) throws Exception {
		Files.write(new File(files, name).toPath(), text.getBytes("UTF-8"));
	}

	/** A new process; the intro done and, if given, the saved site and login. */
	static void process(String site, String login) throws Exception {
		Host.newProcess();
		files = RuntimeEnvironment.getApplication().getFilesDir();
		write("introdone.db", "");
		if (site != null)
			write("siteurl.db", site);
		if (login != null)
			write("autologin.db", login);
	}

	/**
	 * A new RoboMenu is filled on every call, so item counts positions in the order
	 * onCreateOptionsMenu adds them; idle() then runs whatever work the click posted.
	 */
	static void menu(main m, int item) {
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(item)).click();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Host's clock past the 3 s logo, then until the update check is answered. */
	static void afterLogo() {
		// The idleFor call moves the looper clock past the logo delay. The polling waits until the
		// HTTP client's dispatcher has no running calls, and the last idle delivers the replies
		// those calls posted to the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.until(() -> httputils2service._hc.dispatcher().runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The focus listener is called directly with hasFocus false because no real focus change
	 * happens; the wait needs a dialog to have been shown earlier in the test, or
	 * getLatestDialog() gives null.
	 */
	static void leaveWebsiteBox(main m, String text) {
		EditText site = m._websitetextbox.getObject();
		site.setText(text);
		site.getOnFocusChangeListener().onFocusChange(site, false);
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void siteAddressRefusedThenSavedThenServerDown() throws Exception {
		process(null, null);
		Host.answer("schoolsite", BUTTON_POSITIVE, "www.vendor-d.example", BUTTON_POSITIVE, "https://127.0.0.1", BUTTON_POSITIVE, "127.0.0.1", BUTTON_POSITIVE, BUTTON_NEUTRAL);
		main m = Host.start().get();
		assertEquals("https://127.0.0.1/", read(files, "siteurl.db"));
		assertEquals("login", main._currentlayout);
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Only the dialogs after the first are checked, and they must be exactly WHOLE then MAKER.
		assertEquals(Arrays.asList(FirstRunTest.WHOLE, FirstRunTest.MAKER), Host.dialogs.subList(1, Host.dialogs.size()));

		// A different address brings back the MAKER dialog as the fourth entry and leaves the
		// saved site unchanged.
		leaveWebsiteBox(m, "www.vendor.example");
		assertEquals(Host.dialogs.toString(), 4, Host.dialogs.size());
		assertEquals(FirstRunTest.MAKER, Host.dialogs.get(3));
		assertEquals("https://127.0.0.1/", read(files, "siteurl.db"));
		// The same host with a trailing slash adds no dialog, so the count stays at 4.
		leaveWebsiteBox(m, "127.0.0.1/");
		assertEquals(Host.dialogs.toString(), 4, Host.dialogs.size());

		Host.stopSite();
		try {
			EditText site = m._websitetextbox.getObject();
			assertEquals("127.0.0.1", site.getText().toString());
			site.getOnFocusChangeListener().onFocusChange(site, false);
			// With the site down, leaving the box must add a fifth dialog that starts with the
			// expected message text.
			Host.until(() -> Host.dialogs.size() == 5);
			assertTrue(Host.dialogs.get(4).startsWith("\u0644\u0637\u0641\u0627 \u067e\u0633 \u0627\u0632 \u0627\u062a\u0635\u0627\u0644"));
		} finally {
			Host.startSite(DATA);
		}
	}

	@Test
	public void loginWrongThenBuyPageThenLogOut() throws Exception {
		// |poisplitter| is the autologin form with an empty user name and password on either side
		// of the separator.
		process("https://127.0.0.1/", "|poisplitter|");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
		Host.answer(BUTTON_NEUTRAL);
		main m = Host.start().get();
		EditText pass = m._passwordtextbox.getObject();
		m._usernametextbox.setText("ali");
		pass.setText("x");
		// The Done action on the password box starts the login; autologin.db keeps the empty form
		// because save-login is not yet checked.
		pass.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("|poisplitter|", read(files, "autologin.db"));
		// The refused login must give exactly one dialog, with the expected text.
		Host.until(() -> Host.dialogs.size() == 1);
		assertEquals("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u06cc \u0639\u0628\u0648\u0631 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u062f\u0631\u0633\u062a \u0627\u0633\u062a.", Host.dialogs.get(0));

		// Checking save-login makes the next login write the user name and password to
		// autologin.db.
		m.getWindow().getDecorView().findViewWithTag("savelogin").performClick();
		assertTrue(m._savelogincheckbox.getChecked());
		m._usernametextbox.setText("sara");
		pass.setText("p&ss+2");
		Host.answer(BUTTON_NEUTRAL); // a refused login ends in the wait below, not in the dialog
		m._login.getObject().performClick();
		// Credentials are stored as user|poisplitter|password with no escaping: sara and p&ss+2
		// give sara|poisplitter|p&ss+2.
		assertEquals("sara|poisplitter|p&ss+2", read(files, "autologin.db"));
		// Waits for both the switch to the Lmain layout and HTML data loaded into webview1, which
		// must mention the user.
		Host.until(() -> main._currentlayout.equals("Lmain") && shadowOf(m._webview1.getObject()).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(m._webview1.getObject()).getLastLoadDataWithBaseURL().data.contains("buyapp: sara"));

		WebView w2 = m._webview2.getObject();
		// Item 6 logs out: the autologin goes back to the empty form, the layout back to login,
		// and webview2 loads the log-out URL.
		menu(m, 6);
		assertEquals("|poisplitter|", read(files, "autologin.db"));
		assertEquals("login", main._currentlayout);
		assertEquals("https://127.0.0.1//index1.php?task=logout", shadowOf(w2).getLastLoadedUrl());
	}

	@Test
	public void savedSiteLogoActivationUpdateCheck() throws Exception {
		process("https://127.0.0.1/", "ali|poisplitter|pass1");
		// One negative reply; the update dialog checked below is the only dialog of this run.
		Host.answer(BUTTON_NEGATIVE);
		main m = Host.start().get();
		String ext = main._rp.GetSafeDirDefaultExternal("");
		// Waits both for the downloaded logo file in the external dir and for the activation code
		// CODE1, which must also be saved to activation.db.
		Host.until(() -> new File(ext, "schoollogo.jpg").exists() && main._userid.equals("CODE1"));
		assertEquals("CODE1", read(files, "activation.db"));
		// In this first run the image view has no drawable, even though the file exists; the
		// second run, from data that names logo.png, expects one.
		assertNull(m._schoollogo.getObject().getDrawable());
		afterLogo();
		assertEquals(1, Host.dialogs.size());
		// The update dialog must name version 2.0 and size 1.2 MB.
		assertTrue(Host.dialogs.get(0).contains("2.0") && Host.dialogs.get(0).contains("1.2 MB"));

		File old = new File("target/site-old.properties");
		Files.write(old.toPath(), (read(new File("."), DATA) + "\nversion=10,1.0,1 MB,none\nlogo=" + new File("stubs/site/logo.png").getAbsolutePath()).getBytes("UTF-8"));
		Host.startSite(old.getPath());
		try {
			Host.newProcess();
			Host.answer(BUTTON_NEGATIVE);
			m = Host.start().get();
			assertNotNull(m._schoollogo.getObject().getDrawable());
			afterLogo();
			// With this data no update dialog appears.
			assertEquals(0, Host.dialogs.size());
		} finally {
			Host.startSite(DATA);
		}
	}

	@Test
	public void supportRequestAndActivationCodeOnLoginScreen() throws Exception {
		process("https://127.0.0.1/", "|poisplitter|");
		write("activation.db", "CODE1");
		main m = Host.start().get();
		// The screenshot written by the support-request item, under the name as the app uses it.
		File shot = new File(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(), "poiscreenshut.jpg");
		menu(m, 3);
		assertEquals("bug", main._currentlayout);
		assertTrue(shot.length() > 0);
		m.getWindow().getDecorView().findViewWithTag("bugcanclebtn").performClick();
		assertEquals("login", main._currentlayout);

		menu(m, 3);
		// nanoTime makes the text unique, so the scan below finds this run's report among earlier
		// ones; & and + check the encoding.
		String text = "help & 1+1 " + System.nanoTime();
		m._bugtext.setText(text);
		m.getWindow().getDecorView().findViewWithTag("bugsendbtn").performClick();
		assertEquals("login", main._currentlayout);
		Host.until(() -> "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f".equals(ShadowToast.getTextOfLatestToast()));
		File report = null;
		// A report matches when it holds message= plus the URLEncoder form of the text, for
		// example help & 1+1 5 becomes help+%26+1%2B1+5; if several match, the last one listed
		// wins.
		for (File f : new File("target/site-data").listFiles())
			if (f.getName().startsWith("report-") && read(f.getParentFile(), f.getName()).contains("message=" + java.net.URLEncoder.encode(text, "UTF-8")))
				report = f;
		assertNotNull(report);
		// The support report must carry no password field.
		assertFalse(read(report.getParentFile(), report.getName()).contains("password="));
		// The screenshot name comes from the report name: report-X.txt maps to screenshot-X.jpg,
		// and its bytes must equal the local screenshot's bytes.
		File got = new File(report.getParent(), report.getName().replace("report-", "screenshot-").replace(".txt", ".jpg"));
		assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(got.toPath()));

		// Replies for menu item 1: the new code typed in, then two positive buttons.
		Host.answer("NEW9", BUTTON_POSITIVE, BUTTON_POSITIVE);
		menu(m, 1);
		assertEquals("NEW9", read(files, "activation.db"));
		// Changing the activation code must stop the newevents service.
		assertEquals(newevents.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("login", main._currentlayout);
	}
}
