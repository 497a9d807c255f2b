/*
 * Runs one level of a block-sliding puzzle. It loads the level from JSON into a GameLogic, lays
 * out the board, exit and overlay rectangles, and draws the stripes, the board, the blocks
 * (clipped to the board area) and the HUD each frame. setGameLogic creates gameLogic, exitRect,
 * boardBottomOverlayRect and scissors. buildStage, the fade methods and render all read those
 * objects, so setGameLogic must run before any of them. Screen transitions slide every board
 * element sideways by screenWidth with 0.5 s tweens. Moves, undo, reset and clues are handed to
 * GameLogic, and BoardInputProcessor sends touches to it.
 */
package com.symenia.games.puzzlecollection.unblockme.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.unblockme.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.unblockme.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.unblockme.go.levelfile.LevelFileGO;
import input.BoardInputProcessor;

public class GameScreen extends GenericGameScreen {
	GameLogic gameLogic;
	/**
	 * Scratch reference that render reuses for whichever rectangle it is drawing next.
	 */
	Rectangle rect;
	/**
	 * Area of the exit image at the board's right edge. It is built in setGameLogic and slid
	 * together with the board during transitions.
	 */
	Rectangle exitRect;
	Rectangle boardBottomOverlayRect;
	/**
	 * Screen-space clip box that render derives from gameLogic.scissorsRect.
	 */
	Rectangle scissors;
	Color bgColor2;

	TextureRegion exitRegion;
	TextureRegion exit2Region;
	NinePatch boardPatch;
	NinePatch boardBottomOverlayPatch;
	NinePatch stonePatch;
	NinePatch stonePlayerPatch;
	NinePatch stoneBottomPatch;
	NinePatch stonePlayerBottomPatch;
	/**
	 * Board origin captured when the level is loaded. Blocks are drawn at initX + rect.x and initY
	 * + rect.y, so block rectangles are positioned relative to this origin.
	 */
	float initX;
	float initY;
	float blockLineWidth;
	float boardLineWidth;

	/**
	 * The bottom patch of each block is drawn this far below the block. The value equals the 0.136
	 * border given to the stone patches.
	 */
	private static final float PIECE_BOTTOM_OFFSET_Y = -0.136f;
	/**
	 * Margin the board image and the bottom overlay extend past gameLogic.boardRect on each side.
	 */
	private static final float BOARD_PADDING = 0.0727f;

	/**
	 * Builds a screen that uses the light popup style. The level is loaded later through
	 * setGameLogic.
	 */
	public GameScreen(PuzzleCollectionGame game, String categoryId,
			String levelId, int levelIndex, boolean isPreviousScreenAnimated,
			boolean isNextScreenAnimated) {
		super(game, categoryId, categoryId, levelId, levelIndex,
				PopupStyle.light, isPreviousScreenAnimated, isNextScreenAnimated);
	}

