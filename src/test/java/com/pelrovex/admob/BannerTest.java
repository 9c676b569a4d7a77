/*
 * Checks the banner bridge from a banner made in setUp with code 0 and margins 0.25 and 0.5.
 * Banner's static fields are cleared first, since otherwise an earlier test's first init would
 * stand and this one would be ignored. Tests read Banner.adView's parent, layout params and
 * listener, and the Unity log.
 */
package com.pelrovex.admob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelrovex.Unity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Unity.reset(Banner.class);
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		Banner.init(0, 0.25f, 0.5f, activity, "banner-key");
	}

	private FrameLayout.LayoutParams placement() {
		return (FrameLayout.LayoutParams) Banner.adView.getLayoutParams();
	}

	@Test
	public void initAddsTheBannerAndItsTapReachesUnity() {
		assertSame(activity.findViewById(android.R.id.content), Banner.adView.getParent());
		assertEquals("banner-key", Banner.adView.getAdUnitId());
		assertSame(AdSize.BANNER, Banner.adView.getAdSize());
		Banner.adView.performClick();
		// One init message, then the two that a tap produces, in this order.
		assertEquals(Arrays.asList("ManagerGoogle.OnBannerInited(OnBannerInited)",
				"ManagerGoogle.OnBannerOpened(OnBannerOpened)",
				"ManagerGoogle.OnBannerLeftApplication(OnBannerLeftApplication)"), Unity.messages());
	}

	@Test
	public void onlyTheFirstInitCounts() {
		AdView first = Banner.adView;
		Banner.init(3, 0, 0, activity, "other-key");
		assertSame(first, Banner.adView);
		assertEquals("banner-key", first.getAdUnitId());
		assertEquals(1, Unity.messages().size());
	}

	@Test
	public void positionPlacesByCodeWithMarginsAsFractionsOfTheDisplay() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Margins are fractions of the display in pixels, truncated: on a 480 by 800 display x is
		// 120 and y is 400.
		int x = (int) (metrics.widthPixels * 0.25f), y = (int) (metrics.heightPixels * 0.5f);
		// Rows are code, gravity, then left, top, right and bottom margins. Codes 0 to 5 go
		// clockwise from top left, and the x margin applies only on the side the banner hugs. Code
		// 6 gives unspecified gravity with no margins.
		int[][] cases = { { 0, Gravity.TOP | Gravity.LEFT, x, y, 0, 0 },
				{ 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y, 0, 0 },
				{ 2, Gravity.TOP | Gravity.RIGHT, 0, y, x, 0 },
				{ 3, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, x, y },
				{ 4, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, y },
				{ 5, Gravity.BOTTOM | Gravity.LEFT, x, 0, 0, y },
				{ 6, FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, 0, 0, 0, 0 } };
		for (int[] c : cases) {
			Banner.position(c[0], 0.25f, 0.5f);
			FrameLayout.LayoutParams p = placement();
			assertArrayEquals(c, new int[] { c[0], p.gravity, p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin });
		}
	}

	/** Runs calls on another thread, as Unity makes them, then the UI tasks they post. */
	private void fromUnity(Runnable calls) throws Exception {
		// The thread is joined before idle, so every call has run and posted its work before the
		// main looper runs it.
		Thread t = new Thread(calls);
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hideDetachesAndShowAddsAgainAtTheLastPlacement() throws Exception {
		// Code 4, bottom centre, must survive hide and show rather than revert to the init code 0.
		Banner.position(4, 0, 0.5f);
		// Each call is made twice; a repeated hide or show must not fail or attach the view twice.
		fromUnity(new Runnable() {
			public void run() {
				Banner.hide();
				Banner.hide();
			}
		});
		assertNull(Banner.adView.getParent());
		fromUnity(new Runnable() {
			public void run() {
				Banner.show();
				Banner.show();
			}
		});
		assertSame(activity.findViewById(android.R.id.content), Banner.adView.getParent());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placement().gravity);
	}

	@Test
	public void refreshRequestsAnAdButNotWhileHidden() {
		final int[] requests = { 0 };
		// This listener replaces the one Banner set, so it only counts loads and nothing reaches
		// Unity.
		Banner.adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				requests[0]++;
			}
		});
		Banner.refresh();
		assertEquals(1, requests[0]);
		Banner.hide();
		Banner.refresh();
		assertEquals(1, requests[0]);
	}

	@Test
	public void callsBeforeInitDoNothing() throws Exception {
		// Clearing again undoes setUp's init, so each call meets a null adView.
		Unity.reset(Banner.class);
		Banner.position(1, 0, 0);
		Banner.hide();
		Banner.show();
		Banner.refresh();
		assertNull(Banner.adView);
	}
}
