/*
 * Lets the tween engine read and write a HueGo's width through tween type 0. getValues reports one
 * value for that type; any other type reports zero values and setValues leaves the target
 * unchanged.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;
import com.symenia.games.puzzlecollection.hue.go.levelfile.HueGo;

public class GoWidthAccessor implements TweenAccessor<HueGo> {
	@Override
	public int getValues(HueGo target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case 0:
				// Returning 1 tells the engine to interpolate a single float.
				returnValues[0] = target.getW();
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(HueGo target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setW(newValues[0]);
				break;
		}
	}
}
