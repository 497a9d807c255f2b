package com.symenia.games.puzzlecollection.colorfill_blocks.screen;

import app.game.HueGame;

import app.board.LevelBoard;

import colors.PuzzleRegistry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import geom.Rect2;

import graphics.NinePatch;
import graphics.OffsetTarget;
import graphics.TextureRegion;

import input.TouchInputProcessor;

import piece.Piece;

import platform.Files;

import primitives.PieceVertex;

import render.Shapes;

import scene.Actions;

import theme.Theme;

import tween.Interpolation;
import tween.Tween;

import ui.Label;

public class GameScreen extends LevelScreen {
	TextureRegion boardRegion;
	TextureRegion bottomRegion;
	NinePatch boardNinePatch;
	TextureRegion pieceShadowRegion;
	float boardPolygonPadding;

	LevelBoard gameLogic;
	
	public GameScreen(HueGame game, String puzzleId, String category, int level, boolean fromMenu, boolean fromGame) {
		super(game, puzzleId, puzzleId, category, level, Theme.light, fromMenu, fromGame);
	}

	private void drawPiece(Piece piece) {
		if (piece.isAlternate()) {
			for (OffsetTarget p : piece.getAlternateSprites())
				p.draw(game.camera);
		} else {
			for (OffsetTarget p : piece.getSprites())
				p.draw(game.camera);
		}
	}

	@Override
	protected void buildStage() {
		game.viewport.S();

		boardRegion = game.audio.atlas.i("board");
		bottomRegion = game.audio.atlas.i("barBottomRepeat");
		pieceShadowRegion = game.audio.atlas.i("pieceShadow");
		
		int boardPadding = game.audio.getResolutionSuffix() == "_md" ? 33 : 50;
		boardNinePatch = new NinePatch(boardRegion, boardPadding, boardPadding, boardPadding, boardPadding);
		boardNinePatch.t(0.64f);
		boardNinePatch.v(0.64f);
		boardNinePatch.w(0.64f);
		boardNinePatch.r(0.64f);
		

		titleLabel = new Label(
				game.localizer.b("difficulty." + gameLogic.category) + " - "
						+ gameLogic.level, game.audio.skin,
				"label_colorfill");
		
		titleLabel.l0(25, hud.M() - titleLabel.y() - 11);
		
		// Find the top edge of the board body in HUD coordinates. messageTable fills the space
		// from there up to titleLabel, with a 25 margin on each side (hudWidth - 50).
		vec3.l(0, gameLogic.boardBody.getBoundingRectangle().y + gameLogic.boardBody.getBoundingRectangle().height, 0);
		gameToHudCoords(vec3);
		messageTable.f0(25, vec3.c,
				hudWidth - 50, titleLabel.M() - vec3.c);
		

		game.viewport.L(titleLabel);
		game.viewport.L(messageTable);
		game.viewport.L(menuTable);
		game.viewport.L(hud);

		// Only easy level 1 gets this: a scheduled runnable sets autoAdvance and shows hint 0.
		if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
			game.viewport.K(
					Actions.r(Actions.d(0.5f), 
					Actions.n(new Runnable() {					
						@Override
						public void run() {
							gameLogic.autoAdvance = true;
							gameLogic.showHint(0);
						}
					})));
		}
		
