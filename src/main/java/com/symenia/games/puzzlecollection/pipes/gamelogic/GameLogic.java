/*
 * Runs one pipes puzzle level, from screen layout through input, flux tracing and win detection.
 * The constructor widens the screen until the board fits, centres the board between ribbon and
 * banner, and builds the slots, sources, ends and pipes from the level file. A tap turns the pipes
 * under it a quarter turn and starts a tween whose callback reruns recalculateCircuits, which
 * seeds the recursive continueFlux from every source, and then validateLevelComplete. The state
 * field gates input: STATE_ROTATING blocks taps and clues until a tween callback or the clue timer
 * returns it to STATE_IN_PLAY. Moves go on a stack of pooled undo records, clues lock about a
 * third of the pipe cells at their hint rotation, and the tutorial walks the player through pipes
 * by index.
 */
package com.symenia.games.puzzlecollection.pipes.gamelogic;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.EndGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.InitGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.UndoStateGO;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.pipes.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameLogic {
	//constants
	private static final int STATE_IN_PLAY = 0;
	/**
	 * While STATE_ROTATING is set, touchDown and useClue do nothing. STATE_LEVEL_COMPLETE and
	 * STATE_TUTORIAL are also ignored by useClue, and touchDown only answers taps in STATE_IN_PLAY
	 * or STATE_TUTORIAL.
	 */
	private static final int STATE_ROTATING = 1;
	private static final int STATE_LEVEL_COMPLETE = 2;
	private static final int STATE_TUTORIAL = 3;
	
	/**
	 * Directions describe travel across the grid, with y growing northward: moving NORTH adds 1 to
	 * y and moving SOUTH subtracts 1, as continueFlux computes them.
	 */
	private static final int DIRECTION_NORTH = 0;
	private static final int DIRECTION_SOUTH = 1;
	private static final int DIRECTION_EAST = 2;
	private static final int DIRECTION_WEST = 3;
	
	/**
	 * Used both as the hint tween duration and as the timer delay in useClue, so circuits are
	 * traced again only once the hint tweens have had time to finish.
	 */
	private static final float HINT_TIME = 1.0f;
	/**
	 * Seconds for one quarter-turn tween, used for taps, tutorial taps and undo.
	 */
	private static final float ROTATION_TIME = 0.25f;
	
	// general
	GameScreen screen;

	// states
	public int state;
	
	//level
	LevelFileGO levelFile;
	/**
	 * Board area in world units, with one unit per grid cell; grid cell (gx, gy) starts at
	 * (boardRect.x + gx, boardRect.y + gy).
	 */
	public Rectangle boardRect;
	public String category;
	public int level;
	/**
	 * Counts distinct grid cells that hold at least one pipe, not pipes, so two pipes stacked in
	 * one cell count once; useClue derives the clue budget from it.
	 */
	int totalPipes;

	// game objects
	public Array<InitGO> inits;
	public Array<EndGO> ends;
	/**
	 * Parallel to ends by index: copies of each end's flux taken just before a rotation, so the
	 * tween callback can tell whether any end gained colour.
	 */
	public Array<Color> endFluxes;
	public Array<PipeGO> pipes;
	/**
	 * slotPositions and hintPositions are parallel and filled with x in the outer loop, so cell
	 * (gx, gy) sits at index gx * H + gy; with H = 4, cell (1, 2) is index 6.
	 */
	public Array<Rectangle> slotPositions;
	public Array<Boolean> hintPositions;
	/**
	 * Set during a trace when any flux path leaves the board or reaches an end from the wrong
	 * side; validateLevelComplete refuses to finish while it is true.
	 */
	boolean brokenCircuits;
	/**
	 * Per-cell visit counter, cleared before each source is traced; continueFlux stops entering a
	 * cell after four visits, which bounds the recursion when pipes form loops.
	 */
	int[][] fluxCount;
	/**
	 * One reusable pipe list per cell, filled by continueFlux with the pipes lying in that cell.
	 */
	Array<PipeGO>[][] selectedPipesArray;
	
	//temp
	Vector3 cacheVec3;
	
	//save data
	SaveDataManager saveDataManager;
	
	//undo
	Array<UndoStateGO> gameStates;

	//clue
	Map<String, String> availableCluesUsedSlotsMap;
	/**
	 * Filled only by useClue: the distinct "x-y" cells holding non-hint pipes, as an indexable
	 * array, and the set of randomly chosen indexes into that array.
	 */
	Array<String> availableCluesUsedSlotsArray;
	Map<Integer, Integer> availableCluesUsedIndexes;
	
	//tutorial
	int currTutorialIndex;
	/**
	 * Set by setTutorialState and never cleared here; after each tutorial rotation that does not
	 * finish the level, it makes the callback advance to the next pipe index.
	 */
	boolean isTutorial;
	
	/**
	 * The steps run in a fixed order: the screen width is set before positioning because the board
	 * position reads screenWidth and screenHeight, and slots and game objects take boardRect's
	 * origin, so they come after it. The closing trace colours the pipes and ends for the start
	 * position and catches a level that is already solved.
	 */
	public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager){
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		this.saveDataManager = saveDataManager;
		
		boardRect = new Rectangle(0, 0, levelFile.getW(), levelFile.getH());
		cacheVec3 = new Vector3();
		
		//game states
		gameStates = new Array<UndoStateGO>();

		//clue
		availableCluesUsedSlotsMap = new HashMap<String, String>();
		availableCluesUsedSlotsArray = new Array<String>();
		availableCluesUsedIndexes = new HashMap<Integer, Integer>();

		// screen dimension
		screen.setScreenWidth(levelFile.getW() + 1);
		float boardWidth = levelFile.getW();
		float boardHeight = levelFile.getH();
		float ratio = screen.screenRatio;
		float width = boardWidth + 1;
		float height = width * ratio;

		// The banner height is scaled by width / 720 to turn it into board units.
		float x = width / 720f;
		// The height left for the board is the screen height minus the ribbon, two title heights
		// and the banner. Every term grows in step with width, so proportion comes out the same
		// for any width, and it is safe to keep it fixed inside the loop below.
		float proposedHeight = height - (width * screen.ribbonSizePercent)
				- (width * screen.titleSizePercent * 2)
				- (screen.game.bannerHeight * x);
		float proportion = proposedHeight / height;

		// widen the screen until the board fits in the free height
		while (boardHeight > (height * proportion)) {
			width++;
			height = width * ratio;
		}

		screen.setScreenWidth(width);
		x = width / 720f;
		// start is the bottom edge of the ribbon and end is the top of the banner. The board is
		// centred between them. With screenHeight 10.5, screenWidth 7, ribbon 0.1 and no banner,
		// start is 9.8 and the centre is 4.9, so an 8-high board gets y = 0.9.
		float start = screen.screenHeight - (screen.screenWidth * screen.ribbonSizePercent);
		float end = screen.game.bannerHeight * x;

		boardRect.setPosition(
				(screen.screenWidth * 0.5f) - (boardRect.width * 0.5f),
				(((start - end) * 0.5f) + end) - (boardRect.height * 0.5f));

		//levelGO components
		inits = new Array<InitGO>();
		ends = new Array<EndGO>();
		endFluxes = new Array<Color>();
		pipes = new Array<PipeGO>();
		slotPositions = new Array<Rectangle>();
		hintPositions = new Array<Boolean>();

		//slots
		float slotPosX = boardRect.x;
		float slotPosY = boardRect.y;
		
		// Each cell gets a 1x1 rectangle; columns are filled bottom to top before moving one unit
		// east.
		for (int i = 0; i < levelFile.getW(); i++) {
			for (int j = 0; j < levelFile.getH(); j++) {
				Rectangle slotRect = new Rectangle(slotPosX, slotPosY, 1, 1);
				slotPositions.add(slotRect);
				hintPositions.add(false);
				slotPosY++;
			}
			slotPosX++;
			slotPosY = boardRect.y;
		}
		
		//board data
		fluxCount = new int[levelFile.getW()][levelFile.getH()];
		// Array is generic, so the two-dimensional array is created raw and each cell gets its own
		// list below.
		selectedPipesArray = new Array[levelFile.getW()][levelFile.getH()];
		for (int i = 0; i < levelFile.getW(); i++) {
			for (int j = 0; j < levelFile.getH(); j++) {
				selectedPipesArray[i][j] = new Array<PipeGO>();
			}
		}
		
		// fill inits
		for (int i = 0; i < levelFile.getI().size; i++) {
			com.symenia.games.puzzlecollection.pipes.go.levelfile.InitGO levelInit = (com.symenia.games.puzzlecollection.pipes.go.levelfile.InitGO) levelFile.getI().get(i);
			// World position is the board origin plus the grid coordinates, while the grid
			// coordinates are kept separately for flux tracing.
			InitGO init = new InitGO(boardRect.x + levelInit.getX(), boardRect.y + levelInit.getY(), levelInit.getX(), levelInit.getY(), levelInit.getC(), levelInit.getR());
			inits.add(init);
		}

		// fill ends
		for (int i = 0; i < levelFile.getE().size; i++) {
			com.symenia.games.puzzlecollection.pipes.go.levelfile.EndGO levelEnd = (com.symenia.games.puzzlecollection.pipes.go.levelfile.EndGO) levelFile.getE().get(i);
			EndGO endGO = new EndGO(boardRect.x + levelEnd.getX(), boardRect.y + levelEnd.getY(), levelEnd.getX(), levelEnd.getY(), levelEnd.getC(), levelEnd.getR());
			ends.add(endGO);
			// One snapshot colour per end, kept at the same index as its end.
			endFluxes.add(new Color());
		}

		// fill pipes
		for (int i = 0; i < levelFile.getP().size; i++) {
			com.symenia.games.puzzlecollection.pipes.go.levelfile.PipeGO levelPipe = (com.symenia.games.puzzlecollection.pipes.go.levelfile.PipeGO) levelFile.getP().get(i);
			// Pipes are stored in level-file order; reset depends on pipes.get(i) matching the
			// level file's pipe i.
			PipeGO pipe = new PipeGO(boardRect.x + levelPipe.getX(), boardRect.y + levelPipe.getY(), levelPipe.getX(), levelPipe.getY(), levelPipe.getR(), levelPipe.getH(), levelPipe.getT());
			pipes.add(pipe);
		}

		state = STATE_IN_PLAY;
		
		totalPipes = 0;
		Map<String, String> cluesMap = new HashMap<String, String>();
		// Pipes are keyed by "x-y" in a map so that stacked pipes sharing a cell count once; for
		// example, three pipes in cells 0-0, 0-0 and 1-0 give totalPipes = 2.
		for (PipeGO pipe : pipes) {
			String possition = pipe.getGridX() + "-" + pipe.getGridY();
			cluesMap.put(possition, possition);
		}
		totalPipes = cluesMap.size();
		
		recalculateCircuits();
		validateLevelComplete();
	}
	
	/** Keeps each end's flux before a rotation, for the tween callback to compare against. */
	private void saveEndFluxes() {
		for (int i = 0; i < ends.size; i++) {
			EndGO end = ends.get(i);
			// Values are copied into the snapshot instead of storing the end's own Color, because
			// recalculateCircuits later overwrites that Color in place.
			endFluxes.get(i).set(end.getFluxColor().r, end.getFluxColor().g, end.getFluxColor().b, 1);
		}
	}

	/**
	 * Every non-hint pipe whose rectangle contains the point turns, so stacked pipes in one cell
	 * all rotate together, and all of them go into a single undo record as "index;" and
	 * "oldRotation;" lists.
	 */
	public void touchDown(final float inputX, final float inputY) {

		if (state == STATE_IN_PLAY && !screen.menuVisible) {

			// pipes, ends and inits color
			saveEndFluxes();

			//rotate pipes
			boolean playRotateSound = false;
			String pipeIndex = "";
			String pipeRotation = "";
			for (int i = 0; i < pipes.size; i++) {
				final PipeGO pipe = pipes.get(i);
				if (pipe.getRect().contains(inputX, inputY) && !pipe.isHint()) {
					playRotateSound = true;
					state = STATE_ROTATING;

					// The old rotation is recorded before the change so undo can restore it.
					// Rotation steps down by 90 and wraps, so repeated taps give 0, 270, 180, 90,
					// 0.
					int rotation = pipe.getRotation();
					pipeIndex += i + ";";
					pipeRotation += rotation + ";";
					rotation -= 90;

					if (rotation < 0) {
						rotation = 270;
					}

					pipe.setRotation(rotation);
					// The tween target for 270 is -90, so a pipe shown at 0 turns back a quarter
					// turn rather than three quarters forward; the callback then snaps the visual
					// angle to the logical 270, which is the same position.
					float indivRotation = rotation;
					if (indivRotation == 270)
						indivRotation = -90;

					Tween.to(pipe, 0, ROTATION_TIME)
					.target(indivRotation)
					.setCallback(new TweenCallback() {
						
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							pipe.setVisualRotation(pipe.getRotation());

							// With several pipes turning from one tap, every tween calls back, but
							// only the first finds STATE_ROTATING. All logical rotations were
							// already set before the tweens began, so that single trace already
							// sees every new angle.
							if (state == STATE_ROTATING) {
								state = STATE_IN_PLAY;

								recalculateCircuits();

								boolean playSound = false;
								for (int i2 = 0; i2 < ends.size; i2++) {
									Color fluxColor = ends.get(i2).getFluxColor();
									Color endFluxColor = endFluxes.get(i2);

									// A sound is considered only when some channel of this end's
									// flux rose compared with the snapshot; it plays only if the
									// end's flux, after thresholding, matches the end's target
									// colour, using the same test as validateLevelComplete.
									if (fluxColor.r > endFluxColor.r || fluxColor.g > endFluxColor.g || fluxColor.b > endFluxColor.b) {
										
										float perfectRed = ends.get(i2).getVisualColor().r;
										float perfectGreen = ends.get(i2).getVisualColor().g;
										float perfectBlue = ends.get(i2).getVisualColor().b;
										float actualRed = ends.get(i2).getFluxColor().r;
										float actualGreen = ends.get(i2).getFluxColor().g;
										float actualBlue = ends.get(i2).getFluxColor().b;

										// The target comes from the end's visual colour: an exact
										// packed-colour match against the palette picks a pure
										// channel mix, and any other colour falls back to its raw
										// components.
										if (ends.get(i2).getVisualColor().toFloatBits() == GameParams.pipes_red.toFloatBits()) {
											perfectRed = 1;
											perfectGreen = 0;
											perfectBlue = 0;
										}
										else if (ends.get(i2).getVisualColor().toFloatBits() == GameParams.pipes_green.toFloatBits()) {
											perfectRed = 0;
											perfectGreen = 1;
											perfectBlue = 0;
										}
										else if (ends.get(i2).getVisualColor().toFloatBits() == GameParams.pipes_blue.toFloatBits()) {
											perfectRed = 0;
											perfectGreen = 0;
											perfectBlue = 1;
										}
										else if (ends.get(i2).getVisualColor().toFloatBits() == GameParams.pipes_red_blue.toFloatBits()) {
											perfectRed = 1;
											perfectGreen = 0;
											perfectBlue = 1;
										}
										else if (ends.get(i2).getVisualColor().toFloatBits() == GameParams.pipes_red_green.toFloatBits()) {
											perfectRed = 1;
											perfectGreen = 1;
											perfectBlue = 0;
										}
										else if (ends.get(i2).getVisualColor().toFloatBits() == GameParams.pipes_green_blue.toFloatBits()) {
											perfectRed = 0;
											perfectGreen = 1;
											perfectBlue = 1;
										}
										
										// Each channel becomes 0 or 1 around 0.65, so flux that
										// summed above 1, such as red reaching an end twice (r =
										// 2), still counts as red present.
										if (perfectRed >= 0.65f) perfectRed = 1;
										else perfectRed = 0;
										if (perfectGreen >= 0.65f) perfectGreen = 1;
										else perfectGreen = 0;
										if (perfectBlue >= 0.65f) perfectBlue = 1;
										else perfectBlue = 0;
										
										if (actualRed >= 0.65f) actualRed = 1;
										else actualRed = 0;
										if (actualGreen >= 0.65f) actualGreen = 1;
										else actualGreen = 0;
										if (actualBlue >= 0.65f) actualBlue = 1;
										else actualBlue = 0;
										
										if (actualRed > 1) actualRed = 1; 
										if (actualGreen > 1) actualGreen = 1; 
										if (actualBlue > 2) actualBlue = 1;
										
										if (actualRed == perfectRed && actualGreen == perfectGreen && actualBlue == perfectBlue)
											playSound = true;
									}
								}

								if (playSound) {
									screen.game.soundManager.playSound(screen.game.assetManager.pipesConnectSound);
								}

								validateLevelComplete();
							}
						}
					}).start(screen.game.tweenManager);
				}
			}
			
			//store move
			if (pipeIndex.length() > 0) {
				UndoStateGO gameState = new UndoStateGO();
				gameState.setPipeIndex(pipeIndex);
				gameState.setPipeRotation(pipeRotation);
				
				gameStates.add(gameState);
			}
			
			if (playRotateSound)
				playRotateSound();
		} 
		else if (state == STATE_TUTORIAL && !screen.menuVisible) {
			// In tutorial mode only the pipe at currTutorialIndex reacts, the hint flag is not
			// checked and no undo record is stored. The connect sound plays on any rise in end
			// flux, without the colour match that normal play uses.
			final PipeGO pipe = pipes.get(currTutorialIndex);
			if (pipe.getRect().contains(inputX, inputY)) {
				saveEndFluxes();
				state = STATE_ROTATING;
				playRotateSound();

				int rotation = pipe.getRotation();
				rotation -= 90;
				if (rotation < 0) {
					rotation = 270;
				}

				pipe.setRotation(rotation);
				float indivRotation = rotation;
				if (indivRotation == 270)
					indivRotation = -90;
				Tween.to(pipe, 0, ROTATION_TIME)
				.target(indivRotation)
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						pipe.setVisualRotation(pipe.getRotation());

						if (state == STATE_ROTATING) {
							state = STATE_IN_PLAY;

							recalculateCircuits();

							boolean playSound = false;
							for (int i = 0; i < ends.size; i++) {
								Color fluxColor = ends.get(i).getFluxColor();
								Color endFluxColor = endFluxes.get(i);

								if (fluxColor.r > endFluxColor.r || fluxColor.g > endFluxColor.g || fluxColor.b > endFluxColor.b) {
									playSound = true;
								}
							}

							if (playSound) {
								screen.game.soundManager.playSound(screen.game.assetManager.pipesConnectSound);
							}

							validateLevelComplete();

							// validateLevelComplete may have set STATE_LEVEL_COMPLETE; the
							// tutorial advances only if the level is still in play.
							if (state == STATE_IN_PLAY && isTutorial)
								setTutorialState(currTutorialIndex + 1);
						}
					}
				}).start(screen.game.tweenManager);

				// hand
				if (screen.handImage.getParent() != null) {
					screen.handImage.getParent().removeActor(screen.handImage);
				}
			}
		}
	}
	
	public void touchUp(float inputX, float inputY) {

	}
	
	public void touchDragged(float inputX, float inputY) {

	}
	
	private void playRotateSound(){
		// MathUtils.random(2) returns 0, 1 or 2 inclusive, so each of the three rotate sounds is
		// equally likely.
		int random = MathUtils.random(2);
		switch (random) {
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
	 * Every pipe's and end's flux is reset to black and every pipe's visual colour to white, then
	 * each source is traced separately with a fresh fluxCount. Fluxes add up, so two sources
	 * reaching the same pipe or end combine their colours.
	 */
	private void recalculateCircuits() {
		brokenCircuits = false;

		for (int i = 0; i < pipes.size; i++) {
			pipes.get(i).getFluxColor().set(0, 0, 0, 1);
			pipes.get(i).getVisualColor().set(1, 1, 1, 1);
		}

		for (int i = 0; i < ends.size; i++) {
			ends.get(i).getFluxColor().set(0, 0, 0, 1);
		}

		for (int i = 0; i < inits.size; i++) {
			// cleaning fluxCount array
			for (int x = 0; x < fluxCount.length; x++) {
				for (int y = 0; y < fluxCount[x].length; y++) {
					fluxCount[x][y] = 0;
				}
			}

			InitGO init = inits.get(i);
			int origX = init.getGridX();
			int origY = init.getGridY();
			float r = init.getColor().r;
			float g = init.getColor().g;
			float b = init.getColor().b;

			int direction = DIRECTION_NORTH;
			// The source rotation sets its first travel direction: 0 goes south, 90 east, 180
			// north and 270 west. Any other value leaves NORTH.
			switch (init.getRotation()) {
			case 0:
				direction = DIRECTION_SOUTH;
				break;
			case 90:
				direction = DIRECTION_EAST;
				break;
			case 180:
				direction = DIRECTION_NORTH;
				break;
			case 270:
				direction = DIRECTION_WEST;
				break;
			}

			continueFlux(origX, origY, direction, r, g, b);
		}
	}

	/**
	 * The method steps one cell in the given direction, then handles the cell in priority order:
	 * off the board marks the circuit broken; a source ends the path quietly; an end takes the
	 * colour only if it faces the incoming flux, otherwise the circuit is broken; failing those,
	 * each pipe in the cell is tried.
	 */
	private void continueFlux(final int origX, final int origY, final int direction, final float r, final float g, final float b) {
		final int x;
		final int y;
		switch (direction) {
		case DIRECTION_NORTH:
			x = origX;
			y = origY + 1;
			break;
		case DIRECTION_SOUTH:
			x = origX;
			y = origY - 1;
			break;
		case DIRECTION_EAST:
			x = origX + 1;
			y = origY;
			break;
		case DIRECTION_WEST:
			x = origX - 1;
			y = origY;
			break;
		default:
			x = origX;
			y = origY;
			break;
		}

		// Flux that leaves the board blocks level completion through brokenCircuits.
		if (x < 0 || x >= levelFile.getW() || y < 0 || y >= levelFile.getH()) {
			brokenCircuits = true;
			return;
		}

		InitGO selectedInit = null;
		EndGO selectedEnd = null;
		// Per-cell pipe buffers are reused, so no pipe list is allocated on each recursive step.
		Array<PipeGO> selectedPipes = selectedPipesArray[x][y];
		selectedPipes.clear();

		for (int i = 0; i < inits.size; i++) {
			if (inits.get(i).getGridX() == x && inits.get(i).getGridY() == y) {
				selectedInit = inits.get(i);
				break;
			}
		}

		for (int i = 0; i < ends.size; i++) {
			if (ends.get(i).getGridX() == x && ends.get(i).getGridY() == y) {
				selectedEnd = ends.get(i);
				break;
			}
		}

		for (int i = 0; i < pipes.size; i++) {
			if (pipes.get(i).getGridX() == x && pipes.get(i).getGridY() == y) {
				selectedPipes.add(pipes.get(i));
			}
		}

		// Running into another source stops this path without marking the circuit broken.
		if (selectedInit != null)
			return;

		if (selectedEnd != null) {
			boolean connects = false;
			// An end accepts flux only when its rotation faces the incoming flux: 0 for flux
			// moving north, 180 south, 270 east and 90 west.
			if (direction == DIRECTION_NORTH && selectedEnd.getRotation() == 0)
				connects = true;
			else if (direction == DIRECTION_SOUTH && selectedEnd.getRotation() == 180)
				connects = true;
			else if (direction == DIRECTION_EAST && selectedEnd.getRotation() == 270)
				connects = true;
			else if (direction == DIRECTION_WEST && selectedEnd.getRotation() == 90)
				connects = true;

			if (connects) {
				// Colour adds up, so a red (1,0,0) and a green (0,1,0) path reaching one end give
				// (1,1,0).
				selectedEnd.getFluxColor().set(selectedEnd.getFluxColor().r + r, selectedEnd.getFluxColor().g + g, selectedEnd.getFluxColor().b + b, 1);
				return;
			} else {
				brokenCircuits = true;
				return;
			}
		}

		if (selectedPipes.size > 0) {
			for (int index = 0; index < selectedPipes.size; index++) {
				PipeGO selectedPipe = selectedPipes.get(index);
				
				// limits how often the flux may pass through the same slot
				if (fluxCount[selectedPipe.getGridX()][selectedPipe.getGridY()] >= 4)
					continue;

				fluxCount[selectedPipe.getGridX()][selectedPipe.getGridY()]++;

				boolean connects = false;
				// Each test checks that the pipe has an opening on the side the flux enters, which
				// is the side opposite the travel direction, matching the opening lists below. For
				// example, an l pipe at rotation 0 opens south and east, so it accepts flux moving
				// north, which enters from the south.
				switch (selectedPipe.getType()) {
				case t:
					if (direction == DIRECTION_NORTH && selectedPipe.getRotation() != 180)
						connects = true;
					else if (direction == DIRECTION_SOUTH && selectedPipe.getRotation() != 0)
						connects = true;
					else if (direction == DIRECTION_EAST && selectedPipe.getRotation() != 90)
						connects = true;
					else if (direction == DIRECTION_WEST && selectedPipe.getRotation() != 270)
						connects = true;
					break;
				case l:
					if (direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 270))
						connects = true;
					else if (direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 90 || selectedPipe.getRotation() == 180))
						connects = true;
					else if (direction == DIRECTION_EAST && (selectedPipe.getRotation() == 180 || selectedPipe.getRotation() == 270))
						connects = true;
					else if (direction == DIRECTION_WEST && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 90))
						connects = true;
					break;
				case r:
					if (direction == DIRECTION_NORTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 180))
						connects = true;
					else if (direction == DIRECTION_SOUTH && (selectedPipe.getRotation() == 0 || selectedPipe.getRotation() == 180))
						connects = true;
					else if (direction == DIRECTION_EAST && (selectedPipe.getRotation() == 90 || selectedPipe.getRotation() == 270))
						connects = true;
					else if (direction == DIRECTION_WEST && (selectedPipe.getRotation() == 90 || selectedPipe.getRotation() == 270))
						connects = true;
					break;
				}

				//PIPE HAS BEEN CONNECTED
				if (connects) {
					IntArray nextDirections = new IntArray();

					// The pipe's flux accumulates, so a pipe reached twice adds both colours. The
					// visual colour is picked from the palette with channels above 0.75,
					// two-channel mixes first: (1,1,0) gives red-green and (2,0,0) gives red.
					selectedPipe.getFluxColor().set(selectedPipe.getFluxColor().r + r, selectedPipe.getFluxColor().g + g, selectedPipe.getFluxColor().b + b, 1);
					if (selectedPipe.getFluxColor().r == 0 && selectedPipe.getFluxColor().g == 0 && selectedPipe.getFluxColor().b == 0) {
						selectedPipe.getVisualColor().set(1, 1, 1, 1);
					} else {
						Color color = null;
						float red = selectedPipe.getFluxColor().r;
						float green = selectedPipe.getFluxColor().g;
						float blue = selectedPipe.getFluxColor().b;
						
						if (red > 0.75f && green > 0.75f)
							color = GameParams.pipes_red_green;
						else if (red > 0.75f && blue > 0.75f)
							color = GameParams.pipes_red_blue;
						else if (green > 0.75f && blue > 0.75f)
							color = GameParams.pipes_green_blue;
						else if (red > 0.75f)
							color = GameParams.pipes_red;
						else if (green > 0.75f)
							color = GameParams.pipes_green;
						else if (blue > 0.75f)
							color = GameParams.pipes_blue;
						selectedPipe.getVisualColor().set(color);
					}

					// Openings for each type and rotation: t pipes have three, l pipes two at a
					// right angle and r pipes two straight ones; r rotations 0 and 180, and 90 and
					// 270, are the same pair.
					switch (selectedPipe.getType()) {
					case t:
						switch (selectedPipe.getRotation()) {
						case 0:
							nextDirections.add(DIRECTION_SOUTH);
							nextDirections.add(DIRECTION_EAST);
							nextDirections.add(DIRECTION_WEST);
							break;
						case 90:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_SOUTH);
							nextDirections.add(DIRECTION_EAST);
							break;
						case 180:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_EAST);
							nextDirections.add(DIRECTION_WEST);
							break;
						case 270:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_SOUTH);
							nextDirections.add(DIRECTION_WEST);
							break;
						}

						break;
					case l:
						switch (selectedPipe.getRotation()) {
						case 0:
							nextDirections.add(DIRECTION_SOUTH);
							nextDirections.add(DIRECTION_EAST);
							break;
						case 90:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_EAST);
							break;
						case 180:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_WEST);
							break;
						case 270:
							nextDirections.add(DIRECTION_WEST);
							nextDirections.add(DIRECTION_SOUTH);
							break;
						}
						break;
					case r:
						switch (selectedPipe.getRotation()) {
						case 0:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_SOUTH);
							break;
						case 90:
							nextDirections.add(DIRECTION_EAST);
							nextDirections.add(DIRECTION_WEST);
							break;
						case 180:
							nextDirections.add(DIRECTION_NORTH);
							nextDirections.add(DIRECTION_SOUTH);
							break;
						case 270:
							nextDirections.add(DIRECTION_EAST);
							nextDirections.add(DIRECTION_WEST);
							break;
						}
						break;
					}

					int oppositeDirection = 0;
					switch (direction) {
					case DIRECTION_NORTH:
						oppositeDirection = DIRECTION_SOUTH;
						break;
					case DIRECTION_SOUTH:
						oppositeDirection = DIRECTION_NORTH;
						break;
					case DIRECTION_EAST:
						oppositeDirection = DIRECTION_WEST;
						break;
					case DIRECTION_WEST:
						oppositeDirection = DIRECTION_EAST;
						break;
					}

					// The opening the flux came through is dropped so it does not flow back. For
					// example, an l pipe at rotation 0 (south, east) entered while moving north
					// loses SOUTH and continues EAST; sorting and dropping adjacent repeats leaves
					// each direction once.
					nextDirections.removeValue(oppositeDirection);
					nextDirections.sort();

					for (int i = nextDirections.size -1; i >= 1; i--)
						if (nextDirections.get(i) == nextDirections.get(i - 1))
							nextDirections.removeIndex(i);

					// The pipe's whole accumulated flux moves on, not just the incoming colour, so
					// a pipe already holding red that now receives green sends (1,1,0) onward.
					float newR = selectedPipe.getFluxColor().r;
					float newG = selectedPipe.getFluxColor().g;
					float newB = selectedPipe.getFluxColor().b;

					for (int i = 0; i < nextDirections.size; i++) {
						continueFlux(x, y, nextDirections.get(i), newR, newG, newB);
					}
				}
			}
		}
	}

	/**
	 * Completion needs three things: no broken path, every end's thresholded flux equal to its
	 * target colour, and every pipe carrying some flux. A colour mismatch calls hideMessage4, an
	 * unpowered pipe shows the "message.pipes.4" text, and success sets STATE_LEVEL_COMPLETE,
	 * which stops tap and clue handling.
	 */
	private void validateLevelComplete(){
		if (!brokenCircuits) {
			for (int i = 0; i < ends.size; i++) {
				EndGO end = ends.get(i);

				float perfectRed = end.getVisualColor().r;
				float perfectGreen = end.getVisualColor().g;
				float perfectBlue = end.getVisualColor().b;
				float actualRed = end.getFluxColor().r;
				float actualGreen = end.getFluxColor().g;
				float actualBlue = end.getFluxColor().b;
				
				if (end.getVisualColor().toFloatBits() == GameParams.pipes_red.toFloatBits()) {
					perfectRed = 1;
					perfectGreen = 0;
					perfectBlue = 0;
				}
				else if (end.getVisualColor().toFloatBits() == GameParams.pipes_green.toFloatBits()) {
					perfectRed = 0;
					perfectGreen = 1;
					perfectBlue = 0;
				}
				else if (end.getVisualColor().toFloatBits() == GameParams.pipes_blue.toFloatBits()) {
					perfectRed = 0;
					perfectGreen = 0;
					perfectBlue = 1;
				}
				else if (end.getVisualColor().toFloatBits() == GameParams.pipes_red_blue.toFloatBits()) {
					perfectRed = 1;
					perfectGreen = 0;
					perfectBlue = 1;
				}
				else if (end.getVisualColor().toFloatBits() == GameParams.pipes_red_green.toFloatBits()) {
					perfectRed = 1;
					perfectGreen = 1;
					perfectBlue = 0;
				}
				else if (end.getVisualColor().toFloatBits() == GameParams.pipes_green_blue.toFloatBits()) {
					perfectRed = 0;
					perfectGreen = 1;
					perfectBlue = 1;
				}
				
				if (perfectRed >= 0.65f) perfectRed = 1;
				else perfectRed = 0;
				if (perfectGreen >= 0.65f) perfectGreen = 1;
				else perfectGreen = 0;
				if (perfectBlue >= 0.65f) perfectBlue = 1;
				else perfectBlue = 0;
				
				if (actualRed >= 0.65f) actualRed = 1;
				else actualRed = 0;
				if (actualGreen >= 0.65f) actualGreen = 1;
				else actualGreen = 0;
				if (actualBlue >= 0.65f) actualBlue = 1;
				else actualBlue = 0;
				
				if (actualRed > 1) actualRed = 1; 
				if (actualGreen > 1) actualGreen = 1; 
				if (actualBlue > 2) actualBlue = 1;
				
				// Taken together, the paired less-than and greater-than tests mean any channel
				// differing from the target.
				if (actualRed > perfectRed || actualRed < perfectRed || actualGreen > perfectGreen || actualGreen < perfectGreen || actualBlue > perfectBlue || actualBlue < perfectBlue) {
					hideMessage4();
					return;
				}
			}

			for (int i = 0; i < pipes.size; i++) {
				PipeGO pipe = pipes.get(i);
				float r = pipe.getFluxColor().r;
				float g = pipe.getFluxColor().g;
				float b = pipe.getFluxColor().b;

				// A pipe with zero flux was never reached by any source, so a solution must carry
				// flux through every pipe.
				if (r == 0 && g == 0 && b == 0) {
					screen.showMessage(screen.game.textManager.getText("message.pipes.4"));
					return;
				}
			}

			//VICTORY!
			state = STATE_LEVEL_COMPLETE;
			screen.levelComplete();
		} else {
			hideMessage4();
		}
	}
	
	private void hideMessage4(){
		// For the hard category, levels 1 to 4, nothing is hidden, so the current message stays on
		// screen; every other level hides it.
		if (category.equals(GameParams.Categories.hard.name()) && (level == 1 || level == 2 || level == 3 || level == 4)) {
			
		}
		else
			screen.hideMessage();
	}
	
	/**
	 * Clears the undo stack, then picks distinct cells at random and sets every pipe in each one
	 * to its hint rotation, marking those pipes as hints so taps and reset skip them. The state
	 * stays STATE_ROTATING until the timer traces the circuits again.
	 */
	public void useClue() {
		if (state == STATE_IN_PLAY) {
			clearGameStates();
			
			availableCluesUsedSlotsMap.clear();
			availableCluesUsedIndexes.clear();
			availableCluesUsedSlotsArray.clear();
			
			state = STATE_ROTATING;

			for (final PipeGO pipe : pipes) {
				if (!pipe.isHint() && !availableCluesUsedSlotsMap.containsKey(pipe.getGridX() + "-" + pipe.getGridY())) {
					availableCluesUsedSlotsMap.put(pipe.getGridX() + "-" + pipe.getGridY(), "");
				}
			}

			Iterator<String> iter = availableCluesUsedSlotsMap.keySet().iterator();
			while(iter.hasNext())
				availableCluesUsedSlotsArray.add(iter.next());

			// Budget is a third of the pipe cells, rounded down, but when fewer than twice that
			// many unhinted cells remain, all of them are revealed. With totalPipes 9 the budget
			// is 3: five remaining cells are all revealed (5 < 6), six remaining give 3, and fewer
			// than three pipe cells give 0.
			int availablePipesClues = totalPipes / 3;
			int availableSlots = availableCluesUsedSlotsMap.size();
			
			if (availableSlots < (availablePipesClues * 2))
				availablePipesClues = availableSlots;
			
			int index;
			// Indexes are redrawn until unused; this ends because the budget never exceeds
			// availableSlots.
			for (int i = 0; i < availablePipesClues; i++) {
				index = MathUtils.random(0, availableSlots - 1);
				
				while(availableCluesUsedIndexes.containsKey(index))
					index = MathUtils.random(0, availableSlots - 1);
				
				availableCluesUsedIndexes.put(index, index);
			}

			Iterator<Integer> indexIter = availableCluesUsedIndexes.keySet().iterator();
			while (indexIter.hasNext()) {
				int slotIndex = indexIter.next();
				String position = availableCluesUsedSlotsArray.get(slotIndex);
				
				final int x = Integer.parseInt(position.split("-")[0]);
				final int y = Integer.parseInt(position.split("-")[1]);

				for (int i = 0; i < pipes.size; i++) {
					final PipeGO pipe2 = pipes.get(i);
					if (pipe2.getGridX() == x && pipe2.getGridY() == y) {
						pipe2.setRotation(pipe2.getHintRotation());
						// Adding 360 to the visual angle when the hint angle is larger makes the
						// tween turn toward smaller angles, the same way a tap turns. For example,
						// a visual 0 with hint 90 becomes 360 and tweens down to 90.
						if (pipe2.getHintRotation() > pipe2.getVisualRotation()) {
							pipe2.setVisualRotation(pipe2.getVisualRotation() + 360);
						}

						Tween.to(pipe2, 0, HINT_TIME)
						.target(pipe2.getRotation())
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								pipe2.setVisualRotation(pipe2.getRotation());
							}
						}).start(screen.game.tweenManager);

						pipe2.setIsHint(true);

						for (int n = 0; n < slotPositions.size; n++) {
							// The hint flag is set on the slot that contains the pipe's centre
							// point.
							if (slotPositions.get(n).contains(pipe2.getRect().x + (pipe2.getRect().width * 0.5f), pipe2.getRect().y + (pipe2.getRect().height * 0.5f))) {
								hintPositions.set(n, true);
							}
						}
					}
				}
			}

			// After HINT_TIME, if nothing else has changed the state, control returns to the
			// player and the board is traced and checked.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					if (state == STATE_ROTATING) {
						state = STATE_IN_PLAY;

						recalculateCircuits();
						validateLevelComplete();
					}
				}
			}, HINT_TIME);
		}
	}
	
	/**
	 * Every non-hint pipe tweens back to its level-file rotation over one second, matched by
	 * index. Each callback retraces circuits, but state and completion are not touched here.
	 */
	public void reset() {
		clearGameStates();
		
		for (int i = 0; i < levelFile.getP().size; i++) {
			com.symenia.games.puzzlecollection.pipes.go.levelfile.PipeGO pipeLevel = (com.symenia.games.puzzlecollection.pipes.go.levelfile.PipeGO) levelFile.getP().get(i);
			
			if (pipes.get(i).isHint())
				continue;

			int rotation = pipeLevel.getR();
			pipes.get(i).setRotation(rotation);
			// As in useClue, adding 360 when the target is larger keeps the tween turning toward
			// smaller angles.
			if (rotation > pipes.get(i).getVisualRotation()) {
				pipes.get(i).setVisualRotation(pipes.get(i).getVisualRotation() + 360);
			}
			Tween.to(pipes.get(i), 0, 1f)
			.target(pipes.get(i).getRotation())
			.setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					recalculateCircuits();
				}
			}).start(screen.game.tweenManager);
		}
	}

	public void undoLastMove() {
		if (gameStates.size > 0) {
			UndoStateGO gameState = gameStates.get(gameStates.size - 1);
			// Records look like "3;5;"; String.split drops the trailing empty element, so this
			// gives ["3", "5"], and the two arrays line up by position.
			String[] indexArray = gameState.getPipeIndex().split(";");
			String[] rotationArray = gameState.getPipeRotation().split(";");
			
			for (int i = 0; i < indexArray.length; i++) {
				int indexTemp = Integer.parseInt(indexArray[i]);
				int rotationTemp = Integer.parseInt(rotationArray[i]);
				
				final PipeGO pipe = pipes.get(indexTemp);
				pipe.setRotation(rotationTemp);
				// Undo turns the pipe back the opposite way to a tap: a pipe shown at 270 after a
				// tap from 0 gets visual -90 and tweens up to 0.
				if (rotationTemp < pipe.getVisualRotation()) {
					pipe.setVisualRotation(pipe.getVisualRotation() - 360);
				}
				
				Tween.to(pipe, 0, ROTATION_TIME)
				.target(pipe.getRotation())
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						pipe.setVisualRotation(pipe.getRotation());
						recalculateCircuits();
					}
				}).start(screen.game.tweenManager);
			}
			
			// The record goes back to the pool before it is removed from the stack, so it must not
			// be read after this point.
			screen.game.poolManager.pipesUndoStatePool.free(gameState);
			
			gameStates.removeIndex(gameStates.size - 1);
		}
	}
	
	private void clearGameStates(){
		// Every record is returned to the pool before the list is emptied, so they are not left
		// referenced from both places.
		screen.game.poolManager.pipesUndoStatePool.freeAll(gameStates);
		gameStates.clear();
	}
	
	/**
	 * Enters tutorial mode on pipe index, which must be valid for pipes. The pipe centre is
	 * converted from board world coordinates to screen space with the game camera, then into HUD
	 * space with the HUD camera; y is mirrored against hudHeight and lowered by half the hand's
	 * height.
	 */
	public void setTutorialState(int index){
		currTutorialIndex = index;
		state = STATE_TUTORIAL;

		isTutorial = true;

		float xTemp = pipes.get(index).getRect().x + (pipes.get(index).getRect().width * 0.5f);
		float yTemp = pipes.get(index).getRect().y + (pipes.get(index).getRect().height * 0.5f);
		cacheVec3.set(xTemp, yTemp, 0);
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		
		// hand
		xTemp = cacheVec3.x;
		yTemp = screen.hudHeight - cacheVec3.y - (screen.handImage.getHeight() * 0.5f);
		screen.handImage.setPosition(xTemp, yTemp);
		screen.handImage.setDrawable(screen.handUpDrawable);
		// The hand switches between up and down images once a second for as long as it stays on
		// the stage.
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
		// Old actions are cleared first so repeated calls do not stack several blinking loops on
		// the same hand image.
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}
}
