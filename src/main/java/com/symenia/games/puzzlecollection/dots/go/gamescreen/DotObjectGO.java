/*
 * Describes one dot with two positions, a game position and a screen position. The class never
 * converts between them, so whoever sets one must keep the other matching. Colors and vectors are
 * stored by reference, not copied.
 */
package com.symenia.games.puzzlecollection.dots.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class DotObjectGO {
	private Vector2 gamePos;
	private Vector2 screenPos;
	/**
	 * Defaults to 0. The same goes for wormholeId, and hint defaults to false until a setter runs.
	 */
	private int passIndex;
	private Color color;
	private int wormholeId;
	private boolean hint;

	public Vector2 getGamePos() {
		return gamePos;
	}
	public void setGamePos(Vector2 gamePos) {
		this.gamePos = gamePos;
	}
	public Vector2 getScreenPos() {
		return screenPos;
	}
	public void setScreenPos(Vector2 screenPos) {
		this.screenPos = screenPos;
	}
	public int getPassIndex() {
		return passIndex;
	}
	public void setPassIndex(int passIndex) {
		this.passIndex = passIndex;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public int getWormholeId() {
		return wormholeId;
	}
	public void setWormholeId(int wormholeId) {
		this.wormholeId = wormholeId;
	}
	public boolean isHint() {
		return hint;
	}
	public void setHint(boolean hint) {
		this.hint = hint;
	}
}
