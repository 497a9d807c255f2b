package com.symenia.games.puzzlecollection.pipes.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

/**
 * Target piece: holds the colour it needs, its rotation and grid position, and the flux that
 * currently reaches it; rect is one unit square at x, y.
 */
public class EndGO {
	private Rectangle rect;
	private Color visualColor, fluxColor;
	private int rotation;
	private int gridX;
	private int gridY;
	
	public EndGO(float x, float y, int gridX, int gridY, Color color, int rotation){
		this.rect = new Rectangle(x,y,1,1);
		// visualColor is the target colour mapped onto the palette, as in InitGO. fluxColor starts
		// opaque black and is summed up by the game logic.
		this.visualColor = new Color(color);
		this.fluxColor = new Color(0,0,0,1);
		this.rotation = rotation;
		this.gridX = gridX;
		this.gridY = gridY;
		
		float r = visualColor.r;
		float g = visualColor.g;
		float b = visualColor.b;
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
