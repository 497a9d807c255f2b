/*
 * Runs one level of the block-fitting puzzle: builds the board polygon and a tray of scaled-down
 * pieces from a LevelFileGO, then moves pieces in response to touch events and decides whether
 * each drop is legal. A drag starts in touchDown, which records an undo entry and enlarges the
 * piece to unit scale, follows the finger in touchDragged, and ends in touchUp, which snaps the
 * piece to whole units and keeps it only if it lies inside the board and overlaps no other
 * on-board piece. Pieces, tray cells and undo records share indices, and state gates every input
 * handler. Clues and a guided tutorial place or preview pieces at their stored solution offsets
 * from the board origin.
 */
package com.symenia.games.puzzlecollection.blocks.gamelogic;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.puzzlecollection.blocks.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.blocks.go.gamescreen.UndoPieceGO;
import com.symenia.games.puzzlecollection.blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blocks.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

public class GameLogic {
	/**
	 * Values for state; every input handler acts only in STATE_IN_PLAY, except touchDown, which
	 * also accepts the highlighted tray cell in STATE_TUTORIAL.
	 */
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_LEVEL_COMPLETE = 1;
	private static final int STATE_TUTORIAL = 2;
	GameScreen screen;
	public Color tutorialPieceColor;
	LevelFileGO levelFile;
	public String category;
	public int level;
	TextureRegion tutorialPieceRegion;
	SaveDataManager saveDataManager;
	public Polygon boardPolygon;
	public Array<PolygonSprite> tutorialPolygonSprites;
	ShortArray boardTriangles;
	/**
	 * Scratch buffers that overlapPieces refills for each triangle pair, shared across all its
	 * calls.
	 */
	float[] triangle1;
	float[] triangle2;
	/**
	 * Receives the penetration depth of each overlap test; overlapPieces reads it to ignore pieces
	 * that only touch.
	 */
	Intersector.MinimumTranslationVector mtv;
	public Array<PieceGO> pieces;
	Array<UndoPieceGO> undoPieces;
	/**
	 * One tray cell per level piece, in the same order as pieces, so index i of either list refers
	 * to the same piece.
	 */
	public Array<Rectangle> stillPiecesCell;
	public Rectangle stillPiecesRectangle;
	/**
	 * Smallest fit scale found in init; every non-clue piece uses it while in the tray, so tray
	 * pieces keep their relative sizes.
	 */
	float minScale;
	public int state;
	public PieceGO selectedPiece;
	public float lineWidth;
	public float[] boardVertices;
	public boolean isTutorial;
	public int currTutorialIndex;
	/**
	 * Reused vector for the world-to-HUD conversions of the tutorial hand positions.
	 */
	Vector3 cacheVec;
	
