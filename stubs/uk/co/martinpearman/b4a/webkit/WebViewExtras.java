// Stand-in for martinpearman's WebViewExtras: chrome client and history of a WebView.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import anywheresoftware.b4a.AbsObjectWrapper;

public class WebViewExtras extends AbsObjectWrapper<WebView> {
	public void Initialize(WebView view) {
		setObject(view);
	}

	public void SetWebChromeClient(Object client) {
		getObject().setWebChromeClient((WebChromeClient) client);
	}

	public boolean CanGoback() {
		return getObject().canGoBack();
	}
}
