package com.symenia.games.puzzlecollection.blockpuzzle.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Root object of one level file. Both arrays stay null until they are set.
 */
public class LevelFileGO {

	// short field names match the keys in the level files (b: board cells, p: pieces)
	private Array<Vector2> b;
	private Array<PieceGO> p;

	public LevelFileGO() {
		super();
	}

	public Array<Vector2> getB() {
		return b;
	}

	public void setB(Array<Vector2> b) {
		this.b = b;
	}

	public Array<PieceGO> getP() {
		return p;
	}

	public void setP(Array<PieceGO> p) {
		this.p = p;
	}

}
