package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, which no registry serves
 * here). A plain ad network: every request loads an ad, and a shown ad is closed at once; events
 * come on the main thread as the SDK sends them.
 */
public class InterstitialAd {
	final Handler main = new Handler(Looper.getMainLooper());
	AdListener adListener;
	boolean loaded;

	public InterstitialAd (Context context) {
	}

	public void setAdUnitId (String adUnitId) {
	}

	public void setAdListener (AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd (AdRequest adRequest) {
		main.post(new Runnable() {
			@Override
			public void run () {
				loaded = true;
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded () {
		return loaded;
	}

	public void show () {
		loaded = false;
		main.post(new Runnable() {
			@Override
			public void run () {
				if (adListener != null) adListener.onAdClosed();
			}
		});
	}
}
