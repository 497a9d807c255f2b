/*
 * Drives a headless game from the title screen into a featured game that starts locked, as a new
 * user would. It swaps in a recording store, taps the game's card once unpaid and once paid, and
 * then walks through difficulty select and level select to level 1. The shared game's IAP manager,
 * banner height and ad flags are captured first and put back in a finally block, and the unlock is
 * cleared again there. Every setup or teardown change to game state goes through
 * HeadlessGdx.onGdx.
 */
package com.symenia.games.puzzlecollection.matches;

import static com.symenia.games.puzzlecollection.GameScreens.card;
import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.hasActions;
import static com.symenia.games.puzzlecollection.GameScreens.hasListener;
import static com.symenia.games.puzzlecollection.GameScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.GameScreens.RecordingStore;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.iap.IAPManager;
import com.symenia.games.puzzlecollection.screen.DifficultySelectScreen;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.screen.LevelSelectScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.scene2d.ui.TextButton3d;

/**
 * Test support for the two featured games (matches, math): the way in from the title screen as a
 * new user meets it, behind the unlock purchase. The store is the desktop's unpaid one; only these
 * tests set it to paid.
 */
public final class FeaturedPlay {
    private FeaturedPlay () {
    }

    /**
     * A new user taps the featured game's card: the unlock purchase is offered and the unpaid
     * store refuses it, so the title stays and the game stays locked. With the purchase paid, the
     * card opens the game: difficulty, then level 1 of the first one. Returns that level's screen.
     */
    public static GenericGameScreen openLevelOneBehindTheUnlock (final GameParams.Games featured) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        assertTrue(GameParams.isFeatured(featured));
        // The store starts unpaid and keeps each product it is asked for in asked.
        final RecordingStore store = new RecordingStore(false);
        final IAPManager desktop = game.iapManager;
        // These values are captured now so the finally block can put them back after the test.
        final float bannerHeight = game.bannerHeight;
        final boolean bannerRemoved = game.bannerManager.removeAdsPurchased;
        final boolean interstitialRemoved = game.interstitialManager.removeAdsPurchased;
        HeadlessGdx.onGdx(() -> {
            // Both flags are cleared so the card is locked, whatever an earlier test left in the
            // save.
            game.saveDataManager.setGamesIapUnlocked(false);
            game.saveDataManager.setPlayPass(false);
            // The card's purchase request reaches the recording store through this manager rather
            // than the desktop one.
            game.iapManager = new IAPManager(game, store);
        });
        try {
            TitleScreen title = title(featured);
            click(card(featured));
            // Exactly one request is expected, and it is for the product shared by matches and
            // math.
            assertEquals(1, store.asked.size);
            assertEquals(IAPManager.PRODUCT_MATCHES_AND_MATH, store.asked.first());
            assertFalse(game.saveDataManager.isGamesIapUnlocked());
            // An empty task sent through onGdx, so earlier work on that path has had its turn
            // before the title is checked.
            HeadlessGdx.onGdx(() -> { });
            assertSame(title, game.getScreen());

            store.paid = true;
            click(card(featured));
            assertTrue(game.saveDataManager.isGamesIapUnlocked());
            // A paid unlock replaces the title with a new TitleScreen. The wait ends once that
            // screen is showing and the HUD root has no actions left.
            HeadlessGdx.waitFor(() -> game.getScreen() != title && game.getScreen() instanceof TitleScreen
                    && !hasActions(game.hudStage.getRoot()), 10000);

            click(card(featured));
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof DifficultySelectScreen, 10000);
            HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
            // This is the localized name of the featured game's first category. The difficulty
            // button is the actor with a ClassicDifficultyListener that holds a Label with that
            // exact text.
            final String easy = game.textManager.getText("difficulty." + GameParams.getCatArray(featured).first());
            Actor difficulty = find(game.hudStage.getRoot(), a -> hasListener(a, "ClassicDifficultyListener")
                    && find((Group) a, l -> l instanceof Label && ((Label) l).getText().toString().equals(easy)) != null);
            assertNotNull(difficulty);
            click(difficulty);
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10000);
            HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
            // The level button is found by its listener and its caption "1", not by its position.
            Actor levelOne = find(game.hudStage.getRoot(), a -> a instanceof TextButton3d && hasListener(a, "LevelClickListener")
                    && ((TextButton3d) a).getText().toString().equals("1"));
            assertNotNull(levelOne);
            click(levelOne);
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof GenericGameScreen, 10000);
            final GenericGameScreen level = (GenericGameScreen) game.getScreen();
            // Both the HUD root and the level's own HUD must be idle before the screen is
            // returned.
            HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0 && !level.hud.hasActions(), 5000);
            // The opened level must be the featured game's first category at level 1.
            assertEquals(featured.name(), level.gameType);
            assertEquals(GameParams.getCatArray(featured).first(), level.category);
            assertEquals(1, level.level);
            return level;
        } finally {
            // This block runs even when an assertion fails, so later tests get the desktop
            // manager, a locked save and the original ad settings.
            HeadlessGdx.onGdx(() -> {
                game.iapManager = desktop;
                game.saveDataManager.setGamesIapUnlocked(false);
                game.bannerHeight = bannerHeight;
                game.bannerManager.removeAdsPurchased = bannerRemoved;
                game.interstitialManager.removeAdsPurchased = interstitialRemoved;
            });
        }
    }

    /** The title screen as the game builds it, opened on the featured game's page. */
    static TitleScreen title (GameParams.Games featured) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // The featured game's page is stored as the selected game before the title is built, so
        // the title opens on that page.
        final int selected = page(featured);
        HeadlessGdx.onGdx(() -> game.saveDataManager.setSelectedGame(selected));
        return GameScreens.title(game);
    }
}
