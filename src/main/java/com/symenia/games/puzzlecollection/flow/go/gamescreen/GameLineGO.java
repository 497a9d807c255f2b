/*
 * Holds one line in the flow game: its start and end points, a main and a bottom color, and two
 * vertex lists, one for normal drawing and one for the hint. All fields start null and the
 * accessors share references, so changing a returned Array or Vector2 changes this line.
 */
package com.symenia.games.puzzlecollection.flow.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class GameLineGO {
	private Vector2 init;
	private Vector2 dest;
	private Color color;
	private Array<Vector2> vertices;
	private Array<Vector2> hintVertices;
	/**
	 * Kept separately from color, and nothing here derives one from the other, so each must be set
	 * on its own.
	 */
	private Color bottomColor;

	public Vector2 getInit() {
		return init;
	}
	public void setInit(Vector2 init) {
		this.init = init;
	}
	public Vector2 getDest() {
		return dest;
	}
	public void setDest(Vector2 dest) {
		this.dest = dest;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public Array<Vector2> getVertices() {
		return vertices;
	}
	public void setVertices(Array<Vector2> vertices) {
		this.vertices = vertices;
	}
	public Array<Vector2> getHintVertices() {
		return hintVertices;
	}
	public void setHintVertices(Array<Vector2> hintVertices) {
		this.hintVertices = hintVertices;
	}
	public Color getBottomColor() {
		return bottomColor;
	}
	public void setBottomColor(Color bottomColor) {
		this.bottomColor = bottomColor;
	}
}
