/*
 * Holds the state of one rotatable pipe on the hexa board. It tracks three integer rotations: the
 * starting one, the hint one and the current logical one. A float visual rotation, animated by
 * PipeHexaGOTweenAccessor, lets the drawn angle trail the logical value during a turn. Body and
 * flux colours start opaque white and opaque black.
 */
package com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.symenia.games.puzzlecollection.pipes_hexa.enums.PipeHexaType;

public class PipeGO {
	private Rectangle rect;

	private Color visualColor;
	private Color fluxColor;

	private int initRotation;
	private int hintRotation;
	private int rotation;
	/**
	 * Float so in-between tween values can be held.
	 */
	private float visualRotation;
	private PipeHexaType type;
	private int gridX;
	private int gridY;

	/**
	 * False until setIsHint is called.
	 */
	private boolean isHint;

	public PipeGO(float p_x, float p_y, int p_gridX, int p_gridY, int p_initRotation, int p_hintRotation, PipeHexaType p_type) {
		rect = new Rectangle(p_x, p_y, 1.157f, 1f);
		visualColor = new Color(1f, 1f, 1f, 1f);
		fluxColor = new Color(0f, 0f, 0f, 1f);
		initRotation = p_initRotation;
		hintRotation = p_hintRotation;
		// Logical and visual rotation both start at the initial value, so nothing is drawn
		// mid-turn before the first tween.
		rotation = p_initRotation;
		visualRotation = p_initRotation;
		type = p_type;
		gridX = p_gridX;
		gridY = p_gridY;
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

	/**
	 * Setters keep the passed Color reference, so later edits to that Color show on this pipe.
	 */
	public void setVisualColor(Color visualColor) {
		this.visualColor = visualColor;
	}

	public PipeHexaType getType() {
		return type;
	}

	public void setType(PipeHexaType type) {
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
