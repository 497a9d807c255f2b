/*
 * Handles a tap on the settings login button. If the achievement manager is already connected and
 * has a pending sign-in, it refreshes the popup's login row and turns game-services auto-login
 * off. If it is not connected, it registers a LoginStateCallback that finishes the work once
 * sign-in succeeds. That callback reads the four fields directly.
 */
package app.popup;

import g3.InputEvent;
import game.progress.SaveManager;
import pe.AchievementManager;
import j3.ClickListener;
import sync.CloudSyncManager;

class LoginClickListener extends ClickListener {
    final SettingsPopup settingsPopup;
    final AchievementManager achievements;
    final SaveManager saveManager;
    final CloudSyncManager cloudSync;

    LoginClickListener(SettingsPopup settingsPopup, AchievementManager achievementManager, SaveManager saveManager, CloudSyncManager cloud) {
        this.settingsPopup = settingsPopup;
        this.achievements = achievementManager;
        this.saveManager = saveManager;
        cloudSync =cloud;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (achievements.isConnected()) {
            if (achievements.hasPendingSignIn()) {
                settingsPopup.setLoggedIn(achievements.isConnected());
                saveManager.setGameServicesAutoLogin(false);
            }
        } else {
            // The callback keeps a reference to this listener, so the popup, saves and cloud sync
            // it later uses are the ones given to the constructor.
            achievements.runWhenConnected(new LoginStateCallback(this));
        }
    }
}
