/*
 * First-run test: a fresh process shows the bundled intro page, and the options menu holds nine
 * items, each with an icon. Leaving the intro asks for the site address. Three entries are refused
 * in turn, the fourth prompt is cancelled, and main finishes without saving a site. The expected
 * prompt messages are kept as the escaped strings WHOLE and MAKER.
 */
package brirelio.twsh.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	/**
	 * The message expected on the prompts after the first two refused entries.
	 */
	static final String WHOLE = "\u0644\u0637\u0641\u0627\u064b \u0622\u062f\u0631\u0633 \u0648\u0628 \u0633\u0627\u06cc\u062a \u0631\u0627 \u0628\u0647 \u0637\u0648\u0631 \u06a9\u0627\u0645\u0644 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f";
	/**
	 * The message expected on the prompt after the third refused entry.
	 */
	static final String MAKER = "\u0634\u0645\u0627 \u0622\u062f\u0631\u0633 \u0633\u0627\u06cc\u062a \u0634\u0631\u06a9\u062a \u062a\u0648\u0644\u06cc\u062f \u06a9\u0646\u0646\u062f\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f\u060c \u0644\u0637\u0641\u0627\u064b \u0622\u062f\u0631\u0633 \u0645\u0631\u06a9\u0632 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f";

	@Test
	public void introThenSiteAddressRefusedThenExit() throws Exception {
		Host.newProcess();
		main m = Host.start().get();
		WebView intro = m._introview.getObject();
		assertEquals("file:///android_asset/intro.html", shadowOf(intro).getLastLoadedUrl());
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		assertEquals(9, menu.size());
		for (int i = 0; i < 9; i++)
			assertNotNull(menu.getItem(i).getIcon());

		// Four prompts are answered in order. The first three get an entry and the positive
		// button, and each following prompt carries the complaint about the entry before it as its
		// message. The fourth is cancelled.
		Host.answer("", DialogInterface.BUTTON_POSITIVE, "my school.ir", DialogInterface.BUTTON_POSITIVE, "www.vendor.example", DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE);
		// Sending the intro's web client to a link marks the intro done and starts the site
		// prompts.
		shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, Host.request("https://start.invalid/"));
		assertTrue(new File(m.getFilesDir(), "introdone.db").exists());
		assertEquals(Arrays.asList(WHOLE, WHOLE, MAKER), Host.dialogs.subList(1, Host.dialogs.size()));
		assertFalse(new File(m.getFilesDir(), "siteurl.db").exists());
		assertTrue(m.isFinishing());
	}
}
