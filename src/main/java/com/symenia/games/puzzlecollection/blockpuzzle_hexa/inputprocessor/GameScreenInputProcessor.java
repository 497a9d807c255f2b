/*
 * Drives the hexagonal block puzzle's GameLogic from the first finger's touches: down, drag and up
 * each become one call in world coordinates. Every handler returns false, leaving events
 * unconsumed for any later processor.
 */
package com.symenia.games.puzzlecollection.blockpuzzle_hexa.inputprocessor;

import com.symenia.games.puzzlecollection.blocks_hexa.gamelogic.GameLogic;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.graphics.Camera;

// Converts touches on the screen to world coordinates and passes them on to the board.
public class GameScreenInputProcessor implements InputProcessor {

	GameLogic target;
	Camera viewport;
	/**
	 * One vector reused for each event; set resets z to 0 before unproject, so a value from an
	 * earlier event never carries into the conversion.
	 */
	Vector3 scratch;
	
	public GameScreenInputProcessor(GameLogic target, Camera viewport){
		this.target = target;
		this.viewport = viewport;
		this.scratch = new Vector3();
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
		if(pointer == 0){
			scratch.set(screenX,screenY, 0f);
			// unproject converts in place, turning the y-down screen pixel into the camera's y-up
			// world units.
			viewport.unproject(scratch);
			target.touchDown(scratch.x, scratch.y);
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Releases and drags of other pointers are dropped too.
		if(pointer == 0){
			scratch.set(screenX,screenY, 0f);
			viewport.unproject(scratch);
			target.touchUp(scratch.x, scratch.y);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(pointer == 0){		
			scratch.set(screenX,screenY, 0f);
			viewport.unproject(scratch);
			target.touchDragged(scratch.x, scratch.y);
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
