/*
 * Result callback for an interstitial request; InterstitialManager uses error to move on to the
 * next provider.
 */
package com.symenia.ad;

public interface InterstitialRequestListener {
	public void interstitialLoaded();
	
	public void error();
}
