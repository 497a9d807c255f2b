/*
 * Screen for one hexagonal block-puzzle level. setGameLogic reads the level JSON and builds the
 * HexaBoard, and every other method reads that board, so it must run before buildStage, render and
 * the transitions. buildStage lays out the HUD and fetches atlas regions. render draws board
 * cells, borders, tray, shadows and pieces in one batch, then the HUD viewport. The four fade
 * methods tween board cells and borders sideways and tray pieces vertically, while the reset, undo
 * and clue actions forward to the board.
 */
package com.symenia.games.puzzlecollection.blocks_hexa.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.game.HueGame;

import blocks.hexa.board.HexaBoard;

import geometry.Rect2;

import platform.Files;

import theme.Theme;

import ui.Label;

import input3.InputTranslator;

import elements.BoardPiece;
import elements.BorderSprite;

import colors.PuzzleRegistry;

import graphics.TextureRegion;

import tween.Interpolation;
import tween.Tween;

public class GameScreen extends LevelScreen {
	TextureRegion boardCellRegion;
	HexaBoard gameLogic;
	/**
	 * Indexed by a piece's colour index: index i holds "blocks_hexa_(i+1)", so valid indices run
	 * from 0 to 9.
	 */
	Array<TextureRegion> pieceRegions;
	TextureRegion hintRegion;
	TextureRegion shadowRegion;
	TextureRegion stillRegion;
	
	public GameScreen(HueGame game, String gameType, String category, int level, boolean showHelp, boolean animated) {
		super(game, gameType, gameType, category, level, Theme.light, showHelp, animated);
	}

	/**
	 * Each cell rectangle is in piece-local units, scaled and then offset by the piece position.
	 * With position (100,200), scale 40 and a cell at x 0.86775, the cell draws at x 134.71.
	 * Hinted pieces get the hint region drawn over the same cells.
	 */
	private void drawPiece(BoardPiece piece) {
		TextureRegion pieceRegion = pieceRegions.get(piece.getColorIndex());
		for(Rect2 rect : piece.getCells())
			game.assets.draw(pieceRegion, piece.getPosition().x + rect.x*piece.getScale(), piece.getPosition().y + rect.y*piece.getScale(), rect.width*piece.getScale(), rect.height*piece.getScale());
		if(piece.isHinted()) {
			for(Rect2 point : piece.getCells())
				game.assets.draw(hintRegion, piece.getPosition().x + point.x*piece.getScale(), piece.getPosition().y + point.y*piece.getScale(), point.width*piece.getScale(), point.height*piece.getScale());
		}
	}
	
	private void drawShadow(BoardPiece piece) {
		// Only pieces placed on the board cast a shadow. It is drawn 0.15 units lower and squashed
		// to 71.6% of the cell height.
		if(piece.isOnBoard()) {
			for(Rect2 rect : piece.getCells())
				game.assets.draw(shadowRegion, piece.getPosition().x + rect.x*piece.getScale(), piece.getPosition().y + rect.y*piece.getScale() - 0.15f, rect.width*piece.getScale(), rect.height*piece.getScale() * .716f);
		}
	}
	
	@Override
	protected void buildStage() {
		game.viewport.clear();
		// Title reads as the localized difficulty name, a dash and the level index.
		titleLabel = new Label(game.levelCatalog.getString("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelIndex, 
				game.audio.skin, "label_blocks");
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
		// Converts the top edge of the piece area into HUD coordinates so the message table can
		// fill the gap between it and the title, with a 25-unit inset on each side.
		vec3.set(0, gameLogic.pieceArea.y + gameLogic.pieceArea.height, 0);
		gameToHudCoords(vec3);
		messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getY() - vec3.y);
		game.viewport.addActor(titleLabel);
		game.viewport.addActor(messageTable);
		game.viewport.addActor(menuTable);
		game.viewport.addActor(hud);
		boardCellRegion = game.audio.atlas.findRegion("blocksBoardHexa");
		stillRegion = game.audio.atlas.findRegion("blocksBarBottomRepeat_X");
		pieceRegions = new Array<TextureRegion>();
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_1"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_2"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_3"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_4"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_5"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_6"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_7"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_8"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_9"));
		pieceRegions.add(game.audio.atlas.findRegion("blocks_hexa_10"));
		hintRegion = game.audio.atlas.findRegion("star_hexa");
		shadowRegion = game.audio.atlas.findRegion("blocksHexaShadow");
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		// Null entries are grid slots that are not part of the board. Each real cell is pushed one
		// screen width to the right and tweened back to its original x, so the board slides in
		// from the right.
		for(int i = 0; i < gameLogic.cells.length; i++)
			for(int j = 0; j < gameLogic.cells[i].length; j++) {
				if(gameLogic.cells[i][j] != null) {
					float x = gameLogic.cells[i][j].x;
					gameLogic.cells[i][j].setX(x + screenWidth);
					Tween.to(gameLogic.cells[i][j], 0, .5f).target(x, gameLogic.cells[i][j].y).ease(Interpolation.enterEase).start(game.scheduler);
				}
			}
		for(BorderSprite border : gameLogic.borders) {
			float x = border.getBounds().x;
			border.getBounds().setX(x + screenWidth);
			Tween.to(border.getBounds(), 0, .5f).target(x, border.getBounds().y).ease(Interpolation.enterEase).start(game.scheduler);
		}
		// distance equals trayArea.y + trayArea.height, which is how far the tray must drop to sit
		// fully below y = 0. For example, y 10 and height 150 give 160. Pieces start that far down
		// and rise to their stored y.
		float trayYIn = -gameLogic.trayArea.height;
		float trayYOut = gameLogic.trayArea.y;
		float distance = trayYOut - trayYIn;
		for(BoardPiece piece : gameLogic.pieces) {
			float y = piece.getPosition().y;
			piece.getPosition().set(piece.getPosition().x, y - distance);
			Tween.to(piece.getPosition(), 0, .5f).target(piece.getPosition().x, y).ease(Interpolation.enterEase).start(game.scheduler);
		}
	}

