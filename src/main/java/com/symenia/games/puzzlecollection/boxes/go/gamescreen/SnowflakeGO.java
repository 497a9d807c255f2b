/*
 * Holds the per-flake state that a snowflake manager reads and updates each frame: a rectangle
 * whose x,y is the flake's centre, its fall speed, a time value that drives sway and flipping, a
 * rotation and a type index.
 */
package com.symenia.games.puzzlecollection.boxes.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;

public class SnowflakeGO {

	
	/**
	 * Created in the constructor, so getRect never returns null.
	 */
	private Rectangle rect;
	/**
	 * Units per second, added to y each frame.
	 */
	private float verticalSpeed;
	/**
	 * Multiplies frame time before it is added to time.
	 */
	private float timeScale;
	/**
	 * Sway amplitude applied to sin(time) when drawing.
	 */
	private float horizontalMove;
	private float time;
	/**
	 * Horizontal draw scale, kept between 0 and 1.
	 */
	private float scaleX;
	/**
	 * Degrees, growing without bound.
	 */
	private float rotation;
	/**
	 * Index into the size table and the region list, 0 to 15.
	 */
	private int type;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Rectangle getRect() {
		return rect;
	}
	public void setRect(Rectangle rect) {
		this.rect = rect;
	}
	public float getVerticalSpeed() {
		return verticalSpeed;
	}
	public void setVerticalSpeed(float verticalSpeed) {
		this.verticalSpeed = verticalSpeed;
	}
	public float getTimeScale() {
		return timeScale;
	}
	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}
	public float getHorizontalMove() {
		return horizontalMove;
	}
	public void setHorizontalMove(float horizontalMove) {
		this.horizontalMove = horizontalMove;
	}
	public float getTime() {
		return time;
	}
	public void setTime(float time) {
		this.time = time;
	}
	public float getScaleX() {
		return scaleX;
	}
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}
	public float getRotation() {
		return rotation;
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public SnowflakeGO(){
		super();
		rect = new Rectangle();
	}
	
}
