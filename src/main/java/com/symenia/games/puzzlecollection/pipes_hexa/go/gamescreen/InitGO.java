/*
 * Holds one starting cell of the hexa pipes board: its screen rectangle, grid position, integer
 * rotation and colour. The constructor keeps the given colour as passed. It derives a separate
 * display colour from a copy, replacing it with one of six GameParams palette colours according to
 * which of the red, green and blue channels exceed 0.75.
 */
package com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

public class InitGO {
	private Rectangle rect;
	private Color color;

	private Color visualColor;

	private int rotation;
	private int gridX;
	private int gridY;

	public InitGO(float p_x, float p_y, int p_gridX, int p_gridY, Color p_color, int p_rotation) {
		rect = new Rectangle(p_x, p_y, 1.157f, 1f);
		color = p_color;
		// Copied so the palette swap below leaves the caller's Color untouched.
		visualColor = new Color(p_color);
		rotation = p_rotation;
		gridX = p_gridX;
		gridY = p_gridY;

		float r = visualColor.r;
		float g = visualColor.g;
		float b = visualColor.b;

		// Pairs are tested before single channels, so r=1, g=1, b=0 maps to pipes_red_green, not
		// pipes_red. All three above 0.75 also lands on red-green, and none above keeps the raw
		// copy.
		if (r > 0.75f && g > 0.75f) {
			visualColor.set(GameParams.pipes_red_green);
		} else if (r > 0.75f && b > 0.75f) {
			visualColor.set(GameParams.pipes_red_blue);
		} else if (g > 0.75f && b > 0.75f) {
			visualColor.set(GameParams.pipes_green_blue);
		} else if (r > 0.75f) {
			visualColor.set(GameParams.pipes_red);
		} else if (g > 0.75f) {
			visualColor.set(GameParams.pipes_green);
		} else if (b > 0.75f) {
			visualColor.set(GameParams.pipes_blue);
		}
	}

	public Rectangle getRect() {
		return rect;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getGridX() {
		return gridX;
	}

	public void setGridX(int gridX) {
		this.gridX = gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGridY(int gridY) {
		this.gridY = gridY;
	}

	/**
	 * There is no setter, and setColor does not refresh this palette colour.
	 */
	public Color getVisualColor() {
		return visualColor;
	}

}
