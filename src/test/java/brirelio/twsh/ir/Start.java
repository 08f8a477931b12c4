/*
 * Runs the app once without assertions, for looking at its start. It starts the site, makes a
 * fresh process, starts main and waits until a layout is chosen. It then draws the decor view into
 * a bitmap saved as target/start.png, with the log printed to stdout. Native graphics mode makes
 * the drawing produce real pixels, and the site is stopped in the finally block.
 */
package brirelio.twsh.ir;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The app's start in its host: the site up, main created, the looper run, the log printed, a screenshot saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Host.startSite("stubs/site/site.properties");
		try {
			Host.newProcess();
			main m = Host.start().get();
			Host.until(() -> main._currentlayout.length() > 0);
			View root = m.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("main started on layout " + main._currentlayout + "; screenshot: target/start.png");
		} finally {
			Host.stopSite();
		}
	}
}
