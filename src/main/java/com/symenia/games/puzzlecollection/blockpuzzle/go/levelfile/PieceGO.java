package com.symenia.games.puzzlecollection.blockpuzzle.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A piece as stored in a level file, separate from the game-screen PieceGO. v and o start null,
 * and c2 starts at 0.
 */
public class PieceGO {

	// short field names match the keys in the level files (v: vertices, o: origin, c2: color)
	private Array<Vector2> v;
	private Vector2 o;
	private int c2;

	public PieceGO() {
		super();
	}

	public Vector2 getO() {
		return o;
	}

	public void setO(Vector2 o) {
		this.o = o;
	}

	public Array<Vector2> getV() {
		return v;
	}

	public void setV(Array<Vector2> v) {
		this.v = v;
	}

	public int getC2() {
		return c2;
	}

	public void setC2(int c2) {
		this.c2 = c2;
	}

}
