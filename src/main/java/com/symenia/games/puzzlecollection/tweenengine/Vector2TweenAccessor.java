/*
 * Lets the tween engine animate a libGDX Vector2 in place, either both coordinates together or a
 * single axis. getValues copies the current values and returns how many it wrote. setValues writes
 * interpolated values back in the same slot order. Unknown types return zero and leave the vector
 * unchanged.
 */
package com.symenia.games.puzzlecollection.tweenengine;

import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.TweenAccessor;

public class Vector2TweenAccessor implements TweenAccessor<Vector2> {
    @Override
    public int getValues(Vector2 target, int tweenType, float[] returnValues) {
        // 0: both coordinates, 1: x only, 2: y only
        switch (tweenType) {
            case 0:
                returnValues[0] = target.x;
                returnValues[1] = target.y;
                return 2;
            // Single-axis types use only slot 0 and return 1, so the engine interpolates one
            // float.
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
    public void setValues(Vector2 target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 0:
                target.set(newValues[0], newValues[1]);
                break;
            case 1:
                // Keeps the current y, so a tween on x runs alongside a separate tween on y
                // without either overwriting the other.
                target.set(newValues[0], target.y);
                break;
            case 2:
                // For the y-only type the value still arrives in slot 0, and x is kept as it is.
                target.set(target.x, newValues[0]);
                break;
        }
    }
}
