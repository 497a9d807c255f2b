/*
 * Runs one Sokoban level: it parses the level's layout string into walls, goals, blocks and a
 * ball, lays them out on a board one world unit per cell, and turns drags into single-cell moves.
 * A move checks the target and next cells, updates board coordinates at once, then tweens the
 * sprites; the tween callback ends the move, checks for completion, advances a scripted tutorial
 * or chains the next hint step. The `state` field gates all input, so touch, undo and reset only
 * act while in play or in the tutorial, and only one move runs at a time. Pooled undo snapshots
 * record the ball and any pushed block, and are returned to the pool on undo, reset, hint use or a
 * blocked move.
 */
package com.symenia.games.puzzlecollection.sokoban.gamelogic;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.sokoban.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.sokoban.go.gamescreen.SokobanObjectGO;
import com.symenia.games.puzzlecollection.sokoban.go.gamescreen.UndoStateGO;
import com.symenia.games.puzzlecollection.sokoban.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.sokoban.screen.GameScreen;

public class GameLogic {

	/**
	 * Values of `state`: in play accepts drags, undo and reset; moving and using-hint block input
	 * until the tween callback clears them; tutorial only accepts the scripted drag.
	 */
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_LEVEL_COMPLETE = 1;
	private static final int STATE_TUTORIAL = 2;
	private static final int STATE_MOVING = 3;
	private static final int STATE_USING_HINT = 4;
	
	public int state;
	
	GameScreen screen;
	LevelFileGO levelFile;
	public String category;
	public int level;
	SaveDataManager saveDataManager;
	public Rectangle boardRect;
	Vector2 initTouch;
	Vector2 destTouch;
	
	TextureRegion ballRegion;
	TextureRegion boxPinkRegion;
	TextureRegion boxWhiteRegion;
	TextureRegion goalRegion;
	TextureRegion bg1Region;
	TextureRegion bg2Region;
	TextureRegion wall1Region;
	TextureRegion wall2Region;
	TextureRegion wall3Region;
	TextureRegion wall4Region;
	TextureRegion wall5Region;
	TextureRegion wall6Region;
	TextureRegion wall7Region;
	TextureRegion wall8Region;
	TextureRegion wall9Region;
	TextureRegion wall10Region;
	
	/**
	 * The level's solution string split into three parts; each use of a hint pops moves from the
	 * next part.
	 */
	Array<Character> hint1Moves, hint2Moves, hint3Moves;
	
	/**
	 * Always 1 with this constructor, because boardRect's width is the level width in cells; fixed
	 * 1-unit sprite sizes and the +movX tween targets rely on that.
	 */
	public float cellWidth;
	
	Array<SokobanObjectGO> walls;
	public Array<SokobanObjectGO> slates;
	public Array<SokobanObjectGO> goals;
	Array<BlockGO> blocks;
	/**
	 * Walls, blocks and the ball, in level-string order; goals and slates are kept in their own
	 * arrays.
	 */
	public Array<SokobanObjectGO> gameDrawables;
	
	public SokobanObjectGO ball;
	public boolean isTutorial;
	int currTutorialIndex;
	int currHintIndex;
	
	/**
	 * Only moves made by the player are stored here; hint moves are not, and hint use clears the
	 * list.
	 */
	Array<UndoStateGO> undoStates;

	/**
	 * Tells updateBlockStatus whether the last move pushed a block, so the on-goal sound only
	 * plays for that block.
	 */
	boolean recentMovedBlock;
	int recentMovedBlockIndex;
	
	/**
	 * Set once a drag has produced a move attempt, so one drag never triggers a second move until
	 * the next touchDown or touchUp clears it.
	 */
	boolean touchMoved;
	boolean ballMoved;
	
