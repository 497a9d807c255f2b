/*
 * Holds one pipes level as parsed from its JSON file; GameScreen.setGameLogic reads a level file
 * into this object and hands it to GameLogic, which reads the three arrays and two ints through
 * the getters.
 */
package com.symenia.games.puzzlecollection.pipes.go.levelfile;

import com.badlogic.gdx.utils.Array;

public class LevelFileGO {
	// field names are the keys of the level json files
	private Array<EndGO> e;
	private int h;
	private Array<InitGO> i;
	private Array<PipeGO> p;
	private int w;
	
	/**
	 * Setters store the given reference as is, so getters return that same array, null until set.
	 */
	public Array<EndGO> getE() {
		return e;
	}
	public int getH() {
		return h;
	}
	public Array<InitGO> getI() {
		return i;
	}
	public Array<PipeGO> getP() {
		return p;
	}
	public int getW() {
		return w;
	}
	public void setE(Array<EndGO> e) {
		this.e = e;
	}
	public void setH(int h) {
		this.h = h;
	}
	public void setI(Array<InitGO> i) {
		this.i = i;
	}
	public void setP(Array<PipeGO> p) {
		this.p = p;
	}
	public void setW(int w) {
		this.w = w;
	}
}
