// Stand-in for the igolub webkit library's permission request wrapper.
package igolub.android.webkit;

import android.webkit.PermissionRequest;

import anywheresoftware.b4a.AbsObjectWrapper;

public class PermissionRequestWrapper extends AbsObjectWrapper<PermissionRequest> {
	public String[] getResources() {
		return getObject().getResources();
	}

	public void Grant(String[] resources) {
		getObject().grant(resources);
	}

	public void Deny() {
		getObject().deny();
	}
}
