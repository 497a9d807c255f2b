/*
 * Plain data holder for a Vector2 array and a PieceGO array, whose getters and setters store and
 * return the references as given.
 */
package com.symenia.games.puzzlecollection.blocks.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelFileGO {
	private Array<Vector2> b;
	private Array<PieceGO> p;

	public Array<Vector2> getB() {
		return b;
	}

	public Array<PieceGO> getP() {
		return p;
	}

	public void setB(Array<Vector2> b) {
		this.b = b;
	}

	public void setP(Array<PieceGO> p) {
		this.p = p;
	}

}
