/*
 * Runs one Sokoban level on top of the shared generic game screen. setGameLogic loads the level's
 * JSON and builds the GameLogic. buildStage, show, render and the fade methods then all read that
 * logic's three object lists (slates, goals, gameDrawables) and its board rectangle, so
 * setGameLogic must run before any of them. Fades move each object's screen rectangle sideways
 * with tweens, and render draws those rectangles with the sprite batch before drawing the HUD
 * stage. Reset, undo and clue requests are passed on to the logic.
 */
package com.symenia.games.puzzlecollection.sokoban.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.sokoban.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.sokoban.go.gamescreen.SokobanObjectGO;
import com.symenia.games.puzzlecollection.sokoban.go.levelfile.LevelFileGO;

import input.GameInputAdapter;

public class GameScreen extends GenericGameScreen {
	
	/**
	 * Number of board rows from the level file; render walks rows 0 to gameHeight - 1, so a
	 * drawable whose board row falls outside that range is never drawn.
	 */
	int gameHeight;
	GameLogic gameLogic;
	/**
	 * Clues taken on this screen instance; useClue caps it at 3, and reset() leaves it unchanged.
	 */
	int usedClues;
	
	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.dark, comesFromAnotherScreen, isMission);
	}
	
	@Override
	protected void setGameLogic() {
		// The path is built from category and level, e.g. category "easy" and level 1 give
		// levels/sokoban/easy/1.json.
		LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/sokoban/" + category + "/" + level + ".json"));
		gameHeight = levelFile.getH();
		gameLogic = new GameLogic(this, levelFile, category, level, game.saveDataManager);
		game.bannerManager.setBannerVisible(true);
	}
	
	@Override
	protected void buildStage() {
		game.hudStage.clear();
		
		// The title is the localized difficulty name followed by the level number, e.g.
		// "<difficulty text> - 1".
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_sokoban");
		// Sits 25 units from the left edge and 11 units below the bottom of the hud actor.
		titleLabel.setPosition(25.0f, hud.getY() - titleLabel.getHeight() - 11.0f);
		
		// The top edge of the board in game coordinates, converted to HUD coordinates so the
		// message area can start there.
		vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
		gameToHudCoords(vec3);
		
		// The message table fills the gap between the board's top and the title's bottom, with
		// 25-unit margins on both sides (hence hudWidth - 50).
		messageTable.setBounds(25.0f, vec3.y, hudWidth - 50.0f, titleLabel.getY() - vec3.y);
		
		// Actors are drawn in the order they are added, so genericActor ends up above the hud,
		// menu and message table.
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);
		game.hudStage.addActor(genericActor);
		
		// Show the first hint automatically on the first easy level
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			// The half-second delay lets the stage finish its first frames before the tutorial
			// state is set.
			game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() { 
				@Override
				public void run () {
					gameLogic.isTutorial = true;
					gameLogic.setTutorialState(0);
				}
			})));
		}
	}
	
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Each object starts one screen width to the right of its resting x and slides back over
		// 0.5 s with an exponential ease-out; slates, goals and drawables get the same tween, so
		// the whole board arrives together.
		for (SokobanObjectGO item: gameLogic.slates) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.goals) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.gameDrawables) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}
	
	@Override
	protected void fadeInFromSameScreen() {
		// Same slide-in from the right as fadeInFromAnotherScreen.
		super.fadeInFromSameScreen();
		
		for (SokobanObjectGO item: gameLogic.slates) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.goals) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.gameDrawables) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}
	
	@Override
	public void fadeOutToAnotherScreen(Runnable runOnFinish, Color fromColor, Color toColor) {
		super.fadeOutToAnotherScreen(runOnFinish, fromColor, toColor);
		// The hand image is detached only if it has a parent, so a screen that never showed it
		// does not fail here.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Each object leaves from its current x toward one screen width to the right, easing in so
		// it speeds up as it exits.
		for (SokobanObjectGO item: gameLogic.slates) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			float start = screenWidth + position;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.goals) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			float start = screenWidth + position;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.gameDrawables) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			float start = screenWidth + position;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}
	
	@Override
	public void fadeOutToSameScreen(Runnable runOnFinish) {
		super.fadeOutToSameScreen(runOnFinish);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Unlike fadeOutToAnotherScreen, objects leave to the left (x - screenWidth), so paired
		// with the right-side slide-in the board appears to scroll past.
		for (SokobanObjectGO item: gameLogic.slates) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			float start = position - screenWidth;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.goals) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			float start = position - screenWidth;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		
		for (SokobanObjectGO item: gameLogic.gameDrawables) {
			Rectangle rect = item.getScreenRect();
			float position = rect.x;
			float start = position - screenWidth;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}
	
	@Override
	public void show() {
		super.show();
		// The input adapter is added after super.show(), which is where the multiplexer is
		// prepared, and it sends touches straight to gameLogic using the game camera.
		multiplexer.addProcessor(new GameInputAdapter(gameLogic, camera));
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.begin();
		
		// Slates are drawn first and goals second, so goals appear over the floor and under every
		// piece drawn after them.
		for (int i = 0; i < gameLogic.slates.size; i++) {
			SokobanObjectGO item = gameLogic.slates.get(i);
			Rectangle areaRect = item.getScreenRect();
			game.batcher.draw(item.getRegion(), areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		}
		
		for (int i = 0; i < gameLogic.goals.size; i++) {
			SokobanObjectGO item = gameLogic.goals.get(i);
			Rectangle areaRect = item.getScreenRect();
			game.batcher.draw(item.getRegion(), areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		}
		
		// Draw tiles row by row from the top so lower rows overlap upper ones
		for (int j = gameHeight - 1; j >= 0; j--) {
			// The full drawable list is scanned once per row, so the cost grows with rows times
			// drawables.
			for (int i = 0; i < gameLogic.gameDrawables.size; i++) {
				SokobanObjectGO item = gameLogic.gameDrawables.get(i);
				if (item.getBoardY() == j) {
					Rectangle areaRect = item.getScreenRect();
					game.batcher.draw(item.getRegion(), areaRect.x, areaRect.y, areaRect.width, areaRect.height);
				}
			}
		}
		
		// The batch is ended before the HUD stage draws, so the HUD always renders over the board.
		game.batcher.end();
		
		game.hudStage.act(delta);
		game.hudStage.draw();
	}
	
	@Override
	public void reset() {
		// The message is hidden before the board changes so a stale message does not stay on
		// screen.
		hideMessage();
		gameLogic.reset();
	}
	
	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undoLastMove();
	}
	
	@Override
	public void useClue() {
		// From the fourth request on, nothing happens: the counter is not raised and no clue is
		// given.
		if (usedClues < 3) {
			usedClues++;
			gameLogic.useClue();
		}
	}
	
	@Override
	public void hide() {
		// gameLogic can be null if hide runs before setGameLogic, so the pool is emptied only when
		// it exists, and before the superclass tears the screen down.
		if (gameLogic != null) {
			gameLogic.emptyPool();
		}
		super.hide();
	}
}
