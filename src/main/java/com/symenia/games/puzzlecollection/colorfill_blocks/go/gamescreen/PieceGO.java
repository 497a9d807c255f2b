package com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen;

import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

/**
 * Puzzle piece whose shape is kept twice: as a Polygon in the given vertex units, and as one
 * sprite pair per triangle scaled by 64.
 */
public class PieceGO {
	private Polygon poly;
	private Vector2 orig;
	private Color color;
	private ShortArray triangles;
	private boolean isClue;
	private boolean onBoard;
	private Vector2 clue;
	private boolean onOrig;
	private Array<PolygonSprite> polySprites;
	private Array<PolygonSprite> hintPolySprites;
	private MutableFloat[] stillVertices;

	/**
	 * vertices holds x,y pairs. p_triangles holds vertex indices in groups of three, so its size
	 * must be a multiple of 3 or the loop reads past its end.
	 */
	public PieceGO(float[] vertices, Vector2 p_orig, Vector2 p_clue, Color p_color, TextureRegion p_region, TextureRegion p_hintRegion, ShortArray p_triangles){
		poly = new Polygon(vertices);
		orig = p_orig;
		color = p_color;
		triangles = p_triangles;
		clue = p_clue;

		// Each region gets exactly three vertices, so every region can share this one index list.
		short[] cacheTriangles = {0, 1, 2};

		polySprites = new Array<PolygonSprite>();
		hintPolySprites = new Array<PolygonSprite>();
		// Index n maps to vertices[n*2] and vertices[n*2+1]. For example, a vertex at (1.5, 2)
		// becomes (96, 128).
		for(int i = 0; i < triangles.size; i+=3){
			short vert1 = triangles.get(i);
			short vert2 = triangles.get(i+1);
			short vert3 = triangles.get(i+2);

			// vertices are scaled by 64 to get texture coordinates
			float[] triangleVerts = {
					vertices[vert1*2]*64f, vertices[vert1*2+1]*64f,
					vertices[vert2*2]*64f, vertices[vert2*2+1]*64f,
					vertices[vert3*2]*64f, vertices[vert3*2+1]*64f
			};
			PolygonRegion polyReg = new PolygonRegion(p_region, triangleVerts, cacheTriangles);
			// The hint sprite has the same geometry and tint and differs only in texture.
			PolygonRegion hintPolyReg = new PolygonRegion(p_hintRegion, triangleVerts, cacheTriangles);

			PolygonSprite polySprite = new PolygonSprite(polyReg);
			PolygonSprite hintSprite = new PolygonSprite(hintPolyReg);
			polySprite.setColor(color);
			hintSprite.setColor(color);

			polySprites.add(polySprite);
			hintPolySprites.add(hintSprite);
		}
	}
	/**
	 * @return the poly
	 */
	public Polygon getPoly() {
		return poly;
	}
	/**
	 * @param poly the poly to set
	 */
	public void setPoly(Polygon poly) {
		this.poly = poly;
	}
	/**
	 * @return the orig
	 */
	public Vector2 getOrig() {
		return orig;
	}
	/**
	 * @param orig the orig to set
	 */
	public void setOrig(Vector2 orig) {
		this.orig = orig;
	}
	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(Color color) {
		// This only replaces the field; the sprites built in the constructor keep their tint.
		this.color = color;
	}
	/**
	 * @return the triangles
	 */
	public ShortArray getTriangles() {
		return triangles;
	}
	/**
	 * @param triangles the triangles to set
	 */
	public void setTriangles(ShortArray triangles) {
		// The sprites are not rebuilt from the new triangles.
		this.triangles = triangles;
	}
	/**
	 * @return the isClue flag
	 */
	public boolean isClue() {
		return isClue;
	}
	/**
	 * @param isClue the isClue flag to set
	 */
	public void setIsClue(boolean isClue) {
		this.isClue = isClue;
	}
	/**
	 * @return the onBoard
	 */
	public boolean isOnBoard() {
		return onBoard;
	}
	/**
	 * @param onBoard the onBoard to set
	 */
	public void setOnBoard(boolean onBoard) {
		this.onBoard = onBoard;
	}
	/**
	 * @return the clue
	 */
	public Vector2 getClue() {
		return clue;
	}
	/**
	 * @param clue the clue to set
	 */
	public void setClue(Vector2 clue) {
		this.clue = clue;
	}
	/**
	 * @return the onOrig
	 */
	public boolean isOnOrig() {
		return onOrig;
	}
	/**
	 * @param onOrig the onOrig to set
	 */
	public void setOnOrig(boolean onOrig) {
		this.onOrig = onOrig;
	}
	/**
	 * @param clue the isClue flag to set
	 */
	public void setClue(boolean clue) {
		this.isClue = clue;
	}
	/**
	 * @return the polySprites
	 */
	public Array<PolygonSprite> getPolySprites() {
		return polySprites;
	}
	/**
	 * @param polySprites the polySprites to set
	 */
	public void setPolySprites(Array<PolygonSprite> polySprites) {
		this.polySprites = polySprites;
	}
	/**
	 * @return the hintPolySprites
	 */
	public Array<PolygonSprite> getHintPolySprites() {
		return hintPolySprites;
	}
	/**
	 * @param hintPolySprites the hintPolySprites to set
	 */
	public void setHintPolySprites(Array<PolygonSprite> hintPolySprites) {
		this.hintPolySprites = hintPolySprites;
	}
	/**
	 * This is null until set, because the constructor never fills it.
	 */
	public MutableFloat[] getStillVertices() {
		return stillVertices;
	}
	public void setStillVertices(MutableFloat[] stillVertices) {
		this.stillVertices = stillVertices;
	}
}