	/**
	 * Order matters: the virtual screen width must be settled before the tray rectangle, cells and
	 * board position are derived from it, and init runs last because it reads the cells and the
	 * pieces' tray positions.
	 */
	public GameLogic(final GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager) {
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		this.saveDataManager = saveDataManager;
		boardPolygon = new Polygon(getVertices(levelFile.getB()));
		tutorialPieceRegion = screen.game.assetManager.guiSkin.getRegion("expbar");
		float boardH = boardPolygon.getBoundingRectangle().height;
		float screenRatio = screen.screenRatio;
		float screenWidth = 12;
		float screenHeight = screenWidth * screenRatio;
		float ww = screenWidth;
		float virtualProportion = ww/720;
		float hh = screenWidth * screenRatio;
		float usableHeightScale = hh - screen.ribbonSizePercent * ww - screen.game.bannerHeight*virtualProportion - 0.15f * hh - screen.titleSizePercent * ww * 2;
		// The usable fraction is computed once, from the starting width of 12, and stays fixed
		// while the loop below widens the view.
		float usableHeightPercent = usableHeightScale/hh;
		tutorialPieceColor = new Color(Color.CLEAR);
		cacheVec = new Vector3();
		tutorialPolygonSprites = new Array<PolygonSprite>();
		// Widens the virtual screen by 2 units until the board fits in the usable height. For
		// example, with a screenRatio of 1.5 and a usable fraction of 0.6, width 12 gives 18 * 0.6
		// = 10.8, which a 12-unit-tall board exceeds; width 14 gives 21 * 0.6 = 12.6, which ends
		// the loop.
		while(boardH > screenHeight * usableHeightPercent){
			screenWidth += 2;
			screenHeight = screenWidth * screenRatio;
			ww = screenWidth;
			virtualProportion = ww/720;
			hh = screenWidth * screenRatio;
		}
		triangle1 = new float[6];
		triangle2 = new float[6];
		mtv = new Intersector.MinimumTranslationVector();
		screen.setScreenWidth(screenWidth);
		// Tray strip along the bottom, starting just above the banner height and 15% of the screen
		// height tall.
		stillPiecesRectangle = new Rectangle(0, screen.game.bannerHeight*virtualProportion, screenWidth, 0.15f * screenHeight);
		lineWidth = 0.01f*screenWidth;
		
		pieces = new Array<PieceGO>();
		undoPieces = new Array<UndoPieceGO>();
		stillPiecesCell = new Array<Rectangle>();
		// Splits the tray into equal-width cells, one per piece; with a width of 12 and 4 pieces,
		// each cell is 3 wide, at x = 0, 3, 6 and 9.
		for(int i = 0; i < levelFile.getP().size; ++i){
			Rectangle cell = new Rectangle(0,0,stillPiecesRectangle.width/levelFile.getP().size,stillPiecesRectangle.height);
			cell.setPosition(stillPiecesRectangle.x + (stillPiecesRectangle.width/levelFile.getP().size)*i,stillPiecesRectangle.y);
			stillPiecesCell.add(cell);
		}
		// Each game piece starts at its cell's lower-left corner; init later rescales and
		// recentres it.
		for(int i = 0; i < levelFile.getP().size; ++i){
			com.symenia.games.puzzlecollection.blocks.go.levelfile.PieceGO piece = levelFile.getP().get(i);
			float[] vertices = getVertices(piece.getV());
			ShortArray triangles = piece.getTr();
			float posX = stillPiecesCell.get(i).x;
			float posY = stillPiecesCell.get(i).y;
			PieceGO newPiece = new PieceGO(vertices, new Vector2(posX, posY), piece.getO(), piece.getC2(), triangles);
			screen.calculatePieceTextureRegions(newPiece);
			pieces.add(newPiece);
		}
		
		float topPos = screenHeight - screen.ribbonSizePercent * screenWidth;
		float bottomPos = stillPiecesRectangle.y + stillPiecesRectangle.height;
		Rectangle rect = boardPolygon.getBoundingRectangle();
		// Centres the board horizontally, and vertically in the gap between the tray top and the
		// ribbon, rounding only y to a whole unit.
		boardPolygon.setPosition(screen.screenWidth * 0.5f - rect.width * 0.5f, Math.round((topPos-bottomPos) * 0.5f + bottomPos - rect.height * 0.5f));
		// Board vertices in world space, taken after the board has been positioned.
		boardVertices = boardPolygon.getTransformedVertices();
		screen.calculateBoardRegions(boardPolygon);
		screen.calculateBoardBordersRegion(boardPolygon);
		init();
	}
	
