/*
 * Mutable data holder for one PieceGO entry: an int, a Vector2, a ShortArray and a Vector2 array.
 * Its accessors do no checks or copies, so a caller that changes a returned Vector2 or array
 * changes this object too.
 */
package com.symenia.games.puzzlecollection.blocks.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

public class PieceGO {
	private int c2;
	private Vector2 o;
	private ShortArray tr;
	private Array<Vector2> v;

	public int getC2() {
		return c2;
	}

	public Vector2 getO() {
		return o;
	}

	public ShortArray getTr() {
		return tr;
	}

	public Array<Vector2> getV() {
		return v;
	}

	public void setC2(int c2) {
		this.c2 = c2;
	}

	public void setO(Vector2 o) {
		this.o = o;
	}

	public void setTr(ShortArray tr) {
		this.tr = tr;
	}

	public void setV(Array<Vector2> v) {
		this.v = v;
	}
}
