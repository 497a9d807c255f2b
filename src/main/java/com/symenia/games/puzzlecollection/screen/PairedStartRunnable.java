/*
 * End action of the paired exit: opens a LevelSelectScreen for pairedLevel, not level, with the
 * chosen sub-difficulty name.
 */
package com.symenia.games.puzzlecollection.screen;

class PairedStartRunnable implements Runnable {
    final PairedDifficultyListener listener;

    PairedStartRunnable(PairedDifficultyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.screen.game.setScreen(new LevelSelectScreen(this.listener.screen.game, this.listener.screen.pairedLevel, this.listener.difficulty.name(), true));
    }
}
