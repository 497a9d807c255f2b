/*
 * Declares one no-argument operation that shows an interstitial ad, with no callback.
 */
package ads.bridge;

public interface InterstitialAds {

  void showInterstitial();
}
