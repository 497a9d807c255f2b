/*
 * Holds one undo entry as two strings, a pipe index and its rotation, both null until set.
 */
package com.symenia.games.puzzlecollection.pipes.go.gamescreen;

public class UndoStateGO {
	private String pipeIndex;
	private String pipeRotation;

	public String getPipeIndex() {
		return pipeIndex;
	}

	public void setPipeIndex(String pipeIndex) {
		this.pipeIndex = pipeIndex;
	}

	public String getPipeRotation() {
		return pipeRotation;
	}

	public void setPipeRotation(String pipeRotation) {
		this.pipeRotation = pipeRotation;
	}
}
