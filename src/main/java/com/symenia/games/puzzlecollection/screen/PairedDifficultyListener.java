/*
 * Click handler for one difficulty button on the paired page: at phase 2 it saves that the paired
 * page was chosen, plays the button sound and starts the left exit, which ends in
 * PairedStartRunnable.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

class PairedDifficultyListener extends ClickListener {
    final DifficultySelectScreen screen;
    final GameParams.SubCategories difficulty;

    PairedDifficultyListener(DifficultySelectScreen screen, GameParams.SubCategories difficulty) {
        this.screen = screen;
        this.difficulty = difficulty;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (this.screen.phase == 2) {
            this.screen.game.saveDataManager.setClassicGame(false, this.screen.level.name());
            // Cleared before exitToLeft so that method slides out the paired page's cells.
            this.screen.classicSelected = false;
            this.screen.game.soundManager.playSound(this.screen.game.assetManager.buttonSound);
            this.screen.exitToLeft(new PairedStartRunnable(this));
        }

    }
}
