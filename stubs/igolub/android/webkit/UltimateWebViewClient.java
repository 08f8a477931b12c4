// Stand-in for the igolub webkit library's web view client: overrideurl and pagefinished events.
package igolub.android.webkit;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class UltimateWebViewClient {
	public void Initialize2(BA ba, String eventName, WebView view) {
		view.setWebViewClient(client(ba, eventName.toLowerCase(BA.cul)));
	}

	static WebViewClient client(final BA ba, final String e) {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
				WebResourceRequestWrapper w = new WebResourceRequestWrapper();
				w.setObject(r);
				return Boolean.TRUE.equals(ba.raiseEvent(v, e + "_overrideurl", w));
			}

			@Override
			public void onPageFinished(WebView v, String url) {
				ba.raiseEvent(v, e + "_pagefinished", url);
			}
		};
	}
}
