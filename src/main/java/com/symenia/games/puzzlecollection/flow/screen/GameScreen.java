/*
 * Runs the flow puzzle's play screen. setGameLogic reads the level JSON and builds a GameLogic,
 * buildStage then sizes the artwork and the HUD from that logic's cell and board rectangles, and
 * show attaches a FlowInputHandler that feeds touches to the same logic. Each frame, render reads
 * the logic's per-cell texture indices, colours, hints, bridges and touch feedback, draws them
 * with the shared sprite batch, and then draws the HUD stage on top. The four transition methods
 * slide the board image and the logic's own cell rectangles sideways by one screen width, so the
 * drawn pieces move with them. Clue, undo and reset are passed on to the logic.
 */
package com.symenia.games.puzzlecollection.flow.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.flow.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import input.FlowInputHandler;

public class GameScreen extends GenericGameScreen {

	/**
	 * Region names that buildStage looks up in the flow texture atlas; each path and piece shape
	 * comes as a Top and a Bottom pair, drawn as two layers.
	 */
	private static final String touch_feedback_region = "flowTouchFeedback";

	private static final String path_down_left_top = "flowPathTopDownLeft";

	private static final String path_down_left_bottom = "flowPathBottomDownLeft";

	private static final String path_down_right_top = "flowPathTopDownRight";

	private static final String path_down_right_bottom = "flowPathBottomDownRight";

	private static final String path_up_left_top = "flowPathTopUpLeft";

	private static final String path_up_left_bottom = "flowPathBottomUpLeft";

	private static final String path_up_right_top = "flowPathTopUpRight";

	private static final String path_up_right_bottom = "flowPathBottomUpRight";

	private static final String path_horizontal_top = "flowPathTopHorizontal";

	private static final String path_horizontal_bottom = "flowPathBottomHorizontal";

	private static final String path_vertical_top = "flowPathTopVertical";

	private static final String path_vertical_bottom = "flowPathBottomVertical";

	private static final String path_placement_down_top = "flowPathTopPlacementDown";

	private static final String path_placement_down_bottom = "flowPathBottomPlacementDown";

	private static final String path_placement_left_top = "flowPathTopPlacementLeft";

	private static final String path_placement_left_bottom = "flowPathBottomPlacementLeft";

	private static final String path_placement_right_top = "flowPathTopPlacementRight";

	private static final String path_placement_right_bottom = "flowPathBottomPlacementRight";

	private static final String path_placement_up_top = "flowPathTopPlacementUp";

	private static final String path_placement_up_bottom = "flowPathBottomPlacementUp";

	private static final String piece_top = "flowPieceTop";

	private static final String piece_connection_down_top = "flowPieceTopConnectionDown";

	private static final String piece_connection_left_top = "flowPieceTopConnectionLeft";

	private static final String piece_connection_right_top = "flowPieceTopConnectionRight";

	private static final String piece_connection_up_top = "flowPieceTopConnectionUp";

	private static final String piece_bottom = "flowPieceBottom";

	private static final String piece_connection_down_bottom = "flowPieceBottomConnectionDown";

	private static final String piece_connection_left_bottom = "flowPieceBottomConnectionLeft";

	private static final String piece_connection_right_bottom = "flowPieceBottomConnectionRight";

	private static final String piece_connection_up_bottom = "flowPieceBottomConnectionUp";

	private static final String hint_piece_region = "flowHintPiece";

	private static final String bridge_region = "flowBridge";

	private static final String board_1 = "flowPieceBoard1";

	private static final String board_2 = "flowPieceBoard2";

	private static final String board_3 = "flowPieceBoard3";

	GameLogic gameLogic;
	/**
	 * Region lists indexed by a cell's value in gameLogic.cellTextures, one for the lower layer
	 * and one for the upper.
	 */
	Array<TextureRegion> bottomRegions;
	Array<TextureRegion> topRegions;
	TextureRegion emptySlateRegion;
	TextureRegion touchFeedbackRegion;
	TextureRegion hintPieceRegion;
	TextureRegion bridgeRegion;
	/**
	 * Upward shift of the top layer over the bottom one, scaled from 5 px on a 720 px wide screen.
	 */
	float pieceOffset;
	float hintRegionWidth, halfHintRegionWidth;
	float hintRegionHeight, halfHintRegionHeight;

