/*
 * Contract implemented by InterstitialManager. It covers requesting and showing network
 * interstitials, reading the interval, and requesting, showing, cancelling, checking and closing a
 * house interstitial on a Stage.
 */
package com.symenia.ad;

import com.badlogic.gdx.scenes.scene2d.Stage;

public interface InterstitialInterface {
	public void init();
	
	public void requestInterstitial(InterstitialRequestListener listener);
	
	public void showInterstitial(InterstitialListener listener);
	
	public void getInterstitialInterval(InterstitialIntervalListener listener);
	
	public void requestHouseInterstitial(Stage stage);
	
	public void showHouseInterstitial(Stage stage);
	
	public void cancelShowHouseInterstitial();
	
	public boolean isHouseInterstitialLoaded(Stage stage);
	
	public void closeHouseInterstitial();
}
