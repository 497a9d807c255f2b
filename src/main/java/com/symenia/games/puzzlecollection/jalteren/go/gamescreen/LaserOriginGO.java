package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

import com.badlogic.gdx.math.Vector2;

public class LaserOriginGO {

	/**
	 * Null until setOrigin runs, which stores the given reference without copying it.
	 */
	private Vector2 origin;
	private int dirX, dirY;

	public int getDirX(){
		return dirX;
	}

	public int getDirY(){
		return dirY;
	}

	public Vector2 getOrigin(){
		return origin;
	}

	public void setDirX(int dirX){
		this.dirX = dirX;
	}

	public void setDirY(int dirY){
		this.dirY = dirY;
	}

	public void setOrigin(Vector2 origin){
		this.origin = origin;
	}

}
