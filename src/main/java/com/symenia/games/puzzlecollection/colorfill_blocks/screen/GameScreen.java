/*
 * Runs one colorfill blocks level on top of GenericGameScreen. setGameLogic reads the level JSON
 * into a LevelFileGO and builds the GameLogic that every other method reads and changes.
 * buildStage must run after it, since it reads gameLogic.category and the board bounds to lay out
 * the HUD. The four fade methods tween the board polygon, stillPiecesRectangle, piece sprites and
 * still-vertex y values through the shared tweenManager. render then draws the board, pieces,
 * outlines, HUD and selected piece in that layered order, while input goes to the processor added
 * in show.
 */
package com.symenia.games.puzzlecollection.colorfill_blocks.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.colorfill_blocks.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.inputprocessor.GameScreenInputProcessor;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

public class GameScreen extends GenericGameScreen {
	TextureRegion boardRegion;
	TextureRegion bottomRegion;
	/**
	 * Built in buildStage from boardRegion; render stretches it around the board polygon's
	 * bounding rectangle every frame.
	 */
	NinePatch boardNinePatch;
	TextureRegion pieceShadowRegion;
	/**
	 * Set in buildStage to 0.15% of screenWidth, so a width of 1000 gives 1.5. render widens the
	 * nine-patch by this on every side.
	 */
	float boardPolygonPadding;

	/**
	 * Created in setGameLogic and shared with the GameScreenInputProcessor added in show, so moves
	 * made through input show up in the next render.
	 */
	GameLogic gameLogic;
	