	@Override
	protected void fadeInFromSameScreen() {
		// Same entry motion as the other-screen fade-in: board from the right, pieces from below.
		super.fadeInFromSameScreen();
		for(int i = 0; i < gameLogic.cells.length; i++)
			for(int j = 0; j < gameLogic.cells[i].length; j++) {
				if(gameLogic.cells[i][j] != null) {
					float x = gameLogic.cells[i][j].x;
					gameLogic.cells[i][j].setX(x + screenWidth);
					Tween.to(gameLogic.cells[i][j], 0, .5f).target(x, gameLogic.cells[i][j].y).ease(Interpolation.enterEase).start(game.scheduler);
				}
			}
		for(BorderSprite border : gameLogic.borders) {
			float x = border.getBounds().x;
			border.getBounds().setX(x + screenWidth);
			Tween.to(border.getBounds(), 0, .5f).target(x, border.getBounds().y).ease(Interpolation.enterEase).start(game.scheduler);
		}
		float trayYIn = -gameLogic.trayArea.height;
		float trayYOut = gameLogic.trayArea.y;
		float distance = trayYOut - trayYIn;
		for(BoardPiece piece : gameLogic.pieces) {
			float y = piece.getPosition().y;
			piece.getPosition().set(piece.getPosition().x, y - distance);
			Tween.to(piece.getPosition(), 0, .5f).target(piece.getPosition().x, y).ease(Interpolation.enterEase).start(game.scheduler);
		}
	}
	
	@Override
	protected void fadeOutToAnotherScreen(final Runnable runnable, final Color color1, final Color color2) {
		super.fadeOutToAnotherScreen(runnable, color1, color2);
		for(int i = 0; i < gameLogic.cells.length; i++)
			for(int j = 0; j < gameLogic.cells[i].length; j++) {
				if(gameLogic.cells[i][j] != null) {
					// The target is the current x plus one screen width, so the board leaves to
					// the right.
					float x = gameLogic.cells[i][j].x + screenWidth;
					gameLogic.cells[i][j].setX(gameLogic.cells[i][j].x);
					Tween.to(gameLogic.cells[i][j], 0, .5f).target(x, gameLogic.cells[i][j].y).ease(Interpolation.exitEase).start(game.scheduler);
				}
			}
		for(BorderSprite border : gameLogic.borders) {
			float x = border.getBounds().x + screenWidth;
			border.getBounds().setX(border.getBounds().x);
			Tween.to(border.getBounds(), 0, .5f).target(x, border.getBounds().y).ease(Interpolation.exitEase).start(game.scheduler);
		}
		// distance is taken before the tray starts moving, so pieces that stay in the tray sink by
		// exactly the amount the tray drops to -height.
		float trayYIn = -gameLogic.trayArea.height;
		float trayYOut = gameLogic.trayArea.y;
		float distance = trayYOut - trayYIn;
		gameLogic.trayArea.y = trayYOut;
		Tween.to(gameLogic.trayArea, 0, .5f).target(gameLogic.trayArea.x, trayYIn).ease(Interpolation.exitEase).start(game.scheduler);
		for(BoardPiece piece : gameLogic.pieces) {
			// Tray pieces sink with the tray, while pieces already placed slide off with the
			// board.
			if(!piece.isOnBoard()) {
				float y = piece.getPosition().y - distance;
				Tween.to(piece.getPosition(), 0, .5f).target(piece.getPosition().x, y).ease(Interpolation.exitEase).start(game.scheduler);
			} else {
				float x = piece.getPosition().x + screenWidth;
				Tween.to(piece.getPosition(), 0, .5f).target(x, piece.getPosition().y).ease(Interpolation.exitEase).start(game.scheduler);
			}
		}
	}
	
