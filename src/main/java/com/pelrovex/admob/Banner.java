/*
 * Lets Unity script place one AdMob banner on the activity's content view, move it, take it off
 * screen and put it back, and reload it, sending its events to the Unity object "ManagerGoogle".
 * init builds the AdView once, adds it using layout params from setViewGravity, and requests an
 * ad. setViewGravity also records the last gravity code and offsets, which show() reuses to re-add
 * the view at the same spot. All view work is posted with runOnUiThread, while isAdHidden is
 * changed on the calling thread.
 */
package com.pelrovex.admob;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class Banner extends UnityPlayerActivity {
	static AdView adView = null;
	private static Activity activity = null;
	/**
	 * Makes init run once; later calls are ignored even with different arguments.
	 */
	private static boolean isInitAlreadyClicked = false;
	private static boolean isAdHidden = false;
	/**
	 * Gravity code 0 to 5, and x and y as fractions of display width and height, saved by the last
	 * setViewGravity call.
	 */
	private static int gravity = 0;
	private static float x = 0.f;
	private static float y = 0.f;

	public static void init(final int _gravity, final float _x, final float _y, final Activity _a, final String publishingKey) {

		if (isInitAlreadyClicked) {
			return;
		}
		isInitAlreadyClicked = true;

		// Must be set before the posted task runs, because setViewGravity reads it.
		activity = _a;

		_a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView = new AdView(_a);
				adView.setBackgroundColor(Color.TRANSPARENT);
				adView.setAdUnitId(publishingKey);
				adView.setAdSize(AdSize.BANNER);

				_a.addContentView(adView, setViewGravity(_gravity, _x, _y));

				adView.setAdListener(new AdListener() {
					public void onAdOpened() {
						UnityPlayer
								.UnitySendMessage("ManagerGoogle", "OnBannerOpened", "OnBannerOpened");

					}

					public void onAdLeftApplication() {
						UnityPlayer.UnitySendMessage("ManagerGoogle",
								"OnBannerLeftApplication", "OnBannerLeftApplication");
					}
				});

				adView.loadAd(new AdRequest.Builder().build());
				// Sent right after the ad request is issued, not when an ad has loaded.
				UnityPlayer.UnitySendMessage("ManagerGoogle", "OnBannerInited", "OnBannerInited");
			}
		});
	}

	/**
	 * Maps the gravity code to Gravity flags and margins in display pixels; for example code 3
	 * with x 0.05 and y 0.1 on a 1080 by 1920 display gives rightMargin 54 and bottomMargin 192.
	 * Codes 1 and 4 ignore x, and codes outside 0 to 5 give wrap-content params with no gravity
	 * and zero margins.
	 */
	public static FrameLayout.LayoutParams setViewGravity(int _gravity, float _x, float _y) {

		gravity = _gravity;
		x = _x;
		y = _y;
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Precondition: init must already have set activity.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int displayWidth = metrics.widthPixels, displayHeight = metrics.heightPixels;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// top left
		switch (_gravity) {
		case 0:
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// The int cast truncates toward zero.
			params.leftMargin = (int) (displayWidth * _x);
			params.topMargin = (int) (displayHeight * _y);
			break;
		// top
		case 1:
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.topMargin = (int) (displayHeight * _y);
			break;
		// top right
		case 2:
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.rightMargin = (int) (displayWidth * _x);
			params.topMargin = (int) (displayHeight * _y);
			break;
		// bottom right
		case 3:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.rightMargin = (int) (displayWidth * _x);
			params.bottomMargin = (int) (displayHeight * _y);
			break;
		// bottom
		case 4:
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			params.bottomMargin = (int) (displayHeight * _y);
			break;
		// bottom left
		case 5:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			params.leftMargin = (int) (displayWidth * _x);
			params.bottomMargin = (int) (displayHeight * _y);
			break;
		default:
			break;
		}

		return params;
	}

	public static void position(final int _gravity, final float _x, final float _y) {

		// Does nothing until init's UI task has created adView; the new placement is saved, so a
		// later show() uses it.
		if (activity != null && adView != null) {
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setLayoutParams(setViewGravity(_gravity, _x, _y));
				}
			});

		}
	}

	// hide
	public static void hide() {

		if (activity == null || adView == null || isAdHidden || !isInitAlreadyClicked) {
			return;
		}
		// Set before the UI task runs, so calls to hide() or show() made before it runs see the
		// new value and their tasks follow this one.
		isAdHidden = true;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only detaches the view; adView is kept so show() can add the same instance
				// again.
				ViewGroup vg = (ViewGroup) adView.getParent();
				vg.removeView(adView);
			}
		});
	}

	public static void show() {
		if (activity == null || adView == null || !isAdHidden || !isInitAlreadyClicked) {
			return;
		}
		isAdHidden = false;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reuses the placement saved by the last setViewGravity call from init, position
				// or show.
				activity.addContentView(adView, setViewGravity(gravity, x, y));
			}
		});
	}
	
	public static void refresh() {
		// No reload while hidden; a non-null adView already implies init ran.
		if (activity == null || adView == null || isAdHidden) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.loadAd(new AdRequest.Builder().build());
			}
		});
	}
}
