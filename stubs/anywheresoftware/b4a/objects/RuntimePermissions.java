// Stand-in for the B4A runtime permissions library.
package anywheresoftware.b4a.objects;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	public final String PERMISSION_CAMERA = "android.permission.CAMERA";
	public final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
	public final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	public final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

	public void CheckAndRequest(BA ba, String permission) {
		if (BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			ba.raiseEventFromUI(null, "activity_permissionresult", permission, true);
		else
			BA.lastActivity().requestPermissions(new String[] {permission}, 1);
	}

	/**
	 * When getExternalFilesDir gives null, the path is built from the subfolder alone, unlike the
	 * B4A library, which then returns the internal files folder.
	 */
	public String GetSafeDirDefaultExternal(String subFolder) {
		java.io.File dir = new java.io.File(BA.applicationContext.getExternalFilesDir(null), subFolder);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
