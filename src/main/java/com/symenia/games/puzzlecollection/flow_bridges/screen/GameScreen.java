package com.symenia.games.puzzlecollection.flow_bridges.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.PuzzleGame;

import colors.GameColors;

import d3.m_2;

import g2.h_2;

import i3.e_2;

import input.FlowInputProcessor;

import pelveria.FlowBoard;

import model.Bridge;

import p2.q_2;
import p2.r_2;

import s1.d_2;

import theme.BackgroundType;

public class GameScreen extends LevelScreen {

	private static final String piece_top = "flowPieceTop";
	private static final String piece_top_connection_up = "flowPieceTopConnectionUp";
	private static final String piece_top_connection_right = "flowPieceTopConnectionRight";
	private static final String piece_top_connection_down = "flowPieceTopConnectionDown";
	private static final String piece_top_connection_left = "flowPieceTopConnectionLeft";
	private static final String piece_bottom = "flowPieceBottom";
	private static final String piece_bottom_connection_up = "flowPieceBottomConnectionUp";
	private static final String piece_bottom_connection_right = "flowPieceBottomConnectionRight";
	private static final String piece_bottom_connection_down = "flowPieceBottomConnectionDown";
	private static final String piece_bottom_connection_left = "flowPieceBottomConnectionLeft";
	private static final String path_top_horizontal = "flowPathTopHorizontal";
	private static final String path_top_vertical = "flowPathTopVertical";
	private static final String path_top_up_right = "flowPathTopUpRight";
	private static final String path_top_up_left = "flowPathTopUpLeft";
	private static final String path_top_down_right = "flowPathTopDownRight";
	private static final String path_top_down_left = "flowPathTopDownLeft";
	private static final String path_top_placement_up = "flowPathTopPlacementUp";
	private static final String path_top_placement_right = "flowPathTopPlacementRight";
	private static final String path_top_placement_down = "flowPathTopPlacementDown";
	private static final String path_top_placement_left = "flowPathTopPlacementLeft";
	private static final String path_bottom_horizontal = "flowPathBottomHorizontal";
	private static final String path_bottom_vertical = "flowPathBottomVertical";
	private static final String path_bottom_up_right = "flowPathBottomUpRight";
	private static final String path_bottom_up_left = "flowPathBottomUpLeft";
	private static final String path_bottom_down_right = "flowPathBottomDownRight";
	private static final String path_bottom_down_left = "flowPathBottomDownLeft";
	private static final String path_bottom_placement_up = "flowPathBottomPlacementUp";
	private static final String path_bottom_placement_right = "flowPathBottomPlacementRight";
	private static final String path_bottom_placement_down = "flowPathBottomPlacementDown";
	private static final String path_bottom_placement_left = "flowPathBottomPlacementLeft";
	private static final String board_1 = "flowPieceBoard1";
	private static final String board_2 = "flowPieceBoard2";
	private static final String board_3 = "flowPieceBoard3";
	private static final String touch_feedback_region = "flowTouchFeedback";
	private static final String hint_piece_region = "flowHintPiece";
	private static final String bridge_region_top = "flowBridge_filled_top";
	private static final String bridge_region_bottom = "flowBridge_filled_bottom";
	private static final String bridge_empty_region = "flowBridge_empty";

	float pieceOffset;
	
	r_2 emptySlateRegion;
	
	Array<r_2> topRegions;
	Array<r_2> bottomRegions;
	
	r_2 touchFeedbackRegion;
	r_2 hintPieceRegion;
	r_2 bridgeFilledBottomRegion;
	r_2 bridgeFilledTopRegion;
	r_2 bridgeEmptyRegion;
	
	float hintRegionWidth;
	float hintRegionHeight;
	float halfHintRegionWidth;
	float halfHintRegionHeight;
	
	Array<e_2> board1Images;
	Array<e_2> board2Images;
	e_2 board3Image;
	int boardType;

