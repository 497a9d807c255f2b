/*
 * Runs one level of a sliding-block puzzle in which a path of pipe-like blocks must link a fixed
 * start piece to a fixed end piece, after which a ball rolls along it. The constructor reads the
 * level's block list into the start piece, the end piece and the movable or fixed middle blocks,
 * sizes and centres the board in world units, and calls init to place everything. Input flows from
 * touchDown to touchDragged, which slides a block one cell by tween; the tween callback reopens
 * input and calls validateLevelComplete, which either stops or builds the ball's timeline. The int
 * state field gates every input method, and undo records, hints and the tutorial hand all share
 * the blocks array and its indexes.
 */
package com.symenia.games.puzzlecollection.unrollme.gamelogic;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.unrollme.enums.BlockDirection;
import com.symenia.games.puzzlecollection.unrollme.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.unrollme.go.gamescreen.UndoBlockGO;
import com.symenia.games.puzzlecollection.unrollme.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.unrollme.screen.GameScreen;

import java.util.HashMap;
import java.util.Map;

public class GameLogic {
	/**
	 * Values of state: STILL accepts new touches, SELECTED_BLOCK waits for a drag, BLOCK_MOVING
	 * and BALL_MOVING shut out input while a tween runs, LEVEL_COMPLETE ends input, and TUTORIAL
	 * accepts only the scripted move.
	 */
	private static final int STATE_STILL = 0;
	private static final int STATE_SELECTED_BLOCK = 1;
	private static final int STATE_BLOCK_MOVING = 2;
	private static final int STATE_BALL_MOVING = 3;
	private static final int STATE_LEVEL_COMPLETE = 4;
	private static final int STATE_TUTORIAL = 5;
	
	private static final float BALL_SPEED = 5f;
	/**
	 * Maps each direction to its reverse. A side open toward d is entered by a path travelling in
	 * the opposite direction, which is how validateLevelComplete and the ball animation match
	 * neighbours.
	 */
	private static final Map<BlockDirection, BlockDirection> oppositeDirections = new HashMap<BlockDirection, BlockDirection>(){{
		this.put(BlockDirection.N, BlockDirection.S);
		this.put(BlockDirection.S, BlockDirection.N);
		this.put(BlockDirection.E, BlockDirection.W);
		this.put(BlockDirection.W, BlockDirection.E);
	}};
	GameScreen screen;
	LevelFileGO levelFile;
	int state;
	public String category;
	public int level;
	public BlockGO startBlock;
	public BlockGO endBlock;
	public Array<BlockGO> blocks;
	BlockGO selectedBlock;
	SaveDataManager saveDataManager;
	public Rectangle boardRect;
	public float cellWidth;
	/**
	 * Tutorial moves stored as consecutive pairs of board cells, source then destination. Step i
	 * uses entries 2i and 2i+1, so step 0 slides the block at (1,2) to (0,2) and step 1 slides
	 * (1,1) to (1,0).
	 */
	final Array<Vector2> tutorialPositions = new Array<Vector2>() {{
		this.add(new Vector2(1,2));
		this.add(new Vector2(0,2));
		
		this.add(new Vector2(1,1));
		this.add(new Vector2(1,0));
	}};
	Vector2 tutorialBlockInitPos;
	Vector2 tutorialBlockDestPos;
	int currTutorialIndex;
	boolean isTutorial;
	
	Vector3 cacheVec;
	/**
	 * A cellWidth-sized square that touchDown moves onto each block in turn for hit tests.
	 */
	Rectangle cacheRect;
	/**
	 * Touch-down point; touchDragged measures drag distance and angle from it.
	 */
	Vector2 cacheVector;
	/**
	 * Stack of pre-move positions, newest last, keyed by index into blocks; entries are taken from
	 * and returned to the pool manager's pool.
	 */
	Array<UndoBlockGO> undoBlocks;
	Runnable hideMessageRunnable;
	
	TweenCallback moveBlockCallback;
	public Vector2 ballPos;
	
