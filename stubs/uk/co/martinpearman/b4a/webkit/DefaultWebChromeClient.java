// Stand-in for martinpearman's DefaultWebChromeClient: a plain WebChromeClient.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebChromeClient;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class DefaultWebChromeClient extends AbsObjectWrapper<WebChromeClient> {
	/**
	 * This stub ignores ba and eventName and raises no events, unlike the library's client, which
	 * raises its events to the app's subs under eventName.
	 */
	public void Initialize(BA ba, String eventName) {
		setObject(new WebChromeClient());
	}
}
