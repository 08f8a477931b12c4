// Stand-in for the igolub webkit library's cookie manager wrapper.
package igolub.android.webkit;

import android.webkit.CookieManager;
import android.webkit.WebView;

public class CookieManagerWrapper {
	private WebView view;

	public void Initialize(WebView view) {
		this.view = view;
	}

	public void setAcceptCookies(boolean accept) {
		CookieManager.getInstance().setAcceptCookie(accept);
	}

	@SuppressWarnings("deprecation")
	public void setAcceptFileSchemeCookies(boolean accept) {
		CookieManager.setAcceptFileSchemeCookies(accept);
	}

	public void setAcceptThirdPartyCookies(boolean accept) {
		CookieManager.getInstance().setAcceptThirdPartyCookies(view, accept);
	}
}
