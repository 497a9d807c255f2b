/*
 * Builds and draws one block puzzle level. setGameLogic reads the level JSON into a GameLogic,
 * which also receives this screen. The public calculate and update methods fill the cached arrays
 * that render reads: boardRegions, borderRegions, each piece's cell regions and
 * boardPiecesCellRegions. These must be filled before the first render call. render draws in
 * layers: board cells, tutorial shapes, borders, the still area strip, placed piece cells, loose
 * pieces, the HUD stage, then the selected piece on top. The fade methods move those same cached
 * positions off or on screen with tweens on the shared tween manager.
 */
package com.symenia.games.puzzlecollection.blocks.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.blocks.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.blockpuzzle.go.gamescreen.CellTextureRegionGO;
import com.symenia.games.puzzlecollection.blocks.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blockpuzzle.inputprocessor.GameScreenInputProcessor;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import java.util.Comparator;

/**
 * The block puzzle game screen. Everything is drawn in camera units, where one board cell is 1 by
 * 1; the HUD is drawn separately in its own stage.
 */
public class GameScreen extends GenericGameScreen {
	/**
	 * One cell of the empty board. pos is its lower-left corner in game units. render tints it
	 * with selectedRegionColor while calculateSelectedPieces has set isSelected, and with
	 * regionColor otherwise.
	 */
	class BoardCellTextureRegion {
		public TextureRegion region;
		public Vector2 pos = new Vector2();
		public Color regionColor;
		public Color selectedRegionColor;
		public boolean isSelected;
	}

	/**
	 * One border or corner tile around the board outline. rect gives both position and drawn size,
	 * which is 0.5 units for straight pieces and inner corners and 1 unit for outer corners.
	 */
	class BoardBorderTextureRegion {
		public TextureRegion region;
		public Rectangle rect;
	}

	/**
	 * Holds the pieces, board polygon, selected piece, still area rectangle and tutorial sprites
	 * that render and the fade methods read and move.
	 */
	GameLogic gameLogic;

	Array<BoardCellTextureRegion> boardRegions;
	Array<BoardBorderTextureRegion> borderRegions;
	TextureRegion stillAreaRegion;
	/**
	 * Cells of the placed pieces, excluding any selected piece, flattened into one list and kept
	 * sorted top row first. updateBoardPieces rebuilds it.
	 */
	Array<CellTextureRegionGO> boardPiecesCellRegions;
	TextureRegion shadowTextureRegion;
	TextureRegion hintRegion;

	/**
	 * Sorts by screen y, highest first. Piece cells are drawn 1.2 units tall, so each one pokes
	 * 0.2 into the row above. A cell at y=3 is drawn first; a cell at y=2 is then drawn from 2 to
	 * 3.2 and covers the bottom of the y=3 cell, which needs lower rows drawn later.
	 */
	Comparator<CellTextureRegionGO> boardCellTexturesComparator = new Comparator<CellTextureRegionGO>() {
		@Override
		public int compare(CellTextureRegionGO o1, CellTextureRegionGO o2) {
			return (o1.getScreenPos().y > o2.getScreenPos().y) ? -1 : (o1.getScreenPos().y < o2.getScreenPos().y) ? 1 : 0;
		}
	};

	public GameScreen(PuzzleCollectionGame p_game, String p_gameType, String p_category, int p_level, boolean comesFromAnotherScreen, boolean isMission) {
		super(p_game, p_gameType, p_gameType, p_category, p_level, PopupStyle.light, comesFromAnotherScreen, isMission);
	}

	@Override
	protected void setGameLogic() {
		// Builds the level path from category and level number. For example, category easy and
		// level 3 load levels/blockpuzzle/easy/3.json.
		LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/blockpuzzle/" + category + "/" + level + ".json"));
		gameLogic = new GameLogic(this, levelFile, category, level, game.saveDataManager);
	}

	@Override
	protected void buildStage() {
		// The HUD stage is shared through game, so it is emptied before this screen's actors are
		// added.
		game.hudStage.clear();
		stillAreaRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBarBottomRepeat_X");
		shadowTextureRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksShadow");
		hintRegion = game.assetManager.blocksTextureAtlas.findRegion("star");

		// The title is the translated difficulty name plus the level number, for example the text
		// for difficulty.easy followed by " - 1".
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_blocks");
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);

