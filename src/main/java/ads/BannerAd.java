/*
 * Guards a possibly null banner unit: each call does nothing when the unit is null, and load and
 * show are also skipped while disabled is set.
 */
package ads;

import ads.bridge.AdCallback;
import ads.bridge.BannerAds;
import app.game.HueGame;

public class BannerAd {
    BannerAds unit;
    HueGame host;

    public boolean disabled;

    public BannerAd(BannerAds unit, HueGame host) {
        this.unit = unit;
        this.host = host;
    }
    
    public void load() {
        if(this.unit != null && !this.disabled) {
            this.unit.init();
        }
    }
    
    /**
     * When disabled, only hiding goes through, and enabled true leaves visibility as it is.
     */
    public void setEnabled(boolean enabled) {
        if(this.unit != null)
        {
            if(!disabled)
            {
                this.unit.setBannerVisible(enabled);
            } else if(disabled && !enabled) {
                this.unit.setBannerVisible(false);
            }
        }
    }

    public void show() {
        if (unit != null && !this.disabled) {
            unit.showBanner(new AdCallback() {
            });
        }
    }
}