	public GameLogic(GameScreen screen,
					 LevelFileGO levelFile,
					 String category, 
					 int level,
					 SaveDataManager saveDataManager) {
		this.screen = screen;
		this.category = category;
		this.level = level;
		this.levelFile = levelFile;
		this.saveDataManager = saveDataManager;
		
		boardRect = new Rectangle(0, 0, levelFile.getW(), levelFile.getH());
		
		// The board is W by H world units, so this is W / W = 1; a 5x7 level has cells one unit
		// wide, and offsets such as 0.5 later mean half a cell.
		cellWidth = boardRect.getWidth() / levelFile.getW();
		
		screen.setScreenWidth(((levelFile.getW() + 1)));
		
		tutorialBlockInitPos = new Vector2();
		tutorialBlockDestPos = new Vector2();
		
		cacheVec = new Vector3();
		
		float boardW = levelFile.getW();
		float boardH = levelFile.getH();
		float screenRatio = screen.screenRatio;
		float screenWidth = boardW + 1;
		float screenHeight = screenWidth * screenRatio;
		float worldScale = screenWidth / 720f;
		float boardAreaHeight = screenHeight - (screen.ribbonSizePercent * screenWidth) - (screen.titleSizePercent * screenWidth * 2f) - (screen.game.bannerHeight * worldScale);
		float boardAreaRatio = boardAreaHeight / screenHeight;
		// Widens the screen one unit at a time until the board height fits in the share of screen
		// height left after ribbon, titles and banner; that share is computed once, with the
		// starting width. Example: boardH 7, screenRatio 1.5 and share 0.7 start at width 6 (6.3
		// usable), grow to 7 (10.5 * 0.7 = 7.35) and stop.
		while(boardH > screenHeight * boardAreaRatio){
			screenWidth += 1;
			screenHeight = screenWidth * screenRatio;
		}
		screen.setScreenWidth(screenWidth);
		worldScale = screenWidth / 720f;
		boardAreaHeight = screen.screenHeight - (screen.screenWidth * screen.ribbonSizePercent);
		boardAreaHeight = boardAreaHeight - (screen.game.bannerHeight * worldScale);
		// Centres the board horizontally, and vertically within the area above the banner.
		boardRect.setPosition(screen.screenWidth * 0.5f - boardRect.getWidth() * 0.5f, (boardAreaHeight * 0.5f) + (screen.game.bannerHeight * worldScale) - boardRect.getHeight() * 0.5f);
		
		cacheRect = new Rectangle(0,0,cellWidth,cellWidth);
		cacheVector = new Vector2();
		
		undoBlocks = new Array<UndoBlockGO>();
		// Shared by every drag on a fixed block to hide the message it shows.
		hideMessageRunnable = new Runnable() {
			
			@Override
			public void run() {
				GameLogic.this.screen.hideMessage();
			}
		};
		
		//Create starting block
		startBlock = new BlockGO();
		startBlock.setMobile(false);
		// The first level entry becomes the start piece and the last the end piece; every entry
		// between becomes a middle block.
		startBlock.setX(levelFile.getB().get(0).getX());
		startBlock.setY(levelFile.getB().get(0).getY());
		startBlock.setInitX(startBlock.getX());
		startBlock.setInitY(startBlock.getY());
		startBlock.setStartDirection(levelFile.getB().get(0).getW());
		startBlock.setScreenPos(new Vector2());
		
		// An end piece has one open side, and that side alone picks its texture.
		switch(startBlock.getStartDirection()){
		case N:
			startBlock.setTextureName("endTop");
			break;
		case S:
			startBlock.setTextureName("endDown");
			break;
		case W:
			startBlock.setTextureName("endLeft");
			break;
		case E:
			startBlock.setTextureName("endRight");
			break;
		}
		
		//Create ending block
		endBlock = new BlockGO();
		endBlock.setMobile(false);
		endBlock.setX(levelFile.getB().get(levelFile.getB().size - 1).getX());
		endBlock.setY(levelFile.getB().get(levelFile.getB().size - 1).getY());
		endBlock.setInitX(endBlock.getX());
		endBlock.setInitY(endBlock.getY());
		endBlock.setStartDirection(levelFile.getB().get(levelFile.getB().size - 1).getW());
		endBlock.setScreenPos(new Vector2());
		
		switch(endBlock.getStartDirection()){
		case N:
			endBlock.setTextureName("endTop");
			break;
		case S:
			endBlock.setTextureName("endDown");
			break;
		case W:
			endBlock.setTextureName("endLeft");
			break;
		case E:
			endBlock.setTextureName("endRight");
			break;
		}
		
		blocks = new Array<BlockGO>();
		//create the rest of the blocks
		for(int i = 1; i < levelFile.getB().size - 1; i++){
			BlockGO block = new BlockGO();
			// An entry whose S value is 0 is movable; any other value pins the block.
			block.setMobile(levelFile.getB().get(i).getS() == 0);
			block.setX(levelFile.getB().get(i).getX());
			block.setY(levelFile.getB().get(i).getY());
			block.setInitX(block.getX());
			block.setInitY(block.getY());
			block.setStartDirection(levelFile.getB().get(i).getW());
			block.setEndDirection(levelFile.getB().get(i).getE());
			// Blocks with H equal to 1 are the ones useClue may remove.
			if(levelFile.getB().get(i).getH() == 1){
				block.setHint(true);
			}
			// The texture comes from the unordered pair of open sides, so W/S and S/W give the
			// same curve; a block missing either direction gets no texture set here.
			if(block.getStartDirection() != null && block.getEndDirection() != null){
				BlockDirection startDir = block.getStartDirection();
				BlockDirection endDir = block.getEndDirection();
				if((startDir == BlockDirection.W && endDir == BlockDirection.S) || (startDir == BlockDirection.S && endDir == BlockDirection.W)){
					block.setTextureName("curveDownLeft");
				}else if((startDir == BlockDirection.E && endDir == BlockDirection.S) || (startDir == BlockDirection.S && endDir == BlockDirection.E)){
					block.setTextureName("curveDownRight");
				}else if((startDir == BlockDirection.W && endDir == BlockDirection.N) || (startDir == BlockDirection.N && endDir == BlockDirection.W)){
					block.setTextureName("curveTopLeft");
				}else if((startDir == BlockDirection.E && endDir == BlockDirection.N) || (startDir == BlockDirection.N && endDir == BlockDirection.E)){
					block.setTextureName("curveTopRight");
				}else if((startDir == BlockDirection.E && endDir == BlockDirection.W) || (startDir == BlockDirection.W && endDir == BlockDirection.E)){
					block.setTextureName("lineHorizontal");
				}else if((startDir == BlockDirection.N && endDir == BlockDirection.S) || (startDir == BlockDirection.S && endDir == BlockDirection.N)){
					block.setTextureName("lineVertical");
				}
			}
			block.setScreenPos(new Vector2());
			blocks.add(block);
		}
		
		// Runs when a block's slide tween ends: input reopens, then the path is checked.
		// validateLevelComplete sets BALL_MOVING on success, so the tutorial advances a step only
		// when the move did not finish the level.
		moveBlockCallback = new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				state = STATE_STILL;
				selectedBlock = null;
				validateLevelComplete();
				if(state == STATE_STILL && isTutorial){
					setTutorialIndex(currTutorialIndex + 1);
				}
			}
		};
		
		ballPos = new Vector2();
		
		init();
	}
	
	private String getDirectionString(BlockDirection direction){
		String retString = null;
		switch(direction){
		case N:
			retString = "up";
			break;
		case S:
			retString = "down";
			break;
		case W:
			retString = "left";
			break;
		case E:
			retString = "right";
			break;
		}
		return retString;
	}
	
	/**
	 * Puts every block back on its initial cell and recomputes screen positions from boardRect and
	 * cellWidth; blocks removed by useClue stay gone because only the blocks array is walked. It
	 * also centres the ball on the start piece, drops the undo history and refreshes the hint
	 * flag.
	 */
	public void init(){
		startBlock.setX(startBlock.getInitX());
		startBlock.setY(startBlock.getInitY());
		startBlock.getScreenPos().set(boardRect.x + startBlock.getX() * cellWidth, boardRect.y + startBlock.getY() * cellWidth);

		endBlock.setX(endBlock.getInitX());
		endBlock.setY(endBlock.getInitY());
		endBlock.getScreenPos().set(boardRect.x + endBlock.getX() * cellWidth, boardRect.y + endBlock.getY() * cellWidth);
		
		for(int i = 0; i < blocks.size; i++){
			BlockGO block = blocks.get(i);
			block.setX(block.getInitX());
			block.setY(block.getInitY());
			block.getScreenPos().set(boardRect.x + block.getX() * cellWidth, boardRect.y + block.getY() * cellWidth);
		}
		
		state = STATE_STILL;
		selectedBlock = null;
		ballPos.set(startBlock.getScreenPos().x + cellWidth * 0.5f, startBlock.getScreenPos().y + cellWidth * 0.5f);
		clearUndoBlocks();
		calculateAllowedHints();
	}
	
	/**
	 * Picks a random hint block and deletes it from the board.
	 */
	public void useClue(){
		IntArray clueIndexes = new IntArray();
		for(int i = 0; i < blocks.size; i++){
			if(blocks.get(i).isHint()){
				clueIndexes.add(i);
			}
		}
		// MathUtils.random(n) includes n, so size - 1 can return any position in clueIndexes.
		int random = MathUtils.random(clueIndexes.size - 1);
		int index = clueIndexes.get(random);
		// Removing a block shifts the indexes of later blocks, which is why the index-keyed undo
		// stack is cleared next.
		blocks.removeIndex(index);
		clearUndoBlocks();
		
		calculateAllowedHints();
	}
	
	/**
	 * In STILL, middle blocks are hit-tested first, then the start piece, then the end piece; the
	 * first square containing the point becomes selectedBlock, and the point is stored for
	 * touchDragged.
	 */
	public void touchDown(float x, float y){
		if(state == STATE_STILL && !screen.menuVisible){
			for(int i=0; i<blocks.size; i++){
				cacheRect.setPosition(blocks.get(i).getScreenPos().x, blocks.get(i).getScreenPos().y);
				if(cacheRect.contains(x, y)){
					selectedBlock = blocks.get(i);
					state = STATE_SELECTED_BLOCK;
					cacheVector.set(x, y);
					return;
				}
			}
			cacheRect.setPosition(startBlock.getScreenPos().x, startBlock.getScreenPos().y);
			if(cacheRect.contains(x, y)){
				selectedBlock = startBlock;
				state = STATE_SELECTED_BLOCK;
				cacheVector.set(x, y);
				return;
			}
			cacheRect.setPosition(endBlock.getScreenPos().x, endBlock.getScreenPos().y);
			if(cacheRect.contains(x, y)){
				selectedBlock = endBlock;
				state = STATE_SELECTED_BLOCK;
				cacheVector.set(x, y);
				return;
			}
		}else if(state == STATE_TUTORIAL && !screen.menuVisible){
			selectedBlock = null;
			for(BlockGO block : blocks){
				if(block.isMobile()){
					cacheRect.setPosition(block.getScreenPos().x, block.getScreenPos().y);
					if(cacheRect.contains(x, y)){
						selectedBlock = block;
						cacheVector.set(x, y);
						float _x = tutorialPositions.get(currTutorialIndex * 2).x + boardRect.x;
						float _y = tutorialPositions.get(currTutorialIndex * 2).y + boardRect.y;
						if(!(selectedBlock.getScreenPos().dst(_x, _y) < 0.1f)){
							selectedBlock = null;
							continue;
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Releasing before any move just drops the selection; once a move starts the state is
	 * BLOCK_MOVING, and the tween callback clears it instead.
	 */
	public void touchUp(float x, float y){
		if(state == STATE_SELECTED_BLOCK && !screen.menuVisible){
			state = STATE_STILL;
			selectedBlock = null;
		}
	}
	
	public void touchDragged(float x, float y){
		// Normal play needs SELECTED_BLOCK, which is left as soon as one move starts, so each
		// press moves a block at most one cell.
		if(state == STATE_SELECTED_BLOCK || (state == STATE_TUTORIAL && selectedBlock != null && !screen.menuVisible)){
			int nextX = selectedBlock.getX();
			int nextY = selectedBlock.getY();
			
			float dst = cacheVector.dst(x, y);
			// Drags shorter than 1% of the screen width are ignored.
			if(dst > screen.screenWidth * 0.01f){
				if(selectedBlock.isMobile()){
					// The atan2 angle is turned into 0..360 degrees with y up, and quarters
					// centred on the axes pick the direction; a border such as exactly 45 goes to
					// the first matching branch, East. Example: a drag of (+1, +2) gives about 63
					// degrees, so North.
					float angle = MathUtils.atan2(y - cacheVector.y, x - cacheVector.x) * MathUtils.radiansToDegrees;
					if(angle < 0){
						angle += 360;
					}
					if(angle >= 315 || angle <= 45){
						//East
						nextX++;
					}else if(angle >= 45 && angle <= 135){
						//North
						nextY++;
					}else if(angle >= 135 && angle <= 225){
						//West
						nextX--;
					}else if(angle >= 225 && angle <= 315){
						//South
						nextY--;
					}
					// The target must lie inside the W by H grid and not hold any middle block,
					// start piece or end piece.
					if(nextX >= 0 && nextY >= 0 && nextX < levelFile.getW() && nextY < levelFile.getH()){
						boolean validMove = true;
						for(int i = 0; i < blocks.size; i++){
							if(blocks.get(i).getX() == nextX && blocks.get(i).getY() == nextY){
								validMove = false;
							}
						}
						if(startBlock.getX() == nextX && startBlock.getY() == nextY){
							validMove = false;
						}
						if(endBlock.getX() == nextX && endBlock.getY() == nextY){
							validMove = false;
						}
						if(validMove){
							float nextPosX = boardRect.x + nextX * cellWidth;
							float nextPosY = boardRect.y + nextY * cellWidth;
							// addUndoBlock must run before setX and setY so that it records the
							// old cell.
							if(state == STATE_SELECTED_BLOCK){
								playMoveSound();
								addUndoBlock();
								state = STATE_BLOCK_MOVING;
								selectedBlock.setX(nextX);
								selectedBlock.setY(nextY);
								((Tween) Tween.to(selectedBlock.getScreenPos(), 0, 0.25f)
										.target(nextPosX, nextPosY)
										.start(screen.game.tweenManager))
									.setCallback(moveBlockCallback);
							}else if(state == STATE_TUTORIAL){
								// A tutorial move is accepted only when the target cell is the
								// step's destination; state stays TUTORIAL, and the callback moves
								// to the next step.
								float _x = tutorialPositions.get(currTutorialIndex * 2 + 1).x * cellWidth + boardRect.x;
								float _y = tutorialPositions.get(currTutorialIndex * 2 + 1).y * cellWidth + boardRect.y;
								if(Vector2.dst(_x, _y, nextPosX, nextPosY) < 0.1f){
									playMoveSound();
									addUndoBlock();
									selectedBlock.setX(nextX);
									selectedBlock.setY(nextY);
									
									if(screen.handImage.getParent() != null){
										screen.handImage.getParent().removeActor(screen.handImage);
									}
									
									((Tween) Tween.to(selectedBlock.getScreenPos(), 0, 0.25f)
											.target(nextPosX, nextPosY)
											.start(screen.game.tweenManager))
										.setCallback(moveBlockCallback);
								}
							}
						}
					}
				}else{
					// A fixed block answers a drag with a message that a queued action hides two
					// seconds later.
					screen.showMessage(screen.game.textManager.getText("message.unrollme.1"));
					screen.game.hudStage.addAction(Actions.sequence(Actions.delay(2f), Actions.run(hideMessageRunnable)));
				}
			}
		}
	}
	
	private void playMoveSound(){
		screen.game.soundManager.playSound(screen.game.assetManager.unblockMeMoveSound);
	}
	
	/**
	 * Walks the path cell by cell from the start piece, looking one cell along currDir each time.
	 * A middle block continues the path only if one of its open sides faces back the way the walk
	 * came, after which the walk leaves through its other side. The walk stops with no result on
	 * an empty cell, a block with no directions, a mismatch or a return to the start cell.
	 */
	private void validateLevelComplete(){
		BlockDirection currDir = startBlock.getStartDirection();
		BlockGO currBlock = startBlock;
		BlockGO nextBlock = null;
		while(currBlock != null){
			 nextBlock = null;
			int nextX = currBlock.getX();
			int nextY = currBlock.getY();
			
			switch(currDir){
			case N:
				nextY++;
				break;
			case S:
				nextY--;
				break;
			case W:
				nextX--;
				break;
			case E:
				nextX++;
				break;
			}
			if(startBlock.getX() == nextX && startBlock.getY() == nextY){
				//beginning reached, not complete
				break;
			}
			if(endBlock.getX() == nextX && endBlock.getY() == nextY){
				nextBlock = endBlock;
			}else {
				for(int i = 0; i < blocks.size; i++){
					if(blocks.get(i).getX() == nextX && blocks.get(i).getY() == nextY){
						nextBlock = blocks.get(i);
						break;
					}
				}
			}
			if(nextBlock == null || (nextBlock.getStartDirection() == null && nextBlock.getEndDirection() == null)){
				//a block does not exist next to the current block or the block does not have any direction
				break;
			}else if(nextBlock == endBlock){
				// The end piece counts only when its open side faces the arriving path, e.g.
				// travelling E into an end piece whose start direction is W, since the opposite of
				// W is E.
				if(currDir == oppositeDirections.get(endBlock.getStartDirection())){
					screen.game.soundManager.playSound(screen.game.assetManager.unrollMeBallRollingSound, true);
					state = STATE_BALL_MOVING;
					//if level complete, start ball animation
					currBlock = startBlock;
					// A second walk rebuilds the same route for the ball's timeline; ballToX and
					// ballToY accumulate targets in world units, where an offset of 0.5 is half a
					// cell.
					nextX = currBlock.getX();
					nextY = currBlock.getY();
					
					float offset = 0.5f;
					BlockDirection lastDir = null;
					float ballToX = ballPos.x;
					float ballToY = ballPos.y;
					
					Timeline sequenceTimeline = Timeline.createSequence();
					
					BlockDirection dir1;
					BlockDirection dir2;
					while(currBlock != endBlock){
						TweenEquation equationX = TweenEquations.easeNone;
						TweenEquation equationY = TweenEquations.easeNone;
						TweenEquation easeInSine = TweenEquations.easeInSine;
						TweenEquation easeOutSine = TweenEquations.easeOutSine;
						float duration = 0.2f;
						// Only the start piece has no end direction here: the ball rolls from the
						// cell centre to its edge in half the usual time, 0.1 s.
						if(currBlock.getEndDirection() == null){
							lastDir = currBlock.getStartDirection();
							switch(currBlock.getStartDirection()){
							case N:
								nextY++;
								ballToY = ballToY + offset;
								break;
							case S:
								nextY--;
								ballToY = ballToY - offset;
								break;
							case W:
								nextX--;
								ballToX = ballToX - offset;
								break;
							case E:
								nextX++;
								ballToX = ballToX + offset;
								break;
							}
							duration /= 2f;
						}else{
							// dir1 is the side the ball enters, the one opposite its last heading,
							// and dir2 is the side it leaves; lastDir becomes dir2 for the next
							// block.
							if(oppositeDirections.get(lastDir) == currBlock.getStartDirection()){
								dir1 = currBlock.getStartDirection();
								dir2 = currBlock.getEndDirection();
							}else{
								dir1 = currBlock.getEndDirection();
								dir2 = currBlock.getStartDirection();
							}
							lastDir = dir2;
							// Straight pieces move the ball a full cell along one axis. Curves
							// move it half a cell on both axes, with easeInSine on one axis and
							// easeOutSine on the other, so it traces a quarter turn and not a
							// diagonal. Example: entering from N and leaving W goes from the
							// top-edge centre to the left-edge centre, (-0.5, -0.5).
							switch(dir1){
							case N:
								switch(dir2){
								case W:
									nextX--;
									ballToX = ballToX - offset;
									ballToY = ballToY - offset;
									equationX = easeInSine;
									equationY = easeOutSine;
									break;
								case S:
									nextY--;
									ballToY = ballToY - offset * 2f;
									break;
								case E:
									nextX++;
									ballToX = ballToX + offset;
									ballToY = ballToY - offset;
									equationX = easeInSine;
									equationY = easeOutSine;
									break;
								}
								break;
							case S:
								switch(dir2){
								case W:
									nextX--;
									ballToX = ballToX - offset;
									ballToY = ballToY + offset;
									equationX = easeInSine;
									equationY = easeOutSine;
									break;
								case N:
									nextY++;
									ballToY = ballToY + offset * 2f;
									break;
								case E:
									nextX++;
									ballToX = ballToX + offset;
									ballToY = ballToY + offset;
									equationX = easeInSine;
									equationY = easeOutSine;
									break;
								}
								break;
							case W:
								switch(dir2){
								case N:
									nextY++;
									ballToX = ballToX + offset;
									ballToY = ballToY + offset;
									equationX = easeOutSine;
									equationY = easeInSine;
									break;
								case E:
									nextX++;
									ballToX = ballToX + offset * 2f;
									break;
								case S:
									nextY--;
									ballToX = ballToX + offset;
									ballToY = ballToY - offset;
									equationX = easeOutSine;
									equationY = easeInSine;
									break;
								}
								break;
							case E:
								switch(dir2){
								case W:
									nextX--;
									ballToX = ballToX - offset * 2f;
									break;
								case S:
									nextY--;
									ballToX = ballToX - offset;
									ballToY = ballToY - offset;
									equationX = easeOutSine;
									equationY = easeInSine;
									break;
								case N:
									nextY++;
									ballToX = ballToX - offset;
									ballToY = ballToY + offset;
									equationX = easeOutSine;
									equationY = easeInSine;
									break;
								}
								break;
							}
						}
						// Advances currBlock to whatever sits in the next cell; reaching the end
						// piece ends the loop.
						for(BlockGO block : blocks){
							if(block.getX() == nextX && block.getY() == nextY){
								currBlock = block;
								break;
							}
						}
						
						if(endBlock.getX() == nextX && endBlock.getY() == nextY){
							currBlock = endBlock;
						}
						// Each cell becomes one parallel group of separate x and y tweens, so each
						// axis carries its own easing; the groups play one after another.
						sequenceTimeline.beginParallel();
						sequenceTimeline.push(Tween.to(ballPos, 1, duration).target(ballToX).ease(equationX));
						sequenceTimeline.push(Tween.to(ballPos, 2, duration).target(ballToY).ease(equationY));
						sequenceTimeline.end();
					}
					// The last step carries the ball half a cell from the end piece's open edge to
					// its centre, e.g. start direction W adds 0.5 to x.
					switch(currBlock.getStartDirection()){
					case N:
						ballToY = ballToY - offset;
						break;
					case S:
						ballToY = ballToY + offset;
						break;
					case W:
						ballToX = ballToX + offset;
						break;
					case E:
						ballToX = ballToX - offset;
						break;
					}
					float duration = 0.1f;
					sequenceTimeline.push(Tween.to(ballPos, 0, duration).target(ballToX, ballToY).ease(TweenEquations.easeNone));
					// When the whole roll finishes, the looping roll sound stops and the screen is
					// told the level is complete.
					sequenceTimeline.setCallback(new TweenCallback() {
						
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							screen.game.soundManager.stopSound(screen.game.assetManager.unrollMeBallRollingSound);
							state = STATE_LEVEL_COMPLETE;
							screen.levelComplete();
						}
					});
					sequenceTimeline.start(screen.game.tweenManager);
				}
				// Reaching the end piece ends the walk whether or not the direction matched.
				break;
			}else {
				if(nextBlock.getStartDirection() != null && nextBlock.getEndDirection() != null){
					if(currDir == oppositeDirections.get(nextBlock.getStartDirection())){
						currBlock = nextBlock;
						currDir = nextBlock.getEndDirection();
					}else if(currDir == oppositeDirections.get(nextBlock.getEndDirection())){
						currBlock = nextBlock;
						currDir = nextBlock.getStartDirection();
					}else{
						break;
					}
				}else{
					break;
				}
			}
		}
	}
	
	/**
	 * Returns every record to the pool, walking from the back so that removeIndex never shifts an
	 * entry not yet visited.
	 */
	public void clearUndoBlocks(){
		for(int i = undoBlocks.size - 1; i >= 0 ; i--){
			screen.game.poolManager.unrollMeUndoBlocksPool.free(undoBlocks.get(i));
			undoBlocks.removeIndex(i);
		}
	}
	
	/**
	 * Runs only in STILL, so never during a slide tween. The newest record restores both the grid
	 * cell and the screen position at once, without animation, and then goes back to the pool.
	 */
	public void undoLastMove(){
		if(undoBlocks.size > 0 && state == STATE_STILL){
			UndoBlockGO undoBlock = undoBlocks.get(undoBlocks.size - 1);
			blocks.get(undoBlock.getBlockIndex()).setX(undoBlock.getPosX());
			blocks.get(undoBlock.getBlockIndex()).setY(undoBlock.getPosY());
			blocks.get(undoBlock.getBlockIndex()).getScreenPos().set(undoBlock.getPos());
			
			screen.game.poolManager.unrollMeUndoBlocksPool.free(undoBlock);
			undoBlocks.removeValue(undoBlock, true);
		}
	}
	
	/**
	 * Stores the selected block's index, cell and screen position before the block moves.
	 */
	public void addUndoBlock(){
		int undoIndex = 0;
		for(int i = 0; i < blocks.size; i++){
			if(blocks.get(i) == selectedBlock){
				undoIndex = i;
				break;
			}
		}
		UndoBlockGO undoBlock = screen.game.poolManager.unrollMeUndoBlocksPool.obtain();
		undoBlock.setBlockIndex(undoIndex);
		undoBlock.setPosX(selectedBlock.getX());
		undoBlock.setPosY(selectedBlock.getY());
		undoBlock.getPos().set(selectedBlock.getScreenPos());
		undoBlocks.add(undoBlock);
	}
	
	/**
	 * Ignored unless STILL, so a sliding block, a rolling ball or the tutorial is never reset
	 * partway.
	 */
	public void reset(){
		if(state == STATE_STILL){
			init();
		}
	}
	
	/**
	 * The screen's hint flag is true while any remaining block is a hint block.
	 */
	private void calculateAllowedHints(){
		screen.allowedHints = false;
		for(BlockGO block : blocks){
			if(block.isHint()){
				screen.allowedHints = true;
				break;
			}
		}
	}
	
	/**
	 * Enters tutorial step tutorialIndex and loops the hand animation for it. Each cell centre
	 * (+0.5, as cellWidth is 1) is projected to screen coordinates with the game camera and
	 * unprojected with the HUD camera; then its y is flipped against hudHeight and lowered by half
	 * the hand's height.
	 */
	public void setTutorialIndex(int tutorialIndex){
		state = STATE_TUTORIAL;
		isTutorial = true;
		currTutorialIndex = tutorialIndex;
		tutorialBlockInitPos.set(tutorialPositions.get(currTutorialIndex * 2));
		tutorialBlockDestPos.set(tutorialPositions.get(currTutorialIndex * 2 + 1));
		
		cacheVec.set(tutorialBlockInitPos.x + boardRect.x + 0.5f, tutorialBlockInitPos.y + boardRect.y + 0.5f, 0);
		screen.camera.project(cacheVec);
		screen.hudCamera.unproject(cacheVec);
		tutorialBlockInitPos.x = cacheVec.x;
		tutorialBlockInitPos.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight() * 0.5f;
		
		cacheVec.set(tutorialBlockDestPos.x + boardRect.x + 0.5f, tutorialBlockDestPos.y + boardRect.y + 0.5f, 0);
		screen.camera.project(cacheVec);
		screen.hudCamera.unproject(cacheVec);
		tutorialBlockDestPos.x = cacheVec.x;
		tutorialBlockDestPos.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight() * 0.5f;
		
		screen.handImage.setPosition(tutorialBlockInitPos.x, tutorialBlockInitPos.y);
		screen.handImage.setDrawable(screen.handUpDrawable);
		
		SequenceAction seqAction = new SequenceAction();
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setPosition(tutorialBlockInitPos.x, tutorialBlockInitPos.y);
				screen.handImage.setDrawable(screen.handUpDrawable);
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
		// The hand travels at 500 HUD units per second, so points 250 units apart take 0.5 s.
		float dst = Vector2.dst(tutorialBlockInitPos.x, tutorialBlockInitPos.y, tutorialBlockDestPos.x, tutorialBlockDestPos.y);
		float time = dst / 500f;
		seqAction.addAction(Actions.moveTo(tutorialBlockDestPos.x, tutorialBlockDestPos.y, time, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		// Clearing first keeps repeated calls from stacking loops on the same image.
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}
}
