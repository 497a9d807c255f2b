package app.tween;

import geometry.DimensionTarget;
import animation.ValueAccessor;

public class DimensionAccessor implements ValueAccessor<DimensionTarget> {
	@Override
	public int getValues(DimensionTarget target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			// Width goes in slot 0 and height in slot 1. Both always change together through
			// setSize, never separately.
			case 0:
				returnValues[0] = target.getWidth();
				returnValues[1] = target.getHeight();
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(DimensionTarget target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setSize(newValues[0], newValues[1]);
				break;
		}
	}
}
