/*
 * Holds one puzzle piece for the game screen: its outline as a libGDX Polygon built from a flat
 * vertex array, origin and clue positions, an int colour, a triangle index list, texture regions,
 * and flags for clue, on-board and at-origin. Only getters and setters touch this state. The
 * no-argument constructor leaves every reference field null and every flag false.
 */
package com.symenia.games.puzzlecollection.blockpuzzle.go.gamescreen;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

public class PieceGO {

	private Polygon poly;
	private Vector2 orig;
	private Vector2 clue;
	private boolean isClue;
	private boolean onBoard;
	private ShortArray triangles;
	private boolean onOrig;
	private int color2;
	private Array<CellTextureRegionGO> textureRegions;

	/**
	 * vertices is read as x,y pairs by Polygon. orig, clue and triangles are stored as passed, not
	 * copied. textureRegions stays null and all flags false until set.
	 */
	public PieceGO(float[] vertices, Vector2 orig, Vector2 clue, int color2, ShortArray triangles){
		super();
		this.poly = new Polygon(vertices);
		this.orig = orig;
		this.triangles = triangles;
		this.clue = clue;
		this.color2 = color2;
	}

	public PieceGO() {
		super();
	}

	public Polygon getPoly() {
		return poly;
	}

	public void setPoly(Polygon poly) {
		this.poly = poly;
	}

	public Vector2 getOrig() {
		return orig;
	}

	public void setOrig(Vector2 orig) {
		this.orig = orig;
	}

	public ShortArray getTriangles() {
		return triangles;
	}

	public void setTriangles(ShortArray triangles) {
		this.triangles = triangles;
	}

	public boolean isClue() {
		return isClue;
	}

	public void setIsClue(boolean isClue) {
		this.isClue = isClue;
	}

	public boolean isOnBoard() {
		return onBoard;
	}

	public void setOnBoard(boolean onBoard) {
		this.onBoard = onBoard;
	}

	public Vector2 getClue() {
		return clue;
	}

	public void setClue(Vector2 clue) {
		this.clue = clue;
	}

	public boolean isOnOrig() {
		return onOrig;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public void setOnOrig(boolean onOrig) {
		this.onOrig = onOrig;
	}
	public Array<CellTextureRegionGO> getTextureRegions() {
		return textureRegions;
	}

	public void setTextureRegions(Array<CellTextureRegionGO> textureRegions) {
		this.textureRegions = textureRegions;
	}
}
