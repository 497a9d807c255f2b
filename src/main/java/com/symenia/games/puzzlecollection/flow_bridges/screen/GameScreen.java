/*
 * Runs one flow-bridges puzzle level on a libGDX screen. setGameLogic reads the level JSON into a
 * GameLogic, and buildStage then looks up atlas regions and builds the HUD and board images from
 * that logic's board and cell rectangles. Each frame, render reads GameLogic's per-cell texture,
 * colour and hint arrays, its bridges and its touch-feedback fields, and draws them in layers
 * under the HUD stage. The four fade methods slide the board image, the cell rectangles and the
 * bridge positions sideways by screenWidth with tweens. show connects a FlowInputProcessor to the
 * same gameLogic, and hide releases its pooled objects.
 */
package com.symenia.games.puzzlecollection.flow_bridges.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.flow_bridges.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.flow_bridges.go.gamescreen.BridgeGO;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import input.FlowInputProcessor;

/**
 * Screen for a single level that keeps the atlas regions and board images used to draw GameLogic's
 * state.
 */
public class GameScreen extends GenericGameScreen {

	/**
	 * Region names in the flow texture atlas. Each top name has a bottom name of the same shape,
	 * and buildStage lists both sets in the same order.
	 */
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
	/**
	 * Three board styles. board_1 and board_2 are tiled once per cell, and board_3 is one image
	 * stretched over the whole board.
	 */
	private static final String board_1 = "flowPieceBoard1";
	private static final String board_2 = "flowPieceBoard2";
	private static final String board_3 = "flowPieceBoard3";
	private static final String touch_feedback_region = "flowTouchFeedback";
	private static final String hint_piece_region = "flowHintPiece";
	private static final String bridge_region_top = "flowBridge_filled_top";
	private static final String bridge_region_bottom = "flowBridge_filled_bottom";
	private static final String bridge_empty_region = "flowBridge_empty";

	/**
	 * Vertical lift of each top layer above its bottom layer, in screen pixels, which gives pieces
	 * and bridges a raised look.
	 */
	float pieceOffset;
	
	TextureRegion emptySlateRegion;
	
	/**
	 * Both arrays are indexed by gameLogic.cellTextures values. Index 0 to 9 are path shapes and
	 * index 10 to 14 are piece shapes.
	 */
	Array<TextureRegion> topRegions;
	Array<TextureRegion> bottomRegions;
	
	TextureRegion touchFeedbackRegion;
	TextureRegion hintPieceRegion;
	TextureRegion bridgeFilledBottomRegion;
	TextureRegion bridgeFilledTopRegion;
	TextureRegion bridgeEmptyRegion;
	
	/**
	 * Hint marker size and its halves, derived from cellWidth in buildStage. render uses them to
	 * centre the marker on a cell.
	 */
	float hintRegionWidth;
	float hintRegionHeight;
	float halfHintRegionWidth;
	float halfHintRegionHeight;
	
	/**
	 * Selects which board images render draws: 0 tiles board1Images, 1 tiles board2Images, 2 draws
	 * board3Image alone.
	 */
	Array<Image> board1Images;
	Array<Image> board2Images;
	Image board3Image;
	int boardType;