	/**
	 * Creates the nine-patches and the HUD actors. It dereferences gameLogic, so the level must
	 * already be loaded.
	 */
	@Override
	protected void buildStage() {
		game.hudStage.clear();
		int patchLeft;
		int patchRight;
		int patchTop;
		int patchBottom;
		// nine-patch border sizes depend on the resolution of the loaded assets
		boolean isMd = game.assetManager.getResolution().equals("_md");

		if (!isMd) {
			patchLeft = 31;
			patchRight = 31;
			patchTop = 53;
			patchBottom = 53;
		} else {
			patchLeft = 20;
			patchRight = 20;
			patchTop = 35;
			patchBottom = 35;
		}

		// The board patch gets 31/53 pixel borders, or 20/35 for the _md assets, so its corners
		// and edges keep their shape when stretched.
		boardPatch = new NinePatch(game.assetManager.unblockMeTextureAtlas.findRegion("board"), patchLeft, patchRight, patchTop, patchBottom);
		if (!isMd) {
			patchLeft = 15;
			patchRight = 15;
			patchTop = 0;
			patchBottom = 0;
		} else {
			patchLeft = 10;
			patchRight = 10;
			patchTop = 0;
			patchBottom = 0;
		}
		// The overlay patch stretches only horizontally: its top and bottom borders are zero.
		boardBottomOverlayPatch = new NinePatch(game.assetManager.unblockMeTextureAtlas.findRegion("boardBottomOverlay"),
				patchLeft, patchRight, patchTop, patchBottom);
		if (!isMd) {
			patchLeft = 15;
			patchRight = 15;
			patchTop = 15;
			patchBottom = 15;
		} else {
			patchLeft = 10;
			patchRight = 10;
			patchTop = 10;
			patchBottom = 10;
		}
		stonePatch = new NinePatch(game.assetManager.unblockMeTextureAtlas.findRegion("stone"), patchLeft, patchRight, patchTop, patchBottom);
		stonePlayerPatch = new NinePatch(game.assetManager.unblockMeTextureAtlas.findRegion("stonePlayer"), patchLeft, patchRight,
				patchTop, patchBottom);
		stoneBottomPatch = new NinePatch(game.assetManager.unblockMeTextureAtlas.findRegion("stoneBottom"), patchLeft, patchRight,
				patchTop, patchBottom);
		stonePlayerBottomPatch = new NinePatch(game.assetManager.unblockMeTextureAtlas.findRegion("stonePlayerBottom"),
				patchLeft, patchRight, patchTop, patchBottom);
		exitRegion = game.assetManager.unblockMeTextureAtlas.findRegion("exit");
		exit2Region = game.assetManager.unblockMeTextureAtlas.findRegion("exit2");
		// The pixel border sizes are then replaced with world-unit sizes. Corners are drawn at a
		// fixed board-unit size whatever the asset resolution; the board corner is, for example,
		// 0.282 wide and 0.491 tall.
		boardPatch.setLeftWidth(0.282f);
		boardPatch.setRightWidth(0.282f);
		boardPatch.setTopHeight(0.491f);
		boardPatch.setBottomHeight(0.491f);
		boardBottomOverlayPatch.setLeftWidth(0.136f);
		boardBottomOverlayPatch.setRightWidth(0.136f);
		stonePatch.setLeftWidth(0.136f);
		stonePatch.setRightWidth(0.136f);
		stonePatch.setTopHeight(0.136f);
		stonePatch.setBottomHeight(0.136f);
		stonePlayerPatch.setLeftWidth(0.136f);
		stonePlayerPatch.setRightWidth(0.136f);
		stonePlayerPatch.setTopHeight(0.136f);
		stonePlayerPatch.setBottomHeight(0.136f);
		stoneBottomPatch.setLeftWidth(0.136f);
		stoneBottomPatch.setRightWidth(0.136f);
		stoneBottomPatch.setTopHeight(0.136f);
		stoneBottomPatch.setBottomHeight(0.136f);
		stonePlayerBottomPatch.setLeftWidth(0.136f);
		stonePlayerBottomPatch.setRightWidth(0.136f);
		stonePlayerBottomPatch.setTopHeight(0.136f);
		stonePlayerBottomPatch.setBottomHeight(0.136f);

		// The title is the localized difficulty name followed by the level number, placed 11 units
		// below the top of the hud.
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - "
				+ gameLogic.level, game.assetManager.guiSkin, "label_unblockme");
		titleLabel.setPosition(25, hud.getY()
				- titleLabel.getHeight() - 11);

		// The board's top edge is converted to HUD coordinates, so the message table exactly fills
		// the vertical gap between the board and the title.
		this.vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
		gameToHudCoords(vec3);

