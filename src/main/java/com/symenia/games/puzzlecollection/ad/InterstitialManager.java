/*
 * Manages interstitial ads: it requests one, tracks whether one is loaded, and shows it only after
 * the configured interval has passed. Elapsed time comes from update(), which the game calls every
 * frame. The interval starts at five minutes, and the platform interface may replace it with its
 * own value. After an ad is clicked or closed, the next one is requested. A failed request is
 * retried after REQUEST_RETRY_TIME through a single reusable Timer task, so retries never stack.
 */
package com.symenia.games.puzzlecollection.ad;

import com.badlogic.gdx.utils.Timer;
import com.symenia.ad.InterstitialInterface;
import com.symenia.ad.InterstitialIntervalListener;
import com.symenia.ad.InterstitialListener;
import com.symenia.ad.InterstitialRequestListener;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;

public class InterstitialManager {
    InterstitialInterface interstitialInterface;
    PuzzleCollectionGame game;
    InterstitialListener interstitialListener;
    InterstitialRequestListener interstitialRequestListener;
    Timer.Task requestInterstitialTask;
    /**
     * Interval in seconds, compared against time, which sums frame deltas.
     */
    int interstitialInterval;
    float time;
    boolean interstitialLoaded;
    private final static int SHOW_INTERSTITIAL_INTERVAL = 5 * 60; // 5 minutes
    private final static float REQUEST_RETRY_TIME = 10f;
    /**
     * Set when a request starts and cleared only by a successful load. It stops clicks and closes
     * from sending a second request while one is pending.
     */
    boolean requestingInterstitial;
    public boolean removeAdsPurchased;


    public InterstitialManager(InterstitialInterface p_interstitialInterface, PuzzleCollectionGame p_game) {
        interstitialInterface = p_interstitialInterface;
        game = p_game;
        interstitialInterval = SHOW_INTERSTITIAL_INTERVAL;
        interstitialRequestListener = new InterstitialRequestListener() {
            @Override
            public void interstitialLoaded() {
                interstitialLoaded = true;
                requestingInterstitial = false;
            }

            @Override
            public void error() {
                interstitialLoaded = false;
                // Checking isScheduled keeps a single pending retry, even when several errors
                // arrive within the ten seconds.
                if (!requestInterstitialTask.isScheduled())
                    Timer.schedule(requestInterstitialTask, REQUEST_RETRY_TIME);
            }
        };

        interstitialListener = new InterstitialListener() {
            @Override
            public void interstitialClicked() {
                // The shown ad is used up, so loaded is cleared and the next one is fetched unless
                // a request is already pending.
                interstitialLoaded = false;
                if (!requestingInterstitial)
                    requestInterstitial();
            }

            @Override
            public void interstitialClosed() {
                interstitialLoaded = false;
                if (!requestingInterstitial)
                    requestInterstitial();
            }
        };

        requestInterstitialTask = new Timer.Task() {
            @Override
            public void run() {
                requestInterstitial();
            }
        };
        // removeAdsPurchased is still false here, so init() runs whenever an interface is given.
        if (interstitialInterface != null && !removeAdsPurchased) {
            interstitialInterface.init();
            interstitialInterface.getInterstitialInterval(new InterstitialIntervalListener() {
                @Override
                public void interstitialIntervalObtained(int interval) {
                    // Replaces the five-minute default. It may arrive after construction, so it
                    // applies to the next showIntersitial() check.
                    interstitialInterval = interval;
                }
            });
        }
    }

    public void requestInterstitial() {
        if (interstitialInterface != null && !interstitialLoaded && !removeAdsPurchased) {
            requestingInterstitial = true;
            interstitialInterface.requestInterstitial(interstitialRequestListener);
        }
    }

    public void showIntersitial() {
        if (interstitialInterface != null && !removeAdsPurchased && interstitialLoaded) {
            // Example: with interval 300, time 250 shows nothing, while time 310 shows the ad and
            // resets time to 0. time keeps growing even while no ad is loaded.
            if (time >= interstitialInterval) {
                interstitialInterface.showInterstitial(interstitialListener);
                time = 0;
            }
        }
    }

    public void update(float delta) {
        time += delta;
    }

    public void showHouseInterstitial() {
        if (interstitialInterface != null && !removeAdsPurchased) {
            interstitialInterface.showHouseInterstitial(game.hudStage);
        }
    }
    public void requestHouseInterstitial() {
        if (interstitialInterface != null && !removeAdsPurchased) {
            interstitialInterface.requestHouseInterstitial(game.hudStage);
        }
    }

    /**
     * Returns false when there is no interface or after ads were purchased, without asking the
     * platform.
     */
    public boolean isHouseInterstitialLoaded() {
        if (interstitialInterface != null && !removeAdsPurchased) {
            return interstitialInterface.isHouseInterstitialLoaded(game.hudStage);
        }else{
            return false;
        }
    }

    public void closeInterstitial() {
        if (interstitialInterface != null) {
            interstitialInterface.closeHouseInterstitial();
        }
    }

    public void cancelShowHouseInterstitial() {
        if (interstitialInterface != null) {
            interstitialInterface.cancelShowHouseInterstitial();
        }
    }

}
