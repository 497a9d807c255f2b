package app.tween;

import view.AlphaScaleTarget;
import animation.ValueAccessor;

/**
 * Type codes are shared by getValues and setValues: 0 is scale and 1 is alpha, each a single
 * float.
 */
public class AlphaScaleAccessor implements ValueAccessor<AlphaScaleTarget> {
	@Override
	public int getValues(AlphaScaleTarget target, int tweenType, float[] returnValues) {
		// 0: scale, 1: alpha
		switch (tweenType) {
			case 0:
				returnValues[0] = target.getScale();
				return 1;
			case 1:
				returnValues[0] = target.getAlpha();
				return 1;
			// Unknown types fill nothing and return 0, and setValues ignores them.
			default:
				return 0;
		}
	}

	@Override
	public void setValues(AlphaScaleTarget target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setScale(newValues[0]);
				break;
			case 1:
				target.setAlpha(newValues[0]);
				break;
		}
	}

}
