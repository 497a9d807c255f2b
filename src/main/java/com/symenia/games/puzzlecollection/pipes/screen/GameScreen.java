package com.symenia.games.puzzlecollection.pipes.screen;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import actions.Actions;

import app.game.HueGame;

import pipes.board.PipeBoard;

import config.Constants;

import files.Files;

import geom.Bounds;

import graphics.TextureAtlas;
import graphics.TextureRegion;

import input.PipeInputHandler;

import pieces.EndNode;
import pieces.Pipe;
import pieces.StartNode;

import style.Theme;

import tween.Easing;
import tween.Tweener;

import ui.Label;

/**
 * Level screen for the pipes puzzle. It draws the PipeBoard state every frame and slides all
 * pieces sideways on screen transitions.
 */
public class GameScreen extends LevelScreen {
	
	TextureAtlas pipesAtlas;
	TextureRegion initRegion;
	TextureRegion endRegion;
	TextureRegion type_l;
	TextureRegion type_rect;
	TextureRegion type_t;
	TextureRegion slotRegion;
	
	PipeBoard gameLogic;
	
	public GameScreen(HueGame game, String category, String screenTitle, int maxLevels, boolean nextAvailable,
			boolean previousAvailable) {
		super(game, category, category, screenTitle, maxLevels, Theme.light, nextAvailable, previousAvailable);
	}

	/**
	 * gameLogic must already be set by setGameLogic, because the title text and message area are
	 * read from it here.
	 */
	@Override
	protected void buildStage() {
		game.viewport.begin();
		
		pipesAtlas = game.audio.pipesAtlas;
		initRegion = pipesAtlas.findRegion("init");
		endRegion = pipesAtlas.findRegion("end");
		type_l = pipesAtlas.findRegion("type_l");
		type_rect = pipesAtlas.findRegion("type_rect");
		type_t = pipesAtlas.findRegion("type_t");
		slotRegion = pipesAtlas.findRegion("slot");
		
		titleLabel = new Label(
				game.localizer.get("difficulty." + gameLogic.difficulty) + " - " + (gameLogic.levelNumber), game.audio.skin, "label_pipes");
		titleLabel.setPosition(25f, hud.getHeight() - titleLabel.getY() - 11f);
		
		// message area spans from the top of the board up to the title
		vec3.set(0, gameLogic.boardBounds.y + gameLogic.boardBounds.height, 0);
		gameToHudCoords(vec3);
		messageTable.setBounds(25f, vec3.y, hudWidth - 50f, (titleLabel.getHeight() - vec3.y));
		
		game.viewport.addActor(titleLabel);
		game.viewport.addActor(messageTable);
		game.viewport.addActor(menuTable);
		game.viewport.addActor(hud);
		
		// first easy level shows a hint after a short delay
		if (category.equals(Constants.Difficulty.easy.name()) && level == 1) {
			game.viewport.addAction(Actions.sequence(
					Actions.delay(0.5f), Actions.run(new Runnable() {
						@Override
						public void run() {
							gameLogic.showHint(0);
						}
					})));
		}
		// Hard levels 1 to 4 open with an intro message. Later hard levels show none.
		if (category.equals(Constants.Difficulty.hard.name())) {
			if (level == 1) {
				showMessage(game.localizer.get("message.pipes.2"));
			} else if (level == 2) {
				showMessage(game.localizer.get("message.pipes.2"));
			} else if (level == 3) {
				showMessage(game.localizer.get("message.pipes.1"));
			} else if (level == 4) {
				showMessage(game.localizer.get("message.pipes.3"));
			}
		}
	}

