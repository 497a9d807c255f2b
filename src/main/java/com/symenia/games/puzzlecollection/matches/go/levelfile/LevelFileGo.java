/*
 * A plain mutable holder for one level's data: a String, four ints, four floats and five libGDX
 * Arrays. Each field is read and written only through its own getter and setter. The empty
 * constructor sets nothing, so the numbers start at zero and the String and Arrays start as null
 * until a setter runs.
 */
package com.symenia.games.puzzlecollection.matches.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelFileGo {
	private String tiponivel;
	private int h;
	private int w;
	private int tipo;
	private int mov;
	private float up;
	private float down;
	private float left;
	private float right;
	private Array<Integer> erased;
	private Array<Integer> moved;
	private Array<Integer> hint;
	private Array<Float> id;
	private Array<Vector2> v;
	
	public LevelFileGo() {
		
	}
	
	public float getDown() {
		return down;
	}
	
	/**
	 * Returns the stored Array itself, so edits made through the returned reference change this
	 * object's state; the other Array getters behave the same way.
	 */
	public Array<Integer> getErased() {
		return erased;
	}
	
	public int getH() {
		return h;
	}
	
	public Array<Integer> getHint() {
		return hint;
	}
	
	/**
	 * Holds boxed Float values, so every element read from it is unboxed and a null element would
	 * throw when unboxed.
	 */
	public Array<Float> getId() {
		return id;
	}
	
	public float getLeft() {
		return left;
	}
	
	public int getMov() {
		return mov;
	}
	
	public Array<Integer> getMoved() {
		return moved;
	}
	
	public float getRight() {
		return right;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public String getTiponivel() {
		return tiponivel;
	}
	
	public float getUp() {
		return up;
	}
	
	public Array<Vector2> getV() {
		return v;
	}
	public int getW() {
		return w;
	}
	
	public void setDown(float down) {
		this.down = down;
	}
	
	/**
	 * Keeps the caller's reference without copying it and accepts null; the other Array setters
	 * behave the same way.
	 */
	public void setErased(Array<Integer> erased) {
		this.erased = erased;
	}
	
	public void setH(int h) {
		this.h = h;
	}
	
	public void setHint(Array<Integer> hint) {
		this.hint = hint;
	}
	
	public void setId(Array<Float> id) {
		this.id = id;
	}
	
	public void setLeft(float left) {
		this.left = left;
	}
	
	public void setMov(int mov) {
		this.mov = mov;
	}
	
	public void setMoved(Array<Integer> moved) {
		this.moved = moved;
	}
	
	public void setRight(float right) {
		this.right = right;
	}
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	public void setTiponivel(String tiponivel) {
		this.tiponivel = tiponivel;
	}
	
	public void setUp(float up) {
		this.up = up;
	}
	
	public void setV(Array<Vector2> v) {
		this.v = v;
	}

	public void setW(int w) {
		this.w = w;
	}
}
