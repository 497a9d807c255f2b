/*
 * Runs one level of a diagonal-laser puzzle. The constructor parses the level file's grid, hint,
 * goal and emitter strings into board cells, pieces, goal circles and laser origins, in world
 * units where one cell is one unit. Touch handlers let the player drag movable pieces between free
 * grid cells, and successful drops, undo, clues and resets call recalculateLasers. That method
 * frees the old segments and retraces every origin's ray through reflecting, glass, prism and
 * portal pieces by mutual recursion, then lights goals and checks for completion. Shared scratch
 * objects carry neighbour and collision results between these methods, and a tutorial mode
 * animates a hand toward each piece's hint cell.
 */
package com.symenia.games.puzzlecollection.jalteren.gamelogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserGoalGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserJointGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserOriginGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece0GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece10GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece11GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece12GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece13GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece1GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece2GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece3GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece4GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece5GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece6GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece7GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece8GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.Piece9GO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.jalteren.go.levlefile.LevelFileGO;
import com.symenia.games.puzzlecollection.jalteren.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

public class GameLogic {

	// STATES OF THE GAME LOGIC
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_TOUCHING = 1;
	private static final int STATE_LEVEL_COMPLETE = 2;
	private static final int STATE_TUTORIAL = 3;
	/**
	 * touchDown moves IN_PLAY to TOUCHING and touchUp moves it back; TUTORIAL is entered only
	 * through setTutorialIndex; LEVEL_COMPLETE is set by validateLevelComplete and is left only
	 * through init.
	 */
	private int state = STATE_IN_PLAY;
	
	// HELPER VARIABLES
	private Vector2 cacheVec = new Vector2();
	/**
	 * Lower-left corner the dragged piece had before the drag, so touchUp can put it back when the
	 * drop is refused.
	 */
	private Vector2 touchVec = new Vector2();
	/**
	 * These vectors are reused for every geometry test so that tracing allocates nothing; they
	 * hold only the values of the test in progress.
	 */
	private Vector2 segment1Vec = new Vector2();
	private Vector2 segment2Vec = new Vector2();
	private Vector2 circleCenterVec = new Vector2();
	private Vector2 bottomLeftVec = new Vector2();
	private Vector2 bottomRightVec = new Vector2();
	private Vector2 topLeftVec = new Vector2();
	private Vector2 topRightVec = new Vector2();
	/**
	 * Scratch result of calculateNeightbors, overwritten by every call, so callers copy its four
	 * fields into locals before calling anything that may recurse.
	 */
	private Neightbors neightbor = new Neightbors();
	/**
	 * Scratch result of calculateCollisionPoint, overwritten by every trace, so newNormalLaser
	 * copies what it needs before recursing.
	 */
	private RayCollisionObj rayCollisionObj = new RayCollisionObj();
	
	// GAME DATA
	public Rectangle boardRect;
	/**
	 * One unit rectangle per cell whose grid code is 1 or more, anchored at the cell's lower-left
	 * corner; only these cells accept a dropped piece.
	 */
	public Array<Rectangle> gridSquares;
	public Array<PieceGO> pieces;
	public Array<LaserGoalGO> goals;
	public Array<LaserOriginGO> laserOrigins;
	public Array<LaserGO> lasers;
	public Array<LaserJointGO> laserJoints;
	
	
	// RELATED TO THE DRAGGING OF THE SELECTED PIECE
	public Vector2 selectedPiecePos = new Vector2();
	/**
	 * Non-null only between an accepted touchDown and the following touchUp.
	 */
	public PieceGO selectedPiece;
	
	
	// PARAMS
	public String category;
	public int level;
	private GameScreen screen;
	
	// LEVEL INFO READ FROM FILE
	private LevelFileGO levelFile;
	
	// TUTORIAL VARIABLES
	Vector3 cacheVec3 = new Vector3();
	/**
	 * Start and end of the tutorial hand animation, first in world units, then replaced by hud
	 * coordinates; the animation runnables read them later.
	 */
	float tutorialInitX;
	float tutorialInitY;
	float tutorialDestX;
	float tutorialDestY;
	/**
	 * Index into pieces, not a piece type, so the tutorial walks pieces in the order the grid
	 * string created them.
	 */
	private int currTutorialIndex;
	boolean isTutorial;
	
	// UNDO STUFF
	private com.badlogic.gdx.utils.StringBuilder sb;
	/**
	 * Stack of position snapshots, newest last, written by addUndoStep and consumed by
	 * undoLastMove.
	 */
	private Array<String> undoStepsArray;
	/**
	 * Comma separates values in the level strings and x from y in undo snapshots; the semicolon
	 * separates pieces within a snapshot.
	 */
	private final static String comma = ",";
	private final static String double_comma = ";";
	
	private SaveDataManager saveDataManager;

