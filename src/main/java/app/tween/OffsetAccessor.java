package app.tween;

import scene.OffsetTarget;
import animation.ValueAccessor;

public class OffsetAccessor implements ValueAccessor<OffsetTarget> {
	@Override
	public int getValues(OffsetTarget target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			// Offset x and y come back as two values, in the same slot order as setOffset's
			// arguments.
			case 0:
				returnValues[0] = target.getOffsetX();
				returnValues[1] = target.getOffsetY();
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(OffsetTarget target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setOffset(newValues[0], newValues[1]);
				break;
		}
	}
}
