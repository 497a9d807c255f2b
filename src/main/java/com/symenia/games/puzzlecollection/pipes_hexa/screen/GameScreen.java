/*
 * Screen for the hexagonal pipes puzzle: it reads a level's JSON into a GameLogic, draws that
 * logic's slots, start pieces, end pieces and pipes from the pipes atlas, and lays out the title
 * and message area on the HUD stage. The fade methods move the same Rectangle objects that render
 * reads, so the board visibly slides sideways during screen changes. buildStage reads gameLogic's
 * category, level and boardRect, so setGameLogic must have run before it.
 */
package com.symenia.games.puzzlecollection.pipes_hexa.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.pipes_hexa.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.EndGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.InitGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import input.GameInputProcessor;

public class GameScreen extends GenericGameScreen{
	/**
	 * Atlas regions are looked up once in buildStage and reused every frame in render.
	 */
	TextureAtlas pipesAtlas;
	TextureRegion initRegion;
	TextureRegion endRegion;
	TextureRegion slotRegion;
	TextureRegion type_1, type_2, type_3, type_4, type_5, type_6;
	
	/**
	 * Holds the board state that every draw, input and fade method reads.
	 */
	GameLogic gameLogic;

	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
	}

	@Override
	protected void buildStage() {
		game.hudStage.clear();
		pipesAtlas = game.assetManager.pipesTextureAtlas;
		initRegion = pipesAtlas.findRegion("hexa_init");
		endRegion = pipesAtlas.findRegion("hexa_end");
		type_1 = pipesAtlas.findRegion("hexa_type_1");
		type_2 = pipesAtlas.findRegion("hexa_type_2");
		type_3 = pipesAtlas.findRegion("hexa_type_3");
		type_4 = pipesAtlas.findRegion("hexa_type_4");
		type_5 = pipesAtlas.findRegion("hexa_type_5");
		type_6 = pipesAtlas.findRegion("hexa_type_6");
		slotRegion = pipesAtlas.findRegion("hexa_slot");
		
		// The title is the localized difficulty text plus the level number; for example, category
		// "easy" and level 3 give the text for key "difficulty.easy" followed by " - 3".
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_pipes");
		// The label's top edge sits 11 units below the HUD's bottom edge, 25 units from the left.
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
		
		// The board's top edge is converted from game coordinates to HUD coordinates so the
		// message table can be sized in the same units as the title.
		vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
		gameToHudCoords(vec3);
		// The message table fills the band between the board top and the title's bottom edge, with
		// a 25-unit margin on each side; board top 600 and title y 700 give a height of 100.
		messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getY() - vec3.y);
		
		// Actors are added in this order, so the HUD is drawn last, above the title and the
		// tables.
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);
	}
	
	@Override
	protected void setGameLogic() {
		// Levels are loaded from levels/pipes_hexa/<category>/<level>.json in the internal files.
		LevelFileGO gameData = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/pipes_hexa/" + category + "/" + level + ".json"));
		gameLogic = new GameLogic(this, gameData, category, level, game.saveDataManager);
		game.bannerManager.setBannerVisible(true);
	}
	
	@Override
	public void show() {
		super.show();
		
		// Added after super.show(); the processor is given the game logic and the camera.
		multiplexer.addProcessor(new GameInputProcessor(gameLogic, camera));
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// The HUD acts before drawing but is drawn only after the board batch has ended, so it
		// appears on top.
		game.hudStage.act(delta);
		
		// The camera projection means every rectangle below is in game-world coordinates.
		game.batcher.setProjectionMatrix(camera.combined);
		
		game.batcher.begin();
		
		// slotPositions and hintPositions are read by the same index, so hintPositions needs at
		// least as many entries as slotPositions.
		for (int i = 0; i < gameLogic.slotPositions.size; i++) {
			Rectangle rect = gameLogic.slotPositions.get(i);
			if (gameLogic.hintPositions.get(i)) {
				// The batch tint persists until the next setColor, which is why each piece below
				// sets its own color before drawing.
				game.batcher.setColor(GameParams.pipes_hint_color);
			} else {
				game.batcher.setColor(GameParams.pipes_slot_color);
			}
			game.batcher.draw(slotRegion, rect.x, rect.y, rect.width, rect.height);
		}
		
		for (InitGO initPipe : gameLogic.inits) {
			game.batcher.setColor(initPipe.getVisualColor());
			// The origin is the rectangle's center, so the rotation turns the piece in place at
			// scale 1.
			game.batcher.draw(initRegion, initPipe.getRect().x, initPipe.getRect().y, initPipe.getRect().width * .5f, initPipe.getRect().height * .5f, initPipe.getRect().width, initPipe.getRect().height, 1, 1, initPipe.getRotation());
		}
		for (EndGO endPipe : gameLogic.ends) {
			game.batcher.setColor(endPipe.getVisualColor());
			game.batcher.draw(endRegion, endPipe.getRect().x, endPipe.getRect().y, endPipe.getRect().width * .5f, endPipe.getRect().height * .5f, endPipe.getRect().width, endPipe.getRect().height, 1, 1, endPipe.getRotation());
		}
		for (PipeGO pipe : gameLogic.pipes) {
			TextureRegion region;
			// Pipe types a to f map to the six hexagon regions, and any other value falls back to
			// type_1.
			switch(pipe.getType()) {
			case a:
				region = type_1;
				break;
			case b:
				region = type_2;
				break;
			case c:
				region = type_3;
				break;
			case d:
				region = type_4;
				break;
			case e:
				region = type_5;
				break;
			case f:
				region = type_6;
				break;
			default:
				region = type_1;
				break;	
			}
			
			game.batcher.setColor(pipe.getVisualColor());
			// Unlike the start and end pieces, pipes are drawn with their visual rotation.
			game.batcher.draw(region, pipe.getRect().x, pipe.getRect().y, pipe.getRect().width * .5f, pipe.getRect().height * .5f, pipe.getRect().width, pipe.getRect().height, 1, 1, pipe.getVisualRotation());
		}
		
		game.batcher.end();
		
		game.hudStage.draw();
	}
	
	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public void useClue() {
		gameLogic.useClue();
	}
	
	@Override
	public void undoLastMove() {
		// Any shown message is hidden before the move is undone; reset does the same.
		hideMessage();
		gameLogic.undoLastMove();
	}
	
	@Override
	public void reset() {
		hideMessage();
		gameLogic.reset();
	}
	
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Each rectangle is pushed one screen width to the right and tweened back to its stored x
		// over 0.5 seconds with easeOutExpo; x = 100 and screenWidth = 480 start it at 580 and end
		// it at 100.
		for (InitGO initCell : gameLogic.inits) {
			Rectangle rect = initCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (EndGO endCell : gameLogic.ends) {
			Rectangle rect = endCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		// Slot rectangles are the objects held in slotPositions, so shifting them moves the drawn
		// slots too.
		for (Rectangle rect : gameLogic.slotPositions) {
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle rect = pipe.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
	}
	
	@Override
	protected void fadeInFromSameScreen() {
		// Uses the same right-side entry as fadeInFromAnotherScreen.
		super.fadeInFromSameScreen();
		
		for (InitGO initCell : gameLogic.inits) {
			Rectangle rect = initCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (EndGO endCell : gameLogic.ends) {
			Rectangle rect = endCell.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (Rectangle rect : gameLogic.slotPositions) {
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle rect = pipe.getRect();
			float tmpX = rect.x;
			rect.x += screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
	}
	
	@Override
	protected void fadeOutToAnotherScreen(Runnable listener, Color start, Color end) {
		super.fadeOutToAnotherScreen(listener, start, end);
		
		// The hand image is detached only when it has a parent, so calling this while it is not on
		// a stage does nothing.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// Pieces are not moved up front; they tween from where they are to one screen width
		// further right with easeInExpo, so they speed up as they leave.
		for (InitGO initCell : gameLogic.inits) {
			Rectangle rect = initCell.getRect();
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
		for (EndGO endCell : gameLogic.ends) {
			Rectangle rect = endCell.getRect();
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
		for (Rectangle rect : gameLogic.slotPositions) {
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle rect = pipe.getRect();
			float tmpX = rect.x + screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
	}
	
	@Override
	protected void fadeOutToSameScreen(Runnable listener) {
		super.fadeOutToSameScreen(listener);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		// When the screen stays the same, the board leaves to the left by one screen width, the
		// opposite side from its right-hand entry.
		for (InitGO initCell : gameLogic.inits) {
			Rectangle rect = initCell.getRect();
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
		for (EndGO endCell : gameLogic.ends) {
			Rectangle rect = endCell.getRect();
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
		for (Rectangle rect : gameLogic.slotPositions) {
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
		for (PipeGO pipe : gameLogic.pipes) {
			Rectangle rect = pipe.getRect();
			float tmpX = rect.x - screenWidth;
			Tween.to(rect, 0, .5f)
				.target(tmpX, rect.y)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
	}
}
