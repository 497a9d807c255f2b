/*
 * Holds the state of one pipe piece: its type, a 1×1 rectangle at the given position, its grid
 * cell, two colors and several rotations. rotation and visualRotation both start at initRotation,
 * while hintRotation is stored separately; visualRotation is a float and can differ from the
 * integer rotation. visualColor starts opaque white and fluxColor opaque black, and each setter
 * replaces its field with no checks.
 */
package com.symenia.games.puzzlecollection.pipes.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.symenia.games.puzzlecollection.pipes.enums.PipeType;

public class PipeGO {
	/**
	 * False until setIsHint is called.
	 */
	private boolean isHint;
	private Rectangle rect;
	private Color visualColor, fluxColor;
	/**
	 * initRotation and hintRotation change only through the constructor and their setters; setting
	 * rotation leaves both as they are.
	 */
	private int rotation, initRotation, hintRotation;
	private float visualRotation;
	private PipeType type;
	private int gridX;
	private int gridY;
	
	public PipeGO(float x, float y, int gridX, int gridY, int initRotation, int hintRotation, PipeType type){
		this.rect = new Rectangle(x,y,1,1);
		this.visualColor = new Color(1,1,1,1);
		this.fluxColor = new Color(0,0,0,1);
		this.initRotation = initRotation;
		this.hintRotation = hintRotation;
		this.rotation = initRotation;
		// The visual angle starts equal to the logical rotation, so the piece first shows in its
		// starting position.
		this.visualRotation = initRotation;
		this.type = type;
		this.gridX = gridX;
		this.gridY = gridY;
	}
	
	public Rectangle getRect() {
		return rect;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	public int getInitRotation() {
		return initRotation;
	}
	
	public void setInitRotation(int initRotation) {
		this.initRotation = initRotation;
	}
	
	public int getHintRotation() {
		return hintRotation;
	}
	
	public void setHintRotation(int hintRotation) {
		this.hintRotation = hintRotation;
	}

	public Color getVisualColor() {
		return visualColor;
	}

	public void setVisualColor(Color visualColor) {
		this.visualColor = visualColor;
	}

	public PipeType getType() {
		return type;
	}

	public void setType(PipeType type) {
		this.type = type;
	}

	public float getVisualRotation() {
		return visualRotation;
	}

	public void setVisualRotation(float visualRotation) {
		this.visualRotation = visualRotation;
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

	public Color getFluxColor() {
		return fluxColor;
	}

	public void setFluxColor(Color fluxColor) {
		this.fluxColor = fluxColor;
	}

	public boolean isHint() {
		return isHint;
	}

	public void setIsHint(boolean isHint) {
		this.isHint = isHint;
	}
}
