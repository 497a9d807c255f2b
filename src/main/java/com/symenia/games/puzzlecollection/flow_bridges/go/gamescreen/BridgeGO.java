/*
 * A bridge cell with a position, an empty flag, top and bottom colors, and two line indices. The
 * flag and indices default to false and 0.
 */
package com.symenia.games.puzzlecollection.flow_bridges.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class BridgeGO {
	public Vector2 pos;
	public boolean empty;
	public Color topColor;
	public Color bottomColor;
	public int verticalLine;
	public int horizontalLine;

	public BridgeGO(){
		pos = new Vector2();
		// Both colors point to the shared Color.WHITE instance, so changing either one in place
		// would alter white everywhere. Assign a new Color instead.
		topColor = Color.WHITE;
		bottomColor = Color.WHITE;
	}
}
