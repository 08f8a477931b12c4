// Stand-in for the B4A runtime's notification: icon, light, sound, vibration, text and the tag
// that a tapped notification hands to the activity.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class NotificationWrapper {
	private Notification.Builder builder;
	private int defaults;

	private static NotificationManager manager() {
		return (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void Initialize() {
		NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
		manager().createNotificationChannel(channel);
		builder = new Notification.Builder(BA.applicationContext, "default");
		// Light, sound and vibration all start off in this stub, so each must be set to true,
		// unlike B4A's Notification, which starts with all three on.
		defaults = 0;
	}

	public void setIcon(String name) {
		builder.setSmallIcon(BA.applicationContext.getResources().getIdentifier(name, "drawable", BA.applicationContext.getPackageName()));
	}

	private void flag(int flag, boolean on) {
		defaults = on ? defaults | flag : defaults & ~flag;
		builder.setDefaults(defaults);
	}

	public void setLight(boolean on) {
		flag(Notification.DEFAULT_LIGHTS, on);
	}

	public void setSound(boolean on) {
		flag(Notification.DEFAULT_SOUND, on);
	}

	public void setVibrate(boolean on) {
		flag(Notification.DEFAULT_VIBRATE, on);
	}

	public void setAutoCancel(boolean on) {
		builder.setAutoCancel(on);
	}

	public void SetInfo2New(BA ba, CharSequence title, CharSequence body, CharSequence tag, Object activity) {
		Intent i = new Intent(BA.applicationContext, (Class<?>) activity);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("Notification_Tag", String.valueOf(tag));
		PendingIntent pi = PendingIntent.getActivity(BA.applicationContext, String.valueOf(tag).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentTitle(title).setContentText(body).setContentIntent(pi);
	}

	public void Notify(int id) {
		manager().notify(id, builder.build().clone());
	}

	public void Cancel(int id) {
		manager().cancel(id);
	}
}
