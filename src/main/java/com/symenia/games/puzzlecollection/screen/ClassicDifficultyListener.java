/*
 * Click handler for one difficulty button on the classic page: at phase 2 it plays the button
 * sound, saves the classic choice for the screen's level, and starts the left exit, which ends by
 * opening that difficulty's level list.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

class ClassicDifficultyListener extends ClickListener {
    final DifficultySelectScreen screen;
    final GameParams.Categories difficulty;

    ClassicDifficultyListener(DifficultySelectScreen screen, GameParams.Categories difficulty) {
        this.screen = screen;
        this.difficulty = difficulty;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (this.screen.phase == 2) {
            this.screen.game.soundManager.playSound(this.screen.game.assetManager.buttonSound);
            this.screen.game.saveDataManager.setClassicGame(true, this.screen.level.name());
            // Set before exitToLeft, which reads classicSelected to decide which page's cells to
            // slide out.
            this.screen.classicSelected = true;
            this.screen.exitToLeft(new ClassicStartRunnable(this));
        }

    }
}
