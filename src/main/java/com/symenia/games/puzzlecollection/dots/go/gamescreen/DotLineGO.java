/*
 * Holds the state of one line in the dots game: its current points, a starting point, a list of
 * solution points and two integer counters. The class has no logic of its own. Every getter
 * returns the stored reference, so a caller that changes the returned Array changes this object's
 * state directly.
 */
package com.symenia.games.puzzlecollection.dots.go.gamescreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class DotLineGO {
	/**
	 * Starts null because nothing here allocates it, so a caller must set it before reading. The
	 * same holds for both solution fields.
	 */
	private Array<Vector2> points;
	private Vector2 startingPoint;
	private Array<Vector2> solutionPoints;
	private int solutionIndex;
	private int solutionPos;

	public Vector2 getStartingPoint() {
		return startingPoint;
	}
	public void setStartingPoint(Vector2 startingPoint) {
		this.startingPoint = startingPoint;
	}
	public Array<Vector2> getPoints() {
		return points;
	}
	public void setPoints(Array<Vector2> points) {
		this.points = points;
	}
	public Array<Vector2> getSolutionPoints() {
		return solutionPoints;
	}
	public void setSolutionPoints(Array<Vector2> solutionPoints) {
		this.solutionPoints = solutionPoints;
	}
	public int getSolutionIndex() {
		return solutionIndex;
	}
	public void setSolutionIndex(int solutionIndex) {
		this.solutionIndex = solutionIndex;
	}
	public int getSolutionPos() {
		return solutionPos;
	}
	public void setSolutionPos(int solutionPos) {
		this.solutionPos = solutionPos;
	}
}
