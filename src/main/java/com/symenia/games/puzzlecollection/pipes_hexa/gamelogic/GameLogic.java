/*
 * Runs one level of a hexagonal pipe-rotation puzzle, from laying out the board through play,
 * tutorial, clues, reset, undo and the completion check. The constructor turns level-file entries
 * into sources, ends and pipes on an offset-column hex grid and widens the screen until the board
 * fits. A tap turns the pipe or pipes nearest it by 60 degrees. When the tween ends,
 * recalculateCircuits clears every color and walks flux from each source through connected pipes
 * with the recursive continueFlux, and validateLevelComplete then compares each end's received
 * color with its own and checks that every pipe got flux. The state field gates input: rotations
 * and clues set it to rotating, and only their callbacks or timer return it to play.
 */
package com.symenia.games.puzzlecollection.pipes_hexa.gamelogic;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.UndoStateGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.EndGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.InitGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.pipes_hexa.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameLogic {
	
	/**
	 * Directions of flux travel on the hex grid. North and south step along a column; the four
	 * diagonals step into a neighbouring column, as worked out in continueFlux.
	 */
	private static final int DIRECTION_NORTH = 0;
	private static final int DIRECTION_SOUTH = 1;
	private static final int DIRECTION_NORTH_EAST = 2;
	private static final int DIRECTION_NORTH_WEST = 3;
	private static final int DIRECTION_SOUTH_EAST = 4;
	private static final int DIRECTION_SOUTH_WEST = 5;
	
	/**
	 * Values of state. Only STATE_IN_PLAY and STATE_TUTORIAL accept taps, STATE_ROTATING blocks
	 * input until a tween callback or the clue timer sets play again, and STATE_LEVEL_COMPLETE is
	 * set once validation passes.
	 */
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_ROTATING = 1;
	private static final int STATE_LEVEL_COMPLETE = 2;
	private static final int STATE_TUTORIAL = 3;
	
	/**
	 * Seconds for one 60-degree tap or undo rotation; HINT_TIME is the duration of clue and reset
	 * rotations and also the delay before the clue timer resumes play.
	 */
	private static final float ROTATION_TIME = 0.1666f;
	private static final float HINT_TIME = 1;
	
	GameScreen screen;
	
	public String category;
	public int level;
	LevelFileGO levelFile;
	
	/**
	 * World-space rectangle of the board. Hexes are 1.157 wide and overlap by a quarter, so W
	 * columns span (0.75*W + 0.25)*1.157, written as W*1.157*.75 plus .28925, and the height gets
	 * half a row extra for the raised columns.
	 */
	public Rectangle boardRect;

	public Array<InitGO> inits;
	public Array<EndGO> ends;
	public Array<Color> endFluxes;
	public Array<PipeGO> pipes;
	/**
	 * One rectangle per grid cell, added column by column, so cell (x, y) sits at index x*H + y;
	 * hintPositions runs parallel and marks slots that hold a revealed clue.
	 */
	public Array<Rectangle> slotPositions;
	public Array<Boolean> hintPositions;
	/**
	 * Per-cell scratch buffers for continueFlux, indexed [x][y] and allocated once in the
	 * constructor.
	 */
	IntArray[][] nextDirectionsArray;
	Array<PipeGO>[][] selectedPipesArray;
	/**
	 * How many times flux has entered each cell during one source's walk; continueFlux stops
	 * entering a cell once it reaches 4.
	 */
	int[][] fluxCount;
	
	//tutorial vars
	int currTutorialIndex;

	/**
	 * Scratch collections for useClue, cleared at its start: the chosen indexes, the distinct
	 * unhinted slot keys as "x-y", and the same keys as an indexable array.
	 */
	Map<Integer, Integer> availableCluesUsedIndexes;
	Map<String, String> availableCluesUsedSlotsMap;
	Array<String> availableCluesUsedSlotsArray;
	
	/**
	 * Reused vector for moving the tutorial hand's position between cameras in setTutorialState.
	 */
	Vector3 cacheVec3;
	/**
	 * Set by continueFlux when flux leaves the grid, reaches an empty cell or hits an end from the
	 * wrong side; while it is set, validateLevelComplete fails at once.
	 */
	boolean brokenCircuits;
	
	//Game states
	public int state;
	/**
	 * Set by the first tutorial step; after that, each finished tutorial rotation that does not
	 * complete the level moves on to the next pipe index.
	 */
	boolean isTutorial;

	/**
	 * Number of distinct cells holding pipes rather than the number of pipes, since several pipes
	 * can share a cell; useClue sizes its clues from it.
	 */
	int totalPipes;

	/**
	 * Undo stack, newest last. Each entry holds the pipe indexes and their rotations from before
	 * one tap, as lists with a ';' after each value.
	 */
	Array<UndoStateGO> gameStates;
	
	SaveDataManager saveDataManager;

	/**
	 * Builds the board from the level file and ends with a full circuit pass and completion check,
	 * so a level loaded already solved completes at once.
	 */
	public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, final SaveDataManager saveDataManager) {
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		this.saveDataManager = saveDataManager;

		boardRect = new Rectangle(0, 0, levelFile.getW()*1.157f*.75f+.28925f, levelFile.getH()+.5f);
		cacheVec3 = new Vector3();
		gameStates = new Array<UndoStateGO>();
		
		availableCluesUsedSlotsMap = new HashMap<String, String>();
		availableCluesUsedSlotsArray = new Array<String>();
		availableCluesUsedIndexes = new HashMap<Integer, Integer>();

		// A provisional width of W+1; the loop below replaces it with the first width that fits.
		this.screen.setScreenWidth(levelFile.getW()+1);
		float boardWidth = (levelFile.getW()*.75f+.25f)*1.157f;
		float boardHeight = levelFile.getH()+.5f;
		float screenWidth = boardWidth;
		float screenHeight;
		float screenRatio = this.screen.screenRatio;
		// Grows the width one unit at a time, starting from the board width, until the height left
		// after the ribbon, two title bars and the scaled banner holds the board. Multiplying by
		// availableBoardHeightPercent just gives availableBoardHeight back. The loop's only exit
		// is a fit.
		do{
			screenWidth++;
			screenHeight = screenWidth*screenRatio;

			// The banner height is multiplied by screenWidth/720 to match this width.
			float scale =  screenWidth/720f;

			float availableBoardHeight = screenHeight-this.screen.ribbonSizePercent*screenWidth-this.screen.titleSizePercent*screenWidth*2-this.screen.game.bannerHeight*scale;
			float availableBoardHeightPercent = availableBoardHeight/screenHeight;

			if(boardHeight <= screenHeight*availableBoardHeightPercent){
				this.screen.setScreenWidth(screenWidth);				
				break;
			}

		}while(true);

		// Recomputed from the final loop width, which is the width set on the screen.
		float scale =  screenWidth/720f;
		
		// Centres the board in the band between the banner at the bottom and the ribbon at the
		// top, not in the whole screen.
		float screenTop = this.screen.screenHeight-this.screen.screenWidth*this.screen.ribbonSizePercent;
		float screenBottom = this.screen.game.bannerHeight*scale;
		float availableHeight = screenTop-screenBottom;
		boardRect.setPosition(this.screen.screenWidth*.5f-boardRect.width*.5f, screenBottom+availableHeight*.5f-boardRect.height*.5f);
		
		inits = new Array<InitGO>();
		ends = new Array<EndGO>();
		endFluxes = new Array<Color>();
		pipes = new Array<PipeGO>();
		slotPositions = new Array<Rectangle>();
		hintPositions = new Array<Boolean>();

		float slotx = boardRect.x;
		float sloty = boardRect.y;
		
		// Slots are laid out column by column, with even columns raised by half a row, forming an
		// offset-column hex grid. Example: with boardRect at (0,0), cell (0,0) is at (0, 0.5) and
		// cell (1,0) at (0.86775, 0).
		for (int i = 0; i < levelFile.getW(); i++) {
			for (int j = 0; j < levelFile.getH(); j++) {
				Rectangle slotRect;
				if(i%2 == 0){
					slotRect = new Rectangle(slotx, sloty+.5f, 1.157f, 1);
				}else{
					slotRect = new Rectangle(slotx, sloty, 1.157f, 1);
				}
				slotPositions.add(slotRect);
				hintPositions.add(false);
				sloty++;
			}
			slotx = slotx + 1.157f*.75f;
			sloty = boardRect.y;
		}
		
		// Scratch buffers are allocated up front so that continueFlux only clears and refills
		// them.
		nextDirectionsArray = new IntArray[levelFile.getW()][levelFile.getH()];
		fluxCount = new int[levelFile.getW()][levelFile.getH()];
		selectedPipesArray = new Array[levelFile.getW()][levelFile.getH()];
		for (int i = 0; i < levelFile.getW(); i++) {
			for (int j = 0; j < levelFile.getH(); j++) {
				nextDirectionsArray[i][j] = new IntArray();
			}			
		}
		for (int i = 0; i < levelFile.getW(); i++) {
			for (int j = 0; j < levelFile.getH(); j++) {
				selectedPipesArray[i][j] = new Array<PipeGO>();
			}			
		}
		
		// Sources, ends and pipes use the same placement as the slots: x advances 1.157*.75 per
		// column and even columns are raised by 0.5.
		for (int i = 0; i < levelFile.getI().size; i++) {
			com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.InitGO init = levelFile.getI().get(i);
			float posx = boardRect.x+init.getX()*1.157f*.75f;
			float posy = boardRect.y+init.getY()+(init.getX()%2==0?.5f:0);
			InitGO initGO = new InitGO(posx, posy, init.getX(), init.getY(), init.getC(), init.getR());
			inits.add(initGO);
		}
		
		for (int i = 0; i < levelFile.getE().size; i++) {
			com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.EndGO end = levelFile.getE().get(i);
			float posx = boardRect.x+end.getX()*1.157f*.75f;
			float posy = boardRect.y+end.getY()+(end.getX()%2==0?.5f:0);
			EndGO endGO = new EndGO(posx, posy, end.getX(), end.getY(), end.getC(), end.getR());
			ends.add(endGO);
			// endFluxes gets one color per end in the same order, so index i in both arrays refers
			// to the same end.
			endFluxes.add(new Color());
		}	
		
		for (int i = 0; i < levelFile.getP().size; i++) {
			com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.PipeGO pipe = levelFile.getP().get(i);
			float posx = boardRect.x+pipe.getX()*1.157f*.75f;
			float posy = boardRect.y+pipe.getY()+(pipe.getX()%2==0?.5f:0);
			PipeGO pipeGO = new PipeGO(posx, posy, pipe.getX(), pipe.getY(), pipe.getR(), pipe.getH(), pipe.getT());
			pipes.add(pipeGO);
		}
		
		// Counts occupied cells rather than pipes by collecting "x-y" keys in a map, so a pair of
		// pipes in one cell counts once.
		totalPipes = 0;
		Map<String, String> usedSlotsMap = new HashMap<String, String>();
		for (PipeGO pipe : pipes) {
			String slot = pipe.getGridX()+"-"+pipe.getGridY();
			usedSlotsMap.put(slot, slot);
		}
		totalPipes = usedSlotsMap.size();
		
		state = STATE_IN_PLAY;
		
		recalculateCircuits();
		validateLevelComplete();
	}

	/** Keeps each end's flux before a rotation, for the tween callback to compare against. */
	private void saveEndFluxes() {
		for (int i = 0; i < ends.size; i++) {
			EndGO end = ends.get(i);
			// Copies the channel values rather than keeping the Color, because recalculateCircuits
			// resets the end colors in place.
			endFluxes.get(i).set(end.getFluxColor().r, end.getFluxColor().g, end.getFluxColor().b, 1);
		}
	}

	/**
	 * Handles a tap in world coordinates. In play it turns the unhinted pipe or pipes closest to
	 * the tap by -60 degrees and records an undo entry; in the tutorial only the pipe at
	 * currTutorialIndex reacts. Taps do nothing while the menu is shown, during a rotation or
	 * after completion.
	 */
	public void touchDown(float x, float y) {
		if(state == STATE_IN_PLAY && !screen.menuVisible){
			saveEndFluxes();

			boolean playRotateSound = false;
			String undoIndexes = "";
			String undoRotations = "";

			// The first pass finds the smallest centre distance among unhinted pipes under the
			// tap. The second pass turns every such pipe within 0.01 of it, so pipes stacked in
			// one cell turn together while a neighbour whose rectangle also contains the tap stays
			// put.
			float minDst = Float.MAX_VALUE;
			for (PipeGO pipe : pipes) {
				if(pipe.getRect().contains(x, y) && !pipe.isHint()){
					float centerx = pipe.getRect().x+pipe.getRect().width*.5f;
					float centery = pipe.getRect().y+pipe.getRect().height*.5f;
					float dst = Vector2.dst(centerx, centery, x, y);
					if(dst < minDst) minDst = dst;
				}
			}

			for (int i = 0; i < pipes.size; i++) {
				PipeGO pipe = pipes.get(i);
				if(pipe.getRect().contains(x, y) && !pipe.isHint()){
					float centerx = pipe.getRect().x+pipe.getRect().width*.5f;
					float centery = pipe.getRect().y+pipe.getRect().height*.5f;
					float dst = Vector2.dst(centerx, centery, x, y);
					if(Math.abs(dst-minDst) <= .01f){
						playRotateSound = true;
						state = STATE_ROTATING;

						// Rotation steps down by 60 and wraps from 0 to 300. The undo strings keep
						// the index and the angle from before the change; for example, pipe 3 at
						// 120 appends "3;" and "120;" and becomes 60.
						int rotation = pipe.getRotation();
						undoIndexes += i+";";
						undoRotations += rotation+";";
						rotation = rotation-60;
						if(rotation < 0){
							rotation = 360-60;
						}
						pipe.setRotation(rotation);

						// When wrapping from 0 to 300, the tween targets -60 so the pipe turns 60
						// degrees the same way instead of sweeping back through 300; the callback
						// then snaps the visual angle to the logical 300.
						float visualRotation = rotation;
						if(visualRotation == 360-60) visualRotation = -60;

						Tween.to(pipe, 0, ROTATION_TIME).target(visualRotation).setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								pipe.setVisualRotation(pipe.getRotation());

								// One tap can start several tweens. Only the first callback still
								// sees STATE_ROTATING, so circuits are recalculated and the sound
								// and completion check run once.
								if(state == STATE_ROTATING){
									state = STATE_IN_PLAY;
									recalculateCircuits();

									// Plays the connect sound when some end gained a channel since
									// saveEndFluxes and its thresholded flux now equals its own
									// color. Preset visual colors map to pure 0/1 channels, and
									// flux channels are cut at 0.65. Example: a red end going from
									// flux (0,0,0) to (1,0,0) gives 1,0,0 on both sides, so the
									// sound plays.
									boolean playFillSound = false;
									for (int j = 0; j < ends.size; j++) {
										Color from = ends.get(j).getFluxColor();
										Color to = endFluxes.get(j);
										if(from.r > to.r || from.g > to.g || from.b > to.b){
											float fr=ends.get(j).getVisualColor().r, fg=ends.get(j).getVisualColor().g, fb=ends.get(j).getVisualColor().b;
											float tr=ends.get(j).getFluxColor().r, tg=ends.get(j).getFluxColor().g, tb=ends.get(j).getFluxColor().b;
											if(ends.get(j).getVisualColor().toFloatBits() == GameParams.pipes_red.toFloatBits()){
												fr = 1;
												fg = 0;
												fb = 0;
											}else if(ends.get(j).getVisualColor().toFloatBits() == GameParams.pipes_green.toFloatBits()){
												fr = 0;
												fg = 1;
												fb = 0;
											}else if(ends.get(j).getVisualColor().toFloatBits() == GameParams.pipes_blue.toFloatBits()){
												fr = 0;
												fg = 0;
												fb = 1;
											}else if(ends.get(j).getVisualColor().toFloatBits() == GameParams.pipes_red_blue.toFloatBits()){
												fr = 1;
												fg = 0;
												fb = 1;
											}else if(ends.get(j).getVisualColor().toFloatBits() == GameParams.pipes_red_green.toFloatBits()){
												fr = 1;
												fg = 1;
												fb = 0;
											}else if(ends.get(j).getVisualColor().toFloatBits() == GameParams.pipes_green_blue.toFloatBits()){
												fr = 0;
												fg = 1;
												fb = 1;
											}

											if(fr >= .65f) fr = 1; else fr = 0;
											if(fg >= .65f) fg = 1; else fg = 0;
											if(fb >= .65f) fb = 1; else fb = 0;
											
											if(tr >= .65f) tr = 1; else tr = 0;
											if(tg >= .65f) tg = 1; else tg = 0;
											if(tb >= .65f) tb = 1; else tb = 0;

											if(tr > 1) tr = 1;
											if(tg > 1) tg = 1;
											if(tb > 2) tb = 1;

											if(fr==tr && fg==tg && fb==tb) playFillSound = true;
										}
									}
									if(playFillSound) screen.game.soundManager.playSound(screen.game.assetManager.pipesConnectSound);
									validateLevelComplete();
								}
							}
						}).start(screen.game.tweenManager);
					}
				}
			}

			// A tap that hit no unhinted pipe leaves no undo entry.
			if(undoIndexes.length() > 0){
				UndoStateGO gameState = new UndoStateGO();
				gameState.setPipeIndex(undoIndexes);
				gameState.setPipeRotation(undoRotations);

				gameStates.add(gameState);
			}
			
			if(playRotateSound){
				playRotateSound();
			}
		}else if(state == STATE_TUTORIAL && !screen.menuVisible){
			// Tutorial taps only count on the current tutorial pipe, whether or not it is a hint,
			// and use the same wrap and tween as normal play. No undo entry is recorded.
			final PipeGO pipe = pipes.get(currTutorialIndex);
			if(pipe.getRect().contains(x, y)){
				saveEndFluxes();
				state = STATE_ROTATING;
				playRotateSound();

				int rotation = pipe.getRotation()-60;
				if(rotation < 0){
					rotation = 360-60;
				}
				pipe.setRotation(rotation);

				float visualRotation = rotation;
				if(visualRotation == 360-60) visualRotation = -60;

				Tween.to(pipe, 0, ROTATION_TIME).target(visualRotation).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						pipe.setVisualRotation(pipe.getRotation());

						if(state == STATE_ROTATING){
							state = STATE_IN_PLAY;
							recalculateCircuits();

							boolean playFillSound = false;
							for (int j = 0; j < ends.size; j++) {
								Color from = ends.get(j).getFluxColor();
								Color to = endFluxes.get(j);

								// Unlike normal play, the tutorial fill sound fires on any gained
								// channel without comparing against the end's color.
								if(from.r > to.r || from.g > to.g || from.b > to.b) playFillSound = true;
							}
							if(playFillSound) screen.game.soundManager.playSound(screen.game.assetManager.pipesConnectSound);
							validateLevelComplete();

							// If the rotation did not complete the level, the tutorial moves to
							// the next pipe in the pipes array; setTutorialState reads
							// pipes.get(index) directly, so it expects that index to exist.
							if(state == STATE_IN_PLAY && isTutorial){
								setTutorialState(currTutorialIndex+1);
							}
						}
					}
				}).start(screen.game.tweenManager);

				// Removes the pointing hand once the tutorial pipe is tapped; setTutorialState
				// adds it back for the next step.
				if(screen.handImage.getParent() != null){
					screen.handImage.getParent().removeActor(screen.handImage);
				}
			}
		}
	}
	
	/**
	 * Drag and release are ignored; rotation happens only on touch down.
	 */
	public void touchDragged(float x, float y) {}
	
	public void touchUp(float x, float y) {}
	
	/**
	 * Puts the game in tutorial state at the given pipe index and shows an animated hand over that
	 * pipe's centre.
	 */
	public void setTutorialState(int index){
		currTutorialIndex = index;
		state = STATE_TUTORIAL;
		isTutorial = true;
		
		//Position the hand
		float posx = pipes.get(index).getRect().x+pipes.get(index).getRect().width*.5f;
		float posy = pipes.get(index).getRect().y+pipes.get(index).getRect().height*.5f;
		// The pipe centre is projected to screen pixels with the world camera and unprojected with
		// the HUD camera. Unproject reads y as counted from the top, so the result is mirrored
		// vertically; hudHeight minus y restores it, and subtracting half the hand height centres
		// the hand vertically.
		cacheVec3.set(posx, posy, 0);
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		
		posx = cacheVec3.x;
		posy = screen.hudHeight-cacheVec3.y-screen.handImage.getHeight()*.5f;
		
		screen.handImage.setPosition(posx, posy);
		screen.handImage.setDrawable(screen.handUpDrawable);
		
		// The hand swaps between its up and down images every second, forever; clearActions first
		// keeps a previous step's loop from stacking with this one.
		SequenceAction seqAction = Actions.sequence();
		seqAction.addAction(Actions.delay(1));
		seqAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(1));
		seqAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);				
			}
		}));
		RepeatAction repeatAction = Actions.forever(seqAction);
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		
		screen.game.hudStage.addActor(screen.handImage);
	}
	
	private void playRotateSound(){
		// MathUtils.random(2) returns 0, 1 or 2 inclusive, so each of the three rotate sounds is
		// equally likely.
		int rand = MathUtils.random(2);
		switch (rand) {
			case 0:
				screen.game.soundManager.playSound(screen.game.assetManager.pipesRotateASound);
			break;
			case 1:
				screen.game.soundManager.playSound(screen.game.assetManager.pipesRotateBSound);
			break;
			case 2:
				screen.game.soundManager.playSound(screen.game.assetManager.pipesRotateCSound);
			break;
		}
	}
	
	/**
	 * Recomputes all colors from scratch. Every pipe flux becomes black and every visual white,
	 * every end flux becomes black, and then flux is walked out of each source in turn. fluxCount
	 * is cleared per source, so each source gets its own entry limit per cell, while flux colors
	 * add up across sources.
	 */
	private void recalculateCircuits(){
		brokenCircuits = false;
		for (int i = 0; i < pipes.size; i++) {
			pipes.get(i).getFluxColor().set(0, 0, 0, 1);
			pipes.get(i).getVisualColor().set(1, 1, 1, 1);
		}
		for (int i = 0; i < ends.size; i++) {
			ends.get(i).getFluxColor().set(0, 0, 0, 1);
		}
		
		for (int i = 0; i < inits.size; i++) {
			for (int j = 0; j < fluxCount.length; j++) {
				for (int k = 0; k < fluxCount[j].length; k++) {
					fluxCount[j][k] = 0;
				}
			}
			
			InitGO init = inits.get(i);
			int origx = init.getGridX();
			int origy = init.getGridY();
			float r = init.getColor().r;
			float g = init.getColor().g;
			float b = init.getColor().b;
			// A source's rotation sets the direction it emits in: 0 emits south, and each further
			// 60 degrees goes through south-east, north-east, north, north-west and south-west;
			// any other value leaves north.
			int direction = DIRECTION_NORTH;
			switch (init.getRotation()) {
				case 0:{
					direction = DIRECTION_SOUTH;
				}break;
				case 60:{
					direction = DIRECTION_SOUTH_EAST;
				}break;
				case 120:{
					direction = DIRECTION_NORTH_EAST;
				}break;
				case 180:{
					direction = DIRECTION_NORTH;
				}break;
				case 240:{
					direction = DIRECTION_NORTH_WEST;
				}break;
				case 300:{
					direction = DIRECTION_SOUTH_WEST;
				}break;
			}
			continueFlux(origx, origy, direction, r, g, b);
		}
	}
	
	/**
	 * Moves flux one cell from (origx, origy) in direction and applies it to whatever is there. A
	 * pipe that accepts that direction gains the color and passes its total flux on through its
	 * other openings recursively, and a matching end gains the color. Leaving the grid, an empty
	 * cell or a wrongly facing end sets brokenCircuits, and entering a source's cell does nothing.
	 */
	private void continueFlux(int origx, int origy, int direction, float r, float g, float b){
		int targetx = origx;
		int targety = origy;
		
		// Even columns sit half a row higher, so a diagonal step up from an even column, or down
		// from an odd one, also changes y. Example: north-east from (2,3) reaches (3,4), from
		// (3,3) it reaches (4,3), and south-west from (3,3) reaches (2,2).
		switch (direction) {
			case DIRECTION_NORTH:{
				targety++;
			}break;
			case DIRECTION_SOUTH:{
				targety--;
			}break;
			case DIRECTION_NORTH_EAST:{
				targetx++;
				if(origx%2==0) targety++;
			}break;
			case DIRECTION_NORTH_WEST:{
				targetx--;
				if(origx%2==0) targety++;
			}break;
			case DIRECTION_SOUTH_EAST:{
				targetx++;
				if(origx%2!=0) targety--;
			}break;
			case DIRECTION_SOUTH_WEST:{
				if(origx%2!=0) targety--;
				targetx--;
			}break;
		}
		
		if(targetx < 0 || targetx >= levelFile.getW() || targety < 0 || targety >= levelFile.getH()){
			brokenCircuits = true;
			return;
		}
		
		InitGO selectedInit = null;
		EndGO selectedEnd = null;
		// selectedPipes and nextDirections are per-cell scratch buffers reused across calls. The
		// directions are copied before recursing, since re-entering a cell refills its buffer.
		Array<PipeGO> selectedPipes = selectedPipesArray[targetx][targety];
		selectedPipes.clear();
		// Only the first source and the first end found in the cell are used, but all pipes in the
		// cell are collected, since several may share it.
		for (int i = 0; i < inits.size; i++) {
			if(inits.get(i).getGridX() == targetx && inits.get(i).getGridY() == targety){
				selectedInit = inits.get(i);
				break;
			}
		}
		for (int i = 0; i < ends.size; i++) {
			if(ends.get(i).getGridX() == targetx && ends.get(i).getGridY() == targety){
				selectedEnd = ends.get(i);
				break;
			}
		}
		
		for (int i = 0; i < pipes.size; i++) {
			if(pipes.get(i).getGridX() == targetx && pipes.get(i).getGridY() == targety){
				selectedPipes.add(pipes.get(i));
			}
		}
		
		if(selectedInit == null){
			if(selectedEnd == null){
				if(selectedPipes.size > 0){
					for (int i = 0; i < selectedPipes.size; i++) {
						PipeGO selectedPipe = selectedPipes.get(i);
						// Each entry into a cell increments a counter shared by all pipes there,
						// and entries stop once it reaches 4; without this limit a closed loop of
						// pipes would keep recursing, since nothing else marks a pipe as visited.
						if(fluxCount[selectedPipe.getGridX()][selectedPipe.getGridY()] < 4){
							fluxCount[selectedPipe.getGridX()][selectedPipe.getGridY()]++;

							boolean connects = false;
							// Each type's table lists, per travel direction, the rotations that
							// have an opening on the side the flux arrives from. Example: type a
							// at 0 or 180 accepts flux moving north or south. A pipe that does not
							// accept is skipped without marking the circuit broken.
							switch (selectedPipe.getType()) {
								case a:{
									if(direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 180)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 180)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_EAST && (selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_WEST && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_EAST && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_WEST && (selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 300)){
										connects = true;
									}
								}break;
								case b:{
									if(direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 240 || selectedPipe.getRotation() == 120)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_EAST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_WEST && (selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 0)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_EAST && (selectedPipe.getRotation() == 300 || selectedPipe.getRotation() == 180)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_WEST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 60)){
										connects = true;
									}
								}break;
								case c:{
									if(direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 180)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_EAST && (selectedPipe.getRotation() == 300 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_WEST && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 0)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_EAST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_WEST && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 120)){
										connects = true;
									}
								}break;
								case d:{
									if(direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_EAST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_WEST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_EAST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_WEST && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 300)){
										connects = true;
									}
								}break;
								case e:{
									if(direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 180)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_EAST && (selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 240 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_WEST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_EAST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_WEST && (selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 300)){
										connects = true;
									}
								}break;
								case f:{
									if(direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 120 || selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 240)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_EAST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 240 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_NORTH_WEST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 120)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_EAST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 240 || selectedPipe.getRotation() == 300)){
										connects = true;
									}else if(direction == DIRECTION_SOUTH_WEST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 60 || selectedPipe.getRotation() == 120)){
										connects = true;
									}
								}break;
							}
							
							if(connects){
								//save for DFS
								IntArray nextDirections = nextDirectionsArray[targetx][targety];
								nextDirections.clear();
								
								// Flux adds channel by channel, so a pipe reached by (1,0,0) and
								// by (0,0,1) holds (1,0,1), and one reached twice by (1,0,0) holds
								// (2,0,0).
								selectedPipe.getFluxColor().set(selectedPipe.getFluxColor().r+r, selectedPipe.getFluxColor().g+g, selectedPipe.getFluxColor().b+b, 1);

								if(selectedPipe.getFluxColor().r == 0 && selectedPipe.getFluxColor().g == 0 && selectedPipe.getFluxColor().b == 0){
									selectedPipe.getVisualColor().set(1,1,1,1);
								}else{
									// The shown color is a preset picked from channels above 0.75,
									// with pairs checked before single channels; for example, flux
									// (2,0,1) shows pipes_red_blue.
									Color color = null;
									float fr = selectedPipe.getFluxColor().r;
									float fg = selectedPipe.getFluxColor().g;
									float fb = selectedPipe.getFluxColor().b;
									if(fr > .75f && fg > .75f){
										color = GameParams.pipes_red_green;
									}else if(fr > .75f && fb > .75f){
										color = GameParams.pipes_red_blue;
									}else if(fg > .75f && fb > .75f){
										color = GameParams.pipes_green_blue;
									}else if(fr > .75f){
										color = GameParams.pipes_red;
									}else if(fg > .75f){
										color = GameParams.pipes_green;
									}else if(fb > .75f){
										color = GameParams.pipes_blue;
									}
									selectedPipe.getVisualColor().set(color);
								}
								
								// The openings of the pipe at its rotation, written as travel
								// directions leaving the cell.
								switch (selectedPipe.getType()) {
									case a:{
										switch (selectedPipe.getRotation()) {
											case 0:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH);
											}break;
											case 60:{
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 120:{
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 180:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH);
											}break;
											case 240:{
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 300:{
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
										}
									}break;
									case b:{
										switch (selectedPipe.getRotation()) {
											case 0:{
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 60:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_NORTH_EAST);
											}break;
											case 120:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 180:{
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
											case 240:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 300:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
										}
									}break;
									case c:{
										switch (selectedPipe.getRotation()) {
											case 0:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 60:{
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_NORTH_EAST);
											}break;
											case 120:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_NORTH_EAST);
											}break;
											case 180:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
											case 240:{
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 300:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
										}
									}break;
									case d:{
										switch (selectedPipe.getRotation()) {
											case 0:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 60:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
											case 120:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 180:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
											case 240:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 300:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
										}
									}break;
									case e:{
										switch (selectedPipe.getRotation()) {
											case 0:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 60:{
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 120:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 180:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
											case 240:{
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_EAST);
											}break;
											case 300:{
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
										}
									}break;
									case f:{
										switch (selectedPipe.getRotation()) {
											case 0:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 60:{
												nextDirections.add(DIRECTION_SOUTH);
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_NORTH_EAST);
											}break;
											case 120:{
												nextDirections.add(DIRECTION_SOUTH_EAST);
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH);
											}break;
											case 180:{
												nextDirections.add(DIRECTION_NORTH_EAST);
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_NORTH_WEST);
											}break;
											case 240:{
												nextDirections.add(DIRECTION_NORTH);
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
											}break;
											case 300:{
												nextDirections.add(DIRECTION_NORTH_WEST);
												nextDirections.add(DIRECTION_SOUTH_WEST);
												nextDirections.add(DIRECTION_SOUTH);
											}break;
										}
									}break;
								}
								
								//remove opposite direction from where it came
								int oppositeDirection = DIRECTION_NORTH;
								switch (direction) {
									case DIRECTION_NORTH:{
										oppositeDirection = DIRECTION_SOUTH;
									}break;
									case DIRECTION_NORTH_EAST:{
										oppositeDirection = DIRECTION_SOUTH_WEST;
									}break;
									case DIRECTION_NORTH_WEST:{
										oppositeDirection = DIRECTION_SOUTH_EAST;
									}break;
									case DIRECTION_SOUTH:{
										oppositeDirection = DIRECTION_NORTH;
									}break;
									case DIRECTION_SOUTH_EAST:{
										oppositeDirection = DIRECTION_NORTH_WEST;
									}break;
									case DIRECTION_SOUTH_WEST:{
										oppositeDirection = DIRECTION_NORTH_EAST;
									}break;
								}
								nextDirections.removeValue(oppositeDirection);
								nextDirections.sort();
								//remove duplicated values from the array
								for (int k = nextDirections.size-1; k >= 1; k--) {
									if(nextDirections.get(k)==nextDirections.get(k-1)){
										nextDirections.removeIndex(k);
									}
								}
								
								// Passes on the pipe's whole accumulated flux, not just the
								// incoming color, so colors merged in this pipe carry on
								// downstream.
								float newR = selectedPipe.getFluxColor().r;
								float newG = selectedPipe.getFluxColor().g;
								float newB = selectedPipe.getFluxColor().b;
								int[] directionsCopy = nextDirections.toArray();
								for (int j = 0; j < directionsCopy.length; j++) {
									continueFlux(targetx, targety, directionsCopy[j], newR, newG, newB);
								}
							}
						}
					}
					
				}else{
					// The step landed on a cell with no source, end or pipe.
					brokenCircuits = true;
				}
			}else{	
				// An end accepts flux only from the one direction its rotation faces: rotation 0
				// takes flux moving north, 180 south, 300 north-east, 60 north-west, 240
				// south-east and 120 south-west.
				boolean connects = false;
				if(direction == DIRECTION_NORTH && selectedEnd.getRotation() == 0){
					connects = true;
				}else if(direction == DIRECTION_SOUTH&& selectedEnd.getRotation() == 180){
					connects = true;
				}else if(direction == DIRECTION_NORTH_EAST && selectedEnd.getRotation() == 300){
					connects = true;
				}else if(direction == DIRECTION_NORTH_WEST && selectedEnd.getRotation() == 60){
					connects = true;
				}else if(direction == DIRECTION_SOUTH_EAST && selectedEnd.getRotation() == 240){
					connects = true;
				}else if(direction == DIRECTION_SOUTH_WEST && selectedEnd.getRotation() == 120){
					connects = true;
				}
				
				if(connects){
					selectedEnd.getFluxColor().set(selectedEnd.getFluxColor().r+r, selectedEnd.getFluxColor().g+g, selectedEnd.getFluxColor().b+b, 1);
				}else{
					brokenCircuits = true;
					return;
				}
			}
		}
	}
	
	/**
	 * Completes the level only when no flux went astray, every end's thresholded flux equals its
	 * own color, and every pipe carries some flux. The first two failures call hideMessage4; when
	 * only unfilled pipes remain, it shows message.pipes.4.
	 */
	private void validateLevelComplete(){
		if(brokenCircuits){
			hideMessage4();
			return;
		}
		
		for (int i = 0; i < ends.size; i++) {
			//Adjust end fluxes
			EndGO end = ends.get(i);
			// The end's visual color is turned into pure 0/1 channels when it equals a preset,
			// compared by packed float bits. Flux channels at or above 0.65 count as 1, so (2,0,0)
			// and (1,0,0) both match a red end, while a missing or extra channel fails.
			float fr=end.getVisualColor().r, fg=end.getVisualColor().g, fb=end.getVisualColor().b;
			float tr=end.getFluxColor().r, tg=end.getFluxColor().g, tb=end.getFluxColor().b;
			if(end.getVisualColor().toFloatBits() == GameParams.pipes_red.toFloatBits()){
				fr = 1;
				fg = 0;
				fb = 0;
			}else if(end.getVisualColor().toFloatBits() == GameParams.pipes_green.toFloatBits()){
				fr = 0;
				fg = 1;
				fb = 0;
			}else if(end.getVisualColor().toFloatBits() == GameParams.pipes_blue.toFloatBits()){
				fr = 0;
				fg = 0;
				fb = 1;
			}else if(end.getVisualColor().toFloatBits() == GameParams.pipes_red_blue.toFloatBits()){
				fr = 1;
				fg = 0;
				fb = 1;
			}else if(end.getVisualColor().toFloatBits() == GameParams.pipes_red_green.toFloatBits()){
				fr = 1;
				fg = 1;
				fb = 0;
			}else if(end.getVisualColor().toFloatBits() == GameParams.pipes_green_blue.toFloatBits()){
				fr = 0;
				fg = 1;
				fb = 1;
			}
			
			if(fr >= .65f) fr = 1; else fr = 0;
			if(fg >= .65f) fg = 1; else fg = 0;
			if(fb >= .65f) fb = 1; else fb = 0;
			
			if(tr >= .65f) tr = 1; else tr = 0;
			if(tg >= .65f) tg = 1; else tg = 0;
			if(tb >= .65f) tb = 1; else tb = 0;
			
			if(tr > 1) tr = 1;
			if(tg > 1) tg = 1;
			if(tb > 2) tb = 1;
			
			// The two comparisons per channel together require the values to be equal.
			if(tr <= fr && tr >= fr && tg <= fg && tg >= fg && tb <= fb && tb >= fb) continue;
			else{
				hideMessage4();
				return;
			}
		}
		
		//All pipes should be filled
		for (int i = 0; i < pipes.size; i++) {
			PipeGO pipe = pipes.get(i);
			float r = pipe.getFluxColor().r;
			float g = pipe.getFluxColor().g;
			float b = pipe.getFluxColor().b;
			// A pipe left black means no flux reached it.
			if(r == 0 && g == 0 && b == 0){
				screen.showMessage(screen.game.textManager.getText("message.pipes.4"));
				return;
			}
		}
		
		state = STATE_LEVEL_COMPLETE;
		
		screen.levelComplete();
	}
	
	/**
	 * Hides the screen message except on hard levels 1 to 4, where the message stays up.
	 */
	private void hideMessage4(){
		if(!category.equals(GameParams.Categories.hard.name()) || !(level==1 || level==2 || level==3 || level==4)){
			screen.hideMessage();
		}
	}

	/**
	 * Reveals a share of the unhinted pipe cells: every pipe in a chosen cell turns to its hint
	 * rotation and is marked as a hint, which touchDown then ignores. Clearing the undo history
	 * first stops undo from turning hinted pipes back.
	 */
	public void useClue() {
		if(state == STATE_IN_PLAY){
			clearGameStates();

			availableCluesUsedSlotsMap.clear();
			availableCluesUsedIndexes.clear();
			availableCluesUsedSlotsArray.clear();

			// Rotating state blocks taps and further clues until the timer below resets it.
			state = STATE_ROTATING;
			// First obtain all the available slots that have pipes and are not hinted
			for (PipeGO pipe : pipes) {
				if(!pipe.isHint() && !availableCluesUsedSlotsMap.containsKey(pipe.getGridX()+"-"+pipe.getGridY())){
					availableCluesUsedSlotsMap.put(pipe.getGridX()+"-"+pipe.getGridY(), "");
				}
			}

			// Transform those slots into an array
			Iterator<String> iter = availableCluesUsedSlotsMap.keySet().iterator();
			while(iter.hasNext()){
				availableCluesUsedSlotsArray.add(iter.next());
			}

			// One third of the occupied cells are revealed, or all remaining ones when fewer than
			// twice that many are left. Example: 12 cells give 4 clues; with 7 unhinted cells
			// left, 7 < 8 so all 7 are revealed, and with 10 left, 4 are picked at random. With
			// fewer than 3 occupied cells the share is 0.
			int cluePipes = totalPipes / 3;
			int availableSlotsCount = availableCluesUsedSlotsMap.size();
			if(availableSlotsCount < cluePipes*2) cluePipes = availableSlotsCount;
			for (int i = 0; i < cluePipes; i++) {
				// Distinct indexes are drawn by retrying until an unused one comes up; they point
				// into availableCluesUsedSlotsArray, whose order follows the map's iteration
				// order.
				int pipeIndex = MathUtils.random(0, availableSlotsCount-1);
				while(availableCluesUsedIndexes.containsKey(pipeIndex)) pipeIndex = MathUtils.random(0, availableSlotsCount-1);
				availableCluesUsedIndexes.put(pipeIndex, pipeIndex);
			}

			Iterator<Integer> iter1 = availableCluesUsedIndexes.keySet().iterator();
			while(iter1.hasNext()){
				int index = iter1.next();
				String posString = availableCluesUsedSlotsArray.get(index);
				// Splits the "x-y" key back into grid coordinates.
				int x = Integer.parseInt(posString.split("-")[0]);
				int y = Integer.parseInt(posString.split("-")[1]);

				for (int i = 0; i < pipes.size; i++) {
					PipeGO pipe = pipes.get(i);

					if(pipe.getGridX() == x && pipe.getGridY() == y){
						pipe.setRotation(pipe.getHintRotation());

						// Adding 360 to the visual angle when the target is larger makes the tween
						// always turn downward, the same way as taps; for example, visual 60 and
						// hint 240 tween from 420 to 240.
						if(pipe.getHintRotation() > pipe.getVisualRotation()){
							pipe.setVisualRotation(pipe.getVisualRotation()+360);
						}

						Tween.to(pipe, 0, HINT_TIME).target(pipe.getRotation()).setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								pipe.setVisualRotation(pipe.getRotation());
							}
						}).start(screen.game.tweenManager);

						pipe.setIsHint(true);

						// Marks in hintPositions the slot whose rectangle contains the pipe's
						// centre.
						for (int j = 0; j < slotPositions.size; j++) {
							if(slotPositions.get(j).contains(pipe.getRect().x+pipe.getRect().width*.5f, pipe.getRect().y+pipe.getRect().height*.5f)){
								hintPositions.set(j, true);
							}
						}
					}
				}
			}

			// Once the clue tweens have had their time, play resumes with a full recalculation and
			// completion check, but only if the state is still rotating.
			Timer.schedule(new Timer.Task() {

				@Override
				public void run() {
					if(state == STATE_ROTATING){
						state = STATE_IN_PLAY;
						recalculateCircuits();
						validateLevelComplete();
					}
				}
			}, HINT_TIME);
		}
	}
	
	/**
	 * Turns every unhinted pipe back to its level-file rotation, matched by index, which holds
	 * because the constructor builds pipes in level-file order. Hinted pipes keep their solved
	 * angle, and the undo history is cleared.
	 */
	public void reset() {
		clearGameStates();
		for (int i = 0; i < levelFile.getP().size; i++) {
			com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.PipeGO pipeFile = levelFile.getP().get(i);
			
			if(pipes.get(i).isHint()) continue;
			
			int targetAngle = pipeFile.getR();
			
			pipes.get(i).setRotation(targetAngle);

			// The same +360 step as in useClue, so the reset tween also turns downward.
			if(targetAngle > pipes.get(i).getVisualRotation()){
				pipes.get(i).setVisualRotation(pipes.get(i).getVisualRotation()+360);
			}

			Tween.to(pipes.get(i), 0, HINT_TIME).target(pipes.get(i).getRotation()).setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// Each finished tween recalculates circuits, but no completion check runs
					// here.
					recalculateCircuits();
				}
			}).start(screen.game.tweenManager);
		}

	}
	
	/**
	 * Pops the newest undo entry and turns each recorded pipe back to its stored rotation.
	 * String.split drops the trailing empty piece, so "3;5;" yields pipes 3 and 5.
	 */
	public void undoLastMove() {
		if(gameStates.size > 0){
			UndoStateGO gameState = gameStates.get(gameStates.size-1);

			String[] indexArray = gameState.getPipeIndex().split(";");
			String[] rotationArray = gameState.getPipeRotation().split(";");

			for (int i = 0; i < indexArray.length; i++) {
				int index = Integer.parseInt(indexArray[i]);
				int rotation = Integer.parseInt(rotationArray[i]);
				
				final PipeGO pipe = pipes.get(index);
				pipe.setRotation(rotation);
				
				// Subtracting 360 when the restored angle is smaller makes the tween turn upward,
				// the reverse of a tap; for example, after a wrap to 300, restoring 0 tweens from
				// -60 to 0.
				if(rotation < pipe.getVisualRotation()){
					pipe.setVisualRotation(pipe.getVisualRotation()-360);
				}

				Tween.to(pipe, 0, ROTATION_TIME).target(pipe.getRotation()).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						pipe.setVisualRotation(pipe.getRotation());
						recalculateCircuits();
					}
				}).start(screen.game.tweenManager);
			}

			// The entry goes back to the pool and is then removed from the stack.
			screen.game.poolManager.pipesUndoStatePool.free(gameState);
			gameStates.removeIndex(gameStates.size-1);
		}
	}
	
	private void clearGameStates(){
		// Returns every undo entry to the pool before emptying the list.
		screen.game.poolManager.pipesUndoStatePool.freeAll(gameStates);
		gameStates.clear();
	}
}