	/**
	 * Puts every non-clue piece back in the tray at one shared scale, records that spot as its
	 * home position, clears any selection and returns to STATE_IN_PLAY.
	 */
	private void init(){
		minScale = Float.MAX_VALUE;
		for(int i = 0; i < pieces.size; ++i){
			PieceGO piece = pieces.get(i);
			float pieceWidth = piece.getPoly().getBoundingRectangle().width;
			float pieceHeight = piece.getPoly().getBoundingRectangle().height;
			// Scaling is done about this origin, half the unscaled bounding size away from the
			// position.
			piece.getPoly().setOrigin(0.5f * pieceWidth, 0.5f * pieceHeight);
			float cellWidth = stillPiecesCell.get(i).width;
			float cellHeight = stillPiecesCell.get(i).height;
			// A piece may fill at most 80% of its cell in either direction; the tighter of the two
			// ratios is its fit scale, and the smallest over all pieces becomes minScale.
			float widthScale = (cellWidth/pieceWidth) * 0.8f;
			float heightScale = (cellHeight/pieceHeight) * 0.8f;
			float pieceScale = widthScale;
			if(heightScale < pieceScale){
				pieceScale = heightScale;
			}
			if(pieceScale < minScale){
				minScale = pieceScale;
			}
			if(!piece.isClue()){
				piece.getPoly().setPosition(piece.getOrig().x, piece.getOrig().y);
				piece.setOnBoard(false);
				piece.setOnOrig(true);
			}
		}
		// Second pass, run only once minScale is known across every piece.
		for(int i = 0; i < pieces.size; ++i){
			PieceGO piece = pieces.get(i);
			if(!piece.isClue()){
				piece.getPoly().setScale(minScale, minScale);
				// The scaled bounds divided by minScale give the unscaled half size; subtracting
				// it from the cell centre puts the piece's scaling origin at the cell's horizontal
				// middle and 45% of its height. That position is stored as the piece's home.
				piece.getPoly().setPosition((stillPiecesCell.get(i).x + (stillPiecesCell.get(i).width * 0.5f)) - (piece.getPoly().getBoundingRectangle().width * 0.5f/minScale), (stillPiecesCell.get(i).y + stillPiecesCell.get(i).height * 0.45f) - (piece.getPoly().getBoundingRectangle().height * 0.5f/minScale));
				piece.getOrig().set(piece.getPoly().getX(), piece.getPoly().getY());
			}
		}
		screen.emptySelectedPieces();
		selectedPiece = null;
		this.state = STATE_IN_PLAY;
		screen.updateBoardPieces();
	}
	
	/**
	 * Flattens the points into the interleaved x, y layout that Polygon expects; an empty array
	 * yields an empty result.
	 */
	private float[] getVertices(Array<Vector2> vectors){
		FloatArray array = new FloatArray();
		for(int i = 0; i < vectors.size; ++i){
			array.add(vectors.get(i).x);
			array.add(vectors.get(i).y);
		}
		return array.toArray();
	}
	
	// Samples the piece's bounding area on a unit grid and fails if any covered point lies outside the board
	private boolean pieceInsideBoard(PieceGO piece){
		// Samples at unit-cell centres (offset 0.5) from the piece position, over the ceiling of
		// the bounding width and height, since the integer counters are compared against floats.
		// touchUp snaps the position to whole units before calling this, and the scan continues
		// after the first miss.
		float pieceWidth = piece.getPoly().getBoundingRectangle().width;
		float pieceHeight = piece.getPoly().getBoundingRectangle().height;
		float initX = piece.getPoly().getX() + 0.5f;
		boolean polygonInsideBoard = true;
		float initY;
		for(int i = 0; i < pieceWidth; ++i){
			initY = piece.getPoly().getY() + 0.5f;
			for(int j = 0; j < pieceHeight; ++j){
				boolean piecePosTrue = piece.getPoly().contains(initX, initY);
				boolean boardPosTrue = boardPolygon.contains(initX, initY);
				if(piecePosTrue && !boardPosTrue){
					polygonInsideBoard = false;
				}
				initY++;
			}
			initX++;
		}
		return polygonInsideBoard;
	}
	
