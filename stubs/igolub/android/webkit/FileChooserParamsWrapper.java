// Stand-in for the igolub webkit library's file chooser params wrapper.
package igolub.android.webkit;

import android.webkit.WebChromeClient;

import anywheresoftware.b4a.AbsObjectWrapper;

public class FileChooserParamsWrapper extends AbsObjectWrapper<WebChromeClient.FileChooserParams> {
}