	public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager){
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		this.saveDataManager = saveDataManager;
		boardRect = new Rectangle(0f, 0f, this.levelFile.getW(), this.levelFile.getH());
		initTouch = new Vector2();
		destTouch = new Vector2();
		ballRegion = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("ball");
		boxPinkRegion = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("box_pink");
		boxWhiteRegion = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("box_white");
		goalRegion = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("goal3");
		bg1Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("square_bg1");
		bg2Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("square_bg2");
		wall1Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall1");
		wall2Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall2");
		wall3Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall3");
		wall4Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall4");
		wall5Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall5");
		wall6Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall6");
		wall7Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall7");
		wall8Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall8");
		wall9Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall9");
		wall10Region = this.screen.game.assetManager.sokobanTextureAtlas.findRegion("wall10");
		
		// Splits the solution into thirds by integer division, the remainder going to the last
		// part; for a length of 10, sizes are 3, 3 and 4.
		int hint1Size, hint2Size, hint3Size;
		hint1Size = hint2Size = this.levelFile.getS().length()/3;
		hint3Size = this.levelFile.getS().length() - hint1Size*2;
		
		char[] hintArray = this.levelFile.getS().toCharArray();
		hint1Moves = new Array<Character>();
		hint2Moves = new Array<Character>();
		hint3Moves = new Array<Character>();
		int i;
		
		for(i=0; i<hint1Size; i++){
			hint1Moves.add(hintArray[i]);
		}
		for(i=hint1Size; i<hint1Size+hint2Size; i++){
			hint2Moves.add(hintArray[i]);
		}
		// The upper bound is one less than the full length, so for length 10 this loop copies
		// indices 6 to 8.
		for(i=hint1Size+hint2Size; i<hint1Size+hint2Size+hint3Size-1; i++){
			hint3Moves.add(hintArray[i]);
		}
		
		// World width is fixed at 12.5 units, and scale converts sizes given for a 720-pixel-wide
		// layout into world units.
		float screenRatio = this.screen.screenRatio;
		float screenWidth = 12.5f;
		float scale = screenWidth/720f;
		float screenHeight = screenWidth * screenRatio;
		float ribbonSize = this.screen.ribbonSizePercent*screenWidth;
		float bannerSize = this.screen.game.bannerHeight*scale;
		float titleSize = this.screen.titleSizePercent * screenWidth * 2f;
		// Height left for the board once the top ribbon, bottom banner and title are taken out.
		float availableWorldHeight = screenHeight - ribbonSize - bannerSize - titleSize;
		boolean onPortrait = screenWidth > availableWorldHeight;
		
		// widen the world so the board fits in the available height
		if(onPortrait){
			// Scales the width by width/available height; for example 12.5 wide with 10 units free
			// becomes 15.625, and the height grows by the same ratio through screenRatio.
			screenWidth = screenWidth*screenWidth/availableWorldHeight;
			screenHeight = screenWidth*screenRatio;
		}
		
		this.screen.setScreenWidth(screenWidth);
		// Sizes are recomputed from the new width so the ribbon and banner keep their share of the
		// widened world.
		scale = screenWidth/720f;
		ribbonSize = this.screen.ribbonSizePercent*screenWidth;
		bannerSize = this.screen.game.bannerHeight*scale;
		float wY = screenHeight - ribbonSize;
		// Centres the board horizontally, and vertically within the band between the banner's top
		// and the ribbon's bottom (wY).
		boardRect.setPosition(this.screen.screenWidth * 0.5f - boardRect.getWidth() * 0.5f, (wY - bannerSize)*0.5f + bannerSize - boardRect.getHeight() * 0.5f);
		cellWidth = boardRect.getWidth()/this.levelFile.getW();
		
		walls = new Array<SokobanObjectGO>();
		slates = new Array<SokobanObjectGO>();
		goals = new Array<SokobanObjectGO>();
		blocks = new Array<BlockGO>();
		gameDrawables = new Array<SokobanObjectGO>();
		undoStates = new Array<UndoStateGO>();
		
		init();
	}
	
	/**
	 * Takes the next move of the active hint part and replays it without an undo entry; moveBall's
	 * tween callback calls back here while the state is using-hint, so the part plays out move by
	 * move. When the part is empty, play resumes and the current positions become the new hint
	 * checkpoint.
	 */
	private void moveByClue(){
		char lastMove = ' ';
		if(currHintIndex == 1 && hint1Moves.size > 0){
			lastMove = hint1Moves.get(0);
			hint1Moves.removeIndex(0);
		}
		else if(currHintIndex == 2 && hint2Moves.size > 0){
			lastMove = hint2Moves.get(0);
			hint2Moves.removeIndex(0);
		}
		else if(currHintIndex == 3 && hint3Moves.size > 0){
			lastMove = hint3Moves.get(0);
			hint3Moves.removeIndex(0);
		}
		
		
		if(lastMove != ' '){
			float angle = -1f;
			if(lastMove == 'l'){
				angle = 180f;
			}
			else if(lastMove == 'r'){
				angle = 0f;
			}
			else if(lastMove == 'u'){
				angle = 90f;
			}
			else if(lastMove == 'd'){
				angle = 270f;
			}
			// Directions map to the same angle ranges moveBall uses for drags: 0 right, 90 up, 180
			// left, 270 down.
			moveBall(angle, false);
		}
		else{
			state = STATE_IN_PLAY;
			// Saving the checkpoint here lets the next hint and reset start from the end of this
			// hint's moves.
			ball.getHintPos().set(ball.getBoardX(), ball.getBoardY());
			for(int i=0; i<blocks.size; i++){
				blocks.get(i).getHintPos().set(blocks.get(i).getBoardX(), blocks.get(i).getBoardY());
			}
		}
	}
	
	/**
	 * Starts the next hint: hints 1 to 3 map to the three parts of the solution, and after the
	 * third no further hints are allowed. The board snaps back to the last checkpoint first,
	 * because each part only solves from the position where the previous part ended.
	 */
	public void useClue(){
		currHintIndex = currHintIndex + 1;
		if(currHintIndex >= 3){
			screen.allowedHints = false;
		}
		state = STATE_USING_HINT;

		
		// The 0.051999986 x-offset and the -0.207 block y-offset match the sprite offsets used in
		// init, so snapped sprites line up with freshly built ones.
		ball.getScreenRect().setPosition(boardRect.x + cellWidth * ball.getHintPos().x + 0.051999986f, boardRect.y + cellWidth * ball.getHintPos().y);
		ball.setBoardX((int) ball.getHintPos().x);
		ball.setBoardY((int) ball.getHintPos().y);
		
		for(int i=0; i<blocks.size; i++){
			BlockGO currBlock = blocks.get(i);
			currBlock.getScreenRect().setPosition(boardRect.x + currBlock.getHintPos().x * cellWidth, boardRect.y + currBlock.getHintPos().y * cellWidth - 0.207f);
			currBlock.setBoardX((int) currBlock.getHintPos().x);
			currBlock.setBoardY((int) currBlock.getHintPos().y);
		}
		
		updateBlockStatus();
		// Undo history is dropped because it refers to positions from before the snap.
		screen.game.poolManager.sokobanUndoStatePool.freeAll(undoStates);
		undoStates.clear();
		
		moveByClue();
	}
	
	/**
	 * Rebuilds the level from the layout string and discards undo history; called from the
	 * constructor and by reset before any hint is used.
	 */
	public void init(){
		state = STATE_IN_PLAY;
		
		walls.clear();
		slates.clear();
		goals.clear();
		blocks.clear();
		gameDrawables.clear();
		emptyPool();
		
		int realboardY;
		int boardX, boardY;
		char currChar;
		BlockGO blockGO;
		// The string is read row by row from the top, with y flipped so row 0 is the bottom; with
		// 20 characters and a width of 5, index 0 gets (0, 3) and index 19 gets (4, 0).
		for(int i=0; i<levelFile.getP().length(); i++){
			realboardY = (levelFile.getP().length()-1-i)/levelFile.getW();
			boardX = i%levelFile.getW();
			boardY = (levelFile.getP().length()-1-i)/levelFile.getW();
			currChar = levelFile.getP().charAt(i);
			
			// Symbols: '#' wall, '$' block, '*' block on a goal, '@' ball, '+' ball on a goal, '.'
			// goal; any other character leaves the cell empty.
			if(currChar == '#'){
				SokobanObjectGO so = new SokobanObjectGO(); 
				so.setBoardX(boardX);
				so.setBoardY(boardY);
				// Walls are drawn taller than a cell and shifted down so the sprite overhangs the
				// cell below.
				so.setScreenRect(new Rectangle(boardRect.x + cellWidth * boardX, boardRect.y + cellWidth * realboardY - 0.20689656f, 1f, 1.362069f));
				walls.add(so);
				gameDrawables.add(so);
			}
			else if(currChar == '$' || currChar == '*'){
				if(currChar == '*'){
					Rectangle rect = new Rectangle(boardRect.x + cellWidth * boardX, boardRect.y + cellWidth * realboardY, 1f, 1f);
					SokobanObjectGO goal = new SokobanObjectGO(); 
					goal.setScreenRect(rect);
					goal.setBoardX(boardX);
					goal.setBoardY(boardY);
					goal.setRegion(goalRegion);
					goals.add(goal);
				}
				blockGO = new BlockGO();
				blockGO.setBoardX(boardX);
				blockGO.setBoardY(boardY);
				blockGO.setScreenRect(new Rectangle(boardRect.x + cellWidth * boardX, boardRect.y + cellWidth * realboardY - 0.207f, 1f, 1.328f));
				// The hint position starts at the layout position, so the first hint and a reset
				// both start from the level's start.
				blockGO.setHintPos(new Vector2(blockGO.getBoardX(), blockGO.getBoardY()));
				blocks.add(blockGO);
				gameDrawables.add(blockGO);
			}
			else if(currChar == '@' || currChar == '+'){
				ball = new SokobanObjectGO();
				ball.setBoardX(boardX);
				ball.setBoardY(boardY);
				ball.setScreenRect(new Rectangle(boardRect.x + cellWidth * boardX + 0.051999986f, boardRect.y + cellWidth * realboardY, 0.896f, 1.052f));
				ball.setHintPos(new Vector2(ball.getBoardX(), ball.getBoardY()));
				ball.setRegion(ballRegion);
				gameDrawables.add(ball);
				
				if(currChar == '+'){
					Rectangle rect = new Rectangle(boardRect.x + cellWidth * boardX, boardRect.y + cellWidth * realboardY, 1f, 1f);
					SokobanObjectGO goal = new SokobanObjectGO();
					goal.setBoardX(boardX);
					goal.setBoardY(boardY);
					goal.setScreenRect(rect);
					goal.setRegion(goalRegion);
					goals.add(goal);
				}
			}
			else if(currChar == '.'){
				Rectangle rect = new Rectangle(boardRect.x + cellWidth * boardX, boardRect.y + cellWidth * realboardY, 1f, 1f);
				SokobanObjectGO goal = new SokobanObjectGO(); 
				goal.setBoardX(boardX);
				goal.setBoardY(boardY);
				goal.setScreenRect(rect);
				goal.setRegion(goalRegion);
				goals.add(goal);
			}
		}
		
		
		// Wall and slate textures need the finished wall list, and block status needs both blocks
		// and goals, so these run after the loop.
		setWallRegions();
		setSlateRegionRegions();
		updateBlockStatus();
	}
	
	/**
	 * Restores the ball and blocks to the last hint checkpoint without rebuilding any objects, and
	 * clears undo history.
	 */
	public void initOnHint(){
		state = STATE_IN_PLAY;
		
		emptyPool();
		
		ball.getScreenRect().setPosition(boardRect.x + cellWidth * ball.getHintPos().x + 0.051999986f, boardRect.y + cellWidth * ball.getHintPos().y);
		ball.setBoardX((int) ball.getHintPos().x);
		ball.setBoardY((int) ball.getHintPos().y);

		for(int i=0; i<blocks.size; i++){
			blocks.get(i).getScreenRect().setPosition(boardRect.x + blocks.get(i).getHintPos().x * cellWidth, boardRect.y + blocks.get(i).getHintPos().y * cellWidth - 0.207f);
			blocks.get(i).setBoardX((int) blocks.get(i).getHintPos().x);
			blocks.get(i).setBoardY((int) blocks.get(i).getHintPos().y);
		}
		
		updateBlockStatus();
	}
	
	/**
	 * Records where a drag starts; in the tutorial the hand hint is also removed while the player
	 * drags.
	 */
	public void touchDown(float x, float y){
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			initTouch.set(x, y);
			touchMoved = false;
			ballMoved = false;
		}
		else if(state == STATE_TUTORIAL && !screen.menuVisible){
			if(screen.handImage.getParent() != null){
				screen.handImage.getParent().removeActor(screen.handImage);
			}
			initTouch.set(x, y);
			touchMoved = false;
			ballMoved = false;
		}
	}
	
	public void touchUp(float x, float y){
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			touchMoved = false;
		}
		else if(state == STATE_TUTORIAL && !screen.menuVisible){
			// Releasing the touch in the tutorial restarts the hand animation for the same step,
			// whether or not the move was made.
			setTutorialState(currTutorialIndex);
		}
	}
	
	/**
	 * A drag becomes a move once it is at least 0.25 world units long; the angle is converted from
	 * radians to degrees and moved into 0 to 360, where 0 is right and 90 is up.
	 */
	public void touchDragged(float x, float y){
		if(state == STATE_IN_PLAY && !screen.menuVisible && !touchMoved){
			destTouch.set(x, y);
			if(initTouch.dst(destTouch) >= 0.25f){
				float angle = MathUtils.atan2(destTouch.y - initTouch.y, destTouch.x - initTouch.x) * 57.295776f;
				if(angle < 0){
					angle += 360f;
				}
				
				state = STATE_MOVING;
				moveBall(angle, true);
			}
		}
		else if(state == STATE_TUTORIAL && !screen.menuVisible && !touchMoved){
			destTouch.set(x, y);
			if(initTouch.dst(destTouch) >= 0.25f){
				float angle = MathUtils.atan2(destTouch.y - initTouch.y, destTouch.x - initTouch.x) * 57.295776f;
				if(angle < 0){
					angle += 360f;
				}
				
				// The drag must match the scripted move at currTutorialIndex, using the same
				// 90-degree sectors as moveBall; a wrong direction only restarts the hand
				// animation.
				boolean validMovement = false;
				char movement = this.levelFile.getS().charAt(currTutorialIndex);
				if(movement == 'r' && (angle >= 315 || angle <= 45)){
					validMovement = true;
				}
				else if(movement == 'l' && angle >= 135 && angle <= 225){
					validMovement = true;
				}
				else if(movement == 'u' && angle >= 45 && angle <= 135){
					validMovement = true;
				}
				else if(movement == 'd' && angle >= 225 && angle <= 315){
					validMovement = true;
				}
				
				if(validMovement){
					state = STATE_MOVING;
					moveBall(angle, true);
				}
				else{
					setTutorialState(currTutorialIndex);
				}
			}
		}
	}
	
	/**
	 * Tries to move the ball one cell in the direction of the angle, pushing a block if one is
	 * directly ahead. The board coordinates change at once and the sprites tween for 0.1 seconds;
	 * the callback finishes the move depending on the state. addUndoState is false for hint
	 * replays.
	 */
	private void moveBall(float angle, boolean addUndoState){
		touchMoved = true;
		// The snapshot is taken before anything moves; blockIndex -1 marks a move that pushed no
		// block.
		UndoStateGO undoState = screen.game.poolManager.sokobanUndoStatePool.obtain();
		undoState.setBallBoardX(ball.getBoardX());
		undoState.setBallBoardY(ball.getBoardY());
		undoState.setBallScreenX(ball.getScreenRect().getX());
		undoState.setBallScreenY(ball.getScreenRect().getY());
		undoState.setBlockIndex(-1);
		
		int movX = 0, movY = 0;
		int farX = 0, farY = 0;
		// Sector boundaries go to the first branch that matches, so exactly 45 counts as right and
		// 135 as up; for 100 degrees, mov is (0, 1) and far is (0, 2).
		if(angle <= 45f || angle >= 315f){
			//right
			movX += 1;
			farX += 2;
		}
		else if(angle >= 45 && angle <= 135){
			//up
			movY += 1;
			farY += 2;
		}
		else if(angle >= 135 && angle <= 225){
			//left
			movX -= 1;
			farX -= 2;
		}
		else{
			//down
			movY -= 1;
			farY -= 2;
		}
		
		BlockGO clientBlock = null;
		SokobanObjectGO clientWall = null;
		SokobanObjectGO farWall = null;
		BlockGO farBlock = null;
		
		BlockGO auxGO;
		SokobanObjectGO auxWall;
		
		// Finds the block one cell ahead (the one that would be pushed) and any block two cells
		// ahead (which would stop the push).
		for(int i=0; i<blocks.size; i++){
			auxGO = blocks.get(i);
			if(auxGO.getBoardX() == ball.getBoardX()+movX && auxGO.getBoardY() ==  ball.getBoardY()+movY){
				clientBlock = auxGO;
				recentMovedBlockIndex = i;
				undoState.setBlockIndex(i);
			}
			else if(auxGO.getBoardX() == ball.getBoardX()+farX && auxGO.getBoardY() ==  ball.getBoardY()+farY){
				farBlock = auxGO;
			}
		}
		for(int i=0; i<walls.size; i++){
			auxWall = walls.get(i);
			if(auxWall.getBoardX() == ball.getBoardX()+movX && auxWall.getBoardY() ==  ball.getBoardY()+movY){
				clientWall = auxWall;
			}
			else if(auxWall.getBoardX() == ball.getBoardX()+farX && auxWall.getBoardY() ==  ball.getBoardY()+farY){
				farWall = auxWall;
			}
		}
		
		// The move is refused when a wall is directly ahead, or a pushed block has a wall or
		// another block behind it; the snapshot goes back to the pool and play resumes, which also
		// ends a hint replay early.
		if(clientWall != null){
			screen.game.poolManager.sokobanUndoStatePool.free(undoState);
			state = STATE_IN_PLAY;
		}
		else if(clientBlock != null && farWall != null){
			screen.game.poolManager.sokobanUndoStatePool.free(undoState);
			state = STATE_IN_PLAY;
		}
		else if(clientBlock != null && farBlock != null){
			screen.game.poolManager.sokobanUndoStatePool.free(undoState);
			state = STATE_IN_PLAY;
		}
		else{
			if(clientBlock != null){
				recentMovedBlock = true;
				undoState.setBlockBoardX(clientBlock.getBoardX());
				undoState.setBlockBoardY(clientBlock.getBoardY());
				undoState.setBlockScreenX(clientBlock.getScreenRect().getX());
				undoState.setBlockScreenY(clientBlock.getScreenRect().getY());
				
				clientBlock.setBoardX(clientBlock.getBoardX()+movX);
				clientBlock.setBoardY(clientBlock.getBoardY()+movY);
				// The block's tween has no callback; the ball's tween, started with the same
				// duration, finishes the move for both.
				Tween.to(clientBlock.getScreenRect(), 0, 0.1f).target(clientBlock.getScreenRect().x+movX, clientBlock.getScreenRect().y+movY).start(screen.game.tweenManager);
			}
			else{
				recentMovedBlock = false;
			}
			
			ballMoved = true;
			ball.setBoardX(ball.getBoardX()+movX);
			ball.setBoardY(ball.getBoardY()+movY);
			Tween.to(ball.getScreenRect(), 0, 0.1f).target(ball.getScreenRect().x+movX, ball.getScreenRect().y+movY).setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					// After a tutorial move the index advances; once it passes the last scripted
					// move, the tutorial ends and the level is checked like a normal move.
					if(state == STATE_MOVING){
						if(isTutorial){
							currTutorialIndex++;
							if(currTutorialIndex >= levelFile.getS().length()){
								isTutorial = false;
								state = STATE_IN_PLAY;
								updateBlockStatus();
								validateLevelComplete();
							}
							else{
								updateBlockStatus();
								setTutorialState(currTutorialIndex);
							}
						}
						else{
							state = STATE_IN_PLAY;
							updateBlockStatus();
							validateLevelComplete();
						}
					}
					else if(state == STATE_USING_HINT){
						updateBlockStatus();
						moveByClue();
					}
				}
			}).start(screen.game.tweenManager);
			
			playMoveSound(clientBlock != null);
			
			if(addUndoState){
				undoStates.add(undoState);
			}
		}
	}
	
	/**
	 * A push plays one of three block sounds picked at random (MathUtils.random(2) returns 0, 1 or
	 * 2), and every move plays the ball sound.
	 */
	private void playMoveSound(boolean movingBlock){
		if(movingBlock){
			int number = MathUtils.random(2);
			switch (number) {
			case 0:
				screen.game.soundManager.playSound(screen.game.assetManager.sokobanBlockMovingASound);
				break;
			case 1:
				screen.game.soundManager.playSound(screen.game.assetManager.sokobanBlockMovingBSound);
				break;
			case 2:
				screen.game.soundManager.playSound(screen.game.assetManager.sokobanBlockMovingCSound);
				break;
			}
		}
		
		screen.game.soundManager.playSound(screen.game.assetManager.sokobanBallMovingSound);
	}

	/**
	 * Reverts the most recent player move: board coordinates are restored at once and the sprites
	 * tween back to the stored screen positions. The state stays moving until the ball's tween
	 * ends, which blocks further input meanwhile.
	 */
	public void undoLastMove(){
		if(undoStates != null){
			if(undoStates.size > 0){
				if(state == STATE_IN_PLAY){
					state = STATE_MOVING;
					
					UndoStateGO undoState = undoStates.get(undoStates.size-1);
					ball.setBoardX(undoState.getBallBoardX());
					ball.setBoardY(undoState.getBallBoardY());
					Tween.to(ball.getScreenRect(), 0, 0.1f).target(undoState.getBallScreenX(), undoState.getBallScreenY()).setCallback(new TweenCallback() {
						
						@Override
						public void onEvent(int arg0, BaseTween<?> arg1) {
							state = STATE_IN_PLAY;
							updateBlockStatus();
						}
					}).start(screen.game.tweenManager);
					if(undoState.getBlockIndex() >= 0){
						BlockGO clientBlock = blocks.get(undoState.getBlockIndex());
						clientBlock.setBoardX(undoState.getBlockBoardX());
						clientBlock.setBoardY(undoState.getBlockBoardY());
						Tween.to(clientBlock.getScreenRect(), 0, 0.1f).target(undoState.getBlockScreenX(), undoState.getBlockScreenY()).start(screen.game.tweenManager);
					}
					screen.game.poolManager.sokobanUndoStatePool.free(undoState);
					
					// Removal is by identity, so the entry just returned to the pool is the one
					// taken off the list.
					undoStates.removeValue(undoState, true);
				}
			}
		}
	}
	
	/**
	 * Before any hint the whole level is rebuilt; after a hint, only the ball and blocks go back
	 * to the last hint checkpoint.
	 */
	public void reset(){
		if(state == STATE_IN_PLAY){
			if(currHintIndex == 0){
				init();
			}
			else{
				initOnHint();
			}
		}
	}
	
	/**
	 * The level is complete only when every block sits on a goal; goal cells without a block are
	 * not checked.
	 */
	private void validateLevelComplete(){
		BlockGO currBlock;
		for(int i=0; i<blocks.size; i++){
			currBlock = blocks.get(i);
			if(!currBlock.isOnGoal()){
				return;
			}
		}
		
		//Level is completed
		state = STATE_LEVEL_COMPLETE;
		screen.levelComplete();
	}
	
	/**
	 * Picks each wall's texture from the larger of its two coordinates: the first k with both
	 * coordinates at most k gives wall(k+1); for example (3, 1) gets wall4, and any wall whose
	 * larger coordinate is 9 or more gets wall10.
	 */
	private void setWallRegions(){
		SokobanObjectGO clientWall;
		for(int i=0; i<walls.size; i++){
			clientWall = walls.get(i);
			if(clientWall.getBoardX() <= 0 && clientWall.getBoardY() <= 0){
				clientWall.setRegion(wall1Region);
			}
			else if(clientWall.getBoardX() <= 1 && clientWall.getBoardY() <= 1){
				clientWall.setRegion(wall2Region);
			}
			else if(clientWall.getBoardX() <= 2 && clientWall.getBoardY() <= 2){
				clientWall.setRegion(wall3Region);
			}
			else if(clientWall.getBoardX() <= 3 && clientWall.getBoardY() <= 3){
				clientWall.setRegion(wall4Region);
			}
			else if(clientWall.getBoardX() <= 4 && clientWall.getBoardY() <= 4){
				clientWall.setRegion(wall5Region);
			}
			else if(clientWall.getBoardX() <= 5 && clientWall.getBoardY() <= 5){
				clientWall.setRegion(wall6Region);
			}
			else if(clientWall.getBoardX() <= 6 && clientWall.getBoardY() <= 6){
				clientWall.setRegion(wall7Region);
			}
			else if(clientWall.getBoardX() <= 7 && clientWall.getBoardY() <= 7){
				clientWall.setRegion(wall8Region);
			}
			else if(clientWall.getBoardX() <= 8 && clientWall.getBoardY() <= 8){
				clientWall.setRegion(wall9Region);
			}
			else if(clientWall.getBoardX() <= 9 && clientWall.getBoardY() <= 9){
				clientWall.setRegion(wall10Region);
			}
			else{
				clientWall.setRegion(wall10Region);
			}
		}
	}
	
	/**
	 * Places floor tiles on interior cells that have a wall somewhere to their left and right in
	 * the same row and above and below in the same column. Border cells are skipped, and the walls
	 * need not touch the cell.
	 */
	private void setSlateRegionRegions(){
		SokobanObjectGO slateRegion;
		int width = levelFile.getW();
		int height = levelFile.getH();
		for(int i=0; i<width; i++){
			for(int j=0; j<height; j++){
				if(i > 0 && j > 0 && i < width-1 && j < height-1){
					boolean leftValid = false;
					boolean rightValid = false;
					boolean upValid = false;
					boolean downValid = false;
					for(int k=0; k<walls.size; k++){
						//iWall < iCurrent && jWall == jCurrent
						if(j == walls.get(k).getBoardY() && i > walls.get(k).getBoardX()){
							leftValid = true;
						}
						
						//iWall > iCurrent && jWall == jCurrent
						if(j == walls.get(k).getBoardY() && i < walls.get(k).getBoardX()){
							rightValid = true;
						}
						
						//iWall == iCurrent && jWall > jCurrent
						if(i == walls.get(k).getBoardX() && j < walls.get(k).getBoardY()){
							upValid = true;
						}
						
						//iWall == iCurrent && jWall < jCurrent
						if(i == walls.get(k).getBoardX() && j > walls.get(k).getBoardY()){
							downValid = true;
						}
					}
					
					if(leftValid && rightValid && upValid && downValid){
						slateRegion = new SokobanObjectGO();
						slateRegion.setBoardX(i);
						slateRegion.setBoardY(j);
						slateRegion.setScreenRect(new Rectangle(boardRect.x + i*cellWidth, boardRect.y + j*cellWidth, 1f, 1f));
						// Checkerboard pattern: bg1 when i and j have the same parity, bg2
						// otherwise; for example (2, 3) gets bg2.
						if(i%2 == 0 && j%2 == 0){
							slateRegion.setRegion(bg1Region);
						}
						else if(i%2 == 0 && j%2 != 0){
							slateRegion.setRegion(bg2Region);
						}
						else if(i%2 != 0 && j%2 == 0){
							slateRegion.setRegion(bg2Region);
						}
						else if(i%2 != 0 && j%2 != 0){
							slateRegion.setRegion(bg1Region);
						}
						slates.add(slateRegion);
					}
				}
			}
		}
	}
	
	/**
	 * Marks each block on or off a goal and swaps its texture to match; this must run after every
	 * change of block positions, since validateLevelComplete reads isOnGoal.
	 */
	private void updateBlockStatus(){
		BlockGO clientBlock;
		SokobanObjectGO clientGoal;
		for(int i=0; i<blocks.size; i++){
			clientBlock = blocks.get(i);
			// The flag is cleared first so a block that left a goal loses its pink texture.
			clientBlock.setOnGoal(false);
			clientBlock.setRegion(boxWhiteRegion);
			for(int j=0; j<goals.size; j++){
				clientGoal = goals.get(j);
				if(clientBlock.getBoardX() == clientGoal.getBoardX() && clientBlock.getBoardY() == clientGoal.getBoardY()){
					clientBlock.setOnGoal(true);
					clientBlock.setRegion(boxPinkRegion);
				}
				if(recentMovedBlock && recentMovedBlockIndex == i && clientBlock.isOnGoal()){
					screen.game.soundManager.playSound(screen.game.assetManager.sokobanBlockOnGoalSound);
				}
			}
		}
	}
	
	/**
	 * Returns all undo snapshots to the shared pool before clearing the list, so the pooled
	 * objects can be reused.
	 */
	public void emptyPool(){
		screen.game.poolManager.sokobanUndoStatePool.freeAll(undoStates);
		undoStates.clear();
	}
	
	/**
	 * Enters the tutorial at the given scripted move and loops a hand animation showing the drag
	 * direction. The hand moves between points 0.3 hand sizes either side of a point at the HUD's
	 * horizontal centre and a quarter of its height.
	 */
	public void setTutorialState(int tutorialState){
		this.state = STATE_TUTORIAL;
		
		this.currTutorialIndex = tutorialState;
		char moveDirection = this.levelFile.getS().charAt(this.currTutorialIndex); 
		
		float hudWidth = this.screen.hudWidth;
		float hudHeight = this.screen.hudHeight;
		
		float handWidth = this.screen.handImage.getWidth();
		float handHeight = this.screen.handImage.getHeight();
		
		Vector2 leftPos = new Vector2(0.5f*hudWidth -0.3f*handWidth -0.5f*handWidth, 0.25f*hudHeight -0.5f*handHeight);
		Vector2 rightPos = new Vector2(0.5f*hudWidth +0.3f*handWidth -0.5f*handWidth, 0.25f*hudHeight -0.5f*handHeight);
		Vector2 upPos = new Vector2(0.5f*hudWidth -0.5f*handWidth, 0.25f*hudHeight +0.3f*handHeight -0.5f*handHeight);
		Vector2 downPos = new Vector2(0.5f*hudWidth -0.5f*handWidth, 0.25f*hudHeight -0.3f*handHeight -0.5f*handHeight);
		
		Vector2 initPos = null;
		Vector2 destPos = null;
		
		if(moveDirection == 'r'){
			initPos = leftPos;
			destPos = rightPos;
		}
		else if(moveDirection == 'l'){
			initPos = rightPos;
			destPos = leftPos;
		}
		else if(moveDirection == 'u'){
			initPos = downPos;
			destPos = upPos;
		}
		else if(moveDirection == 'd'){
			initPos = upPos;
			destPos = downPos;
		}
		
		final float initX = initPos.x;
		final float initY = initPos.y;
		SequenceAction seqAction = Actions.sequence();
		this.screen.handImage.setDrawable(this.screen.handDownDrawable);
		seqAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setPosition(initX, initY);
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
		// The hand moves at 500 HUD units per second; for a 100-unit-wide hand, left to right is
		// 60 units and takes 0.12 seconds.
		float dst = Vector2.dst(initX, initY, destPos.x, destPos.y);
		seqAction.addAction(Actions.moveTo(destPos.x, destPos.y, dst/500f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		// Old actions are cleared first so repeated calls on each touch-up do not stack several
		// loops on the hand.
		this.screen.handImage.clearActions();
		this.screen.handImage.addAction(repeatAction);
		this.screen.game.hudStage.addActor(this.screen.handImage);
	}
	
}
