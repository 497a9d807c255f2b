/*
 * Works out a board cell's geometry and colour once, in the constructor, from its screen
 * rectangle, grid coordinates and hint colour. Everything after that is plain getters and setters,
 * including the hint and valid flags, which start false. Special cells take the hint colour and
 * become either a shape cell with precomputed small squares or a numbered cell. All other cells
 * stay type 0 and black.
 */
package com.symenia.games.puzzlecollection.telvilor.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * Cell of a telvilor board. type 0 is a plain cell, type 1 a numbered cell that holds value, and
 * type 2 a shape cell drawn as a 3x3 grid of small squares from shapeRects.
 */
public class BlockGO {

	private int type;
	private Rectangle rect;
	private Color color;
	private IntArray shape;
	private int value;
	private Array<Rectangle> shapeRects;
	private Color hintColor;
	private int gameX;
	private int gameY;
	private boolean hint;
	private boolean valid;

	public BlockGO(int p_type, boolean isSpecial , float p_x, float p_y, float p_width, float p_height, int p_gameX, int p_gameY, int p_value, IntArray p_shape, Color p_hintColor) {
		rect = new Rectangle(p_x, p_y, p_width, p_height);
		color = new Color(0, 0, 0, 1);
		gameX = p_gameX;
		gameY =p_gameY;
		hintColor = p_hintColor;
		// A cell that is not special is type 0 with an opaque black colour, whatever p_type,
		// p_value and p_shape hold.
		if(!isSpecial)
			type = 0;
		else{
			// Copies the hint colour's components rather than sharing the object, so changing the
			// fields of one Color leaves the other untouched.
			color.set(hintColor.r, hintColor.g, hintColor.b, hintColor.a);
			// Special cells map p_type 0 to type 2 and p_type 1 to type 1. Any other p_type keeps
			// type 0 but still carries the hint colour.
			if(p_type == 0){
				type = 2;
				// Stores the same IntArray object that was passed in, not a copy.
				shape = p_shape;
				shapeRects = new Array<Rectangle>();
				// Each square is one fifth of the cell width, placed at offsets of one, two and
				// three fifths, which leaves a one-fifth margin on each side. A 100-wide cell at
				// x=0 gets squares at x 20, 40 and 60, each 20 wide. The vertical offsets also use
				// the width, so the grid is centred vertically only when the cell is square.
				float shapeWidth = rect.width / 5f;
				shapeRects.add(new Rectangle(rect.x + shapeWidth, rect.y + shapeWidth, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth * 2, rect.y + shapeWidth, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth * 3, rect.y + shapeWidth, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth, rect.y + shapeWidth * 2, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth * 2, rect.y + shapeWidth * 2, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth * 3, rect.y + shapeWidth * 2, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth, rect.y + shapeWidth * 3, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth * 2, rect.y + shapeWidth * 3, shapeWidth, shapeWidth));
				shapeRects.add(new Rectangle(rect.x + shapeWidth * 3, rect.y + shapeWidth * 3, shapeWidth, shapeWidth));
			}else if(p_type == 1){
				type = 1;
				value = p_value;
			}
		}
	}

	/**
	 * Returns the live rectangle. The shape squares were computed from it once, so moving or
	 * resizing it later, or swapping it via setRect, leaves shapeRects where they were.
	 */
	public Rectangle getRect() {
		return rect;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public IntArray getShape() {
		return shape;
	}

	public void setShape(IntArray shape) {
		this.shape = shape;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public Array<Rectangle> getShapeRects() {
		return shapeRects;
	}

	public void setShapeRects(Array<Rectangle> shapeRects) {
		this.shapeRects = shapeRects;
	}

	public Color getHintColor() {
		return hintColor;
	}

	public void setHintColor(Color hintColor) {
		this.hintColor = hintColor;
	}

	public int getGameX() {
		return gameX;
	}

	public void setGameX(int gameX) {
		this.gameX = gameX;
	}

	public int getGameY() {
		return gameY;
	}

	public void setGameY(int gameY) {
		this.gameY = gameY;
	}

	public boolean isHint() {
		return hint;
	}

	public void setHint(boolean hint) {
		this.hint = hint;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
