/*
 * Asks the ad service to load and, only once it reports success, refreshes the hint purchase panel
 * with the current hint count and coins and then shows it through the game's input handler. With
 * no ad service, load does nothing and the panel stays hidden.
 */
package game.screens;

import app.game.HueGame;
import app.popup.HintPurchasePanel;
import services.AdCallback;
import services.AdService;

public class WinScreenLoader {

    private final AdService loader;
    private HueGame game;

    public WinScreenLoader(AdService loader, HueGame game) {
        this.loader = loader;
        this.game = game;
    }

    public void load(final HintPurchasePanel panel) {
        if (loader != null) {
            loader.load(new AdCallback() {

                @Override
                public void onSuccess() {
                    // Products are updated before show so the panel opens with current values.
                    panel.updateProducts(game.appSettings.getHintCount(), game.appSettings.getCoins());
                    game.inputHandler.show(panel, 1, 1F, null);
                }
            });
        }
    }
}