	FlowBoard gameLogic;
	
	
	public GameScreen(PuzzleGame game, String localPath, String assetsPath,
			int level, boolean useTimer, boolean highlights) {
		super(game, localPath, localPath, assetsPath, level,
				BackgroundType.dark, useTimer, highlights);
	}
	
	@Override
	protected void setGameLogic() {
		// The level file path is built from category and level. For example, category 2, level 15
		// reads levels/flow_bridges/2/15.json.
		LevelFileGO levelFile = (game.json.fromJson(LevelFileGO.class,
				h_2.e.a("levels/flow_bridges/" + category + "/" + level + ".json")));

		// buildStage reads cellSize, cells, boardBounds and difficulty from gameLogic, so this
		// must run before it.
		gameLogic = new FlowBoard(this,
				levelFile, gameType, category, level, game.gameData);

		// This is the only place the screen sets the in-game flag on the platform handler.
		game.platformHandler.setInGame(true);
	}
	
	@Override
	protected void buildStage() {
		game.stage.S();
		
		// The raise of the top layer scales with screen width. For example, a 1440-wide screen
		// gives 1440 * 5 / 720 = 10.
		pieceOffset = h_2.b.getWidth() * 5 / 720f;
		
		//initiating regions
		emptySlateRegion = game.assets.atlas.i(board_1);
		
		touchFeedbackRegion = game.assets.atlas.i(touch_feedback_region);
		hintPieceRegion = game.assets.atlas.i(hint_piece_region);
		bridgeFilledTopRegion = game.assets.atlas.i(bridge_region_top);
		bridgeFilledBottomRegion = game.assets.atlas.i(bridge_region_bottom);
		bridgeEmptyRegion = game.assets.atlas.i(bridge_empty_region);
		
		// With cellSize 128 this gives 50 by 54. The multiplication happens before the division by
		// 128.
		hintRegionWidth = gameLogic.cellSize * 50 / 128;
		hintRegionHeight = gameLogic.cellSize * 54 / 128;
		halfHintRegionWidth = hintRegionWidth * 0.5f;
		halfHintRegionHeight = hintRegionHeight * 0.5f;

		// Both region arrays are indexed by the same gameLogic.cellRegions value, so their entries
		// must stay in the same shape order. Reordering or inserting in only one array draws a
		// bottom and a top of different shapes in the same cell.
		bottomRegions = new Array<r_2>() {{
			add(game.assets.atlas.i(path_bottom_down_left));
			add(game.assets.atlas.i(path_bottom_down_right));
			add(game.assets.atlas.i(path_bottom_horizontal));
			add(game.assets.atlas.i(path_bottom_placement_down));
			add(game.assets.atlas.i(path_bottom_placement_left));
			add(game.assets.atlas.i(path_bottom_placement_right));
			add(game.assets.atlas.i(path_bottom_placement_up));
			add(game.assets.atlas.i(path_bottom_up_left));
			add(game.assets.atlas.i(path_bottom_up_right));
			add(game.assets.atlas.i(path_bottom_vertical));
			add(game.assets.atlas.i(piece_bottom));
			add(game.assets.atlas.i(piece_bottom_connection_down));
			add(game.assets.atlas.i(piece_bottom_connection_left));
			add(game.assets.atlas.i(piece_bottom_connection_right));
			add(game.assets.atlas.i(piece_bottom_connection_up));
		}};

		topRegions = new Array<r_2>() {{
			add(game.assets.atlas.i(path_top_down_left));
			add(game.assets.atlas.i(path_top_down_right));
			add(game.assets.atlas.i(path_top_horizontal));
			add(game.assets.atlas.i(path_top_placement_down));
			add(game.assets.atlas.i(path_top_placement_left));
			add(game.assets.atlas.i(path_top_placement_right));
			add(game.assets.atlas.i(path_top_placement_up));
			add(game.assets.atlas.i(path_top_up_left));
			add(game.assets.atlas.i(path_top_up_right));
			add(game.assets.atlas.i(path_top_vertical));
			add(game.assets.atlas.i(piece_top));
			add(game.assets.atlas.i(piece_top_connection_down));
			add(game.assets.atlas.i(piece_top_connection_left));
			add(game.assets.atlas.i(piece_top_connection_right));
			add(game.assets.atlas.i(piece_top_connection_up));
		}};
		
		//Components
		//Title
		titleLabel = new i3.h_2(game.languageManager.getText("difficulty." + gameLogic.difficulty)
				+ " - " + gameLogic.levelNumber, game.assets.skin,
				"label_flow");
		titleLabel.l0(25, hud.M()
				- titleLabel.y() - 11);
		
		//Message
		messageTable.f0(
				25,
				gameLogic.boardBounds.f()
						+ gameLogic.boardBounds.c(),
				hudWidth - 50,
				titleLabel.M()
						- gameLogic.boardBounds.f() - gameLogic.boardBounds.c());
		
		game.stage.L(titleLabel);
		game.stage.L(messageTable);
		game.stage.L(menuTable);
		game.stage.L(hud);
		
		//setting images
		board1Images = new Array<e_2>();
		board2Images = new Array<e_2>();
		
    	board3Image = new e_2(game.assets.atlas.d(board_3));
    	board3Image.f0(gameLogic.boardBounds.b, gameLogic.boardBounds.c,
    			gameLogic.boardBounds.d, gameLogic.boardBounds.f);
    	board3Image.g0(GameColors.boardColor);
    	
    	q_2.b_2 board1Region = game.assets.atlas.i(board_1);
    	q_2.b_2 board2Region = game.assets.atlas.i(board_2);
    	
    	for (int i = 0; i < gameLogic.cells.size; i++) {
    		e_2 image1 = new e_2(board1Region);
    		image1.f0(gameLogic.cells.get(i).b, gameLogic.cells.get(i).c,
    				gameLogic.cells.get(i).d, gameLogic.cells.get(i).f);
    		image1.g0(GameColors.boardColor);

    		e_2 image2 = new e_2(board2Region);
    		image2.f0(gameLogic.cells.get(i).b, gameLogic.cells.get(i).c,
    				gameLogic.cells.get(i).d, gameLogic.cells.get(i).f);
    		image2.g0(GameColors.boardColor);

    		board1Images.add(image1);
    		board2Images.add(image2);
    	}

    	// Only board3Image is drawn by render. The per-cell image arrays are still built for the
    	// other two values.
    	boardType = 2;
    	
	}

