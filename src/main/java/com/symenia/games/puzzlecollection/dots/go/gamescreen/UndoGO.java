/*
 * Groups several primitive arrays and two touch coordinates as public fields, with no methods
 * beyond the constructor. Callers read and write the arrays in place.
 */
package com.symenia.games.puzzlecollection.dots.go.gamescreen;

import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

public class UndoGO {
	public FloatArray dotLines;
	public IntArray startPassIndexes;
	public IntArray diagonalStartPassIndexes;
	public IntArray regularPassIndexes;
	public IntArray twoPassIndexes;
	public BooleanArray separationLinesCreated;
	public IntArray separationPassIndexes;
	public IntArray wormholePassIndexes;
	public int currTouchX;
	public int currTouchY;

	/**
	 * Creates every array empty, so none is null after construction. The touch coordinates stay 0
	 * until assigned.
	 */
	public UndoGO(){
		dotLines = new FloatArray();
		startPassIndexes = new IntArray();
		diagonalStartPassIndexes = new IntArray();
		regularPassIndexes = new IntArray();
		twoPassIndexes = new IntArray();
		separationPassIndexes = new IntArray();
		separationLinesCreated = new BooleanArray();
		wormholePassIndexes = new IntArray();
	}
}
