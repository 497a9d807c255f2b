/*
 * Holds one colour-fill piece: its outline polygon, its original and clue positions, its colour
 * and state flags, and two sets of sprites built in the constructor. The constructor splits the
 * shape into the triangles listed in p_triangles. For each triangle it makes one sprite textured
 * from p_region and one from p_hintRegion, both tinted with the piece colour. The sprites use
 * vertex coordinates scaled by 64, while the Polygon keeps the raw values.
 */
package com.symenia.games.puzzlecollection.colorfill.go.gamescreen;

import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

public class PieceGO {
	private Polygon poly;
	private Vector2 orig;
	private Color color;
	/**
	 * Vertex indices, three per triangle; a size that is not a multiple of 3 makes the constructor
	 * loop read past the end.
	 */
	private ShortArray triangles;
	private Vector2 clue;
	private boolean isClue;
	private boolean onBoard;
	private boolean onOrig;
	private Array<PolygonSprite> polySprites;
	private Array<PolygonSprite> hintPolySprites;
	/**
	 * Not set by the constructor, so it stays null until setStillVertices is called.
	 */
	private MutableFloat[] stillVertices;

	public PieceGO(float[] vertices, Vector2 p_orig,
			Vector2 p_clue, Color p_color, TextureRegion p_region,
			TextureRegion p_hintRegion, ShortArray p_triangles) {
		poly = new Polygon(vertices);
		orig = p_orig;
		color = p_color;
		triangles = p_triangles;
		clue = p_clue;
		// Each region holds exactly one triangle's three vertices, so its local indices are always
		// 0, 1, 2; this one array is shared by every region.
		short[] cacheTriangles = new short[] { 0, 1, 2 };

		polySprites = new Array<PolygonSprite>();
		hintPolySprites = new Array<PolygonSprite>();

		for (int i = 0; i < triangles.size; i += 3) {
			short vert1 = triangles.get(i);
			short vert2 = triangles.get(i + 1);
			short vert3 = triangles.get(i + 2);

			// Index v selects the coordinate pair at 2v and 2v+1, each scaled by 64; for example,
			// triangle (0,2,3) on the square 0,0,1,0,1,1,0,1 gives 0,0, 64,64, 0,64.
			float[] triangleVerts = { vertices[vert1 * 2] * 64,
					vertices[vert1 * 2 + 1] * 64, vertices[vert2 * 2] * 64,
					vertices[vert2 * 2 + 1] * 64, vertices[vert3 * 2] * 64,
					vertices[vert3 * 2 + 1] * 64 };

			PolygonRegion polyReg = new PolygonRegion(p_region, triangleVerts,
					cacheTriangles);
			PolygonRegion hintPolyReg = new PolygonRegion(p_hintRegion,
					triangleVerts, cacheTriangles);

			PolygonSprite polySprite = new PolygonSprite(polyReg);
			PolygonSprite hintSprite = new PolygonSprite(hintPolyReg);
			// The tint is applied once here; a later setColor on the piece only replaces the field
			// and does not retint existing sprites.
			polySprite.setColor(color);
			hintSprite.setColor(color);
			polySprites.add(polySprite);
			hintPolySprites.add(hintSprite);
		}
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

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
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

	public void setOnOrig(boolean onOrig) {
		this.onOrig = onOrig;
	}

	/**
	 * Sets the same isClue flag as setIsClue; the setClue overload taking a Vector2 replaces the
	 * clue position instead.
	 */
	public void setClue(boolean clue) {
		this.isClue = clue;
	}

	public Array<PolygonSprite> getPolySprites() {
		return polySprites;
	}

	public void setPolySprites(Array<PolygonSprite> polySprites) {
		this.polySprites = polySprites;
	}

	public Array<PolygonSprite> getHintPolySprites() {
		return hintPolySprites;
	}

	public void setHintPolySprites(Array<PolygonSprite> hintPolySprites) {
		this.hintPolySprites = hintPolySprites;
	}

	public MutableFloat[] getStillVertices() {
		return stillVertices;
	}

	public void setStillVertices(MutableFloat[] stillVertices) {
		this.stillVertices = stillVertices;
	}
}
