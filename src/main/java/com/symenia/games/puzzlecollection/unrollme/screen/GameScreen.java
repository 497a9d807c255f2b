/*
 * Runs one level of a puzzle that draws a board of square pieces with path textures and a ball,
 * and slides the whole board on and off screen during screen changes. setGameLogic loads the level
 * JSON into a GameLogic. buildStage and show both read that gameLogic, so setGameLogic must run
 * before them. buildStage looks up the atlas regions and lays out the HUD. Each frame, render
 * reads the board rectangle, block screen positions and ball position from gameLogic, and the fade
 * methods tween those same objects in place.
 */
package com.symenia.games.puzzlecollection.unrollme.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.unrollme.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.unrollme.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.unrollme.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.unrollme.inputprocessor.GameScreenInputProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for one level, whose category and level number pick the level file to load.
 */
public class GameScreen extends GenericGameScreen {

	//region Texture names
	public static final String texture_up = "endTop";
	/**
	 * Together with texture_up, these strings are the keys into blockTexturesMap, and each one
	 * equals the atlas region name it is paired with in buildStage. A block's getTextureName
	 * result must match one of them for render to find a region.
	 */
	public static final String texture_down = "endDown";
	public static final String texture_left = "endLeft";
	public static final String texture_right = "endRight";
	public static final String texture_left_right = "lineHorizontal";
	public static final String texture_up_down = "lineVertical";
	public static final String texture_up_right = "curveTopRight";
	public static final String texture_down_right = "curveDownRight";
	public static final String texture_up_left = "curveTopLeft";
	public static final String texture_down_left = "curveDownLeft";
	//endregion

	//region Other game atttributes
	GameLogic gameLogic;
	//endregion

	//region Graphic resources
	float boardOffset;
	float boardLineWidth;
	/**
	 * Ball size in camera units, the same units as gameLogic.cellWidth; render subtracts half of
	 * it from ballPos on both axes so the ball is drawn centred.
	 */
	float ballWidth;
	TextureRegion nailsRegion;
	TextureRegion pieceRegion;
	TextureRegion ballRegion;
	TextureRegion finishUpRegion;
	TextureRegion finishDownRegion;
	TextureRegion finishLeftRegion;
	TextureRegion finishRightRegion;
	TextureRegion leftRightRegion;
	TextureRegion upDownRegion;
	TextureRegion topRightRegion;
	TextureRegion downRightRegion;
	TextureRegion topLeftRegion;
	TextureRegion downLeftRegion;
	/**
	 * Filled in buildStage and read in render, where it turns a block's texture name into the
	 * region to draw.
	 */
	Map<String, TextureRegion> blockTexturesMap;
	/**
	 * Board frame whose corners keep the size set in buildStage while its middle stretches to the
	 * board rectangle.
	 */
	NinePatch boardPatch;
	//endregion

