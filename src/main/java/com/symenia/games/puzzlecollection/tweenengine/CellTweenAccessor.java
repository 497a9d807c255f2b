package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

/**
 * Type code 0 is the cell's left padding, a single float (the difficulty screen slides its
 * button cells in with it).
 */
public class CellTweenAccessor implements TweenAccessor<Cell> {
	@Override
	public int getValues(Cell target, int tweenType, float[] returnValues) {
		// 0: left padding
		switch (tweenType) {
			case 0:
				returnValues[0] = target.getPadLeft();
				return 1;
			// Unknown types fill nothing and return 0, and setValues ignores them.
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Cell target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.padLeft(newValues[0]);
				break;
		}
	}

}
