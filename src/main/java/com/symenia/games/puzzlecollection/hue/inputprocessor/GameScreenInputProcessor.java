package com.symenia.games.puzzlecollection.hue.inputprocessor;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import hue.board.HueLevelBoard;

/**
 * Touch handler of the hue screen: pointer 0 only, unprojected with the screen's camera and
 * passed on to the board.
 */
public class GameScreenInputProcessor implements InputProcessor {
	HueLevelBoard gameLogic;
	Camera camera;
	Vector3 point;

	public GameScreenInputProcessor(HueLevelBoard gameLogic, Camera camera) {
		this.gameLogic = gameLogic;
		this.camera = camera;
		point = new Vector3();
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
		// Only pointer 0 is forwarded, so a second finger cannot pick up another block at the same
		// time.
		if (pointer == 0) {
			point.set(screenX, screenY, 0);
			camera.unproject(point);
			gameLogic.onTouchDown(point.x, point.y);
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			point.set(screenX, screenY, 0);
			camera.unproject(point);
			gameLogic.onTouchUp(point.x, point.y);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0) {
			point.set(screenX, screenY, 0);
			camera.unproject(point);
			gameLogic.onTouchDragged(point.x, point.y);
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