	@Override
	public void fadeOutToSameScreen(final Runnable runnable) {
		super.fadeOutToSameScreen(runnable);
		for(int i = 0; i < gameLogic.cells.length; i++)
			for(int j = 0; j < gameLogic.cells[i].length; j++) {
				if(gameLogic.cells[i][j] != null) {
					// Leaves to the left, the opposite of the fade-in, so in a same-screen change
					// the old board exits left as the new one enters from the right.
					float x = gameLogic.cells[i][j].x - screenWidth;
					gameLogic.cells[i][j].setX(gameLogic.cells[i][j].x);
					Tween.to(gameLogic.cells[i][j], 0, .5f).target(x, gameLogic.cells[i][j].y).ease(Interpolation.exitEase).start(game.scheduler);
				}
			}
		for(BorderSprite border : gameLogic.borders) {
			float x = border.getBounds().x - screenWidth;
			border.getBounds().setX(border.getBounds().x);
			Tween.to(border.getBounds(), 0, .5f).target(x, border.getBounds().y).ease(Interpolation.exitEase).start(game.scheduler);
		}
		float trayYIn = -gameLogic.trayArea.height;
		float trayYOut = gameLogic.trayArea.y;
		float distance = trayYOut - trayYIn;
		gameLogic.trayArea.y = trayYOut;
		Tween.to(gameLogic.trayArea, 0, .5f).target(gameLogic.trayArea.x, trayYIn).ease(Interpolation.exitEase).start(game.scheduler);
		for(BoardPiece piece : gameLogic.pieces) {
			if(!piece.isOnBoard()) {
				float y = piece.getPosition().y - distance;
				Tween.to(piece.getPosition(), 0, .5f).target(piece.getPosition().x, y).ease(Interpolation.exitEase).start(game.scheduler);
			} else {
				float x = piece.getPosition().x - screenWidth;
				Tween.to(piece.getPosition(), 0, .5f).target(x, piece.getPosition().y).ease(Interpolation.exitEase).start(game.scheduler);
			}
		}
	}
	
	@Override
	public void hide() {
		super.hide();
		// The board may not exist yet if setGameLogic never ran.
		if(gameLogic != null)
			gameLogic.clearMoves();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		game.assets.setProjectionMatrix(camera.combined);
		game.assets.begin();
		for(int i = 0; i < gameLogic.cells.length; i++)
			for(int j = 0; j < gameLogic.cells[i].length; j++) {
				// The cell colour depends on column parity j and on the board's filled flag for
				// that slot.
				if(gameLogic.cells[i][j] != null) {
					//cell colour depends on column parity and on whether the cell is filled
					if(j % 2 == 0) {
						if(gameLogic.filled[i][j])
							game.assets.setColor(PuzzleRegistry.hexaEvenFilled);
						else
							game.assets.setColor(PuzzleRegistry.hexaEvenEmpty);
					} else {
						if(gameLogic.filled[i][j])
							game.assets.setColor(PuzzleRegistry.hexaOddFilled);
						else
							game.assets.setColor(PuzzleRegistry.hexaOddEmpty);
					}
					game.assets.draw(boardCellRegion, gameLogic.cells[i][j].x, gameLogic.cells[i][j].y, gameLogic.cells[i][j].width, gameLogic.cells[i][j].height);
				}
			}
		// Resets the batch tint so borders, tray and pieces are not coloured by the last cell
		// colour.
		game.assets.setColor(Color.WHITE);
		//draw borders
		for(BorderSprite border : gameLogic.borders) {
			Rect2 rect = border.getBounds();
			// Rotates each border about its bottom centre.
			game.assets.drawTransformed(border.getRegion(), rect.x, rect.y, rect.width*.5f, 0, rect.width, rect.height, 1, 1, border.getRotation());
		}
		//draw tray
		game.assets.draw(stillRegion, gameLogic.trayArea.x, gameLogic.trayArea.y, gameLogic.trayArea.width, gameLogic.trayArea.height);
		// All shadows go down before any piece, so no shadow covers a neighbouring piece.
		for(BoardPiece piece : gameLogic.pieces) {
			drawShadow(piece);
		}
		for(BoardPiece piece : gameLogic.pieces) {
			drawPiece(piece);
		}
		// The selected piece is drawn a second time, last, so it appears above every other piece.
		if(gameLogic.selectedPiece != null)
			drawPiece(gameLogic.selectedPiece);
		// The batch must end before the viewport draws the HUD, which goes on top of the board.
		game.assets.end();
		//draw menu etc.
		game.viewport.act(delta);
		game.viewport.draw();
	}

	@Override
	public void reset() {
		hideMessage();
		gameLogic.restart();
	}

	@Override
	protected void setGameLogic() {
		// Builds the path levels/blockpuzzle_hexa/<category>/<level>.json; for example, category
		// easy and level 3 give levels/blockpuzzle_hexa/easy/3.json.
		LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Files.files.resolve("levels/" + "blockpuzzle_hexa" + "/" + category + "/" + level + ".json"));
		gameLogic = new HexaBoard(this, levelFile, category, level, game.appSettings);
		game.fadeTransition.setEnabled(true);
	}

	@Override
	public void show() {
		super.show();
		// Each call adds a new translator, and nothing here removes an earlier one.
		multiplexer.addProcessor(new InputTranslator(gameLogic, camera));
	}

	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undoLastMove();
	}
	
	@Override
	public void useClue() {
		// Unlike reset and undo, this does not hide the current message first.
		gameLogic.placeRemainingPiece();
	}
}
