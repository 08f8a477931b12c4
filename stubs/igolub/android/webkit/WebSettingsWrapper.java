// Stand-in for the igolub webkit library's web settings wrapper.
package igolub.android.webkit;

import android.webkit.WebSettings;
import android.webkit.WebView;

import anywheresoftware.b4a.AbsObjectWrapper;

@SuppressWarnings("deprecation")
public class WebSettingsWrapper extends AbsObjectWrapper<WebSettings> {
	public void Initialize(WebView view) {
		setObject(view.getSettings());
	}

	public void setAllowContentAccess(boolean b) {
		getObject().setAllowContentAccess(b);
	}

	public void setAllowFileAccess(boolean b) {
		getObject().setAllowFileAccess(b);
	}

	public void setAllowFileAccessFromFileURLs(boolean b) {
		getObject().setAllowFileAccessFromFileURLs(b);
	}

	public void setAllowUniversalAccessFromFileURLs(boolean b) {
		getObject().setAllowUniversalAccessFromFileURLs(b);
	}

	public void setBuiltInZoomControls(boolean b) {
		getObject().setBuiltInZoomControls(b);
	}

	public void setJavaScriptEnabled(boolean b) {
		getObject().setJavaScriptEnabled(b);
	}

	public void setDomStorageEnabled(boolean b) {
		getObject().setDomStorageEnabled(b);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {
		getObject().setJavaScriptCanOpenWindowsAutomatically(b);
	}

	public void setMediaPlaybackRequiresUserGesture(boolean b) {
		getObject().setMediaPlaybackRequiresUserGesture(b);
	}

	public void setSaveFormData(boolean b) {
		getObject().setSaveFormData(b);
	}

	public void setGeolocationEnabled(boolean b) {
		getObject().setGeolocationEnabled(b);
	}

	public void setSupportMultipleWindows(boolean b) {
		getObject().setSupportMultipleWindows(b);
	}
}
