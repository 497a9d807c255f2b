package com.symenia.games.puzzlecollection.oneline.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Level data read from levels/onelinedraw/<category>/<level>.json in GameScreen.setGameLogic: w
 * and h the board size, v the points of the line in drawing order (a point may repeat).
 */
public class LevelFileGo {
	private int w;
	private int h;
	private Array<Vector2> v;
	
	public int getW() {
		return w;
	}
	public int getH() {
		return h;
	}
	public Array<Vector2> getV() {
		return v;
	}
}
