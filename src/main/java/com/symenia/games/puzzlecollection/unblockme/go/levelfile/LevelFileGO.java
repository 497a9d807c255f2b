package com.symenia.games.puzzlecollection.unblockme.go.levelfile;

import com.badlogic.gdx.utils.Array;

/**
 * Root object of one level file, filled by the json reader by field name. Entry 0 of b is the red
 * block; e is the exit cell on the red block's row.
 */
public class LevelFileGO {
	// field names are the keys of the level json files (w, h: board size, b: blocks, e: exit)
	private int w;
	private int h;
	private Array<BlockGO> b;
	private BlockGO e;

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

	public Array<BlockGO> getB() {
		return b;
	}

	public void setB(Array<BlockGO> b) {
		this.b = b;
	}

	public BlockGO getE() {
		return e;
	}

	public void setE(BlockGO e) {
		this.e = e;
	}
}
