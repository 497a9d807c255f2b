package com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen;

import com.badlogic.gdx.math.Vector2;

/**
 * A piece's index, board flag, position and scale before a move, for undo. getPosition returns
 * the live vector, so callers set it in place.
 */
public class UndoPieceGO {
	private int index;
	private boolean onBoard;
	private Vector2 position;
	private float scale;

	public UndoPieceGO() {
		position = new Vector2();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isOnBoard() {
		return onBoard;
	}

	public void setOnBoard(boolean onBoard) {
		this.onBoard = onBoard;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
