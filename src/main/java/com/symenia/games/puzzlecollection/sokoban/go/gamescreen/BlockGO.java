/*
 * Extends SokobanObjectGO with one mutable onGoal flag, which stays false until setOnGoal is
 * called.
 */
package com.symenia.games.puzzlecollection.sokoban.go.gamescreen;

public class BlockGO extends SokobanObjectGO {
	
	private boolean onGoal;
	
	public boolean isOnGoal() {
		return onGoal;
	}

	public void setOnGoal(boolean onGoal) {
		this.onGoal = onGoal;
	}

}
