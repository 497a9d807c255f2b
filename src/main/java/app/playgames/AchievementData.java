/*
 * Mutable copy of one achievement's progress, cached by PlayGamesService.
 */
package app.playgames;

public class AchievementData {
	public String key;
	public int currentSteps;
	public String description;
	public String title;
	public int state;
	public int totalSteps;
	public int type;
}