	@Override
	public void reset() {
		super.hideMessage();
		gameLogic.reset();
	}
	
	@Override
	public void undoLastMove() {
		super.hideMessage();
		gameLogic.undoLastMove();
	}
	
	@Override
	public void useClue() {
		gameLogic.useClue();
	}

	@Override
	public void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		// The board, cells and bridges all start one screenWidth to the right and are tweened back
		// to the x they had before the shift. newX is read before the move for that reason.
		float oldX = board3Image.K() + screenWidth;
    	float newX = board3Image.K();
    	board3Image.u0(oldX);
    	board3Image.n();
    	d_2.M(board3Image, 0, 0.5f).J(newX, board3Image.M()).B(s1.h_2.u).u(game.tweenManager);

		for (m_2 cell : gameLogic.cells) {
			oldX = cell.e() + screenWidth;
			newX = cell.e();
			cell.m(oldX);
			d_2.M(cell, 0, 0.5f).J(newX, cell.c).B(s1.h_2.u).u(game.tweenManager);
		}

		// Bridges are moved through their position vector rather than a cell. This keeps their y
		// unchanged through the slide.
		for (Bridge dot : gameLogic.bridges) {
			oldX = dot.position.x + screenWidth;
			newX = dot.position.x;
			dot.position.set(oldX, dot.position.y);
			d_2.M(dot.position, 0, 0.5f).J(newX, dot.position.y).B(s1.h_2.u).u(game.tweenManager);
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		float oldX = board3Image.K() + screenWidth;
    	float newX = board3Image.K();
    	board3Image.u0(oldX);
    	board3Image.n();
    	d_2.M(board3Image, 0, 0.5f).J(newX, board3Image.M()).B(s1.h_2.u).u(game.tweenManager);

		for (m_2 cell : gameLogic.cells) {
			oldX = cell.e() + screenWidth;
			newX = cell.e();
			cell.m(oldX);
			d_2.M(cell, 0, 0.5f).J(newX, cell.c).B(s1.h_2.u).u(game.tweenManager);
		}

		for (Bridge dot : gameLogic.bridges) {
			oldX = dot.position.x + screenWidth;
			newX = dot.position.x;
			dot.position.set(oldX, dot.position.y);
			d_2.M(dot.position, 0, 0.5f).J(newX, dot.position.y).B(s1.h_2.u).u(game.tweenManager);
		}
	}

