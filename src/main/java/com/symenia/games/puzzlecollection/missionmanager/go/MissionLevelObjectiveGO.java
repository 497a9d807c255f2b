package com.symenia.games.puzzlecollection.missionmanager.go;

import com.badlogic.gdx.utils.IntArray;

import colors.PuzzleRegistry.Category;
import colors.PuzzleRegistry.GameType;

public class MissionLevelObjectiveGO extends MissionObjectiveGO {
	private GameType gameType;
	private Category category;
	private int levelsToComplete;
	private int completedLevels;
	private IntArray completedLevelNumbers;
	
	/**
	 * Leaves completedLevelNumbers, gameType and category null and both counts at zero. Only the
	 * three-argument constructor allocates the IntArray.
	 */
	public MissionLevelObjectiveGO () {
		
	}

	public Category getCategory () {
		return category;
	}

	public IntArray getCompletedLevelNumbers () {
		return completedLevelNumbers;
	}

	public int getCompletedLevels () {
		return completedLevels;
	}

	public GameType getGameType () {
		return gameType;
	}

	public int getLevelsToComplete () {
		return levelsToComplete;
	}

	public void setCategory (Category category) {
		this.category = category;
	}

	public void setCompletedLevelNumbers (IntArray completedLevelNumbers) {
		this.completedLevelNumbers = completedLevelNumbers;
	}

	public void setCompletedLevels (int completedLevels) {
		this.completedLevels = completedLevels;
	}

	public void setGameType (GameType gameType) {
		this.gameType = gameType;
	}

	public void setLevelsToComplete (int levelsToComplete) {
		this.levelsToComplete = levelsToComplete;
	}

	/**
	 * completedLevels starts at zero and is separate from completedLevelNumbers. Nothing in this
	 * class keeps the count and the list in step.
	 */
	public MissionLevelObjectiveGO (GameType gameType, Category category, int levelsToComplete) {
		completedLevelNumbers = new IntArray();
		this.gameType = gameType;
		this.category = category;
		this.levelsToComplete = levelsToComplete;
	}
}
