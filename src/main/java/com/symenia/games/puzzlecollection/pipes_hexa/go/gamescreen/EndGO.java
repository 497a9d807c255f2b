package com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

/**
 * Target piece on the hexagonal grid. visualColor is the colour it needs, mapped onto the game
 * palette as in InitGO; fluxColor is the flux that currently reaches it.
 */
public class EndGO {
	private Rectangle rect;

	private Color visualColor;
	private Color fluxColor;

	private int rotation;
	private int gridX;
	private int gridY;

	public EndGO(float p_x, float p_y, int p_gridX, int p_gridY, Color p_color, int p_rotation) {
		rect = new Rectangle(p_x, p_y, 1.157f, 1f);
		visualColor = new Color(p_color);
		// Starts opaque black; the game logic sums the arriving flux into it.
		fluxColor = new Color(0f, 0f, 0f, 1f);
		rotation = p_rotation;
		gridX = p_gridX;
		gridY = p_gridY;

		float r = visualColor.r;
		float g = visualColor.g;
		float b = visualColor.b;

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

	public int getRotation() {
		return rotation;
	}

	public int getGridX() {
		return gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public Color getVisualColor() {
		return visualColor;
	}

	public Color getFluxColor() {
		return fluxColor;
	}

}
