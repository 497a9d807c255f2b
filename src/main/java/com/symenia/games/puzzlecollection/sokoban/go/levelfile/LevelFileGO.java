package com.symenia.games.puzzlecollection.sokoban.go.levelfile;

/**
 * One level file, filled by the json reader by field name: w and h are the board size in cells, p
 * the board as w*h characters row by row from the top, s the solution as l/r/u/d moves.
 */
public class LevelFileGO {
	
	private int w;
	private int h;
	private String p;
	private String s;
	
	public int getW() {
		return w;
	}
	
	public int getH() {
		return h;
	}
	
	public String getP() {
		return p;
	}
	
	public String getS() {
		return s;
	}
	
}
