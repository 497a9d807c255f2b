/*
 * Exposes a libGDX Color to the tween engine. getValues fills the start values and returns how
 * many it wrote. setValues writes the interpolated values back in the same slot order. Unknown
 * tween types return zero values and change nothing.
 */
package com.symenia.games.puzzlecollection.tweenengine;

import com.badlogic.gdx.graphics.Color;
import aurelienribon.tweenengine.TweenAccessor;

public class ColorTweenAccessor implements TweenAccessor<Color> {
	@Override
	public int getValues(Color target, int tweenType, float[] returnValues) {
		// 0: all channels, 1: alpha only
		switch (tweenType) {
			case 0:
				returnValues[0] = target.r;
				returnValues[1] = target.g;
				returnValues[2] = target.b;
				returnValues[3] = target.a;
				return 4;
			case 1:
				returnValues[0] = target.a;
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Color target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				// Color.set clamps each channel to 0..1, so interpolated values that overshoot are
				// pulled back into range.
				target.set(newValues[0], newValues[1], newValues[2], newValues[3]);
				break;
			case 1:
				// Keeps the current r, g and b and replaces only alpha, so a fade leaves the
				// colour itself alone.
				target.set(target.r, target.g, target.b, newValues[0]);
				break;
		}
	}
}
