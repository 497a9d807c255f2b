/*
 * Connects a rewarded-video unit to the game's popups. load forwards to the unit's init, show
 * forwards to its load, and showRewarded installs a listener whose callbacks grant a hint and open
 * one of three popups. Nothing here displays the video; the popups open only when the unit calls
 * the listener. Each method does nothing if the unit is null.
 */
package ads;

import ads.bridge.RewardedAds;
import ads.bridge.RewardedListener;
import com.badlogic.gdx.math.Interpolation;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import app.popup.RewardVideoActivePopup;
import app.popup.RewardVideoClosedPopup;
import app.popup.RewardVideoUnavailablePopup;

public class RewardedAdHandler {
    private final RewardedAds ad;
    private final PuzzleCollectionGame game;

    public RewardedAdHandler(RewardedAds ad, PuzzleCollectionGame game) {
        this.ad = ad;
        this.game = game;
    }

    public void load() {
        if(this.ad != null) {
            this.ad.init();
        }
    }

    public void show() {
        if(this.ad != null) {
            this.ad.load();
        }
    }

    /**
     * Sets a fresh listener on each call. Only the rewarded outcome adds a hint, and all three
     * outcomes open their popup with the same arguments.
     */
    public void showRewarded(final RewardVideoActivePopup activePopup, final RewardVideoUnavailablePopup unavailablePopup, final RewardVideoClosedPopup closedPopup) {
        if(this.ad != null){
            RewardedListener listener = new RewardedListener() {
                @Override
                public void onRewarded() {
                    game.saveDataManager.addRewardVideoHint(1);
                    game.actionManager.showWindow(activePopup, 0, 0.5F, Interpolation.swingOut);
                }

                @Override
                public void onNotRewarded() {
                    game.actionManager.showWindow(closedPopup, 0, 0.5F, Interpolation.swingOut);
                }

                @Override
                public void onUnavailable() {
                    game.actionManager.showWindow(unavailablePopup, 0, 0.5F, Interpolation.swingOut);
                }
            };

            this.ad.setListener(listener);
        }
    }
}
