/*
 * Callback told when a shown interstitial is closed or clicked.
 */
package com.symenia.ad;

public interface InterstitialListener {
	public void interstitialClosed();
	
	public void interstitialClicked();
}
