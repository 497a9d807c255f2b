package com.symenia.games.puzzlecollection.blockpuzzle.go.gamescreen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * One unit cell of a piece: its texture region, its x and y offset inside the piece, and the
 * screen position it is drawn at while the piece lies on the board.
 */
public class CellTextureRegionGO {

	private TextureRegion region;
	private int x;
	private int y;
	private Vector2 screenPos;
	private boolean hint;

	/**
	 * screenPos starts at 0,0 and is written in place by the screen.
	 */
	public CellTextureRegionGO() {
		super();
		screenPos = new Vector2();
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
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

	public Vector2 getScreenPos() {
		return screenPos;
	}

	public boolean isHint() {
		return hint;
	}

	public void setHint(boolean hint) {
		this.hint = hint;
	}
}
