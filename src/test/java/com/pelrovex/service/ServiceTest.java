/*
 * Tests the service package against a local HttpServer whose address goes into the setting
 * NotifyService.SERVER, so registration and polls reach it. The handler keeps each query string in
 * queries and answers with status and reply as set beforehand. Tests read queries with a 10-second
 * poll, since a request need not finish on the test thread. Starts are read from Robolectric's
 * record of started services, and running services are faked through the ActivityManager shadow.
 */
package com.pelrovex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BlockingQueue<String> queries = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private int status = 200;
	private String reply = "";

	/** The game's server for the test: 127.0.0.1, named by the setting; keeps each query, answers status and reply. */
	@Before
	public void pointTheSettingAtATestServer() throws Exception {
		// Port 0 takes a free port, read back below; backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gameplay.php", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			byte[] body = reply.getBytes("UTF-8");
			// A length of -1 sends no body, used for an empty reply; otherwise the exact byte
			// count is sent.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		app.getSharedPreferences(NotifyService.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
				.putString(NotifyService.SERVER, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		// This id comes back as android_id in every query the tests expect.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device7");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String nextStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	/**
	 * Replaces the whole running list that ActivityManager reports with one service in the given
	 * process.
	 */
	private void runningService(String process) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.process = process;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
	}

	@Test
	public void startServStartsNotifyServiceUnlessItsProcessRuns() throws Exception {
		// The service's process name, from the manifest, must carry the suffix that the running
		// process names below are built with.
		String process = app.getPackageManager().getServiceInfo(new ComponentName(app, NotifyService.class), 0).processName;
		assertTrue(process, process.contains("ezhstudio.universal"));
		// A service in another process does not count, so NotifyService starts.
		runningService("com.example.other");
		StartService.startServ(app);
		assertEquals(NotifyService.class.getName(), nextStartedService());

		// A running process named like the service's own makes startServ start nothing.
		runningService("com.pelrovex.service:ezhstudio.universal");
		StartService.startServ(app);
		assertNull(nextStartedService());
	}

	@Test
	public void bootCompletedReachesBootUpReceiverWhichStartsNotifyServiceUnlessItsProcessRuns() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver runs only once the main looper does.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotifyService.class.getName(), nextStartedService());

		runningService("com.pelrovex.service:ezhstudio.universal");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStartedService());
	}

	@Test
	public void registrationServReachesTheSettingsServerWithTheDevicesFields() throws Exception {
		// The SIM country, fr, is expected as android_country; the language comes from the locale.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
		// fr-FR should give the three-letter language code fra.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		StartService.registrationServ(app, "game3");
		assertEquals("android_id=device7&game_id=game3&android_lang=fra&android_country=fr", queries.poll(10, TimeUnit.SECONDS));

		// With locale am the expected language is eng, not the locale's own code, while the
		// country still comes from the SIM.
		RuntimeEnvironment.setQualifiers("am");
		StartService.registrationServ(app, "game3");
		assertEquals("android_id=device7&game_id=game3&android_lang=eng&android_country=fr", queries.poll(10, TimeUnit.SECONDS));
	}

	private String pollUrl(NotifyService service) throws Exception {
		Field url = NotifyService.class.getDeclaredField("url");
		url.setAccessible(true);
		return (String) url.get(service);
	}

	@Test
	public void notifyServicePollsTheSettingsServerAndPostsItsMessage() throws Exception {
		NotifyService service = Robolectric.buildService(NotifyService.class, new Intent(app, NotifyService.class)).create().get();
		// A poll reply is two lines, title then URL; the trailing newline is accepted.
		reply = "Daily bonus\nhttp://example.com/bonus\n";
		assertTrue(service.getHttpData("utf-8", pollUrl(service)));
		// The poll sends android_id alone.
		assertEquals("android_id=device7", queries.poll(10, TimeUnit.SECONDS));

		// The title and URL from the last successful reply become notification 1.
		service.notif();
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Only the auto-cancel bit is checked; other flags may be set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, posted.defaults);
		assertEquals("Daily bonus", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Tapping the notification opens the URL through an ACTION_VIEW intent.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://example.com/bonus", opens.getDataString());
	}

	@Test
	public void getHttpDataRefusesOtherShapesAnEmptyUrlAndErrors() throws Exception {
		NotifyService service = Robolectric.buildService(NotifyService.class, new Intent(app, NotifyService.class)).create().get();
		// Refused shapes: empty, one line, three lines, and an empty URL line.
		for (String shape : new String[] { "", "Daily bonus", "Daily bonus\nhttp://example.com/bonus\nmore", "Daily bonus\n\n" }) {
			reply = shape;
			assertFalse(shape, service.getHttpData("utf-8", pollUrl(service)));
		}
		// A 404 with a well-formed body must still be refused.
		status = 404;
		reply = "Daily bonus\nhttp://example.com/bonus";
		assertFalse(service.getHttpData("utf-8", pollUrl(service)));
	}
}
