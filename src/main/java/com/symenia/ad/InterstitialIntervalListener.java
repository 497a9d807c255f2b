/*
 * Callback that receives the interstitial interval as a single int.
 */
package com.symenia.ad;

public interface InterstitialIntervalListener {
	public void interstitialIntervalObtained(int interstitialInterval);
}
