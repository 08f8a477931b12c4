// Stand-in for the B4A runtime's service helper: starts services and hands them their intent.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
	}

	public static class StarterHelper {
		public static boolean startFromActivity(Activity activity, BA ba, Runnable afterLayout, boolean firstTime) {
			return true;
		}

		public static boolean startFromServiceCreate(BA ba, boolean delay) {
			return true;
		}

		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			BA.handler.post(r);
		}

		public static void removeWaitForLayout() {
		}

		/**
		 * The foreground flag is ignored and startService is always called, unlike B4A, which
		 * starts a foreground service when the flag is set.
		 */
		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
			context.startService(intent);
		}

		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			IntentWrapper iw = new IntentWrapper();
			Intent original = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
			iw.setObject(original != null ? original : intent);
			return iw;
		}
	}
}
