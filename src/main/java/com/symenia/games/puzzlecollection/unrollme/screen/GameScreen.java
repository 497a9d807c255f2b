package com.symenia.games.puzzlecollection.unrollme.screen;

import app.game.HueGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import colors.PuzzleRegistry;
import com.symenia.games.puzzlecollection.screen.LevelScreen;
import com.symenia.games.puzzlecollection.unrollme.go.levelfile.LevelFileGO;

import geometry.Rect2;

import files.Files;

import game.unroll.UnrollLevel;

import actions.Actions;

import theme.Theme;

import ui.Label;

import java.util.HashMap;
import java.util.Map;

import pieces.GamePiece;

import input.GameInputProcessor;

import graphics.NinePatch;
import graphics.TextureAtlas;
import graphics.TextureRegion;

import tween.Interpolation;
import tween.Tween;

/**
 * Level screen for the unroll puzzle: loads the level file, draws the board, head, tail, nodes and
 * ball with the batch, and slides all of them together on screen transitions.
 */
public class GameScreen extends LevelScreen {

	//region Texture names
	public static final String texture_up = "endTop";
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
	UnrollLevel gameLogic;
	//endregion

	//region Graphic resources
	float boardOffset;
	float boardLineWidth;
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
	Map<String, TextureRegion> blockTexturesMap;
	NinePatch boardPatch;
	//endregion

	//region Constructors
	public GameScreen(HueGame game, String categoryId, String levelId, int level, boolean showTutorial, boolean isTestLevel) {
		super(game, categoryId,categoryId, levelId, level, Theme.light, showTutorial, isTestLevel);
	}
	//endregion

	//region Public methods
	//region Override from LevelScreen
	@Override
	protected void buildStage() {
		// Sizes here scale with screenWidth, so layout keeps its proportions across screen sizes.
		boardLineWidth = screenWidth * .005f;
		game.viewport.prepare();

		TextureAtlas atlas = game.audio.atlas;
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

		boardOffset = screenWidth * .01111f;
		float boardPad = screenWidth * 0.0402777f;
		ballWidth = .3f;

		// The nine-patch corner size in image pixels follows the atlas density; the "_md" atlas
		// uses the smaller split.
		int boardPadImage;
		if (game.audio.getDensitySuffix().equals("_md")) {
			boardPadImage = 19;
		} else {
			boardPadImage = 29;
		}
		TextureRegion boardRegion = atlas.findRegion("board");
		boardPatch = new NinePatch(boardRegion, boardPadImage, boardPadImage, boardPadImage, boardPadImage);
		boardPatch.setPadTop(boardPad);
		boardPatch.setPadBottom(boardPad);
		boardPatch.setPadLeft(boardPad);
		boardPatch.setPadRight(boardPad);

		// gameLogic must already be set here, since the title and message area read its name,
		// index and bounds.
		titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelIndex, game.audio.skin, "label_unrollme");
		titleLabel.setPosition(25, hud.getHeight() - titleLabel.getY() - 11);

