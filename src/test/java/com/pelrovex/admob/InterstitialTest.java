/*
 * Checks the interstitial bridge's Unity messages and when an ad opens, taking the latest Dialog
 * Robolectric recorded as the ad on screen. Static fields are cleared before each test, and init
 * is left to the tests so that loadAndShow can be called before it.
 */
package com.pelrovex.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelrovex.Unity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private static final String INITED = "ManagerGoogle.OnInterInited(OnInterInited)";
	/**
	 * Unlike the others, its message argument is load rather than the method's name.
	 */
	private static final String LOADED = "ManagerGoogle.OnInterLoad(load)";
	private static final String OPENED = "ManagerGoogle.OnInterOpened(OnInterOpened)";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Unity.reset(Interstitial.class);
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@Test
	public void initAndLoadReachUnity() {
		Interstitial.init(activity, "inter-key");
		// A second init adds no message.
		Interstitial.init(activity, "other-key");
		Interstitial.load();
		assertEquals(Arrays.asList(INITED, LOADED), Unity.messages());
	}

	@Test
	public void showOpensOnlyALoadedAdWhoseTapAndCloseReachUnity() {
		Interstitial.init(activity, "inter-key");
		Interstitial.show();
		assertNull(ShadowDialog.getLatestDialog());
		Interstitial.load();
		Interstitial.show();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ad.dismiss();
		// The closed message comes from a dismiss listener posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(INITED, LOADED, OPENED,
				"ManagerGoogle.OnInterLeftApplication(OnInterLeftApplication)",
				"ManagerGoogle.OnInterClosed(OnInterClosed)"), Unity.messages());
		Interstitial.show();
		// A closed ad is no longer loaded, so show opens no new dialog.
		assertSame(ad, ShadowDialog.getLatestDialog());
	}

	@Test
	public void loadAndShowShowsTheFirstLoadOnly() {
		Interstitial.init(activity, "inter-key");
		Interstitial.loadAndShow();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		Interstitial.load();
		// The pending show from loadAndShow is used once; the later load opens nothing new.
		assertSame(ad, ShadowDialog.getLatestDialog());
	}

	@Test
	public void loadAndShowBeforeInitShowsTheFirstLaterLoad() {
		Interstitial.loadAndShow();
		Interstitial.init(activity, "inter-key");
		// loadAndShow before init is kept: init alone opens nothing, and the first load then
		// shows.
		assertNull(ShadowDialog.getLatestDialog());
		Interstitial.load();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList(INITED, LOADED, OPENED), Unity.messages());
	}
}
