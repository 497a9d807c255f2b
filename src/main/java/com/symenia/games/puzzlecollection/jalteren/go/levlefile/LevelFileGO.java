package com.symenia.games.puzzlecollection.jalteren.go.levlefile;

/**
 * One level file, filled by the json reader by field name: w and h are the board size in cells; g
 * the grid and s the solved grid as w*h comma-separated values row by row from the top; g2 the
 * goals and l the laser origins as comma-separated triples of type, column and row.
 */
public class LevelFileGO {
	
	private int w;
	private int h;
	private String g;
	private String s;
	private String g2;
	private String l;
	
	public int getW() {
		return w;
	}
	
	public int getH() {
		return h;
	}
	
	public String getG() {
		return g;
	}
	
	public String getS() {
		return s;
	}
	
	public String getG2() {
		return g2;
	}
	
	public String getL() {
		return l;
	}
	
}
