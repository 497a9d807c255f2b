/*
 * Pairs a Color, created once and changed in place through getColor, with an integer index that
 * callers set.
 */
package com.symenia.games.puzzlecollection.telvilor.go.gamescreen;

import com.badlogic.gdx.graphics.Color;

public class UndoBlockGO {
	
	private Color color;
	private int index;
	
	public UndoBlockGO() {
		color = new Color();
	}
	
	public Color getColor() {
		return color;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
