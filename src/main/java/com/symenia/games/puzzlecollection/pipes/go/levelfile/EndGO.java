package com.symenia.games.puzzlecollection.pipes.go.levelfile;

import com.badlogic.gdx.graphics.Color;

/**
 * One end (flux target) of a level file, filled by the json reader by field name: x and y the grid cell, c
 * the colour and r the rotation in degrees.
 */
public class EndGO {
	private Color c;
	private int r;
	private int x;
	private int y;

	public Color getC() {
		return c;
	}

	public int getR() {
		return r;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
