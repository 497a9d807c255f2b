/*
 * Tween Engine accessor for the hexa board's PipeGO, animating only its float visual rotation:
 * getValues reads it into slot 0 and setValues writes each interpolated value back.
 */
package com.symenia.games.puzzlecollection.pipes_hexa.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;

import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.PipeGO;

public class PipeHexaGOTweenAccessor implements TweenAccessor<PipeGO> {
	public static final int VISIBLE_ROTATION = 0;

	@Override
	public int getValues(PipeGO go, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case VISIBLE_ROTATION:
			returnValues[0] = go.getVisualRotation();
			// One float is tweened, so the engine uses one slot.
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(PipeGO go, int tweenType, float[] newValues) {
		switch (tweenType) {
		case VISIBLE_ROTATION:
			go.setVisualRotation(newValues[0]);
			break;
		default:
			break;
		}
	}

}
