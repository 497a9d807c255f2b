/*
 * Callbacks PlayGamesService fires after sign-in, sign-in failure and achievement loading.
 */
package app.playgames;

public interface GameListener {
	public void onSignedIn();

	public void onSignInFailed();

	public void onAchievementsLoaded();
}
