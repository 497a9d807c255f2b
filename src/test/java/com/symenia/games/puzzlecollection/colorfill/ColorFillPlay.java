package com.symenia.games.puzzlecollection.colorfill;

import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.touch;

import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.screen.Screen;

/**
 * Test support for the two colour-fill games: a level opened as the level select screen opens it,
 * touches in world units sent through the input processors the screen installs, HUD and popup
 * buttons pressed through the HUD stage.
 */
public final class ColorFillPlay {
    private ColorFillPlay () {
    }

    /**
     * Loads the assets as the select screens do (a sub-game uses its parent's) and builds the
     * screen by reflection.
     */
    public static GenericGameScreen open (final String gameType, final String category, final int level) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameParams.Games type = GameParams.Games.valueOf(gameType);
        final GameParams.Games assets = GameParams.gameParentsMap.containsKey(type) ? GameParams.gameParentsMap.get(type) : type;
        GameScreens.loadAssets(assets, 10000);
        final Screen[] screen = new Screen[1];
        HeadlessGdx.onGdx(() -> {
            if (game.assetManager.loadedAssetsMap.get(assets) == null) game.assetManager.finishLoadingGameAssets(assets);
            screen[0] = GameScreens.build(gameType, category, level);
        });
        final GenericGameScreen opened = (GenericGameScreen) screen[0];
        // The board and pieces slide in with tweens as long as the HUD's own slide; let both settle.
        GameScreens.settle(opened);
        HeadlessGdx.onGdx(() -> { });
        return opened;
    }

    /**
     * Grabs a piece at (gx, gy) and lets go where its corner lands on (tx, ty): a grabbed piece
     * is shown at full size, its box centred on the finger in x with its bottom at the finger.
     * Tells whether the touch took a piece.
     */
    public static boolean drag (final GenericGameScreen screen, final float gx, final float gy, final float fullWidth, final float tx, final float ty) {
        final boolean[] grabbed = new boolean[1];
        HeadlessGdx.onGdx(() -> {
            touch(screen, "down", gx, gy);
            try {
                Object logic = GameScreens.logic(screen);
                grabbed[0] = logic.getClass().getField("selectedPiece").get(logic) != null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            float ex = tx + fullWidth * 0.5f, ey = ty;
            touch(screen, "drag", (gx + ex) * 0.5f, (gy + ey) * 0.5f);
            touch(screen, "drag", ex, ey);
            touch(screen, "up", ex, ey);
        });
        return grabbed[0];
    }

    /** Presses the level complete popup's next button; returns the screen that opens. */
    public static GenericGameScreen next (final GenericGameScreen screen) {
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        return (GenericGameScreen) GameScreens.next(screen, "light");
    }
}
