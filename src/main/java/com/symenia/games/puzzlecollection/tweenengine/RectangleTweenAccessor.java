package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.math.Rectangle;

/**
 * Tweens the x and y fields of a Rectangle through setPosition(). Only type 0 is handled.
 */
public class RectangleTweenAccessor implements TweenAccessor<Rectangle> {
	@Override
	public int getValues(Rectangle target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case 0:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Rectangle target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setPosition(newValues[0], newValues[1]);
				break;
		}
	}
}
