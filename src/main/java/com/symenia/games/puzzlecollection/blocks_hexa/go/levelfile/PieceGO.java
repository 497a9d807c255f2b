package com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class PieceGO {
	private Array<Vector2> p;
	private int c;

	/**
	 * Plain holder read from a level file: p lists the grid cells (column, row) the piece covers in
	 * the solution, c is its colour index, 0 to 9.
	 */
	public Array<Vector2> getP() {
		return p;
	}

	public int getC() {
		return c;
	}
}
