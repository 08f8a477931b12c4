// Stand-in for the igolub webkit library's request wrapper: a WebResourceRequest or a plain url.
package igolub.android.webkit;

import android.webkit.WebResourceRequest;

import anywheresoftware.b4a.AbsObjectWrapper;

public class WebResourceRequestWrapper extends AbsObjectWrapper<Object> {
	public String getUrl() {
		Object o = getObject();
		return o instanceof WebResourceRequest ? ((WebResourceRequest) o).getUrl().toString() : String.valueOf(o);
	}
}
