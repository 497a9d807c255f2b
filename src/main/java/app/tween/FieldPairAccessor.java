package app.tween;

import geometry.Rect2;
import animation.ValueAccessor;

/**
 * Tweens the x and y fields of a Rect2 through set(). Only type 0 is handled.
 */
public class FieldPairAccessor implements ValueAccessor<Rect2> {
	@Override
	public int getValues(Rect2 target, int tweenType, float[] returnValues) {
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
	public void setValues(Rect2 target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.set(newValues[0], newValues[1]);
				break;
		}
	}
}
