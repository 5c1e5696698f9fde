/*
 * Stand-in for the ad service's banner sizes (no registry here serves the real one).
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Has no width or height, unlike the SDK's sizes.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