	public GameLogic(GameScreen p_screen, LevelFileGO p_levelFile, String p_category, int p_level, SaveDataManager p_saveDataManager) {
		category = p_category;
		level = p_level;
		saveDataManager = p_saveDataManager;
		screen = p_screen;
		
		levelFile = p_levelFile;
		sb = new com.badlogic.gdx.utils.StringBuilder();
		
		// The board is W by H cells at one world unit per cell, so its size equals the grid
		// dimensions; only its position is computed below.
		boardRect = new Rectangle(0,0,levelFile.getW(),levelFile.getH());
		
		// Viewport width is 7 units, or 8 when height divided by width is at most 1.5; a 1920x1080
		// portrait screen (1.78) keeps 7, a 1024x768 one (1.33) gets 8.
		screen.setScreenWidth(7);
		if(Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth() <= 1.5f) screen.setScreenWidth(8);
		// Converts the banner height, measured against a 720-wide reference, into world units.
		float scale = screen.screenWidth / (float)720;
		float areaHeight = screen.screenHeight - screen.screenWidth*screen.ribbonSizePercent;
		
		// Centres the board horizontally, and vertically within the play area above the scaled
		// banner; with areaHeight 10, scaled banner 1 and board height 5, the centre is (10-1)/2+1
		// = 5.5 and the board's y is 3.
		boardRect.setPosition(screen.screenWidth*0.5f - boardRect.width*0.5f, (areaHeight - screen.game.bannerHeight*scale)*0.5f + screen.game.bannerHeight*scale - boardRect.height*0.5f);
		gridSquares = new Array<Rectangle>();
		pieces = new Array<PieceGO>();
		goals = new Array<LaserGoalGO>();
		laserOrigins = new Array<LaserOriginGO>();
		lasers = new Array<LaserGO>();
		laserJoints = new Array<LaserJointGO>();
		undoStepsArray = new Array<String>();
		
		// CREATE PIECES AND GRID
		String gridArray = levelFile.getG();
		// One code per cell, row by row starting with the top row, W codes per row.
		String[] gridSplit = gridArray.split(comma);
		for (int i=0; i<gridSplit.length; i++) {
			 //PosY has to be converted because in the gridArray we store the rows from top to bottom 
			 //(in the first rows of the array is stored the top) but we are going to manipulate the Y position
			 //from the bottom (so from bottom is 0,0)
			 int posY = levelFile.getH() - 1 -(i/levelFile.getW());
			 // Example with W=3 and H=2: index 4 gives posY = 2-1-(4/3) = 0 and posX = 4%3 = 1,
			 // the middle cell of the bottom row.
			 int posX = i%levelFile.getW();
			 
			 int pieceType = Integer.parseInt(gridSplit[i]);
			 // THIS GENERATES ALL THE RECTANGLES WHICH AREN'T VOID
			 if(pieceType >= 1) {
				 Rectangle gridSquare = new Rectangle(boardRect.x +posX, boardRect.y + posY, 1, 1);
				 gridSquares.add(gridSquare);
			 }
			 
			 // CREATE PIECES
			 PieceGO piece = null;
			 // Codes 2 through 15 create Piece0GO through Piece13GO at the cell's lower-left
			 // corner; any other code creates no piece.
			 switch (pieceType) {
			 case 2:
				 piece = new Piece0GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 3:
				 piece = new Piece1GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 4:
				 piece = new Piece2GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 5:
				 piece = new Piece3GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 6:
				 piece = new Piece4GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 7:
				 piece = new Piece5GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 8:
				 piece = new Piece6GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 9:
				 piece = new Piece7GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 10:
				 piece = new Piece8GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 11:
				 piece = new Piece9GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 12:
				 piece = new Piece10GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 13:
				 piece = new Piece11GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 14:
				 piece = new Piece12GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 case 15:
				 piece = new Piece13GO(boardRect.x +posX, boardRect.y + posY);
				 break;
			 default:
				 break;
			 }
			 
			 if(piece != null) pieces.add(piece);
		}
		
		// CREATE PIECES HINTS
		String hintArray = levelFile.getS();
		// Same cell layout as the grid string; each value minus two is compared with a piece's
		// texture index to say which kind of piece belongs in that cell.
		String[] hintSplit = hintArray.split(comma);
		for (int i=0; i<hintSplit.length; i++) {
			 int posY = levelFile.getH() - 1 -(i/levelFile.getW());
			 int posXInArray = i%levelFile.getW();
			 
			 int pieceIndex = Integer.parseInt(hintSplit[i])-2;
			 
			 // The first piece of that texture that still lacks a hint cell takes this one, so
			 // several pieces of one texture receive hint cells in reading order; hints are stored
			 // relative to the board and boardRect is added back when they are used.
			 for(int j=0;j<pieces.size;j++) {
				 PieceGO piece = pieces.get(j);
				 if(piece.getTextureIndex() == pieceIndex && piece.getHintPosition() == null) {
					 piece.setHintPosition(new Vector2(posXInArray, posY));
					 break;
				 }
			 }
		}
		
		// CREATE GOALS
		String goalArray = levelFile.getG2();
		String[] goalSplit = goalArray.split(comma);
		// Goals come in triples of side, column and row, with the row counted from the top.
		for (int i=0; i<goalSplit.length; i+=3) {
			int type = Integer.parseInt(goalSplit[i]);
			float posX = boardRect.x + Integer.parseInt(goalSplit[i+1]) + 0.5f;
			// Row is flipped and both coordinates land on the cell centre; with H=5 and row 0, y =
			// boardRect.y + 4.5, and side 0 (up) then moves it to the top edge at boardRect.y + 5.
			float posY = boardRect.y + boardRect.height - 1 - Integer.parseInt(goalSplit[i+2]) + 0.5f;
			
			switch (type) {
			case 0:	// UP
				posY += 0.5f;
				break;
			case 1:	// RIGHT
				posX += 0.5f;
				break;
			case 2:	// DOWN
				posY -= 0.5f;
				break;
			case 3:	// LEFT
				posX -= 0.5f;
				break;
			default:
				break;
			}
			
			LaserGoalGO goal = new LaserGoalGO();
			goal.getCircle().setPosition(posX, posY);
			goals.add(goal);
		}
		
		// CREATE LASER ORIGINS
		String laserArray = levelFile.getL();
		// Emitters come in triples of type, column and row, converted to the cell centre in the
		// same way as goals.
		String[] laserSplit = laserArray.split(comma);
		for (int i=0; i<laserSplit.length; i+=3) {
			int type = Integer.parseInt(laserSplit[i]);
			float posX = boardRect.x + Integer.parseInt(laserSplit[i+1]) + 0.5f;
			float posY = boardRect.y + boardRect.height - 1 - Integer.parseInt(laserSplit[i+2]) + 0.5f;
			
			int dirX = 0;
			int dirY = 0;
			
			// Each type moves the origin to one edge midpoint and picks a diagonal heading: 0 left
			// edge up-right, 1 bottom edge up-right, 2 top edge down-right, 3 left edge
			// down-right, 4 right edge down-left, 5 top edge down-left, 6 bottom edge up-left, 7
			// right edge up-left; other types keep the centre and a zero direction.
			switch (type) {
			case 0:
				posX -= 0.5f;
				dirX = 1;
				dirY = 1;
				break;
			case 1:
				posY -= 0.5f;
				dirX = 1;
				dirY = 1;
				break;
			case 2:
				posY += 0.5f;
				dirX = 1;
				dirY = -1;
				break;
			case 3:
				posX -= 0.5f;
				dirX = 1;
				dirY = -1;
				break;
			case 4:
				posX += 0.5f;
				dirX = -1;
				dirY = -1;
				break;
			case 5:
				posY += 0.5f;
				dirX = -1;
				dirY = -1;
				break;
			case 6:
				posY -= 0.5f;
				dirX = -1;
				dirY = 1;
				break;
			case 7:
				posX += 0.5f;
				dirX = -1;
				dirY = 1;
				break;
			default:
				break;
			}
			
			LaserOriginGO lo = new LaserOriginGO();
			lo.setOrigin(new Vector2(posX,posY));
			lo.setDirX(dirX);
			lo.setDirY(dirY);
			laserOrigins.add(lo);
		}

		// Only resets positions and state; lasers are not traced here.
		init();
		
		// Some levels open with an explanatory message chosen by category and level number.
		if(category.equals(GameParams.Categories.easy.name())) {
			if(level == 1) screen.showMessage(screen.game.textManager.getText("message.jalteren.2"));
			else if(level == 33) screen.showMessage(screen.game.textManager.getText("message.jalteren.3"));
			else if(level == 34) screen.showMessage(screen.game.textManager.getText("message.jalteren.5"));
			else if(level == 41) screen.showMessage(screen.game.textManager.getText("message.jalteren.6"));
		} else if(category.equals(GameParams.Categories.medium.name())) {
			if(level == 9) screen.showMessage(screen.game.textManager.getText("message.jalteren.4"));
			else if(level == 21) screen.showMessage(screen.game.textManager.getText("message.jalteren.7"));
			else if(level == 1) screen.showMessage(screen.game.textManager.getText("message.jalteren.8"));
		}
	}
	
	/**
	 * Puts every non-hint piece back on its initial position; pieces already revealed by useClue
	 * keep their hint cell, and the undo history is emptied.
	 */
	public void init() {
		state = STATE_IN_PLAY;
		selectedPiece = null;
		undoStepsArray.clear();
		
		for (PieceGO piece : pieces) {
			if(!piece.isHint()) {
				piece.getRect().setPosition(piece.getInitPosition());
			}
		}
	}
	
