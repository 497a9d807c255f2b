package com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

public class PieceGO {
	private int c;
	private Vector2 o;
	private int t;
	private ShortArray tr;
	private Array<Vector2> v;

	/**
	 * Plain holder filled from a level file: v the outline, tr its triangles, o the solution
	 * offset on the board, c the colour index and t the texture index.
	 */
	public int getC() {
		return c;
	}

	public Vector2 getO() {
		return o;
	}

	public int getT() {
		return t;
	}

	public ShortArray getTr() {
		return tr;
	}

	public Array<Vector2> getV() {
		return v;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setO(Vector2 o) {
		this.o = o;
	}

	public void setT(int t) {
		this.t = t;
	}

	public void setTr(ShortArray tr) {
		this.tr = tr;
	}

	public void setV(Array<Vector2> v) {
		this.v = v;
	}
}
