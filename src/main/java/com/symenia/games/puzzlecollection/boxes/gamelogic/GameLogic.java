/*
 * Runs one level of a box-swapping puzzle: it builds boxes from level file data, turns a drag into
 * a swap with a neighbour, then lets unsupported boxes fall and removes runs of three or more of
 * one type until the board settles. touchDragged starts one or two tweens, and whichever finishes
 * last calls calculateFallingPieces. That method either enters the falling state, which update
 * advances each frame until nothing moves and then calls it again, or returns to play and checks
 * for completion. An integer state field gates every input method, and each move first pushes a
 * text snapshot of all boxes that undoLastMove parses back. Hints and the tutorial hand both read
 * the per-box hint turn indexes and direction codes (0 left, 1 right, 2 up, 3 down) parsed in the
 * constructor.
 */
package com.symenia.games.puzzlecollection.boxes.gamelogic;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.boxes.go.gamescreen.BoxGO;
import com.symenia.games.puzzlecollection.boxes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.boxes.screen.GameScreen;

import java.util.Comparator;

public class GameLogic {
	/**
	 * Separates the per-box records of one undo snapshot, while comma separates the fields inside
	 * a record.
	 */
	private static final String double_comma = ";";
	private static final String comma = ",";

	/**
	 * State codes are only ever compared for equality, so their numeric values carry no order.
	 */
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_MOVING = 1;
	private static final int STATE_FALLING = 4;
	private static final int STATE_TOUCHING = 5;
	private static final int STATE_LEVEL_COMPLETE = 2;
	private static final int STATE_LEVEL_COMPLETING = 6;
	private static final int STATE_TUTORIAL = 3;
	
	private static final String DIRECTION_LEFT = "Left";
	private static final String DIRECTION_RIGHT = "Right";
	private static final String DIRECTION_UP = "Up";
	private static final String DIRECTION_DOWN = "Down";
	
	/**
	 * In world units, where boxes sit one unit apart; a drag must move this far from the touch
	 * point before a direction is chosen.
	 */
	private static final float DRAG_DISTANCE = 0.1f;
	/**
	 * Both times are in seconds: the swap tween length, and the pause between clearing the board
	 * and calling levelComplete.
	 */
	private static final float MOVE_TIME = 0.25f;
	private static final float COMPLETING_TIME = 1f;
	
	private int state = STATE_IN_PLAY;
	private LevelFileGO levelFile;
	private Vector2 touchedPos = new Vector2();
	private BoxGO selectedBox;

	public String category;
	public int level;
	public Rectangle boardRect;
	public Array<BoxGO> boxes;
	/**
	 * Scratch lists reused by calculateFallingPieces on every pass instead of allocating new ones.
	 */
	private Array<BoxGO> horizontalBoxes = new Array<BoxGO>();
	private Array<BoxGO> verticalBoxes = new Array<BoxGO>();
	private Array<BoxGO> boxesToBeDestroyed = new Array<BoxGO>();
	/**
	 * maxTurns is the highest 1-based hint turn in the level file, i.e. the solution length;
	 * currTurn counts moves made so far.
	 */
	private int maxTurns;
	private int currTurn;
	public Vector2 hintPos = new Vector2();
	public float hintRotation;
	public boolean hintVisible;
	
	private GameScreen screen;
	/**
	 * Set by the two swap tween callbacks so that only the second one to finish runs
	 * calculateFallingPieces.
	 */
	boolean tween1Finished;
	boolean tween2Finished;
	private Array<String> undoSteps;
	private com.badlogic.gdx.utils.StringBuilder sb;
	/**
	 * validVisibleHint stays true only while every move so far matched the hint path; hintsUsed
	 * counts clues bought.
	 */
	boolean validVisibleHint;
	int hintsUsed;
	
