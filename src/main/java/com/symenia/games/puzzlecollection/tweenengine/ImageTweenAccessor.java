/*
 * Lets the tween engine move a scene2d Image, with type 0 reading and writing its x and y as one
 * pair.
 */
package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageTweenAccessor implements TweenAccessor<Image> {
	@Override
	public int getValues(Image target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			// x and y go into slots 0 and 1, the same order setPosition takes them.
			case 0:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			// Other types report 0 values, and setValues skips them, so the Image stays put.
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Image target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				target.setPosition(newValues[0], newValues[1]);
				break;
		}
	}
}
