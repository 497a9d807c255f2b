package com.symenia.games.puzzlecollection.sokoban.screen;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.screen.LevelScreen;
import com.symenia.games.puzzlecollection.sokoban.go.levelfile.LevelFileGO;

import geom.Rect2;

import app.game.HueGame;

import files.Files;

import actions.Actions;

import widgets.Label;

import style.Theme;

import tween.Interpolation;
import tween.Tween;

import app.level.LevelController;

import config.GameConstants.Difficulty;

import board.BoardItem;

import input.GameInputAdapter;

public class GameScreen extends LevelScreen {
	
	int gameHeight;
	LevelController gameLogic;
	int usedClues;
	
	public GameScreen(HueGame game, String category, String level, int levelNumber, boolean nextLoadingToCenter, boolean firstTimeScreen) {
		super(game, category, category, level, levelNumber, Theme.dark, nextLoadingToCenter, firstTimeScreen);
	}
	
	@Override
	protected void setGameLogic() {
		// Level data is read from levels/sokoban/<category>/<level>.json. Its height is kept so
		// render can walk every row.
		LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Files.resolver.resolve("levels/sokoban/" + category + "/" + level + ".json"));
		gameHeight = levelFile.getH();
		gameLogic = new LevelController(this, levelFile, category, level, game.appSettings);
		game.fadeTransition.setActive(true);
	}
	
	@Override
	protected void buildStage() {
		// Clears the stage first so actors from a previous build are not added twice.
		game.stage.clear();
		
		titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelNumber, game.audio.skin, "label_sokoban");
		titleLabel.setPosition(25.0f, hud.getHeight() - titleLabel.getY() - 11.0f);
		
		// Top edge of the board in world units, converted to HUD units so the message table can
		// start there.
		vec3.set(0, gameLogic.boardBounds.y + gameLogic.boardBounds.height, 0);
		gameToHudCoords(vec3);
		
		// Keeps a 25-unit margin on each side, e.g. hudWidth 480 gives a width of 430.
		messageTable.setBounds(25.0f, vec3.y, hudWidth - 50.0f, titleLabel.getHeight() - vec3.y);
		
		game.stage.addActor(titleLabel);
		game.stage.addActor(messageTable);
		game.stage.addActor(menuTable);
		game.stage.addActor(hud);
		game.stage.addActor(genericActor);
		
		// Show the first hint automatically on the first easy level
		if (category.equals(Difficulty.easy.name()) && level == 1) {
			// The 0.5 s delay matches the 0.5 s slide-in, so the hint starts once the board is in
			// place.
			game.stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() { 
				@Override
				public void run () {
					gameLogic.walking = true;
					gameLogic.showHint(0);
				}
			})));
		}
	}
	
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Each item starts one screen width to the right and slides back to its own x over 0.5 s.
		// For example, x 120 with screenWidth 800 starts at 920. Floors, goals and tiles get the
		// same tween, so the layers move together.
		for (BoardItem item: gameLogic.floors) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(Interpolation.sineOut).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.goals) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(Interpolation.sineOut).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.allTiles) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(Interpolation.sineOut).start(game.scheduler);
		}
	}
	
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		for (BoardItem item: gameLogic.floors) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(Interpolation.sineOut).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.goals) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(Interpolation.sineOut).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.allTiles) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			rect.setX(screenWidth + position);
			Tween.to(rect, 0, 0.5f).target(position, rect.y).ease(Interpolation.sineOut).start(game.scheduler);
		}
	}
	
	@Override
	public void fadeOutToAnotherScreen(Runnable runOnFinish, Color fromColor, Color toColor) {
		super.fadeOutToAnotherScreen(runOnFinish, fromColor, toColor);
		// The hint hand is detached only if it is attached, so it does not stay over the outgoing
		// board.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Slides every item one screen width to the right, leaving y unchanged.
		for (BoardItem item: gameLogic.floors) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			float start = screenWidth + position;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(Interpolation.sineIn).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.goals) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			float start = screenWidth + position;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(Interpolation.sineIn).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.allTiles) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			float start = screenWidth + position;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(Interpolation.sineIn).start(game.scheduler);
		}
	}
	
	@Override
	public void fadeOutToSameScreen(Runnable runOnFinish) {
		super.fadeOutToSameScreen(runOnFinish);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Slides left instead, e.g. x 120 goes to -680, so the next level can enter from the
		// right.
		for (BoardItem item: gameLogic.floors) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			float start = position - screenWidth;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(Interpolation.sineIn).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.goals) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			float start = position - screenWidth;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(Interpolation.sineIn).start(game.scheduler);
		}
		
		for (BoardItem item: gameLogic.allTiles) {
			Rect2 rect = item.getRect();
			float position = rect.x;
			float start = position - screenWidth;
			rect.setX(position);
			Tween.to(rect, 0, 0.5f).target(start, rect.y).ease(Interpolation.sineIn).start(game.scheduler);
		}
	}
	
	@Override
	public void show() {
		super.show();
		multiplexer.addProcessor(new GameInputAdapter(gameLogic, camera));
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		game.spriteBatch.setProjectionMatrix(camera.combined);
		game.spriteBatch.begin();
		
		// Floors are drawn first, then goals, then tiles, so each layer covers the one before it.
		for (int i = 0; i < gameLogic.floors.size; i++) {
			BoardItem item = gameLogic.floors.get(i);
			Rect2 areaRect = item.getRect();
			game.spriteBatch.draw(item.getRegion(), areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		}
		
		for (int i = 0; i < gameLogic.goals.size; i++) {
			BoardItem item = gameLogic.goals.get(i);
			Rect2 areaRect = item.getRect();
			game.spriteBatch.draw(item.getRegion(), areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		}
		
		// Draw tiles row by row from the top so lower rows overlap upper ones
		for (int j = gameHeight - 1; j >= 0; j--) {
			// Every row scans all tiles. A tile whose row is outside 0 to gameHeight-1 is never
			// drawn.
			for (int i = 0; i < gameLogic.allTiles.size; i++) {
				BoardItem item = gameLogic.allTiles.get(i);
				if (item.getRow() == j) {
					Rect2 areaRect = item.getRect();
					game.spriteBatch.draw(item.getRegion(), areaRect.x, areaRect.y, areaRect.width, areaRect.height);
				}
			}
		}
		
		game.spriteBatch.end();
		
		// The stage is drawn after the board batch ends, so the HUD appears above the board.
		game.stage.act(delta);
		game.stage.draw();
	}
	
	@Override
	public void reset() {
		// The message is hidden before the board changes so it does not stay over the new state.
		hideMessage();
		gameLogic.refresh();
	}
	
	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undo();
	}
	
	@Override
	public void useClue() {
		if (usedClues < 3) {
			gameLogic.useHint();
		}
	}
	
	@Override
	public void hide() {
		// gameLogic may still be null here. super.hide runs either way.
		if (gameLogic != null) {
			gameLogic.clearHistory();
		}
		super.hide();
	}
}
