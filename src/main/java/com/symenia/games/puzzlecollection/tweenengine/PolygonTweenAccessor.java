package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.math.Polygon;

public class PolygonTweenAccessor implements TweenAccessor<Polygon> {
	@Override
	public int getValues(Polygon target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			// x goes in slot 0 and y in slot 1. Both always change together through
			// setPosition, never separately.
			case 0:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Polygon target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setPosition(newValues[0], newValues[1]);
				break;
		}
	}
}
