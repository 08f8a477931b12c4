// Stand-in for the igolub webkit library's web view wrapper (bound from a layout).
package igolub.android.webkit;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONTokener;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class UltimateWebView extends ViewWrapper<WebView> {
	@Override
	public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, true);
		getObject().setWebViewClient(UltimateWebViewClient.client(ba, eventName));
	}

	public void LoadUrl(String url) {
		getObject().loadUrl(url);
	}

	public void LoadHTMLString(String html) {
		getObject().loadDataWithBaseURL(null, html, "text/html", "UTF-8", "about:blank");
	}

	public String getUrl() {
		String u = getObject().getUrl();
		return u == null ? "about:blank" : u;
	}

	public WebSettings getSettings() {
		return getObject().getSettings();
	}

	public void StopLoading() {
		getObject().stopLoading();
	}

	public void GoBack() {
		getObject().goBack();
	}

	public void EvaluateJavascript(String js) {
		getObject().evaluateJavascript(js, r -> {
			Object v = r;
			try {
				v = new JSONTokener(r).nextValue();
			} catch (Exception e) {
			}
			ba.raiseEvent(getObject(), eventName + "_evaluatejavascriptresult", v instanceof String ? v : r);
		});
	}

	public void InvokeZoomPicker() {
		getObject().invokeZoomPicker();
	}

	public void ZoomBy(float factor) {
		getObject().zoomBy(factor);
	}

	public void setInitialScale(int scale) {
		getObject().setInitialScale(scale);
	}
}