	public void recalculateLasers() {
		// RESET ALL LASERS, GOALS AND OBJECTS
		screen.game.poolManager.lasersPool.freeAll(lasers);
		lasers.clear();
		screen.game.poolManager.laserJointsPool.freeAll(laserJoints);
		laserJoints.clear();
		
		// Touch flags are rebuilt from scratch; the trace below marks every piece a ray reaches.
		for(int i=0;i<pieces.size;i++) {
			pieces.get(i).setTouchesRay(false);
		}
		
		for (LaserOriginGO laserOrigin : laserOrigins) {
			float origX = laserOrigin.getOrigin().x;
			float origY = laserOrigin.getOrigin().y;
			int dirX = laserOrigin.getDirX();
			int dirY = laserOrigin.getDirY();
			
			// Each origin sits on a cell edge midpoint, so the pieces sharing that point tell
			// whether the ray starts inside a piece or in open space.
			calculateNeightbors(origX,origY);
			
			PieceGO leftNeightbor = neightbor.leftNeightbor;
			PieceGO rightNeightbor = neightbor.rightNeightbor;
			PieceGO topNeightbor = neightbor.topNeightbor;
			PieceGO bottomNeightbor = neightbor.bottomNeightbor;
			
			// Origin on the vertical edge between two pieces: the ray enters the piece it heads
			// toward, or first bounces off a reflecting piece on the other side and enters it;
			// when no condition below holds, nothing is traced for this origin.
			if(leftNeightbor != null && rightNeightbor != null) {
				rightNeightbor.setTouchesRay(true);
				leftNeightbor.setTouchesRay(true);
				
				// REFRACT GLASS LASER
				if(rightNeightbor.isRayCrossesRect() && (dirX == 1 || (dirX == -1 && leftNeightbor.isReflectsRay()))) {
					newGlassLaser(origX, origY, 1, dirY);
				}
				if(leftNeightbor.isRayCrossesRect() && (dirX == -1 || (dirX == 1 && rightNeightbor.isReflectsRay()))) {
					newGlassLaser(origX, origY, -1, dirY);
				}
				
				// REFRACT PRISM LASER
				if(rightNeightbor.isRayCrossesInAngle() && (dirX == 1 || (dirX == -1 && leftNeightbor.isReflectsRay()))) {
					newCrystalLaser(origX, origY, 1, dirY);
				}
				if(leftNeightbor.isRayCrossesInAngle() && (dirX == -1 || (dirX == 1 && rightNeightbor.isReflectsRay()))) {
					newCrystalLaser(origX, origY, -1, dirY);
				}
				
				// REFRACT PORTAL LASER
				if(rightNeightbor.isTeleports() && (dirX == 1 || (dirX == -1 && leftNeightbor.isReflectsRay()))) {
					newPortalLaser(origX, origY, 1, dirY, rightNeightbor);
				}
				if(leftNeightbor.isTeleports() && (dirX == -1 || (dirX == 1 && rightNeightbor.isReflectsRay()))) {
					newPortalLaser(origX, origY, -1, dirY, leftNeightbor);
				}
			} else if(topNeightbor != null && bottomNeightbor != null) {
				topNeightbor.setTouchesRay(true);
				bottomNeightbor.setTouchesRay(true);
				
				// REFRACT GLASS LASER
				if(topNeightbor.isRayCrossesRect() && (dirY == 1 || (dirY == -1 && bottomNeightbor.isReflectsRay()))) {
					newGlassLaser(origX, origY, dirX, 1);
				}
				if(bottomNeightbor.isRayCrossesRect() && (dirY == -1 || (dirY == 1 && topNeightbor.isReflectsRay()))) {
					newGlassLaser(origX, origY, dirX, -1);
				}
				
				// REFRACT PRISM LASER
				if(topNeightbor.isRayCrossesInAngle() && (dirY == 1 || (dirY == -1 && bottomNeightbor.isReflectsRay()))) {
					newCrystalLaser(origX, origY, dirX, 1);
				}
				if(bottomNeightbor.isRayCrossesInAngle() && (dirY == -1 || (dirY == 1 && topNeightbor.isReflectsRay()))) {
					newCrystalLaser(origX, origY, dirX, -1);
				}
				// REFRACT PORTAL LASER
				if(topNeightbor.isTeleports() && (dirY == 1 || (dirY == -1 && bottomNeightbor.isReflectsRay()))) {
					newPortalLaser(origX, origY, dirX, 1, topNeightbor);
				}
				if(bottomNeightbor.isTeleports() && (dirY == -1 || (dirY == 1 && topNeightbor.isReflectsRay()))) {
					newPortalLaser(origX, origY, dirX, -1, bottomNeightbor);
				}
			} else {
				// No piece on both sides of the origin, so the ray starts in open space.
				newNormalLaser(origX, origY, dirX, dirY);
			}
		}
		
		// Goals are updated before the completion check because that check reads only their active
		// flags.
		recalculateActiveGoals();
		validateLevelComplete();
	}
	
	private void newNormalLaser(float origX, float origY, int dirX, int dirY) {
		// NORMAL LASER
		calculateCollisionPoint(origX, origY, dirX, dirY, false);
		
		// A segment with the same ends and direction already exists; skipping it ends the
		// recursion when reflections form a closed loop.
		if(!laserAlreadyExist(origX, origY, rayCollisionObj.collisionPoint.x, rayCollisionObj.collisionPoint.y, dirX, dirY)) {
			LaserGO laser = screen.game.poolManager.lasersPool.obtain();
			laser.getPoint1().set(origX,origY);
			laser.getPoint2().set(rayCollisionObj.collisionPoint);
			laser.setInitDirX(dirX);
			laser.setInitDirY(dirY);
			laser.setGlass(false);
			laser.setPrism(false);
			laser.setFirstPortal(false);
			laser.setSecondPortal(false);
			laser.calculateVisual(boardRect.x,boardRect.y);
			
			lasers.add(laser);
			
			if(rayCollisionObj.collidesWithPiece) {
				// Copied into locals because every recursive trace below overwrites the shared
				// rayCollisionObj.
				float collisionPointX = rayCollisionObj.collisionPoint.x;
				float collisionPointY = rayCollisionObj.collisionPoint.y;
				PieceGO piece = rayCollisionObj.collidingPiece;
				piece.setTouchesRay(true);
				
				// SIMPLE LASER REFLECTION
				if(piece.isReflectsRay()) {
					// ADD LASER JOINT
					LaserJointGO laserJoint = screen.game.poolManager.laserJointsPool.obtain();
					// A joint marks the bounce point and is rotated to face the wall that was hit.
					laserJoint.getPos().set(collisionPointX,collisionPointY);
					
					// Top wall 0 degrees, left 90, bottom 180, right 270.
					if(rayCollisionObj.topWallCollision) laserJoint.setAngle(0f);
					else if(rayCollisionObj.leftWallCollision) laserJoint.setAngle(90);
					else if(rayCollisionObj.bottomWallCollision) laserJoint.setAngle(180f);
					else if(rayCollisionObj.rightWallCollision) laserJoint.setAngle(270f);
					
					laserJoints.add(laserJoint);
					
					// ADD REFLECTED LASER
					int newDirX = dirX;
					int newDirY = dirY;
					
					// Hitting a side wall flips the horizontal direction and a top or bottom wall
					// flips the vertical one; heading (1,1) into a left wall continues as (-1,1).
					if(rayCollisionObj.leftWallCollision || rayCollisionObj.rightWallCollision) {
						newDirX = -dirX;
					} else if(rayCollisionObj.topWallCollision || rayCollisionObj.bottomWallCollision) {
						newDirY = -dirY;
					}
					
					// The reflected branch is traced completely before the glass, prism and portal
					// checks below, which use the saved locals; a piece with several of these
					// properties spawns one branch for each.
					newNormalLaser(collisionPointX, collisionPointY, newDirX, newDirY);
				}
				
				// GLASS
				if(piece.isRayCrossesRect()) {
					// GO INSIDE LASER BLOCK AND COME BACK
					newGlassLaser(collisionPointX, collisionPointY, dirX, dirY);
				}
				
				// PRISM
				if(piece.isRayCrossesInAngle()) {
					// GO INSIDE LASER PRISM
					newCrystalLaser(collisionPointX, collisionPointY, dirX, dirY);
				}
				
				// PORTAL
				if(piece.isTeleports()) {
					// FOLLOW THE REST OF THE PATH IN THE OTHER PORTAL
					newPortalLaser(collisionPointX, collisionPointY, dirX, dirY, piece);
				}
			}
		}
	}
	
