/*
 * Lets the tween engine read and write a Circle's centre: type 0 moves x and y together, type 1
 * only x and type 2 only y. getValues fills the slots and returns how many it filled, and
 * setValues reads the same slots back, so each type must keep the same slot order in both methods.
 */
package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.math.Circle;

public class CircleTweenAccessor implements TweenAccessor<Circle> {
    @Override
    public int getValues(Circle target, int tweenType, float[] returnValues) {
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
            // Any other type reports zero values, and setValues then leaves the circle unchanged.
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Circle target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 0:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 1:
                // Writes go through setPosition(), so the current y is passed back in and only x changes.
                target.setPosition(newValues[0], target.y);
                break;
            case 2:
                target.setPosition(target.x, newValues[0]);
                break;
        }
    }
}