	/**
	 * Tests every triangle of one piece against every triangle of the other with the
	 * separating-axis test, so two pieces of 2 triangles each take up to 4 tests; the first real
	 * overlap returns true.
	 */
	private boolean overlapPieces(PieceGO piece1, PieceGO piece2){
		float[] vertices1 = piece1.getPoly().getTransformedVertices();
		float[] vertices2 = piece2.getPoly().getTransformedVertices();
		ShortArray triangles1 = piece1.getTriangles();
		ShortArray triangles2 = piece2.getTriangles();
		for(int i = 0; i < triangles1.size; i+=3){
			for(int j = 0; j < triangles2.size; j+=3){
				short index11 = triangles1.get(i);
				short index12 = triangles1.get(i+1);
				short index13 = triangles1.get(i+2);
				short index21 = triangles2.get(j);
				short index22 = triangles2.get(j+1);
				short index23 = triangles2.get(j+2);
				triangle1[0] = vertices1[index11*2];
				triangle1[1] = vertices1[index11*2+1];
				triangle1[2] = vertices1[index12*2];
				triangle1[3] = vertices1[index12*2+1];
				triangle1[4] = vertices1[index13*2];
				triangle1[5] = vertices1[index13*2+1];
				triangle2[0] = vertices2[index21*2];
				triangle2[1] = vertices2[index21*2+1];
				triangle2[2] = vertices2[index22*2];
				triangle2[3] = vertices2[index22*2+1];
				triangle2[4] = vertices2[index23*2];
				triangle2[5] = vertices2[index23*2+1];
				boolean overlapConvexPolygons = Intersector.overlapConvexPolygons(triangle1, triangle2, mtv);
				// Overlaps of depth 0.001 or less are ignored, so pieces that only share an edge
				// or a vertex do not count as overlapping.
				if(overlapConvexPolygons && mtv.depth > 0.001f){
					return overlapConvexPolygons;
				}
			}
		}
		return false;
	}
	
	/**
	 * Completes the level only when every piece, clues included, is on the board.
	 */
	private void validateLevelComplete(){
		boolean levelComplete = true;
		for(int i = 0; i < pieces.size; ++i){
			if(!pieces.get(i).isOnBoard()){
				levelComplete = false;
			}
		}
		if(levelComplete){
			this.state = STATE_LEVEL_COMPLETE;
			this.screen.levelComplete();
			// Stops the tutorial pulse that setTutorialState starts on tutorialPieceColor.
			this.screen.game.tweenManager.killTarget(tutorialPieceColor);
		}
	}
	
	/**
	 * Places one random piece that is not on the board at its solution spot and marks it a clue,
	 * which locks it against dragging, undo and reset.
	 */
	public void useClue(){
		if(state == STATE_IN_PLAY){
			// Redraws until it lands on a piece off the board; the loop only ends once such a
			// piece exists.
			int selectedIndex = MathUtils.random(pieces.size-1);
			while(pieces.get(selectedIndex).isOnBoard()){
				selectedIndex = MathUtils.random(pieces.size-1);
			}
			
			PieceGO piece = pieces.get(selectedIndex);
			// Clue offsets are in unit-scale board coordinates, so the tray scale is dropped
			// first.
			piece.getPoly().setScale(1, 1);
			piece.getPoly().setPosition(boardPolygon.getX() + piece.getClue().x, boardPolygon.getY() + piece.getClue().y);
			piece.setIsClue(true);
			piece.setOnBoard(true);
			piece.setOnOrig(false);
			
			// Any on-board piece that the clue now overlaps is sent back to its home tray spot at
			// minScale.
			for(int i = 0; i < pieces.size; ++i){
				PieceGO piece2 = pieces.get(i);
				if(piece2 != piece && piece2.isOnBoard()){
					if(overlapPieces(piece, piece2)){
						piece2.setOnBoard(false);
						piece2.setOnOrig(true);
						piece2.getPoly().setPosition(piece2.getOrig().x, piece2.getOrig().y);
						piece2.getPoly().setScale(minScale, minScale);
					}
				}
			}
			
			screen.updateBoardPieces();
			validateLevelComplete();
		}
	}

