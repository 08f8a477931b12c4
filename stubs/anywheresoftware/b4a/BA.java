// Stand-in for the B4A runtime's BA: a module's subs found by name, events raised to them,
// resumable subs, activity results and the log.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static final Locale cul = Locale.US;
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static Context applicationContext;
	private static WeakReference<Activity> lastActivity = new WeakReference<Activity>(null);
	public final Context context;
	public final Activity activity;
	public final BALayout vg;
	public final BA processBA;
	public final SharedProcessBA sharedProcessBA;
	public final String className;
	public HashMap<String, Method> htSubs = new HashMap<String, Method>();
	public Service service;
	private final HashMap<String, ResumableSub> waiting = new HashMap<String, ResumableSub>();
	private final HashMap<Integer, IOnActivityResult> results = new HashMap<Integer, IOnActivityResult>();
	private boolean paused = true;
	private Exception lastException;

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		this.context = context;
		applicationContext = context.getApplicationContext();
		this.activity = context instanceof Activity ? (Activity) context : null;
		if (activity != null)
			lastActivity = new WeakReference<Activity>(activity);
		this.vg = vg;
		this.processBA = processBA;
		this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		this.className = className;
		if (processBA != null)
			htSubs = processBA.htSubs;
	}

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}

	public static abstract class ResumableSub {
		public int state;
		public int catchState;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();
		Object Get(int index);
	}

	public interface IOnActivityResult {
		void ResultArrived(int resultCode, Intent intent);
	}

	public static Activity lastActivity() {
		return lastActivity.get();
	}

	BA root() {
		return processBA == null ? this : processBA;
	}

	public void loadHtSubs(Class<?> c) {
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * Here allowDuringPause and throwErrorIfMissingSub are ignored: events run while the activity
	 * is paused, and a missing sub just returns null. The B4A runtime can skip events for a paused
	 * activity and throws for a missing sub when asked to.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		String name = event.toLowerCase(cul);
		try {
			ResumableSub rs = root().waiting.remove(name);
			if (rs != null) {
				rs.resume(root(), params);
				return null;
			}
			Method m = htSubs.get(name);
			if (m == null)
				return null;
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwErrorIfMissingSub, Object[] params) {
		raiseEventFromUI(sender, event, params);
	}

	public void waitFor(String event, ResumableSub rs) {
		root().waiting.put(event.toLowerCase(cul), rs);
	}

	public void startActivityForResult(IOnActivityResult listener, Intent intent) {
		BA a = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
		int code = (root().results.size() + 1) & 0xffff;
		root().results.put(code, listener);
		a.activity.startActivityForResult(intent, code);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IOnActivityResult l = root().results.remove(requestCode);
		if (l != null)
			l.ResultArrived(resultCode, data);
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public void setActivityPaused(boolean value) {
		paused = value;
	}

	public boolean isActivityPaused() {
		return paused;
	}

	public void setLastException(Exception e) {
		root().lastException = e;
	}

	public Exception getLastException() {
		return root().lastException;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void Log(String message) {
		Log.i("B4A", message);
	}

	public static void LogInfo(String message) {
		Log(message);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static String NumberToString(double d) {
		if (d == Math.floor(d) && Math.abs(d) < 1e15)
			return String.valueOf((long) d);
		return String.valueOf(d);
	}

	public static String NumberToString(int i) {
		return String.valueOf(i);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++)
			if (test == values[i] || (test != null && test.equals(values[i])))
				return i;
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}
}
