package com.symenia.games.puzzlecollection.unrollme.go.gamescreen;

import com.badlogic.gdx.math.Vector2;

/**
 * A block's index, cell and screen position before a move, for undo. getPos returns the live
 * vector, so callers set it in place.
 */
public class UndoBlockGO {

	private int blockIndex;
	private int posX;
	private int posY;
	private Vector2 pos;

	public UndoBlockGO() {
		pos = new Vector2();
	}

	public int getBlockIndex() {
		return blockIndex;
	}
	public void setBlockIndex(int blockIndex) {
		this.blockIndex = blockIndex;
	}
	public int getPosX() {
		return posX;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public int getPosY() {
		return posY;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public Vector2 getPos() {
		return pos;
	}
}
