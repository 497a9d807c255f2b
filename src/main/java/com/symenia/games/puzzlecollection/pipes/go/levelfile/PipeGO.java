package com.symenia.games.puzzlecollection.pipes.go.levelfile;

import com.symenia.games.puzzlecollection.pipes.enums.PipeType;

/**
 * One pipe of a level file, filled by the json reader by field name: x and y the grid cell, t the
 * pipe type, r the starting rotation and h the rotation a hint turns it to.
 */
public class PipeGO {
	private int h;
	private int r;
	private PipeType t;
	private int x;
	private int y;

	public int getH() {
		return h;
	}

	public int getR() {
		return r;
	}

	public PipeType getT() {
		return t;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
