/*
 * Holds a colored grid piece: a 1×1 rectangle at the given position, its grid cell, its rotation
 * and two colors. The constructor copies the given color into visualColor and, when one or two
 * channels are above 0.75, replaces that copy with a pipe color from GameParams.
 */
package com.symenia.games.puzzlecollection.pipes.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

public class InitGO {
	private Rectangle rect;
	private Color color, visualColor;
	private int rotation;
	private int gridX;
	private int gridY;
	
	public InitGO(float x, float y, int gridX, int gridY, Color color, int rotation){
		this.rect = new Rectangle(x,y,1,1);
		this.color = color;
		// color keeps the passed object while visualColor is a separate copy, so remapping the
		// copy leaves color unchanged.
		this.visualColor = new Color(color);
		this.rotation = rotation;
		this.gridX = gridX;
		this.gridY = gridY;
		
		float r = visualColor.r;
		float g = visualColor.g;
		float b = visualColor.b;
		// Two-channel matches are tested first, so (1, 1, 0) maps to pipes_red_green rather than
		// pipes_red; with no channel above 0.75 the copy stays as given.
		if(r > .75f && g > .75f) visualColor.set(GameParams.pipes_red_green);
		else if(r > .75f && b > .75f) visualColor.set(GameParams.pipes_red_blue);
		else if(g > .75f && b > .75f) visualColor.set(GameParams.pipes_green_blue);
		else if(r > .75f) visualColor.set(GameParams.pipes_red);
		else if(g > .75f) visualColor.set(GameParams.pipes_green);
		else if(b > .75f) visualColor.set(GameParams.pipes_blue);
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

	public Color getVisualColor() {
		return visualColor;
	}
}
