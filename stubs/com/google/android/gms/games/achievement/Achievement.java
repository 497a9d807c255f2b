package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play games' Achievement (play-services-games, which no registry serves
 * here): one achievement of the player, as the stand-in games service keeps it.
 */
public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	final String achievementId;
	final int type;
	public int state = STATE_REVEALED;
	public int currentSteps;

	public Achievement (String achievementId, int type) {
		this.achievementId = achievementId;
		this.type = type;
	}

	public String getAchievementId () {
		return achievementId;
	}

	public int getType () {
		return type;
	}

	public int getState () {
		return state;
	}

	public int getCurrentSteps () {
		return currentSteps;
	}

	/** The stand-in knows no step total: the steps reached so far. */
	public int getTotalSteps () {
		return currentSteps;
	}

	public String getName () {
		return achievementId;
	}

	public String getDescription () {
		return achievementId;
	}
}
