package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads, which no registry serves
 * here). A plain ad network: every request loads an (empty) ad, reported on the main thread as
 * the SDK reports it.
 */
public class AdView extends View {
	AdListener adListener;

	public AdView (Context context) {
		super(context);
	}

	public void setAdSize (AdSize adSize) {
	}

	public void setAdUnitId (String adUnitId) {
	}

	public void setAdListener (AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd (AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run () {
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public void pause () {
	}

	public void resume () {
	}

	public void destroy () {
	}
}
