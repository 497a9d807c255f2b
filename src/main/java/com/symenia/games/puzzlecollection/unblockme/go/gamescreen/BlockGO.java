/*
 * Holds one sliding block's bounds as a libGDX Rectangle, plus a separate starting corner, and
 * works out the block's allowed axis from its size when it is built.
 */
package com.symenia.games.puzzlecollection.unblockme.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BlockGO {
	
	public static final int MOVEMENT_HORIZONTAL=0;
	public static final int MOVEMENT_VERTICAL=1;
	
	private Rectangle rect;
	private Vector2 hintPos;
	private int movement;
	private boolean isClue;
	
	public BlockGO(float x, float y, float width, float height) {
		// hintPos is a separate Vector2 from rect, so moving rect's corner later does not change
		// it.
		hintPos=new Vector2(x, y);
		rect=new Rectangle(x, y, width, height);
		// A width that rounds to 1 means vertical sliding; otherwise a height that rounds to 1
		// means horizontal. For example, 1x2 gives vertical and 3x1 gives horizontal. If neither
		// rounds to 1, movement keeps its default of 0, which equals MOVEMENT_HORIZONTAL.
		if(Math.round(width)==1)
			movement=MOVEMENT_VERTICAL;
		else if(Math.round(height)==1)
			movement=MOVEMENT_HORIZONTAL;
	}

	public Rectangle getRect() {
		return rect;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}

	public Vector2 getHintPos() {
		return hintPos;
	}

	public void setHintPos(Vector2 hintPos) {
		this.hintPos = hintPos;
	}

	/**
	 * @return the movement
	 */
	public int getMovement() {
		return movement;
	}

	/**
	 * @param movement the movement to set
	 */
	public void setMovement(int movement) {
		this.movement = movement;
	}

	/**
	 * @return the isClue
	 */
	public boolean isClue() {
		return isClue;
	}

	/**
	 * @param isClue the isClue to set
	 */
	public void setIsClue(boolean isClue) {
		this.isClue = isClue;
	}

	/**
	 * @return the movementHorizontal
	 */
	public static int getMovementHorizontal() {
		return MOVEMENT_HORIZONTAL;
	}

	/**
	 * @return the movementVertical
	 */
	public static int getMovementVertical() {
		return MOVEMENT_VERTICAL;
	}

}
