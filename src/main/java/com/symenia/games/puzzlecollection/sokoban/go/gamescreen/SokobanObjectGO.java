package com.symenia.games.puzzlecollection.sokoban.go.gamescreen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Board object: its cell on the board, the rectangle it is drawn in and its region. hintPos is the
 * cell a hint starts from; only the ball and the blocks get one.
 */
public class SokobanObjectGO {
	
	private int boardX;
	private int boardY;
	private Rectangle screenRect;
	private TextureRegion region;
	private Vector2 hintPos;
	
	public int getBoardX() {
		return boardX;
	}

	public void setBoardX(int boardX) {
		this.boardX = boardX;
	}

	public int getBoardY() {
		return boardY;
	}

	public void setBoardY(int boardY) {
		this.boardY = boardY;
	}

	public Rectangle getScreenRect() {
		return screenRect;
	}

	public void setScreenRect(Rectangle screenRect) {
		this.screenRect = screenRect;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	public Vector2 getHintPos() {
		return hintPos;
	}

	public void setHintPos(Vector2 hintPos) {
		this.hintPos = hintPos;
	}

}
