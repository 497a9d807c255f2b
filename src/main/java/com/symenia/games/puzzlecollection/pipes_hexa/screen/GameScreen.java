package com.symenia.games.puzzlecollection.pipes_hexa.screen;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.game.HueGame;

import math.Rect2;

import platform.Platform;

import ui.Label;

import colors.PuzzleRegistry;

import theme.Theme;

import cells.EndCell;
import cells.FloatProperty;
import cells.InitCell;

import input.GameInputProcessor;

import pipes.PipeBoard;

import graphics.TextureAtlas;
import graphics.TextureRegion;

import tween.Interpolation;
import tween.Tween;

/**
 * Level screen for the hexagonal pipes puzzle: it draws the board from gameLogic and slides its
 * cells in and out on screen transitions.
 */
public class GameScreen extends LevelScreen{
	TextureAtlas pipesAtlas;
	TextureRegion initRegion;
	TextureRegion endRegion;
	TextureRegion slotRegion;
	TextureRegion type_1, type_2, type_3, type_4, type_5, type_6;
	
	PipeBoard gameLogic;

	public GameScreen(HueGame game, String difficulty, String category, int level, boolean clueMode, boolean hasNextLevel) {
		super(game, difficulty, difficulty, category, level, Theme.light, clueMode, hasNextLevel);
	}

