package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads, which no registry serves here): the
 * smart banner size (full width, automatic height).
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	final int width, height;

	public AdSize (int width, int height) {
		this.width = width;
		this.height = height;
	}
}