	private void newGlassLaser(float posX, float posY, int dirX, int dirY) {
		// Crosses half a cell on each axis, from one edge midpoint to the neighbouring edge
		// midpoint; entering at the left edge (x, y+0.5) heading (1,1) exits at the top edge
		// (x+0.5, y+1).
		float destX = posX + 0.5f*dirX;
		float destY = posY + 0.5f*dirY;
		
		if(!laserAlreadyExist(posX, posY, destX, destY, dirX, dirY)) {
			LaserGO insideLaser = screen.game.poolManager.lasersPool.obtain();
			insideLaser.getPoint1().set(posX,posY);
			insideLaser.getPoint2().set(destX,destY);
			insideLaser.setInitDirX(dirX);
			insideLaser.setInitDirY(dirY);
			insideLaser.setGlass(true);
			insideLaser.setPrism(false);
			insideLaser.setFirstPortal(false);
			insideLaser.setSecondPortal(false);
			insideLaser.calculateVisual(boardRect.x,boardRect.y);
			
			lasers.add(insideLaser);
			
			// The ray leaves the glass with its direction unchanged.
			newNormalLaser(destX, destY, dirX, dirY);
			
			// Looks for a piece touching the exit point so that a reflector just beyond the glass
			// can send the ray back in.
			calculateNeightbors(destX,destY);
			PieceGO leftNeightbor = neightbor.leftNeightbor;
			PieceGO rightNeightbor = neightbor.rightNeightbor;
			PieceGO topNeightbor = neightbor.topNeightbor;
			PieceGO bottomNeightbor = neightbor.bottomNeightbor;
			
			// A reflector in the direction of travel reverses that direction component and traces
			// the ray back through the glass from the exit point.
			if(dirX == 1 && rightNeightbor != null && rightNeightbor.isReflectsRay()) {		// left to right
				rightNeightbor.setTouchesRay(true);
				newGlassLaser(destX, destY, -dirX, dirY);
			} else if(dirX == -1 && leftNeightbor != null && leftNeightbor.isReflectsRay()) {	// right to left
				leftNeightbor.setTouchesRay(true);
				newGlassLaser(destX, destY, -dirX, dirY);
			} else if(dirY == 1 && topNeightbor != null && topNeightbor.isReflectsRay()) {	// bottom to top
				topNeightbor.setTouchesRay(true);
				newGlassLaser(destX, destY, dirX, -dirY);
			} else if(dirY == -1 && bottomNeightbor != null && bottomNeightbor.isReflectsRay()) {	// top to bottom
				bottomNeightbor.setTouchesRay(true);
				newGlassLaser(destX, destY, dirX, -dirY);
			}
		}
	}
	
	private void newCrystalLaser(float posX, float posY, int dirX, int dirY) {
		// THE INNER LASER HAS TO START IN THE FRONT EDGE OF THE LASER BLOCK
		calculateNeightbors(posX,posY);
		PieceGO leftNeightbor = neightbor.leftNeightbor;
		PieceGO rightNeightbor = neightbor.rightNeightbor;
		PieceGO topNeightbor = neightbor.topNeightbor;
		PieceGO bottomNeightbor = neightbor.bottomNeightbor;
		
		// The prism carries the ray one full cell straight along a single axis: entering at the
		// left edge (x, y+0.5) heading (1,1) exits at the right edge (x+1, y+0.5), and the
		// diagonal heading resumes afterwards.
		float destX = posX;
		float destY = posY;
		// A piece to the left or right means the entry point lies on a vertical edge, so the ray
		// crosses horizontally; otherwise it crosses vertically; with no piece sharing the point,
		// the segment has zero length.
		if(leftNeightbor != null || rightNeightbor != null) {
			destX += dirX;
		} else if(topNeightbor != null || bottomNeightbor != null) {
			destY += dirY;
		}
		
		if(!laserAlreadyExist(posX, posY, destX, destY, dirX, dirY)) {
			LaserGO insideLaser = screen.game.poolManager.lasersPool.obtain();
			insideLaser.getPoint1().set(posX,posY);
			insideLaser.getPoint2().set(destX,destY);
			insideLaser.setInitDirX(dirX);
			insideLaser.setInitDirY(dirY);
			insideLaser.setGlass(false);
			insideLaser.setPrism(true);
			insideLaser.setFirstPortal(false);
			insideLaser.setSecondPortal(false);
			insideLaser.calculateVisual(boardRect.x,boardRect.y);
			
			lasers.add(insideLaser);
			
			// The ray continues in open space from the prism's far edge with its direction
			// unchanged.
			newNormalLaser(destX, destY, dirX, dirY);
			
			// Neighbours at the exit point decide whether a reflector sends the ray back through
			// the prism.
			calculateNeightbors(destX,destY);
			leftNeightbor = neightbor.leftNeightbor;
			rightNeightbor = neightbor.rightNeightbor;
			topNeightbor = neightbor.topNeightbor;
			bottomNeightbor = neightbor.bottomNeightbor;
			
			// The first matching reflector reverses the matching component and retraces the prism
			// in the other direction.
			if(rightNeightbor != null && rightNeightbor.isReflectsRay() && dirX==1) {		// left to right
				rightNeightbor.setTouchesRay(true);
				newCrystalLaser(destX, destY, -dirX, dirY);
			} else if(leftNeightbor != null && leftNeightbor.isReflectsRay() && dirX==-1) {	// right to left
				leftNeightbor.setTouchesRay(true);
				newCrystalLaser(destX, destY, -dirX, dirY);
			} else if(topNeightbor != null && topNeightbor.isReflectsRay() && dirY==1) {	// bottom to top
				topNeightbor.setTouchesRay(true);
				newCrystalLaser(destX, destY, dirX, -dirY);
			} else if(bottomNeightbor != null && bottomNeightbor.isReflectsRay() && dirY==-1) {	// top to bottom
				bottomNeightbor.setTouchesRay(true);
				newCrystalLaser(destX, destY, dirX, -dirY);
			}
		}
	}
	
