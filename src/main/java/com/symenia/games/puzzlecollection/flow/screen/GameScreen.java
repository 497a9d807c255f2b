package com.symenia.games.puzzlecollection.flow.screen;

import anim.ActionBuilder;
import app.game.HueGame;
import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;
import geometry.Rect2;
import graphics.ImageRegion;
import graphics.RegionAtlas;
import input.FlowInputHandler;
import game.flow.FlowBoard;
import motion.Easing;
import motion.MotionTween;
import platform.Services;
import style.Theme;
import widgets.LocationTarget;
import widgets.TextLabel;

/**
 * Flow level screen. The board images and the per-cell geometry in gameLogic.cellRects are drawn
 * by hand with the batch, and the stage is drawn over them. Transitions slide these by one
 * screenWidth.
 */
public class GameScreen extends LevelScreen {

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

	FlowBoard gameLogic;
	Array<ImageRegion> bottomRegions;
	Array<ImageRegion> topRegions;
	ImageRegion emptySlateRegion;
	ImageRegion touchFeedbackRegion;
	ImageRegion hintPieceRegion;
	ImageRegion bridgeRegion;
	/**
	 * Vertical lift of the top path layer over the bottom one, so the pair reads as a raised
	 * piece.
	 */
	float pieceOffset;
	float hintRegionWidth, halfHintRegionWidth;
	float hintRegionHeight, halfHintRegionHeight;

	Array<LocationTarget> board1Images;
	Array<LocationTarget> board2Images;
	LocationTarget board3Image;
	/**
	 * 0 draws one board1 tile per cell, 1 one board2 tile per cell, and 2 the single board3 image.
	 * Any other value draws no board.
	 */
	int boardType;

	public GameScreen(HueGame game, String pieceName, String difficulty, int index,
			boolean clueEnabled, boolean undoEnabled) {
        super(game, pieceName, pieceName, difficulty, index, Theme.dark, clueEnabled, undoEnabled);
	}

	@Override
	public void fadeOutToSameScreen(Runnable postExitTransition) {
		super.fadeOutToSameScreen(postExitTransition);
		// The hand image is detached before the board slides away, so it is not left behind on
		// screen.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		// Board and cells leave one screen width to the left. The target is read before any x is
		// changed.
		float immutable = board3Image.getX() - screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(mutable);
		board3Image.validate();
		MotionTween.to(board3Image, 0, 0.5f).target(immutable, board3Image.getY())
				.ease(Easing.accelerate).start(game.scheduler);

		// The cell rects themselves are shifted, and render reads them every frame, so every path,
		// piece and hint slides with the board.
		for (Rect2 rect : gameLogic.cellRects) {
			immutable = rect.getX() - screenWidth;
			mutable = rect.getX();
			rect.setX(mutable);
			MotionTween.to(rect, 0, 0.5f).target(immutable, rect.y)
					.ease(Easing.accelerate).start(game.scheduler);
		}
	}

	@Override
	public void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		// Target is the current x plus one screen width, so the board enters from the right and
		// settles where it already was.
		float immutable = board3Image.getX() + screenWidth;
		// The resting x must be read before the setX below moves the image off screen.
		float mutable = board3Image.getX();
		board3Image.setX(immutable);
		board3Image.validate();
		MotionTween.to(board3Image, 0, 0.5f).target(mutable, board3Image.getY())
				.ease(Easing.decelerate).start(game.scheduler);

