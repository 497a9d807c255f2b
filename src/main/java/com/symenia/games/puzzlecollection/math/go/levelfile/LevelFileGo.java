/*
 * Holds four libGDX Arrays for a level through getters and setters that store and return the same
 * references. There is no explicit constructor, so each field stays null until its setter is
 * called.
 */
package com.symenia.games.puzzlecollection.math.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelFileGo {
	private Array<Vector2> empy;
	private Array<Integer> move;
	private Array<Vector2> v;
	private Array<String> valor;
	
	public Array<Vector2> getEmpy() {
		return empy;
	}
	public Array<Integer> getMove() {
		return move;
	}
	public Array<Vector2> getV() {
		return v;
	}
	public Array<String> getValor() {
		return valor;
	}
	public void setEmpy(Array<Vector2> empy) {
		this.empy = empy;
	}
	public void setMove(Array<Integer> move) {
		this.move = move;
	}
	public void setV(Array<Vector2> v) {
		this.v = v;
	}
	public void setValor(Array<String> valor) {
		this.valor = valor;
	}
}