	private void newPortalLaser(float posX, float posY, int dirX, int dirY, PieceGO originPortal) {
		// THE DESTINATION IS THE OTHER TELEPORTING PIECE
		PieceGO destPortal = null;
		// The partner portal is the last teleporting piece in the list other than the one entered.
		for(int i=0;i<pieces.size;i++) {
			if(pieces.get(i).isTeleports() && pieces.get(i)!=originPortal) {
				destPortal = pieces.get(i);
			}
		}
		
		// The first segment runs from the entry point to the centre of the entered portal.
		if(!laserAlreadyExist(posX, posY, 0.5f + originPortal.getRect().x, 0.5f + originPortal.getRect().y, dirX, dirY)) {
			LaserGO portal1Laser = screen.game.poolManager.lasersPool.obtain();
			
			portal1Laser.getPoint1().set(posX,posY);
			portal1Laser.getPoint2().set(0.5f + originPortal.getRect().x,0.5f + originPortal.getRect().y);
			portal1Laser.setInitDirX(dirX);
			portal1Laser.setInitDirY(dirY);
			portal1Laser.setGlass(false);
			portal1Laser.setPrism(false);
			portal1Laser.setFirstPortal(true);
			portal1Laser.setSecondPortal(false);
			portal1Laser.calculateVisual(boardRect.x,boardRect.y);
			lasers.add(portal1Laser);
			
			LaserGO portal2Laser = screen.game.poolManager.lasersPool.obtain();
			portal2Laser.getPoint1().set(0.5f + destPortal.getRect().x,0.5f + destPortal.getRect().y);
			// The exit segment repeats the entry-to-centre offset from the partner's centre;
			// entering at a left edge gives an offset of (0.5, 0), so the ray leaves the partner
			// through its right edge midpoint.
			portal2Laser.getPoint2().set(0.5f + destPortal.getRect().x + (portal1Laser.getPoint2().x - portal1Laser.getPoint1().x),
										 0.5f + destPortal.getRect().y + (portal1Laser.getPoint2().y - portal1Laser.getPoint1().y));
			portal2Laser.setInitDirX(dirX);
			portal2Laser.setInitDirY(dirY);
			portal2Laser.setGlass(false);
			portal2Laser.setPrism(false);
			portal2Laser.setFirstPortal(false);
			portal2Laser.setSecondPortal(true);
			portal2Laser.calculateVisual(boardRect.x,boardRect.y);
			lasers.add(portal2Laser);
			
			// The end of the exit segment is where the ray resumes in open space.
			float destX = portal2Laser.getPoint2().x;
			float destY = portal2Laser.getPoint2().y;
			
			newNormalLaser(destX, destY, dirX, dirY);
			
			// RAY COMES OUT OF THE DSTPORTAL
			calculateNeightbors(destX,destY);
			PieceGO leftNeightbor = neightbor.leftNeightbor;
			PieceGO rightNeightbor = neightbor.rightNeightbor;
			PieceGO topNeightbor = neightbor.topNeightbor;
			PieceGO bottomNeightbor = neightbor.bottomNeightbor;
			
			// A reflector beyond the partner's exit sends the ray back into the partner, which
			// treats the partner as the entered portal and teleports it back to the other one.
			if(rightNeightbor != null && rightNeightbor.isReflectsRay() && dirX == 1) {		// left to right
				rightNeightbor.setTouchesRay(true);
				newPortalLaser(destX, destY, -dirX, dirY, destPortal);
			} else if(leftNeightbor != null && leftNeightbor.isReflectsRay() && dirX == -1) {	// right to left
				leftNeightbor.setTouchesRay(true);
				newPortalLaser(destX, destY, -dirX, dirY, destPortal);
			} else if(topNeightbor != null && topNeightbor.isReflectsRay() && dirY == 1) {	// bottom to top
				topNeightbor.setTouchesRay(true);
				newPortalLaser(destX, destY, dirX, -dirY, destPortal);
			} else if(bottomNeightbor != null && bottomNeightbor.isReflectsRay() && dirY == -1) {	// top to bottom
				bottomNeightbor.setTouchesRay(true);
				newPortalLaser(destX, destY, dirX, -dirY, destPortal);
			}
		}
	}
	
	private void recalculateActiveGoals() {
		for(int i=0;i<goals.size;i++) {
			LaserGoalGO goal = goals.get(i);
			boolean activated = false;
			// The previous flag is kept so the light-on sound plays only when a goal goes from off
			// to on.
			boolean wasActive = goal.isActive();
			goal.setActive(false);
			
			// CHECK WHETHER THE GOAL IS TOUCHING ANY LASER
			for(int j=0;j<lasers.size;j++) {
				// Once a goal is lit, the remaining segments are skipped.
				if(!activated) {
					LaserGO laser = lasers.get(j);
					
					// CHECK WHETHER THE GOAL TOUCHES THE LASER
					circleCenterVec.set(goal.getCircle().x,goal.getCircle().y);
					segment1Vec.set(laser.getPoint1());
					segment2Vec.set(laser.getPoint2());
					
					// A goal is lit when any traced segment crosses its circle.
					if(Intersector.intersectSegmentCircle(segment1Vec, segment2Vec, circleCenterVec, goal.getCircle().radius)) {
						goal.setActive(true);
						activated = true;
						if(!wasActive) screen.game.soundManager.playSound(screen.game.assetManager.jalterenLightOnSound);
					}
				}
			}
			
			// CHECK WHETHER THE GOAL IS TOUCHING ANY SHINY PIECE
			if(!activated) {
				// Pieces that light adjacent goals do so only while a ray touches them, for goals
				// whose centre lies within 0.1 of one of their four edges.
				for(int j=0;j<pieces.size;j++) {
					PieceGO piece = pieces.get(j);
					if(piece.isActivateAdjacentGoals()) {
						if(piece.isTouchesRay() && !activated) {
							// BOTTOM SIDE
							if(Math.abs(goal.getCircle().y - piece.getRect().y) <= 0.1f && goal.getCircle().x >= piece.getRect().x && goal.getCircle().x <= piece.getRect().x+piece.getRect().width) {
								goal.setActive(true);
								activated = true;
								if(!wasActive) screen.game.soundManager.playSound(screen.game.assetManager.jalterenLightOnSound);
							}
							// TOP SIDE
							if(Math.abs(goal.getCircle().y - (piece.getRect().y+piece.getRect().height)) <= 0.1f && goal.getCircle().x >= piece.getRect().x && goal.getCircle().x <= piece.getRect().x+piece.getRect().width) {
								goal.setActive(true);
								activated = true;
								if(!wasActive) screen.game.soundManager.playSound(screen.game.assetManager.jalterenLightOnSound);
							}
							// LEFT SIDE
							if(Math.abs(goal.getCircle().x - piece.getRect().x) <= 0.1f && goal.getCircle().y >= piece.getRect().y && goal.getCircle().y <= piece.getRect().y+piece.getRect().height) {
								goal.setActive(true);
								activated = true;
								if(!wasActive) screen.game.soundManager.playSound(screen.game.assetManager.jalterenLightOnSound);
							}
							// RIGHT SIDE
							if(Math.abs(goal.getCircle().x - (piece.getRect().x+piece.getRect().width)) <= 0.1f && goal.getCircle().y >= piece.getRect().y && goal.getCircle().y <= piece.getRect().y+piece.getRect().width) {
								goal.setActive(true);
								activated = true;
								if(!wasActive) screen.game.soundManager.playSound(screen.game.assetManager.jalterenLightOnSound);
							}
						}
					}
				}
			}
		}
	}
	
	private void validateLevelComplete() {
		// Completion needs every goal active, so a level with no goals completes on the first
		// trace.
		boolean completedLevel = true;
		for(int i=0;i<goals.size;i++) {
			LaserGoalGO goal = goals.get(i);
			if(!goal.isActive()) completedLevel = false;
		}
		
		if(completedLevel) {
			state = STATE_LEVEL_COMPLETE;
			screen.hideMessage();
			// The message is hidden before the screen shows its completion handling.
			screen.levelComplete();
		}
	}
	
