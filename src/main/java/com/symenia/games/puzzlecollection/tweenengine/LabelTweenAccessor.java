/*
 * Lets the tween engine move a scene2d Label by tweening its x and y position as a pair under
 * tween type 0. Other types read no values and write nothing.
 */
package com.symenia.games.puzzlecollection.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelTweenAccessor implements TweenAccessor<Label> {
	@Override
	public int getValues(Label target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case 0:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				// The count of 2 must match the two slots that setValues reads for the same type.
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Label target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				// Sets both coordinates in one call, so x and y always change together.
				target.setPosition(newValues[0], newValues[1]);
				break;
		}
	}
}