		for (Rect2 rect : gameLogic.cellRects) {
			immutable = rect.getX() + screenWidth;
			mutable = rect.getX();
			rect.setX(immutable);
			MotionTween.to(rect, 0, 0.5f).target(mutable, rect.y)
					.ease(Easing.decelerate).start(game.scheduler);
		}
	}

	@Override
	public void fadeOutToAnotherScreen(Runnable postExitTransition, Color screenColor, Color textAreaColor) {
		super.fadeOutToAnotherScreen(postExitTransition, screenColor, textAreaColor);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		// Unlike a same-screen exit, this slides the board and cells off to the right.
		float immutable = board3Image.getX() + screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(mutable);
		board3Image.validate();
		MotionTween.to(board3Image, 0, 0.5f).target(immutable, board3Image.getY())
				.ease(Easing.accelerate).start(game.scheduler);

		for (Rect2 rect : gameLogic.cellRects) {
			immutable = rect.getX() + screenWidth;
			mutable = rect.getX();
			rect.setX(mutable);
			MotionTween.to(rect, 0, 0.5f).target(immutable, rect.y)
					.ease(Easing.accelerate).start(game.scheduler);
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		float immutable = board3Image.getX() + screenWidth;
		float mutable = board3Image.getX();
		board3Image.setX(immutable);
		board3Image.validate();
		MotionTween.to(board3Image, 0, 0.5f).target(mutable, board3Image.getY())
				.ease(Easing.decelerate).start(game.scheduler);

		for (Rect2 rect : gameLogic.cellRects) {
			immutable = rect.getX() + screenWidth;
			mutable = rect.getX();
			rect.setX(immutable);
			MotionTween.to(rect, 0, 0.5f).target(mutable, rect.y)
					.ease(Easing.decelerate).start(game.scheduler);
		}
	}

	/**
	 * Needs gameLogic already created, because its cellSize, cellRects and boardRect size
	 * everything below.
	 */
	@Override
	protected void buildStage() {
		game.viewport.apply();
		float boardWidth = Services.screenCamera.getWidth();
		// Scales with camera width: 720 wide gives 5, 1440 gives 10.
		pieceOffset = 5 * boardWidth / 720.0F;

		emptySlateRegion = game.audio.atlas.findRegion(board_1);
		touchFeedbackRegion = game.audio.atlas.findRegion(touch_feedback_region);
		hintPieceRegion = game.audio.atlas.findRegion(hint_piece_region);
		bridgeRegion = game.audio.atlas.findRegion(bridge_region);

		float cellSize = gameLogic.cellSize;
		// A cell of 128 gives a 50 x 54 hint region, with halves 25 x 27.
		hintRegionWidth = 50 * cellSize / 128;
		hintRegionHeight = 54 * cellSize / 128;
		halfHintRegionWidth = 0.5f * hintRegionWidth;
		halfHintRegionHeight = 0.5f * hintRegionHeight;

		// The index in this list is the value stored in gameLogic.cellDirections, 0 to 14. It must
		// stay in this order and match topRegions entry for entry.
		bottomRegions = new Array<ImageRegion>() {
			{
				add(game.audio.atlas.findRegion(path_down_left_bottom));
				add(game.audio.atlas.findRegion(path_down_right_bottom));
				add(game.audio.atlas.findRegion(path_horizontal_bottom));
				add(game.audio.atlas.findRegion(path_placement_down_bottom));
				add(game.audio.atlas.findRegion(path_placement_left_bottom));
				add(game.audio.atlas.findRegion(path_placement_right_bottom));
				add(game.audio.atlas.findRegion(path_placement_up_bottom));
				add(game.audio.atlas.findRegion(path_up_left_bottom));
				add(game.audio.atlas.findRegion(path_up_right_bottom));
				add(game.audio.atlas.findRegion(path_vertical_bottom));
				add(game.audio.atlas.findRegion(piece_bottom));
				add(game.audio.atlas.findRegion(piece_connection_down_bottom));
				add(game.audio.atlas.findRegion(piece_connection_left_bottom));
				add(game.audio.atlas.findRegion(piece_connection_right_bottom));
				add(game.audio.atlas.findRegion(piece_connection_up_bottom));
			}
		};

		// Same order as bottomRegions, because render indexes both lists with one direction value.
		topRegions = new Array<ImageRegion>() {
			{
				add(game.audio.atlas.findRegion(path_down_left_top));
				add(game.audio.atlas.findRegion(path_down_right_top));
				add(game.audio.atlas.findRegion(path_horizontal_top));
				add(game.audio.atlas.findRegion(path_placement_down_top));
				add(game.audio.atlas.findRegion(path_placement_left_top));
				add(game.audio.atlas.findRegion(path_placement_right_top));
				add(game.audio.atlas.findRegion(path_placement_up_top));
				add(game.audio.atlas.findRegion(path_up_left_top));
				add(game.audio.atlas.findRegion(path_up_right_top));
				add(game.audio.atlas.findRegion(path_vertical_top));
				add(game.audio.atlas.findRegion(piece_top));
				add(game.audio.atlas.findRegion(piece_connection_down_top));
				add(game.audio.atlas.findRegion(piece_connection_left_top));
				add(game.audio.atlas.findRegion(piece_connection_right_top));
				add(game.audio.atlas.findRegion(piece_connection_up_top));
			}
		};
		String prefix = game.localizer.get("difficulty." + gameLogic.levelTitle);
		// The text is the localized difficulty, " - ", then the level number, e.g. "<difficulty> -
		// 3".
		titleLabel = new TextLabel(prefix + " - " + gameLogic.levelNumber, game.audio.labelStyle, "label_flow");
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
		// Fills the gap between the board top and the title with a 25 margin at each side. A board
		// at y 200, height 700, with the title at y 1000 gives height 100.
		messageTable.setBounds(25, gameLogic.boardRect.getY() + gameLogic.boardRect.getHeight(), hudWidth - 50,
				titleLabel.getY() - gameLogic.boardRect.getY() - gameLogic.boardRect.getHeight());
		game.viewport.addActor(titleLabel);

		// Stage actors draw in the order added, so hud, added last, draws on top.
		game.viewport.addActor(messageTable);
		game.viewport.addActor(menuTable);
		game.viewport.addActor(hud);

		board1Images = new Array<>();
		board2Images = new Array<>();
		board3Image = new LocationTarget(game.audio.atlas.findDrawable(board_3));
		board3Image.setBounds(gameLogic.boardRect.x, gameLogic.boardRect.y, gameLogic.boardRect.width,
				gameLogic.boardRect.height);
		board3Image.setColor(PuzzleRegistry.boardColor);
		RegionAtlas.NamedRegion board_1Region = game.audio.atlas.findRegion(board_1);
		RegionAtlas.NamedRegion board_2Region = game.audio.atlas.findRegion(board_2);
		// One board1 and one board2 tile is built per cell, though only boardType 0 or 1 draws
		// them.
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			LocationTarget board1Image = new LocationTarget(board_1Region);
			board1Image.setBounds(gameLogic.cellRects.get(i).x, gameLogic.cellRects.get(i).y,
					gameLogic.cellRects.get(i).width, gameLogic.cellRects.get(i).height);
			board1Image.setColor(PuzzleRegistry.boardColor);
			LocationTarget board2Image = new LocationTarget(board_2Region);
			board2Image.setBounds(gameLogic.cellRects.get(i).x, gameLogic.cellRects.get(i).y,
					gameLogic.cellRects.get(i).width, gameLogic.cellRects.get(i).height);
			board2Image.setColor(PuzzleRegistry.boardColor);
			board1Images.add(board1Image);
			board2Images.add(board2Image);
		}

		boardType = 2;
		// The first easy level shows a hint shortly after it opens
		if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
			// The 0.5 s delay equals the length of the slide-in tweens.
			game.viewport.addAction(ActionBuilder.sequence(
					ActionBuilder.delay(0.5f),
					ActionBuilder.run(new Runnable() {
						@Override
						public void run() {
							gameLogic.resetOnRelease = true;
							gameLogic.showHint(0);
						}
					})));
		}
	}

	@Override
	protected void setGameLogic() {
		// The level file path is built from category and level, e.g. "levels/flow/easy/1.json".
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class,
				Services.fileResolver.resolve("levels/flow/" + category + "/" + level + ".json"));
		gameLogic = new FlowBoard(this, levelFileGO, gameType, category, level, game.appSettings);

		game.fadeTransition.setEnabled(true);
	}

	@Override
	public void show() {
		super.show();
		// Added on every show, reading the current gameLogic.
		multiplexer.addProcessor(new FlowInputHandler(gameLogic, camera));
	}

	@Override
	public void hide() {
		super.hide();
		// render and the input handler both read gameLogic, so it must not be used after this
		// until it is replaced.
		gameLogic.dispose();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		game.assets.setProjectionMatrix(camera.combined);
		game.assets.setColor(Color.WHITE);
		game.assets.begin();
		// The board is drawn first so everything below paints over it.
		if (boardType == 0) {
			for (int i = 0; i < board1Images.size; i++) {
				board1Images.get(i).draw(game.assets, 1.0f);
			}
		} else if (boardType == 1) {
			for (int i = 0; i < board2Images.size; i++) {
				board2Images.get(i).draw(game.assets, 1.0f);
			}
		} else if (boardType == 2) {
			board3Image.draw(game.assets, 1.0f);
		}

		// A negative direction marks a cell with nothing to draw. Any other value must be a valid
		// index into both region lists.
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellDirections.get(i) >= 0) {
				Rect2 rect = gameLogic.cellRects.get(i);
				game.assets.setColor(gameLogic.cellLineColors.get(i));
				game.assets.draw(bottomRegions.get(gameLogic.cellDirections.get(i)), rect.x, rect.y, rect.width, rect.height);
			}
		}

		// The top layer is drawn after all bottom layers and lifted by pieceOffset, so no
		// neighbour's bottom covers it.
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if( gameLogic.cellDirections.get(i) >= 0) {
				Rect2 rect = gameLogic.cellRects.get(i);
				game.assets.setColor(gameLogic.cellColors.get(i));
				game.assets.draw(topRegions.get(gameLogic.cellDirections.get(i)), rect.x, rect.y + pieceOffset, rect.width, rect.height);
			}
		}

		// Reset so the hint pieces are drawn untinted.
		game.assets.setColor(Color.WHITE);

		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellOccupied.get(i)) {
				Rect2 rect = gameLogic.cellRects.get(i);
				game.assets.draw(hintPieceRegion, rect.x, rect.y, rect.width, rect.height);
			}
		}

		game.assets.setColor(PuzzleRegistry.lineColor);
		for (int i = 0; i < gameLogic.junctions.size; i++) {
			float x = gameLogic.junctions.get(i).point.x;
			float y = gameLogic.junctions.get(i).point.y;
			// A square of one cell size centred on the junction: point (300, 400) with cellSize
			// 100 is drawn from (250, 350).
			game.assets.draw(bridgeRegion, x - 0.5f * gameLogic.cellSize, y - 0.5f * gameLogic.cellSize, gameLogic.cellSize, gameLogic.cellSize);
		}

		if (gameLogic.dragging) {
			game.assets.setColor(gameLogic.dragColor);
			// A square of side uiScale centred on the drag point.
			game.assets.draw(touchFeedbackRegion, gameLogic.dragPoint.x - 0.5f * gameLogic.uiScale,
					gameLogic.dragPoint.y - 0.5f * gameLogic.uiScale, gameLogic.uiScale, gameLogic.uiScale);
		}
		game.assets.end();

		// The stage acts and draws after the batch ends, so its actors appear over the board.
		game.viewport.act(delta);

		game.viewport.draw();

		// board3Image is drawn by hand and never added to the stage, so the stage's act does not
		// reach it. It is advanced here.
		board3Image.act(delta);

	}

	@Override
	public void useClue() {
		gameLogic.lockRandomLine();
	}

	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.commitGuideLine();
	}

	@Override
	public void reset() {
		hideMessage();
		gameLogic.resetLines();
	}
}
