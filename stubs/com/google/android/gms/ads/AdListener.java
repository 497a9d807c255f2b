package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads, which no registry serves here):
 * the events the ad providers override, each empty by default.
 */
public abstract class AdListener {
	public void onAdLoaded () {
	}

	public void onAdFailedToLoad (int errorCode) {
	}

	public void onAdClosed () {
	}

	public void onAdLeftApplication () {
	}
}
