package com.symenia.games.puzzlecollection.screen;

import colors.PuzzleRegistry;
import g3.InputEvent;
import j3.ClickListener;

/**
 * Click on a classic difficulty button. It acts only in phase 2, saves the classic choice for this
 * level, and then exits to the left.
 */
class ClassicDifficultyListener extends ClickListener {
    final DifficultySelectScreen screen;
    final PuzzleRegistry.Difficulty difficulty;

    ClassicDifficultyListener(DifficultySelectScreen screen, PuzzleRegistry.Difficulty difficulty) {
        this.screen = screen;
        this.difficulty = difficulty;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (this.screen.phase == 2) {
            this.screen.game.progress.a(this.screen.game.audio.D);
            this.screen.game.appSettings.g0(true, this.screen.level.name());
            this.screen.classicSelected = true;
            this.screen.exitToLeft(new ClassicStartRunnable(this));
        }

    }
}
