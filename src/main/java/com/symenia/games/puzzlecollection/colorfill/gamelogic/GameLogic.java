/*
 * Runs a polygon-fitting puzzle in which pieces are dragged from a tray strip at the bottom of the
 * world onto a board polygon, and the level is complete once every piece sits on the board without
 * overlapping another. The constructor sizes the world width so the board fits, lays out one tray
 * cell per piece and builds the pieces, then init shrinks them all to one common tray scale.
 * touchDown picks a piece and records an undo entry, touchDragged moves it by the pointer delta,
 * and touchUp snaps it to whole units and then keeps or rejects the drop. State shared across
 * these calls is selectedPiece, lastPos, state and the pooled undo stack, so touchDown must come
 * before touchDragged and touchUp. useClue, undoLastMove, reset and the tutorial steps
 * (setTutorialState, validateTutorialMove) act on the same pieces and flags.
 */
package com.symenia.games.puzzlecollection.colorfill.gamelogic;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;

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
import com.symenia.games.puzzlecollection.colorfill.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.colorfill.go.gamescreen.UndoPieceGO;
import com.symenia.games.puzzlecollection.colorfill.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

public class GameLogic {
	/**
	 * Game states: touch input only moves pieces in STATE_IN_PLAY; STATE_TUTORIAL accepts a single
	 * grab from the tutorial piece's cell.
	 */
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_LEVEL_COMPLETE = 1;
	private static final int STATE_TUTORIAL = 2;
	/**
	 * Sprite scale is always the polygon scale times this value: minScale*maxScale in the tray and
	 * maxScale at full size.
	 */
	public static final float maxScale = 1/64f;
	/**
	 * Smallest fit scale across all pieces, computed in init; every tray piece uses it so they all
	 * show at one size.
	 */
	public float minScale;
	
	// game state
	public int state;
	
	// pieces
	public PieceGO selectedPiece;
	GameScreen screen;
	LevelFileGO levelFile;
	public String category;
	public int level;
	SaveDataManager saveDataManager;
	public Polygon boardPolygon;
	
	// tutorial variables
	public Array<PolygonSprite> tutorialPolygonSprites;
	public TextureRegion tutorialPieceRegion;
	public Color tutorialPieceColor;
	/**
	 * Scratch vector for the world-to-HUD projections in setTutorialState.
	 */
	Vector3 cacheVec;
	
	// triangle colliders
	float triangle1[], triangle2[];
	/**
	 * triangle1, triangle2 and mtv are scratch buffers overwritten on every overlapPieces call.
	 */
	Intersector.MinimumTranslationVector mtv;
	
	// line width
	public float lineWidth;
	
	// pieces
	public Array<PieceGO> pieces;
	/**
	 * Undo stack of pooled entries, newest last; entries go back to undoColorFillPiecesPool when
	 * popped or cleared.
	 */
	Array<UndoPieceGO> undoPieces;
	public float stillPieceBorderWidth;
	
	/**
	 * Tray strip in world units: full width, starting above the banner, 15% of the world height
	 * tall.
	 */
	public Rectangle stillPiecesRectangle;
	/**
	 * One cell per piece, with the same index as in pieces; touchDown hit-tests tray pieces
	 * against these cells.
	 */
	public Array<Rectangle> stillPiecesCell;
	
	/**
	 * Whether the dragged piece currently passes pieceInsideBoard; refreshed on touchDown and on
	 * every drag step.
	 */
	public boolean selectedPieceOnBoard;
	public boolean isTutorial;
	public int currTutorialIndex;
	
	// board params
	public float[] boardVertices;
	/**
	 * Shadow bounds of the dragged piece, snapped to whole units while it is over the board.
	 */
	public Rectangle selectedPieceShadowRect;
	
	// drag position
	Vector2 lastPos, currPos;
	
	ShortArray boardTriangles;
	
