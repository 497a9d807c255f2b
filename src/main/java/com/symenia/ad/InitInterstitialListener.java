/*
 * Callback whose single method signals that an interstitial has been initiated.
 */
package com.symenia.ad;

public interface InitInterstitialListener {
	public void interstitialInitiated();
}
