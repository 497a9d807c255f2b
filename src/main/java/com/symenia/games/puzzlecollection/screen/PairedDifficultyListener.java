package com.symenia.games.puzzlecollection.screen;

import colors.PuzzleRegistry;
import g3.InputEvent;
import j3.ClickListener;

/**
 * Click on a paired difficulty button. It acts only in phase 2, saves the paired choice under the
 * base level's name, and then exits to the left.
 */
class PairedDifficultyListener extends ClickListener {
    final DifficultySelectScreen screen;
    final PuzzleRegistry.HighDifficulty difficulty;

    PairedDifficultyListener(DifficultySelectScreen screen, PuzzleRegistry.HighDifficulty difficulty) {
        this.screen = screen;
        this.difficulty = difficulty;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (this.screen.phase == 2) {
            this.screen.game.appSettings.g0(false, this.screen.level.name());
            this.screen.classicSelected = false;
            this.screen.game.progress.a(this.screen.game.audio.D);
            this.screen.exitToLeft(new PairedStartRunnable(this));
        }

    }
}
