/*
 * Runs one level of the pipes puzzle. setGameLogic parses the level JSON into a LevelFileGO and
 * builds a GameLogic from it; buildStage then looks up the atlas regions and lays out the HUD from
 * GameLogic's board rectangle, so it needs gameLogic set first. Each frame, render draws slots,
 * start nodes, end nodes and pipes straight from GameLogic's Rectangles. The four fade methods
 * tween those same Rectangles, which is what makes the drawn board slide. Input goes to a
 * PipeInputHandler added in show, and reset, undo and clue requests are passed on to GameLogic.
 */
package com.symenia.games.puzzlecollection.pipes.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.pipes.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.EndGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.InitGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import input.PipeInputHandler;

/**
 * Level screen for the pipes puzzle. It draws the GameLogic state every frame and slides all
 * pieces sideways on screen transitions.
 */
public class GameScreen extends GenericGameScreen {
	
	/**
	 * Atlas and regions are filled in buildStage and read every frame by render.
	 */
	TextureAtlas pipesAtlas;
	TextureRegion initRegion;
	TextureRegion endRegion;
	TextureRegion type_l;
	TextureRegion type_rect;
	TextureRegion type_t;
	TextureRegion slotRegion;
	
	/**
	 * Created in setGameLogic; its slot, hint, start, end and pipe lists are the state this screen
	 * draws and animates.
	 */
	GameLogic gameLogic;
	
	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen,
			boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
	}

	@Override
	protected void buildStage() {
		// hudStage lives on the game object, so it is cleared before this screen adds its four
		// actors.
		game.hudStage.clear();
		
		pipesAtlas = game.assetManager.pipesTextureAtlas;
		initRegion = pipesAtlas.findRegion("init");
		endRegion = pipesAtlas.findRegion("end");
		type_l = pipesAtlas.findRegion("type_l");
		type_rect = pipesAtlas.findRegion("type_rect");
		type_t = pipesAtlas.findRegion("type_t");
		slotRegion = pipesAtlas.findRegion("slot");
		
		// For example, category "easy" and level 3 give the text for key "difficulty.easy"
		// followed by " - 3".
		titleLabel = new Label(
				game.textManager.getText("difficulty." + gameLogic.category) + " - " + (gameLogic.level), game.assetManager.guiSkin, "label_pipes");
		// Puts the label's top edge 11 units below hud's y, 25 units in from the left.
		titleLabel.setPosition(25f, hud.getY() - titleLabel.getHeight() - 11f);
		
		// message area spans from the top of the board up to the title
		vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
		// After conversion vec3.y is the board's top edge in HUD space, so the table fills the gap
		// up to the title's bottom, with a 25-unit margin on each side.
		gameToHudCoords(vec3);
		messageTable.setBounds(25f, vec3.y, hudWidth - 50f, (titleLabel.getY() - vec3.y));
		
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);
		
		// first easy level shows a hint after a short delay
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			// The delayed action only runs while render keeps calling hudStage.act.
			game.hudStage.addAction(Actions.sequence(
					Actions.delay(0.5f), Actions.run(new Runnable() {
						@Override
						public void run() {
							gameLogic.setTutorialState(0);
						}
					})));
		}
		// Hard levels 1 and 2 share message 2, level 3 shows message 1 and level 4 message 3;
		// every other level shows none here.
		if (category.equals(GameParams.Categories.hard.name())) {
			if (level == 1) {
				showMessage(game.textManager.getText("message.pipes.2"));
			} else if (level == 2) {
				showMessage(game.textManager.getText("message.pipes.2"));
			} else if (level == 3) {
				showMessage(game.textManager.getText("message.pipes.1"));
			} else if (level == 4) {
				showMessage(game.textManager.getText("message.pipes.3"));
			}
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Start nodes, end nodes, cells and pipes each hold their own Rectangle, so every group is
		// moved or none lines up with the slots.
		for (InitGO initNode : gameLogic.inits) {
			// Each piece jumps one screen width right, then eases back to its stored x over 0.5 s;
			// with screenWidth 480, a piece at x 100 starts at 580 and ends at 100.
			Rectangle initBounds = initNode.getRect();
			float initX = initBounds.x;
			initBounds.x += screenWidth;
			Tween.to(initBounds, 0, 0.5f).target(initX, initBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (EndGO endNode : gameLogic.ends) {
			Rectangle endBounds = endNode.getRect();
			float endX = endBounds.x;
			endBounds.x += screenWidth;
			Tween.to(endBounds, 0, 0.5f).target(endX, endBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (Rectangle cellBounds : gameLogic.slotPositions) {
			float cellX = cellBounds.x;
			cellBounds.x += screenWidth;
			Tween.to(cellBounds, 0, 0.5f).target(cellX, cellBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle pipeBounds = pipe.getRect();
			float pipeX = pipeBounds.x;
			pipeBounds.x += screenWidth;
			Tween.to(pipeBounds, 0, 0.5f).target(pipeX, pipeBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}
	
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		// Same slide in from the right as fadeInFromAnotherScreen, so after fadeOutToSameScreen
		// moves the old board out to the left, the new board follows from the right.
		for (InitGO initNode : gameLogic.inits) {
			Rectangle initBounds = initNode.getRect();
			float initX = initBounds.x;
			initBounds.x += screenWidth;
			Tween.to(initBounds, 0, 0.5f).target(initX, initBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (EndGO endNode : gameLogic.ends) {
			Rectangle endBounds = endNode.getRect();
			float endX = endBounds.x;
			endBounds.x += screenWidth;
			Tween.to(endBounds, 0, 0.5f).target(endX, endBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (Rectangle cellBounds : gameLogic.slotPositions) {
			float cellX = cellBounds.x;
			cellBounds.x += screenWidth;
			Tween.to(cellBounds, 0, 0.5f).target(cellX, cellBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle pipeBounds = pipe.getRect();
			float pipeX = pipeBounds.x;
			pipeBounds.x += screenWidth;
			Tween.to(pipeBounds, 0, 0.5f).target(pipeX, pipeBounds.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	@Override
	protected void fadeOutToAnotherScreen(Runnable runnableOnAnimDone,
			Color bottomColor, Color topColor) {
		super.fadeOutToAnotherScreen(runnableOnAnimDone, bottomColor, topColor);
		// The null check skips removal when handImage is not attached to any parent.
		if (handImage.getParent() != null) handImage.getParent().removeActor(handImage);
		
		// Pieces accelerate rightward by one screen width, the opposite way to
		// fadeOutToSameScreen.
		for (InitGO initNode : gameLogic.inits) {
			Rectangle initBounds = initNode.getRect();
			float initX = initBounds.x;
			float finalX = initX + screenWidth;
			initBounds.x = initX;
			Tween.to(initBounds, 0, 0.5f).target(finalX, initBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (EndGO endNode : gameLogic.ends) {
			Rectangle endBounds = endNode.getRect();
			float endX = endBounds.x;
			float finalX = endX + screenWidth;
			endBounds.x = endX;
			Tween.to(endBounds, 0, 0.5f).target(finalX, endBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (Rectangle cellBounds : gameLogic.slotPositions) {
			float cellX = cellBounds.x;
			float finalX = cellX + screenWidth;
			cellBounds.x = cellX;
			Tween.to(cellBounds, 0, 0.5f).target(finalX, cellBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle pipeBounds = pipe.getRect();
			float pipeX = pipeBounds.x;
			float finalX = pipeX + screenWidth;
			pipeBounds.x = pipeX;
			Tween.to(pipeBounds, 0, 0.5f).target(finalX, pipeBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	protected void fadeOutToSameScreen(Runnable runnableOnAnimDone) {
		super.fadeOutToSameScreen(runnableOnAnimDone);
		if (handImage.getParent() != null) handImage.getParent().removeActor(handImage);
		
		// Pieces leave to the left; with screenWidth 480, x 100 ends at -380.
		for (InitGO initNode : gameLogic.inits) {
			Rectangle initBounds = initNode.getRect();
			float initX = initBounds.x;
			float finalX = initX - screenWidth;
			initBounds.x = initX;
			Tween.to(initBounds, 0, 0.5f).target(finalX, initBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (EndGO endNode : gameLogic.ends) {
			Rectangle endBounds = endNode.getRect();
			float endX = endBounds.x;
			float finalX = endX - screenWidth;
			endBounds.x = endX;
			Tween.to(endBounds, 0, 0.5f).target(finalX, endBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (Rectangle cellBounds : gameLogic.slotPositions) {
			float cellX = cellBounds.x;
			float finalX = cellX - screenWidth;
			cellBounds.x = cellX;
			Tween.to(cellBounds, 0, 0.5f).target(finalX, cellBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle pipeBounds = pipe.getRect();
			float pipeX = pipeBounds.x;
			float finalX = pipeX - screenWidth;
			pipeBounds.x = pipeX;
			Tween.to(pipeBounds, 0, 0.5f).target(finalX, pipeBounds.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// Advances HUD actions, including the delayed hint started in buildStage.
		game.hudStage.act(delta);
		// The batch uses the game camera, so Rectangles are drawn in game coordinates while the
		// HUD stage draws separately afterwards.
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.begin();
		
		// board slots, tinted by whether they are covered
		for (int i = 0; i < gameLogic.slotPositions.size; i++) {
			// hintPositions is read at the same index as slotPositions, so it needs at least as
			// many entries.
			Rectangle cellBounds = gameLogic.slotPositions.get(i);
			if (gameLogic.hintPositions.get(i)) {
				game.batcher.setColor(GameParams.pipes_hint_color);
			} else {
				game.batcher.setColor(GameParams.pipes_slot_color);
			}
			game.batcher.draw(slotRegion, cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
		}
		
		// Slots were drawn first, so start nodes, end nodes and pipes lie on top of them.
		for (InitGO initNode : gameLogic.inits) {
			game.batcher.setColor(initNode.getVisualColor());
			// Rotation is in degrees around a point 0.5 units right of and above the rect's
			// lower-left corner.
			game.batcher.draw(initRegion, initNode.getRect().x, initNode.getRect().y, 0.5f, 0.5f, initNode.getRect().width,
					initNode.getRect().height, 1f, 1f, initNode.getRotation());
		}
		for (EndGO endNode : gameLogic.ends) {
			game.batcher.setColor(endNode.getVisualColor());
			game.batcher.draw(endRegion, endNode.getRect().x, endNode.getRect().y, 0.5f, 0.5f, endNode.getRect().width,
					endNode.getRect().height, 1f, 1f, endNode.getRotation());
		}
		for (PipeGO pipe : gameLogic.pipes) {
			TextureRegion pipeRegion;
			// Any type other than l or t uses the straight region.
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
				default:
					pipeRegion = type_rect;
					break;
			}
			// The batch keeps its last color, so each piece sets its own before drawing.
			game.batcher.setColor(pipe.getVisualColor());
			game.batcher.draw(pipeRegion, pipe.getRect().x, pipe.getRect().y, 0.5f, 0.5f, pipe.getRect().width,
					 pipe.getRect().height, 1f, 1f, pipe.getVisualRotation());
		}

		game.batcher.end();
		// Drawn after the batch ends, so the HUD appears above the board.
		game.hudStage.draw();
	}

	@Override
	public void reset() {
		// Clears any shown message before GameLogic rolls its state back.
		hideMessage();
		gameLogic.reset();
	}
	
	@Override
	protected void setGameLogic() {
		// For example, category "easy" and level 3 read "levels/pipes/easy/3.json"; a missing or
		// malformed file fails here, before gameLogic exists.
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/pipes/" + category + "/" + level + ".json"));
		gameLogic = new GameLogic(this, levelFileGO, category, level, game.saveDataManager);
		game.bannerManager.setBannerVisible(true);
	}

	@Override
	public void show() {
		super.show();
		// The handler receives gameLogic and camera, so setGameLogic must already have run.
		multiplexer.addProcessor(new PipeInputHandler(gameLogic, camera));
	}
	
	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undoLastMove();
	}
	
	@Override
	public void useClue() {
		// Unlike reset and undo, this leaves any shown message in place.
		gameLogic.useClue();
	}
}
