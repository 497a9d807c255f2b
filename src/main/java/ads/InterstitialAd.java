/*
 * Forwards a show request to the interstitial unit unless shown is set, so the unit must be
 * non-null whenever showAd runs.
 */
package ads;

import ads.bridge.InterstitialAds;
import app.game.HueGame;

public class InterstitialAd {
    public boolean shown;
    InterstitialAds unit;
    HueGame host;

    public InterstitialAd(InterstitialAds unit, HueGame host) {
        this.unit = unit;
        this.host = host;
    }
    
    public void showAd() {
        if(!this.shown)
        {
            this.unit.showInterstitial();
        }
    }
}
