/*
 * Wraps an optional banner unit so the game can load, show, hide and release it. Every call does
 * nothing when the unit is null, and load and show are also skipped while disabled is set.
 */
package ads;

import ads.bridge.AdCallback;
import ads.bridge.BannerAds;
import app.game.HueGame;

public class AdWrapper {
    public boolean disabled;
    BannerAds unit;
    HueGame host;
    public float delay;

    public AdWrapper(BannerAds unit, HueGame host) {
        this.unit = unit;
        delay = 0;
        this.host = host;
    }
    
    public void dispose() {
        if(this.unit != null)
        {
            this.unit.disable();
        }
    }
    
    public void load() {
        if(this.unit != null && !this.disabled) {
            this.unit.init();
        }
    }
    
    /**
     * While disabled, the banner can still be hidden, but a request to show it is ignored.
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
        if(this.unit != null && !this.disabled)
        {
            this.unit.showBanner(new AdCallback() {
            });
        }
    }
}
