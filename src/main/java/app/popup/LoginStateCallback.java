/*
 * Registered by LoginClickListener while not connected. After sign-in it reads that listener's
 * fields to restyle the popup's login row, enable auto-login and call syncToCloud(true). A failed
 * sign-in is ignored, and once achievements load it calls unlockAllAchievements.
 */
package app.popup;

import app.playgames.GameListener;

class LoginStateCallback implements GameListener {

    final LoginClickListener loginClickListener;

    LoginStateCallback(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onSignedIn() {
        LoginClickListener tmpLoginClickListener= loginClickListener;

        // The row is set from isConnected() at callback time, not assumed true, so it matches the
        // real connection state.
        tmpLoginClickListener.settingsPopup.setLoggedIn(tmpLoginClickListener.achievements.isConnected());
        tmpLoginClickListener.saveManager.setGameServicesAutoLogin(true);
        tmpLoginClickListener.cloudSync.syncToCloud(true);
    }

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onAchievementsLoaded() {
        loginClickListener.achievements.unlockAllAchievements();
    }
}
