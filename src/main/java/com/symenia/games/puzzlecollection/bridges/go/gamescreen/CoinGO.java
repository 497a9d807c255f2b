/*
 * Holds one coin's integer value with its board and screen positions as libGDX vectors. Both
 * positions start at (0,0), and the setters replace the stored vector references.
 */
package com.symenia.games.puzzlecollection.bridges.go.gamescreen;

import com.badlogic.gdx.math.Vector2;

public class CoinGO {
	private int value;
	private Vector2 boardPos;
	private Vector2 screenPos;

	public CoinGO() {
		boardPos = new Vector2();
		screenPos = new Vector2();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public Vector2 getBoardPos() {
		return boardPos;
	}

	public void setBoardPos(Vector2 boardPos) {
		this.boardPos = boardPos;
	}

	public Vector2 getScreenPos() {
		return screenPos;
	}

	public void setScreenPos(Vector2 screenPos) {
		this.screenPos = screenPos;
	}
}
