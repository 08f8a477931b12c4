// Stand-in for martinpearman's JSInterface: a page calls the module's subs, the app runs JavaScript.
package uk.co.martinpearman.b4a.jsinterface;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import anywheresoftware.b4a.BA;

public class JSInterface {
	public static void addJSInterface(BA ba, WebView view, String name) {
		view.addJavascriptInterface(new Bridge(ba), name);
	}

	public static void execJS(WebView view, String js) {
		view.evaluateJavascript(js, null);
	}

	public static class Bridge {
		private final BA ba;

		Bridge(BA ba) {
			this.ba = ba;
		}

		@JavascriptInterface
		public String CallSub(String sub, boolean callUIThread) {
			return call(sub, callUIThread);
		}

		@JavascriptInterface
		public String CallSub(String sub, boolean callUIThread, String arg1) {
			return call(sub, callUIThread, arg1);
		}

		@JavascriptInterface
		public String CallSub(String sub, boolean callUIThread, String arg1, String arg2) {
			return call(sub, callUIThread, arg1, arg2);
		}

		private String call(String sub, boolean ui, Object... args) {
			Callable<Object> c = () -> ba.raiseEvent(this, sub, args);
			try {
				Object o;
				if (ui && Looper.myLooper() != Looper.getMainLooper()) {
					FutureTask<Object> f = new FutureTask<Object>(c);
					BA.handler.post(f);
					o = f.get();
				} else
					o = c.call();
				return o == null ? null : String.valueOf(o);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
