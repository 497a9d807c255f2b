package com.symenia.games.puzzlecollection.bridges.go.levelfile;

import com.badlogic.gdx.math.Vector2;

/**
 * One coin of a level file: v is the number of bridges it needs, and p its cell in grid units,
 * counted from the left and from the bottom.
 */
public class CoinGO {
	// field names are the keys of the level json files
	private int v;
	private Vector2 p;

	public int getV() {
		return v;
	}
	public Vector2 getP() {
		return p;
	}
}
