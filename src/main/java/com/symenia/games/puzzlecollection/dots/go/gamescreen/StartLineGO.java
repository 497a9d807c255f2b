/*
 * Holds a rotatable rectangle for a start line.
 */
package com.symenia.games.puzzlecollection.dots.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;

public class StartLineGO {
	/**
	 * Used only by the constructor to size the first rectangle at the origin. A rectangle passed
	 * to setRect replaces it, and these constants are not applied to it.
	 */
	private static final float START_LINE_WIDTH = .12f;
	private static final float START_LINE_HEIGHT = .07f;

	private Rectangle rect;
	private int angle;

	public StartLineGO(){
		rect = new Rectangle(0,0,START_LINE_WIDTH,START_LINE_HEIGHT);
	}

	public Rectangle getRect() {
		return rect;
	}
	public void setRect(Rectangle rect) {
		this.rect = rect;
	}
	public int getAngle() {
		return angle;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}
}
