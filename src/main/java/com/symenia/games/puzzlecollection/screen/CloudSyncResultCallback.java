/*
 * Runs after the cloud-sync wait popup has been hidden. It shows the title screen's success popup
 * (shareScreen) or its error popup (exitScreen), chosen by the task's success flag.
 */
package com.symenia.games.puzzlecollection.screen;

import com.symenia.games.puzzlecollection.popupactionmanager.ActionManager;

class CloudSyncResultCallback implements ActionManager.ActionListener {

	final CloudSyncTask cloudSyncTask;

	CloudSyncResultCallback(CloudSyncTask cloudSyncTask) {
		this.cloudSyncTask = cloudSyncTask;
	}

	@Override
	public void actionComplete() {
		if (cloudSyncTask.success) {
			cloudSyncTask.titleScreen.game.actionManager.showWindow(cloudSyncTask.titleScreen.shareScreen, 3, 0, null);
		} else {
			cloudSyncTask.titleScreen.game.actionManager.showWindow(cloudSyncTask.titleScreen.exitScreen, 3, 0, null);
		}
	}
}
