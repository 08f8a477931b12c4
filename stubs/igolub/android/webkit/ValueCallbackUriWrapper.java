// Stand-in for the igolub webkit library's file chooser callback wrapper.
package igolub.android.webkit;

import android.net.Uri;
import android.webkit.ValueCallback;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ValueCallbackUriWrapper extends AbsObjectWrapper<ValueCallback<Uri[]>> {
}
