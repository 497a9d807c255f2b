/*
 * Holds the arrays a level JSON file is read into: b of Vector2 points, and p and s of PieceGO.
 * Each is exposed through a plain getter and setter, with no checks.
 */
package com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

// Field names match the keys read from the level JSON files.
public class LevelFileGO {
	private Array<Vector2> b;
	private Array<PieceGO> p;
	private Array<PieceGO> s;

	public Array<Vector2> getB() {
		return b;
	}
	
	public Array<PieceGO> getP() {
		return p;
	}
	
	public Array<PieceGO> getS() {
		return s;
	}
	
	public void setB(Array<Vector2> b) {
		this.b = b;
	}
	
	public void setP(Array<PieceGO> p) {
		this.p = p;
	}
	
	public void setS(Array<PieceGO> s) {
		this.s = s;
	}
}
