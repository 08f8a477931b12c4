// Stand-in for the igolub webkit library's download listener: the downloadstart event.
package igolub.android.webkit;

import android.webkit.WebView;

import anywheresoftware.b4a.BA;

public class UltimateDownloadListener {
	public void Initialize2(final BA ba, String eventName, WebView view) {
		final String e = eventName.toLowerCase(BA.cul) + "_downloadstart";
		view.setDownloadListener((url, agent, disposition, mime, length) -> ba.raiseEvent(view, e, url, agent, disposition, mime, length));
	}
}