	public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level) {
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		
		// The board is an 8 by 8 world-unit area; its position is set below.
		this.boardRect = new Rectangle(0, 0, 8, 8);
		
		//get ribbon properties
		screen.setScreenWidth(9.0f);
		float screenRatio = (float)Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();
		if(screenRatio <= 1.5f){
			screen.setScreenWidth(10.0f);
		}
		// scale converts the 720-pixel reference width to world units, used for the banner height;
		// the board is centred horizontally and placed about the midpoint of the gap between
		// banner and ribbon, lowered by an extra 5% of its height.
		float scale = screen.screenWidth / 720.0f;
		float adjustedRibbonHeight = screen.screenHeight - screen.screenWidth * screen.ribbonSizePercent;
		float adjustedBannerHeight = screen.game.bannerHeight * scale;
		
		// With a 9-unit width the board's x is 4.5 - 4 = 0.5.
		boardRect.setPosition(screen.screenWidth * 0.5f - boardRect.width * 0.5f, 
							  (adjustedRibbonHeight - adjustedBannerHeight) * 0.5f + adjustedBannerHeight - boardRect.height * 0.55f);
		
		boxes = new Array<BoxGO>();
		int id = 0;
		// Finds the largest column used; plus one gives the used width, and diffWidth centres it,
		// e.g. columns 0..5 give width 6 and an offset of (8 - 6) / 2 = 1.
		float usedWidth = Float.MIN_VALUE;
		for (com.symenia.games.puzzlecollection.boxes.go.levelfile.BoxGO b : levelFile.getB()) {
			if(b.getP().x > usedWidth){
				usedWidth = b.getP().x;
			}
		}
		usedWidth = usedWidth + 1;
		float diffWidth = (boardRect.getWidth() - usedWidth) * 0.5f;
		for (com.symenia.games.puzzlecollection.boxes.go.levelfile.BoxGO b : levelFile.getB()) {
			BoxGO newBox = new BoxGO();
			newBox.setId(id);
			newBox.getInitRect().setPosition(boardRect.x + b.getP().x + diffWidth, boardRect.y + b.getP().y);
			newBox.setDestroyed(false);
			newBox.setType(b.getT());
			// Hint data is read only when both lists exist; they are paired by position, with
			// turns stored 0-based, so directions "Left,Up" with turns "1,3" give indexes 0 and 2,
			// directions 0 and 2, and maxTurns of at least 3.
			if(b.getD() != null && b.getH() != null){
				String[] dArray = b.getD().split(comma);
				String[] hArray = b.getH().split(comma);
				for (int i = 0; i < dArray.length; i++) {
					newBox.getHintIndexes().add(Integer.parseInt(hArray[i]) - 1);
					if(maxTurns < Integer.parseInt(hArray[i])){
						maxTurns = Integer.parseInt(hArray[i]);
					}
					if(dArray[i].equals(DIRECTION_LEFT)){
						newBox.getHintDirections().add(0);
					} else if(dArray[i].equals(DIRECTION_RIGHT)){
						newBox.getHintDirections().add(1);
					} else if(dArray[i].equals(DIRECTION_UP)){
						newBox.getHintDirections().add(2);
					} else if(dArray[i].equals(DIRECTION_DOWN)){
						newBox.getHintDirections().add(3);
					}
				}
			}
			boxes.add(newBox);
			id++;
		}
		
		undoSteps = new Array<String>();
		sb = new com.badlogic.gdx.utils.StringBuilder();
	}
	
	/**
	 * Restores every box to its level-file position and clears undo history and turn count, so it
	 * serves both level start and restart.
	 */
	public void init(){
		state = STATE_IN_PLAY;
		undoSteps.clear();
		currTurn = 0;
		for(BoxGO b: boxes){
			b.getRect().setPosition(b.getInitRect().x, b.getInitRect().y);
			b.setDestroyed(false);
			b.setFalling(false);
			b.setFallingSpeed(0);
		}
		// Orders boxes bottom row first, left to right, which the fall and match scans in
		// calculateFallingPieces depend on.
		boxes.sort(boxesComparator);
		
		// A fresh board is on the hint path by definition.
		validVisibleHint = true;
		validateVisibleHint();
		screen.updateTurnLabel(currTurn, maxTurns);
		screen.hideMessage();
	}
	
	/**
	 * Falling boxes accelerate at 30 units per second squared; at delta 1/60 the speed becomes
	 * -0.5 after one frame and the box drops about 0.0083.
	 */
	public void update(float delta){
		if(state == STATE_FALLING){
			for (int i = 0; i < boxes.size; i++) {
				BoxGO box = boxes.get(i);
				if(!box.isDestroyed() && box.isFalling()){
					box.setFallingSpeed(box.getFallingSpeed() + -30f * delta);
					box.getRect().y += box.getFallingSpeed() * delta;
					for (int j = 0; j < boxes.size; j++) {
						BoxGO b = boxes.get(j);
						if(!b.isDestroyed() && !b.isFalling()){
							// A falling box lands when it shares a column, within 0.01, with a
							// resting box and its bottom has entered that box; it is then snapped
							// onto the resting box's top.
							if(Math.abs(box.getRect().x - b.getRect().x) <= 0.01f){
								if(box.getRect().y > b.getRect().y && box.getRect().y < b.getRect().y + b.getRect().height){
									box.setFallingSpeed(0);
									box.setFalling(false);
									box.getRect().y = b.getRect().y + b.getRect().height;
								}
							}
						}
					}
					// The board bottom acts as the floor for boxes that found nothing to land on.
					if(box.isFalling() && box.getRect().y < boardRect.y){
						box.setFallingSpeed(0);
						box.setFalling(false);
						box.getRect().y = boardRect.y;
					}
				}
			}
			
			int fallingPieces = 0;
			for(BoxGO b : boxes){
				if(!b.isDestroyed() && b.isFalling()){
					fallingPieces++;
				}
			}
			
			// Once everything has landed, the settle logic runs again to find matches and any new
			// unsupported boxes.
			if(fallingPieces == 0){
				calculateFallingPieces();
			}
		} else if(state == STATE_LEVEL_COMPLETING){
			completingTime += delta;
			if(completingTime >= COMPLETING_TIME){
				state = STATE_LEVEL_COMPLETE;
				screen.levelComplete();
			}
		}
	}
	
	/**
	 * In play, the first live box under the point is selected; in the tutorial, only the box whose
	 * hint index equals the current tutorial step is accepted, and its expected direction is
	 * recorded.
	 */
	public void touchDown(float x, float y) {
		if(state == STATE_IN_PLAY){
			for(BoxGO b: boxes){
				if(!b.isDestroyed() && b.getRect().contains(x, y)){
					selectedBox = b;
					state = STATE_TOUCHING;
					touchedPos.set(x, y);
					break;
				}
			}
		} else if(state == STATE_TUTORIAL){
			for(BoxGO b: boxes){
				if(!b.isDestroyed() && b.getRect().contains(x, y)){
					for (int i = 0; i < b.getHintIndexes().size; i++) {
						if(b.getHintIndexes().get(i) == tutorialState){
							tutorialDirection = b.getHintDirections().get(i);
							selectedBox = b;
							state = STATE_TOUCHING;
							touchedPos.set(x, y);
							if(screen.handImage.getParent() != null){
								screen.handImage.getParent().removeActor(screen.handImage);
							}
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Releasing without a completed drag cancels the selection; in the tutorial the same step is
	 * shown again, restarting the hand animation.
	 */
	public void touchUp(float x, float y) {
		if(state == STATE_TOUCHING) {
			selectedBox = null;
			state = STATE_IN_PLAY;
			screen.updateTurnLabel(currTurn, maxTurns);
			if(isTutorial){
				setTutorialState(tutorialState);
			}
		}
	}
	
	/**
	 * The dominant drag axis picks the direction and ties go vertical; dragging from (3, 3) to
	 * (3.2, 2.95) gives dx 0.2 over dy 0.05, so right (1) with opposite left (0).
	 */
	public void touchDragged(float x, float y){
		if(state == STATE_TOUCHING && selectedBox != null && touchedPos.dst(x, y) >= DRAG_DISTANCE){
			boolean valid = false;
			float destX = 0;
			float destY = 0;
			BoxGO adjacentBlock = null;
			
			int direction = -1;
			int oppositeDirection = -1;
			
			if(Math.abs(touchedPos.x - x) > Math.abs(touchedPos.y - y)){
				if(x > touchedPos.x){
					direction = 1;
					oppositeDirection = 0;
				} else {
					direction = 0;
					oppositeDirection = 1;
				}
			} else {
				if(y > touchedPos.y){
					direction = 2;
					oppositeDirection = 3;
				} else {
					direction = 3;
					oppositeDirection = 2;
				}
			}
			
			switch(direction){
			// Left needs the target column to stay on the board; any live box exactly one unit
			// left in the same row becomes the swap partner.
			case 0:
				if(selectedBox.getRect().x - 1 >= boardRect.x){
					valid = true;
					destX = selectedBox.getRect().x - 1;
					destY = selectedBox.getRect().y;
					for (BoxGO bTest : boxes) {
						if(!bTest.isDestroyed()){
							if(Math.abs(selectedBox.getRect().x - bTest.getRect().x - 1) <= 0.01f && Math.abs(selectedBox.getRect().y - bTest.getRect().y) <= 0.01f){
								adjacentBlock = bTest;
								break;
							}
						}
					}
				}
				break;
			case 1:
				// The box's right edge after the move must stay on the board: with board x 0.5 and
				// width 8, a box at x 7.5 needs 9.5 <= 8.5 and cannot move right.
				if(selectedBox.getRect().x + 2 <= boardRect.x + boardRect.width){
					valid = true;
					destX = selectedBox.getRect().x + 1;
					destY = selectedBox.getRect().y;
					for (BoxGO bTest : boxes) {
						if(!bTest.isDestroyed()){
							if(Math.abs(bTest.getRect().x - selectedBox.getRect().x - 1) <= 0.01f && Math.abs(selectedBox.getRect().y - bTest.getRect().y) <= 0.01f){
								adjacentBlock = bTest;
								break;
							}
						}
					}
				}
				break;
			case 2:
				// moving up is only possible by swapping with the box above
				for (BoxGO bTest : boxes) {
					if(!bTest.isDestroyed()){
						if(Math.abs(selectedBox.getRect().x - bTest.getRect().x) <= 0.01f && Math.abs(bTest.getRect().y - selectedBox.getRect().y - 1) <= 0.01f){
							valid = true;
							destX = selectedBox.getRect().x;
							destY = selectedBox.getRect().y + 1;
							adjacentBlock = bTest;
							break;
						}
					}
				}
				break;
			case 3:
				// Down needs the target row to be at or above the floor; a live box directly below
				// becomes the swap partner.
				if(selectedBox.getRect().y - 1 >= boardRect.y){
					valid = true;
					destX = selectedBox.getRect().x;
					destY = selectedBox.getRect().y - 1;
					for (BoxGO bTest : boxes) {
						if(!bTest.isDestroyed()){
							if(Math.abs(selectedBox.getRect().x - bTest.getRect().x) <= 0.01f && Math.abs(selectedBox.getRect().y - bTest.getRect().y - 1) <= 0.01f){
								adjacentBlock = bTest;
								break;
							}
						}
					}
				}
				break;
			}
			
			// During the tutorial only the direction taught for this step is accepted.
			if(isTutorial && tutorialDirection != direction){
				valid = false;
			}
			
			if(valid){
					// The snapshot is taken before anything changes, so undo restores the pre-move
					// board and hint flag.
					addUndoStep();
					boolean wasOnHintPath = validVisibleHint;
					validVisibleHint = false;
					// The move stays on the hint path if the moved box's hint for this turn has
					// this direction, or the partner's hint has the opposite one, which is the
					// same swap seen from the other box; the result is then ANDed with the
					// previous flag.
					for (int i = 0; i < selectedBox.getHintDirections().size; i++) {
						int h = selectedBox.getHintIndexes().get(i);
						if(h == currTurn){
							int d = selectedBox.getHintDirections().get(i);
							if(d == direction){
								validVisibleHint = true;
							}
						}
					}
					if(adjacentBlock != null){
						if(!validVisibleHint){
							for (int i = 0; i < adjacentBlock.getHintDirections().size; i++) {
								int h = adjacentBlock.getHintIndexes().get(i);
								if(h == currTurn){
									int d = adjacentBlock.getHintDirections().get(i);
									if(d == oppositeDirection){
										validVisibleHint = true;
									}
								}
							}
						}
					}
					validVisibleHint = validVisibleHint && wasOnHintPath;
					// The turn counts as used as soon as the swap starts.
					currTurn++;
					state = STATE_MOVING;
					tween1Finished = false;
					tween2Finished = false;
					Tween.to(selectedBox.getRect(), 0, MOVE_TIME).target(destX, destY).setCallback(new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
							if(tween2Finished) calculateFallingPieces();
							tween1Finished = true;
						}
					}).start(screen.game.tweenManager);
					if(adjacentBlock != null){
						// The partner is sent to the selected box's position as read now, before
						// the first tween has moved it.
						Tween.to(adjacentBlock.getRect(), 0, MOVE_TIME).target(selectedBox.getRect().x, selectedBox.getRect().y).setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if(tween1Finished) calculateFallingPieces();
								tween2Finished = true;
							}
						}).start(screen.game.tweenManager);
					} else {
						// With no partner, only the first tween's callback remains to trigger the
						// settle step.
						tween2Finished = true;
					}
			}
		}
	}
	
	/**
	 * Settles the board: marks unsupported boxes as falling, finds runs among resting boxes, then
	 * either enters the falling state or returns to play, and removes runs before calling itself
	 * again for chain reactions.
	 */
	private void calculateFallingPieces(){
		boxes.sort(boxesComparator);
		
		int unhandledBoxes = 0;
		for (int i = 0; i < boxes.size; i++) {
			boxes.get(i).setFalling(false);
			boxes.get(i).setFallingSpeed(0);
		}
		// Because boxes are sorted bottom-up, a box's support has already been decided when it is
		// reached; a box off the floor with no resting box exactly one unit below falls, and so
		// does every box above it in that column.
		for (int i = 0; i < boxes.size; i++) {
			BoxGO box = boxes.get(i);
			if(!box.isDestroyed() && !box.isFalling() && Math.abs(box.getRect().y - boardRect.y) >= 0.01f){
				box.setFalling(true);
				for (int j = 0; j < boxes.size; j++) {
					BoxGO b = boxes.get(j);
					if(!b.isDestroyed() && !b.isFalling()){
						if(Math.abs(box.getRect().x - b.getRect().x) <= 0.01f && Math.abs(box.getRect().y - b.getRect().y - 1) <= 0.01f){
							box.setFalling(false);
						}
					}
				}
				if(box.isFalling()){
					unhandledBoxes++;
					for (int j = 0; j < boxes.size; j++) {
						BoxGO b = boxes.get(j);
						if(Math.abs(box.getRect().x - b.getRect().x) <= 0.01f && b.getRect().y > box.getRect().y){
							b.setFalling(true);
							unhandledBoxes++;
						}
					}
				}
			}
		}
		
		boolean recalculateFallingPieces = false;
		boxesToBeDestroyed.clear();
		// Each resting box is treated as the start of a run rightward and upward, with the
		// counters serving as the expected offsets; sorted order brings boxes at +1, +2 in turn,
		// so same-type boxes at x 2, 3, 4 in one row reach 3 from the box at x 2.
		for (int i = 0; i < boxes.size; i++) {
			BoxGO box = boxes.get(i);
			if(!box.isDestroyed() && !box.isFalling()){
				//find consecutive
				int horizontalBlocks = 1;
				int verticalBlocks = 1;
				horizontalBoxes.clear();
				verticalBoxes.clear();
				horizontalBoxes.add(box);
				verticalBoxes.add(box);
				for (int j = 0; j < boxes.size; j++) {
					BoxGO b = boxes.get(j);
					if(!b.isDestroyed() && !b.isFalling()){
						if(b.getType() == box.getType()){
							//horizontal
							if(Math.abs(b.getRect().x - box.getRect().x - horizontalBlocks) <= 0.01f && Math.abs(b.getRect().y - box.getRect().y) <= 0.01f){
								horizontalBlocks++;
								horizontalBoxes.add(b);
							}
							//vertical
							if(Math.abs(b.getRect().x - box.getRect().x) <= 0.01f && Math.abs(b.getRect().y - box.getRect().y - verticalBlocks) <= 0.01f){
								verticalBlocks++;
								verticalBoxes.add(b);
							}
						}
					}
				}
				
				//add to destroy array
				if(horizontalBlocks >= 3){
					recalculateFallingPieces = true;
					for(BoxGO b: horizontalBoxes){
						boxesToBeDestroyed.add(b);
					}
				}
				if(verticalBlocks >= 3){
					recalculateFallingPieces = true;
					for(BoxGO b: verticalBoxes){
						boxesToBeDestroyed.add(b);
					}
				}
			}
		}
		
		// Only a positive count matters: any falling box hands control to update, which calls back
		// here once all have landed.
		if(unhandledBoxes > 0){
			state = STATE_FALLING;
			validateVisibleHint();
		} else {
			state = STATE_IN_PLAY;
			selectedBox = null;
			validateVisibleHint();
			validateLevelComplete();
			screen.updateTurnLabel(currTurn, maxTurns);
			// The message keyed message.boxes.1 appears only when the board has settled with no
			// pending match, the level is not complete and the turn count has reached maxTurns.
			if(state == STATE_IN_PLAY && !recalculateFallingPieces){
				if(currTurn >= maxTurns){
					screen.showMessage(screen.game.textManager.getText("message.boxes.1"));
				}
			}
		}
		
		// Matched boxes are marked destroyed and get a particle effect, then the recursive call
		// lets boxes above the gaps fall and checks for new runs.
		if(recalculateFallingPieces){
			//destroy the blocks
			for(BoxGO b: boxesToBeDestroyed){
				b.setDestroyed(true);
				screen.addParticleEffect(b);
			}
			calculateFallingPieces();
		}
	}
	
	/**
	 * Sorting with this puts lower rows first, and left to right within a row.
	 */
	private final Comparator<BoxGO> boxesComparator = new Comparator<BoxGO>() {

		@Override
		public int compare(BoxGO b1, BoxGO b2) {
			// Orders by y, then x. Equal positions compare as 0.
			int ret = 0;
			if(b1.getRect().y < b2.getRect().y){
				ret = -1;
			} else if(b1.getRect().y > b2.getRect().y){
				ret = 1;
			} else {
				if(b1.getRect().x < b2.getRect().x){
					ret = -1;
				} else if(b1.getRect().x > b2.getRect().x){
					ret = 1;
				}
			}
			return ret;
		}
	};
	
	/**
	 * Restarting is ignored while boxes are moving, falling or the level is ending.
	 */
	public void reset(){
		if(state == STATE_IN_PLAY){
			init();
		}
	}
	
	/**
	 * Restores the newest snapshot: records split on ';' (String.split drops the trailing empty
	 * piece) and fields on ',' as id, x, y, destroyed and hint flag, e.g. "3,2.5,1.0,false,true".
	 */
	public void undoLastMove() {
		if(state == STATE_IN_PLAY){
			if(undoSteps.size > 0){
				currTurn--;
				String[] steps = undoSteps.get(undoSteps.size - 1).split(double_comma);
				for (int i = 0; i < steps.length; i++) {
					String[] attrs = steps[i].split(comma);
					int id = Integer.valueOf(attrs[0]);
					
					for (int j = 0; j < boxes.size; j++) {
						BoxGO b = boxes.get(j);
						if(b.getId() == id){
							b.getRect().setPosition(Float.valueOf(attrs[1]), Float.valueOf(attrs[2]));
							// Snapshots are taken only from resting boards, so no restored box is
							// falling.
							b.setFalling(false);
							b.setDestroyed(Boolean.valueOf(attrs[3]));
						}
					}

					// Every record of one snapshot carries the same flag, so taking the last
					// record's value is enough.
					validVisibleHint = Boolean.valueOf(attrs[4]);
				}
				undoSteps.removeIndex(undoSteps.size - 1);
				validateVisibleHint();
				screen.updateTurnLabel(currTurn, maxTurns);
				// The turn-limit message is hidden once a move is available again.
				if(currTurn < maxTurns)
					screen.hideMessage();
			}
		}
		
	}
	
	/**
	 * Writes one record per box, in the current box order, into a reused builder.
	 */
	private void addUndoStep(){
		sb.setLength(0);
		for(BoxGO b: boxes){
			sb.append(b.getId());
			sb.append(comma);
			sb.append(b.getRect().x);
			sb.append(comma);
			sb.append(b.getRect().y);
			sb.append(comma);
			sb.append(b.isDestroyed());
			sb.append(comma);
			sb.append(validVisibleHint);
			sb.append(double_comma);			
		}
		undoSteps.add(sb.toString());
	}
	
	/**
	 * A hint shows only off the falling state, while the player is on the hint path and the clues
	 * bought cover this turn: with hintsUsed 2, turns 0 and 1 show a hint and turn 2 does not.
	 */
	private void validateVisibleHint(){
		if(state == STATE_FALLING){
			hintVisible = false;
		} else {
			if(hintsUsed - 1 >= currTurn){
				if(validVisibleHint){
					hintVisible = true;
					for (BoxGO box : boxes) {
						for (int i = 0; i < box.getHintIndexes().size; i++) {
							int h = box.getHintIndexes().get(i);
							if(h == currTurn){
								// Rotation in degrees: right 0, up 90, left 180, down 270; the
								// arrow is placed at the hinted box's centre.
								if(box.getHintDirections().get(i) == 0){
									hintRotation = 180;
								} else if(box.getHintDirections().get(i) == 1){
									hintRotation = 0;
								} else if(box.getHintDirections().get(i) == 2){
									hintRotation = 90;
								} else if(box.getHintDirections().get(i) == 3){
									hintRotation = 270;
								}
								hintPos.set(box.getRect().x + box.getRect().width * 0.5f, box.getRect().y + box.getRect().height * 0.5f);
							}
						}
					}
				} else {
					hintVisible = false;
				}
			} else {
				hintVisible = false;
			}
		}
	}
	
	/**
	 * Once clues cover every turn no more can be bought; if the player has already left the hint
	 * path, the level restarts so the hints apply from the first move.
	 */
	public void useClue() {
		hintsUsed++;
		if(hintsUsed >= maxTurns){
			screen.allowedHints = false;
		}
		validateVisibleHint();
		if(!validVisibleHint){
			init();
		}
	}

	/**
	 * Completion needs every box destroyed within the turn limit; update then waits
	 * COMPLETING_TIME before reporting it.
	 */
	private void validateLevelComplete() {
		for (BoxGO box : boxes) {
			if(!box.isDestroyed()) return;
		}
		if(currTurn <= maxTurns){
			state = STATE_LEVEL_COMPLETING;
			completingTime = 0;
		}
	}
	
	/**
	 * tutorialState is the hint index being taught, tutorialDirection the direction code the drag
	 * must match, and the four positions are the hand's start and end in HUD coordinates.
	 */
	boolean isTutorial;
	int tutorialState;
	float tutorialDirection;
	float tutorialInitX;
	float tutorialInitY;
	float tutorialDestX;
	float tutorialDestY;
	
	/**
	 * Enters the tutorial state for one hint step, finding the box whose hint index matches (the
	 * last match wins) and animating a hand that drags from its centre one unit in the hinted
	 * direction.
	 */
	public void setTutorialState(int tutorialState){
		this.tutorialState = tutorialState;
		isTutorial = true;
		state = STATE_TUTORIAL;
		BoxGO tutorialBlock = null;
		int direction = 0;
		for (BoxGO box : boxes) {
			if(box.getHintIndexes() != null){
				for (int i = 0; i < box.getHintIndexes().size; i++) {
					if(box.getHintIndexes().get(i) == tutorialState){
						tutorialBlock = box;
						direction = box.getHintDirections().get(i);
					}
				}
			}
		}
		// Adding 0.5 aims at the centre of a one-unit box.
		tutorialInitX = tutorialBlock.getRect().getX() + 0.5f;
		tutorialInitY = tutorialBlock.getRect().getY() + 0.5f;
		tutorialDestX = 0;
		tutorialDestY = 0;
		switch(direction){
		case 0:
			tutorialDestX = tutorialInitX - 1;
			tutorialDestY = tutorialInitY;
			break;
		case 1:
			tutorialDestX = tutorialInitX + 1;
			tutorialDestY = tutorialInitY;
			break;
		case 2:
			tutorialDestX = tutorialInitX;
			tutorialDestY = tutorialInitY + 1;
			break;
		case 3:
			tutorialDestX = tutorialInitX;
			tutorialDestY = tutorialInitY - 1;
			break;
		}
		// World points are projected to screen pixels by the game camera and then unprojected by
		// the HUD camera; y is mirrored against hudHeight and lowered by half the hand's height.
		Vector3 cacheVec3 = new Vector3(tutorialInitX, tutorialInitY, 0f);
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		tutorialInitX = cacheVec3.x;
		tutorialInitY = screen.hudHeight - cacheVec3.y - screen.handImage.getHeight() * 0.5f;
		cacheVec3.set(tutorialDestX, tutorialDestY, 0f);
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		tutorialDestX = cacheVec3.x;
		tutorialDestY = screen.hudHeight - cacheVec3.y - screen.handImage.getHeight() * 0.5f;
		
		screen.handImage.setPosition(tutorialInitX, tutorialInitY);
		screen.handImage.setDrawable(screen.handUpDrawable);
		
		// Each loop shows the open hand, waits 0.5 s, presses, waits 0.25 s, moves, waits 0.25 s,
		// releases and waits 0.5 s.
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
		// The move runs at 500 HUD units per second, so a 100-unit drag takes 0.2 s.
		seqAction.addAction(Actions.moveTo(tutorialDestX, tutorialDestY, dst / 500.0f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);				
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		// Old actions are cleared first so that repeated calls, such as from touchUp, do not stack
		// several loops on the hand.
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}

	/**
	 * Seconds elapsed since the level entered the completing state.
	 */
	float completingTime;

	
}
