/*
 * Drives each bridge in the order a game would: banner, interstitial, toast, then server
 * registration and the polling service. After each call it passes step a label and what the screen
 * shows, and step prints only the Unity log lines added since its last call. Order matters: banner
 * is read as the newest child of the content view right after Banner.init, and the polling part
 * needs the server setting and the device id written just before it.
 */
package com.pelrovex;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.pelrovex.admob.Banner;
import com.pelrovex.admob.Interstitial;
import com.pelrovex.notifications.Notifications;
import com.pelrovex.service.NotifyService;
import com.pelrovex.service.StartService;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): plays Unity's part under Robolectric, making the calls that a game's scripts
 * make, and prints each message sent to ManagerGoogle and what shows. The game's server is the stand-in
 * stubs/GameServer.java on 127.0.0.1, on the port in the system property server.port (8081 unless given).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Index of the next Unity message to print; it only grows, since Unity.messages() returns
	 * every message logged so far in the test.
	 */
	private int told = 0;
	private AdView banner;

	private void step(String call, String shows) {
		System.out.println(call);
		List<String> messages = Unity.messages();
		for (; told < messages.size(); told++) {
			System.out.println("    sent " + messages.get(told));
		}
		if (shows != null) {
			System.out.println("    shows " + shows);
		}
	}

	/**
	 * Reads placement from the banner's FrameLayout params and prints gravity in hex; for example
	 * TOP | LEFT is 0x30 | 0x03, printed as 0x33.
	 */
	private String banner() {
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) banner.getLayoutParams();
		return "banner " + (banner.getParent() == null ? "detached" : "attached") + ", gravity 0x"
				+ Integer.toHexString(p.gravity) + ", margins left " + p.leftMargin + " top " + p.topMargin
				+ " right " + p.rightMargin + " bottom " + p.bottomMargin;
	}

	/**
	 * Takes the latest Dialog Robolectric recorded, which in this run can only be the
	 * interstitial; null before any show reads as not on screen.
	 */
	private String interstitial() {
		Dialog ad = ShadowDialog.getLatestDialog();
		return "interstitial " + (ad != null && ad.isShowing() ? "on screen" : "not on screen");
	}

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);

		Banner.init(5, 0.05f, 0.1f, game, "banner-unit");
		// Must come straight after Banner.init, while the banner is still the last view added.
		banner = (AdView) content.getChildAt(content.getChildCount() - 1);
		step("Banner.init(5, 0.05, 0.1, game, \"banner-unit\")", banner() + ", ad unit " + banner.getAdUnitId());
		// The click goes to the ad listener, so the open and left-application messages print in
		// the next step.
		banner.performClick();
		step("a tap on the banner", null);
		// Code 1 is top centre, as BannerTest checks, so 0.2 becomes a top margin of 160 pixels on
		// an 800-pixel-high display.
		Banner.position(1, 0, 0.2f);
		step("Banner.position(1, 0, 0.2)", banner());
		Banner.hide();
		step("Banner.hide()", banner());
		Banner.show();
		step("Banner.show()", banner());
		Banner.refresh();
		step("Banner.refresh()", banner());

		Interstitial.init(game, "interstitial-unit");
		step("Interstitial.init(game, \"interstitial-unit\")", null);
		Interstitial.show();
		step("Interstitial.show() before any load", interstitial());
		Interstitial.load();
		step("Interstitial.load()", interstitial());
		Interstitial.show();
		step("Interstitial.show()", interstitial());
		Dialog ad = ShadowDialog.getLatestDialog();
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		step("a tap on the interstitial", null);
		ad.dismiss();
		// The dismiss listener runs from a message posted to the main looper, so the closed
		// message appears only after idle.
		shadowOf(Looper.getMainLooper()).idle();
		step("the interstitial closed", interstitial());
		Interstitial.loadAndShow();
		step("Interstitial.loadAndShow()", interstitial());

		Notifications.show(game, "Daily bonus ready!", Toast.LENGTH_SHORT);
		step("Notifications.show(game, \"Daily bonus ready!\", Toast.LENGTH_SHORT)",
				"toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

		String server = "http://127.0.0.1:" + System.getProperty("server.port", "8081");
		// commit writes at once, so the setting is there before registrationServ and the service
		// read it.
		game.getSharedPreferences(NotifyService.SETTINGS_FILE, Context.MODE_PRIVATE).edit().putString(NotifyService.SERVER, server).commit();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
		step("the setting " + NotifyService.SERVER + " = " + server + " (the stand-in server)", null);
		StartService.registrationServ(game, "42");
		step("StartService.registrationServ(game, \"42\")", "the request in the stand-in server's output");
		StartService.startServ(game);
		Intent started = shadowOf(game).getNextStartedService();
		step("StartService.startServ(game)", "started " + (started == null ? "nothing" : started.getComponent().getClassName()));
		NotifyService service = Robolectric.buildService(NotifyService.class, started).create().get();
		// url is private, so reflection reads the address the service polls; the poll is then made
		// here instead of on the service's own schedule.
		Field url = NotifyService.class.getDeclaredField("url");
		url.setAccessible(true);
		String poll = (String) url.get(service);
		String shows = "no message: is the stand-in server running on that port?";
		// getHttpData is true only for a two-line reply of title and URL, as ServiceTest checks;
		// otherwise shows keeps the hint above.
		if (service.getHttpData("utf-8", poll)) {
			service.notif();
			Notification posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
			shows = "notification \"" + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ "\", opens " + shadowOf(posted.contentIntent).getSavedIntent().getDataString();
		}
		step("NotifyService polls " + poll, shows);
	}
}
