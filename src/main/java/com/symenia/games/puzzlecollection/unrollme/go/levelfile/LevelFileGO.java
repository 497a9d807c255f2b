package com.symenia.games.puzzlecollection.unrollme.go.levelfile;

import com.badlogic.gdx.utils.Array;

/**
 * Filled by the json reader by field name: w columns, h rows and b the blocks of the level. The
 * first block is the start block, the last one the end block.
 */
public class LevelFileGO {
	// field names are the keys of the level json files
	private int w;
	private int h;
	private Array<BlockGO> b;

	public int getW() {
		return w;
	}
	public int getH() {
		return h;
	}
	public Array<BlockGO> getB() {
		return b;
	}
}
