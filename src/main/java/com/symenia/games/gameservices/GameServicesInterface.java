/*
 * Declares what the game calls on the platform's game services. Sign-in reports back through the
 * GameServicesLoginInterface passed to login, not through a return value, while logout returns a
 * boolean.
 */
package com.symenia.games.gameservices;

/**
 * The platform's game services (sign-in, achievements, leaderboards), as the game calls them.
 * GooglePlayGameServicesManager implements it on Android.
 */
public interface GameServicesInterface
{
	public void login(GameServicesLoginInterface loginInterface);
	public boolean logout();
	public boolean isConnected();
	public void onResume();
	public void onPause();
	public void onDestroy();
	public void loadAchievementsScreen();
	public void loadLeaderboardScreen(String leaderboardId);
	public void updateLeaderboardScore(String leaderboardId, int score);
	public void unlockAchievement(String achievementId);
	public void incrementAchievement(String achievementId, int incrementAmount, int totalSteps);
	public void setIncrementalAchievementSteps(String achievementId, int currSteps, int totalSteps);
	/**
	 * Returns one achievement's record, with its type, state and current and total steps, looked
	 * up by id.
	 */
	public AchievementGO getAchievementData(String achievementId);
	public void incrementAchievementByPercentage(String achievementId, double percentageToUnlock);
	public void resetAchievements();
}
