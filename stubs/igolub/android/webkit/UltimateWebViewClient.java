// Stand-in for the igolub webkit library's web view client: overrideurl and pagefinished events.
package igolub.android.webkit;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import anywheresoftware.b4a.BA;

public class UltimateWebViewClient {
	public void Initialize2(BA ba, String eventName, WebView view) {
		view.setWebViewClient(client(ba, eventName.toLowerCase(BA.cul)));
	}

	static WebViewClient client(final BA ba, final String e) {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
				Method m = ba.htSubs.get(e + "_overrideurl");
				WebResourceRequestWrapper w = new WebResourceRequestWrapper();
				w.setObject(r);
				boolean s = m != null && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class;
				return Boolean.TRUE.equals(ba.raiseEvent(v, e + "_overrideurl", s ? w.getUrl() : w));
			}

			@Override
			public void onPageFinished(WebView v, String url) {
				ba.raiseEvent(v, e + "_pagefinished", url);
			}
		};
	}
}
