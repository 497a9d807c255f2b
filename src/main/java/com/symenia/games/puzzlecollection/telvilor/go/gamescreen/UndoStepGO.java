/*
 * Groups the UndoBlockGO entries of one undo step in a libGDX Array, which starts empty and can be
 * replaced whole through the setter.
 */
package com.symenia.games.puzzlecollection.telvilor.go.gamescreen;

import com.badlogic.gdx.utils.Array;

public class UndoStepGO {

	private Array<UndoBlockGO> undoBlocks;
	
	public UndoStepGO(){
		undoBlocks = new Array<UndoBlockGO>();
	}
	
	public Array<UndoBlockGO> getUndoBlocks() {
		return undoBlocks;
	}

	public void setUndoBlocks(Array<UndoBlockGO> undoBlocks) {
		this.undoBlocks = undoBlocks;
	}

}