	GameLogic gameLogic;
	
	
	/**
	 * Passes gameType for both of the first two string parameters and asks for a dark popup style.
	 */
	public GameScreen(PuzzleCollectionGame game, String gameType, String category,
			int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level,
				PopupStyle.dark, comesFromAnotherScreen, isMission);
	}
	
	@Override
	protected void setGameLogic() {
		// The path is built from category and level. For example, category c and level 3 read
		// levels/flow_bridges/c/3.json.
		LevelFileGO levelFile = (game.json.fromJson(LevelFileGO.class,
				Gdx.files.internal("levels/flow_bridges/" + category + "/" + level + ".json")));

		// buildStage reads cellWidth, cellRects, boardRect and category from gameLogic, so this
		// must run before it.
		gameLogic = new GameLogic(this,
				levelFile, gameType, category, level, game.saveDataManager);

		// This is the only place the screen shows the banner.
		game.bannerManager.setBannerVisible(true);
	}
	
	@Override
	protected void buildStage() {
		// Removes all HUD actors so that the four added below are the only ones, even when the
		// stage is built again.
		game.hudStage.clear();
		
		// The offset scales with screen width. A 720 px wide screen gives 5, and a 1080 px screen
		// gives 7.5.
		pieceOffset = Gdx.graphics.getWidth() * 5 / 720f;
		
		//initiating regions
		emptySlateRegion = game.assetManager.flowTextureAtlas.findRegion(board_1);
		
		// findRegion returns null when the atlas has no region of that name, and the null would
		// only show up when drawn.
		touchFeedbackRegion = game.assetManager.flowTextureAtlas.findRegion(touch_feedback_region);
		hintPieceRegion = game.assetManager.flowTextureAtlas.findRegion(hint_piece_region);
		bridgeFilledTopRegion = game.assetManager.flowTextureAtlas.findRegion(bridge_region_top);
		bridgeFilledBottomRegion = game.assetManager.flowTextureAtlas.findRegion(bridge_region_bottom);
		bridgeEmptyRegion = game.assetManager.flowTextureAtlas.findRegion(bridge_empty_region);
		
		// With cellWidth 128 this gives 50 by 54. The multiplication happens before the division
		// by 128.
		hintRegionWidth = gameLogic.cellWidth * 50 / 128;
		hintRegionHeight = gameLogic.cellWidth * 54 / 128;
		// The halves are subtracted from a cell's centre in render so the hint marker sits in the
		// middle of the cell.
		halfHintRegionWidth = hintRegionWidth * 0.5f;
		halfHintRegionHeight = hintRegionHeight * 0.5f;

		// Both region arrays are indexed by the same gameLogic.cellTextures value, so their entries
		// must stay in the same shape order. Reordering or inserting in only one array draws a
		// bottom and a top of different shapes in the same cell.
		bottomRegions = new Array<TextureRegion>() {{
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_down_left));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_down_right));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_horizontal));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_placement_down));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_placement_left));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_placement_right));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_placement_up));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_up_left));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_up_right));
			add(game.assetManager.flowTextureAtlas.findRegion(path_bottom_vertical));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_bottom));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_bottom_connection_down));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_bottom_connection_left));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_bottom_connection_right));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_bottom_connection_up));
		}};

		// Example: a cellTextures value of 10 draws flowPieceBottom in the bottom pass and
		// flowPieceTop, raised, in the top pass.
		topRegions = new Array<TextureRegion>() {{
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_down_left));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_down_right));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_horizontal));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_placement_down));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_placement_left));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_placement_right));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_placement_up));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_up_left));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_up_right));
			add(game.assetManager.flowTextureAtlas.findRegion(path_top_vertical));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_top));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_top_connection_down));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_top_connection_left));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_top_connection_right));
			add(game.assetManager.flowTextureAtlas.findRegion(piece_top_connection_up));
		}};
		
		//Components
		//Title
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category)
				+ " - " + gameLogic.level, game.assetManager.guiSkin,
				"label_flow");
		// Places the label 25 px from the left with its top edge 11 px below hud's y.
		titleLabel.setPosition(25, hud.getY()
				- titleLabel.getHeight() - 11);
		
		//Message
		messageTable.setBounds(
				25,
				gameLogic.boardRect.getY()
						+ gameLogic.boardRect.getHeight(),
				hudWidth - 50,
				titleLabel.getY()
						- gameLogic.boardRect.getY() - gameLogic.boardRect.getHeight());
		
		// Actors are drawn in the order added, so the hud actor is drawn over the title, message
		// and menu.
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);
		
		//setting images
		board1Images = new Array<Image>();
		board2Images = new Array<Image>();
		
    	// One image covers the full board rectangle, tinted with the empty-board colour.
    	board3Image = new Image(game.assetManager.flowTextureAtlas.findRegion(board_3));
    	board3Image.setBounds(gameLogic.boardRect.x, gameLogic.boardRect.y,
    			gameLogic.boardRect.width, gameLogic.boardRect.height);
    	board3Image.setColor(GameParams.flow_board_empty_color);
    	
    	TextureAtlas.AtlasRegion board1Region = game.assetManager.flowTextureAtlas.findRegion(board_1);
    	TextureAtlas.AtlasRegion board2Region = game.assetManager.flowTextureAtlas.findRegion(board_2);
    	
    	// Builds one board_1 image and one board_2 image per cell, both with that cell's bounds
    	// and the empty-board tint.
    	for (int i = 0; i < gameLogic.cellRects.size; i++) {
    		Image image1 = new Image(board1Region);
    		image1.setBounds(gameLogic.cellRects.get(i).x, gameLogic.cellRects.get(i).y,
    				gameLogic.cellRects.get(i).width, gameLogic.cellRects.get(i).height);
    		image1.setColor(GameParams.flow_board_empty_color);

    		Image image2 = new Image(board2Region);
    		image2.setBounds(gameLogic.cellRects.get(i).x, gameLogic.cellRects.get(i).y,
    				gameLogic.cellRects.get(i).width, gameLogic.cellRects.get(i).height);
    		image2.setColor(GameParams.flow_board_empty_color);

    		board1Images.add(image1);
    		board2Images.add(image2);
    	}

    	// Style 2 makes render draw only board3Image, which covers the whole board in one draw.
    	boardType = 2;
    	
	}

	@Override
	public void reset() {
		// Clears any shown message before the logic resets, so no stale message stays over a fresh
		// board.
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
		// Unlike reset and undo, this leaves any current message shown.
		gameLogic.useClue();
	}

	@Override
	public void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		float oldX = board3Image.getX() + screenWidth;
    	float newX = board3Image.getX();
    	board3Image.setX(oldX);
    	board3Image.validate();
    	Tween.to(board3Image, 0, 0.5f).target(newX, board3Image.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

		// Cell rectangles are moved directly, so the drawn pieces and the input hit areas move
		// together with the board.
		for (Rectangle cell : gameLogic.cellRects) {
			oldX = cell.getX() + screenWidth;
			newX = cell.getX();
			cell.setX(oldX);
			Tween.to(cell, 0, 0.5f).target(newX, cell.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}

		// Bridge positions are tweened as well, because render draws bridges at pos rather than
		// relative to a cell.
		for (BridgeGO dot : gameLogic.bridges) {
			oldX = dot.pos.x + screenWidth;
			newX = dot.pos.x;
			dot.pos.set(oldX, dot.pos.y);
			Tween.to(dot.pos, 0, 0.5f).target(newX, dot.pos.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		float oldX = board3Image.getX() + screenWidth;
    	float newX = board3Image.getX();
    	board3Image.setX(oldX);
    	board3Image.validate();
    	Tween.to(board3Image, 0, 0.5f).target(newX, board3Image.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

		for (Rectangle cell : gameLogic.cellRects) {
			oldX = cell.getX() + screenWidth;
			newX = cell.getX();
			cell.setX(oldX);
			Tween.to(cell, 0, 0.5f).target(newX, cell.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}

		for (BridgeGO dot : gameLogic.bridges) {
			oldX = dot.pos.x + screenWidth;
			newX = dot.pos.x;
			dot.pos.set(oldX, dot.pos.y);
			Tween.to(dot.pos, 0, 0.5f).target(newX, dot.pos.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
	}

	@Override
	public void fadeOutToAnotherScreen(Runnable method, Color newScreenBgColor,
			Color oldScreenBgColor) {
		super.fadeOutToAnotherScreen(method, newScreenBgColor, oldScreenBgColor);
		
		// This runs only when handImage.getParent() is non-null.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		float oldX = board3Image.getX() + screenWidth;
    	float newX = board3Image.getX();
    	// newX is the current x, so this sets the image to where it already is. The tween then
    	// moves it toward oldX.
    	board3Image.setX(newX);
    	board3Image.validate();
    	Tween.to(board3Image, 0, 0.5f).target(oldX, board3Image.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);

		for (Rectangle cell : gameLogic.cellRects) {
			oldX = cell.getX() + screenWidth;
			newX = cell.getX();
			cell.setX(newX);
			Tween.to(cell, 0, 0.5f).target(oldX, cell.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		for (BridgeGO dot : gameLogic.bridges) {
			oldX = dot.pos.x + screenWidth;
			newX = dot.pos.x;
			dot.pos.set(newX, dot.pos.y);
			Tween.to(dot.pos, 0, 0.5f).target(oldX, dot.pos.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	public void fadeOutToSameScreen(Runnable method) {
		super.fadeOutToSameScreen(method);
		
		// The hand image is taken off its parent so it is not left over the board as the board
		// slides away.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		
		float oldX = board3Image.getX() - screenWidth;
    	float newX = board3Image.getX();
    	board3Image.setX(newX);
    	board3Image.validate();
    	Tween.to(board3Image, 0, 0.5f).target(oldX, board3Image.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);

		for (Rectangle cell : gameLogic.cellRects) {
			oldX = cell.getX() - screenWidth;
			newX = cell.getX();
			cell.setX(newX);
			Tween.to(cell, 0, 0.5f).target(oldX, cell.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		for (BridgeGO dot : gameLogic.bridges) {
			oldX = dot.pos.x - screenWidth;
			newX = dot.pos.x;
			dot.pos.set(newX, dot.pos.y);
			Tween.to(dot.pos, 0, 0.5f).target(oldX, dot.pos.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		
		game.batcher.setProjectionMatrix(camera.combined);
		// Resets the tint, since the previous frame can end with a cell or feedback colour still
		// set on the batch.
		game.batcher.setColor(Color.WHITE);
		game.batcher.begin();

		if (boardType == 0) {
			for (int i = 0; i < board1Images.size; i++) {
				board1Images.get(i).draw(game.batcher, 1f);
			}
		} else if (boardType == 1) {
			for (int i = 0; i < board2Images.size; i++) {
				board2Images.get(i).draw(game.batcher, 1f);
			}
		} else if (boardType == 2) {
			board3Image.draw(game.batcher, 1f);
		}
		
		// Every bottom is drawn before any top, so a raised top layer is never covered by a
		// neighbouring cell's bottom. A negative cellTextures value leaves the cell empty.
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellTextures.get(i) >= 0) {
				Rectangle cell = gameLogic.cellRects.get(i);
				game.batcher.setColor(gameLogic.bottomCellColors.get(i));
				game.batcher.draw(bottomRegions.get(gameLogic.cellTextures.get(i)),
						cell.x, cell.y, cell.width, cell.height);
			}
		}
		
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellTextures.get(i) >= 0) {
				Rectangle cell = gameLogic.cellRects.get(i);
				game.batcher.setColor(gameLogic.cellColors.get(i));
				game.batcher.draw(topRegions.get(gameLogic.cellTextures.get(i)),
						cell.x, cell.y + pieceOffset, cell.width, cell.height);
			}
		}
		
		// White keeps the hint region's own colours, since the batch still holds the last cell
		// colour.
		game.batcher.setColor(Color.WHITE);
		for (int i = 0; i < gameLogic.cellRects.size; i++) {
			if (gameLogic.cellHints.get(i)) {
				Rectangle cell = gameLogic.cellRects.get(i);
				// Example: a cell at x 100 with width 128 and a hint width of 50 draws the hint
				// from x 100 + 64 - 25 = 139.
				game.batcher.draw(hintPieceRegion,
						cell.x + 0.5f * cell.width - halfHintRegionWidth, cell.y + 0.5f * cell.height - halfHintRegionHeight, hintRegionWidth, hintRegionHeight);
			}
		}
		
		// Bridges are drawn after all cell layers, so they overlap the path pieces beneath them.
		for (int i = 0; i < gameLogic.bridges.size; i++) {
			BridgeGO dot = gameLogic.bridges.get(i);
			float dotX = dot.pos.x;
			float dotY = dot.pos.y;
			
			game.batcher.setColor(dot.bottomColor);
			// A filled bridge is drawn as two layers like the path pieces: bottom in bottomColor,
			// then top in topColor raised by pieceOffset. An empty bridge gets only one layer.
			if (dot.empty) {
				// Bridge sprites are centred on the bridge position with a size of cellWidth. For
				// example, cellWidth 100 at (300, 500) draws from (250, 450).
				game.batcher.draw(bridgeEmptyRegion,
						dotX - gameLogic.cellWidth * 0.5f,
						dotY - gameLogic.cellWidth * 0.5f,
						gameLogic.cellWidth, gameLogic.cellWidth);
			} else {
				game.batcher.draw(bridgeFilledBottomRegion,
						dotX - gameLogic.cellWidth * 0.5f,
						dotY - gameLogic.cellWidth * 0.5f,
						gameLogic.cellWidth, gameLogic.cellWidth);
				
				game.batcher.setColor(dot.topColor);
				game.batcher.draw(bridgeFilledTopRegion,
						dotX - gameLogic.cellWidth * 0.5f,
						dotY - gameLogic.cellWidth * 0.5f + pieceOffset,
						gameLogic.cellWidth, gameLogic.cellWidth);
			}
		}
		
		// Centres a square of touchFeedbackSize on the touch point, using GameLogic's colour for
		// it.
		if (gameLogic.showTouchFeedback) {
			game.batcher.setColor(gameLogic.touchFeedbackColor);
			game.batcher.draw(touchFeedbackRegion,
					gameLogic.touchFeedbackPoint.x - gameLogic.touchFeedbackSize * 0.5f,
					gameLogic.touchFeedbackPoint.y - gameLogic.touchFeedbackSize * 0.5f,
					gameLogic.touchFeedbackSize, gameLogic.touchFeedbackSize);
		}
		
		// The batch is ended before the HUD stage draws, so the HUD appears over the whole board.
		game.batcher.end();

		game.hudStage.act(delta);
		game.hudStage.draw();
		
		// board3Image is drawn here by hand rather than through hudStage, so its actions advance
		// only through this call.
		board3Image.act(delta);
	}
	
	@Override
	public void show() {
		super.show();
		// Passes gameLogic and the screen camera to the processor, so touches reach the same logic
		// that render draws.
		multiplexer.addProcessor(new FlowInputProcessor(gameLogic,
				camera));
	}
	
	@Override
	public void hide() {
		super.hide();
		// gameLogic frees its pooled objects on hide. Rendering again requires setGameLogic to run
		// first.
		gameLogic.freePoolObjects();
	}
	
}