	/**
	 * Picks at most one piece per touch and returns as soon as one is taken. Tray and loose pieces
	 * are checked before pieces already on the board, each loop running from the last index down.
	 */
	public void touchDown(float x, float y) {
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			for(int i = pieces.size-1; i >= 0; --i){
				PieceGO piece = pieces.get(i);
				if(piece.isOnOrig()){
					// Tray pieces are hit by their whole cell rather than by their shape, so a
					// touch anywhere in the cell picks them.
					if(stillPiecesCell.get(i).contains(x, y)){
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
						selectedPiece = piece;
						// The undo record must be taken before the scale and position change, so
						// that it holds the pre-drag state.
						addUndoPiece(selectedPiece, i);
						selectedPiece.getPoly().setScale(1,1);
						// At unit scale the piece's bounding width is centred on the touch x, with
						// its position y at the touch y; touchDragged uses the same anchor.
						selectedPiece.getPoly().setPosition(x - selectedPiece.getPoly().getBoundingRectangle().width * 0.5f, y);
						selectedPiece.setOnOrig(false);
						screen.updateBoardPieces();
						screen.calculateSelectedPieces(selectedPiece);
						return;
					}
				}
				else if(!piece.isClue() && !piece.isOnBoard()){
					if(piece.getPoly().contains(x, y)){
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
						selectedPiece = piece;
						addUndoPiece(selectedPiece, i);
						selectedPiece.getPoly().setScale(1,1);
						selectedPiece.getPoly().setPosition(x - selectedPiece.getPoly().getBoundingRectangle().width * 0.5f, y);
						selectedPiece.setOnOrig(false);
						screen.updateBoardPieces();
						screen.calculateSelectedPieces(selectedPiece);
						return;
					}
				}
			}
			// Pieces on the board keep their on-board flag and scale while dragged; touchUp
			// decides again where they end up.
			for(int i = pieces.size-1; i >= 0; --i){
				PieceGO piece = pieces.get(i);
				if(!piece.isClue() && piece.isOnBoard()){
					if(piece.getPoly().contains(x, y)){
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
						selectedPiece = piece;
						addUndoPiece(selectedPiece, i);
						selectedPiece.getPoly().setPosition(x - selectedPiece.getPoly().getBoundingRectangle().width * 0.5f, y);
						screen.updateBoardPieces();
						screen.calculateSelectedPieces(selectedPiece);
						return;
					}
				}
			}
		}
		else if(state == STATE_TUTORIAL && !screen.menuVisible){
			Rectangle rect = stillPiecesCell.get(currTutorialIndex);
			if(rect.contains(x, y)){
				state = STATE_IN_PLAY;
				screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
				selectedPiece = pieces.get(currTutorialIndex);
				addUndoPiece(selectedPiece, currTutorialIndex);
				selectedPiece.getPoly().setScale(1,1);
				selectedPiece.getPoly().setPosition(x - selectedPiece.getPoly().getBoundingRectangle().width * 0.5f, y);
				selectedPiece.setOnOrig(false);
				screen.updateBoardPieces();
				screen.calculateSelectedPieces(selectedPiece);
				if(screen.handImage.getParent() != null){
					screen.handImage.getParent().removeActor(screen.handImage);
				}
			}
		}
	}

	/**
	 * Ends a drag: the drop stands only if the piece is inside the board and overlaps no other
	 * on-board piece; otherwise the piece returns home at minScale. Selection is cleared and
	 * completion is checked even when nothing was held.
	 */
	public void touchUp(float x, float y) {
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			if(selectedPiece != null){
				float origPosX = selectedPiece.getPoly().getX();
				float origPosY = selectedPiece.getPoly().getY();
				// Snaps the position to whole units before any test; for example, 3.4, 7.6 becomes
				// 3, 8.
				selectedPiece.getPoly().setPosition(Math.round(origPosX), Math.round(origPosY));
				
				boolean isPieceInsideBoard = pieceInsideBoard(selectedPiece);
				if(isPieceInsideBoard){
					selectedPiece.setOnBoard(true);
					// The piece is flagged on board before the loop, which skips it by identity,
					// so its own flag plays no part here.
					boolean overlapsOtherPolygons = false;
					for(int i = 0; i < pieces.size; ++i){
						PieceGO piece = pieces.get(i);
						if(piece != selectedPiece && piece.isOnBoard()){
							boolean piecesOverlap = overlapPieces(selectedPiece, piece);
							if(piecesOverlap){
								overlapsOtherPolygons = true;
								break;
							}
						}
					}
					if(overlapsOtherPolygons){
						selectedPiece.setOnBoard(false);
						selectedPiece.getPoly().setScale(minScale, minScale);
						selectedPiece.getPoly().setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
						selectedPiece.setOnOrig(true);
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
					}
					else{
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDropSound);
					}
				}
				else{
					selectedPiece.setOnBoard(false);
					selectedPiece.getPoly().setScale(minScale, minScale);
					selectedPiece.getPoly().setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
					selectedPiece.setOnOrig(true);
					screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
				}
			}
			selectedPiece = null;
			screen.emptySelectedPieces();
			screen.updateBoardPieces();
			validateLevelComplete();
			// The tutorial check runs only while still in play, so the move that completes the
			// level does not start another tutorial step.
			if(state == STATE_IN_PLAY && isTutorial){
				validateTutorialMove();
			}
		}
	}

	/**
	 * Moves the held piece with the same anchor as touchDown; nothing is validated until touchUp.
	 */
	public void touchDragged(float x, float y) {
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			if(selectedPiece != null){
				selectedPiece.getPoly().setPosition(x - selectedPiece.getPoly().getBoundingRectangle().width * 0.5f, y);
				screen.calculateSelectedPieces(selectedPiece);
			}
		}
	}

	/**
	 * Pops the newest undo record and restores that piece's flags, position and scale.
	 */
	public void undoLastMove() {
		if(state == STATE_IN_PLAY){
			if(undoPieces.size > 0){
				UndoPieceGO undoPiece = undoPieces.get(undoPieces.size-1);
				// A piece that has since become a clue is left where it is, though its record is
				// still discarded.
				if(!pieces.get(undoPiece.getIndex()).isClue()){
					PieceGO piece = pieces.get(undoPiece.getIndex());
					piece.setOnBoard(undoPiece.isOnBoard());
					if(piece.isOnBoard()){
						piece.setOnOrig(false);
					}
					else{
						piece.setOnOrig(true);
					}
					piece.getPoly().setPosition(undoPiece.getPosition().x, undoPiece.getPosition().y);
					piece.getPoly().setScale(undoPiece.getScale(), undoPiece.getScale());
					// A restored board position may now collide, for example with a clue placed
					// after the record was taken; in that case the piece goes home instead.
					if(piece.isOnBoard()){
						for(int i = 0; i < pieces.size; ++i){
							PieceGO other = pieces.get(i);
							if(other != piece && other.isOnBoard() && overlapPieces(piece, other)){
								piece.setOnBoard(false);
								piece.setOnOrig(true);
								piece.getPoly().setScale(minScale, minScale);
								piece.getPoly().setPosition(piece.getOrig().x, piece.getOrig().y);
								break;
							}
						}
					}
					screen.updateBoardPieces();
					validateLevelComplete();
				}
				// Returns the record to the pool before removing it from the list by identity.
				screen.game.poolManager.undoBlockPuzzlePiecesPool.free(undoPiece);
				undoPieces.removeValue(undoPiece, true);
			}
		}
	}

	/**
	 * Sends every non-clue piece home and clears the undo history; clues stay on the board, and
	 * completion is not re-checked.
	 */
	public void reset() {
		if(state == STATE_IN_PLAY){
			emptyUndoPieces();
			for(PieceGO piece : this.pieces){
				if(!piece.isClue()){
					piece.setOnBoard(false);
					piece.setOnOrig(true);
					piece.getPoly().setScale(minScale, minScale);
					piece.getPoly().setPosition(piece.getOrig().x, piece.getOrig().y);
				}
			}
			screen.updateBoardPieces();
		}
	}
	
	/**
	 * Pushes the piece's index, board flag, position and scale onto the undo list, unless the
	 * newest record for the same index already holds exactly these values. For example, if piece 2
	 * is taken from home, rejected and returned, then taken again, its newest record still matches
	 * the home state, so no duplicate is added.
	 */
	private void addUndoPiece(PieceGO piece, int index){
		UndoPieceGO undoPiece;
		if(undoPieces.size != 0){
			UndoPieceGO lastUndoPiece = null;
			for(int i = undoPieces.size-1; i >= 0; --i){
				if(undoPieces.get(i).getIndex() == index){
					lastUndoPiece = undoPieces.get(i);
					break;
				}
			}
			if(lastUndoPiece == null){
				undoPiece = screen.game.poolManager.undoBlockPuzzlePiecesPool.obtain();
				undoPiece.setIndex(index);
				undoPiece.setOnBoard(piece.isOnBoard());
				undoPiece.getPosition().set(piece.getPoly().getX(), piece.getPoly().getY());
				undoPiece.setScale(piece.getPoly().getScaleX());
				undoPieces.add(undoPiece);
				return;
			}
			else if(lastUndoPiece.getPosition().x == piece.getPoly().getX() && lastUndoPiece.getPosition().y == piece.getPoly().getY() && lastUndoPiece.isOnBoard() == piece.isOnBoard() && lastUndoPiece.getScale() == piece.getPoly().getScaleX()){
				return;
			}
			else{
				undoPiece = screen.game.poolManager.undoBlockPuzzlePiecesPool.obtain();
				undoPiece.setIndex(index);
				undoPiece.setOnBoard(piece.isOnBoard());
				undoPiece.getPosition().set(piece.getPoly().getX(), piece.getPoly().getY());
				undoPiece.setScale(piece.getPoly().getScaleX());
				undoPieces.add(undoPiece);
			}
		}
		else{
			undoPiece = screen.game.poolManager.undoBlockPuzzlePiecesPool.obtain();
			undoPiece.setIndex(index);
			undoPiece.setOnBoard(piece.isOnBoard());
			undoPiece.getPosition().set(piece.getPoly().getX(), piece.getPoly().getY());
			undoPiece.setScale(piece.getPoly().getScaleX());
			undoPieces.add(undoPiece);
		}
	}
	
	/**
	 * Frees every record to the pool before clearing, so the list holds none of them afterwards.
	 */
	public void emptyUndoPieces(){
		for(UndoPieceGO piece : undoPieces){
			screen.game.poolManager.undoBlockPuzzlePiecesPool.free(piece);
		}
		undoPieces.clear();
	}

	/**
	 * Shows step tutorialIndex: a faint pulsing copy of that piece at its solution spot and a
	 * looping hand animation from its tray cell to that spot. Input is then limited to that cell
	 * until touchDown accepts it.
	 */
	public void setTutorialState(int tutorialIndex) {
		currTutorialIndex = tutorialIndex;
		state = STATE_TUTORIAL;
		PieceGO currPiece = pieces.get(tutorialIndex);
		tutorialPolygonSprites.clear();
		float[] vertices = currPiece.getPoly().getVertices();
		PolygonRegion polyReg;
		// Each sprite is a single triangle, so the index list 0, 1, 2 serves all of them; the
		// vertices are the piece's local, untransformed ones, moved to the clue spot by
		// setPosition.
		short[] cacheTriangles = new short[]{0,1,2};
		for(int i = 0; i < currPiece.getTriangles().size; i+=3){
			short vert1 = currPiece.getTriangles().get(i);
			short vert2 = currPiece.getTriangles().get(i+1);
			short vert3 = currPiece.getTriangles().get(i+2);
			float[] triangleVerts = new float[6];
			triangleVerts[0] = vertices[vert1*2];
			triangleVerts[1] = vertices[vert1*2+1];
			triangleVerts[2] = vertices[vert2*2];
			triangleVerts[3] = vertices[vert2*2+1];
			triangleVerts[4] = vertices[vert3*2];
			triangleVerts[5] = vertices[vert3*2+1];
			polyReg = new PolygonRegion(tutorialPieceRegion, triangleVerts, cacheTriangles);
			PolygonSprite sprite = new PolygonSprite(polyReg);
			sprite.setPosition(boardPolygon.getX() + currPiece.getClue().x, boardPolygon.getY() + currPiece.getClue().y);
			// Piece colours are numbered from 1 in the level data, hence the minus one; alpha is
			// then forced to 0.1.
			sprite.setColor(GameParams.blocks_piece_colors.get(currPiece.getColor2()-1));
			sprite.setColor(sprite.getColor().r, sprite.getColor().g, sprite.getColor().b, 0.1f);
			tutorialPieceColor.set(sprite.getColor());
			tutorialPolygonSprites.add(sprite);
		}
		// Existing tweens on tutorialPieceColor are killed first so that repeated steps do not
		// stack; the timeline then moves one of its values from 0.1 to 0.66 and back, one second
		// each way, forever.
		this.screen.game.tweenManager.killTarget(tutorialPieceColor);
		Timeline.createSequence()
				.push(Tween.set(tutorialPieceColor, 1).target(0.1f))
				.push(Tween.to(tutorialPieceColor, 1, 1).target(0.66f).ease(TweenEquations.easeNone))
				.push(Tween.to(tutorialPieceColor, 1, 1).target(0.1f).ease(TweenEquations.easeNone))
				.repeat(-1, 0)
				.start(this.screen.game.tweenManager);
		
		Rectangle rect = stillPiecesCell.get(tutorialIndex);
		float initX = rect.x + rect.width * 0.5f;
		float initY = rect.y + rect.height * 0.5f;
		
		// The end point is the centre of the piece's unit-scale bounds at its solution spot, so
		// scale 1 is set only to measure, and minScale is restored right after.
		currPiece.getPoly().setScale(1, 1);
		float endX = boardPolygon.getX() + currPiece.getClue().x + currPiece.getPoly().getBoundingRectangle().getWidth() * 0.5f;
		float endY = boardPolygon.getY() + currPiece.getClue().y + currPiece.getPoly().getBoundingRectangle().getHeight() * 0.5f;
		currPiece.getPoly().setScale(minScale, minScale);
		
		// Converts a world point to the HUD stage: project it through the game camera to the
		// screen, unproject it through the HUD camera, then flip y against hudHeight and subtract
		// half the hand's height.
		cacheVec.set(initX, initY, 0);
		screen.camera.project(cacheVec);
		screen.hudCamera.unproject(cacheVec);
		cacheVec.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight()*0.5f;
		initX = cacheVec.x;
		initY = cacheVec.y;
		
		cacheVec.set(endX, endY, 0);
		screen.camera.project(cacheVec);
		screen.hudCamera.unproject(cacheVec);
		cacheVec.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight()*0.5f;
		endX = cacheVec.x;
		endY = cacheVec.y;
		
		final float finalInitX = initX;
		final float finalInitY =initY;
		
		SequenceAction seqAction = Actions.sequence();
		screen.handImage.setDrawable(screen.handDownDrawable);
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setPosition(finalInitX, finalInitY);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.25f));
		// Move time is the distance at 500 units per second; a 250-unit path takes 0.5 s.
		float dst = Vector2.dst(initX, initY, endX, endY);
		seqAction.addAction(Actions.moveTo(endX, endY, dst/500f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		// The cycle is jump to start, wait 0.5 s, press, wait 0.25 s, move, wait 0.25 s, release,
		// wait 0.5 s, repeated forever; old actions are cleared so that only one loop runs.
		RepeatAction repeatAction = Actions.forever(seqAction);
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}

	/**
	 * Accepts the tutorial drop only if the piece ended on the board within 0.1 of its solution
	 * spot, then moves to the next step; otherwise it sends the piece home and replays the same
	 * step.
	 */
	private void validateTutorialMove(){
		boolean valid = true;
		PieceGO currPiece = pieces.get(currTutorialIndex);
		if(!currPiece.isOnBoard()){
			valid = false;			
		}
		else{
			float posX = currPiece.getPoly().getX();
			float posY = currPiece.getPoly().getY();
			float hintX = boardPolygon.getX() + currPiece.getClue().x;
			float hintY = boardPolygon.getY() + currPiece.getClue().y;
			if(Vector2.dst(posX, posY, hintX, hintY) > 0.1f){
				valid = false;
			}
		}
		if(valid){
			setTutorialState(currTutorialIndex+1);
		}
		else{
			currPiece.setOnBoard(false);
			currPiece.getPoly().setScale(minScale, minScale);
			currPiece.getPoly().setPosition(currPiece.getOrig().x, currPiece.getOrig().y);
			currPiece.setOnOrig(true);
			this.screen.emptySelectedPieces();
			this.screen.updateBoardPieces();
			setTutorialState(currTutorialIndex);
		}
	}
}
