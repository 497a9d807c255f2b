package com.symenia.games.gameservices;

/**
 * One achievement as the game services report it.
 */
public class AchievementGO
{
	public String achievementId;
	public String name;
	public String description;
	public int type;
	public int state;
	public int currentSteps;
	public int totalSteps;
}