		// This is 0.15% of the screen width; for example, 1080 gives 1.62. render uses it to grow
		// the nine-patch past the board body on every side.
		boardPolygonPadding = screenWidth * 0.0015f;
	}

	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// The board body is moved one screen width to the right, then slides back to its original
		// x.
		float bodyStartX = gameLogic.boardBody.getX();
		float bodyEndX = gameLogic.boardBody.getX() + screenWidth;
		
		gameLogic.boardBody.setPosition(bodyEndX, gameLogic.boardBody.getY());
		Tween.M(gameLogic.boardBody, 0, 0.5f)
		.J(bodyStartX, gameLogic.boardBody.getY())
		.B(Interpolation.u)
		.u(game.scheduler);
		
		// diff is the distance from boardRect's resting y down to one full height below zero. For
		// example, y=100 and height=200 give a start of -200 and a diff of 300.
		float boardStartY = -gameLogic.boardRect.getHeight();
		float boardEndY = gameLogic.boardRect.getY();
		float diff = boardEndY - boardStartY;
		
		gameLogic.boardRect.setY(boardStartY);
		Tween.M(gameLogic.boardRect, 0, 0.5f)
		.J(gameLogic.boardRect.x, boardEndY)
		.B(Interpolation.u)
		.u(game.scheduler);
		
		
		// Pieces start diff lower and tween up to where they were, so they arrive together with
		// boardRect.
		for (Piece piece : gameLogic.pieces) {
			for (OffsetTarget p : piece.getSprites()) {
				float startY = p.getY();
				float endY = p.getY() - diff;
				p.setPosition(p.getX(), endY);
				Tween.M(p, 0, 0.5f)
				.J(p.getX(), startY)
				.B(Interpolation.u)
				.u(game.scheduler);
			}
			
			// The vertex array interleaves x and y, so odd indices are the y values. Each one is
			// dropped by diff and then tweened back, so the outline rises with the sprites.
			for (int i = 1; i < piece.getVertices().length; i+=2) {
				float startY = piece.getVertices()[i].floatValue();
				float endY = piece.getVertices()[i].floatValue() - diff;
				piece.getVertices()[i].setValue(endY);
				Tween.M(piece.getVertices()[i], 0, 0.5f)
				.I(startY)
				.B(Interpolation.u)
				.u(game.scheduler);
			}
		}
		
		for (Piece piece : gameLogic.extraPieces) {
			for (OffsetTarget p : piece.getSprites()) {
				float startX = p.getX();
				p.setPosition(p.getX() + screenWidth, p.getY());
				Tween.M(p, 0, 0.5f)
				.J(startX, p.getY())
				.B(Interpolation.u)
				.u(game.scheduler);
			}
		}
		
	}

	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		// Same entry as from another screen: the board comes in from the right.
		float bodyStartX = gameLogic.boardBody.getX();
		float bodyEndX = gameLogic.boardBody.getX() + screenWidth;
		
		gameLogic.boardBody.setPosition(bodyEndX, gameLogic.boardBody.getY());
		Tween.M(gameLogic.boardBody, 0, 0.5f)
		.J(bodyStartX, gameLogic.boardBody.getY())
		.B(Interpolation.u)
		.u(game.scheduler);
		
		
		// Here boardRect itself is not moved; diff only sets how far the pieces rise.
		float boardStartY = -gameLogic.boardRect.getHeight();
		float boardEndY = gameLogic.boardRect.getY();
		float diff = boardEndY - boardStartY;
		
		for (Piece piece : gameLogic.pieces) {
			for (OffsetTarget p : piece.getSprites()) {
				float startY = p.getY();
				float endY = p.getY() - diff;
				p.setPosition(p.getX(), endY);
				Tween.M(p, 0, 0.5f)
				.J(p.getX(), startY)
				.B(Interpolation.u)
				.u(game.scheduler);
			}
			
			for (int i = 1; i < piece.getVertices().length; i+=2) {
				float startY = piece.getVertices()[i].floatValue();
				float endY = piece.getVertices()[i].floatValue() - diff;
				piece.getVertices()[i].setValue(endY);
				Tween.M(piece.getVertices()[i], 0, 0.5f)
				.I(startY)
				.B(Interpolation.u)
				.u(game.scheduler);
			}
		}
		
		for (Piece piece : gameLogic.extraPieces) {
			for (OffsetTarget p : piece.getSprites()) {
				float startX = p.getX();
				p.setPosition(p.getX() + screenWidth, p.getY());
				Tween.M(p, 0, 0.5f)
				.J(startX, p.getY())
				.B(Interpolation.u)
				.u(game.scheduler);
			}
		}
	}

	@Override
	protected void fadeOutToAnotherScreen(
			Runnable onFinish, Color startColor, Color endColor) {
		super.fadeOutToAnotherScreen(onFinish, startColor, endColor);

		if (handImage.B() != null)
			handImage.B().L0(handImage);
		
		// render only draws rotationSprite when it is non-null, so clearing it stops that drawing
		// during the transition.
		gameLogic.rotationSprite = null;
		
		float bodyStartX = gameLogic.boardBody.getX();
		float bodyEndX = gameLogic.boardBody.getX() + screenWidth;
		Tween.M(gameLogic.boardBody, 0, 0.5f)
		.J(bodyEndX, gameLogic.boardBody.getY())
		.B(Interpolation.t)
		.u(game.scheduler);
		
		float boardStartY = -gameLogic.boardRect.getHeight();
		float boardEndY = gameLogic.boardRect.getY();
		float diff = boardEndY - boardStartY;
		Tween.M(gameLogic.boardRect, 0, 0.5f)
		.J(gameLogic.boardRect.x, boardStartY)
		.B(Interpolation.t)
		.u(game.scheduler);
		
		
		// Pieces on the board slide right with the board body. Pieces off the board sink by diff
		// with boardRect, and in this case their vertex y values sink too.
		for (Piece piece : gameLogic.pieces) {
			if (!piece.isAlternate()) {
				for (OffsetTarget p : piece.getSprites()) {
					float endX = p.getX() + screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.M(p, 0, 0.5f)
						.J(endX, p.getY())
						.B(Interpolation.t)
						.u(game.scheduler);
					} else {
						Tween.M(p, 0, 0.5f)
						.J(p.getX(), endY)
						.B(Interpolation.t)
						.u(game.scheduler);
						
						// Only odd indices are y values; each is tweened to diff below its current
						// value.
						for (int i = 1; i < piece.getVertices().length; i+=2) {
							float newEndY = piece.getVertices()[i].floatValue() - diff;
							Tween.M(piece.getVertices()[i], 0, 0.5f)
							.I(newEndY)
							.B(Interpolation.t)
							.u(game.scheduler);
						}
					}
				}
			} else {
				for (OffsetTarget p : piece.getAlternateSprites()) {
					float endX = p.getX() + screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.M(p, 0, 0.5f)
						.J(endX, p.getY())
						.B(Interpolation.t)
						.u(game.scheduler);
					} else {
						Tween.M(p, 0, 0.5f)
						.J(p.getX(), endY)
						.B(Interpolation.t)
						.u(game.scheduler);
						
						for (int i = 1; i < piece.getVertices().length; i+=2) {
							float newEndY = piece.getVertices()[i].floatValue() - diff;
							Tween.M(piece.getVertices()[i], 0, 0.5f)
							.I(newEndY)
							.B(Interpolation.t)
							.u(game.scheduler);
						}
					}
				}				
			}
		}
		
		for (Piece piece : gameLogic.extraPieces) {
			for (OffsetTarget p : piece.getSprites()) {
				float endX = p.getX() + screenWidth;
				Tween.M(p, 0, 0.5f)
				.J(endX, p.getY())
				.B(Interpolation.t)
				.u(game.scheduler);
			}
		}
	}

	@Override
	protected void fadeOutToSameScreen(Runnable onFinish) {
		super.fadeOutToSameScreen(onFinish);

		if (handImage.B() != null)
			handImage.B().L0(handImage);
		
		gameLogic.rotationSprite = null;
		
		float bodyStartX = gameLogic.boardBody.getX();
		// Leaving to the same screen moves content left, while fadeInFromSameScreen brings the
		// next level in from the right.
		float bodyEndX = gameLogic.boardBody.getX() - screenWidth;
		Tween.M(gameLogic.boardBody, 0, 0.5f)
		.J(bodyEndX, gameLogic.boardBody.getY())
		.B(Interpolation.t)
		.u(game.scheduler);
		
		float boardStartY = -gameLogic.boardRect.getHeight();
		float boardEndY = gameLogic.boardRect.getY();
		float diff = boardEndY - boardStartY;
		
		for (Piece piece : gameLogic.pieces) {
			if (!piece.isAlternate()) {
				for (OffsetTarget p : piece.getSprites()) {
					float endX = p.getX() - screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.M(p, 0, 0.5f)
						.J(endX, p.getY())
						.B(Interpolation.t)
						.u(game.scheduler);
					} else {
						Tween.M(p, 0, 0.5f)
						.J(p.getX(), endY)
						.B(Interpolation.t)
						.u(game.scheduler);
					}
				}
			} else {
				for (OffsetTarget p : piece.getAlternateSprites()) {
					float endX = p.getX() - screenWidth;
					float endY = p.getY() - diff;
					if (piece.isOnBoard()) {
						Tween.M(p, 0, 0.5f)
						.J(endX, p.getY())
						.B(Interpolation.t)
						.u(game.scheduler);
					} else {
						Tween.M(p, 0, 0.5f)
						.J(p.getX(), endY)
						.B(Interpolation.t)
						.u(game.scheduler);
					}
				}				
			}
		}
		
		for (Piece piece : gameLogic.extraPieces) {
			for (OffsetTarget p : piece.getSprites()) {
				float endX = p.getX() - screenWidth;
				Tween.M(p, 0, 0.5f)
				.J(endX, p.getY())
				.B(Interpolation.t)
				.u(game.scheduler);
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
		
		game.viewport.J(delta);
				

		game.assets.H(camera.f);
		game.assets.u(Color.WHITE);
		game.assets.c();

		Rect2 r = gameLogic.boardBody.getBoundingRectangle();
		// The padding is subtracted from x and y and added twice to width and height, so the frame
		// extends equally on all four sides.
		boardNinePatch.b(game.assets, r.x - boardPolygonPadding, r.y - boardPolygonPadding, r.width + boardPolygonPadding * 2, r.height + boardPolygonPadding * 2);
		
		r = gameLogic.boardRect;
		// This is drawn 10% taller than boardRect.
		game.assets.o(bottomRegion, 
				r.x, r.y, r.width, r.height * 1.1f);
		
		game.assets.end();

		game.camera.H(camera.f);
		game.camera.c();
		
		// Draw order sets layering: extra pieces first, then pieces on the board, then loose
		// pieces, then rotationSprite, then the outlines, and the selected piece last.
		Array<Piece> extraPieces = gameLogic.extraPieces;
		if (extraPieces.size > 0) {
			for (Piece piece : extraPieces) {
				drawPiece(piece);	
			}
		}
		
		// pieces on the board first, the others are drawn over them
		for (Piece piece : gameLogic.pieces) {
			if (piece.isOnBoard()) {
				drawPiece(piece);
			}
		}
		
		for (Piece piece : gameLogic.pieces) {
			if (!piece.isOnBoard()) {
				drawPiece(piece);
			}
		}
		
		
		if (gameLogic.rotationSprite != null) {
			gameLogic.rotationSprite.setColor(gameLogic.highlightColor);
			gameLogic.rotationSprite.draw(game.camera);
		}
		
		game.camera.end();
		
		// outline of every piece that is neither on the board nor selected
		game.spriteBatch.setProjectionMatrix(camera.f);
		game.spriteBatch.setColor(PuzzleRegistry.pieceLineColor);
		game.spriteBatch.begin(Shapes.Kind.Filled);
		for (Piece piece : gameLogic.pieces) {
			if (!piece.isOnBoard() && piece != gameLogic.selectedPiece) {
				PieceVertex[] vecs = piece
						.getVertices();
				// Segments join consecutive points, and i stops early so that i + 3 stays in
				// bounds. For example, 8 values (4 points) give i = 0, 2, 4 and three segments,
				// with no segment from the last point back to the first.
				for (int i = 0; i < vecs.length - 2; i += 2) {
					float p1X = vecs[i].floatValue();
					float p1Y = vecs[i + 1].floatValue();
					float p2X = vecs[i + 2].floatValue();
					float p2Y = vecs[i + 3].floatValue();
					// The line width is snapTolerance.
					game.spriteBatch.rectLine(p1X, p1Y, p2X,
							p2Y, gameLogic.snapTolerance);
				}
			}
		}
		game.spriteBatch.end();
		
		game.viewport.U();
		
		if (gameLogic.selectedPiece != null) {
			// The shadow is tinted with the piece colour and is drawn at dragBounds only while the
			// drop is valid.
			if (gameLogic.validDrop) {
				game.assets.H(camera.f);
				game.assets.u(gameLogic.selectedPiece.getColor());
				game.assets.c();
				
				game.assets.o(pieceShadowRegion,
						gameLogic.dragBounds.x,
						gameLogic.dragBounds.y,
						gameLogic.dragBounds.width,
						gameLogic.dragBounds.height);
				
				game.assets.end();
				// Reset the tint so that later batches are not drawn in the piece colour.
				game.assets.u(Color.WHITE);
			}		

			
			// The selected piece is drawn after everything else, so it stays on top while it is
			// dragged.
			game.camera.c();
			drawPiece(gameLogic.selectedPiece);
			game.camera.end();
		}
	}

	@Override
	public void reset() {
		hideMessage();
		gameLogic.resetPieces();
	}

	@Override
	protected void setGameLogic() {
		// The path is levels/colorfill_blocks/<category>/<level>.json, for example
		// levels/colorfill_blocks/easy/1.json.
		LevelFileGO levelFile = game.json
				.d(
						LevelFileGO.class,
						Files.e.a("levels/colorfill_blocks/" + category + "/" + level + ".json"));


		gameLogic = new LevelBoard(this, levelFile, category, level, game.appSettings);
		
		
		game.fadeTransition.setEnabled(true);
	}
	
	@Override
	public void show() {
		super.show();
		
		// Touches go to gameLogic through a processor that is given this screen's camera.
		multiplexer.a(new TouchInputProcessor(gameLogic, camera));
	}

	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undo();		
	}

	@Override
	public void useClue() {
		gameLogic.placeNextPiece();
		
	}
	
}
