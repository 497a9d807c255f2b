/*
 * Holds one shape's state on the game screen: type, value, pivot, validity, pattern, colour and
 * its block list.
 */
package com.symenia.games.puzzlecollection.telvilor.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntArray;

/**
 * Mutable holder. Shape and color stay null until set, and each getter returns the live
 * object, not a copy.
 */
public class ShapeGO {

	private boolean valid;
	
	private int type;
	private int value;
	private int shapePivot;
	
	private IntArray shape;
	private IntArray blocks;
	
	private Color color;
	
	public ShapeGO() {
		// Only blocks is created here, so getBlocks never returns null while getShape and getColor
		// can.
		blocks = new IntArray();
		blocks.clear();
	}
	
	public IntArray getBlocks() {
		return blocks;
	}	
	
	public Color getColor() {
		return color;
	}
	
	public IntArray getShape() {
		return shape;
	}
	
	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * The caller's IntArray is kept as is, so its later changes show through getShape.
	 */
	public void setShape(IntArray shape) {
		this.shape = shape;
	}
	
	public void setShapePivot(int shapePivot) {
		this.shapePivot = shapePivot;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