		// A width of hudWidth - 50 leaves the same 25-unit margin on both sides as the title's x
		// of 25.
		messageTable.setBounds(25, vec3.y,
				hudWidth - 50, titleLabel.getY() - vec3.y);

		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);

		boardLineWidth = 0.015f * screenWidth;
		blockLineWidth = 0.005f * screenWidth;

		bgColor2 = GameParams.unblockme_bg_color_2;

		// Only easy level 1 starts the tutorial, half a second after the stage is built.
		if (this.category.equals(GameParams.Categories.easy.name()) && level == 1) {
			game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							gameLogic.setTutorialIndex(0);
						}
					})));

		}
	}

	/**
	 * Each element is first shifted right by screenWidth, then tweened back to its saved x with
	 * easeOutExpo, so everything slides in from the right.
	 */
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		for (Rectangle p : gameLogic.stripes) {
			float x = p.x;
			p.x += screenWidth;
			Tween.to(p, 0, 0.5f).target(x, p.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		float x = gameLogic.boardRect.x;
		gameLogic.boardRect.x += screenWidth;
		// scissorsRect is given the same offset and target as boardRect, so the area render
		// clips to moves together with the board.
		gameLogic.scissorsRect.x = gameLogic.boardRect.x;
		Tween.to(gameLogic.boardRect, 0, 0.5f).target(x, gameLogic.boardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		Tween.to(gameLogic.scissorsRect, 0, 0.5f).target(x, gameLogic.scissorsRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		for (BlockGO b : gameLogic.blocks) {
			Rectangle p = b.getRect();
			x = p.x;
			p.x += screenWidth;
			Tween.to(p, 0, 0.5f).target(x, p.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		// Here x is the off-screen position and y holds the red block's original x, which is used
		// as the tween target.
		x = gameLogic.redBlock.getRect().x + screenWidth;
		float y = gameLogic.redBlock.getRect().x;
		gameLogic.redBlock.getRect().setX(x);
		Tween.to(gameLogic.redBlock.getRect(), 0, 0.5f).target(y, gameLogic.redBlock.getRect().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		x = exitRect.x;
		exitRect.x += screenWidth;
		Tween.to(exitRect, 0, 0.5f).target(x, exitRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		x = boardBottomOverlayRect.x;
		boardBottomOverlayRect.x += screenWidth;
		Tween.to(boardBottomOverlayRect, 0, 0.5f).target(x, boardBottomOverlayRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
	}

	/**
	 * Does the same as fadeInFromAnotherScreen but leaves the background stripes in place, so only
	 * the board and its pieces slide in from the right.
	 */
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		float x = gameLogic.boardRect.x;
		gameLogic.boardRect.x += screenWidth;
		gameLogic.scissorsRect.x = gameLogic.boardRect.x;
		Tween.to(gameLogic.boardRect, 0, 0.5f).target(x, gameLogic.boardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		Tween.to(gameLogic.scissorsRect, 0, 0.5f).target(x, gameLogic.scissorsRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		for (BlockGO b : gameLogic.blocks) {
			Rectangle p = b.getRect();
			x = p.x;
			p.x += screenWidth;
			Tween.to(p, 0, 0.5f).target(x, p.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		x = gameLogic.redBlock.getRect().x + screenWidth;
		float y = gameLogic.redBlock.getRect().x;
		gameLogic.redBlock.getRect().setX(x);
		Tween.to(gameLogic.redBlock.getRect(), 0, 0.5f).target(y, gameLogic.redBlock.getRect().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		x = exitRect.x;
		exitRect.x += screenWidth;
		Tween.to(exitRect, 0, 0.5f).target(x, exitRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		x = boardBottomOverlayRect.x;
		boardBottomOverlayRect.x += screenWidth;
		Tween.to(boardBottomOverlayRect, 0, 0.5f).target(x, boardBottomOverlayRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
	}

	/**
	 * Tweens each element from its current x to x + screenWidth with easeInExpo, moving everything
	 * off to the right. The tutorial hand is detached first.
	 */
	@Override
	protected void fadeOutToAnotherScreen(Runnable callback, Color fromColor,
			Color toColor) {
		super.fadeOutToAnotherScreen(callback, fromColor, toColor);
		// The hand image is removed from its parent only when it has one.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		for (Rectangle p : gameLogic.stripes) {
			float x = p.x;
			float y = p.x + screenWidth;
			p.x = x;
			Tween.to(p, 0, 0.5f).target(y, p.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		float x = gameLogic.boardRect.x;
		float y = gameLogic.boardRect.x + screenWidth;
		gameLogic.boardRect.x = x;
		gameLogic.scissorsRect.x = x;
		Tween.to(gameLogic.boardRect, 0, 0.5f).target(y, gameLogic.boardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		Tween.to(gameLogic.scissorsRect, 0, 0.5f).target(y, gameLogic.scissorsRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		for (BlockGO b : gameLogic.blocks) {
			Rectangle p = b.getRect();
			x = p.x;
			y = p.x + screenWidth;
			p.x = x;
			Tween.to(p, 0, 0.5f).target(y, p.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		// In this step the roles swap: x is the off-screen target and y is the red block's current
		// x.
		x = gameLogic.redBlock.getRect().x + screenWidth;
		y = gameLogic.redBlock.getRect().x;
		gameLogic.redBlock.getRect().setX(y);
		Tween.to(gameLogic.redBlock.getRect(), 0, 0.5f).target(x, gameLogic.redBlock.getRect().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		x = exitRect.x;
		y = exitRect.x + screenWidth;
		exitRect.x = x;
		Tween.to(exitRect, 0, 0.5f).target(y, exitRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		x = boardBottomOverlayRect.x;
		y = boardBottomOverlayRect.x + screenWidth;
		boardBottomOverlayRect.x = x;
		Tween.to(boardBottomOverlayRect, 0, 0.5f).target(y, boardBottomOverlayRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
	}

	/**
	 * Moves the board elements left by screenWidth while the stripes stay put. The next board
	 * enters from the right in fadeInFromSameScreen, so the two look like one continuous slide.
	 */
	@Override
	protected void fadeOutToSameScreen(Runnable callback) {
		super.fadeOutToSameScreen(callback);
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		float x = gameLogic.boardRect.x;
		float y = gameLogic.boardRect.x - screenWidth;
		gameLogic.boardRect.x = x;
		gameLogic.scissorsRect.x = x;
		Tween.to(gameLogic.boardRect, 0, 0.5f).target(y, gameLogic.boardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		Tween.to(gameLogic.scissorsRect, 0, 0.5f).target(y, gameLogic.scissorsRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		for (BlockGO b : gameLogic.blocks) {
			Rectangle p = b.getRect();
			x = p.x;
			y = p.x - screenWidth;
			p.x = x;
			Tween.to(p, 0, 0.5f).target(y, p.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		x = gameLogic.redBlock.getRect().x - screenWidth;
		y = gameLogic.redBlock.getRect().x;
		gameLogic.redBlock.getRect().setX(y);
		Tween.to(gameLogic.redBlock.getRect(), 0, 0.5f).target(x, gameLogic.redBlock.getRect().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		x = exitRect.x;
		y = exitRect.x - screenWidth;
		exitRect.x = x;
		Tween.to(exitRect, 0, 0.5f).target(y, exitRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		x = boardBottomOverlayRect.x;
		y = boardBottomOverlayRect.x - screenWidth;
		boardBottomOverlayRect.x = x;
		Tween.to(boardBottomOverlayRect, 0, 0.5f).target(y, boardBottomOverlayRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
	}

	/**
	 * Clears the undo history when the screen is hidden. The null guard skips this when no level
	 * has been loaded.
	 */
	@Override
	public void hide() {
		super.hide();
		if (gameLogic != null) {
			gameLogic.clearUndoBlocks();
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// clip the blocks to the board area while tweens are running
		if (game.tweenManager.getRunningTweensCount() > 0) {
			ScissorStack.calculateScissors(camera, game.batcher.getTransformMatrix(), gameLogic.scissorsRect,
					scissors);
		}
		// Stripes are filled first, in bgColor2, so everything the batch draws afterwards lies on
		// top of them.
		game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		game.shapeRenderer.setProjectionMatrix(camera.combined);
		// render bg
		game.shapeRenderer.setColor(bgColor2);
		for (Rectangle rect : gameLogic.stripes) {
			game.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
		}
		game.shapeRenderer.end();
		// render assets
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.setColor(Color.WHITE);
		game.batcher.begin();
		rect = gameLogic.boardRect;
		// The board image extends BOARD_PADDING past the bounds on every side. A 6×6 board is
		// drawn 6.1454×6.1454 from (x - 0.0727, y - 0.0727).
		boardPatch.draw(game.batcher, rect.x - BOARD_PADDING, rect.y
				- BOARD_PADDING, rect.width + 2 * BOARD_PADDING, rect.height + 2
				* BOARD_PADDING);
		// The exit image is drawn before the blocks, so blocks pass over it. exit2 is drawn later
		// above them.
		game.batcher.draw(exitRegion, exitRect.x, exitRect.y, exitRect.width, exitRect.height);
		game.batcher.flush();
		// Flushing here draws the board and exit before the pushScissors call on scissors. Only the
		// blocks drawn between this point and popScissors() fall under that clip, and popScissors()
		// is called only when pushScissors returned true.
		boolean useClipping = ScissorStack.pushScissors(scissors);
		// All bottom patches are drawn in a first pass and all tops in a second. This way no
		// block's downward-offset bottom covers a neighbour's top. Clue blocks are skipped in both
		// passes.
		for (BlockGO b : gameLogic.blocks) {
			if (!b.isClue()) {
				Rectangle rect = b.getRect();
				stoneBottomPatch.draw(game.batcher, initX + rect.x, initY + rect.y
						+ PIECE_BOTTOM_OFFSET_Y, rect.width, rect.height);
			}
		}
		// The red block is drawn after the other blocks in each pass, so it sits over them within
		// that layer.
		rect = gameLogic.redBlock.getRect();
		stonePlayerBottomPatch.draw(game.batcher, initX + rect.x, initY + rect.y
				+ PIECE_BOTTOM_OFFSET_Y, rect.width, rect.height);
		for (BlockGO b : gameLogic.blocks) {
			if (!b.isClue()) {
				Rectangle rect = b.getRect();
				stonePatch.draw(game.batcher, initX + rect.x, initY + rect.y, rect.width,
						rect.height);
			}
		}
		rect = gameLogic.redBlock.getRect();
		stonePlayerPatch.draw(game.batcher, initX + rect.x, initY + rect.y, rect.width,
				rect.height);
		// This flush sends the batched blocks to the GPU while the scissor is still active.
		// Popping first would leave them unclipped.
		game.batcher.flush();
		if (useClipping) {
			ScissorStack.popScissors();
		}
		// exit2 and the bottom overlay are drawn after the clip is removed, so they cover the
		// blocks and can reach outside the board area.
		game.batcher.draw(exit2Region, exitRect.x, exitRect.y, exitRect.width,
				exitRect.height);
		boardBottomOverlayPatch.draw(game.batcher, boardBottomOverlayRect.x,
				boardBottomOverlayRect.y, boardBottomOverlayRect.width,
				boardBottomOverlayRect.height);
		game.batcher.end();

		// The HUD is updated and drawn last, above the board.
		game.hudStage.act(delta);

		game.hudStage.draw();
	}

	/**
	 * Reads levels/unblockme/<category>/<level>.json and derives the layout rectangles from the
	 * resulting boardRect.
	 */
	@Override
	protected void setGameLogic() {
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class,
				Gdx.files.internal("levels/unblockme/" + category + "/" + level + ".json"));
		gameLogic = new GameLogic(this, levelFileGO, category, level,
				game.saveDataManager);
		initX = gameLogic.boardRect.x;
		initY = gameLogic.boardRect.y;
		// A strip 0.218 tall directly under the board, widened by BOARD_PADDING on both sides to
		// match the board image.
		boardBottomOverlayRect = new Rectangle(gameLogic.boardRect.x
				- BOARD_PADDING, gameLogic.boardRect.y - 0.218f, gameLogic.boardRect.width
				+ 2 * BOARD_PADDING, 0.218f);
		// Boards 4.5 or more wide move the exit 2 units down from the top, smaller boards 1 unit.
		float yOffsetFix = 0;
		if (gameLogic.boardRect.width >= 4.5f) {
			yOffsetFix = 2.0f;
		} else {
			yOffsetFix = 1.0f;
		}
		// Example for a 6×6 board at (0,0): the exit is at x = 5.8, y = 6 - 2 - 1.282 + 0.0727 =
		// 2.7907, and it is 0.536 wide and 1.282 tall, so it overlaps the right edge by 0.2.
		exitRect = new Rectangle(
				gameLogic.boardRect.x
						+ gameLogic.boardRect.width - 0.2f,
				gameLogic.boardRect.y
						+ gameLogic.boardRect.height - yOffsetFix
						- 1.282f + BOARD_PADDING, 0.536f, 1.282f);
		// Left empty here; render fills it through calculateScissors while the tween manager
		// reports running tweens.
		scissors = new Rectangle();
		game.bannerManager.setBannerVisible(true);
	}

	/**
	 * Touch input on the board goes to a BoardInputProcessor, which uses the camera to map touches
	 * onto gameLogic. It is added after super.show.
	 */
	@Override
	public void show() {
		super.show();

		multiplexer.addProcessor(new BoardInputProcessor(gameLogic, camera));
	}

	/**
	 * Any visible message is hidden before the board resets.
	 */
	@Override
	public void reset() {
		hideMessage();

		gameLogic.reset();
	}

	/**
	 * The message is hidden before the move is undone. useClue below does not hide it.
	 */
	@Override
	public void undoLastMove() {
		hideMessage();

		gameLogic.undoLastMove();
	}

	@Override
	public void useClue() {
		gameLogic.useClue();
	}

}
