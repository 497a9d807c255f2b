package com.symenia.games.puzzlecollection.bridges.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Filled by the json reader by field name: w columns, h rows, c the coins of the level and b its
 * solution bridges, one entry per bridge between two coin indices (x and y), so a double bridge
 * appears twice.
 */
public class LevelFileGO {
	// field names are the keys of the level json files
	private int w;
	private int h;
	private Array<CoinGO> c;
	private Array<Vector2> b;

	public int getW() {
		return w;
	}
	public int getH() {
		return h;
	}
	public Array<CoinGO> getC() {
		return c;
	}
	public Array<Vector2> getB() {
		return b;
	}
}
