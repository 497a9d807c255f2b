package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

import com.badlogic.gdx.math.Vector2;

public class LaserJointGO {

	private float angle;
	private Vector2 pos;

	/**
	 * getPos returns this live vector, so caller changes alter the joint.
	 */
	public LaserJointGO(){
		pos = new Vector2();
	}

	public float getAngle(){
		return angle;
	}

	public Vector2 getPos(){
		return pos;
	}

	public void setAngle(float value){
		angle = value;
	}

}
