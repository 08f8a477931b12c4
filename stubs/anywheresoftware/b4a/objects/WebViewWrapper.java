// Stand-in for the B4A runtime's web view wrapper (a parameter type here).
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

public class WebViewWrapper extends ViewWrapper<WebView> {
}
