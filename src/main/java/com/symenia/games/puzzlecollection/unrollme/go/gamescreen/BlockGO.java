/*
 * Plain data holder for one unrollme block: integer grid cells for its current, initial and hint
 * positions, a separate floating-point screen position, start and end directions, mobility and
 * hint flags, and a texture name. It has no logic, and each accessor reads or writes its field
 * directly. Callers must keep x/y and screenPos consistent themselves.
 */
package com.symenia.games.puzzlecollection.unrollme.go.gamescreen;

import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.unrollme.enums.BlockDirection;

public class BlockGO {

	/**
	 * Stored by reference, so later changes to the Vector2 passed to setScreenPos also move this
	 * block on screen.
	 */
	private Vector2 screenPos;
	/**
	 * The current cell is kept apart from initX/initY, so the starting cell is still available
	 * after the block moves.
	 */
	private int x;
	private int y;
	private int hintX;
	private int hintY;
	private int initX;
	private int initY;
	/**
	 * Both directions stay null until they are set, because no constructor assigns them.
	 */
	private BlockDirection startDirection;
	private BlockDirection endDirection;
	/**
	 * Both flags start as false until they are set.
	 */
	private boolean mobile;
	private boolean hint;
	private String textureName;
	
	public Vector2 getScreenPos() {
		return screenPos;
	}
	public void setScreenPos(Vector2 screenPos) {
		this.screenPos = screenPos;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getHintX() {
		return hintX;
	}
	public void setHintX(int hintX) {
		this.hintX = hintX;
	}
	public int getHintY() {
		return hintY;
	}
	public void setHintY(int hintY) {
		this.hintY = hintY;
	}
	public BlockDirection getStartDirection() {
		return startDirection;
	}
	public void setStartDirection(BlockDirection startDirection) {
		this.startDirection = startDirection;
	}
	public BlockDirection getEndDirection() {
		return endDirection;
	}
	public void setEndDirection(BlockDirection endDirection) {
		this.endDirection = endDirection;
	}
	public boolean isMobile() {
		return mobile;
	}
	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}
	
	public String getTextureName() {
		return textureName;
	}
	public void setTextureName(String textureName) {
		this.textureName = textureName;
	}
	
	/**
	 * @return the initX
	 */
	public int getInitX() {
		return initX;
	}
	/**
	 * @param initX the initX to set
	 */
	public void setInitX(int initX) {
		this.initX = initX;
	}
	/**
	 * @return the initY
	 */
	public int getInitY() {
		return initY;
	}
	/**
	 * @param initY the initY to set
	 */
	public void setInitY(int initY) {
		this.initY = initY;
	}
	
	/**
	 * @return the hint
	 */
	public boolean isHint() {
		return hint;
	}
	/**
	 * @param hint the hint to set
	 */
	public void setHint(boolean hint) {
		this.hint = hint;
	}

}
