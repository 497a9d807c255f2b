package com.symenia.games.puzzlecollection.unblockme.go.levelfile;

/**
 * A block as stored in a level file, separate from the game-screen BlockGO: its lower-left cell
 * and its size in cells. The exit entry uses only x and y.
 */
public class BlockGO {
	// field names are the keys of the level json files
	private int x;
	private int y;
	private int w;
	private int h;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