	private void calculateCollisionPoint(float origX, float origY, float dirX, float dirY, boolean insideBlock) {
		// All collision results start from their reset values for this trace.
		rayCollisionObj.reset();
		
		//COLLIDES WITH CAMERA BOUNDARIES
		if(dirX == 1) rayCollisionObj.collisionPoint.x = screen.camera.position.x + screen.camera.viewportWidth*0.5f;
		else rayCollisionObj.collisionPoint.x = screen.camera.position.x - screen.camera.viewportWidth*0.5f;
		
		// Without a hit, the ray runs to the camera edge on the side it heads toward; with the
		// camera centred at x 3.5, width 7 and origin x 2 heading right, the end x is 7 and the
		// run is 5.
		float laserWidth = Math.abs(origX - rayCollisionObj.collisionPoint.x);
		
		// The vertical offset equals the horizontal run, keeping the ray at 45 degrees; with a run
		// of 5 and dirY -1 the end y is origY - 5.
		if(dirY == 1) rayCollisionObj.collisionPoint.y = origY + laserWidth;
		else rayCollisionObj.collisionPoint.y = origY - laserWidth;
		
		// The origin becomes a tiny circle so the side tests below can tell whether it lies on a
		// piece edge.
		circleCenterVec.set(origX,origY);
		
		// CHECK WHETHER THE LASER TOUCHES ANY RECTANGLE OF ANY PIECE
		for(int i=0;i<pieces.size;i++) {
			PieceGO piece = pieces.get(i);
			Rectangle rect = piece.getRect();
			
			// The four corners of the piece's rectangle define the sides tested below.
			bottomLeftVec.set(rect.x,rect.y);
			bottomRightVec.set(rect.x+rect.width,rect.y);
			topLeftVec.set(rect.x,rect.y + rect.height);
			topRightVec.set(rect.x+rect.width,rect.y + rect.height);
			
			//CHECK WHETHER THE LASER ORIGIN IS INSIDE ANY RECT LINE (left to right)
			// LEFT SIDE
			if(Intersector.intersectSegmentCircle(bottomLeftVec, topLeftVec, circleCenterVec, 0.01f) && dirX == 1) {
				cacheVec.set(origX,origY);
				
				rayCollisionObj.collidesWithPiece = true;
				rayCollisionObj.pieceDst = 0;
				rayCollisionObj.collidingPiece = piece;
				rayCollisionObj.leftWallCollision = true;
				rayCollisionObj.rightWallCollision = false;
				rayCollisionObj.topWallCollision = false;
				rayCollisionObj.bottomWallCollision = false;
				rayCollisionObj.collisionPoint.set(cacheVec);
			}
			
			//CHECK WHETHER THE LASER ORIGIN IS INSIDE ANY RECT LINE (right to left)
			// RIGHT SIDE
			if(Intersector.intersectSegmentCircle(bottomRightVec, topRightVec, circleCenterVec, 0.01f) && dirX == -1) {
				cacheVec.set(origX,origY);
				
				rayCollisionObj.collidesWithPiece = true;
				rayCollisionObj.pieceDst = 0;
				rayCollisionObj.collidingPiece = piece;
				rayCollisionObj.leftWallCollision = false;
				rayCollisionObj.rightWallCollision = true;
				rayCollisionObj.topWallCollision = false;
				rayCollisionObj.bottomWallCollision = false;
				rayCollisionObj.collisionPoint.set(cacheVec);
			}
			
			//CHECK WHETHER THE LASER ORIGIN IS INSIDE ANY RECT LINE (top to down)
			// TOP SIDE
			if(Intersector.intersectSegmentCircle(topLeftVec, topRightVec, circleCenterVec, 0.01f) && dirY == -1) {
				cacheVec.set(origX,origY);
				
				rayCollisionObj.collidesWithPiece = true;
				rayCollisionObj.pieceDst = 0;
				rayCollisionObj.collidingPiece = piece;
				rayCollisionObj.leftWallCollision = false;
				rayCollisionObj.rightWallCollision = false;
				rayCollisionObj.topWallCollision = true;
				rayCollisionObj.bottomWallCollision = false;
				rayCollisionObj.collisionPoint.set(cacheVec);
			}
			
			//CHECK WHETHER THE LASER ORIGIN IS INSIDE ANY RECT LINE (bottom to top)
			// BOTTOM SIDE
			if(Intersector.intersectSegmentCircle(bottomLeftVec, bottomRightVec, circleCenterVec, 0.01f) && dirY == 1) {
				cacheVec.set(origX,origY);
				
				rayCollisionObj.collidesWithPiece = true;
				rayCollisionObj.pieceDst = 0;
				rayCollisionObj.collidingPiece = piece;
				rayCollisionObj.leftWallCollision = false;
				rayCollisionObj.rightWallCollision = false;
				rayCollisionObj.topWallCollision = false;
				rayCollisionObj.bottomWallCollision = true;
				rayCollisionObj.collisionPoint.set(cacheVec);
			}
			
			// CHECK WHETHER THE LINE TOUCHES THE RECT (left to right)
			// LEFT SIDE
			if(Intersector.intersectSegments(origX, origY, rayCollisionObj.collisionPoint.x, rayCollisionObj.collisionPoint.y,
											 rect.x, rect.y, rect.x, rect.y + rect.height, cacheVec)) {
				// An intersection replaces the current hit only when it is nearer and on a side
				// facing the ray: moving right only hits left sides, and so on; insideBlock
				// reverses which sides count, and the only call passes false.
				float dst = Vector2.dst(origX, origY, cacheVec.x, cacheVec.y);
				if(dst < rayCollisionObj.pieceDst && ((!insideBlock && dirX == 1) || (insideBlock && dirX == -1))) {
					rayCollisionObj.collidesWithPiece = true;
					rayCollisionObj.pieceDst = dst;
					rayCollisionObj.collidingPiece = piece;
					rayCollisionObj.leftWallCollision = true;
					rayCollisionObj.rightWallCollision = false;
					rayCollisionObj.topWallCollision = false;
					rayCollisionObj.bottomWallCollision = false;
					rayCollisionObj.collisionPoint.set(cacheVec);
				}
			}
			
			// CHECK WHETHER THE LINE TOUCHES THE RECT (right to left)
			// RIGHT SIDE
			if(Intersector.intersectSegments(origX, origY, rayCollisionObj.collisionPoint.x, rayCollisionObj.collisionPoint.y,
											 rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height, cacheVec)) {
				float dst = Vector2.dst(origX, origY, cacheVec.x, cacheVec.y);
				if(dst < rayCollisionObj.pieceDst && ((!insideBlock && dirX == -1) || (insideBlock && dirX == 1))) {
					rayCollisionObj.collidesWithPiece = true;
					rayCollisionObj.pieceDst = dst;
					rayCollisionObj.collidingPiece = piece;
					rayCollisionObj.leftWallCollision = false;
					rayCollisionObj.rightWallCollision = true;
					rayCollisionObj.topWallCollision = false;
					rayCollisionObj.bottomWallCollision = false;
					rayCollisionObj.collisionPoint.set(cacheVec);
				}
			}
			
			// CHECK WHETHER THE LINE TOUCHES THE RECT (top to bottom)
			// TOP SIDE
			if(Intersector.intersectSegments(origX, origY, rayCollisionObj.collisionPoint.x, rayCollisionObj.collisionPoint.y,
											 rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height, cacheVec)) {
				float dst = Vector2.dst(origX, origY, cacheVec.x, cacheVec.y);
				if(dst < rayCollisionObj.pieceDst && ((!insideBlock && dirY == -1) || (insideBlock && dirY == 1))) {
					rayCollisionObj.collidesWithPiece = true;
					rayCollisionObj.pieceDst = dst;
					rayCollisionObj.collidingPiece = piece;
					rayCollisionObj.leftWallCollision = false;
					rayCollisionObj.rightWallCollision = false;
					rayCollisionObj.topWallCollision = true;
					rayCollisionObj.bottomWallCollision = false;
					rayCollisionObj.collisionPoint.set(cacheVec);
				}
			}
			
			// CHECK WHETHER THE LINE TOUCHES THE RECT (bottom to top)
			// BOTTOM SIDE
			if(Intersector.intersectSegments(origX, origY, rayCollisionObj.collisionPoint.x, rayCollisionObj.collisionPoint.y,
											 rect.x, rect.y, rect.x + rect.width, rect.y, cacheVec)) {
				float dst = Vector2.dst(origX, origY, cacheVec.x, cacheVec.y);
				if(dst < rayCollisionObj.pieceDst && ((!insideBlock && dirY == 1) || (insideBlock && dirY == -1))) {
					rayCollisionObj.collidesWithPiece = true;
					rayCollisionObj.pieceDst = dst;
					rayCollisionObj.collidingPiece = piece;
					rayCollisionObj.leftWallCollision = false;
					rayCollisionObj.rightWallCollision = false;
					rayCollisionObj.topWallCollision = false;
					rayCollisionObj.bottomWallCollision = true;
					rayCollisionObj.collisionPoint.set(cacheVec);
				}
			}
		}
		
		// CHECK WHETHER ANY LASER INTERSECTS WITH THE LASER ORIGINS
		for(int i=0;i<laserOrigins.size;i++) {
			LaserOriginGO laserOrigin = laserOrigins.get(i);

			// THE ORIGIN LIES ON THE LASER IF IT IS INSIDE ITS BOUNDS AND HAS THE SAME SLOPE
			float x1 = origX;
			float y1 = origY;
			float x2 = rayCollisionObj.collisionPoint.x;
			float y2 = rayCollisionObj.collisionPoint.y;
			float x = laserOrigin.getOrigin().x;
			float y = laserOrigin.getOrigin().y;
			
			// Equal slopes from the start point to the path end and to the emitter put the emitter
			// on the line.
			float m1 = (y2 - y1) / (x2 - x1); 
			float m2 = (y - y1) / (x - x1);
			
			if(x > x1 && x < x2 && y > y1 && y < y2 && m1 == m2 && dirX == laserOrigin.getDirX() && dirY == laserOrigin.getDirY()) {
				float distance = Vector2.dst(x1, y1, x, y);
				
				// The emitter must be nearer than any piece hit and any earlier emitter, and more
				// than 0.05 away so that the ray's own starting emitter is ignored.
				if(distance < rayCollisionObj.pieceDst && distance < rayCollisionObj.laserInitDst && distance > 0.05f) {
					// An emitter stop is not a piece hit, so newNormalLaser spawns no further
					// branch from it.
					rayCollisionObj.collidesWithPiece = false;
					rayCollisionObj.collidesWithLaserInit = true;
					rayCollisionObj.laserInitDst = Vector2.dst(x1, y1, x, y);
					cacheVec.set(x,y);
					rayCollisionObj.collisionPoint.set(cacheVec);
				}
			}
		}
	}
	