	//region Constructors
	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
	}
	//endregion

	//region Public methods
	//region Override from GenericGameScreen
	@Override
	protected void buildStage() {
		// Half a percent of the screen width, e.g. 3.6 for a width of 720.
		boardLineWidth = screenWidth * .005f;
		// Emptying the HUD stage first keeps a rebuild from stacking a second copy of each actor.
		game.hudStage.clear();

		TextureAtlas atlas = game.assetManager.unrollMeTextureAtlas;
		ballRegion = atlas.findRegion("ball");
		downLeftRegion = atlas.findRegion("curveDownLeft");
		downRightRegion = atlas.findRegion("curveDownRight");
		topLeftRegion = atlas.findRegion("curveTopLeft");
		topRightRegion = atlas.findRegion("curveTopRight");
		finishDownRegion = atlas.findRegion("endDown");
		finishLeftRegion = atlas.findRegion("endLeft");
		finishRightRegion = atlas.findRegion("endRight");
		finishUpRegion = atlas.findRegion("endTop");
		leftRightRegion = atlas.findRegion("lineHorizontal");
		upDownRegion = atlas.findRegion("lineVertical");
		nailsRegion = atlas.findRegion("nails");
		pieceRegion = atlas.findRegion("piece");

		// The keys come from the texture constants, not from literals, so render's lookup by block
		// texture name uses the same spelling.
		blockTexturesMap = new HashMap<String, TextureRegion>();
		blockTexturesMap.put(texture_down_left, downLeftRegion);
		blockTexturesMap.put(texture_down_right, downRightRegion);
		blockTexturesMap.put(texture_up_left, topLeftRegion);
		blockTexturesMap.put(texture_up_right, topRightRegion);
		blockTexturesMap.put(texture_down, finishDownRegion);
		blockTexturesMap.put(texture_up, finishUpRegion);
		blockTexturesMap.put(texture_left, finishLeftRegion);
		blockTexturesMap.put(texture_right, finishRightRegion);
		blockTexturesMap.put(texture_left_right, leftRightRegion);
		blockTexturesMap.put(texture_up_down, upDownRegion);

		// Both sizes scale with screen width. For a width of 720, boardOffset is about 8 and
		// boardPad about 29.
		boardOffset = screenWidth * .01111f;
		float boardPad = screenWidth * 0.0402777f;
		ballWidth = .3f;

		int boardPadImage;
		// The board region's corner split is given in atlas pixels, so it depends on which
		// resolution of the atlas is loaded: 19 for "_md" and 29 for any other.
		if (game.assetManager.getResolution().equals("_md")) {
			boardPadImage = 19;
		} else {
			boardPadImage = 29;
		}
		TextureRegion boardRegion = atlas.findRegion("board");
		boardPatch = new NinePatch(boardRegion, boardPadImage, boardPadImage, boardPadImage, boardPadImage);
		// Overriding the drawn corner sizes with boardPad makes the frame border scale with the
		// screen rather than with the atlas pixel size.
		boardPatch.setTopHeight(boardPad);
		boardPatch.setBottomHeight(boardPad);
		boardPatch.setLeftWidth(boardPad);
		boardPatch.setRightWidth(boardPad);

		// The text is the translated difficulty name, " - ", and the level number, so level 3 of a
		// category reads as "<name> - 3".
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_unrollme");
		// Places the label's bottom at its own height plus 11 below the hud's y.
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);

		// Converts the board's top edge from game coordinates to HUD coordinates. The message
		// table then fills the band between that edge and the title label, 25 units in from each
		// side.
		vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
		gameToHudCoords(vec3);
		messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getY() - vec3.y);

		// Actors added later draw on top, so hud is drawn above the title, message and menu
		// tables.
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);

		// The first easy level shows a hint after a short delay
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			// The delay is an action on hudStage, which only advances when render calls
			// hudStage.act. The tutorial index is therefore set during a render frame once 0.5 s
			// of deltas have passed.
			game.hudStage.addAction(Actions.sequence(Actions.delay(.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					gameLogic.setTutorialIndex(0);
				}
			})));
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		// Each board object is moved one screen width to the right, then tweened back to its
		// stored x over 0.5 s with easeOutExpo. For example, a board at x 10 on a 720-wide screen
		// jumps to 730 and settles back at 10.
		super.fadeInFromAnotherScreen();
		float finalBoardX = gameLogic.boardRect.x;
		gameLogic.boardRect.setX(gameLogic.boardRect.x + screenWidth);
		Tween.to(gameLogic.boardRect, 0, .5f).target(finalBoardX, gameLogic.boardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		// The start block, end block, other blocks and ball are each handled the same way so they
		// move together with the board.
		float finalHeadX = gameLogic.startBlock.getScreenPos().x;
		gameLogic.startBlock.getScreenPos().x = gameLogic.startBlock.getScreenPos().x + screenWidth;
		Tween.to(gameLogic.startBlock.getScreenPos(), 0, .5f).target(finalHeadX, gameLogic.startBlock.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		float finalTailX = gameLogic.endBlock.getScreenPos().x;
		gameLogic.endBlock.getScreenPos().x = gameLogic.endBlock.getScreenPos().x + screenWidth;
		Tween.to(gameLogic.endBlock.getScreenPos(), 0, .5f).target(finalTailX, gameLogic.endBlock.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		// Every block in gameLogic.blocks gets its own tween, so a level's whole layout enters in
		// step.
		for (BlockGO node : gameLogic.blocks) {
			float finalNodeX = node.getScreenPos().x;
			node.getScreenPos().x = node.getScreenPos().x + screenWidth;
			Tween.to(node.getScreenPos(), 0, .5f).target(finalNodeX, node.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		float finalCenterX = gameLogic.ballPos.x;
		gameLogic.ballPos.x = gameLogic.ballPos.x + screenWidth;
		Tween.to(gameLogic.ballPos, 0, .5f).target(finalCenterX, gameLogic.ballPos.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
	}

	@Override
	protected void fadeInFromSameScreen() {
		// Same entry from the right as fadeInFromAnotherScreen.
		super.fadeInFromSameScreen();
		float finalBoardX = gameLogic.boardRect.x;
		gameLogic.boardRect.setX(gameLogic.boardRect.x + screenWidth);
		Tween.to(gameLogic.boardRect, 0, .5f).target(finalBoardX, gameLogic.boardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		float finalHeadX = gameLogic.startBlock.getScreenPos().x;
		gameLogic.startBlock.getScreenPos().x = gameLogic.startBlock.getScreenPos().x + screenWidth;
		Tween.to(gameLogic.startBlock.getScreenPos(), 0, .5f).target(finalHeadX, gameLogic.startBlock.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		float finalTailX = gameLogic.endBlock.getScreenPos().x;
		gameLogic.endBlock.getScreenPos().x = gameLogic.endBlock.getScreenPos().x + screenWidth;
		Tween.to(gameLogic.endBlock.getScreenPos(), 0, .5f).target(finalTailX, gameLogic.endBlock.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		for (BlockGO node : gameLogic.blocks) {
			float finalNodeX = node.getScreenPos().x;
			node.getScreenPos().x = node.getScreenPos().x + screenWidth;
			Tween.to(node.getScreenPos(), 0, .5f).target(finalNodeX, node.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		float finalCenterX = gameLogic.ballPos.x;
		gameLogic.ballPos.x = gameLogic.ballPos.x + screenWidth;
		Tween.to(gameLogic.ballPos, 0, .5f).target(finalCenterX, gameLogic.ballPos.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
	}

	@Override
	public void fadeOutToAnotherScreen(Runnable target, Color startColor, Color endColor) {
		// The hand image is removed only if it is attached to a parent.
		super.fadeOutToAnotherScreen(target, startColor, endColor);
		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);

		// Targets are one screen width to the right, and easeInExpo makes the motion speed up as
		// it leaves. For example, a board at x 10 ends at 730 on a 720-wide screen.
		float finalBoardX = gameLogic.boardRect.x + screenWidth;
		gameLogic.boardRect.setX(gameLogic.boardRect.x);
		Tween.to(gameLogic.boardRect, 0, .5f).target(finalBoardX, gameLogic.boardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		float finalHeadX = gameLogic.startBlock.getScreenPos().x + screenWidth;
		gameLogic.startBlock.getScreenPos().x = gameLogic.startBlock.getScreenPos().x;
		Tween.to(gameLogic.startBlock.getScreenPos(), 0, .5f).target(finalHeadX, gameLogic.startBlock.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		float finalTailX = gameLogic.endBlock.getScreenPos().x + screenWidth;
		gameLogic.endBlock.getScreenPos().x = gameLogic.endBlock.getScreenPos().x;
		Tween.to(gameLogic.endBlock.getScreenPos(), 0, .5f).target(finalTailX, gameLogic.endBlock.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		for (BlockGO node : gameLogic.blocks) {
			float finalNodeX = node.getScreenPos().x + screenWidth;
			node.getScreenPos().x = node.getScreenPos().x;
			Tween.to(node.getScreenPos(), 0, .5f).target(finalNodeX, node.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		float finalCenterX = gameLogic.ballPos.x + screenWidth;
		gameLogic.ballPos.x = gameLogic.ballPos.x;
		Tween.to(gameLogic.ballPos, 0, .5f).target(finalCenterX, gameLogic.ballPos.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
	}

	@Override
	public void fadeOutToSameScreen(Runnable target) {
		// The hand image is removed only if it is attached to a parent.
		super.fadeOutToSameScreen(target);
		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);

		// Leaving toward the left, e.g. from 10 to -710 on a 720-wide screen, pairs with
		// fadeInFromSameScreen entering from the right. Moving to another level therefore reads as
		// one leftward sweep.
		float finalBoardX = gameLogic.boardRect.x - screenWidth;
		gameLogic.boardRect.setX(gameLogic.boardRect.x);
		Tween.to(gameLogic.boardRect, 0, .5f).target(finalBoardX, gameLogic.boardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		float finalHeadX = gameLogic.startBlock.getScreenPos().x - screenWidth;
		gameLogic.startBlock.getScreenPos().x = gameLogic.startBlock.getScreenPos().x;
		Tween.to(gameLogic.startBlock.getScreenPos(), 0, .5f).target(finalHeadX, gameLogic.startBlock.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		float finalTailX = gameLogic.endBlock.getScreenPos().x - screenWidth;
		gameLogic.endBlock.getScreenPos().x = gameLogic.endBlock.getScreenPos().x;
		Tween.to(gameLogic.endBlock.getScreenPos(), 0, .5f).target(finalTailX, gameLogic.endBlock.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		for (BlockGO node : gameLogic.blocks) {
			float finalNodeX = node.getScreenPos().x - screenWidth;
			node.getScreenPos().x = node.getScreenPos().x;
			Tween.to(node.getScreenPos(), 0, .5f).target(finalNodeX, node.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		float finalCenterX = gameLogic.ballPos.x - screenWidth;
		gameLogic.ballPos.x = gameLogic.ballPos.x;
		Tween.to(gameLogic.ballPos, 0, .5f).target(finalCenterX, gameLogic.ballPos.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
	}

	@Override
	public void hide() {
		super.hide();
		// The rolling sound is stopped on hide so it does not keep playing after the screen
		// changes. The null check lets hide run even when no GameLogic was created.
		game.soundManager.stopSound(game.assetManager.unrollMeBallRollingSound);
		if (gameLogic != null)
			gameLogic.clearUndoBlocks();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// The board is drawn with the world camera before the HUD, so HUD actors appear above it.
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.begin();
		Rectangle bounds = gameLogic.boardRect;
		game.batcher.setColor(Color.WHITE);
		// The frame grows by boardOffset on every side of the board rectangle: width + 2 ×
		// boardOffset, starting boardOffset left of and below it.
		boardPatch.draw(game.batcher, bounds.x - boardOffset, bounds.y - boardOffset, bounds.width + boardOffset * 2, bounds.height + boardOffset * 2);
		Vector2 posAux;
		posAux = gameLogic.startBlock.getScreenPos();
		// Each piece is drawn twice. A bottom layer 0.95 cells tall sits at y, and a top layer of
		// the same height is raised by 0.05 cell. With cellWidth 1, the bottom layer covers 0–0.95
		// and the top layer 0.05–1, leaving a 0.05 strip of the bottom colour visible along the
		// lower edge.
		game.batcher.setColor(GameParams.unrollme_start_color_bottom);
		game.batcher.draw(pieceRegion, posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth * .95f);
		game.batcher.setColor(GameParams.unrollme_start_color_top);
		game.batcher.draw(pieceRegion, posAux.x, posAux.y + gameLogic.cellWidth * .05f, gameLogic.cellWidth, gameLogic.cellWidth * .95f);
		game.batcher.setColor(GameParams.unrollme_path_color);
		// The path texture is tinted with the path colour and found by the block's texture name.
		game.batcher.draw(blockTexturesMap.get(gameLogic.startBlock.getTextureName()), posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth);
		game.batcher.setColor(Color.WHITE);
		// Nails are drawn in white, which leaves the region's own colours unchanged.
		game.batcher.draw(nailsRegion, posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth);
		posAux = gameLogic.endBlock.getScreenPos();
		game.batcher.setColor(GameParams.unrollme_end_color_bottom);
		game.batcher.draw(pieceRegion, posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth * .95f);
		game.batcher.setColor(GameParams.unrollme_end_color_top);
		game.batcher.draw(pieceRegion, posAux.x, posAux.y + gameLogic.cellWidth * .05f, gameLogic.cellWidth, gameLogic.cellWidth * .95f);
		game.batcher.setColor(GameParams.unrollme_path_color);
		game.batcher.draw(blockTexturesMap.get(gameLogic.endBlock.getTextureName()), posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth);
		game.batcher.setColor(Color.WHITE);
		game.batcher.draw(nailsRegion, posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth);

		// The blocks are drawn in list order, so a later block covers an earlier one where they
		// overlap.
		for (int i = 0; i < gameLogic.blocks.size; i++) {
			BlockGO node = gameLogic.blocks.get(i);
			posAux = node.getScreenPos();
			// The colour pair depends on whether the block can move.
			if (node.isMobile())
				game.batcher.setColor(GameParams.unrollme_movable_color_bottom);
			else
				game.batcher.setColor(GameParams.unrollme_static_color_bottom);
			game.batcher.draw(pieceRegion, posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth * .95f);
			if (node.isMobile())
				game.batcher.setColor(GameParams.unrollme_movable_color_top);
			else
				game.batcher.setColor(GameParams.unrollme_static_color_top);
			game.batcher.draw(pieceRegion, posAux.x, posAux.y + gameLogic.cellWidth * .05f, gameLogic.cellWidth, gameLogic.cellWidth * .95f);

			// A block with no texture name gets no path overlay, only its two piece layers.
			if (node.getTextureName() != null) {
				game.batcher.setColor(GameParams.unrollme_path_color);
				game.batcher.draw(blockTexturesMap.get(node.getTextureName()),
						posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth);
			}
			// Among the listed blocks, only static ones get nails. The start and end blocks above
			// are always drawn with them.
			if (!node.isMobile()) {
				game.batcher.setColor(Color.WHITE);
				game.batcher.draw(nailsRegion, posAux.x, posAux.y, gameLogic.cellWidth, gameLogic.cellWidth);
			}
		}
		game.batcher.setColor(GameParams.unrollme_ball_color);
		// The ball is drawn last in the batch, so it appears above every piece.
		game.batcher.draw(ballRegion, gameLogic.ballPos.x - ballWidth * .5f, gameLogic.ballPos.y - ballWidth * .5f, ballWidth, ballWidth);
		game.batcher.end();

		// The HUD is updated and drawn after batcher.end. This keeps it on top and is also what
		// advances the delayed tutorial action.
		game.hudStage.act(delta);
		game.hudStage.draw();
	}

	@Override
	public void reset() {
		// The message is hidden first, then the level state is reset.
		hideMessage();
		gameLogic.reset();
	}

	@Override
	protected void setGameLogic() {
		// The level file path comes from the category and level number. For example, category
		// easy, level 1 reads levels/unrollme/easy/1.json.
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/unrollme/" + category + "/" + level + ".json"));
		gameLogic = new GameLogic(this, levelFileGO, category, level, game.saveDataManager);

		// Loading a level also makes the banner visible.
		game.bannerManager.setBannerVisible(true);
	}

	@Override
	public void show() {
		super.show();
		// The input processor receives this screen's gameLogic and the same camera render projects
		// with. A processor is added each time show runs.
		multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
	}

	@Override
	public void undoLastMove() {
		// As in reset, the message is hidden before gameLogic reverts the last move.
		hideMessage();
		gameLogic.undoLastMove();
	}

	@Override
	public void useClue() {
		// The clue is handled entirely by gameLogic.
		gameLogic.useClue();
	}
	//endregion
}
