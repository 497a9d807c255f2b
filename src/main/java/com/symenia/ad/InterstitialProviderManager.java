package com.symenia.ad;

import android.app.Activity;

/**
 * One interstitial ad network. InterstitialManager creates each by reflection from its class name,
 * sets its priority, probability and name from the master file, and passes the activity lifecycle
 * and the back key on.
 */
public abstract class InterstitialProviderManager {
	public int priority;
	public float probability;
	public String providerName;

	public abstract void requestInterstitial(InterstitialRequestListener p_interstitialRequestListener);

	public abstract void showInterstitial(InterstitialListener p_interstitialListener);

	public void onCreate(Activity p_activity) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * Returns true when the network handled the back key (for example by closing its ad).
	 */
	public boolean onBackPressed() {
		return false;
	}
}
