/*
 * Wraps one interstitial ad for Unity script. init creates it once on the calling thread and
 * forwards its listener events to "ManagerGoogle". load() and show() post to the UI thread, and
 * show() only displays an ad that has finished loading. loadAndShow() sets a flag so the next
 * onAdLoaded shows the ad at once.
 */
package com.pelrovex.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class Interstitial extends UnityPlayerActivity {
	private static Activity activity = null;
	private static InterstitialAd interstitial = null;
	private static boolean isInitAlreadyClicked = false;
	/**
	 * One-shot flag set by loadAndShow and cleared in onAdLoaded.
	 */
	private static boolean isLoadAndShow = false;

	public static void init(final Activity _a, final String publishingKey) {

		if (isInitAlreadyClicked)
			return;

		isInitAlreadyClicked = true;
		activity = _a;
		interstitial = new InterstitialAd(_a);
		interstitial.setAdUnitId(publishingKey);

		interstitial.setAdListener(new AdListener() {

			public void onAdLoaded() {
				UnityPlayer.UnitySendMessage("ManagerGoogle", "OnInterLoad", "load");
				
				if (isLoadAndShow) {
					// Cleared before showing, so loads started later by load() only send the load
					// message.
					isLoadAndShow = false;
					interstitial.show();
				}
			}

			public void onAdOpened() {
				UnityPlayer.UnitySendMessage("ManagerGoogle", "OnInterOpened", "OnInterOpened");
			}

			public void onAdLeftApplication() {
				UnityPlayer.UnitySendMessage("ManagerGoogle", "OnInterLeftApplication",
						"OnInterLeftApplication");
			}

			public void onAdClosed() {
				UnityPlayer.UnitySendMessage("ManagerGoogle", "OnInterClosed", "OnInterClosed");
			}
		});
		UnityPlayer.UnitySendMessage("ManagerGoogle", "OnInterInited", "OnInterInited");
	}

	public static void load() {
		if(activity == null || interstitial == null) return;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	public static void show() {
		if(activity == null || interstitial == null) return;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If no ad is loaded yet, nothing is shown and Unity gets no message.
				if(interstitial.isLoaded()) interstitial.show();
			}
		});
	}
	
	public static void loadAndShow() {
		// Set before load(); if init has not run, load() returns but the flag stays set until the
		// next onAdLoaded.
		isLoadAndShow = true;
		load();
	}
}