	/**
	 * Passes gameType for both of the first two string arguments of the super constructor and
	 * always uses the light popup style.
	 */
	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
	}

	/**
	 * Clue pieces draw their hint sprites and all other pieces their normal sprites, so callers
	 * must already have begun polyBatch, as render does.
	 */
	private void drawPiece(PieceGO piece) {
		if (piece.isClue()) {
			for (PolygonSprite p : piece.getHintPolySprites())
				p.draw(game.polyBatch);
		} else {
			for (PolygonSprite p : piece.getPolySprites())
				p.draw(game.polyBatch);
		}
	}

	@Override
	protected void buildStage() {
		game.hudStage.clear();

		boardRegion = game.assetManager.colorFillTextureAtlas.findRegion("board");
		bottomRegion = game.assetManager.colorFillTextureAtlas.findRegion("barBottomRepeat");
		pieceShadowRegion = game.assetManager.colorFillTextureAtlas.findRegion("pieceShadow");
		
		// The four nine-patch split sizes are 33 pixels when the asset resolution is "_md" and 50
		// otherwise.
		int boardPadding = game.assetManager.getResolution() == "_md" ? 33 : 50;
		boardNinePatch = new NinePatch(boardRegion, boardPadding, boardPadding, boardPadding, boardPadding);
		// The drawn corner widths and heights are then fixed at 0.64 world units, whatever split
		// size was chosen above.
		boardNinePatch.setLeftWidth(0.64f);
		boardNinePatch.setRightWidth(0.64f);
		boardNinePatch.setTopHeight(0.64f);
		boardNinePatch.setBottomHeight(0.64f);
		

		// The title is the translated difficulty text, then " - ", then the level number; for
		// example, level 3 of easy reads as the text for "difficulty.easy" followed by " - 3".
		titleLabel = new Label(
				game.textManager.getText("difficulty." + gameLogic.category) + " - "
						+ gameLogic.level, game.assetManager.guiSkin,
				"label_colorfill");
		
		// Keeps 11 units between the label's top and the hud's y, and 25 units from the left edge.
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
		
		// Converts the board's top edge from game to HUD coordinates. messageTable then fills the
		// band from there up to the title's bottom, with 25 units of margin on each side; a
		// hudWidth of 480 gives a width of 430.
		vec3.set(0, gameLogic.boardPolygon.getBoundingRectangle().y + gameLogic.boardPolygon.getBoundingRectangle().height, 0);
		gameToHudCoords(vec3);
		messageTable.setBounds(25, vec3.y,
				hudWidth - 50, titleLabel.getY() - vec3.y);
		

		// A stage draws its actors in the order they were added, so hud is drawn over menuTable,
		// messageTable and the title.
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);

		// Only easy level 1 gets this: a scheduled runnable sets isTutorial and shows hint 0.
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			game.hudStage.addAction(
					Actions.sequence(Actions.delay(0.5f), 
					Actions.run(new Runnable() {					
						@Override
						public void run() {
							gameLogic.isTutorial = true;
							gameLogic.setTutorialState(0);
						}
					})));
		}
		
		boardPolygonPadding = screenWidth * 0.0015f;
	}

	/**
	 * Every part is first moved to an off-screen start and then tweened back to where it was, over
	 * 0.5 s with easeOutExpo. The board polygon and staticPieces come in from one screen width to
	 * the right, while stillPiecesRectangle and all pieces come up from below.
	 */
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		float bodyStartX = gameLogic.boardPolygon.getX();
		float bodyEndX = gameLogic.boardPolygon.getX() + screenWidth;
		
		// The start position has to be set before Tween.to, because the tween records the current
		// position as its start value.
		gameLogic.boardPolygon.setPosition(bodyEndX, gameLogic.boardPolygon.getY());
		Tween.to(gameLogic.boardPolygon, 0, 0.5f)
		.target(bodyStartX, gameLogic.boardPolygon.getY())
		.ease(TweenEquations.easeOutExpo)
		.start(game.tweenManager);
		
		// diff is the distance from stillPiecesRectangle's resting y down to one full height below
		// zero. For example, y=100 and height=200 give a start of -200 and a diff of 300.
		float boardStartY = -gameLogic.stillPiecesRectangle.getHeight();
		float boardEndY = gameLogic.stillPiecesRectangle.getY();
		float diff = boardEndY - boardStartY;
		
		gameLogic.stillPiecesRectangle.setY(boardStartY);
		Tween.to(gameLogic.stillPiecesRectangle, 0, 0.5f)
		.target(gameLogic.stillPiecesRectangle.x, boardEndY)
		.ease(TweenEquations.easeOutExpo)
		.start(game.tweenManager);
		
		
		// Pieces start diff lower and tween up to where they were, so they arrive together with
		// stillPiecesRectangle.
		for (PieceGO piece : gameLogic.pieces) {
			for (PolygonSprite p : piece.getPolySprites()) {
				float startY = p.getY();
				float endY = p.getY() - diff;
				p.setPosition(p.getX(), endY);
				Tween.to(p, 0, 0.5f)
				.target(p.getX(), startY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
			}
			
			// Still vertices are stored as x,y pairs, so starting at index 1 with a step of 2
			// visits only the y values. For example, a length of 8 visits indices 1, 3, 5 and 7,
			// and the outlines drawn in render rise with the sprites.
			for (int i = 1; i < piece.getStillVertices().length; i+=2) {
				float startY = piece.getStillVertices()[i].floatValue();
				float endY = piece.getStillVertices()[i].floatValue() - diff;
				piece.getStillVertices()[i].setValue(endY);
				Tween.to(piece.getStillVertices()[i], 0, 0.5f)
				.target(startY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
			}
		}
		
		// Static pieces enter only horizontally, from the same one-screen-width offset as the
		// board polygon.
		for (PieceGO piece : gameLogic.staticPieces) {
			for (PolygonSprite p : piece.getPolySprites()) {
				float startX = p.getX();
				p.setPosition(p.getX() + screenWidth, p.getY());
				Tween.to(p, 0, 0.5f)
				.target(startX, p.getY())
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
			}
		}
		
	}

	/**
	 * Repeats the entering tweens of fadeInFromAnotherScreen for the board polygon, every piece's
	 * sprites and still vertices, and the static pieces.
	 */
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		float bodyStartX = gameLogic.boardPolygon.getX();
		float bodyEndX = gameLogic.boardPolygon.getX() + screenWidth;
		
		gameLogic.boardPolygon.setPosition(bodyEndX, gameLogic.boardPolygon.getY());
		Tween.to(gameLogic.boardPolygon, 0, 0.5f)
		.target(bodyStartX, gameLogic.boardPolygon.getY())
		.ease(TweenEquations.easeOutExpo)
		.start(game.tweenManager);
		
		
		// Here stillPiecesRectangle itself is not moved; diff only sets how far the pieces rise.
		float boardStartY = -gameLogic.stillPiecesRectangle.getHeight();
		float boardEndY = gameLogic.stillPiecesRectangle.getY();
		// diff is taken from the rectangle's current y. With y=100 and height=200, for example,
		// every piece starts 300 lower.
		float diff = boardEndY - boardStartY;
		
		for (PieceGO piece : gameLogic.pieces) {
			for (PolygonSprite p : piece.getPolySprites()) {
				float startY = p.getY();
				float endY = p.getY() - diff;
				p.setPosition(p.getX(), endY);
				Tween.to(p, 0, 0.5f)
				.target(p.getX(), startY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
			}
			
			for (int i = 1; i < piece.getStillVertices().length; i+=2) {
				float startY = piece.getStillVertices()[i].floatValue();
				float endY = piece.getStillVertices()[i].floatValue() - diff;
				piece.getStillVertices()[i].setValue(endY);
				Tween.to(piece.getStillVertices()[i], 0, 0.5f)
				.target(startY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
			}
		}
		
		for (PieceGO piece : gameLogic.staticPieces) {
			for (PolygonSprite p : piece.getPolySprites()) {
				float startX = p.getX();
				p.setPosition(p.getX() + screenWidth, p.getY());
				Tween.to(p, 0, 0.5f)
				.target(startX, p.getY())
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
			}
		}
	}

	/**
	 * Plays the entrance in reverse with easeInExpo over 0.5 s. The board polygon, on-board pieces
	 * and static pieces slide one screen width to the right, and stillPiecesRectangle sinks to
	 * minus its own height.
	 */
	@Override
	protected void fadeOutToAnotherScreen(
			Runnable onFinish, Color startColor, Color endColor) {
		super.fadeOutToAnotherScreen(onFinish, startColor, endColor);

		// The hand image is removed only when it is attached, since getParent() returns null
		// otherwise.
		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);
		
		// render only draws tutorialPolygonSprite when it is non-null, so clearing it stops that
		// drawing during the transition.
		gameLogic.tutorialPolygonSprite = null;
		
		float bodyStartX = gameLogic.boardPolygon.getX();
		float bodyEndX = gameLogic.boardPolygon.getX() + screenWidth;
		Tween.to(gameLogic.boardPolygon, 0, 0.5f)
		.target(bodyEndX, gameLogic.boardPolygon.getY())
		.ease(TweenEquations.easeInExpo)
		.start(game.tweenManager);
		
		// diff is read from the rectangle's resting y before its tween starts, so every off-board
		// piece sinks by the same amount as the rectangle.
		float boardStartY = -gameLogic.stillPiecesRectangle.getHeight();
		float boardEndY = gameLogic.stillPiecesRectangle.getY();
		float diff = boardEndY - boardStartY;
		Tween.to(gameLogic.stillPiecesRectangle, 0, 0.5f)
		.target(gameLogic.stillPiecesRectangle.x, boardStartY)
		.ease(TweenEquations.easeInExpo)
		.start(game.tweenManager);
		
		
		// Pieces on the board slide right with the board body. Pieces off the board sink by diff
		// with stillPiecesRectangle, and in this case their vertex y values sink too.
		for (PieceGO piece : gameLogic.pieces) {
			// Clue pieces tween their hint sprites instead of their normal sprites, which matches
			// what drawPiece shows for them.
			if (!piece.isClue()) {
				for (PolygonSprite p : piece.getPolySprites()) {
					float endX = p.getX() + screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.to(p, 0, 0.5f)
						.target(endX, p.getY())
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
					} else {
						Tween.to(p, 0, 0.5f)
						.target(p.getX(), endY)
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
						
						for (int i = 1; i < piece.getStillVertices().length; i+=2) {
							float newEndY = piece.getStillVertices()[i].floatValue() - diff;
							Tween.to(piece.getStillVertices()[i], 0, 0.5f)
							.target(newEndY)
							.ease(TweenEquations.easeInExpo)
							.start(game.tweenManager);
						}
					}
				}
			} else {
				for (PolygonSprite p : piece.getHintPolySprites()) {
					float endX = p.getX() + screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.to(p, 0, 0.5f)
						.target(endX, p.getY())
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
					} else {
						Tween.to(p, 0, 0.5f)
						.target(p.getX(), endY)
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
						
						for (int i = 1; i < piece.getStillVertices().length; i+=2) {
							float newEndY = piece.getStillVertices()[i].floatValue() - diff;
							Tween.to(piece.getStillVertices()[i], 0, 0.5f)
							.target(newEndY)
							.ease(TweenEquations.easeInExpo)
							.start(game.tweenManager);
						}
					}
				}				
			}
		}
		
		for (PieceGO piece : gameLogic.staticPieces) {
			for (PolygonSprite p : piece.getPolySprites()) {
				float endX = p.getX() + screenWidth;
				Tween.to(p, 0, 0.5f)
				.target(endX, p.getY())
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
			}
		}
	}

	/**
	 * Leaves to the left instead. The board polygon, on-board pieces and static pieces move one
	 * screen width left, and stillPiecesRectangle is not tweened. Off-board pieces sink by diff,
	 * but only their sprites do, and their still-vertex values stay where they are.
	 */
	@Override
	protected void fadeOutToSameScreen(Runnable onFinish) {
		super.fadeOutToSameScreen(onFinish);

		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);
		
		gameLogic.tutorialPolygonSprite = null;
		
		float bodyStartX = gameLogic.boardPolygon.getX();
		float bodyEndX = gameLogic.boardPolygon.getX() - screenWidth;
		Tween.to(gameLogic.boardPolygon, 0, 0.5f)
		.target(bodyEndX, gameLogic.boardPolygon.getY())
		.ease(TweenEquations.easeInExpo)
		.start(game.tweenManager);
		
		float boardStartY = -gameLogic.stillPiecesRectangle.getHeight();
		float boardEndY = gameLogic.stillPiecesRectangle.getY();
		float diff = boardEndY - boardStartY;
		
		for (PieceGO piece : gameLogic.pieces) {
			if (!piece.isClue()) {
				for (PolygonSprite p : piece.getPolySprites()) {
					float endX = p.getX() - screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.to(p, 0, 0.5f)
						.target(endX, p.getY())
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
					} else {
						Tween.to(p, 0, 0.5f)
						.target(p.getX(), endY)
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
					}
				}
			} else {
				for (PolygonSprite p : piece.getHintPolySprites()) {
					float endX = p.getX() - screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.to(p, 0, 0.5f)
						.target(endX, p.getY())
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
					} else {
						Tween.to(p, 0, 0.5f)
						.target(p.getX(), endY)
						.ease(TweenEquations.easeInExpo)
						.start(game.tweenManager);
					}
				}				
			}
		}
		
		for (PieceGO piece : gameLogic.staticPieces) {
			for (PolygonSprite p : piece.getPolySprites()) {
				float endX = p.getX() - screenWidth;
				Tween.to(p, 0, 0.5f)
				.target(endX, p.getY())
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
			}
		}
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		
		// Advancing the HUD stage each frame is what runs its actions, such as the delayed
		// tutorial start set up in buildStage.
		game.hudStage.act(delta);
				

		// Each batch is ended before the next one begins, so the board pass, the polygon pass and
		// the shape pass never overlap.
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.setColor(Color.WHITE);
		game.batcher.begin();

		Rectangle r = gameLogic.boardPolygon.getBoundingRectangle();
		// The nine-patch covers the board's bounding rectangle plus the padding on each side; a
		// width of 300 with a padding of 1.5 is drawn 303 wide.
		boardNinePatch.draw(game.batcher, r.x - boardPolygonPadding, r.y - boardPolygonPadding, r.width + boardPolygonPadding * 2, r.height + boardPolygonPadding * 2);
		
		r = gameLogic.stillPiecesRectangle;
		// This is drawn 10% taller than stillPiecesRectangle.
		game.batcher.draw(bottomRegion, 
				r.x, r.y, r.width, r.height * 1.1f);
		
		game.batcher.end();

		game.polyBatch.setProjectionMatrix(camera.combined);
		game.polyBatch.begin();
		
		// Draw order sets layering: extra pieces first, then pieces on the board, then loose
		// pieces, then tutorialPolygonSprite, then the outlines, and the selected piece last.
		Array<PieceGO> extraPieces = gameLogic.staticPieces;
		if (extraPieces.size > 0) {
			for (PieceGO piece : extraPieces) {
				drawPiece(piece);	
			}
		}
		
		// pieces on the board first, the others are drawn over them
		for (PieceGO piece : gameLogic.pieces) {
			if (piece.isOnBoard()) {
				drawPiece(piece);
			}
		}
		
		for (PieceGO piece : gameLogic.pieces) {
			if (!piece.isOnBoard()) {
				drawPiece(piece);
			}
		}
		
		
		// tutorialPieceColor is reapplied every frame before drawing, so changes to it in
		// gameLogic show up at once.
		if (gameLogic.tutorialPolygonSprite != null) {
			gameLogic.tutorialPolygonSprite.setColor(gameLogic.tutorialPieceColor);
			gameLogic.tutorialPolygonSprite.draw(game.polyBatch);
		}
		
		game.polyBatch.end();
		
		// outline of every piece that is neither on the board nor selected
		game.shapeRenderer.setProjectionMatrix(camera.combined);
		game.shapeRenderer.setColor(GameParams.color_fill_piece_border_color);
		game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		for (PieceGO piece : gameLogic.pieces) {
			if (!piece.isOnBoard() && piece != gameLogic.selectedPiece) {
				MutableFloat[] vecs = piece
						.getStillVertices();
				// Each step joins point i/2 to the next point. Eight values make four points and
				// three segments (i = 0, 2, 4), so the last point joins the first only if the
				// array repeats that point.
				for (int i = 0; i < vecs.length - 2; i += 2) {
					float p1X = vecs[i].floatValue();
					float p1Y = vecs[i + 1].floatValue();
					float p2X = vecs[i + 2].floatValue();
					float p2Y = vecs[i + 3].floatValue();
					// The line width is stillPieceBorderWidth.
					game.shapeRenderer.rectLine(p1X, p1Y, p2X,
							p2Y, gameLogic.stillPieceBorderWidth);
				}
			}
		}
		game.shapeRenderer.end();
		
		// The HUD is drawn after the pieces but before the selected piece, so a dragged piece
		// stays above the HUD.
		game.hudStage.draw();
		
		if (gameLogic.selectedPiece != null) {
			// The shadow is tinted with the piece colour and is drawn at selectedPieceShadowRect only
			// while the drop is valid.
			if (gameLogic.selectedPieceOnBoard) {
				game.batcher.setProjectionMatrix(camera.combined);
				game.batcher.setColor(gameLogic.selectedPiece.getColor());
				game.batcher.begin();
				
				game.batcher.draw(pieceShadowRegion,
						gameLogic.selectedPieceShadowRect.x,
						gameLogic.selectedPieceShadowRect.y,
						gameLogic.selectedPieceShadowRect.width,
						gameLogic.selectedPieceShadowRect.height);
				
				game.batcher.end();
				// The tint is reset to white so that the next frame's board and bar are not drawn
				// in the piece colour.
				game.batcher.setColor(Color.WHITE);
			}		

			
			// polyBatch keeps the projection set earlier in this frame, so only begin and end are
			// needed here.
			game.polyBatch.begin();
			drawPiece(gameLogic.selectedPiece);
			game.polyBatch.end();
		}
	}

	@Override
	public void reset() {
		// Hides any open message first, then has gameLogic restore the level.
		hideMessage();
		gameLogic.reset();
	}

	@Override
	protected void setGameLogic() {
		// Loads the file at levels/colorfill_blocks/category/level.json; for example, easy level 3
		// reads levels/colorfill_blocks/easy/3.json. Its b, p and s keys fill the matching
		// LevelFileGO fields.
		LevelFileGO levelFile = game.json
				.fromJson(
						LevelFileGO.class,
						Gdx.files.internal("levels/colorfill_blocks/" + category + "/" + level + ".json"));


		gameLogic = new GameLogic(this, levelFile, category, level, game.saveDataManager);
		
		
		game.bannerManager.setBannerVisible(true);
	}
	
	@Override
	public void show() {
		super.show();
		
		// Each call adds a new GameScreenInputProcessor to the multiplexer, sharing gameLogic and
		// the camera with render.
		multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
	}

	@Override
	public void undoLastMove() {
		// Any open message is hidden before the move is undone, as in reset.
		hideMessage();
		gameLogic.undoLastMove();		
	}

	@Override
	public void useClue() {
		gameLogic.useClue();
		
	}
	
}
