// Stand-in for the Google Mobile Ads SDK's banner AdView (an ad service, not rebuilt here):
// a plain empty view that can sit in a layout; loadAd serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