	/**
	 * Each piece is pushed one screen width to the right and tweened back to its stored x in 0.5s.
	 * Its x is read before the push so the target is the board position. For example, x=100 and
	 * screenWidth=480 starts at 580 and ends at 100.
	 */
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Start nodes, end nodes, cells and pipes each hold their own Bounds, so every group is
		// moved or none lines up with the slots.
		for (StartNode initNode : gameLogic.startNodes) {
			Bounds initBounds = initNode.getBounds();
			float initX = initBounds.x;
			initBounds.x += screenWidth;
			Tweener.to(initBounds, 0, 0.5f).position(initX, initBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
		for (EndNode endNode : gameLogic.endNodes) {
			Bounds endBounds = endNode.getBounds();
			float endX = endBounds.x;
			endBounds.x += screenWidth;
			Tweener.to(endBounds, 0, 0.5f).position(endX, endBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
		for (Bounds cellBounds : gameLogic.cellBounds) {
			float cellX = cellBounds.x;
			cellBounds.x += screenWidth;
			Tweener.to(cellBounds, 0, 0.5f).position(cellX, cellBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
		for (Pipe pipe : gameLogic.pipes) {
			Bounds pipeBounds = pipe.getBounds();
			float pipeX = pipeBounds.x;
			pipeBounds.x += screenWidth;
			Tweener.to(pipeBounds, 0, 0.5f).position(pipeX, pipeBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
	}
	
	/**
	 * Same slide-in from the right as a screen change, so the next level enters from the same
	 * side.
	 */
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		for (StartNode initNode : gameLogic.startNodes) {
			Bounds initBounds = initNode.getBounds();
			float initX = initBounds.x;
			initBounds.x += screenWidth;
			Tweener.to(initBounds, 0, 0.5f).position(initX, initBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
		for (EndNode endNode : gameLogic.endNodes) {
			Bounds endBounds = endNode.getBounds();
			float endX = endBounds.x;
			endBounds.x += screenWidth;
			Tweener.to(endBounds, 0, 0.5f).position(endX, endBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
		for (Bounds cellBounds : gameLogic.cellBounds) {
			float cellX = cellBounds.x;
			cellBounds.x += screenWidth;
			Tweener.to(cellBounds, 0, 0.5f).position(cellX, cellBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
		for (Pipe pipe : gameLogic.pipes) {
			Bounds pipeBounds = pipe.getBounds();
			float pipeX = pipeBounds.x;
			pipeBounds.x += screenWidth;
			Tweener.to(pipeBounds, 0, 0.5f).position(pipeX, pipeBounds.y).ease(Easing.easeOut).start(game.tweenManager);
		}
	}

	/**
	 * Pieces leave to the right (x + screenWidth) with ease-in, mirroring the ease-out entry.
	 */
	@Override
	protected void fadeOutToAnotherScreen(Runnable runnableOnAnimDone,
			Color bottomColor, Color topColor) {
		super.fadeOutToAnotherScreen(runnableOnAnimDone, bottomColor, topColor);
		// The hint hand is detached first so it does not stay on screen while the board slides
		// away.
		if (handImage.getParent() != null) handImage.getParent().removeActor(handImage);
		
		for (StartNode initNode : gameLogic.startNodes) {
			Bounds initBounds = initNode.getBounds();
			float initX = initBounds.x;
			float finalX = initX + screenWidth;
			initBounds.x = initX;
			Tweener.to(initBounds, 0, 0.5f).position(finalX, initBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
		for (EndNode endNode : gameLogic.endNodes) {
			Bounds endBounds = endNode.getBounds();
			float endX = endBounds.x;
			float finalX = endX + screenWidth;
			endBounds.x = endX;
			Tweener.to(endBounds, 0, 0.5f).position(finalX, endBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
		for (Bounds cellBounds : gameLogic.cellBounds) {
			float cellX = cellBounds.x;
			float finalX = cellX + screenWidth;
			cellBounds.x = cellX;
			Tweener.to(cellBounds, 0, 0.5f).position(finalX, cellBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
		for (Pipe pipe : gameLogic.pipes) {
			Bounds pipeBounds = pipe.getBounds();
			float pipeX = pipeBounds.x;
			float finalX = pipeX + screenWidth;
			pipeBounds.x = pipeX;
			Tweener.to(pipeBounds, 0, 0.5f).position(finalX, pipeBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
	}

	/**
	 * Pieces leave to the left (x - screenWidth) so the next level, entering from the right, seems
	 * to push the old one out.
	 */
	@Override
	protected void fadeOutToSameScreen(Runnable runnableOnAnimDone) {
		super.fadeOutToSameScreen(runnableOnAnimDone);
		if (handImage.getParent() != null) handImage.getParent().removeActor(handImage);
		
		for (StartNode initNode : gameLogic.startNodes) {
			Bounds initBounds = initNode.getBounds();
			float initX = initBounds.x;
			float finalX = initX - screenWidth;
			initBounds.x = initX;
			Tweener.to(initBounds, 0, 0.5f).position(finalX, initBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
		for (EndNode endNode : gameLogic.endNodes) {
			Bounds endBounds = endNode.getBounds();
			float endX = endBounds.x;
			float finalX = endX - screenWidth;
			endBounds.x = endX;
			Tweener.to(endBounds, 0, 0.5f).position(finalX, endBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
		for (Bounds cellBounds : gameLogic.cellBounds) {
			float cellX = cellBounds.x;
			float finalX = cellX - screenWidth;
			cellBounds.x = cellX;
			Tweener.to(cellBounds, 0, 0.5f).position(finalX, cellBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
		for (Pipe pipe : gameLogic.pipes) {
			Bounds pipeBounds = pipe.getBounds();
			float pipeX = pipeBounds.x;
			float finalX = pipeX - screenWidth;
			pipeBounds.x = pipeX;
			Tweener.to(pipeBounds, 0, 0.5f).position(finalX, pipeBounds.y).ease(Easing.easeIn).start(game.tweenManager);
		}
	}

	@Override
	public void hide() {
		super.hide();
	}
	
	/**
	 * Draw order sets layering: slots at the bottom, then start and end nodes, with pipes drawn
	 * last on top.
	 */
	@Override
	public void render(float delta) {
		super.render(delta);
		
		game.viewport.update(delta);
		game.assets.setProjectionMatrix(camera.combined);
		game.assets.begin();
		
		// board slots, tinted by whether they are covered
		for (int i = 0; i < gameLogic.cellBounds.size; i++) {
			Bounds cellBounds = gameLogic.cellBounds.get(i);
			if (gameLogic.cellCovered.get(i)) {
				game.assets.setColor(Constants.slotActive);
			} else {
				game.assets.setColor(Constants.slotInactive);
			}
			game.assets.draw(slotRegion, cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
		}
		
		for (StartNode initNode : gameLogic.startNodes) {
			// Color is set before every draw because it stays in effect for all draws that follow.
			game.assets.setColor(initNode.getColor());
			game.assets.draw(initRegion, initNode.getBounds().x, initNode.getBounds().y, 0.5f, 0.5f, initNode.getBounds().width,
					initNode.getBounds().height, 1f, 1f, initNode.getRotation());
		}
		for (EndNode endNode : gameLogic.endNodes) {
			game.assets.setColor(endNode.getColor());
			game.assets.draw(endRegion, endNode.getBounds().x, endNode.getBounds().y, 0.5f, 0.5f, endNode.getBounds().width,
					endNode.getBounds().height, 1f, 1f, endNode.getRotation());
		}
		for (Pipe pipe : gameLogic.pipes) {
			TextureRegion pipeRegion;
			switch (pipe.getType()) {
				case r:
					pipeRegion = type_rect;
					break;
				case l:
					pipeRegion = type_l;
					break;
				case t:
					pipeRegion = type_t;
					break;
				// Any other pipe type is drawn with the straight region.
				default:
					pipeRegion = type_rect;
					break;
			}
			game.assets.setColor(pipe.getColor());
			game.assets.draw(pipeRegion, pipe.getBounds().x, pipe.getBounds().y, 0.5f, 0.5f, pipe.getBounds().width,
					 pipe.getBounds().height, 1f, 1f, pipe.getRotation());
		}

		game.assets.end();
		game.viewport.end();
	}

	/**
	 * Only the pipes are animated back. The level file is not reloaded and the board layout is
	 * kept.
	 */
	@Override
	public void reset() {
		hideMessage();
		gameLogic.animatePipes();
	}
	
	@Override
	protected void setGameLogic() {
		// Level path is built from category and number. For example, category "easy", level 3
		// reads levels/pipes/easy/3.json.
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class, Files.INTERNAL.resolve("levels/pipes/" + category + "/" + level + ".json"));
		gameLogic = new PipeBoard(this, levelFileGO, category, level, game.appSettings);
		// The board is built before the fade is enabled, so the transition never runs without
		// gameLogic set.
		game.fadeTransition.setActive(true);
	}

	@Override
	public void show() {
		super.show();
		// Board input is added after super.show(), so it goes after whatever handlers the base
		// screen puts in the multiplexer.
		multiplexer.add(new PipeInputHandler(gameLogic, camera));
	}
	
	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undoMove();
	}
	
	@Override
	public void useClue() {
		gameLogic.scramblePipes();
	}
}
