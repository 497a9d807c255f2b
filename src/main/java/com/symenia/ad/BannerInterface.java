/*
 * Contract for banner display: provider-backed banners with visibility control, plus house ads on
 * a libGDX Stage that are requested, shown and hidden separately.
 */
package com.symenia.ad;

import com.badlogic.gdx.scenes.scene2d.Stage;

public interface BannerInterface {
    public void init();

    public void showBanner(BannerListener p_bannerListener);

    public void hideBanner();

    public void setBannerVisible(final boolean p_visible);

    public void requestHouseAd(Stage stage);

    public void showHouseAd(Stage stage, BannerListener bannerListener);

    public void hideHouseAd(Stage stage);
}
