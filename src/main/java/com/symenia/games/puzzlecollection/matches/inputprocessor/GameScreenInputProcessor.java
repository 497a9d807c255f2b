package com.symenia.games.puzzlecollection.matches.inputprocessor;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import belvetor.MatchBoard;

/**
 * Touch handler of the matches screen: pointer 0 only, unprojected with the screen's camera. The
 * board takes a match with a single tap, so only the touch down is passed on.
 */
public class GameScreenInputProcessor implements InputProcessor {
	MatchBoard gameLogic;
	Camera camera;
	Vector3 touchPos;

	public GameScreenInputProcessor(MatchBoard gameLogic, Camera camera) {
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
			touchPos.set(screenX, screenY, 0);
			camera.unproject(touchPos);
			gameLogic.onTouch(touchPos.x, touchPos.y);
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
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