	@Override
	protected void buildStage() {
		game.viewport.clear();
		pipesAtlas = game.audio.atlas;
		initRegion = pipesAtlas.findRegion("hexa_init");
		endRegion = pipesAtlas.findRegion("hexa_end");
		type_1 = pipesAtlas.findRegion("hexa_type_1");
		type_2 = pipesAtlas.findRegion("hexa_type_2");
		type_3 = pipesAtlas.findRegion("hexa_type_3");
		type_4 = pipesAtlas.findRegion("hexa_type_4");
		type_5 = pipesAtlas.findRegion("hexa_type_5");
		type_6 = pipesAtlas.findRegion("hexa_type_6");
		slotRegion = pipesAtlas.findRegion("hexa_slot");
		
		titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.difficulty) + " - " + gameLogic.levelNumber, game.audio.skin, "label_pipes");
		titleLabel.setPosition(25, hud.getTop() - titleLabel.getY() - 11);
		
		// The message area spans from the top edge of the board, converted to HUD coordinates, up
		// to the top of the title, with a 25 unit margin on each side.
		vec3.set(0, gameLogic.boardBounds.y + gameLogic.boardBounds.height, 0);
		gameToHudCoords(vec3);
		messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getTop() - vec3.y);
		
		game.viewport.addActor(titleLabel);
		game.viewport.addActor(messageTable);
		game.viewport.addActor(menuTable);
		game.viewport.addActor(hud);
	}
	
	@Override
	protected void setGameLogic() {
		// Loads the level from levels/pipes_hexa/<category>/<level>.json.
		LevelFileGO gameData = game.json.fromJson(LevelFileGO.class, Platform.files.resolve("levels/pipes_hexa/" + category + "/" + level + ".json"));
		gameLogic = new PipeBoard(this, gameData, category, level, game.appSettings);
		game.fadeTransition.setEnabled(true);
	}
	
	@Override
	public void show() {
		super.show();
		
		// The input processor is added after super.show(), so the multiplexer already exists when
		// it is used.
		multiplexer.addProcessor(new GameInputProcessor(gameLogic, camera));
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		game.viewport.act(delta);
		
		game.assets.setProjectionMatrix(camera.combined);
		
		// Draw order sets the stacking: slots at the bottom, then init, end and pipe cells on top.
		// The HUD is drawn after end(), so it sits above the whole board.
		game.assets.begin();
		
		for (int i = 0; i < gameLogic.cellBounds.size; i++) {
			Rect2 rect = gameLogic.cellBounds.get(i);
			// cellCovered is indexed in step with cellBounds, so both must hold the same number of
			// entries.
			if (gameLogic.cellCovered.get(i)) {
				game.assets.setColor(PuzzleRegistry.slotLit);
			} else {
				game.assets.setColor(PuzzleRegistry.slotDark);
			}
			game.assets.draw(slotRegion, rect.x, rect.y, rect.width, rect.height);
		}
		
		for (InitCell initPipe : gameLogic.initPipes) {
			game.assets.setColor(initPipe.getColor());
			// The origin is the cell centre, half the width and half the height. The same call
			// shape is used for end cells and pipes.
			game.assets.draw(initRegion, initPipe.getRect().x, initPipe.getRect().y, initPipe.getRect().width * .5f, initPipe.getRect().height * .5f, initPipe.getRect().width, initPipe.getRect().height, 1, 1, initPipe.getTint());
		}
		for (EndCell endPipe : gameLogic.endPipes) {
			game.assets.setColor(endPipe.getColor());
			game.assets.draw(endRegion, endPipe.getRect().x, endPipe.getRect().y, endPipe.getRect().width * .5f, endPipe.getRect().height * .5f, endPipe.getRect().width, endPipe.getRect().height, 1, 1, endPipe.getTint());
		}
		for (FloatProperty pipe : gameLogic.pipes) {
			TextureRegion region;
			switch(pipe.getType()) {
			case TYPE_1:
				region = type_1;
				break;
			case TYPE_2:
				region = type_2;
				break;
			case TYPE_3:
				region = type_3;
				break;
			case TYPE_4:
				region = type_4;
				break;
			case TYPE_5:
				region = type_5;
				break;
			case TYPE_6:
				region = type_6;
				break;
			// An unknown pipe type still draws, using the type 1 region.
			default:
				region = type_1;
				break;	
			}
			
			game.assets.setColor(pipe.getColor());
			game.assets.draw(region, pipe.getRect().x, pipe.getRect().y, pipe.getRect().width * .5f, pipe.getRect().height * .5f, pipe.getRect().width, pipe.getRect().height, 1, 1, pipe.getTint());
		}
		
		game.assets.end();
		
		game.viewport.draw();
	}
	
	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public void useClue() {
		gameLogic.scramble();
	}
	
	@Override
	public void undoLastMove() {
		// The message is hidden before the board changes, so it is never left over a different
		// board.
		hideMessage();
		gameLogic.undo();
	}
	
	@Override
	public void reset() {
		hideMessage();
		gameLogic.restoreRotations();
	}
	
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Each rect is moved one screen width to the right, then tweened back to its saved x, so
		// the board slides in from the right. Example: x=100, screenWidth=800 starts at 900 and
		// ends at 100. The x must be saved before the shift.
		for (InitCell initCell : gameLogic.initPipes) {
			Rect2 rect = initCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
		
		for (EndCell endCell : gameLogic.endPipes) {
			Rect2 rect = endCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
		
		for (Rect2 rect : gameLogic.cellBounds) {
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
		
		for (FloatProperty pipe : gameLogic.pipes) {
			Rect2 rect = pipe.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
	}
	
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		for (InitCell initCell : gameLogic.initPipes) {
			Rect2 rect = initCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
		
		for (EndCell endCell : gameLogic.endPipes) {
			Rect2 rect = endCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
		
		for (Rect2 rect : gameLogic.cellBounds) {
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
		
		for (FloatProperty pipe : gameLogic.pipes) {
			Rect2 rect = pipe.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideIn)
				.start(game.scheduler);
		}
	}
	
	@Override
	protected void fadeOutToAnotherScreen(Runnable listener, Color start, Color end) {
		super.fadeOutToAnotherScreen(listener, start, end);
		
		// The hand image is removed only if it is still attached.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Leaving to another screen slides everything one screen width to the right.
		for (InitCell initCell : gameLogic.initPipes) {
			Rect2 rect = initCell.getRect();
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
		
		for (EndCell endCell : gameLogic.endPipes) {
			Rect2 rect = endCell.getRect();
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
		
		for (Rect2 rect : gameLogic.cellBounds) {
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
		
		for (FloatProperty pipe : gameLogic.pipes) {
			Rect2 rect = pipe.getRect();
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
	}
	
	@Override
	protected void fadeOutToSameScreen(Runnable listener) {
		super.fadeOutToSameScreen(listener);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Leaving to the same screen slides everything to the left. The next level then enters
		// from the right, so the board moves leftwards without a break.
		for (InitCell initCell : gameLogic.initPipes) {
			Rect2 rect = initCell.getRect();
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
		
		for (EndCell endCell : gameLogic.endPipes) {
			Rect2 rect = endCell.getRect();
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
		
		for (Rect2 rect : gameLogic.cellBounds) {
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
		
		for (FloatProperty pipe : gameLogic.pipes) {
			Rect2 rect = pipe.getRect();
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(Interpolation.slideOut)
				.start(game.scheduler);
		}
	}
}