	@Override
	public void fadeOutToAnotherScreen(Runnable method, Color newScreenBgColor,
			Color oldScreenBgColor) {
		super.fadeOutToAnotherScreen(method, newScreenBgColor, oldScreenBgColor);
		
		// This runs only when handImage.B() is non-null.
		if (handImage.B() != null) {
			handImage.B().L0(handImage);
		}
		
		// Going to another screen, everything slides from its resting x to one screenWidth to the
		// right.
		float oldX = board3Image.K() + screenWidth;
    	float newX = board3Image.K();
    	board3Image.u0(newX);
    	board3Image.n();
    	d_2.M(board3Image, 0, 0.5f).J(oldX, board3Image.M()).B(s1.h_2.t).u(game.tweenManager);

		for (m_2 cell : gameLogic.cells) {
			oldX = cell.e() + screenWidth;
			newX = cell.e();
			cell.m(newX);
			d_2.M(cell, 0, 0.5f).J(oldX, cell.c).B(s1.h_2.t).u(game.tweenManager);
		}

		for (Bridge dot : gameLogic.bridges) {
			oldX = dot.position.x + screenWidth;
			newX = dot.position.x;
			dot.position.set(newX, dot.position.y);
			d_2.M(dot.position, 0, 0.5f).J(oldX, dot.position.y).B(s1.h_2.t).u(game.tweenManager);
		}
	}

