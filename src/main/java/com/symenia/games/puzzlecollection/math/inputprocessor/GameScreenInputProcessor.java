/*
 * Converts pointer-0 touches from screen pixels into world coordinates through the camera and
 * hands them to PuzzleBoard as down, drag and up calls, in the order the input system delivers
 * them. Every handler returns false, so no event is marked as handled.
 */
package com.symenia.games.puzzlecollection.math.inputprocessor;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import puzzle.PuzzleBoard;

/**
 * Touch handler of the math screen: pointer 0 only, unprojected with the screen's camera and
 * passed on to the board, which drags a tile from down to up.
 */
public class GameScreenInputProcessor implements InputProcessor {
	PuzzleBoard gameLogic;
	Camera camera;
	/**
	 * One scratch vector shared by all three touch handlers, so no vector is allocated per event;
	 * its value holds only until the next touch overwrites it.
	 */
	Vector3 touchPos;

	public GameScreenInputProcessor(PuzzleBoard gameLogic, Camera camera) {
		this.gameLogic = gameLogic;
		this.camera = camera;
		touchPos = new Vector3();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			// z is reset to 0 because the previous unproject left world values in all three
			// fields.
			touchPos.set(screenX, screenY, 0);
			// Unproject works in place and flips screen y, which counts down from the top, into
			// the camera's world space.
			camera.unproject(touchPos);
			gameLogic.onTouchDown(touchPos.x, touchPos.y);
		}
		// Returning false leaves the event unhandled for any later processor.
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			touchPos.set(screenX, screenY, 0);
			camera.unproject(touchPos);
			gameLogic.onTouchUp(touchPos.x, touchPos.y);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0) {
			touchPos.set(screenX, screenY, 0);
			camera.unproject(touchPos);
			gameLogic.onTouchDrag(touchPos.x, touchPos.y);
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
