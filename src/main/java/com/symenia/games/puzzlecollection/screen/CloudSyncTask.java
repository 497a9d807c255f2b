/*
 * Timer task scheduled by TitleScreen.cloudSyncProcessFinished. If the wait popup is still on the
 * HUD stage, it hides it, and CloudSyncResultCallback then shows the result popup; otherwise
 * nothing is shown.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.utils.Timer;

class CloudSyncTask extends Timer.Task {

	final TitleScreen titleScreen;
	final boolean success;

	CloudSyncTask(TitleScreen titleScreen, boolean success) {
		this.titleScreen = titleScreen;
		this.success = success;
	}

	@Override
	public void run() {
		if (titleScreen.game.hudStage.getActors().contains(titleScreen.cloudSignInScreen, true)) {
			titleScreen.game.actionManager.hideWindow(titleScreen.cloudSignInScreen, 4, 0, null,
					new CloudSyncResultCallback(this));
		}
	}
}