	private void calculateNeightbors(float posX, float posY) {
		neightbor.reset();
		for(int i=0;i<pieces.size;i++) {
			PieceGO piece = pieces.get(i);
			
			// Pieces are matched by corner position within 0.01: for point (3.5, 3) the top
			// neighbour has its corner at (3, 3) and the bottom one at (3, 2); for point (3, 2.5)
			// the right neighbour is at (3, 2) and the left one at (2, 2); if several pieces
			// match, the last one in the list wins.
			if(Math.abs(piece.getRect().x - (posX-0.5f)) <= 0.01f && Math.abs(piece.getRect().y - (posY)) <= 0.01f) neightbor.topNeightbor = piece;
			if(Math.abs(piece.getRect().x - (posX-0.5f)) <= 0.01f && Math.abs((posY - piece.getRect().y)-1) <= 0.01f) neightbor.bottomNeightbor = piece;
			if(Math.abs((posX - piece.getRect().x)-1) <= 0.01f && Math.abs((posY - piece.getRect().y)-0.5f) <= 0.01f) neightbor.leftNeightbor = piece;
			if(Math.abs(piece.getRect().x - (posX)) <= 0.01f && Math.abs((posY - piece.getRect().y)-0.5f) <= 0.01f) neightbor.rightNeightbor = piece;
		}
	}
	
	private boolean laserAlreadyExist(float x1, float y1, float x2, float y2, int dirX, int dirY) {
		for(int i=0;i<lasers.size;i++) {
			LaserGO laser = lasers.get(i);
			// Ends are compared within 0.01 and the starting direction must match, so the same
			// ends traced in another direction count as a new segment.
			if(laser.getPoint1().dst(x1, y1) <= 0.01f && laser.getPoint2().dst(x2, y2) <= 0.01f && dirX == laser.getInitDirX() && dirY == laser.getInitDirY()) {
				return true;
			}
		}
		return false;
	}
	
	public void touchDown(float x, float y) {
		// Drags start only during normal play with the menu closed, on the first movable piece
		// under the touch that has not been revealed by a clue.
		if(state == STATE_IN_PLAY && !screen.menuVisible) {
			for (PieceGO piece : pieces) {
				if(piece.isMovable() && piece.getRect().contains(x, y) && !piece.isHint()) {
					// The snapshot is taken before anything moves, so undo restores the layout
					// from before this drag.
					addUndoStep();
					
					touchVec.set(piece.getRect().getX(), piece.getRect().getY());
					selectedPiece = piece;
					// The dragged corner starts half a cell left of the finger.
					selectedPiecePos.set(x - 0.5f, y);
					state = STATE_TOUCHING;
					screen.game.soundManager.playSound(screen.game.assetManager.jalterenDragSound);
					break;
				}
			}
		} else if(state == STATE_TUTORIAL && !screen.menuVisible) {
			// In the tutorial only the current tutorial piece responds to touches, and the state
			// stays TUTORIAL.
			PieceGO tutorialPiece = pieces.get(currTutorialIndex);
			
			if(tutorialPiece.getRect().contains(x, y)) {
				addUndoStep();
				
				touchVec.set(tutorialPiece.getRect().getX(), tutorialPiece.getRect().getY());
				selectedPiece = tutorialPiece;
				selectedPiecePos.set(x - 0.5f, y);
				screen.game.soundManager.playSound(screen.game.assetManager.jalterenDragSound);
				
				// The hand hint is taken off the hud stage while the player drags;
				// setTutorialIndex adds it back.
				if(screen.handImage.getParent() != null) {
					screen.handImage.getParent().removeActor(screen.handImage);
				}
			}
		}
	}
	
	public void touchUp(float x, float y) {
		// Only finishes a drag that touchDown accepted.
		if(state == STATE_TOUCHING && selectedPiece != null  && !screen.menuVisible) {
			screen.game.soundManager.playSound(screen.game.assetManager.jalterenDropSound);
			
			// The state returns to play before recalculateLasers, which may switch it to
			// LEVEL_COMPLETE.
			state = STATE_IN_PLAY;
			boolean moved = false;
			
			// CHECK IF THE PIECE CAN BE MOVED TO ONE BOARD CELL
			for (Rectangle rect : gridSquares) {
				// A square within half a cell on both axes is taken, the first in list order; a
				// corner at (2.3, 4.6) snaps to the square at (2, 5) because both differences are
				// under 0.5.
				if(Math.abs(rect.x - selectedPiecePos.x) < 0.5f && Math.abs(rect.y - selectedPiecePos.y) < 0.5f) {
					// CHECK IF THE CELL IS NOT OCCUPIED BY ANOTHER PIECE
					boolean occupied = false;
					for (PieceGO piece : pieces) {
						// A cell is occupied when another piece's corner lies within 0.01 of it;
						// the dragged piece itself is ignored, so dropping it on its own cell
						// succeeds.
						if(piece != selectedPiece && Vector2.dst(piece.getRect().x, piece.getRect().y, rect.x, rect.y) <= 0.01f) {
							occupied = true;
							break;
						}
					}
					
					if(!occupied) {
						selectedPiece.getRect().setPosition(rect.x, rect.y);
						moved = true;
						selectedPiece = null;
						// Selection is cleared first, and the trace uses the piece's new position.
						recalculateLasers();
						break;
					}
				}
			}
			
			// With no free square in reach, the piece returns to its pre-drag corner and lasers
			// are not retraced; the undo snapshot from touchDown remains.
			if(!moved) {
				selectedPiece.getRect().setPosition(touchVec.x, touchVec.y);
				selectedPiece = null;
			}
		} else if(state == STATE_TUTORIAL && selectedPiece != null  && !screen.menuVisible) {
			// Leaves tutorial mode for the drop; it is re-entered through setTutorialIndex below.
			state = STATE_IN_PLAY;
			
			float destX = selectedPiece.getHintPosition().x + boardRect.x;
			float destY = selectedPiece.getHintPosition().y + boardRect.y;
			
			screen.game.soundManager.playSound(screen.game.assetManager.jalterenDropSound);
			// In the tutorial the only accepted drop is the piece's hint cell, within half a cell
			// on both axes.
			if(Math.abs(destX - selectedPiecePos.x) < 0.5f && Math.abs(destY - selectedPiecePos.y) < 0.5f) {
				selectedPiece.getRect().setPosition(destX, destY);
				selectedPiece = null;
				recalculateLasers();
				// If the trace completed the level, the state is LEVEL_COMPLETE and the tutorial
				// does not advance to the next piece.
				if(state == STATE_IN_PLAY) {
					currTutorialIndex++;
					setTutorialIndex(currTutorialIndex);
				}
			} else {
				// A missed drop returns the piece and restarts the hand animation for the same
				// piece.
				selectedPiece.getRect().setPosition(touchVec.x, touchVec.y);
				selectedPiece = null;
				setTutorialIndex(currTutorialIndex);
			}
		}
	}
	
