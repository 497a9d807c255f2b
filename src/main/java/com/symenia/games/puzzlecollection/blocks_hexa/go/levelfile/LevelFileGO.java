package com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile;

import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blocks_hexa.enums.BoardType;

public class LevelFileGO {
	private int w;
	private int h;
	private BoardType t;
	private Array<PieceGO> p;

	/**
	 * Plain holder read from a level file: w and h are the grid size in columns and rows, t says
	 * which columns are shifted half a cell up, p lists the pieces. The getters return the stored
	 * objects themselves.
	 */
	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public BoardType getT() {
		return t;
	}

	public Array<PieceGO> getP() {
		return p;
	}
}
