package com.symenia.games.puzzlecollection.screen;

import app.layout.LayoutHelper;

/**
 * Runs after the sign-in message closes and shows the dialog for the sync result.
 */
class CloudSyncResultCallback implements LayoutHelper.Callback {

	final CloudSyncTask cloudSyncTask;

	CloudSyncResultCallback(CloudSyncTask cloudSyncTask) {
		this.cloudSyncTask = cloudSyncTask;
	}

	@Override
	public void onDone() {
		// Success shows shareScreen, whose OK rebuilds the title screen. Failure shows exitScreen.
		if (cloudSyncTask.success) {
			cloudSyncTask.titleScreen.game.uiController.open(cloudSyncTask.titleScreen.shareScreen, 3, 0, null);
		} else {
			cloudSyncTask.titleScreen.game.uiController.open(cloudSyncTask.titleScreen.exitScreen, 3, 0, null);
		}
	}
}
