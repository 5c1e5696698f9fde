/*
 * Stand-in for the ad service's banner view (no registry here serves the real one).
 * It shows no ad and calls no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Checks nothing; the SDK throws unless size and unit ID were set first.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
