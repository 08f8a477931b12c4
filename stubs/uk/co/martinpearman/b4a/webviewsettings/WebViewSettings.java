// Stand-in for martinpearman's WebViewSettings.
package uk.co.martinpearman.b4a.webviewsettings;

import android.webkit.WebView;

public class WebViewSettings {
	@SuppressWarnings("deprecation")
	public static void setSavePassword(WebView view, boolean save) {
		view.getSettings().setSavePassword(save);
	}
}
