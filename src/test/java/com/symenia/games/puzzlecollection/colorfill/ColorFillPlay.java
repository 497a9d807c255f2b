package com.symenia.games.puzzlecollection.colorfill;

import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.touch;

import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

/**
 * Test support for the two colour-fill games: a level opened as the level select screen opens it,
 * touches in world units sent through the input processors the screen installs, HUD and popup
 * buttons pressed through the HUD stage.
 */
public final class ColorFillPlay {
    private ColorFillPlay () {
    }

    /** Opens a level as GameScreens.open does, with a sub-game's assets its parent's. */
    public static GenericGameScreen open (final String gameType, final String category, final int level) {
        GameParams.Games type = GameParams.Games.valueOf(gameType);
        final GenericGameScreen opened = (GenericGameScreen) GameScreens.open(
                GameParams.gameParentsMap.containsKey(type) ? GameParams.gameParentsMap.get(type) : type, gameType, category, level);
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