		// we need to align messageTable to the top of the puzzle.
		vec3.set(0, gameLogic.boardPolygon.getBoundingRectangle().y + gameLogic.boardPolygon.getBoundingRectangle().height, 0);
		// After the conversion, vec3.y is the board's top edge in HUD coordinates. messageTable
		// then fills the gap between that edge and the bottom of the title label.
		gameToHudCoords(vec3);
		messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getY() - vec3.y);

		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);
		// The tutorial starts only on easy level 1. It begins half a second after the stage is
		// built, since the delayed action runs only as render calls hudStage.act.
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					gameLogic.isTutorial = true;
					gameLogic.setTutorialState(0);
				}
			})));
		}
	}

	@Override
	public void render(float delta){
		super.render(delta);
		// Acting the HUD stage here is what advances the delayed tutorial start and any other
		// stage actions.
		game.hudStage.act(delta);

		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.setColor(Color.WHITE);
		game.batcher.begin();

		// board
		for (int i = 0; i < boardRegions.size; i++) {
			// Each board cell is drawn as a 1 by 1 square at its grid position, tinted by the
			// batch color set just below.
			BoardCellTextureRegion region = boardRegions.get(i);

			if (region.isSelected) {
				game.batcher.setColor(region.selectedRegionColor);
			} else {
				game.batcher.setColor(region.regionColor);
			}

			game.batcher.draw(region.region, region.pos.x, region.pos.y, 1, 1);
		}

		// tutorial
		if (gameLogic.tutorialPolygonSprites.size > 0) {
			// Tutorial shapes use the polygon batch. The sprite batch is ended first so the board
			// cells drawn so far land underneath the shapes, then it is restarted for the next
			// layers.
			game.batcher.end();
			game.polyBatch.setProjectionMatrix(camera.combined);
			game.polyBatch.begin();
			for (PolygonSprite tutorialPolygonSprite : gameLogic.tutorialPolygonSprites) {
				tutorialPolygonSprite.setColor(gameLogic.tutorialPieceColor);
				tutorialPolygonSprite.draw(game.polyBatch);
			}
			game.polyBatch.end();
			game.batcher.begin();
		}

		// Resets the tint, which would otherwise keep the last board cell's color for the borders
		// and pieces.
		game.batcher.setColor(Color.WHITE);
		// board borders
		for (int i = 0; i < borderRegions.size; i++) {
			BoardBorderTextureRegion region = borderRegions.get(i);
			game.batcher.draw(region.region, region.rect.x, region.rect.y, region.rect.width, region.rect.height);
		}

		// still region
		game.batcher.draw(stillAreaRegion, gameLogic.stillPiecesRectangle.x, gameLogic.stillPiecesRectangle.y, gameLogic.stillPiecesRectangle.width, gameLogic.stillPiecesRectangle.height);

		// game logic board pieces
		for (int i = 0; i < boardPiecesCellRegions.size; i++) {
			// Draws each placed cell 1 wide and 1.2 tall, then a shadow 0.41 tall starting 0.15
			// below the cell. Clue pieces also get the hint image over each cell.
			CellTextureRegionGO region = boardPiecesCellRegions.get(i);
			game.batcher.draw(region.getRegion(), region.getScreenPos().x, region.getScreenPos().y, 1, 1.2f);
			game.batcher.draw(shadowTextureRegion, region.getScreenPos().x, region.getScreenPos().y - 0.15f, 1, 0.41f);
			if (region.isHint()) {
				game.batcher.draw(hintRegion, region.getScreenPos().x, region.getScreenPos().y, 1, 1.2f);
			}
		}

		// game logic pieces that are not on board
		for (int i = 0; i < gameLogic.pieces.size; i++) {
			// Loose pieces are drawn at their polygon's scale, around the polygon origin, instead
			// of at their precomputed screen positions.
			if (!gameLogic.pieces.get(i).isOnBoard()) {
				PieceGO piece = gameLogic.pieces.get(i);

				// Only the X scale is read and then used for both axes.
				float scale = piece.getPoly().getScaleX();
				// Moves the drawing origin so scaling happens around the polygon origin: x = polyX
				// + originX * (1 - scale). With polyX 2, originX 1.5 and scale 0.5, x is 2.75, and
				// a cell at local x 2 is drawn at 2 * 0.5 + 2.75 = 3.75.
				float x = piece.getPoly().getX() + piece.getPoly().getOriginX() - piece.getPoly().getOriginX() * scale;
				float y = piece.getPoly().getY() + piece.getPoly().getOriginY() - piece.getPoly().getOriginY() * scale;

				for (int j = 0; j < piece.getTextureRegions().size; j++) {
					CellTextureRegionGO region = (CellTextureRegionGO) piece.getTextureRegions().get(j);
					game.batcher.draw(region.getRegion(), region.getX() * scale + x, region.getY() * scale + y, 1 * scale, 1.2f * scale);
					// The selected piece gets no shadow here, and it is drawn again after the HUD
					// so it ends up on top.
					if (gameLogic.selectedPiece == null || gameLogic.selectedPiece != piece) {
						game.batcher.draw(shadowTextureRegion, region.getX() * scale + x, region.getY() * scale + y - 0.15f * scale, 1 * scale, 0.41f * scale);
					}
				}
			}
		}

		// The sprite batch must be ended before the HUD stage draws.
		game.batcher.end();

		// hud stage
		game.hudStage.draw();

		// drawing the selected piece in front of everything.
		if (gameLogic.selectedPiece != null) {

			// The projection is set back to the game camera because the HUD was just drawn in HUD
			// coordinates. Drawing the selected piece after the HUD keeps it above every widget.
			game.batcher.setColor(Color.WHITE);
			game.batcher.setProjectionMatrix(camera.combined);
			game.batcher.begin();

			float scale = gameLogic.selectedPiece.getPoly().getScaleX();
			float x = gameLogic.selectedPiece.getPoly().getX() + gameLogic.selectedPiece.getPoly().getOriginX() - gameLogic.selectedPiece.getPoly().getOriginX() * scale;
			float y = gameLogic.selectedPiece.getPoly().getY() + gameLogic.selectedPiece.getPoly().getOriginY() - gameLogic.selectedPiece.getPoly().getOriginY() * scale;

			for (int j = 0; j < gameLogic.selectedPiece.getTextureRegions().size; j++) {
				CellTextureRegionGO region = (CellTextureRegionGO) gameLogic.selectedPiece.getTextureRegions().get(j);
				game.batcher.draw(region.getRegion(), region.getX() * scale + x, region.getY() * scale + y, 1 * scale, 1.2f * scale);
			}

			game.batcher.end();
		}
	}

	/**
	 * Turns the board polygon into unit cells. Each integer step inside the bounding rectangle is
	 * tested at its center. The eight neighbouring centers decide whether the cell takes a
	 * rounded-corner texture or the plain one.
	 */
	public void calculateBoardRegions(Polygon poly) {
		TextureRegion blockBoardRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBoard");
		TextureRegion blockBoardTopLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBoardTopLeft");
		TextureRegion blockBoardTopRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBoardTopRight");
		TextureRegion blockBoardBottomLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBoardDownLeft");
		TextureRegion blockBoardBottomRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBoardDownRight");

		// The bounding rectangle limits the scan. A bounding x of 0 with width 3 visits i = 0, 1
		// and 2.
		Rectangle boardRect = poly.getBoundingRectangle();
		boardRegions = new Array<BoardCellTextureRegion>();

		for (float i = boardRect.x; i < boardRect.x + boardRect.width; i++) {
			for (float j = boardRect.y; j < boardRect.y + boardRect.height; j++) {
				float x = i + 0.5f;
				float y = j + 0.5f;
				if (poly.contains(x, y)) {
					BoardCellTextureRegion region = new BoardCellTextureRegion();
					region.pos.x = i;
					region.pos.y = j;

					boolean containsTopLeft = poly.contains(x - 1, y + 1);
					boolean containsTop = poly.contains(x, y + 1);
					boolean containsTopRight = poly.contains(x + 1, y + 1);
					boolean containsLeft = poly.contains(x - 1, y);
					boolean containsRight = poly.contains(x + 1, y);
					boolean containsBottomLeft = poly.contains(x - 1, y - 1);
					boolean containsBottom = poly.contains(x, y - 1);
					boolean containsBottomRight = poly.contains(x + 1, y - 1);

					// The corner tests run in order bottom-left, bottom-right, top-left,
					// top-right. A single isolated cell matches several of them, and the first
					// match wins, giving it the bottom-left texture.
					if (!containsBottomLeft && !containsBottom && !containsLeft) {
						region.region = blockBoardBottomLeftRegion;
					} else if (!containsBottomRight && !containsBottom && !containsRight) {
						region.region = blockBoardBottomRightRegion;
					} else if (!containsLeft && !containsTopLeft && !containsTop) {
						region.region = blockBoardTopLeftRegion;
					} else if (!containsRight && !containsTopRight && !containsTop) {
						region.region = blockBoardTopRightRegion;
					} else {
						region.region = blockBoardRegion;
					}

					// Checkerboard rule: a cell is light when i and j share parity and dark
					// otherwise. For example (0,0) and (1,1) are light, while (1,0) and (0,2-1)
					// style mixed pairs such as (1,0) and (0,1) are dark.
					if (i % 2 == 0 && j % 2 == 0) {
						region.regionColor = GameParams.blocks_empty_board_color_light;
						region.selectedRegionColor = GameParams.blocks_empty_selected_board_color_light;
					} else if (i % 2 != 0 && j % 2 != 0) {
						region.regionColor = GameParams.blocks_empty_board_color_light;
						region.selectedRegionColor = GameParams.blocks_empty_selected_board_color_light;
					} else if (i % 2 == 0 && j % 2 != 0) {
						region.regionColor = GameParams.blocks_empty_board_color_dark;
						region.selectedRegionColor = GameParams.blocks_empty_selected_board_color_dark;
					} else if (i % 2 != 0 && j % 2 == 0) {
						region.regionColor = GameParams.blocks_empty_board_color_dark;
						region.selectedRegionColor = GameParams.blocks_empty_selected_board_color_dark;
					}

					boardRegions.add(region);
				}
			}
		}
	}

	/**
	 * Traces the board outline as tiles around each inside cell. A straight edge is made of
	 * 0.5-unit half segments, and each half is added only where the neighbour along the edge is
	 * inside. Where that neighbour is outside, a 1-unit outer corner is added instead. Where two
	 * sides are inside but the diagonal is not, a small inner corner fills the notch.
	 */
	public void calculateBoardBordersRegion(Polygon poly) {
		borderRegions = new Array<BoardBorderTextureRegion>();

		TextureRegion borderBottomRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderDown");
		TextureRegion borderBottomLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderDownLeft");
		TextureRegion borderBottomRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderDownRight");
		TextureRegion borderRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderRight");
		TextureRegion borderLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderLeft");
		TextureRegion borderTopRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderTop");
		TextureRegion borderTopLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderTopLeft");
		TextureRegion borderTopRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBorderTopRight");

		TextureRegion cornerTopRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksCornerTopRight");
		TextureRegion cornerTopLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksCornerTopLeft");
		TextureRegion cornerBottomRightRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksCornerDownRight");
		TextureRegion cornerBottomLeftRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksCornerDownLeft");

		Rectangle boardRect = poly.getBoundingRectangle();
		for (float i = boardRect.x; i < boardRect.x + boardRect.width; i++) {
			for (float j = boardRect.y; j < boardRect.y + boardRect.height; j++) {
				float x = i + 0.5f;
				float y = j + 0.5f;
				if (poly.contains(x, y)) {

					boolean containsTopLeft = poly.contains(x - 1, y + 1);
					boolean containsTop = poly.contains(x, y + 1);
					boolean containsTopRight = poly.contains(x + 1, y + 1);
					boolean containsLeft = poly.contains(x - 1, y);
					boolean containsRight = poly.contains(x + 1, y);
					boolean containsBottomLeft = poly.contains(x - 1, y - 1);
					boolean containsBottom = poly.contains(x, y - 1);
					boolean containsBottomRight = poly.contains(x + 1, y - 1);

					// BOTTOM
					if (containsLeft && !containsBottomLeft && !containsBottom) {
						// Example: a one-row strip of cells at x 0, 1 and 2 with y 0. Cell 0 gets
						// the bottom-left corner at (-0.5,-0.5) plus the right half at (0.5,-0.5).
						// Cell 1 gets both halves. Cell 2 gets its left half at (2,-0.5) and the
						// bottom-right corner at (2.5,-0.5). Together they span x from -0.5 to
						// 3.5.
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderBottomRegion;
						region.rect = new Rectangle(i, j - 0.5f, 0.5f, 0.5f);
						borderRegions.add(region);
					}
					// BOTTOM
					if (containsRight && !containsBottomRight && !containsBottom) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderBottomRegion;
						region.rect = new Rectangle(i + 0.5f, j - 0.5f, 0.5f, 0.5f);
						borderRegions.add(region);
					}

					// BOTTOM_LEFT
					if (!containsLeft && !containsBottomLeft && !containsBottom) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderBottomLeftRegion;
						region.rect = new Rectangle(i - 0.5f, j - 0.5f, 1, 1);
						borderRegions.add(region);
					}

					// BOTTOM_RIGHT
					if (!containsRight && !containsBottomRight && !containsBottom) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderBottomRightRegion;
						region.rect = new Rectangle(i + 0.5f, j - 0.5f, 1, 1);
						borderRegions.add(region);
					}

					// RIGHT
					if (containsBottom && !containsRight && !containsBottomRight) {
						// Right-edge pieces sit just outside the cell, from x i+1 to i+1.5. The
						// lower or upper half is chosen by which vertical neighbour is inside.
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderRightRegion;
						region.rect = new Rectangle(i + 1, j, 0.5f, 0.5f);
						borderRegions.add(region);
					}
					// RIGHT
					if (containsTop && !containsRight && !containsTopRight) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderRightRegion;
						region.rect = new Rectangle(i + 1, j + 0.5f, 0.5f, 0.5f);
						borderRegions.add(region);
					}

					// LEFT
					if (containsBottom && !containsLeft && !containsBottomLeft) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderLeftRegion;
						region.rect = new Rectangle(i - 0.5f, j, 0.5f, 0.5f);
						borderRegions.add(region);
					}
					// LEFT
					if (containsTop && !containsLeft && !containsTopLeft) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderLeftRegion;
						region.rect = new Rectangle(i - 0.5f, j + 0.5f, 0.5f, 0.5f);
						borderRegions.add(region);
					}
					// TOP
					if (containsLeft && !containsTop && !containsTopLeft) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderTopRegion;
						region.rect = new Rectangle(i, j + 1, 0.5f, 0.5f);
						borderRegions.add(region);
					}
					// TOP
					if (containsRight && !containsTop && !containsTopRight) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderTopRegion;
						region.rect = new Rectangle(i + 0.5f, j + 1, 0.5f, 0.5f);
						borderRegions.add(region);
					}

					// The outer top corners are 1 by 1 and start at j+0.5, so they cover the top
					// half of the cell and half a unit above it.
					if (!containsLeft && !containsTop && !containsTopLeft) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderTopLeftRegion;
						region.rect = new Rectangle(i - 0.5f, j + 0.5f, 1, 1);
						borderRegions.add(region);
					}

					if (!containsRight && !containsTop && !containsTopRight) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = borderTopRightRegion;
						region.rect = new Rectangle(i + 0.5f, j + 0.5f, 1, 1);
						borderRegions.add(region);
					}

					// CORNER BOTTOM LEFT
					if (containsLeft && containsBottom && !containsBottomLeft) {
						// This is an inner corner: the cells to the left and below are inside but
						// the diagonal is not. A 0.5 tile at (i-0.5, j-0.5) fills the notch that
						// the straight pieces leave open.
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = cornerBottomLeftRegion;
						region.rect = new Rectangle(i - 0.5f, j - 0.5f, 0.5f, 0.5f);
						borderRegions.add(region);
					}

					// CORNER BOTTOM RIGHT
					if (containsRight && containsBottom && !containsBottomRight) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = cornerBottomRightRegion;
						region.rect = new Rectangle(i + 1, j - 0.5f, 0.5f, 0.5f);
						borderRegions.add(region);
					}

					// CORNER TOP LEFT
					if (containsLeft && containsTop && !containsTopLeft) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = cornerTopLeftRegion;
						region.rect = new Rectangle(i - 0.5f, j + 1, 0.5f, 0.5f);
						borderRegions.add(region);
					}

					// CORNER TOP RIGHT
					if (containsRight && containsTop && !containsTopRight) {
						BoardBorderTextureRegion region = new BoardBorderTextureRegion();
						region.region = cornerTopRightRegion;
						region.rect = new Rectangle(i + 1, j + 1, 0.5f, 0.5f);
						borderRegions.add(region);
					}

				}
			}
		}
	}

	/**
	 * Builds a piece's cell list. Each cell center is tested at i+0.5, j+0.5, with i and j counted
	 * from 0 up to the polygon's bounding width and height. The stored cell coordinates therefore
	 * start at 0 and are later offset by the polygon position.
	 */
	public void calculatePieceTextureRegions(PieceGO pieceGO) {
		Polygon poly = pieceGO.getPoly();
		// The block texture is chosen by the piece's getColor2 value appended to blocks1_.
		TextureRegion region = game.assetManager.blocksTextureAtlas.findRegion("blocks1_" + pieceGO.getColor2());

		Array<CellTextureRegionGO> regions = new Array<CellTextureRegionGO>();
		for (int i = 0; i < poly.getBoundingRectangle().getWidth(); i++) {
			for (int j = 0; j < poly.getBoundingRectangle().getHeight(); j++) {
				// in order to create a texture region for block we need center
				// it with x and y
				float x = i + 0.5f;
				float y = j + 0.5f;
				if (poly.contains(x, y)) {
					CellTextureRegionGO textureRegion = new CellTextureRegionGO();
					textureRegion.setRegion(region);
					textureRegion.setX(i);
					textureRegion.setY(j);
					regions.add(textureRegion);
				}
			}
		}

		// Sorts top row first, for the same 1.2-unit overlap reason as
		// boardCellTexturesComparator.
		Comparator<CellTextureRegionGO> cellTexturesComparator = new Comparator<CellTextureRegionGO>() {
			@Override
			public int compare(CellTextureRegionGO o1, CellTextureRegionGO o2) {
				return (o1.getY() > o2.getY()) ? -1 : (o1.getY() < o2.getY()) ? 1 : 0;
			}
		};
		regions.sort(cellTexturesComparator);
		pieceGO.setTextureRegions(regions);
	}

	/**
	 * Rebuilds the placed-cell list on each call. Each cell's screen position is its local
	 * coordinate times the polygon scale plus the polygon position, with no origin correction,
	 * unlike loose pieces in render. The cell objects are the piece's own, so screenPos and the
	 * hint flag are written onto them.
	 */
	public void updateBoardPieces() {
		if (boardPiecesCellRegions == null) {
			boardPiecesCellRegions = new Array<CellTextureRegionGO>();
		}
		boardPiecesCellRegions.clear();

		// If gameLogic or its pieces are still null, the list stays empty but is still created, so
		// render can iterate it.
		if (gameLogic != null && gameLogic.pieces != null) {
			for (int i = 0; i < gameLogic.pieces.size; i++) {
				// The selected piece is left out so it appears only in render's top layer.
				if (gameLogic.pieces.get(i).isOnBoard() && (gameLogic.selectedPiece == null || gameLogic.selectedPiece != gameLogic.pieces.get(i))) {
					PieceGO piece = gameLogic.pieces.get(i);

					float x = piece.getPoly().getX();
					float y = piece.getPoly().getY();

					float scale = piece.getPoly().getScaleX();

					for (int j = 0; j < piece.getTextureRegions().size; j++) {

						CellTextureRegionGO region = (CellTextureRegionGO) piece.getTextureRegions().get(j);
						region.getScreenPos().x = region.getX() * scale + x;
						region.getScreenPos().y = region.getY() * scale + y;
						region.setHint(piece.isClue());
						boardPiecesCellRegions.add(region);
					}
				}
			}
		}
		// The sort runs over the cells of all pieces together, so overlaps between different
		// pieces also go top row first.
		boardPiecesCellRegions.sort(boardCellTexturesComparator);
	}

	public void emptySelectedPieces() {
		for (int i = 0; i < boardRegions.size; i++) {
			boardRegions.get(i).isSelected = false;
		}
	}

	/**
	 * Highlights the board cells under a piece. Each piece cell's board position is rounded to
	 * whole units and compared with each board cell's rounded position. For example, local cell
	 * (1,0) on a polygon at (2.9,4.2) rounds to (4,4). Scale is not applied here.
	 */
	public void calculateSelectedPieces(PieceGO piece) {
		emptySelectedPieces();

		for (int i = 0; i < piece.getTextureRegions().size; i++) {
			float x = piece.getPoly().getX();
			int x1 = Math.round(((CellTextureRegionGO) piece.getTextureRegions().get(i)).getX() + x);
			float y = piece.getPoly().getY();
			int y1 = Math.round(((CellTextureRegionGO) piece.getTextureRegions().get(i)).getY() + y);

			for (int j = 0; j < boardRegions.size; j++) {
				int x2 = Math.round(boardRegions.get(j).pos.x);
				int y2 = Math.round(boardRegions.get(j).pos.y);
				if (x1 == x2 && y1 == y2) {
					boardRegions.get(j).isSelected = true;
				}
			}
		}
	}

	@Override
	public void show() {
		super.show();

		// inputProcessors
		multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
	}

	@Override
	public void hide() {
		super.hide();

		if (gameLogic != null) {
			// Undo history is dropped when the screen is hidden. The null check covers a screen
			// hidden before setGameLogic has run.
			gameLogic.emptyUndoPieces();
		}
	}

	@Override
	public void useClue() {
		gameLogic.useClue();
	}

	@Override
	public void reset() {
		// Any shown message is hidden before the board changes, and the same is done for undo
		// below.
		hideMessage();
		gameLogic.reset();
	}

	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undoLastMove();
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		// all borders and cells
		for (BoardCellTextureRegion boardRegion : boardRegions) {
			// Each cell and border tile is pushed one screen width to the right, then tweened back
			// to its stored x over 0.5 s with easeOutExpo, so the board slides in from the right.
			float startingX = boardRegion.pos.x + screenWidth;
			float endX = boardRegion.pos.x;
			boardRegion.pos.x = startingX;
			Tween.to(boardRegion.pos, 0, 0.5f).target(endX, boardRegion.pos.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (BoardBorderTextureRegion region : borderRegions) {
			float startingX = region.rect.x + screenWidth;
			float endX = region.rect.x;
			region.rect.x = startingX;
			Tween.to(region.rect, 0, 0.5f).target(endX, region.rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}

		// still area
		float startingY = -gameLogic.stillPiecesRectangle.height;
		// The still area starts just below the screen, at y = -height, and rises to its place.
		// diff is that travel distance.
		float endY = gameLogic.stillPiecesRectangle.y;
		float diff = endY - startingY;
		gameLogic.stillPiecesRectangle.y = startingY;
		Tween.to(gameLogic.stillPiecesRectangle, 0, 0.5f).target(gameLogic.stillPiecesRectangle.x, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

		// pieces
		for (PieceGO piece : gameLogic.pieces) {
			// Pieces start lower by the same diff so they rise together with the still area. For
			// example, a still rect at y 1 with height 3 gives diff 4, so a piece at y 2 starts at
			// -2.
			startingY = piece.getPoly().getY() - diff;
			endY = piece.getPoly().getY();
			piece.getPoly().setPosition(piece.getPoly().getX(), startingY);
			Tween.to(piece.getPoly(), 0, 0.5f).target(piece.getPoly().getX(), endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		// all borders and cells
		for (BoardCellTextureRegion boardRegion : boardRegions) {
			// Same slide-in from the right as fadeInFromAnotherScreen. The still area itself is
			// not moved here.
			float startingX = boardRegion.pos.x + screenWidth;
			float endX = boardRegion.pos.x;
			boardRegion.pos.x = startingX;
			Tween.to(boardRegion.pos, 0, 0.5f).target(endX, boardRegion.pos.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (BoardBorderTextureRegion region : borderRegions) {
			float startingX = region.rect.x + screenWidth;
			float endX = region.rect.x;
			region.rect.x = startingX;
			Tween.to(region.rect, 0, 0.5f).target(endX, region.rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}

		// distance the pieces travel, same as the still area's
		float startingY = -gameLogic.stillPiecesRectangle.height;
		float endY = gameLogic.stillPiecesRectangle.y;
		float diff = endY - startingY;

		// pieces
		for (PieceGO piece : gameLogic.pieces) {
			// Each piece starts diff below its final y and is tweened back up.
			startingY = piece.getPoly().getY() - diff;
			endY = piece.getPoly().getY();
			piece.getPoly().setPosition(piece.getPoly().getX(), startingY);
			Tween.to(piece.getPoly(), 0, 0.5f).target(piece.getPoly().getX(), endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	@Override
	protected void fadeOutToAnotherScreen(final Runnable runnable, Color toColorTop, Color toColorBottom) {
		super.fadeOutToAnotherScreen(runnable, toColorTop, toColorBottom);
		// The tutorial hand and shape are removed so they don't stay behind while the board slides
		// away. Emptying the sprites also stops render from drawing them.
		game.hudStage.getActors().removeValue(handImage, true);
		gameLogic.tutorialPolygonSprites.clear();

		// all borders and cells
		for (BoardCellTextureRegion boardRegion : boardRegions) {
			// Tweens each cell and border tile one screen width to the right with easeInExpo, so
			// the board speeds up as it leaves.
			float endX = boardRegion.pos.x + screenWidth;
			float startingX = boardRegion.pos.x;
			boardRegion.pos.x = startingX;
			Tween.to(boardRegion.pos, 0, 0.5f).target(endX, boardRegion.pos.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (BoardBorderTextureRegion region : borderRegions) {
			float endX = region.rect.x + screenWidth;
			float startingX = region.rect.x;
			region.rect.x = startingX;
			Tween.to(region.rect, 0, 0.5f).target(endX, region.rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		// still area
		float endY = -gameLogic.stillPiecesRectangle.height;
		// The still area drops until its top is at y 0, and diff is the distance it falls. For
		// example, y 1 with height 3 gives a fall of 4.
		float startingY = gameLogic.stillPiecesRectangle.y;
		float diff = startingY - endY;
		gameLogic.stillPiecesRectangle.y = startingY;
		Tween.to(gameLogic.stillPiecesRectangle, 0, 0.5f).target(gameLogic.stillPiecesRectangle.x, endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);

		// pieces
		for (PieceGO piece : gameLogic.pieces) {
			// Pieces fall by the same diff, so they leave with the still area. Only the tween
			// moves them; their current position is kept as the start.
			startingY = piece.getPoly().getY();
			endY = piece.getPoly().getY() - diff;
			Tween.to(piece.getPoly(), 0, 0.5f).target(piece.getPoly().getX(), endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		// Placed piece cells are drawn from screenPos, not from their polygons, so they are slid
		// right separately to keep pace with the board.
		for (CellTextureRegionGO region : boardPiecesCellRegions) {
			float endX = region.getScreenPos().x + screenWidth;
			Tween.to(region.getScreenPos(), 0, 0.5f).target(endX, region.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	public void fadeOutToSameScreen(final Runnable runnable) {
		super.fadeOutToSameScreen(runnable);
		// The tutorial hand and shapes are removed here too. This fade slides the board to the
		// left, the opposite side from where fadeInFromSameScreen brings it in.
		game.hudStage.getActors().removeValue(handImage, true);
		gameLogic.tutorialPolygonSprites.clear();

		// all borders and cells
		for (BoardCellTextureRegion boardRegion : boardRegions) {
			// Each cell and border tile moves one screen width to the left.
			float endX = boardRegion.pos.x - screenWidth;
			float startingX = boardRegion.pos.x;
			boardRegion.pos.x = startingX;
			Tween.to(boardRegion.pos, 0, 0.5f).target(endX, boardRegion.pos.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (BoardBorderTextureRegion region : borderRegions) {
			float endX = region.rect.x - screenWidth;
			float startingX = region.rect.x;
			region.rect.x = startingX;
			Tween.to(region.rect, 0, 0.5f).target(endX, region.rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		// distance the pieces travel, same as the still area's
		float endY = -gameLogic.stillPiecesRectangle.height;
		float startingY = gameLogic.stillPiecesRectangle.y;
		float diff = startingY - endY;

		// pieces
		for (PieceGO piece : gameLogic.pieces) {
			startingY = piece.getPoly().getY();
			endY = piece.getPoly().getY() - diff;
			Tween.to(piece.getPoly(), 0, 0.5f).target(piece.getPoly().getX(), endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		// Placed piece cells slide left with the board for the same screenPos reason as in
		// fadeOutToAnotherScreen.
		for (CellTextureRegionGO region : boardPiecesCellRegions) {
			float endX = region.getScreenPos().x - screenWidth;
			Tween.to(region.getScreenPos(), 0, 0.5f).target(endX, region.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}
}
