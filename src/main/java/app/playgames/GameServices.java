/*
 * Game-service operations for sign-in, achievements and leaderboards; PlayGamesService implements
 * them and resolves each key through string resources before calling Play Games.
 */
package app.playgames;

public interface GameServices {
	public boolean signOut();

	public void setSteps(String achievementKey, int steps, int totalSteps);

	public void unlockAchievement(String key);

	public void showLeaderboard(String key);

	public void showAchievements();

	public void submitScore(String key, int score);

	public void incrementAchievement(String key, int steps, int totalSteps);

	public boolean isConnected();

	public void connect(GameListener listener);
}
