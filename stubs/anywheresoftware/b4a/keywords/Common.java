// Stand-in for the B4A runtime's keywords: dialogs, files, bitmaps, services, activities, the log.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Random;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static float Density = 1;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	public static final DateTime DateTime = new DateTime();
	private static final Random random = new Random();
	private static ProgressDialog progress;

	public static class Colors {
		public static final int White = 0xFFFFFFFF, Black = 0xFF000000, DarkGray = 0xFF444444;
	}

	public static class KeyCodes {
		public static final int KEYCODE_BACK = 4;
	}

	public static class Regex {
		public static String[] Split(String pattern, String text) {
			return Pattern.compile(pattern).split(text);
		}
	}

	public static class Application {
		private static PackageInfo info() throws Exception {
			return BA.applicationContext.getPackageManager().getPackageInfo(BA.applicationContext.getPackageName(), 0);
		}

		public static String getLabelName() throws Exception {
			return String.valueOf(BA.applicationContext.getApplicationInfo().loadLabel(BA.applicationContext.getPackageManager()));
		}

		public static String getVersionName() throws Exception {
			return info().versionName;
		}

		public static int getVersionCode() throws Exception {
			return info().versionCode;
		}
	}

	public static void LogImpl(String id, String message, int color) {
		BA.Log(message);
	}

	public static Exception LastException(BA ba) {
		Exception e = ba.getLastException();
		return e == null ? new Exception("") : e;
	}

	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static long Round(double d) {
		return Math.round(d);
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Only the width and height are filled here; the B4A LayoutValues also carries the scale,
	 * which this stub leaves out.
	 */
	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
		LayoutValues lv = new LayoutValues();
		lv.Width = dm.widthPixels;
		lv.Height = dm.heightPixels;
		return lv;
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.Initialize(dir, fileName);
		return b;
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		Msgbox.Answer a = new Msgbox.Answer();
		AlertDialog.Builder b = builder(message, title, icon, ba);
		Msgbox.buttons(b, a, positive, cancel, negative);
		return Msgbox.showModal(b.create(), a);
	}

	public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
		final Msgbox.Answer a = new Msgbox.Answer() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				ba.raiseEvent(dialog, "msgbox_result", which);
			}

			public void onCancel(android.content.DialogInterface dialog) {
				onClick(dialog, anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL);
			}
		};
		AlertDialog.Builder b = builder(message, title, icon.getObject(), ba);
		Msgbox.buttons(b, a, positive, cancel, negative);
		AlertDialog d = b.setCancelable(cancelable).create();
		d.show();
		return d;
	}

	private static AlertDialog.Builder builder(CharSequence message, CharSequence title, Bitmap icon, BA ba) {
		AlertDialog.Builder b = new AlertDialog.Builder(activityContext(ba)).setMessage(message).setTitle(title);
		if (icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
		return b;
	}

	private static Context activityContext(BA ba) {
		if (ba.activity != null)
			return ba.activity;
		BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
		return a != null ? a.context : ba.context;
	}

	public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
		ProgressDialogHide();
		progress = ProgressDialog.show(activityContext(ba), "", text, true, cancelable);
	}

	public static void ProgressDialogHide() {
		if (progress != null)
			progress.dismiss();
		progress = null;
	}

	public static void ToastMessageShow(CharSequence text, boolean longDuration) {
		Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * The sender is ignored in this stub, so any raise of the event resumes the sub, while B4A's
	 * Wait For only resumes for a matching sender when one is given.
	 */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
		ba.waitFor(event, rs);
	}

	public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				try {
					rs.resume(ba, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, milliseconds);
	}

	public static void StartActivity(BA ba, Object intent) {
		Context c = activityContext(ba);
		Intent i = intent instanceof Class ? new Intent(c, (Class<?>) intent) : (Intent) intent;
		if (!(c instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void ExitApplication() {
		Activity a = BA.lastActivity();
		if (a != null)
			a.finishAffinity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static Class<?> component(Object module) {
		return (Class<?>) module;
	}

	public static void StartService(BA ba, Object service) {
		ba.context.startService(new Intent(ba.context, component(service)));
	}

	public static void StopService(BA ba, Object service) {
		ba.context.stopService(new Intent(ba.context, component(service)));
	}

	public static boolean IsPaused(BA ba, Object component) throws Exception {
		BA other = (BA) component(component).getField("processBA").get(null);
		return other == null || other.isActivityPaused();
	}

	public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws Exception {
		Class<?> c = component(service);
		Intent i = new Intent(ba.context, Class.forName(c.getName() + "$" + c.getSimpleName() + "_BR"));
		PendingIntent pi = PendingIntent.getBroadcast(ba.context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ba.context.getSystemService(Context.ALARM_SERVICE);
		am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
	}
}