	Array<Image> board1Images;
	Array<Image> board2Images;
	Image board3Image;
	/**
	 * Chooses the backdrop that render draws: 0 draws board1Images cell by cell, 1 draws
	 * board2Images cell by cell, 2 draws the single board3Image, and any other value draws none.
	 */
	int boardType;

	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level,
			boolean comesFromAnotherScreen, boolean isMission) {
        super(game, gameType, gameType, category, level, PopupStyle.dark, comesFromAnotherScreen, isMission);
	}

	@Override
	public void fadeOutToSameScreen(Runnable postExitTransition) {
		super.fadeOutToSameScreen(postExitTransition);
		// The hand image is detached before the slide starts; the parent check skips this when it
		// is not attached.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		// Slides the board image one screen width to the left over 0.5 s, speeding up as it goes:
		// with x 40 and screenWidth 720 it ends at -680.
		float immutable = board3Image.getX() - screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(mutable);
		board3Image.validate();
		Tween.to(board3Image, 0, 0.5f).target(immutable, board3Image.getY())
				.ease(TweenEquations.easeInExpo).start(game.tweenManager);

		// The tweens move the Rectangle objects in gameLogic.cellRects themselves, so the cell
		// artwork that render draws at these rectangles follows the board.
		for (Rectangle rect : gameLogic.cellRects) {
			immutable = rect.getX() - screenWidth;
			mutable = rect.getX();
			rect.setX(mutable);
			Tween.to(rect, 0, 0.5f).target(immutable, rect.y)
					.ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	public void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		// Starts one screen width to the right and eases back to its current x, slowing at the
		// end: with x 40 and screenWidth 720 it runs from 760 to 40. Paired with
		// fadeOutToSameScreen, the old board leaves to the left and the new one enters from the
		// right.
		float immutable = board3Image.getX() + screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(immutable);
		board3Image.validate();
		Tween.to(board3Image, 0, 0.5f).target(mutable, board3Image.getY())
				.ease(TweenEquations.easeOutExpo).start(game.tweenManager);

		// Each cell rectangle gets the same shift and tween, so the pieces stay aligned with the
		// board image during the slide.
		for (Rectangle rect : gameLogic.cellRects) {
			immutable = rect.getX() + screenWidth;
			mutable = rect.getX();
			rect.setX(immutable);
			Tween.to(rect, 0, 0.5f).target(mutable, rect.y)
					.ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	@Override
	public void fadeOutToAnotherScreen(Runnable postExitTransition, Color screenColor, Color textAreaColor) {
		super.fadeOutToAnotherScreen(postExitTransition, screenColor, textAreaColor);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		// Unlike fadeOutToSameScreen, the board leaves to the right: with screenWidth 720, x 40
		// ends at 760.
		float immutable = board3Image.getX() + screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(mutable);
		board3Image.validate();
		Tween.to(board3Image, 0, 0.5f).target(immutable, board3Image.getY())
				.ease(TweenEquations.easeInExpo).start(game.tweenManager);

		for (Rectangle rect : gameLogic.cellRects) {
			immutable = rect.getX() + screenWidth;
			mutable = rect.getX();
			rect.setX(mutable);
			Tween.to(rect, 0, 0.5f).target(immutable, rect.y)
					.ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		// Enters from the right, the same way fadeInFromSameScreen does.
		float immutable = board3Image.getX() + screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(immutable);
		board3Image.validate();
		Tween.to(board3Image, 0, 0.5f).target(mutable, board3Image.getY())
				.ease(TweenEquations.easeOutExpo).start(game.tweenManager);

		for (Rectangle rect : gameLogic.cellRects) {
			immutable = rect.getX() + screenWidth;
			mutable = rect.getX();
			rect.setX(immutable);
			Tween.to(rect, 0, 0.5f).target(mutable, rect.y)
					.ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	/**
	 * Needs gameLogic already created, because its cellWidth, cellRects and boardRect size
	 * everything below.
	 */
	@Override
	protected void buildStage() {
		// Empties the HUD stage so that actors from an earlier build are not stacked twice when
		// the title, the tables and hud are added again below.
		game.hudStage.clear();
		float boardWidth = Gdx.graphics.getWidth();
		// Example: a 1080 px wide screen gives 5 * 1080 / 720 = 7.5 px.
		pieceOffset = 5 * boardWidth / 720.0F;

		emptySlateRegion = game.assetManager.flowTextureAtlas.findRegion(board_1);
		touchFeedbackRegion = game.assetManager.flowTextureAtlas.findRegion(touch_feedback_region);
		hintPieceRegion = game.assetManager.flowTextureAtlas.findRegion(hint_piece_region);
		bridgeRegion = game.assetManager.flowTextureAtlas.findRegion(bridge_region);

		float cellSize = gameLogic.cellWidth;
		// The hint marker keeps a 50:54 shape scaled to the cell: a 128 px cell gives 50 x 54, and
		// a 96 px cell gives 37.5 x 40.5. The halves are kept for centring in render.
		hintRegionWidth = 50 * cellSize / 128;
		hintRegionHeight = 54 * cellSize / 128;
		halfHintRegionWidth = 0.5f * hintRegionWidth;
		halfHintRegionHeight = 0.5f * hintRegionHeight;

		// The index in this list is the value stored in gameLogic.cellTextures, 0 to 14. It must
		// stay in this order and match topRegions entry for entry.
		bottomRegions = new Array<TextureRegion>() {
			{
				add(game.assetManager.flowTextureAtlas.findRegion(path_down_left_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_down_right_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_horizontal_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_down_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_left_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_right_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_up_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_up_left_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_up_right_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(path_vertical_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_down_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_left_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_right_bottom));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_up_bottom));
			}
		};

		topRegions = new Array<TextureRegion>() {
			{
				add(game.assetManager.flowTextureAtlas.findRegion(path_down_left_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_down_right_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_horizontal_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_down_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_left_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_right_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_placement_up_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_up_left_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_up_right_top));
				add(game.assetManager.flowTextureAtlas.findRegion(path_vertical_top));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_top));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_down_top));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_left_top));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_right_top));
				add(game.assetManager.flowTextureAtlas.findRegion(piece_connection_up_top));
			}
		};
		// The title is the translated text for the key "difficulty.<category>", followed by " - "
		// and the level number.
		String prefix = game.textManager.getText("difficulty." + gameLogic.category);
		titleLabel = new Label(prefix + " - " + gameLogic.level, game.assetManager.guiSkin, "label_flow");
		// The title's top sits 11 px below the bottom of hud, 25 px from the left edge.
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
		// The message area fills the gap between the top of the board and the bottom of the title,
		// with 25 px side margins: a board at y 200 with height 600 and a title at y 1000 give a
		// box from y 800 that is 200 tall.
		messageTable.setBounds(25, gameLogic.boardRect.getY() + gameLogic.boardRect.getHeight(), hudWidth - 50,
				titleLabel.getY() - gameLogic.boardRect.getY() - gameLogic.boardRect.getHeight());
		game.hudStage.addActor(titleLabel);

		// Actors draw in the order they are added, so hud is drawn over the message and menu
		// tables.
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);

		board1Images = new Array<>();
		board2Images = new Array<>();
		// board3Image covers the whole board in one image; it is not added to any stage, so render
		// draws it and acts on it directly.
		board3Image = new Image(game.assetManager.flowTextureAtlas.findRegion(board_3));
		board3Image.setBounds(gameLogic.boardRect.x, gameLogic.boardRect.y, gameLogic.boardRect.width,
				gameLogic.boardRect.height);
		board3Image.setColor(GameParams.flow_board_empty_color);
		TextureAtlas.AtlasRegion board_1Region = game.assetManager.flowTextureAtlas.findRegion(board_1);
		TextureAtlas.AtlasRegion board_2Region = game.assetManager.flowTextureAtlas.findRegion(board_2);
		// One board1 and one board2 image per cell, at the same index as gameLogic.cellRects;
		// their bounds are copied now, so the transition tweens on cellRects do not move them.
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			Image board1Image = new Image(board_1Region);
			board1Image.setBounds(gameLogic.cellRects.get(i).x, gameLogic.cellRects.get(i).y,
					gameLogic.cellRects.get(i).width, gameLogic.cellRects.get(i).height);
			board1Image.setColor(GameParams.flow_board_empty_color);
			Image board2Image = new Image(board_2Region);
			board2Image.setBounds(gameLogic.cellRects.get(i).x, gameLogic.cellRects.get(i).y,
					gameLogic.cellRects.get(i).width, gameLogic.cellRects.get(i).height);
			board2Image.setColor(GameParams.flow_board_empty_color);
			board1Images.add(board1Image);
			board2Images.add(board2Image);
		}

		// Only the single board3Image backdrop is drawn, which is the image the transition methods
		// animate.
		boardType = 2;
		// The first easy level shows a hint shortly after it opens
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			// Added as an action on hudStage, it runs from hudStage.act in render half a second
			// after the stage starts acting.
			game.hudStage.addAction(Actions.sequence(
					Actions.delay(0.5f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							gameLogic.isTutorial = true;
							gameLogic.setTutorialState(0);
						}
					})));
		}
	}

	@Override
	protected void setGameLogic() {
		// Level data comes from levels/flow/<category>/<level>.json among the internal files, e.g.
		// levels/flow/easy/1.json for easy level 1.
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class,
				Gdx.files.internal("levels/flow/" + category + "/" + level + ".json"));
		gameLogic = new GameLogic(this, levelFileGO, gameType, category, level, game.saveDataManager);

		game.bannerManager.setBannerVisible(true);
	}

	@Override
	public void show() {
		super.show();
		// Registered after super.show; the handler receives gameLogic together with this screen's
		// camera.
		multiplexer.addProcessor(new FlowInputHandler(gameLogic, camera));
	}

	@Override
	public void hide() {
		super.hide();
		// Pooled objects held by gameLogic are returned when the screen is hidden.
		gameLogic.freePoolObjects();
	}

	@Override
	public void render(float delta) {
		// The base screen renders first, so everything drawn below lands over it.
		super.render(delta);

		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.setColor(Color.WHITE);
		game.batcher.begin();
		// The backdrop goes first so that pieces, hints and bridges cover it.
		if (boardType == 0) {
			for (int i = 0; i < board1Images.size; i++) {
				board1Images.get(i).draw(game.batcher, 1.0f);
			}
		} else if (boardType == 1) {
			for (int i = 0; i < board2Images.size; i++) {
				board2Images.get(i).draw(game.batcher, 1.0f);
			}
		} else if (boardType == 2) {
			board3Image.draw(game.batcher, 1.0f);
		}

		// Bottom layer of every cell whose texture index is 0 or more, tinted with
		// bottomCellColors; a negative index marks a cell with nothing drawn. Drawing all bottoms
		// before any top keeps a neighbour's bottom from covering a top piece.
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellTextures.get(i) >= 0) {
				Rectangle rect = gameLogic.cellRects.get(i);
				game.batcher.setColor(gameLogic.bottomCellColors.get(i));
				game.batcher.draw(bottomRegions.get(gameLogic.cellTextures.get(i)), rect.x, rect.y, rect.width, rect.height);
			}
		}

		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if( gameLogic.cellTextures.get(i) >= 0) {
				Rectangle rect = gameLogic.cellRects.get(i);
				game.batcher.setColor(gameLogic.cellColors.get(i));
				// The top layer uses the same region index from topRegions, raised by pieceOffset
				// and tinted with cellColors.
				game.batcher.draw(topRegions.get(gameLogic.cellTextures.get(i)), rect.x, rect.y + pieceOffset, rect.width, rect.height);
			}
		}

		// The tint is reset so hint markers draw in their own colours.
		game.batcher.setColor(Color.WHITE);

		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellHints.get(i)) {
				Rectangle rect = gameLogic.cellRects.get(i);
				// The hint is centred in the cell: x 100, width 128 and hint width 50 give 100 +
				// 64 - 25 = 139.
				game.batcher.draw(hintPieceRegion, rect.x + 0.5f * rect.width - halfHintRegionWidth,
						rect.y + 0.5f * rect.height - halfHintRegionHeight, hintRegionWidth, hintRegionHeight);
			}
		}

		// Bridges and touch feedback come after the cells, so they sit on top of them.
		game.batcher.setColor(GameParams.flow_bridge_color);
		for (int i = 0; i < gameLogic.bridges.size; i++) {
			float x = gameLogic.bridges.get(i).pos.x;
			float y = gameLogic.bridges.get(i).pos.y;
			// A square of one cell size centred on the junction: point (300, 400) with cellWidth
			// 100 is drawn from (250, 350).
			game.batcher.draw(bridgeRegion, x - 0.5f * gameLogic.cellWidth, y - 0.5f * gameLogic.cellWidth, gameLogic.cellWidth, gameLogic.cellWidth);
		}

		if (gameLogic.showTouchFeedback) {
			game.batcher.setColor(gameLogic.touchFeedbackColor);
			// A square of side touchFeedbackSize centred on the drag point.
			game.batcher.draw(touchFeedbackRegion, gameLogic.touchFeedbackPoint.x - 0.5f * gameLogic.touchFeedbackSize,
					gameLogic.touchFeedbackPoint.y - 0.5f * gameLogic.touchFeedbackSize, gameLogic.touchFeedbackSize, gameLogic.touchFeedbackSize);
		}
		// The batch is ended before the HUD stage acts and draws, so the HUD is drawn over the
		// board.
		game.batcher.end();

		game.hudStage.act(delta);

		game.hudStage.draw();

		// board3Image is on no stage, so this call is what runs its actions.
		board3Image.act(delta);

	}

	@Override
	public void useClue() {
		gameLogic.useClue();
	}

	@Override
	public void undoLastMove() {
		// Any shown message is hidden before the board changes.
		hideMessage();
		gameLogic.undoLastMove();
	}

	@Override
	public void reset() {
		// As in undoLastMove, the message is cleared before the logic resets.
		hideMessage();
		gameLogic.reset();
	}
}