	public void touchDragged(float x, float y) {
		if((state == STATE_TOUCHING || state == STATE_TUTORIAL) && selectedPiece != null && !screen.menuVisible) {
			// Follows the finger with the same half-cell horizontal offset used in touchDown.
			selectedPiecePos.set(x - 0.5f, y);
		}
	}
	
	public void useClue() {
		if(state == STATE_IN_PLAY) {
			// Candidates are movable pieces not yet revealed; when none are left, nothing happens.
			Array<PieceGO> nonHintPieces = new Array<PieceGO>();
			for(int i=0;i<pieces.size;i++) {
				PieceGO piece = pieces.get(i);
				if(!piece.isHint() && piece.isMovable()) {
					nonHintPieces.add(piece);
				}
			}
			
			if(nonHintPieces.size > 0) {
				// One candidate is picked at random, marked as a hint so it can no longer be
				// dragged, and moved to its hint cell.
				PieceGO hintPiece = nonHintPieces.random();
				hintPiece.setHint(true);
				
				float cachePosX = hintPiece.getRect().x;
				float cachePosY = hintPiece.getRect().y;
				
				hintPiece.getRect().setPosition(boardRect.x + hintPiece.getHintPosition().x, boardRect.y + hintPiece.getHintPosition().y);
				
				for(int i=0;i<pieces.size;i++) {
					PieceGO piece = pieces.get(i);
					if(piece != hintPiece) {
						// A piece already sitting on that hint cell swaps into the revealed
						// piece's old position.
						if(Vector2.dst(hintPiece.getRect().x, hintPiece.getRect().y, piece.getRect().x, piece.getRect().y) <= 0.01f) {
							// NORMAL SWAP
							piece.getRect().setPosition(cachePosX, cachePosY);
						}
					}
				}
				
				// Snapshots include every piece, so restoring an older one would move the revealed
				// piece off its hint cell; the history is therefore discarded.
				undoStepsArray.clear();
				recalculateLasers();
			}
		}
	}
	
	private void addUndoStep() {
		// Snapshot is x,y followed by a semicolon for each piece, in list order; undoLastMove
		// relies on that order.
		sb.setLength(0);
		for (int i=0;i<pieces.size;i++) {
			PieceGO piece = pieces.get(i);
			sb.append(piece.getRect().x); sb.append(comma); sb.append(piece.getRect().y); sb.append(double_comma);
		}
		String undoString = sb.toString();
		
		// An identical consecutive snapshot is not stored twice, so repeated touches without a
		// move add one entry.
		if(undoStepsArray.size == 0 || !undoStepsArray.get(undoStepsArray.size-1).equals(undoString)) {
			undoStepsArray.add(undoString);
		}
	}
	
	public void reset() {
		init();
		recalculateLasers();
	}
	
	public void undoLastMove() {
		if(undoStepsArray.size > 0) {
			String undoString = undoStepsArray.get(undoStepsArray.size-1);
			// Splitting on the semicolon drops the trailing empty piece, leaving one entry per
			// piece.
			String[] undoStringPiecesArray = undoString.split(double_comma);
			
			for (int i=0;i<pieces.size;i++) {
				PieceGO piece = pieces.get(i);
				
				// Entry i belongs to pieces.get(i) because both follow the same list order.
				String[] positionArray = undoStringPiecesArray[i].split(comma);
				float posX = Float.parseFloat(positionArray[0]);
				float posY = Float.parseFloat(positionArray[1]);
				
				piece.getRect().setPosition(posX, posY);
			}
			// The snapshot is popped after being applied, and the lasers are retraced for the
			// restored layout.
			undoStepsArray.removeIndex(undoStepsArray.size-1);
			recalculateLasers();
		}
	}
	
	public void clearPools() {
		// Returns the current segments and joints to their pools as recalculateLasers does, but
		// leaves both lists holding them.
		screen.game.poolManager.lasersPool.freeAll(lasers);
		screen.game.poolManager.laserJointsPool.freeAll(laserJoints);
	}
	
	public void setTutorialIndex(int index) {
		currTutorialIndex = index;
		isTutorial = true;
		// Entering the tutorial blocks normal drags; touchDown and touchUp then act only on this
		// index.
		state = STATE_TUTORIAL;
		
		PieceGO tutorialPiece = pieces.get(index);
		
		// Hand start is the centre of the piece's current cell in world units.
		tutorialInitX = tutorialPiece.getRect().x + 0.5f;
		tutorialInitY = tutorialPiece.getRect().y + 0.5f;
		
		// Hand target is the centre of the piece's hint cell, with the board offset added back.
		tutorialDestX = tutorialPiece.getHintPosition().x + boardRect.x + 0.5f;
		tutorialDestY = tutorialPiece.getHintPosition().y + boardRect.y + 0.5f;
		
		cacheVec3.set(tutorialInitX,tutorialInitY,0);
		// project gives screen coordinates with a bottom-left origin while unproject expects a
		// top-left origin, so the hud y comes out mirrored.
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		
		tutorialInitX = cacheVec3.x;
		// hudHeight minus y undoes the mirroring, and subtracting half the hand height centres the
		// image vertically on the point.
		tutorialInitY = screen.hudHeight - cacheVec3.y - screen.handImage.getHeight()*0.5f;
		
		
		cacheVec3.set(tutorialDestX,tutorialDestY,0);
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		
		tutorialDestX = cacheVec3.x;
		tutorialDestY = screen.hudHeight - cacheVec3.y - screen.handImage.getHeight()*0.5f;
		
		screen.handImage.setPosition(tutorialInitX, tutorialInitY);
		screen.handImage.setDrawable(screen.handUpDrawable);
		
		// One loop: place the hand, wait 0.5 s, press down, wait 0.25 s, slide to the target, wait
		// 0.25 s, lift, wait 0.5 s.
		SequenceAction seqAction = Actions.sequence();
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setPosition(tutorialInitX, tutorialInitY);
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
		float dst = Vector2.dst(tutorialInitX, tutorialInitY, tutorialDestX, tutorialDestY);
		// The slide moves at 500 hud units per second; a distance of 250 takes 0.5 s.
		seqAction.addAction(Actions.moveTo(tutorialDestX, tutorialDestY, dst/500f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		
		// Clearing earlier actions keeps a previous tutorial loop from running alongside the new
		// one.
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		// Adds the hand back to the hud stage after touchDown removed it.
		screen.game.hudStage.addActor(screen.handImage);
	}
}