		// Top edge of the board, turned into HUD coordinates so the message table starts right
		// above the board.
		vec3.set(0, gameLogic.bounds.y + gameLogic.bounds.height, 0);
		gameToHudCoords(vec3);
		messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getHeight() - vec3.y);

		game.viewport.addActor(titleLabel);
		game.viewport.addActor(messageTable);
		game.viewport.addActor(menuTable);
		game.viewport.addActor(hud);

		// The first easy level shows a hint after a short delay
		if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
			game.viewport.addAction(Actions.sequence(Actions.delay(.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					gameLogic.playHint(0);
				}
			})));
		}
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		float finalBoardX = gameLogic.bounds.x;
		gameLogic.bounds.setX(gameLogic.bounds.x + screenWidth);
		// Board, head, tail, nodes and ball center are each pushed one screen width right and
		// tweened back over 0.5s, so the whole level slides in from the right without its parts
		// drifting apart.
		Tween.to(gameLogic.bounds, 0, .5f).target(finalBoardX, gameLogic.bounds.y).ease(Interpolation.easeOut).start(game.scheduler);
		float finalHeadX = gameLogic.head.position().x;
		gameLogic.head.position().x = gameLogic.head.position().x + screenWidth;
		Tween.to(gameLogic.head.position(), 0, .5f).target(finalHeadX, gameLogic.head.position().y).ease(Interpolation.easeOut).start(game.scheduler);
		float finalTailX = gameLogic.tail.position().x;
		gameLogic.tail.position().x = gameLogic.tail.position().x + screenWidth;
		Tween.to(gameLogic.tail.position(), 0, .5f).target(finalTailX, gameLogic.tail.position().y).ease(Interpolation.easeOut).start(game.scheduler);
		for (GamePiece node : gameLogic.nodes) {
			float finalNodeX = node.position().x;
			node.position().x = node.position().x + screenWidth;
			Tween.to(node.position(), 0, .5f).target(finalNodeX, node.position().y).ease(Interpolation.easeOut).start(game.scheduler);
		}
		float finalCenterX = gameLogic.headCenter.x;
		gameLogic.headCenter.x = gameLogic.headCenter.x + screenWidth;
		Tween.to(gameLogic.headCenter, 0, .5f).target(finalCenterX, gameLogic.headCenter.y).ease(Interpolation.easeOut).start(game.scheduler);
	}

	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		float finalBoardX = gameLogic.bounds.x;
		gameLogic.bounds.setX(gameLogic.bounds.x + screenWidth);
		Tween.to(gameLogic.bounds, 0, .5f).target(finalBoardX, gameLogic.bounds.y).ease(Interpolation.easeOut).start(game.scheduler);
		float finalHeadX = gameLogic.head.position().x;
		gameLogic.head.position().x = gameLogic.head.position().x + screenWidth;
		Tween.to(gameLogic.head.position(), 0, .5f).target(finalHeadX, gameLogic.head.position().y).ease(Interpolation.easeOut).start(game.scheduler);
		float finalTailX = gameLogic.tail.position().x;
		gameLogic.tail.position().x = gameLogic.tail.position().x + screenWidth;
		Tween.to(gameLogic.tail.position(), 0, .5f).target(finalTailX, gameLogic.tail.position().y).ease(Interpolation.easeOut).start(game.scheduler);
		for (GamePiece node : gameLogic.nodes) {
			float finalNodeX = node.position().x;
			node.position().x = node.position().x + screenWidth;
			Tween.to(node.position(), 0, .5f).target(finalNodeX, node.position().y).ease(Interpolation.easeOut).start(game.scheduler);
		}
		float finalCenterX = gameLogic.headCenter.x;
		gameLogic.headCenter.x = gameLogic.headCenter.x + screenWidth;
		Tween.to(gameLogic.headCenter, 0, .5f).target(finalCenterX, gameLogic.headCenter.y).ease(Interpolation.easeOut).start(game.scheduler);
	}

	@Override
	public void fadeOutToAnotherScreen(Runnable target, Color startColor, Color endColor) {
		super.fadeOutToAnotherScreen(target, startColor, endColor);
		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);

		float finalBoardX = gameLogic.bounds.x + screenWidth;
		// Outgoing slide moves everything one screen width right, the reverse of the entrance.
		gameLogic.bounds.setX(gameLogic.bounds.x);
		Tween.to(gameLogic.bounds, 0, .5f).target(finalBoardX, gameLogic.bounds.y).ease(Interpolation.easeIn).start(game.scheduler);
		float finalHeadX = gameLogic.head.position().x + screenWidth;
		gameLogic.head.position().x = gameLogic.head.position().x;
		Tween.to(gameLogic.head.position(), 0, .5f).target(finalHeadX, gameLogic.head.position().y).ease(Interpolation.easeIn).start(game.scheduler);
		float finalTailX = gameLogic.tail.position().x + screenWidth;
		gameLogic.tail.position().x = gameLogic.tail.position().x;
		Tween.to(gameLogic.tail.position(), 0, .5f).target(finalTailX, gameLogic.tail.position().y).ease(Interpolation.easeIn).start(game.scheduler);
		for (GamePiece node : gameLogic.nodes) {
			float finalNodeX = node.position().x + screenWidth;
			node.position().x = node.position().x;
			Tween.to(node.position(), 0, .5f).target(finalNodeX, node.position().y).ease(Interpolation.easeIn).start(game.scheduler);
		}
		float finalCenterX = gameLogic.headCenter.x + screenWidth;
		gameLogic.headCenter.x = gameLogic.headCenter.x;
		Tween.to(gameLogic.headCenter, 0, .5f).target(finalCenterX, gameLogic.headCenter.y).ease(Interpolation.easeIn).start(game.scheduler);
	}

	@Override
	public void fadeOutToSameScreen(Runnable target) {
		super.fadeOutToSameScreen(target);
		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);

		// Unlike the move to another screen, this slide goes left, so the next level entering from
		// the right looks like a continuous scroll.
		float finalBoardX = gameLogic.bounds.x - screenWidth;
		gameLogic.bounds.setX(gameLogic.bounds.x);
		Tween.to(gameLogic.bounds, 0, .5f).target(finalBoardX, gameLogic.bounds.y).ease(Interpolation.easeIn).start(game.scheduler);
		float finalHeadX = gameLogic.head.position().x - screenWidth;
		gameLogic.head.position().x = gameLogic.head.position().x;
		Tween.to(gameLogic.head.position(), 0, .5f).target(finalHeadX, gameLogic.head.position().y).ease(Interpolation.easeIn).start(game.scheduler);
		float finalTailX = gameLogic.tail.position().x - screenWidth;
		gameLogic.tail.position().x = gameLogic.tail.position().x;
		Tween.to(gameLogic.tail.position(), 0, .5f).target(finalTailX, gameLogic.tail.position().y).ease(Interpolation.easeIn).start(game.scheduler);
		for (GamePiece node : gameLogic.nodes) {
			float finalNodeX = node.position().x - screenWidth;
			node.position().x = node.position().x;
			Tween.to(node.position(), 0, .5f).target(finalNodeX, node.position().y).ease(Interpolation.easeIn).start(game.scheduler);
		}
		float finalCenterX = gameLogic.headCenter.x - screenWidth;
		gameLogic.headCenter.x = gameLogic.headCenter.x;
		Tween.to(gameLogic.headCenter, 0, .5f).target(finalCenterX, gameLogic.headCenter.y).ease(Interpolation.easeIn).start(game.scheduler);
	}

	@Override
	public void hide() {
		super.hide();
		// gameLogic may still be null if the screen is hidden before the level was loaded.
		game.progress.play(game.audio.musicTrack);
		if (gameLogic != null)
			gameLogic.undoRecordedMoves();
	}

	@Override
	public void render(float delta) {
		// The board is drawn with the game batch after the base screen renders and before the
		// stage, so HUD actors end up on top of the board.
		super.render(delta);
		game.assets.setProjectionMatrix(camera.combined);
		game.assets.begin();
		Rect2 bounds = gameLogic.bounds;
		game.assets.setColor(Color.WHITE);
		// The board frame is grown by boardOffset on every side so the pieces at the edge do not
		// touch its border.
		boardPatch.draw(game.assets, bounds.x - boardOffset, bounds.y - boardOffset, bounds.width + boardOffset * 2, bounds.height + boardOffset * 2);
		Vector2 posAux;
		posAux = gameLogic.head.position();
		game.assets.setColor(PuzzleRegistry.headPieceColor);
		// Each piece is drawn twice: a base at 95% height, then the highlight shifted up 5%. With
		// cellSize 1 the base spans y to y+0.95 and the highlight y+0.05 to y+1.0, leaving a 0.05
		// strip of base color along the bottom. Swapping the two draws would hide the highlight.
		game.assets.draw(pieceRegion, posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize * .95f);
		game.assets.setColor(PuzzleRegistry.headPieceHighlightColor);
		game.assets.draw(pieceRegion, posAux.x, posAux.y + gameLogic.cellSize * .05f, gameLogic.cellSize, gameLogic.cellSize * .95f);
		game.assets.setColor(PuzzleRegistry.blockColor);
		// Head and tail always fetch a block texture; nodes below only do so when their block type
		// is non-null.
		game.assets.draw(blockTexturesMap.get(gameLogic.head.getBlockType()), posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize);
		game.assets.setColor(Color.WHITE);
		// Head and tail always carry nails; nodes get them only while inactive.
		game.assets.draw(nailsRegion, posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize);
		posAux = gameLogic.tail.position();
		game.assets.setColor(PuzzleRegistry.tailPieceColor);
		game.assets.draw(pieceRegion, posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize * .95f);
		game.assets.setColor(PuzzleRegistry.tailPieceHighlightColor);
		game.assets.draw(pieceRegion, posAux.x, posAux.y + gameLogic.cellSize * .05f, gameLogic.cellSize, gameLogic.cellSize * .95f);
		game.assets.setColor(PuzzleRegistry.blockColor);
		game.assets.draw(blockTexturesMap.get(gameLogic.tail.getBlockType()), posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize);
		game.assets.setColor(Color.WHITE);
		game.assets.draw(nailsRegion, posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize);

		for (int i = 0; i < gameLogic.nodes.size; i++) {
			GamePiece node = gameLogic.nodes.get(i);
			posAux = node.position();
			if (node.isActive())
				game.assets.setColor(PuzzleRegistry.activeNodeColor);
			else
				game.assets.setColor(PuzzleRegistry.inactiveNodeColor);
			game.assets.draw(pieceRegion, posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize * .95f);
			if (node.isActive())
				game.assets.setColor(PuzzleRegistry.activeNodeHighlightColor);
			else
				game.assets.setColor(PuzzleRegistry.inactiveNodeHighlightColor);
			game.assets.draw(pieceRegion, posAux.x, posAux.y + gameLogic.cellSize * .05f, gameLogic.cellSize, gameLogic.cellSize * .95f);

			// A node without a block type shows only the bare piece.
			if (node.getBlockType() != null) {
				game.assets.setColor(PuzzleRegistry.blockColor);
				game.assets.draw(blockTexturesMap.get(node.getBlockType()),
						posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize);
			}
			if (!node.isActive()) {
				game.assets.setColor(Color.WHITE);
				game.assets.draw(nailsRegion, posAux.x, posAux.y, gameLogic.cellSize, gameLogic.cellSize);
			}
		}
		// Drawn last so the ball sits above every piece; ballWidth 0.3 is in world units, and
		// subtracting half of it (0.15) centers the ball on headCenter.
		game.assets.setColor(PuzzleRegistry.ballColor);
		game.assets.draw(ballRegion, gameLogic.headCenter.x - ballWidth * .5f, gameLogic.headCenter.y - ballWidth * .5f, ballWidth, ballWidth);
		// The batch must end before the stage draws, since the stage renders with its own batch.
		game.assets.end();

		game.viewport.act(delta);
		game.viewport.draw();
	}

	@Override
	public void reset() {
		hideMessage();
		// Only resets if the level logic is idle, so a reset during an ongoing move is ignored.
		gameLogic.resetIfIdle();
	}

	@Override
	protected void setGameLogic() {
		// Level path is built from category and number, e.g. category "easy", level 3 gives
		// levels/unrollme/easy/3.json.
		LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class, Files.resolver.resolve("levels/unrollme/" + category + "/" + level + ".json"));
		gameLogic = new UnrollLevel(this, levelFileGO, category, level, game.appSettings);

		game.fadeTransition.setEnabled(true);
	}

	@Override
	public void show() {
		super.show();
		// Input goes to the level logic through the screen camera, so touches are read in board
		// coordinates.
		multiplexer.addProcessor(new GameInputProcessor(gameLogic, camera));
	}

	@Override
	public void undoLastMove() {
		// Any visible message is cleared first so it does not stay over the board after the move
		// is undone.
		hideMessage();
		gameLogic.undoLastMove();
	}

	@Override
	public void useClue() {
		gameLogic.removeLastHint();
	}
	//endregion
}
