package com.symenia.games.puzzlecollection.flow_bridges.go.levelfile;

import com.badlogic.gdx.utils.Array;

/**
 * Filled by the json reader by field name: c columns, r rows and l the lines of the level.
 */
public class LevelFileGO {
	// field names are the keys of the level json files
	private int c;
	private int r;
	private Array<LineGO> l;

	public int getC() {
		return c;
	}
	public int getR() {
		return r;
	}
	public Array<LineGO> getL() {
		return l;
	}
}
