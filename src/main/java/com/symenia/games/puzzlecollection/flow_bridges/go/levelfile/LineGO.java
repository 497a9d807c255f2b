package com.symenia.games.puzzlecollection.flow_bridges.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * One line of a level file: c is the colour index into GameParams.flow_piece_colors, and v the
 * cells of its solution path in grid units, from one end to the other.
 */
public class LineGO {
	// field names are the keys of the level json files
	private int c;
	private Array<Vector2> v;

	public int getC() {
		return c;
	}
	public Array<Vector2> getV() {
		return v;
	}
}
