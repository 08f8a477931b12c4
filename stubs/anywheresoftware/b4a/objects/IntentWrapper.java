// Stand-in for the B4A runtime's Intent wrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	public void Initialize(String action, String uri) {
		setObject(new Intent(action, uri.length() == 0 ? null : Uri.parse(uri)));
	}

	public void Initialize2(String uri, int flags) throws Exception {
		setObject(Intent.parseUri(uri, flags));
	}

	public void WrapAsIntentChooser(String title) {
		setObject(Intent.createChooser(getObject(), title));
	}

	public void SetType(String type) {
		getObject().setDataAndType(getObject().getData(), type);
	}

	public boolean HasExtra(String name) {
		return getObject() != null && getObject().hasExtra(name);
	}

	public Object GetExtra(String name) {
		return getObject().getExtras().get(name);
	}
}
