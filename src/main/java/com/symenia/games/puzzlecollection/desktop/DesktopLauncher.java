package com.symenia.games.puzzlecollection.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.iap.UnpaidStore;

import java.util.Locale;

/**
 * Desktop start. The desktop has no ads, game services, analytics, sharing, cloud or e-mail, so
 * those platform services are null (the game checks each for null). The store is not left null,
 * because the game treats a missing store as a paid purchase: it gets a store stand-in that
 * answers unpaid. The reward-video button is Android's, so the desktop has no rewarded-video
 * unit either.
 */
public class DesktopLauncher {
    public static void main (String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Puzzle collection");
        // A phone-shaped window: the game lays out a 720-unit-wide portrait world.
        config.setWindowedMode(450, 800);
        new Lwjgl3Application(newGame(Locale.getDefault()), config);
    }

    public static PuzzleCollectionGame newGame (Locale locale) {
        return new PuzzleCollectionGame(null, null, new UnpaidStore(), null, null, null, null, null, locale, null);
    }
}
