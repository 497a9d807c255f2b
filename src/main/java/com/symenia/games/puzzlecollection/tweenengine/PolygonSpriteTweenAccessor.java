package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;

public class PolygonSpriteTweenAccessor implements TweenAccessor<PolygonSprite> {
	@Override
	public int getValues(PolygonSprite target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			// x and y come back as two values, in the same slot order as setPosition's
			// arguments.
			case 0:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(PolygonSprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setPosition(newValues[0], newValues[1]);
				break;
		}
	}
}
