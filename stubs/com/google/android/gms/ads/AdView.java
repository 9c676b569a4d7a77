// Stand-in for the ad SDK's AdView: a plain solid box of the banner's size. loadAd reports
// onAdLoaded; a tap reports onAdOpened, then onAdLeftApplication.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener = new AdListener() {
	};

	public AdView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adListener.onAdOpened();
				adListener.onAdLeftApplication();
			}
		});
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Ignores the request and reports onAdLoaded at once; the SDK's AdView loads over the network
	 * asynchronously and may report failure instead.
	 */
	public void loadAd(AdRequest request) {
		adListener.onAdLoaded();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFF1565C0);
	}
}
