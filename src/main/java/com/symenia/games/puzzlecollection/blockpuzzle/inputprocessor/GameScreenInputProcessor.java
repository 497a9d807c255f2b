/*
 * Routes touches from the block puzzle's game screen to the classic blocks GameLogic. Key,
 * mouse-move and scroll events are ignored, and every handler returns false, so libGDX treats no
 * event as consumed and other processors in a multiplexer still receive it.
 */
package com.symenia.games.puzzlecollection.blockpuzzle.inputprocessor;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.puzzlecollection.blocks.gamelogic.GameLogic;

public class GameScreenInputProcessor implements InputProcessor {
	GameLogic gameLogic;
	Camera camera;
	/**
	 * Reused for every event so no vector is allocated per touch; each handler overwrites it
	 * before unprojecting.
	 */
	Vector3 touchPos;

	public GameScreenInputProcessor(GameLogic gameLogic, Camera camera) {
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
		// Only the first finger moves pieces; the touch is turned into world units with the
		// screen's camera.
		if (pointer == 0) {
			touchPos.set(screenX, screenY, 0);
			camera.unproject(touchPos);
			gameLogic.touchDown(touchPos.x, touchPos.y);
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// The same pointer-0 rule on release and drag keeps a second finger from ending or moving
		// the first finger's drag.
		if (pointer == 0) {
			touchPos.set(screenX, screenY, 0);
			camera.unproject(touchPos);
			gameLogic.touchUp(touchPos.x, touchPos.y);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0) {
			touchPos.set(screenX, screenY, 0);
			camera.unproject(touchPos);
			gameLogic.touchDragged(touchPos.x, touchPos.y);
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
