/*
 * End action of the classic exit: replaces the current screen with a LevelSelectScreen for the
 * screen's level and the chosen difficulty name.
 */
package com.symenia.games.puzzlecollection.screen;

class ClassicStartRunnable implements Runnable {
    final ClassicDifficultyListener listener;

    ClassicStartRunnable(ClassicDifficultyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.screen.game.setScreen(new LevelSelectScreen(this.listener.screen.game, this.listener.screen.level, this.listener.difficulty.name(), true));
    }
}