	public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager) {
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		this.saveDataManager = saveDataManager;
		 
		//init board polygon
		boardPolygon = new Polygon(getVertices(levelFile.getB()));
		float width = boardPolygon.getBoundingRectangle().width;
		float height = boardPolygon.getBoundingRectangle().height;
		
		float screenRatio = screen.screenRatio;
		float newScreenWidth = width + 2f;
		// World units per pixel of a 720-pixel-wide reference, used to turn the banner's pixel
		// height into world units.
		float unitsToPixel = newScreenWidth/720f;
		float newScreenHeight = newScreenWidth*screenRatio;
		// Height left for the board once ribbon, banner, the 15% tray and twice the title size are
		// taken off.
		float allowedHeight = newScreenHeight - (screen.ribbonSizePercent*newScreenWidth) - (screen.game.bannerHeight*unitsToPixel) - (0.15f*newScreenHeight) - (screen.titleSizePercent*newScreenWidth*2);
		float allowedHeightPercent = allowedHeight/newScreenHeight;
		
		//tutorial variables
		tutorialPolygonSprites = new Array<PolygonSprite>();
		tutorialPieceRegion = screen.game.assetManager.guiSkin.getRegion("expbar");
		tutorialPieceColor = new Color(Color.CLEAR);
		cacheVec = new Vector3();
		
		// Widens the world 2 units at a time until the board fits; the fraction stays fixed. E.g.
		// ratio 1.5, fraction 0.5, board height 10, width 12: 18*0.5=9 < 10, so width 14 gives
		// 21*0.5=10.5 and the loop stops.
		while(height > newScreenHeight*allowedHeightPercent){
			newScreenWidth += 2f;
			newScreenHeight = newScreenWidth*screenRatio;
			unitsToPixel = newScreenWidth/720f;
		}
		
		triangle1 = new float[6];
		triangle2 = new float[6];
		mtv = new Intersector.MinimumTranslationVector();
		
		screen.setScreenWidth(newScreenWidth);
		lineWidth = 0.01f*newScreenWidth;
		
		pieces = new Array<PieceGO>();
		undoPieces = new Array<UndoPieceGO>();
		// Built with the unitsToPixel left by the loop, so the tray matches the final width.
		stillPiecesRectangle = new Rectangle(0, screen.game.bannerHeight*unitsToPixel, newScreenWidth, 0.15f*newScreenHeight);
		
		stillPiecesCell = new Array<Rectangle>();
		int stillPiecesRows = 1;
		int stillPiecesCols = levelFile.getP().size;
		// Over 8 pieces uses two rows with ceil(n/2) columns; e.g. 9 pieces give 5 columns,
		// indices 0-4 on the upper row and 5-8 on the lower.
		if(stillPiecesCols > 8){
			stillPiecesRows = 2;
			stillPiecesCols = (stillPiecesCols/2) + (stillPiecesCols%2);
		}
		float cellWidth = stillPiecesRectangle.width/stillPiecesCols;
		float cellHeight = stillPiecesRectangle.height/stillPiecesRows;
		float posX, posY;
		Rectangle cell;
		for(int i = 0; i < levelFile.getP().size; i++){
			// Single-row layout; the two-row branch below overrides both coordinates.
			posX = stillPiecesRectangle.x + i*cellWidth;
			posY = stillPiecesRectangle.y;
			
			if(stillPiecesRows == 2){
				posY = (i < stillPiecesCols)?stillPiecesRectangle.y + cellHeight:stillPiecesRectangle.y;
				posX = (i < stillPiecesCols)?stillPiecesRectangle.x + i*cellWidth:stillPiecesRectangle.x + (i-stillPiecesCols)*cellWidth;
			}
			
			cell = new Rectangle(posX, posY, cellWidth, cellHeight);
			stillPiecesCell.add(cell);
		}
		
		// One piece per level entry, starting at its cell corner; color and texture are looked up
		// by the level's indices, and the level's own PieceGO type is written in full because it
		// shares its simple name with the screen type.
		TextureRegion hintRegion = new TextureRegion(screen.game.assetManager.colorFillHintTexture);
		for(int i = 0; i < levelFile.getP().size; i++){
			com.symenia.games.puzzlecollection.colorfill.go.levelfile.PieceGO pieceCLevel = (com.symenia.games.puzzlecollection.colorfill.go.levelfile.PieceGO) levelFile.getP().get(i);
			float[] vertices = getVertices(pieceCLevel.getV());
			ShortArray pieceTriangles = pieceCLevel.getTr();
			posX = stillPiecesCell.get(i).x;
			posY = stillPiecesCell.get(i).y;
			PieceGO newPiece = new PieceGO(vertices, new Vector2(posX, posY), pieceCLevel.getO(), GameParams.color_fill_piece_colors.get(pieceCLevel.getC()), screen.game.assetManager.colorFillPieceTextures.get(pieceCLevel.getT()), hintRegion, pieceTriangles);
			pieces.add(newPiece);
		}

		// Centers the board horizontally and, vertically, in the band between the ribbon and the
		// tray top, with y rounded to a whole unit.
		float boardStartY = newScreenHeight - screen.ribbonSizePercent*newScreenWidth;
		float boardEndY = stillPiecesRectangle.y + stillPiecesRectangle.height;
		Rectangle boardRect = boardPolygon.getBoundingRectangle();
		boardPolygon.setPosition(screen.screenWidth*0.5f - boardRect.width*0.5f, Math.round((boardStartY - boardEndY)*0.5f + boardEndY - boardRect.height*0.5f));
		// Cached world-space board vertices; the board is not moved again in this class.
		boardVertices = boardPolygon.getTransformedVertices();
		selectedPieceShadowRect = new Rectangle();
		
		lastPos = new Vector2();
		currPos = new Vector2();
		
		// Must run last, as it needs the cells and pieces built above.
		init();
	}
	
	private void init(){
		//init minscale
		minScale = Float.MAX_VALUE;
		for(int i = 0; i < pieces.size; i++){
			PieceGO piece = pieces.get(i);
			float pieceW = piece.getPoly().getBoundingRectangle().width;
			float pieceH = piece.getPoly().getBoundingRectangle().height;
			
			// Origin (0,0) makes scaling act about the local origin, so setPosition and the sprite
			// positions stay aligned at every scale.
			piece.getPoly().setOrigin(0, 0);
			for(PolygonSprite polySprite:piece.getPolySprites()){
				polySprite.setOrigin(0, 0);
			}
			
			for(PolygonSprite polySprite:piece.getHintPolySprites()){
				polySprite.setOrigin(0, 0);
			}
			
			float cellW = stillPiecesCell.get(i).width;
			float cellH = stillPiecesCell.get(i).height;
			float scaleW = ((cellW/pieceW)*0.8f);
			float scaleH = ((cellH/pieceH)*0.8f);
			float scale = scaleW;
			
			if(scaleH < scale)
				scale = scaleH;
			
			if(scale < minScale)
				minScale = scale;
			
			// Clue pieces keep their board placement; every other piece starts in the tray.
			if(!piece.isClue()){
				piece.setOnBoard(false);
				piece.setOnOrig(true);
			}
		}
	
		// Second pass, because minScale is only known once all pieces have been seen.
		for(int i = 0; i < pieces.size; i++){
			PieceGO piece = pieces.get(i);
			if(!piece.isClue()){
				piece.getPoly().setScale(minScale, minScale);
				Polygon piecePoly = piece.getPoly();
				// Centered horizontally in its cell and at 45% of the cell height vertically.
				piecePoly.setPosition(stillPiecesCell.get(i).x + stillPiecesCell.get(i).width*0.5f - piece.getPoly().getBoundingRectangle().width*0.5f, stillPiecesCell.get(i).y + stillPiecesCell.get(i).height*0.45f - piece.getPoly().getBoundingRectangle().height*0.5f);
				
				//Store the vertices at the still position
				MutableFloat[] vertices = new MutableFloat[piece.getPoly().getVertices().length];
				for(int j = 0; j < piece.getPoly().getTransformedVertices().length; j++){
					vertices[j] = new MutableFloat(piece.getPoly().getTransformedVertices()[j]);
				}
				piece.setStillVertices(vertices);
				// Tray position reused by every path that sends a piece back: touchUp, useClue,
				// reset, undo and the tutorial check.
				piece.getOrig().set(piece.getPoly().getX(), piece.getPoly().getY());
				
				for(PolygonSprite polySprite:piece.getPolySprites()){
					polySprite.setScale(minScale*maxScale, minScale*maxScale);
					polySprite.setPosition(stillPiecesCell.get(i).x + stillPiecesCell.get(i).width*0.5f - piece.getPoly().getBoundingRectangle().width*0.5f, stillPiecesCell.get(i).y + stillPiecesCell.get(i).height*0.45f - piece.getPoly().getBoundingRectangle().height*0.5f);
				}
			}
		}
		
		//init game vars
		selectedPiece = null;
		// Tray border width scales with the common tray scale.
		stillPieceBorderWidth = minScale*0.3f;
		state = STATE_IN_PLAY;
	}
	
	/**
	 * Flattens points into x,y pairs; e.g. (1,2),(3,4) becomes [1,2,3,4].
	 */
	private float[] getVertices(Array<Vector2> pieceVertices){
		FloatArray vertices = new FloatArray();
		for(int i = 0; i < pieceVertices.size; i++){
			vertices.add(pieceVertices.get(i).x);
			vertices.add(pieceVertices.get(i).y);
		}
		return vertices.toArray();
	}
	
	/**
	 * Samples unit-spaced points at half-unit offsets from the polygon position across the piece's
	 * bounding width and height. Any sample inside the piece but outside the board fails it; e.g.
	 * width 2.5 gives columns x=0,1,2.
	 */
	private boolean pieceInsideBoard(PieceGO piece){
		float pieceW = piece.getPoly().getBoundingRectangle().width;
		float pieceH = piece.getPoly().getBoundingRectangle().height;
		
		float initX = piece.getPoly().getX() + 0.5f;
		boolean onBoard = true;
		for(int x = 0; x < pieceW; x++){
			float initY = piece.getPoly().getY() + 0.5f;
			for(int y = 0; y < pieceH; y++){
				boolean tempOnBoard1 = piece.getPoly().contains(initX, initY);
				boolean tempOnBoard2 = boardPolygon.contains(initX, initY);
				if(tempOnBoard1){
					if(!tempOnBoard2){
						onBoard = false;
					}
				}
				initY += 1;
			}
			initX += 1;
		}
		
		// Also rejects bounds reaching half a unit past the board's bounds; e.g. board x 2 rejects
		// piece x 1.5 but accepts 1.6.
		Rectangle boardRect = boardPolygon.getBoundingRectangle();
		Rectangle pieceRect = piece.getPoly().getBoundingRectangle();
		if(pieceRect.x <= boardRect.x-0.5f)
			onBoard = false;
		else if(pieceRect.y <= boardRect.y-0.5f)
			onBoard = false;
		else if(pieceRect.x + pieceRect.width >= boardRect.x + boardRect.width+0.5f)
			onBoard = false;
		else if(pieceRect.y + pieceRect.height >= boardRect.y + boardRect.height+0.5f)
			onBoard = false;
		return onBoard;
	}
	
	/**
	 * Tests every triangle pair of the two pieces with the convex overlap test, so concave pieces
	 * are handled through their triangulation. Work is triangles1*triangles2 pairs, and the first
	 * real overlap returns true.
	 */
	private boolean overlapPieces(PieceGO piece1, PieceGO piece2){
		float[] vertices1 = piece1.getPoly().getTransformedVertices();
		float[] vertices2 = piece2.getPoly().getTransformedVertices();
		ShortArray triangles1 = piece1.getTriangles();
		ShortArray triangles2 = piece2.getTriangles();
		
		for(int i = 0; i < triangles1.size; i+=3){
			for(int j = 0; j < triangles2.size; j+=3){
				short i11 = triangles1.get(i);
				short i12 = triangles1.get(i+1);
				short i13 = triangles1.get(i+2);
				
				short i21 = triangles2.get(j);
				short i22 = triangles2.get(j+1);
				short i23 = triangles2.get(j+2);
				
				triangle1[0] = vertices1[i11*2]; triangle1[1] = vertices1[i11*2+1];
				triangle1[2] = vertices1[i12*2]; triangle1[3] = vertices1[i12*2+1];
				triangle1[4] = vertices1[i13*2]; triangle1[5] = vertices1[i13*2+1];
				
				triangle2[0] = vertices2[i21*2]; triangle2[1] = vertices2[i21*2+1];
				triangle2[2] = vertices2[i22*2]; triangle2[3] = vertices2[i22*2+1];
				triangle2[4] = vertices2[i23*2]; triangle2[5] = vertices2[i23*2+1];
				
				boolean overlapPolygons = Intersector.overlapConvexPolygons(triangle1, triangle2, mtv);
				
				// Depth must exceed 0.001, so pieces that only touch along an edge do not count as
				// overlapping.
				if(overlapPolygons && mtv.depth > 0.001f){
					return overlapPolygons;
				}
			}
		}
		return false;
	}
	
	/**
	 * Complete only when every piece, clue pieces included, is on the board; with no pieces it is
	 * complete at once.
	 */
	private void validateLevelComplete(){
		boolean isLevelComplete = true;
		for(int i = 0; i < pieces.size; i++){
			PieceGO piece = pieces.get(i);
			
			if(!piece.isOnBoard())
				isLevelComplete = false;
		}
		
		if(isLevelComplete){
			state = STATE_LEVEL_COMPLETE;
			screen.levelComplete();
			if(screen.handImage.getParent() != null)
				screen.handImage.getParent().removeActor(screen.handImage);
			
			// Ends the tutorial visuals: hand removed, ghost region dropped, pulse tween stopped.
			tutorialPieceRegion = null;
			screen.game.tweenManager.killTarget(tutorialPieceColor);
		}		
	}
	
	public void useClue(){
		if(state == STATE_IN_PLAY){
			// Every path that puts a piece on the board calls validateLevelComplete, which leaves
			// STATE_IN_PLAY once all are placed, so this retry loop has at least one off-board
			// candidate.
			int randomPieceIndex = MathUtils.random(pieces.size-1);
			while(pieces.get(randomPieceIndex).isOnBoard()){
				randomPieceIndex = MathUtils.random(pieces.size-1);
			}
			
			PieceGO piece = pieces.get(randomPieceIndex);
			// The clue piece is set at full scale on its solution offset from the board. Any
			// on-board piece it overlaps is pulled off, shrunk and moved back to its tray position.
			piece.getPoly().setScale(1f, 1f);
			piece.getPoly().setPosition(boardPolygon.getX() + piece.getClue().x, boardPolygon.getY() + piece.getClue().y);
			for(PolygonSprite polySprite:piece.getHintPolySprites()){
				polySprite.setScale(maxScale, maxScale);
				polySprite.setPosition(piece.getPoly().getX(), piece.getPoly().getY());
			}
			// Clue pieces are then skipped by touchDown, reset and undoLastMove, so this one stays
			// fixed.
			piece.setIsClue(true);
			piece.setOnBoard(true);
			piece.setOnOrig(false);
			
			for(int i = 0; i < pieces.size; i++){
				PieceGO tempPiece = pieces.get(i);
				if(tempPiece != piece && tempPiece.isOnBoard()){
					boolean overlapPolygons = overlapPieces(piece, tempPiece);
					if(overlapPolygons){
						tempPiece.setOnBoard(false);
						tempPiece.setOnOrig(true);
						tempPiece.getPoly().setPosition(tempPiece.getOrig().x, tempPiece.getOrig().y);
						tempPiece.getPoly().setScale(minScale, minScale);
						for(PolygonSprite polySprite:tempPiece.getPolySprites()){
							polySprite.setPosition(tempPiece.getOrig().x, tempPiece.getOrig().y);
							polySprite.setScale(minScale*maxScale, minScale*maxScale);
						}
					}
				}
			}
			
			validateLevelComplete();
		}
	}
	
	/**
	 * Hit-tests in reverse list order and grabs the first match; pieces in the tray or off both
	 * tray and board are checked before any on-board piece.
	 */
	public void touchDown(float screenX, float screenY){
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			lastPos.set(screenX, screenY);
			
			for(int i = pieces.size-1; i >= 0; i--){
				PieceGO piece = pieces.get(i);
				if(piece.isOnOrig()){
					// Tray pieces are hit-tested by their whole cell rather than their small
					// polygon.
					if(stillPiecesCell.get(i).contains(screenX, screenY)){
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
						selectedPiece = piece;
						// The undo entry is taken before the piece moves, so undo returns it to
						// where it was picked up.
						addUndoPiece(selectedPiece, i);
						selectedPiece.getPoly().setScale(1, 1);
						// Restores full scale and puts the piece's bottom center under the touch;
						// the width is read after the scale change.
						selectedPiece.getPoly().setPosition(screenX - selectedPiece.getPoly().getBoundingRectangle().getWidth()*0.5f, screenY);
						selectedPiece.setOnOrig(false);
						for(PolygonSprite polySprite:piece.getPolySprites()){
							polySprite.setScale(maxScale, maxScale);
							polySprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
						}
						selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
						selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
						return;
					}
				}else if(!piece.isClue()){
					// A piece that is neither in the tray, on the board nor a clue is grabbed by
					// its polygon.
					if(!piece.isOnBoard()){
						if(piece.getPoly().contains(screenX, screenY)){
							screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
							selectedPiece = piece;
							addUndoPiece(selectedPiece, i);
							selectedPiece.getPoly().setScale(1, 1);
							selectedPiece.getPoly().setPosition(screenX - selectedPiece.getPoly().getBoundingRectangle().getWidth()*0.5f, screenY);
							for(PolygonSprite polySprite:piece.getPolySprites()){
								polySprite.setScale(maxScale, maxScale);
								polySprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
							}
							selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
							selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
							return;
						}
					}
				}
			}
			
			// On-board pieces already have full scale, so only their position changes.
			for(int i = pieces.size-1; i >= 0; i--){
				PieceGO piece = pieces.get(i);
				if(!piece.isClue() && piece.isOnBoard()){
					if(piece.getPoly().contains(screenX, screenY)){
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
						selectedPiece = piece;
						addUndoPiece(selectedPiece, i);
						selectedPiece.getPoly().setPosition(screenX - selectedPiece.getPoly().getBoundingRectangle().getWidth()*0.5f, screenY);
						for(PolygonSprite polySprite:piece.getPolySprites()){
							polySprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
						}
						selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
						selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
						return;
					}
				}
			}
		}else if(state == STATE_TUTORIAL && !screen.menuVisible){
			lastPos.set(screenX, screenY);
			Rectangle cell = stillPiecesCell.get(currTutorialIndex);
			if(cell.contains(screenX, screenY)){
				state = STATE_IN_PLAY;
				screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
				selectedPiece = pieces.get(currTutorialIndex);
				addUndoPiece(selectedPiece, currTutorialIndex);
				selectedPiece.getPoly().setScale(1, 1);
				selectedPiece.getPoly().setPosition(screenX - selectedPiece.getPoly().getBoundingRectangle().getWidth()*0.5f, screenY);
				for(PolygonSprite polySprite:selectedPiece.getPolySprites()){
					polySprite.setScale(maxScale, maxScale);
					polySprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
				}
				selectedPiece.setOnOrig(false);
				
				//Hand
				if(screen.handImage.getParent() != null)
					screen.handImage.getParent().removeActor(screen.handImage);
			}
		}
	}
	
	public void touchUp(float screenX, float screenY) {
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			if(selectedPiece != null){
				//snap to whole units
				float oldPosX = selectedPiece.getPoly().getX();
				float oldPosY = selectedPiece.getPoly().getY();
				// Snaps to the nearest whole units, e.g. 3.4 becomes 3 and 3.6 becomes 4, before
				// the board and overlap checks.
				selectedPiece.getPoly().setPosition(Math.round(oldPosX), Math.round(oldPosY));
				for(PolygonSprite polySprite:selectedPiece.getPolySprites()){
					polySprite.setPosition(Math.round(oldPosX), Math.round(oldPosY));
				}
				
				boolean inside = pieceInsideBoard(selectedPiece);
				if(inside){
					// Set before the overlap loop; that loop skips the piece itself and tests
					// every other on-board piece, clue pieces included.
					selectedPiece.setOnBoard(true);
					boolean overlapPolygons = false;
					
					for(int i = 0; i < pieces.size; i++){
						PieceGO tempPiece = pieces.get(i);
						if(tempPiece != selectedPiece){
							if(tempPiece.isOnBoard()){
								boolean result = overlapPieces(selectedPiece, tempPiece);
								if(result){
									overlapPolygons = result;
									break;
								}
							}
						}
					}
					
					// An overlapping drop sends the piece back to its tray cell at tray scale.
					if(overlapPolygons){
						selectedPiece.setOnBoard(false);
						selectedPiece.getPoly().setScale(minScale, minScale);
						selectedPiece.getPoly().setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
						for(PolygonSprite polySprite:selectedPiece.getPolySprites()){
							polySprite.setScale(minScale*maxScale, minScale*maxScale);
							polySprite.setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
						}
						selectedPiece.setOnOrig(true);
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
					}else{
						screen.game.soundManager.playSound(screen.game.assetManager.colorFillDropSound);
					}
					
				}else{
					// A drop outside the board also goes back to the tray.
					selectedPiece.setOnBoard(false);
					selectedPiece.getPoly().setScale(minScale, minScale);
					selectedPiece.getPoly().setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
					for(PolygonSprite polySprite:selectedPiece.getPolySprites()){
						polySprite.setScale(minScale*maxScale, minScale*maxScale);
						polySprite.setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
					}
					selectedPiece.setOnOrig(true);
					screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
				}
				
			}
			
			// Cleared even when nothing was selected, so a later drag with no grab does nothing.
			selectedPiece = null;
			
			validateLevelComplete();
			// Only runs if the level did not just complete; validateTutorialMove sets
			// STATE_TUTORIAL again.
			if(state == STATE_IN_PLAY && isTutorial)
				validateTutorialMove();
		}
	}
	
	public void touchDragged(float screenX, float screenY){
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			if(selectedPiece != null){
				currPos.set(screenX, screenY);
				// Moves by the delta since the previous event, so the grab offset from touchDown
				// is kept.
				float diffX = currPos.x - lastPos.x;
				float diffY = currPos.y - lastPos.y;
				selectedPiece.getPoly().translate(diffX, diffY);
				for(PolygonSprite polySprite:selectedPiece.getPolySprites()){
					polySprite.translate(diffX, diffY);
				}
				selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
				selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
				// On the board the shadow jumps to the whole-unit spot that touchUp will snap to.
				if(selectedPieceOnBoard)
					selectedPieceShadowRect.setPosition(Math.round(selectedPiece.getPoly().getX()), Math.round(selectedPiece.getPoly().getY()));
				lastPos.set(screenX, screenY);
			}
		}
	}
	
	/**
	 * Returns every non-clue piece to the tray and empties the undo stack; clue pieces stay on the
	 * board.
	 */
	public void reset(){
		if(state == STATE_IN_PLAY){
			emptyUndoPieces();
			for(PieceGO piece:pieces){
				if(!piece.isClue()){
					piece.setOnBoard(false);
					piece.setOnOrig(true);
					piece.getPoly().setScale(minScale, minScale);
					piece.getPoly().setPosition(piece.getOrig().x, piece.getOrig().y);
					for(PolygonSprite polySprite:piece.getPolySprites()){
						polySprite.setScale(minScale*maxScale, minScale*maxScale);
						polySprite.setPosition(piece.getOrig().x, piece.getOrig().y);
					}
				}
			}
		}
	}
	
	public void undoLastMove(){
		// Only the newest entry is looked at. If it belongs to a clue piece, it is removed without
		// being applied.
		if(state == STATE_IN_PLAY && undoPieces.size > 0){
			UndoPieceGO undoPiece = undoPieces.get(undoPieces.size-1);
			if(!pieces.get(undoPiece.getIndex()).isClue()){
				PieceGO piece = pieces.get(undoPiece.getIndex());
				// The tray flag is set as the opposite of the restored on-board flag.
				piece.setOnBoard(undoPiece.isOnBoard());
				if(piece.isOnBoard()){
					piece.setOnOrig(false);
				}else{
					piece.setOnOrig(true);
				}

				piece.getPoly().setPosition(undoPiece.getPosition().x, undoPiece.getPosition().y);
				piece.getPoly().setScale(undoPiece.getScale(), undoPiece.getScale());
				for(PolygonSprite polySprite:piece.getPolySprites()){
					polySprite.setPosition(undoPiece.getPosition().x, undoPiece.getPosition().y);
					polySprite.setScale(undoPiece.getScale()*maxScale, undoPiece.getScale()*maxScale);
				}
				// If the restored board spot now overlaps another on-board piece, such as a clue
				// placed since, the piece goes to the tray instead.
				if(piece.isOnBoard()){
					for(int i = 0; i < pieces.size; i++){
						PieceGO tempPiece = pieces.get(i);
						if(tempPiece != piece && tempPiece.isOnBoard() && overlapPieces(piece, tempPiece)){
							piece.setOnBoard(false);
							piece.setOnOrig(true);
							piece.getPoly().setScale(minScale, minScale);
							piece.getPoly().setPosition(piece.getOrig().x, piece.getOrig().y);
							for(PolygonSprite polySprite:piece.getPolySprites()){
								polySprite.setScale(minScale*maxScale, minScale*maxScale);
								polySprite.setPosition(piece.getOrig().x, piece.getOrig().y);
							}
							break;
						}
					}
				}
				validateLevelComplete();
			}
			// The entry is freed to the pool and then removed by identity.
			screen.game.poolManager.undoColorFillPiecesPool.free(undoPiece);
			undoPieces.removeValue(undoPiece, true);
		}
	}
	
	/**
	 * Pushes a snapshot of position, x scale and on-board flag, unless the newest entry for this
	 * same piece already holds exactly those values. E.g. a piece picked from the tray and
	 * rejected back to its tray spot adds no second entry when grabbed again.
	 */
	private void addUndoPiece(PieceGO piece, int pieceIndex){
		if(undoPieces.size != 0){
			UndoPieceGO lastUndoPiece = null;
			for(int i = undoPieces.size-1; i>=0; i--){
				if(undoPieces.get(i).getIndex() == pieceIndex){
					lastUndoPiece = undoPieces.get(i);
					break;
				}
			}
		
			if(lastUndoPiece == null){
				UndoPieceGO undoPiece = screen.game.poolManager.undoColorFillPiecesPool.obtain();
				undoPiece.setIndex(pieceIndex);
				undoPiece.setOnBoard(piece.isOnBoard());
				undoPiece.getPosition().set(piece.getPoly().getX(), piece.getPoly().getY());
				undoPiece.setScale(piece.getPoly().getScaleX());
				undoPieces.add(undoPiece);
			}else{
				if(!(lastUndoPiece.getPosition().x == piece.getPoly().getX() && lastUndoPiece.getPosition().y == piece.getPoly().getY() && lastUndoPiece.isOnBoard() == piece.isOnBoard() && lastUndoPiece.getScale() == piece.getPoly().getScaleX())){
					UndoPieceGO undoPiece = screen.game.poolManager.undoColorFillPiecesPool.obtain();
					undoPiece.setIndex(pieceIndex);
					undoPiece.setOnBoard(piece.isOnBoard());
					undoPiece.getPosition().set(piece.getPoly().getX(), piece.getPoly().getY());
					undoPiece.setScale(piece.getPoly().getScaleX());
					undoPieces.add(undoPiece);
				}
			}
		}else{
			UndoPieceGO undoPiece = screen.game.poolManager.undoColorFillPiecesPool.obtain();
			undoPiece.setIndex(pieceIndex);
			undoPiece.setOnBoard(piece.isOnBoard());
			undoPiece.getPosition().set(piece.getPoly().getX(), piece.getPoly().getY());
			undoPiece.setScale(piece.getPoly().getScaleX());
			undoPieces.add(undoPiece);
		}
	}
	
	/**
	 * Frees every entry to the pool before clearing; the pool, not this list, owns them
	 * afterwards.
	 */
	public void emptyUndoPieces(){
		for(UndoPieceGO undoPiece:undoPieces){
			screen.game.poolManager.undoColorFillPiecesPool.free(undoPiece);
		}
		undoPieces.clear();
	}
	
	/**
	 * Shows the piece at index as translucent ghost triangles at its solution spot (board position
	 * plus clue offset) and loops a hand animation from its tray cell to that spot.
	 */
	public void setTutorialState(int index){
		currTutorialIndex = index;
		state = STATE_TUTORIAL;
		PieceGO currPiece = pieces.get(index);
		tutorialPolygonSprites.clear();
		// Local vertices, so each ghost triangle is built at scale 1 and placed by setPosition.
		float[] vertices = currPiece.getPoly().getVertices();
		
		// Each sprite has its own three vertices, so the index list is always 0,1,2.
		short[] cacheTriangles = new short[]{0, 1, 2};
		for(int i = 0; i < currPiece.getTriangles().size; i+=3){
			short v1 = currPiece.getTriangles().get(i);
			short v2 = currPiece.getTriangles().get(i+1);
			short v3 = currPiece.getTriangles().get(i+2);
			
			float[] cacheVertices = new float[6];
			
			//vertex 1
			cacheVertices[0] = vertices[v1*2];
			cacheVertices[1] = vertices[v1*2+1];
				
			//vertex 2
			cacheVertices[2] = vertices[v2*2];
			cacheVertices[3] = vertices[v2*2+1];
			
			//vertex 3
			cacheVertices[4] = vertices[v3*2];
			cacheVertices[5] = vertices[v3*2+1];
			
			PolygonRegion polyReg = new PolygonRegion(tutorialPieceRegion, cacheVertices, cacheTriangles);
			PolygonSprite polySprite = new PolygonSprite(polyReg);
			polySprite.setPosition(boardPolygon.getX() + currPiece.getClue().x, boardPolygon.getY() + currPiece.getClue().y);
			polySprite.setColor(currPiece.getColor());
			// Same color as the piece at alpha 0.1; tutorialPieceColor starts from that value.
			polySprite.setColor(polySprite.getColor().r, polySprite.getColor().g, polySprite.getColor().b, 0.1f);
			tutorialPieceColor.set(polySprite.getColor());
			
			tutorialPolygonSprites.add(polySprite);
		}
		
		// Killing the old tween first stops repeated steps from stacking pulses; the timeline then
		// moves tween type 1 of tutorialPieceColor from 0.1 to 0.66 and back over one second each,
		// forever.
		screen.game.tweenManager.killTarget(tutorialPieceColor);
		Timeline.createSequence().push(Tween.set(tutorialPieceColor, 1).target(0.1f)).push(Tween.to(tutorialPieceColor, 1, 1f).target(0.66f).ease(TweenEquations.easeNone)).push(Tween.to(tutorialPieceColor, 1, 1f).target(0.1f).ease(TweenEquations.easeNone)).repeat(Tween.INFINITY, 0).start(screen.game.tweenManager);
		
		//Hand setup
		Rectangle stillPieceCell = stillPiecesCell.get(index);
		float initialX = stillPieceCell.x + stillPieceCell.width*.5f;
		float initialY = stillPieceCell.y + stillPieceCell.height*.5f;
		
		// Full scale is set only to measure the placed piece's bounds for the hand target, then
		// restored to tray scale.
		currPiece.getPoly().setScale(1f, 1f);
		float endX = boardPolygon.getX() + currPiece.getClue().x + currPiece.getPoly().getBoundingRectangle().getWidth()*.5f;
		float endY = boardPolygon.getY() + currPiece.getClue().y + currPiece.getPoly().getBoundingRectangle().getHeight()*.5f;
		currPiece.getPoly().setScale(minScale, minScale);
		
		// World to screen with camera.project, then screen to HUD with hudCamera.unproject; y is
		// then mirrored against hudHeight and lowered by half the hand's height.
		cacheVec.set(initialX, initialY, 0);
		screen.camera.project(cacheVec);
		screen.hudCamera.unproject(cacheVec);
		cacheVec.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight()*.5f;
		initialX = cacheVec.x;
		initialY = cacheVec.y;
		
		cacheVec.set(endX, endY, 0);
		screen.camera.project(cacheVec);
		screen.hudCamera.unproject(cacheVec);
		cacheVec.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight()*.5f;
		endX = cacheVec.x;
		endY = cacheVec.y;
		
		// Final copies for the Runnable below.
		final float finalInitX = initialX;
		final float finalInitY = initialY;
		
		SequenceAction seqAction = Actions.sequence();
		screen.handImage.setDrawable(screen.handDownDrawable);
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setPosition(finalInitX, finalInitY);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.25f));
		float dst = Vector2.dst(initialX, initialY, endX, endY);
		// Moves at 500 HUD units per second; e.g. a 250-unit path takes 0.5 s.
		seqAction.addAction(Actions.moveTo(endX, endY, dst/500f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		
		// Clearing actions replaces any hand loop from the previous step.
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}
	
	/**
	 * The move counts only if the piece is on the board within 0.1 units of its solution spot. A
	 * valid move moves on to the next index; otherwise the piece returns to the tray and the same
	 * step restarts.
	 */
	private void validateTutorialMove(){
		boolean validMove = true;
		PieceGO currPiece = pieces.get(currTutorialIndex);
		if(!currPiece.isOnBoard()){
			validMove = false;
		}else{
			float posX = currPiece.getPoly().getX();
			float posY = currPiece.getPoly().getY();
			float hintX = boardPolygon.getX() + currPiece.getClue().x;
			float hintY = boardPolygon.getY() + currPiece.getClue().y;
			float dst = Vector2.dst(posX, posY, hintX, hintY);
			if(dst > 0.1f)
				validMove = false;
		}
		
		if(validMove){
			setTutorialState(currTutorialIndex+1);
		}else{
			currPiece.setOnBoard(false);
			currPiece.getPoly().setScale(minScale, minScale);
			currPiece.getPoly().setPosition(currPiece.getOrig().x, currPiece.getOrig().y);
			for(PolygonSprite polySprite:currPiece.getPolySprites()){
				polySprite.setScale(minScale*maxScale, minScale*maxScale);
				polySprite.setPosition(currPiece.getOrig().x, currPiece.getOrig().y);
			}
			currPiece.setOnOrig(true);
			
			setTutorialState(currTutorialIndex);
		}
	}
}
