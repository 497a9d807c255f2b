/*
 * Holds the state of one polygon-shaped puzzle piece: its outline as a libGDX Polygon built from
 * an x,y vertex path, two reference positions (orig and clue), a color value, triangle data and
 * texture regions, plus flags for being a clue, being on the board and sitting at its original
 * spot. It has no logic of its own; callers read and change everything through plain getters and
 * setters, so they alone decide when the flags change.
 */
package com.symenia.games.puzzlecollection.blocks.go.gamescreen;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.puzzlecollection.blockpuzzle.go.gamescreen.CellTextureRegionGO;

public class PieceGO {

	private Polygon poly;
	private Vector2 orig, clue;
	private ShortArray triangles;
	private boolean isClue;
	private boolean onBoard;
	private boolean onOrig;
	private int color2;
	private Array<CellTextureRegionGO> textureRegions;

	/**
	 * Leaves every field at its default (null references, false flags, zero color), so setters
	 * must run before any getter result is used.
	 */
	public PieceGO() {
	}

	/**
	 * Sets only poly, orig, triangles, clue and color2; isClue, onBoard and onOrig start false and
	 * textureRegions stays null until set. The vectors and triangle array are kept by reference,
	 * so later changes made by the caller show through here.
	 */
	public PieceGO(float[] p_path, Vector2 p_orig, Vector2 p_clue,
			int p_color2, ShortArray p_triangles) {
		super();
		this.poly = new Polygon(p_path);
		this.orig = p_orig;
		this.triangles = p_triangles;
		this.clue = p_clue;
		this.color2 = p_color2;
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
