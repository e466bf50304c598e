// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here):
// no ad is ever served, so every request fails with "no fill", isLoaded() stays false and
// show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private static final int ERROR_CODE_NO_FILL = 3;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		// This fails at once, inside loadAd; the SDK calls back later.
		if (adListener != null)
			adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
