/*
 * Describes a whole level as parsed from JSON. GameScreen.setGameLogic fills it with
 * game.json.fromJson from levels/hue/<category>/<level>.json and passes it to HueLevelBoard. It
 * holds the list c of HueGo block entries, arrays of colors and vectors, and six floats, all
 * behind plain accessors with no checks.
 */
package com.symenia.games.puzzlecollection.hue.go.levelfile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelFileGo {
	
	private Array<Color> colorsito;
	private Array<Vector2> pos;
	private Array<Vector2> puntos;
	private float xmayor;
	private float xmenor;
	private float xx;
	private float ymayor;
	private float ymenor;
	private float yy;
	

	/**
	 * GameScreen reads getC().get(x).getW() as the drawn size of block x, so this list is indexed
	 * in step with the board's positions array.
	 */
	private Array<HueGo> c;

	
	/**
	 * Only c starts non-null, so a level file without that key still yields an empty list.
	 * colorsito, pos and puntos stay null unless the JSON or a setter supplies them.
	 */
	public LevelFileGo(){
	
		c = new Array<HueGo>();
	}


	public Array<HueGo> getC() {
		return c;
	}
	
	public Array<Color> getColorsito() {
		return colorsito;
	}


	public Array<Vector2> getPos() {
		return pos;
	}


	public Array<Vector2> getPuntos() {
		return puntos;
	}


	public float getXmayor() {
		return xmayor;
	}


	public float getXmenor() {
		return xmenor;
	}


	public float getXx() {
		return xx;
	}


	public float getYmayor() {
		return ymayor;
	}


	public float getYmenor() {
		return ymenor;
	}


	public float getYy() {
		return yy;
	}





	public void setC(Array<HueGo> c) {
		this.c = c;
	}
	
	public void setColorsito(Array<Color> colorsito) {
		this.colorsito = colorsito;
	}


	public void setPos(Array<Vector2> pos) {
		this.pos = pos;
	}


	public void setPuntos(Array<Vector2> puntos) {
		this.puntos = puntos;
	}


	public void setXmayor(float xmayor) {
		this.xmayor = xmayor;
	}


	public void setXmenor(float xmenor) {
		this.xmenor = xmenor;
	}


	public void setXx(float xx) {
		this.xx = xx;
	}


	public void setYmayor(float ymayor) {
		this.ymayor = ymayor;
	}


	public void setYmenor(float ymenor) {
		this.ymenor = ymenor;
	}


	public void setYy(float yy) {
		this.yy = yy;
	}


	


}
