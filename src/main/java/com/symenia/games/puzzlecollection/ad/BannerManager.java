/*
 * Wraps an optional platform BannerInterface for the banner and house banner ads. Every call that
 * would show or load an ad does nothing when the interface is null or removeAdsPurchased is true.
 * Because that flag is still false while the constructor runs, init() is called whenever an
 * interface is given. A failed banner load schedules showBanner() again after RETRY_TIME seconds,
 * on libGDX's Timer.
 */
package com.symenia.games.puzzlecollection.ad;

import com.badlogic.gdx.utils.Timer;
import com.symenia.ad.BannerInterface;
import com.symenia.ad.BannerListener;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;

public class BannerManager {

    BannerInterface bannerInterface;
    PuzzleCollectionGame game;

    public float bannerHeight;
    public float houseBannerHeight;

    public boolean removeAdsPurchased;

    private final static float RETRY_TIME = 10f;

    public BannerManager(BannerInterface p_bannerInterface, PuzzleCollectionGame p_game) {
        bannerInterface = p_bannerInterface;
        bannerHeight = 0;
        game = p_game;
        if (bannerInterface != null && !removeAdsPurchased) {
            bannerInterface.init();
        }
    }

    public void showBanner() {
        if (bannerInterface != null && !removeAdsPurchased) {
            bannerInterface.showBanner(new BannerListener() {
                @Override
                public void bannerLoaded(int width, int height) {
                    // Records a fixed 100, not the reported width or height.
                    bannerHeight = 100;
                }

                @Override
                public void bannerFailedToLoad() {
                    // Retries every ten seconds until a banner loads. The retry stops once
                    // removeAdsPurchased is true, because showBanner() then does nothing.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            showBanner();
                        }
                    }, RETRY_TIME);
                }
            });
        }
    }

    /**
     * After ads are purchased, only hiding gets through: the banner is hidden and the house ad is
     * removed from the HUD stage. Requests to show are ignored.
     */
    public void setBannerVisible(boolean visible) {
        if (bannerInterface != null) {
            if(!removeAdsPurchased)
                bannerInterface.setBannerVisible(visible);
            else if(removeAdsPurchased && !visible){
                bannerInterface.setBannerVisible(false);
                bannerInterface.hideHouseAd(game.hudStage);
            }
        }
    }

    public void showHouseAd() {
        if (bannerInterface != null && !removeAdsPurchased) {
            bannerInterface.showHouseAd(game.hudStage, new BannerListener() {
                @Override
                public void bannerLoaded(int width, int height) {
                    houseBannerHeight = 100;
                }

                @Override
                public void bannerFailedToLoad() {
                }
            });
        }
    }

    public void hideHouseAd() {
        if (bannerInterface != null) {
            bannerInterface.hideHouseAd(game.hudStage);
        }
    }

    public void requestHouseAd() {
        if (bannerInterface != null && !removeAdsPurchased) {
            bannerInterface.requestHouseAd(game.hudStage);
        }
    }
}
