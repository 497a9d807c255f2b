/*
 * Holds one block entry of a level file, read back through getC() of LevelFileGo: a color, a
 * position vector and the floats w and h. Each field has a plain getter and setter with no checks.
 */
package com.symenia.games.puzzlecollection.hue.go.levelfile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class HueGo {
	
	
	private Color colorsito;
	private float h;
	private Vector2 pos;
	private float w;
	
	public Color getColorsito() {
		return colorsito;
	}
	public float getH() {
		return h;
	}
	public Vector2 getPos() {
		return pos;
	}
	public float getW() {
		return w;
	}
	public void setColorsito(Color colorsito) {
		this.colorsito = colorsito;
	}
	public void setH(float h) {
		this.h = h;
	}
	public void setPos(Vector2 pos) {
		this.pos = pos;
	}
	public void setW(float w) {
		this.w = w;
	}
	

}
