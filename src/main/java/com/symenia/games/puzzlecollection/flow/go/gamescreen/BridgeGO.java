/*
 * A bridge position, created in the constructor so it starts non-null, plus two line indices that
 * default to 0.
 */
package com.symenia.games.puzzlecollection.flow.go.gamescreen;

import com.badlogic.gdx.math.Vector2;

public class BridgeGO {
	public Vector2 pos;
	public int verticalLine;
	public int horizontalLine;

	public BridgeGO(){
		pos = new Vector2();
	}
	}
