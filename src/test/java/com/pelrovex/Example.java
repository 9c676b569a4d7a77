package com.pelrovex;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.pelrovex.admob.Banner;
import com.pelrovex.admob.Interstitial;
import com.pelrovex.notifications.Notifications;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): plays Unity's part under Robolectric, making the calls that a game's scripts
 * make, and prints each message sent to ManagerGoogle and what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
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

	private String banner() {
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) banner.getLayoutParams();
		return "banner " + (banner.getParent() == null ? "detached" : "attached") + ", gravity 0x"
				+ Integer.toHexString(p.gravity) + ", margins left " + p.leftMargin + " top " + p.topMargin
				+ " right " + p.rightMargin + " bottom " + p.bottomMargin;
	}

	private String interstitial() {
		Dialog ad = ShadowDialog.getLatestDialog();
		return "interstitial " + (ad != null && ad.isShowing() ? "on screen" : "not on screen");
	}

	@Test
	public void run() {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);

		Banner.init(5, 0.05f, 0.1f, game, "banner-unit");
		banner = (AdView) content.getChildAt(content.getChildCount() - 1);
		step("Banner.init(5, 0.05, 0.1, game, \"banner-unit\")", banner() + ", ad unit " + banner.getAdUnitId());
		banner.performClick();
		step("a tap on the banner", null);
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
		shadowOf(Looper.getMainLooper()).idle();
		step("the interstitial closed", interstitial());
		Interstitial.loadAndShow();
		step("Interstitial.loadAndShow()", interstitial());

		Notifications.show(game, "Daily bonus ready!", Toast.LENGTH_SHORT);
		step("Notifications.show(game, \"Daily bonus ready!\", Toast.LENGTH_SHORT)",
				"toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
	}
}
