package com.symenia.games.puzzlecollection.unrollme.go.levelfile;

import com.symenia.games.puzzlecollection.unrollme.enums.BlockDirection;

/**
 * One block of a level file, separate from the game-screen BlockGO: its cell (x, y), its two
 * openings w and e (the start and end blocks use only w), s 0 for a block that moves and h 1 for
 * a block a hint may take away.
 */
public class BlockGO {
	// field names are the keys of the level json files
	private int x;
	private int y;
	private BlockDirection w;
	private BlockDirection e;
	private int s;
	private int h;

	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public BlockDirection getW() {
		return w;
	}
	public BlockDirection getE() {
		return e;
	}
	public int getS() {
		return s;
	}
	public int getH() {
		return h;
	}
}
