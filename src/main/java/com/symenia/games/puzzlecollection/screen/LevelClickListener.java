/*
 * Stores one level number for a level button; on click it plays the button sound and starts the
 * level select screen's slide-out, which afterwards runs a LevelLoadRunnable built from this
 * listener.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LevelClickListener extends ClickListener
{
    final LevelSelectScreen screen;
    final int level;
    
    LevelClickListener (LevelSelectScreen screen, int level)
    {
        super();
        this.screen = screen;
        this.level = level;
    }
    
    @Override
    public void clicked (InputEvent event, float x, float y)
    {
        screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
        screen.transitionOut(new LevelLoadRunnable(this));
    }
}
