/*
 * Robolectric tests for the newevents background service and the restart service, run against a
 * test site started once for the class in its own JVM. The helpers seed a process with a saved
 * login and an events.db state, read events.db back as properties, count B4A log lines, wait for
 * idle network and looper, and read notifications and their tags. The tests follow polling and
 * notifying, the alarm that starts the next poll, opening a page from a tapped notification, login
 * restarting the service, and the app restart round trip.
 */
package brirelio.twsh.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class EventsServiceTest {
	@BeforeClass
	public static void site() throws Exception {
		Host.startSite("stubs/site/site.properties");
	}

	@AfterClass
	public static void stop() throws Exception {
		Host.stopSite();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Files go into the app's files directory, where the app keeps its saved state.
	 */
	static void write(String name, String text) throws Exception {
		Files.writeString(new File(app().getFilesDir(), name).toPath(), text);
	}

	/** A process whose user has logged in before: site, activation code and login saved. */
	static void saved(String events) throws Exception {
		Host.newProcess();
		write("introdone.db", "");
		write("siteurl.db", "https://127.0.0.1/");
		write("activation.db", "CODE1");
		write("autologin.db", "ali|poisplitter|pass1");
		// Passing null leaves events.db absent.
		if (events != null)
			write("events.db", events);
	}

	static Properties db() {
		Properties p = new Properties();
		// A missing or unreadable events.db falls into the empty catch and gives empty properties,
		// so getProperty returns null.
		try (FileReader r = new FileReader(new File(app().getFilesDir(), "events.db"))) {
			p.load(r);
		} catch (Exception e) {
		}
		return p;
	}

	static long logs(String start) {
		// Counts log lines under the B4A tag that start with the prefix; the tests wait on these
		// counts to know when a poll has ended.
		return ShadowLog.getLogsForTag("B4A").stream().filter(l -> l.msg.startsWith(start)).count();
	}

	/** No request in flight and nothing due on the main looper. */
	static void quiet() {
		Host.until(() -> httputils2service._hc.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	static String name(Intent i) {
		return i.getComponent().getClassName();
	}

	static NotificationManager nm() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static ShadowNotificationManager notes() {
		return shadowOf(nm());
	}

	static String tag(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getStringExtra("Notification_Tag");
	}

	@Test
	public void pollsStoresThenNotifiesOnce() throws Exception {
		saved("eventcount=0\neventmaxid=3\neventlastid=3\ncontentcount=0\ncontentmaxid=2\ncontentlastid=2\n");
		ServiceController<newevents> s = Robolectric.buildService(newevents.class).create().startCommand(0, 1);
		// The first poll only stores the site's counts and max ids; notifying waits for the next
		// start.
		Host.until(() -> logs("newevents: line 58") == 1);
		assertEquals("{contentcount=1, contentlastid=2, contentmaxid=7, eventcount=2, eventlastid=3, eventmaxid=9}", new TreeMap<>(db()).toString());
		assertEquals(0, notes().size());

		// The second start notifies from the stored counts, one notification per app with ids 1
		// and 2, and each tag carries the last and max ids.
		s.startCommand(0, 2);
		Notification e = notes().getNotification(1), c = notes().getNotification(2);
		assertEquals("app=events&lastid=3&maxid=9", tag(e));
		assertEquals("app=content&inhomepage=1&lastid=2&maxid=7", tag(c));
		assertTrue(e.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(" 1 "));
		assertTrue(c.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("1 "));
		Host.until(() -> logs("newevents: line 58") == 2);

		nm().cancelAll();
		// With a site address that makes job2 fail, no notification appears and events.db must
		// stay byte for byte as before.
		write("siteurl.db", "https://127.0.0.1/index1.php?getschoollogo=true#");
		String before = Files.readString(new File(app().getFilesDir(), "events.db").toPath());
		s.startCommand(0, 3);
		Host.until(() -> logs("newevents job2 error") == 1);
		assertEquals(0, notes().size());
		assertEquals(before, Files.readString(new File(app().getFilesDir(), "events.db").toPath()));

		write("siteurl.db", "https://127.0.0.1/");
		// events.db now lacks the content keys, yet the next poll still stores contentmaxid 7 from
		// the site.
		write("events.db", "eventcount=0\neventmaxid=3\neventlastid=3\n");
		s.startCommand(0, 4);
		Host.until(() -> logs("newevents: line 58") == 4);
		assertEquals("7", db().getProperty("contentmaxid"));
	}

	/** The one alarm to newevents' receiver, due in the given seconds; fired, the receiver starts the service. */
	static Intent alarm(long seconds) throws Exception {
		ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm must be scheduled, and its trigger must fall within 3 s of the
		// expected delay.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm a = am.getNextScheduledAlarm();
		assertEquals(seconds * 1000, a.triggerAtTime - System.currentTimeMillis(), 3000);
		// Sending the alarm's intent and idling the looper lets the receiver run and start the
		// service.
		a.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(newevents.class.getName(), name(started));
		// The started intent wraps the receiver's intent in the b4a_internal_intent extra.
		assertEquals(newevents.newevents_BR.class.getName(), name((Intent) started.getParcelableExtra("b4a_internal_intent")));
		return started;
	}

	@Test
	public void alarmsReachTheReceiverWhichStartsTheService() throws Exception {
		Host.newProcess();
		// Starting and pausing main schedules a 10 s alarm; after the service runs the next alarm
		// is 60 s away, and destroying the service sets a 10 s alarm again.
		Host.start().pause();
		Intent started = alarm(10);
		ServiceController<newevents> s = Robolectric.buildService(newevents.class, started).create().startCommand(0, 1);
		alarm(60);
		s.destroy();
		alarm(10);
	}

	@Test
	public void tappedNotificationOpensItsPage() throws Exception {
		saved("eventcount=3\neventmaxid=9\neventlastid=0\ncontentcount=2\ncontentmaxid=7\ncontentlastid=0\n");
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Robolectric.buildService(newevents.class).create().startCommand(0, 1);
		Host.until(() -> logs("newevents: line 58") == 1);
		// Tapping the events notification opens main; once the page loads, eventlastid reaches 9
		// and only that notification is cancelled.
		notes().getNotification(1).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		main m = Robolectric.buildActivity(main.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		Host.until(() -> "9".equals(db().getProperty("eventlastid")));
		Host.until(() -> shadowOf(m._webview1.getObject()).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(m._webview1.getObject()).getLastLoadDataWithBaseURL().data.contains("<h3>ali: events</h3>"));
		assertNull(notes().getNotification(1));
		assertNotNull(notes().getNotification(2));
		// Waits out leftover requests so they do not run on into the next test.
		quiet();
	}

	@Test
	public void loginStopsAndStartsTheService() throws Exception {
		saved(null);
		main m = Host.start().get();
		// Clears the services started while main came up, so the next started service is the one
		// the login triggers.
		shadowOf(app()).clearStartedServices();
		m._login.getObject().performClick();
		assertEquals(newevents.class.getName(), name(shadowOf(app()).getNextStoppedService()));
		assertEquals(newevents.class.getName(), name(shadowOf(app()).getNextStartedService()));
		quiet();
	}

	@Test
	public void restartAppShowsMessageFinishesAndComesBack() throws Exception {
		Host.newProcess();
		main m = Host.start().get();
		// Queues a positive answer for the message dialog that _restartapp shows.
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		main._restartapp("x");
		assertTrue(Host.dialogs.get(0).startsWith("x "));
		assertTrue(m.isFinishing());
		Intent i = shadowOf(app()).getNextStartedService();
		assertEquals(restart.class.getName(), name(i));
		// Running the restart service starts main and stops the service; the relaunched main must
		// become mostCurrent with its BA ready.
		Robolectric.buildService(restart.class, i).create().startCommand(0, 1);
		Intent again = shadowOf(app()).getNextStartedActivity();
		assertEquals(main.class.getName(), name(again));
		assertEquals(restart.class.getName(), name(shadowOf(app()).getNextStoppedService()));
		main back = Robolectric.buildActivity(main.class, again).setup().get();
		Host.until(() -> main.mostCurrent == back && back.activityBA != null);
	}
}