	@Override
	public void fadeOutToSameScreen(Runnable method) {
		super.fadeOutToSameScreen(method);
		
		if (handImage.B() != null) {
			handImage.B().L0(handImage);
		}
		
		// Going to the same screen, the slide goes one screenWidth to the left instead. The new
		// screen's fade in then enters from the right.
		float oldX = board3Image.K() - screenWidth;
    	float newX = board3Image.K();
    	board3Image.u0(newX);
    	board3Image.n();
    	d_2.M(board3Image, 0, 0.5f).J(oldX, board3Image.M()).B(s1.h_2.t).u(game.tweenManager);

		for (m_2 cell : gameLogic.cells) {
			oldX = cell.e() - screenWidth;
			newX = cell.e();
			cell.m(newX);
			d_2.M(cell, 0, 0.5f).J(oldX, cell.c).B(s1.h_2.t).u(game.tweenManager);
		}

		for (Bridge dot : gameLogic.bridges) {
			oldX = dot.position.x - screenWidth;
			newX = dot.position.x;
			dot.position.set(newX, dot.position.y);
			d_2.M(dot.position, 0, 0.5f).J(oldX, dot.position.y).B(s1.h_2.t).u(game.tweenManager);
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		
		game.batch.H(camera.f);
		game.batch.u(Color.WHITE);
		game.batch.c();

		// Values 0 and 1 draw one image per cell, and 2 draws the single board3Image. Any other
		// value draws no board background.
		if (boardType == 0) {
			for (int i = 0; i < board1Images.size; i++) {
				board1Images.get(i).r(game.batch, 1f);
			}
		} else if (boardType == 1) {
			for (int i = 0; i < board2Images.size; i++) {
				board2Images.get(i).r(game.batch, 1f);
			}
		} else if (boardType == 2) {
			board3Image.r(game.batch, 1f);
		}
		
		for (int i = 0; i < gameLogic.cells.size; i++) {
			// A negative region index means the cell has nothing to draw. Any non-negative index
			// must be below 15, the size of each region array.
			if (gameLogic.cellRegions.get(i) >= 0) {
				m_2 cell = gameLogic.cells.get(i);
				game.batch.u(gameLogic.bottomColors.get(i));
				game.batch.o(bottomRegions.get(gameLogic.cellRegions.get(i)),
						cell.b, cell.c, cell.d, cell.f);
			}
		}
		
		// Tops are drawn in a second pass after every bottom. That way no neighbouring cell's
		// bottom can cover a raised top.
		for (int i = 0; i < gameLogic.cells.size; i++) {
			if (gameLogic.cellRegions.get(i) >= 0) {
				m_2 cell = gameLogic.cells.get(i);
				game.batch.u(gameLogic.topColors.get(i));
				game.batch.o(topRegions.get(gameLogic.cellRegions.get(i)),
						cell.b, cell.c + pieceOffset, cell.d, cell.f);
			}
		}
		
		// The tint is reset because the last top pass left the batch tinted. Without this, hint
		// pieces would take that colour.
		game.batch.u(Color.WHITE);
		for (int i = 0; i < gameLogic.cells.size; i++) {
			if (gameLogic.hints.get(i)) {
				m_2 cell = gameLogic.cells.get(i);
				game.batch.o(hintPieceRegion,
						cell.b, cell.c, cell.d, cell.f);
			}
		}
		
		for (int i = 0; i < gameLogic.bridges.size; i++) {
			Bridge dot = gameLogic.bridges.get(i);
			float dotX = dot.position.x;
			float dotY = dot.position.y;
			
			game.batch.u(dot.color);
			// A filled bridge is drawn as two layers like the path pieces: bottom in color, then
			// top in colorAlt raised by pieceOffset. An empty bridge gets only one layer.
			if (dot.empty) {
				// Bridge sprites are centred on the bridge position with a size of cellSize. For
				// example, cellSize 100 at (300, 500) draws from (250, 450).
				game.batch.o(bridgeEmptyRegion,
						dotX - gameLogic.cellSize * 0.5f,
						dotY - gameLogic.cellSize * 0.5f,
						gameLogic.cellSize, gameLogic.cellSize);
			} else {
				game.batch.o(bridgeFilledBottomRegion,
						dotX - gameLogic.cellSize * 0.5f,
						dotY - gameLogic.cellSize * 0.5f,
						gameLogic.cellSize, gameLogic.cellSize);
				
				game.batch.u(dot.colorAlt);
				game.batch.o(bridgeFilledTopRegion,
						dotX - gameLogic.cellSize * 0.5f,
						dotY - gameLogic.cellSize * 0.5f + pieceOffset,
						gameLogic.cellSize, gameLogic.cellSize);
			}
		}
		
		if (gameLogic.touchFeedbackVisible) {
			game.batch.u(gameLogic.touchFeedbackColor);
			game.batch.o(touchFeedbackRegion,
					gameLogic.touchPosition.x - gameLogic.touchFeedbackSize * 0.5f,
					gameLogic.touchPosition.y - gameLogic.touchFeedbackSize * 0.5f,
					gameLogic.touchFeedbackSize, gameLogic.touchFeedbackSize);
		}
		
		// The batch is ended before the stage is drawn, so HUD and labels appear over the board.
		game.batch.end();

		game.stage.J(delta);
		game.stage.U();
		
		board3Image.i(delta);
	}
	
	@Override
	public void show() {
		super.show();
		// A new FlowInputProcessor is added on every show. It shares gameLogic and camera with
		// this screen.
		multiplexer.a(new FlowInputProcessor(gameLogic,
				camera));
	}
	
	@Override
	public void hide() {
		super.hide();
		// gameLogic is disposed on hide. Rendering again requires setGameLogic to run first.
		gameLogic.dispose();
	}
	
}
