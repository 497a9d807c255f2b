/*
 * Adds a game type, a category, a target level count, a progress count and a list of completed
 * level numbers to the completion flag inherited from MissionObjectiveGO. The class only stores
 * these values. Nothing here compares progress with the target or sets the flag.
 */
package com.symenia.games.puzzlecollection.missionmanager.go;

import com.badlogic.gdx.utils.IntArray;

import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;

public class MissionLevelObjectiveGO extends MissionObjectiveGO {
	private Games gameType;
	private Categories category;
	private int levelsToComplete;
	/**
	 * Stored apart from completedLevelNumbers, and nothing here keeps it equal to that IntArray's
	 * size.
	 */
	private int completedLevels;
	private IntArray completedLevelNumbers;
	
	/**
	 * Leaves completedLevelNumbers and both enums null, unlike the three-argument constructor, so
	 * readers of the list must handle null.
	 */
	public MissionLevelObjectiveGO () {
		
	}

	public Categories getCategory () {
		return category;
	}

	public IntArray getCompletedLevelNumbers () {
		return completedLevelNumbers;
	}

	public int getCompletedLevels () {
		return completedLevels;
	}

	public Games getGameType () {
		return gameType;
	}

	public int getLevelsToComplete () {
		return levelsToComplete;
	}

	public void setCategory (Categories category) {
		this.category = category;
	}

	public void setCompletedLevelNumbers (IntArray completedLevelNumbers) {
		this.completedLevelNumbers = completedLevelNumbers;
	}

	public void setCompletedLevels (int completedLevels) {
		this.completedLevels = completedLevels;
	}

	public void setGameType (Games gameType) {
		this.gameType = gameType;
	}

	public void setLevelsToComplete (int levelsToComplete) {
		this.levelsToComplete = levelsToComplete;
	}

	/**
	 * Starts with an empty IntArray and completedLevels at zero. For example, the arguments (game,
	 * category, 5) give a target of 5 with no progress recorded.
	 */
	public MissionLevelObjectiveGO (Games gameType, Categories category, int levelsToComplete) {
		completedLevelNumbers = new IntArray();
		this.gameType = gameType;
		this.category = category;
		this.levelsToComplete = levelsToComplete;
	}
}
