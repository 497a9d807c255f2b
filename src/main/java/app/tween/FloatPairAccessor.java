package app.tween;

import geometry.Body;
import animation.ValueAccessor;

/**
 * Each type reads and writes the same slots: type 0 uses [0]=x and [1]=y, while types 1 and 2 use
 * only [0].
 */
public class FloatPairAccessor implements ValueAccessor<Body> {
    @Override
    public int getValues(Body target, int tweenType, float[] returnValues) {
        // 0: both values, 1: first only, 2: second only
        switch (tweenType) {
            case 0:
                returnValues[0] = target.x;
                returnValues[1] = target.y;
                return 2;
            case 1:
                returnValues[0] = target.x;
                return 1;
            case 2:
                returnValues[0] = target.y;
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Body target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 0:
                target.set(newValues[0], newValues[1]);
                break;
            case 1:
                // Writes go through set(), so the current y is passed back in and only x changes.
                target.set(newValues[0], target.y);
                break;
            case 2:
                target.set(target.x, newValues[0]);
                break;
        }
    }
}
