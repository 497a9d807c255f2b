/*
 * Runs one level of a bridge-connecting puzzle. The constructor sizes the world and cuts the board
 * into one-unit cells, and init places pooled coins from the level file at cell centres. Touch
 * input flows through touchDown, touchDragged and touchUp: a drag from a coin draws a line snapped
 * to one axis that stops at the nearest coin and at crossing bridges, and release adds, cycles or
 * removes bridge units while lowering or raising the two coins' remaining values. Each player edit
 * is preceded by a pooled snapshot for undoLastMove, and clue units taken from the level's
 * solution list stay locked against tap-erase and reset. validateLevelComplete ends the level when
 * every value is zero and bridges join all coins, while three tutorial states script the first
 * moves with an animated hand on the HUD stage.
 */
package com.symenia.games.puzzlecollection.bridges.gamelogic;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.BridgeGO;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.CoinGO;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.GameStateGO;
import com.symenia.games.puzzlecollection.bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.bridges.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Map;

public class GameLogic {
	/**
	 * Values of state. Dragging, releasing, clues, undo and reset act only in STATE_IN_PLAY;
	 * touchDown also handles the three tutorial states, and STATE_LEVEL_COMPLETE blocks all of
	 * them.
	 */
	static final int STATE_IN_PLAY = 0;
	static final int STATE_LEVEL_COMPLETE = 1;
	static final int STATE_TUTORIAL_1 = 2;
	static final int STATE_TUTORIAL_2 = 3;
	static final int STATE_TUTORIAL_3 = 4;
	
	/**
	 * While isTutorial1 or isTutorial3 is true, touchUp sends the game back into that tutorial
	 * after an in-play release; setTutorial3State sets isTutorial3 itself.
	 */
	public boolean isTutorial1;
	public boolean isTutorial2;
	public boolean isTutorial3;
	
	GameScreen screen;
	LevelFileGO levelFile;
	public String category;
	public int level;
	SaveDataManager saveDataManager;
	int state;
	/**
	 * Scratch vector for the world-to-HUD projections in the tutorial setups; z is always 0 here.
	 */
	Vector3 cacheVec2;
	/**
	 * Receives the intersection point from Intersector.intersectSegments in touchDragged; only the
	 * boolean result is used.
	 */
	Vector2 cacheVec;
	/**
	 * Counts how often message.bridges.1 has been shown, by validateLevelComplete and
	 * setTutorial2State; validateLevelComplete stops showing it once this reaches 3, and init does
	 * not reset it.
	 */
	int message1Counter;
	
	public Rectangle boardRect;
	/**
	 * Grid-line end points along the four board edges, one cell apart.
	 */
	public Array<Vector2> leftDots;
	public Array<Vector2> rightDots;
	public Array<Vector2> upperDots;
	public Array<Vector2> lowerDots;
	public float cellWidth;
	public float coinRadius;
	/**
	 * Indexed [column][row], with row 0 at the bottom of boardRect; coin board positions index it
	 * the same way.
	 */
	Rectangle[][] boardRectangles;
	public Array<CoinGO> coins;
	public Array<BridgeGO> bridges;
	/**
	 * Index into coins of the coin where the current touch began, or -1 for none. Bridges also
	 * refer to coins by index, so the order of coins must not change during play.
	 */
	public int selectedOrigCoin;
	/**
	 * Board cell under the touch-down point, or null off the board; touchUp compares it by
	 * reference with the release cell to detect a tap.
	 */
	Rectangle selectedOrigCell;
	int selectedDestCoin;
	Rectangle selectedDestCell;
	/**
	 * Undo stack of pooled snapshots, newest last: saveGameState pushes, undoLastMove pops, and
	 * useClue and reset empty it.
	 */
	Array<GameStateGO> gameStates;
	/**
	 * Hit area of the drawn drag line, 0.44 units thick, kept in step with touchLineStart and
	 * touchLineEnd.
	 */
	public Rectangle touchLineRect;
	Vector2 touchLineStart;
	Vector2 touchLineEnd;
	/**
	 * Farthest x or y the drag line may reach on each side: the centre of the nearest coin in that
	 * direction on the same row or column, or the selected coin's own coordinate when there is
	 * none, which holds the line at zero length that way.
	 */
	float touchLineRighBorder;
	float touchLineLeftBorder;
	float touchLineTopBorder;
	float touchLineBottomBorder;
	public boolean showTouchLine;
	
	float tutorial1StartX;
	float tutorial1StartY;
	float tutorial1EndX;
	float tutorial1EndY;
	float tutorial2StartX;
	float tutorial2StartY;
	float tutorial3StartX;
	float tutorial3StartY;
	float tutorial3EndX;
	float tutorial3EndY;
	
	/**
	 * Used as a set of coin indexes, each key mapped to itself, by the reachability walk in
	 * addConnectedCoins.
	 */
	Map<Integer, Integer> connectedCoins;
	
	/**
	 * Sizes the world before building the board: the screen starts as wide as the board in world
	 * units and widens until the board fits between the banner at the bottom and the title and
	 * ribbon at the top. The board is then centred and cut into cells. init must run last, because
	 * it reads boardRectangles.
	 */
	public GameLogic (GameScreen p_screen, LevelFileGO p_levelFile, String p_category, int p_level, SaveDataManager p_saveDataManager) {
		screen = p_screen;
		levelFile = p_levelFile;
		category = p_category;
		level = p_level;
		saveDataManager = p_saveDataManager;
		cacheVec2 = new Vector3();
		
		float boardWidth = levelFile.getW();
		float boardHeight = levelFile.getH();
		float screenRatio = screen.screenRatio;
		float screenWidth = boardWidth;
		float screenHeight = screenWidth*screenRatio;
		// Ribbon and title heights are fractions of the screen width, while bannerHeight is scaled
		// from a 720-unit wide screen.
		float scale = screenWidth / 720f;
		float availableHeight = screenHeight - screen.ribbonSizePercent*screenWidth - screen.titleSizePercent * screenWidth - screen.game.bannerHeight * scale;
		float availablePercent = availableHeight / screenHeight;
		cacheVec = new Vector2();
		
		// Widen the screen until the board fits in the available height
		while (boardHeight > availablePercent*screenHeight) {
			// availablePercent stays fixed, so the loop adds 2 to the width until availablePercent
			// * screenWidth * screenRatio reaches boardHeight. With a ratio of 2, a fraction of
			// 0.5 and a 7 by 9 board, width 7 gives 7 < 9, and width 9 gives 9, which stops the
			// loop.
			screenWidth += 2f;
			screenHeight = screenWidth*screenRatio;
		}
		screen.setScreenWidth(screenWidth);
		scale = screenWidth / 720f;
		
		// The board is centred vertically between the scaled banner height and the ribbon, using
		// the screen's fields as updated by setScreenWidth.
		float screenMinYPos = screen.game.bannerHeight*scale;
		float screenMaxYPos = screen.screenHeight - screen.screenWidth * screen.ribbonSizePercent;
		
		// boardRect is getW by getH, so each cell is cellWidth square.
		boardRect = new Rectangle(0, 0, boardWidth, boardHeight);
		boardRect.setPosition(screen.screenWidth*0.5f - boardRect.width*0.5f, screenMinYPos + (screenMaxYPos - screenMinYPos)*0.5f - boardRect.height*0.5f);
		leftDots = new Array<Vector2>();
		rightDots = new Array<Vector2>();
		upperDots = new Array<Vector2>();
		lowerDots = new Array<Vector2>();
		// boardRect.width equals getW, so each cell comes to 1 world unit and coinRadius to 0.45;
		// the 0.44 line thickness and the 1f tolerances in touchUp rely on this scale.
		cellWidth = boardRect.width / (float) levelFile.getW();
		coinRadius = cellWidth * 0.45f;
		
		// One index steps all four arrays, getW + 1 points each: leftDots[i] and rightDots[i] sit
		// i cells above the bottom edge, and upperDots[i] and lowerDots[i] sit i cells from the
		// left edge.
		for (int i = 0; i <= levelFile.getW(); i++) {
			leftDots.add(new Vector2(boardRect.x, boardRect.y + i*cellWidth));
			rightDots.add(new Vector2(boardRect.x + boardRect.width, boardRect.y + i*cellWidth));
			upperDots.add(new Vector2(boardRect.x + i*cellWidth, boardRect.y + boardRect.height));
			lowerDots.add(new Vector2(boardRect.x + i*cellWidth, boardRect.y));
		}
		
		// Each cell rectangle is built once and reused, so touchUp can identify cells by comparing
		// these instances.
		boardRectangles = new Rectangle[levelFile.getW()][levelFile.getH()];
		for (int i = 0; i < levelFile.getW(); i++) {
			for (int j = 0; j < levelFile.getH(); j++) {
				Rectangle rect = new Rectangle(boardRect.x + i*cellWidth, boardRect.y + j*cellWidth, cellWidth, cellWidth);
				boardRectangles[i][j] = rect;
			}
		}

		coins = new Array<CoinGO>();
		bridges = new Array<BridgeGO>(BridgeGO.class);
		gameStates = new Array<GameStateGO>();
		touchLineRect = new Rectangle();
		touchLineStart = new Vector2();
		touchLineEnd = new Vector2();
		connectedCoins = new HashMap<Integer, Integer>();
		
		init();
	}
	
	/**
	 * Returns the board to the level file's starting layout. The state goes back to in-play,
	 * pooled coins and bridges are freed, and one coin per level-file entry is placed at the
	 * centre of its cell with the file's value. The undo stack and the message counter are left as
	 * they are.
	 */
	public void init () {
		state = STATE_IN_PLAY;
		clearCoins();
		clearBridges();
		selectedOrigCoin = -1;
		selectedDestCoin = -1;
		
		// A coin's index in coins equals its index in the level file, which is the index that
		// bridges and the solution list use.
		for (int i = 0; i < levelFile.getC().size; i++) {
			CoinGO coin = screen.game.poolManager.bridgesCoinsPool.obtain();
			coin.setValue(levelFile.getC().get(i).getV());
			int boardPosX = (int) levelFile.getC().get(i).getP().x;
			int boardPosY = (int) levelFile.getC().get(i).getP().y;
			coin.getBoardPos().set(boardPosX, boardPosY);
			
			float screenPosX = boardRectangles[boardPosX][boardPosY].x + boardRectangles[boardPosX][boardPosY].width*0.5f;
			float screenPosY = boardRectangles[boardPosX][boardPosY].y + boardRectangles[boardPosX][boardPosY].height*0.5f;
			coin.getScreenPos().set(screenPosX, screenPosY);
			
			coins.add(coin);
		}
	}
	
	/**
	 * Starts a gesture. In play, a hit on a coin selects it, plays the select sound and primes the
	 * drag line with its borders, while a touch off every coin hides the line. Tutorials 1 and 3
	 * accept only their scripted coin and then switch to in-play; tutorial 2 finishes its step
	 * inside this method.
	 */
	public void touchDown (float x, float y) {
		if (state == STATE_IN_PLAY && !screen.menuVisible) {
			selectedOrigCoin = getSelectedCoin(x, y);
			selectedOrigCell = getSelectedCell(x, y);
			if (selectedOrigCoin >= 0) {
				screen.game.soundManager.playSound(screen.game.assetManager.bridgesSelectSound);
				CoinGO selectedCoin = coins.get(selectedOrigCoin);
				showTouchLine = true;
				touchLineStart.set(coins.get(selectedOrigCoin).getScreenPos());
				touchLineEnd.set(touchLineStart);
				// The line starts as a 0.44 square centred on the coin, the same thickness
				// touchDragged keeps when it stretches the line.
				touchLineRect.set(touchLineStart.x - 0.5f * 0.44f, touchLineStart.y - 0.5f * 0.44f, 0.44f, 0.44f);
				touchLineLeftBorder = selectedCoin.getScreenPos().x;
				touchLineRighBorder = selectedCoin.getScreenPos().x;
				touchLineBottomBorder = selectedCoin.getScreenPos().y;
				touchLineTopBorder = selectedCoin.getScreenPos().y;
				float dstLeft = Float.MAX_VALUE;
				float dstRight = Float.MAX_VALUE;
				float dstTop = Float.MAX_VALUE;
				float dstBottom = Float.MAX_VALUE;
				// Finds, for each direction, the closest coin with exactly the same x or y screen
				// coordinate. Coins in one row or column get identical centres from the same cell
				// arithmetic, so exact float equality matches them. Example: a coin at x 3.5 with
				// row-mates at 0.5 and 1.5 gets a left border of 1.5.
				for (CoinGO coin : coins) {
					if (coin != selectedCoin) {
						if (coin.getScreenPos().y == selectedCoin.getScreenPos().y) {
							if (coin.getScreenPos().x < selectedCoin.getScreenPos().x && Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x) < dstLeft) {
								touchLineLeftBorder = coin.getScreenPos().x;
								dstLeft = Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x);
							} else if (coin.getScreenPos().x > selectedCoin.getScreenPos().x && Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x) < dstRight) {
								touchLineRighBorder = coin.getScreenPos().x;
								dstRight = Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x);
							}
						} else if (coin.getScreenPos().x == selectedCoin.getScreenPos().x) {
							if (coin.getScreenPos().y < selectedCoin.getScreenPos().y && Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y) < dstBottom) {
								touchLineBottomBorder = coin.getScreenPos().y;
								dstBottom = Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y);
							} else if (coin.getScreenPos().y > selectedCoin.getScreenPos().y && Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y) < dstTop) {
								touchLineTopBorder = coin.getScreenPos().y;
								dstTop = Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y);
							}
						}
					}
				}
			} else {
				showTouchLine = false;
			}
		} else if (state == STATE_TUTORIAL_1 && !screen.menuVisible) {
			// Tutorial 1 responds only to a touch on coin 0; any other touch leaves the hand
			// animation running.
			selectedOrigCoin = getSelectedCoin(x, y);
			selectedOrigCell = getSelectedCell(x, y);
			if (selectedOrigCoin == 0) {
				screen.hideMessage();
				if (screen.handImage.getParent() != null)
					screen.handImage.getParent().removeActor(screen.handImage);
				
				// Switching to in-play here lets touchDragged and touchUp treat the rest of this
				// gesture as a normal move.
				state = STATE_IN_PLAY;
				showTouchLine = true;
				CoinGO selectedCoin = coins.get(selectedOrigCoin);
				touchLineStart.set(coins.get(selectedOrigCoin).getScreenPos());
				touchLineEnd.set(touchLineStart);
				touchLineRect.set(touchLineStart.x - 0.5f * 0.44f, touchLineStart.y - 0.5f * 0.44f, 0.44f, 0.44f);
				touchLineLeftBorder = selectedCoin.getScreenPos().x;
				touchLineRighBorder = selectedCoin.getScreenPos().x;
				touchLineBottomBorder = selectedCoin.getScreenPos().y;
				touchLineTopBorder = selectedCoin.getScreenPos().y;
				float dstLeft = Float.MAX_VALUE;
				float dstRight = Float.MAX_VALUE;
				float dstTop = Float.MAX_VALUE;
				float dstBottom = Float.MAX_VALUE;
				for (CoinGO coin : coins) {
					if (coin != selectedCoin) {
						if (coin.getScreenPos().y == selectedCoin.getScreenPos().y) {
							if (coin.getScreenPos().x < selectedCoin.getScreenPos().x && Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x) < dstLeft) {
								touchLineLeftBorder = coin.getScreenPos().x;
								dstLeft = Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x);
							} else if (coin.getScreenPos().x > selectedCoin.getScreenPos().x && Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x) < dstRight) {
								touchLineRighBorder = coin.getScreenPos().x;
								dstRight = Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x);
							}
						} else if (coin.getScreenPos().x == selectedCoin.getScreenPos().x) {
							if (coin.getScreenPos().y < selectedCoin.getScreenPos().y && Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y) < dstBottom) {
								touchLineBottomBorder = coin.getScreenPos().y;
								dstBottom = Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y);
							} else if (coin.getScreenPos().y > selectedCoin.getScreenPos().y && Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y) < dstTop) {
								touchLineTopBorder = coin.getScreenPos().y;
								dstTop = Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y);
							}
						}
					}
				}
			}
		} else if (state == STATE_TUTORIAL_2 && !screen.menuVisible) {
			// In tutorial 2 any touch hides the message, but only a touch in the cell holding the
			// midpoint between coins 0 and 1 advances.
			screen.hideMessage();
			selectedOrigCoin = getSelectedCoin(x, y);
			selectedOrigCell = getSelectedCell(x, y);
			
			tutorial2StartX = (coins.get(0).getScreenPos().x + coins.get(1).getScreenPos().x)/2f;
			tutorial2StartY = (coins.get(0).getScreenPos().y + coins.get(1).getScreenPos().y)/2f;
			
			if (selectedOrigCell != null && selectedOrigCell.contains(tutorial2StartX, tutorial2StartY)) {
				// Removes one unit of the double bridge built by setTutorial2State, taking coin 0
				// from -1 to 0 and coin 1 from 0 to 1; setTutorial3State then sets the same values
				// again.
				bridges.get(0).setNumBridges(1);
				coins.get(0).setValue(coins.get(0).getValue() + 1);
				coins.get(1).setValue(coins.get(1).getValue() + 1);
				if (screen.handImage.getParent() != null)
					screen.handImage.getParent().removeActor(screen.handImage);
				
				setTutorial3State();
			}
		} else if (state == STATE_TUTORIAL_3 && !screen.menuVisible) {
			selectedOrigCoin = getSelectedCoin(x, y);
			selectedOrigCell = getSelectedCell(x, y);
			// Tutorial 3 responds only to a touch on coin 2, where the hand animation starts.
			if (selectedOrigCoin == 2) {
				if (screen.handImage.getParent() != null)
					screen.handImage.getParent().removeActor(screen.handImage);
				
				state = STATE_IN_PLAY;
				showTouchLine = true;
				CoinGO selectedCoin = coins.get(selectedOrigCoin);
				touchLineStart.set(coins.get(selectedOrigCoin).getScreenPos());
				touchLineEnd.set(touchLineStart);
				touchLineRect.set(touchLineStart.x - 0.5f * 0.44f, touchLineStart.y - 0.5f * 0.44f, 0.44f, 0.44f);
				touchLineLeftBorder = selectedCoin.getScreenPos().x;
				touchLineRighBorder = selectedCoin.getScreenPos().x;
				touchLineBottomBorder = selectedCoin.getScreenPos().y;
				touchLineTopBorder = selectedCoin.getScreenPos().y;
				float dstLeft = Float.MAX_VALUE;
				float dstRight = Float.MAX_VALUE;
				float dstTop = Float.MAX_VALUE;
				float dstBottom = Float.MAX_VALUE;
				for (CoinGO coin : coins) {
					if (coin != selectedCoin) {
						if (coin.getScreenPos().y == selectedCoin.getScreenPos().y) {
							if (coin.getScreenPos().x < selectedCoin.getScreenPos().x && Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x) < dstLeft) {
								touchLineLeftBorder = coin.getScreenPos().x;
								dstLeft = Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x);
							} else if (coin.getScreenPos().x > selectedCoin.getScreenPos().x && Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x) < dstRight) {
								touchLineRighBorder = coin.getScreenPos().x;
								dstRight = Math.abs(selectedCoin.getScreenPos().x - coin.getScreenPos().x);
							}
						} else if (coin.getScreenPos().x == selectedCoin.getScreenPos().x) {
							if (coin.getScreenPos().y < selectedCoin.getScreenPos().y && Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y) < dstBottom) {
								touchLineBottomBorder = coin.getScreenPos().y;
								dstBottom = Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y);
							} else if (coin.getScreenPos().y > selectedCoin.getScreenPos().y && Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y) < dstTop) {
								touchLineTopBorder = coin.getScreenPos().y;
								dstTop = Math.abs(selectedCoin.getScreenPos().y - coin.getScreenPos().y);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Finishes a gesture in play. A drag between two distinct coins on one row or column with no
	 * coin between them adds a bridge unit, or strips the non-clue units of a full double. A tap
	 * on an empty cell crossed by a bridge removes one non-clue unit. A drag from a coin that ends
	 * elsewhere plays the no-connect sound. Each change is snapshotted first and followed by
	 * validateLevelComplete.
	 */
	public void touchUp (float x, float y) {
		if (state == STATE_IN_PLAY && !screen.menuVisible) {
			showTouchLine = false;
			
			// The destination is read from the clamped line end rather than the raw release point,
			// so releasing past a coin still connects to it; the cell uses the raw point.
			selectedDestCoin = getSelectedCoin(touchLineEnd.x, touchLineEnd.y);
			selectedDestCell = getSelectedCell(x, y);
			if (selectedOrigCoin >= 0 && selectedDestCoin >= 0 && selectedOrigCoin != selectedDestCoin) {
				// The connect sound plays once both ends are distinct coins, before the row,
				// column and blocking checks below.
				screen.game.soundManager.playSound(screen.game.assetManager.bridgesConnectSound);
				CoinGO coin1 = coins.get(selectedOrigCoin);
				CoinGO coin2 = coins.get(selectedDestCoin);
				int coin1Col = (int) coin1.getBoardPos().x;
				int coin1Row = (int) coin1.getBoardPos().y;
				int coin2Col = (int) coin2.getBoardPos().x;
				int coin2Row = (int) coin2.getBoardPos().y;
				// Check if the selected coins are in the same row or col to join them
				if (coin1Col == coin2Col || coin1Row == coin2Row) {
					// Check that there are no other coins in the middle
					int coinsInBetween = 0;
					for (int i = 0; i < coins.size; i++) {
						CoinGO coin3 = coins.get(i);
						if (coin3 != coin1 && coin3 != coin2) {
							int coin3Col = (int) coin3.getBoardPos().x;
							int coin3Row = (int) coin3.getBoardPos().y;
							// For a horizontal pair, min equals max in this row branch, so only
							// the column branch can count a coin, and the reverse holds for a
							// vertical pair. Example: coins at columns 1 and 4 of row 2 are
							// blocked by a coin at column 3 of row 2.
							if (coin3Col == coin1Col) {
								int min = coin1Row;
								int max = coin2Row;
								if (min > max) {
									min = coin2Row;
									max = coin1Row;
								}
								if (coin3Row > min && coin3Row < max) {
									coinsInBetween++;
								}
							} else if (coin3Row == coin1Row) {
								int min = coin1Col;
								int max = coin2Col;
								if (min > max) {
									min = coin2Col;
									max = coin1Col;
								}
								if (coin3Col > min && coin3Col < max) {
									coinsInBetween++;
								}
							}
						}
					}
					// If the are no coins in the middle, make the connection
					if (coinsInBetween == 0) {
						// Check if there is already a bridge in between
						BridgeGO createdBridge = null;
						// A bridge matches in either direction; if several match, the last one
						// found is used.
						for (int i = 0; i < bridges.size; i++) {
							BridgeGO bridge = bridges.items[i];
							if ((bridge.getOrig() == selectedOrigCoin && bridge.getDest() == selectedDestCoin) ||
									(bridge.getOrig() == selectedDestCoin && bridge.getDest() == selectedOrigCoin)) {
								createdBridge = bridge;
							}
						}
						// If the bridge exists add one more, or remove the non-clue ones when it is already double
						if (createdBridge != null) {
							// Units cycle 1, 2, then back to the clue count. A double with fewer
							// clues loses its non-clue units: with 2 units and 1 clue, diff is 1,
							// both coins gain 1 and one unit stays; with no clues both units go
							// and the bridge returns to the pool. A double made only of clues is
							// left unchanged and no snapshot is taken.
							if (createdBridge.getNumBridges() >= 2) {
								if (createdBridge.getNumClues() < createdBridge.getNumBridges()) {
									saveGameState();
									
									int diff = createdBridge.getNumBridges() - createdBridge.getNumClues();
									for (int i = 0; i < diff; i++) {
										coins.get(selectedOrigCoin).setValue(coins.get(selectedOrigCoin).getValue() + 1);
										coins.get(selectedDestCoin).setValue(coins.get(selectedDestCoin).getValue() + 1);
										createdBridge.setNumBridges(createdBridge.getNumBridges() - 1);
									}
									if (createdBridge.getNumBridges() <= 0) {
										screen.game.poolManager.bridgesBridgesPool.free(createdBridge);
										bridges.removeValue(createdBridge, true);
									}
								}
							} else {
								// Snapshotting before each change lets undoLastMove revert exactly
								// one bridge edit.
								saveGameState();
								
								createdBridge.setNumBridges(createdBridge.getNumBridges() + 1);
								coins.get(selectedOrigCoin).setValue(coins.get(selectedOrigCoin).getValue() - 1);
								coins.get(selectedDestCoin).setValue(coins.get(selectedDestCoin).getValue() - 1);
							}
						} else { // If there is no bridge yet, create a new one
							saveGameState();
							
							// A new bridge keeps the drag direction in orig and dest; the
							// comparisons elsewhere accept either order.
							BridgeGO newBridge = screen.game.poolManager.bridgesBridgesPool.obtain();
							newBridge.setOrig(selectedOrigCoin);
							newBridge.setDest(selectedDestCoin);
							newBridge.setNumBridges(1);
							newBridge.setNumClues(0);
							bridges.add(newBridge);
							
							coins.get(selectedOrigCoin).setValue(coins.get(selectedOrigCoin).getValue() - 1);
							coins.get(selectedDestCoin).setValue(coins.get(selectedDestCoin).getValue() - 1);
						}
						validateLevelComplete();
					}
				}
			} else if (selectedOrigCell != null && selectedDestCell != null && selectedOrigCell == selectedDestCell) {
				Rectangle rect = selectedOrigCell;
				for (int i = 0; i < bridges.size; i++) {
					BridgeGO bridge = bridges.items[i];
					boolean removeBridge = false;
					
					float x1 = coins.get(bridge.getOrig()).getScreenPos().x;
					float y1 = coins.get(bridge.getOrig()).getScreenPos().y;
					float x2 = coins.get(bridge.getDest()).getScreenPos().x;
					float y2 = coins.get(bridge.getDest()).getScreenPos().y;
					Rectangle origCell = null;
					Rectangle destCell = null;
					
					for (int j = 0; j < boardRectangles.length; j++) {
						for (int k = 0; k < boardRectangles[j].length; k++) {
							Rectangle cacheRect = boardRectangles[j][k];
							if (cacheRect.contains(x1, y1)) {
								origCell = cacheRect;
							} else if (cacheRect.contains(x2, y2)) {
								destCell = cacheRect;
							}
						}
					}
					if (origCell != null && destCell != null) {
						if (Math.abs(origCell.x - destCell.x) < 1f && Math.abs(origCell.x - rect.x) < 1f) {
							if ((rect.y > origCell.y && rect.y < destCell.y) || (rect.y > destCell.y && rect.y < origCell.y)) {
								removeBridge = true;
							}
						} else if (Math.abs(origCell.y - destCell.y) < 1f && Math.abs(origCell.y - rect.y) < 1f) {
							if ((rect.x > origCell.x && rect.x < destCell.x) || (rect.x > destCell.x && rect.x < origCell.x)) {
								removeBridge = true;
							}
						}
					}
					
					// Bridges whose units are all clues cannot be erased by tapping.
					if (bridge.getNumClues() >= bridge.getNumBridges()) {
						removeBridge = false;
					}
					 
					// Only the first erasable bridge loses a unit. Both branches return early,
					// which also skips the selection reset and the tutorial re-entry at the end of
					// this method.
					if (removeBridge) {
						screen.game.soundManager.playSound(screen.game.assetManager.bridgesEraseSound);
						
						saveGameState();
						// Example: a double with no clues becomes a single and each coin gains 1;
						// a single bridge is freed to the pool and removed.
						if (bridge.getNumBridges() > 1) {
							bridge.setNumBridges(bridge.getNumBridges() - 1);
							coins.get(bridge.getOrig()).setValue(coins.get(bridge.getOrig()).getValue() + 1);
							coins.get(bridge.getDest()).setValue(coins.get(bridge.getDest()).getValue() + 1);
							validateLevelComplete();
							return;
						} else {
							coins.get(bridge.getOrig()).setValue(coins.get(bridge.getOrig()).getValue() + 1);
							coins.get(bridge.getDest()).setValue(coins.get(bridge.getDest()).getValue() + 1);
							screen.game.poolManager.bridgesBridgesPool.free(bridge);
							bridges.removeValue(bridge, true);
							validateLevelComplete();
							return;
						}
					}
				}
			} else if (selectedOrigCoin >= 0) {
				// Reached when the drag began on a coin but neither ended on a second coin nor
				// counted as a tap.
				screen.game.soundManager.playSound(screen.game.assetManager.bridgesNoConnectSound);
			}
		}
		// With the selection cleared, a later release cannot connect anything until a new
		// touch-down lands on a coin.
		selectedOrigCoin = -1;
		selectedDestCoin = -1;
		
		// While a tutorial flag is set, every release that leaves the state at in-play rebuilds
		// that tutorial's layout and hand animation. A move that completes the level changes the
		// state first, which ends the loop. isTutorial1 is checked first.
		if (state == STATE_IN_PLAY && isTutorial1) {
			setTutorial1State();
		} else if (state == STATE_IN_PLAY && isTutorial3) {
			setTutorial3State();
		}
	}
	
	/**
	 * Runs after each bridge change and each clue. All coin values at zero is needed but not
	 * enough: the bridges must also join every coin into one group, found by a walk from coin 0. A
	 * negative value means a coin has too many bridges and brings up message 1, at most three
	 * times in total; otherwise the current message is hidden.
	 */
	private void validateLevelComplete () {
		boolean levelComplete = true;
		boolean showMessage1 = false;
		for (int i = 0; i < coins.size; i++) {
			if (coins.get(i).getValue() != 0) {
				levelComplete = false;
				
				if (coins.get(i).getValue() < 0) {
					showMessage1 = true;
				}
			}
		}
		if (levelComplete) {
			connectedCoins.clear();
			addConnectedCoins(0);
			
			// Example: four coins all at zero but joined as two separate pairs reach only two
			// coins from coin 0, so message 2 is shown instead of completing the level.
			if (connectedCoins.size() == coins.size) {
				state = STATE_LEVEL_COMPLETE;
				screen.levelComplete();
			} else {
				screen.showMessage(screen.game.textManager.getText("message.bridges.2"));
			}
		} else if (showMessage1 && message1Counter < 3) {
			message1Counter++;
			screen.showMessage(screen.game.textManager.getText("message.bridges.1"));
		} else {
			screen.hideMessage();
		}
	}
	
	/**
	 * Depth-first walk: marks the coin, then recurses into each unmarked end of every bridge
	 * touching it. Each call scans all bridges, and the recursion can go as deep as the number of
	 * coins.
	 */
	private void addConnectedCoins (int coin) {
		connectedCoins.put(coin, coin);
		for (int i = 0; i < bridges.size; i++) {
			BridgeGO bridge = bridges.get(i);
			
			if (bridge.getOrig() == coin || bridge.getDest() == coin) {
				if (!connectedCoins.containsKey(bridge.getOrig()))
					addConnectedCoins(bridge.getOrig());
				if (!connectedCoins.containsKey(bridge.getDest()))
					addConnectedCoins(bridge.getDest());
			}
		}
	}
	
	/**
	 * Moves the drag line's end. It snaps the end to the axis of larger movement from the start
	 * and clamps it at the nearest coin that way. If the line would cross another bridge, the move
	 * is undone; otherwise touchLineRect is resized to cover the line. Equal horizontal and
	 * vertical movement counts as horizontal.
	 */
	public void touchDragged (float x, float y) {
		if (state == STATE_IN_PLAY && !screen.menuVisible) {
			float prevX = touchLineEnd.x;
			float prevY = touchLineEnd.y;
			touchLineEnd.set(x, y);
			
			// Example: start (3.5, 2.5) and finger at (5.2, 2.9) give dx 1.7 against dy 0.4, so y
			// becomes 2.5, and a right border of 4.5 clamps x to 4.5.
			if (Math.abs(touchLineStart.x - touchLineEnd.x) < Math.abs(touchLineStart.y - touchLineEnd.y)) {
				touchLineEnd.x = touchLineStart.x;
				if (touchLineEnd.y > touchLineStart.y && touchLineEnd.y > touchLineTopBorder) {
					touchLineEnd.y = touchLineTopBorder;
				} else if (touchLineEnd.y < touchLineStart.y && touchLineEnd.y < touchLineBottomBorder) {
					touchLineEnd.y = touchLineBottomBorder;
				}
			} else {
				touchLineEnd.y = touchLineStart.y;
				if (touchLineEnd.x > touchLineStart.x && touchLineEnd.x > touchLineRighBorder) {
					touchLineEnd.x = touchLineRighBorder;
				} else if (touchLineEnd.x < touchLineStart.x && touchLineEnd.x < touchLineLeftBorder) {
					touchLineEnd.x = touchLineLeftBorder;
				}
			}
			
			// A drag may not cross an existing bridge. Bridges attached to the selected coin are
			// skipped because they share its endpoint and would always count as crossing; the same
			// holds for bridges attached to the coin the line end sits on. On a crossing the end
			// goes back to its last position. This test uses the line end after the axis snap above.
			for (BridgeGO bridge : bridges) {
				if (selectedOrigCoin == bridge.getOrig() || selectedOrigCoin == bridge.getDest())
					continue;
				
				Vector2 vec1 = coins.get(bridge.getOrig()).getScreenPos();
				Vector2 vec2 = coins.get(bridge.getDest()).getScreenPos();
				if (vec1.equals(touchLineEnd) || vec2.equals(touchLineEnd))
					continue;
				if (Intersector.intersectSegments(touchLineStart, touchLineEnd, vec1, vec2, cacheVec)) {
					touchLineEnd.set(prevX, prevY);
					return;
				}
			}
			
			// The rectangle runs from the lower or left end to the other end and reaches 0.22 past
			// each end. Example: start x 3.5 and end x 4.5 give x 3.28 and width 1.44. When the
			// end sits on the start, the first branch gives the same 0.44 square as touchDown.
			if (touchLineStart.x == touchLineEnd.x) {
				if (touchLineStart.y > touchLineEnd.y) {
					touchLineRect.set(touchLineEnd.x - 0.5f * 0.44f, touchLineEnd.y - 0.5f * 0.44f, 0.44f, touchLineStart.y - touchLineEnd.y + 0.44f);
				} else {
					touchLineRect.set(touchLineStart.x - 0.5f * 0.44f, touchLineStart.y - 0.5f * 0.44f, 0.44f, touchLineEnd.y - touchLineStart.y + 0.44f);
				}
			} else if(touchLineStart.y == touchLineEnd.y) {
				if (touchLineStart.x  > touchLineEnd.x) {
					touchLineRect.set(touchLineEnd.x - 0.5f * 0.44f, touchLineEnd.y - 0.5f * 0.44f, touchLineStart.x - touchLineEnd.x + 0.44f, 0.44f);
				} else {
					touchLineRect.set(touchLineStart.x - 0.5f * 0.44f, touchLineStart.y - 0.5f * 0.44f, touchLineEnd.x - touchLineStart.x + 0.44f, 0.44f);
				}
			}
		}
	}
	
	/**
	 * Hit-tests a one-cell square centred on each coin, with open bounds, and returns the lowest
	 * matching index or -1. Coins sit at cell centres and cells are 1 unit, so each box matches
	 * its coin's cell except on the edges.
	 */
	private int getSelectedCoin (float x, float y) {
		int selectedCoin = -1;
		for (int i = 0; i < coins.size; i++) {
			float coinX = coins.get(i).getScreenPos().x;
			float coinY = coins.get(i).getScreenPos().y;
			float halfWidth = cellWidth * 0.5f;
			if (x > coinX - halfWidth && x < coinX + halfWidth && y > coinY - halfWidth && y < coinY + halfWidth) {
				selectedCoin = i;
				break;
			}
		}
		return selectedCoin;
	}
	
	/**
	 * Returns the shared cell instance containing the point, scanning column by column, or null
	 * off the board. libGDX Rectangle.contains includes the edges, so a point on a shared edge
	 * goes to the cell found first.
	 */
	private Rectangle getSelectedCell (float x, float y) {
		for (int i = 0; i < boardRectangles.length; i++) {
			for (int j = 0; j < boardRectangles[i].length; j++) {
				Rectangle rect = boardRectangles[i][j];
				if (rect.contains(x, y)) {
					return rect;
				}
			}
		}
		return null;
	}
	
	/**
	 * Adds up to three clue units per call, each drawn at random from the level file's solution
	 * list of coin-index pairs, which holds one entry per bridge unit. Each round checks again and
	 * stops once the state leaves in-play or no pair has more solution units than clues on the
	 * board. Clue units are locked: tapping and reset keep them, and cycling a double falls back
	 * to them.
	 */
	public void useClue () {
		for(int i = 0; i < 3; i++) {
			if (state == STATE_IN_PLAY && hasAvailableClue()) {
				boolean validClue = false;
				// hasAvailableClue found a pair with more solution units than clues, and for such
				// a pair one of the branches below always applies, so the retry loop ends; a draw
				// of a fully clued pair simply draws again.
				while (!validClue) {
					int clueIndex = MathUtils.random(levelFile.getB().size - 1);
					int orig = (int) levelFile.getB().get(clueIndex).x;
					int dest = (int) levelFile.getB().get(clueIndex).y;
					int joinsCount = countSolutionJoins(orig, dest);
					BridgeGO bridge = null;
					for (int j = 0; j < bridges.size; j++) {
						int orig1 = bridges.get(j).getOrig();
						int dest1 = bridges.get(j).getDest();
						if ((orig == orig1 && dest == dest1) || (orig == dest1 && dest == orig1)) {
							bridge = bridges.get(j);
						}
					}
					if (bridge != null) {
						// Too few units on the board: one more unit is added as a clue and both
						// coin values drop by 1.
						if (joinsCount > bridge.getNumBridges()) {
							bridge.setNumBridges(bridge.getNumBridges() + 1);
							bridge.setNumClues(bridge.getNumClues() + 1);
							coins.get(bridge.getOrig()).setValue(coins.get(bridge.getOrig()).getValue() - 1);
							coins.get(bridge.getDest()).setValue(coins.get(bridge.getDest()).getValue() - 1);
							validClue = true;
						} else if (joinsCount > bridge.getNumClues()) {
							int diff = bridge.getNumBridges() - bridge.getNumClues();
							bridge.setNumClues(bridge.getNumClues() + 1);
							bridge.setNumBridges(bridge.getNumBridges() - diff + 1);
							coins.get(bridge.getOrig()).setValue(coins.get(bridge.getOrig()).getValue() + diff - 1);
							coins.get(bridge.getDest()).setValue(coins.get(bridge.getDest()).getValue() + diff - 1);
							validClue = true;
						}
					} else {
						BridgeGO bridge1 = screen.game.poolManager.bridgesBridgesPool.obtain();
						bridge1.setOrig(orig);
						bridge1.setDest(dest);
						bridge1.setNumBridges(1);
						bridge1.setNumClues(1);
						coins.get(orig).setValue(coins.get(orig).getValue() - 1);
						coins.get(dest).setValue(coins.get(dest).getValue() - 1);
						bridges.add(bridge1);
						validClue = true;
					}
				}
				// Clue additions are not snapshotted; emptying the undo stack means no undo can
				// return to a board without them.
				clearGameStates();
				validateLevelComplete();
			}
		}
	}
	
	/** The number of solution bridges between the two coins, in either direction. */
	private int countSolutionJoins (int orig, int dest) {
		int joinsCount = 0;
		for (int j = 0; j < levelFile.getB().size; j++) {
			int orig1 = (int) levelFile.getB().get(j).x;
			int dest1 = (int) levelFile.getB().get(j).y;
			if ((orig == orig1 && dest == dest1) || (orig == dest1 && dest == orig1)) {
				joinsCount++;
			}
		}
		return joinsCount;
	}
	
	/**
	 * True when some solution pair has more units in the solution than clue units on the board,
	 * counting a pair with no bridge as 0 clues. Non-clue units are ignored, so a correct board
	 * built without clues still has clues available.
	 */
	private boolean hasAvailableClue () {
		for (int i = 0; i < levelFile.getB().size; i++) {
			int orig = (int) levelFile.getB().get(i).x;
			int dest = (int) levelFile.getB().get(i).y;
			int joinsCount = countSolutionJoins(orig, dest);
			int numClues = 0;
			for (int j = 0; j < bridges.size; j++) {
				int orig1 = bridges.get(j).getOrig();
				int dest1 = bridges.get(j).getDest();
				if ((orig == orig1 && dest == dest1) || (orig == dest1 && dest == orig1)) {
					numClues = bridges.get(j).getNumClues();
				}
			}
			if (joinsCount > numClues) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pops the newest snapshot and rebuilds coins and bridges from fresh pooled objects copied
	 * from it, then frees the snapshot's own objects and the snapshot. Coins come back in their
	 * saved order, so the coin indexes in bridges stay valid. Outside in-play, or with an empty
	 * stack, nothing happens.
	 */
	public void undoLastMove () {
		if (state == STATE_IN_PLAY && gameStates.size > 0) {
			
			GameStateGO gameState = gameStates.get(gameStates.size - 1);
			
			clearCoins();
			clearBridges();
			
			for (int i = 0; i < gameState.getCoins().size; i++) {
				CoinGO saveCoin = gameState.getCoins().get(i);
				CoinGO coin = screen.game.poolManager.bridgesCoinsPool.obtain();
				coin.setValue(saveCoin.getValue());
				coin.getScreenPos().set(saveCoin.getScreenPos());
				coin.getBoardPos().set(saveCoin.getBoardPos());
				coins.add(coin);
			}
			
			for (int i = 0; i < gameState.getBridges().size; i++) {
				BridgeGO saveBridge = gameState.getBridges().get(i);
				BridgeGO bridge = screen.game.poolManager.bridgesBridgesPool.obtain();
				bridge.setOrig(saveBridge.getOrig());
				bridge.setDest(saveBridge.getDest());
				bridge.setNumClues(saveBridge.getNumClues());
				bridge.setNumBridges(saveBridge.getNumBridges());
				bridges.add(bridge);
			}
			
			// The snapshot's copies go back to their pools only after their values have been
			// copied out, since a freed object may be handed out again by a later obtain.
			for (int i = gameState.getCoins().size - 1; i >= 0; i--) {
				screen.game.poolManager.bridgesCoinsPool.free(gameState.getCoins().get(i));
				gameState.getCoins().removeIndex(i);
			}
			
			for (int i = gameState.getBridges().size - 1; i >= 0; i--) {
				screen.game.poolManager.bridgesBridgesPool.free(gameState.getBridges().get(i));
				gameState.getBridges().removeIndex(i);
			}
			
			screen.game.poolManager.bridgesGameStatePool.free(gameState);
			gameStates.removeValue(gameState, true);
		}
	}
	
	/**
	 * Removes every non-clue unit and returns its value to both coins, leaves clue units in place,
	 * and empties the undo stack. The walk runs backwards so that removing a bridge does not skip
	 * the next one. Example: a double with one clue drops to a single and each coin gains 1; a
	 * clue-free double is removed and each coin gains 2.
	 */
	public void reset () {
		if (state == STATE_IN_PLAY) {
			
			clearGameStates();
			
			for (int i = bridges.size - 1; i >= 0; i--) {
				BridgeGO bridge = bridges.get(i);
				if (bridge.getNumClues() == 0) {
					CoinGO origCoin = coins.get(bridge.getOrig());
					CoinGO destCoin = coins.get(bridge.getDest());
					origCoin.setValue(origCoin.getValue() + bridge.getNumBridges());
					destCoin.setValue(destCoin.getValue() + bridge.getNumBridges());
					screen.game.poolManager.bridgesBridgesPool.free(bridge);
					bridges.removeValue(bridge, true);
				} else {
					int diff = bridge.getNumBridges() - bridge.getNumClues();
					bridge.setNumBridges(bridge.getNumClues());
					CoinGO origCoin = coins.get(bridge.getOrig());
					CoinGO destCoin = coins.get(bridge.getDest());
					origCoin.setValue(origCoin.getValue() + diff);
					destCoin.setValue(destCoin.getValue() + diff);
				}
			}
		}
	}
	
	/**
	 * Pushes a deep copy of every coin and bridge, built from pooled objects, onto the undo stack.
	 * touchUp calls it before each player edit; the stack has no size limit.
	 */
	private void saveGameState () {
		GameStateGO gameState = screen.game.poolManager.bridgesGameStatePool.obtain();
		
		for (CoinGO coin : coins) {
			CoinGO saveCoin = screen.game.poolManager.bridgesCoinsPool.obtain();
			saveCoin.setValue(coin.getValue());
			saveCoin.getBoardPos().set(coin.getBoardPos());
			saveCoin.getScreenPos().set(coin.getScreenPos());
			gameState.getCoins().add(saveCoin);
		}
		
		for (BridgeGO bridge : bridges) {
			BridgeGO saveBridge = screen.game.poolManager.bridgesBridgesPool.obtain();
			saveBridge.setNumBridges(bridge.getNumBridges());
			saveBridge.setNumClues(bridge.getNumClues());
			saveBridge.setOrig(bridge.getOrig());
			saveBridge.setDest(bridge.getDest());
			gameState.getBridges().add(saveBridge);
		}
		
		gameStates.add(gameState);
	}
	
	/**
	 * Returns each coin to the pool and empties coins, walking from the end so removals do not
	 * shift unvisited entries; removeValue with identity removes that exact instance.
	 */
	public void clearCoins () {
		for (int i = coins.size - 1; i >= 0; i--) {
			CoinGO coin = coins.get(i);
			screen.game.poolManager.bridgesCoinsPool.free(coin);
			coins.removeValue(coin, true);
		}
	}
	
	/**
	 * Same pattern as clearCoins, for bridges; the tutorial setups also use it before placing
	 * their scripted bridge.
	 */
	public void clearBridges () {
		for (int i = bridges.size - 1; i >= 0; i--) {
			BridgeGO bridge = bridges.get(i);
			screen.game.poolManager.bridgesBridgesPool.free(bridge);
			bridges.removeValue(bridge, true);
		}
	}
	
	/**
	 * Newest first, frees each snapshot's copied coins and bridges to their pools, then the
	 * snapshot itself.
	 */
	public void clearGameStates () {
		for (int i = gameStates.size - 1; i >= 0; i--) {
			GameStateGO gameState = gameStates.get(i);
			for (int j = gameState.getCoins().size - 1; j >= 0; j--) {
				CoinGO coin = gameState.getCoins().get(j);
				screen.game.poolManager.bridgesCoinsPool.free(coin);
				gameState.getCoins().removeValue(coin, true);
			}
			
			for (int j = gameState.getBridges().size - 1; j >= 0; j--) {
				BridgeGO bridge = gameState.getBridges().get(j);
				screen.game.poolManager.bridgesBridgesPool.free(bridge);
				gameState.getBridges().removeValue(bridge, true);
			}
			
			screen.game.poolManager.bridgesGameStatePool.free(gameState);
			gameStates.removeValue(gameState, true);
		}
	}
	
	/**
	 * Shows a looping hand that drags from coin 0 to coin 1 in HUD coordinates. Each pass places
	 * the hand, waits 0.5 s, presses, waits 0.25 s, slides at 500 HUD units per second, waits 0.25
	 * s, releases and waits 0.5 s. clearActions stops repeated calls from touchUp from stacking
	 * loops.
	 */
	public void setTutorial1State () {
		state = STATE_TUTORIAL_1;
		tutorial1StartX = coins.get(0).getScreenPos().x;
		tutorial1StartY = coins.get(0).getScreenPos().y;
		tutorial1EndX = coins.get(1).getScreenPos().x;
		tutorial1EndY = coins.get(1).getScreenPos().y;
		
		// camera.project measures y from the bottom while hudCamera.unproject reads y from the
		// top, and hudHeight minus y corrects for that. Subtracting half the hand's height centres
		// the image vertically on the point, since setPosition places its bottom edge.
		cacheVec2.set(tutorial1StartX, tutorial1StartY, 0f);
		screen.camera.project(cacheVec2);
		screen.hudCamera.unproject(cacheVec2);
		tutorial1StartX = cacheVec2.x;
		tutorial1StartY = screen.hudHeight - cacheVec2.y - screen.handImage.getHeight()*0.5f;
		
		cacheVec2.set(tutorial1EndX, tutorial1EndY, 0f);
		screen.camera.project(cacheVec2);
		screen.hudCamera.unproject(cacheVec2);
		tutorial1EndX = cacheVec2.x;
		tutorial1EndY = screen.hudHeight - cacheVec2.y - screen.handImage.getHeight()*0.5f;
		
		screen.handImage.setDrawable(screen.handUpDrawable);
		SequenceAction seqAction = Actions.sequence();
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setPosition(tutorial1StartX, tutorial1StartY);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.25f));
		float dst = Vector2.dst(tutorial1StartX, tutorial1StartY, tutorial1EndX, tutorial1EndY);
		// The duration grows with distance: a 250-unit slide takes 0.5 s.
		seqAction.addAction(Actions.moveTo(tutorial1EndX, tutorial1EndY, dst / 500f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}
	
	/**
	 * Sets up an overfilled board and needs at least three coins. It builds a double bridge
	 * between coins 0 and 1 with values -1, 0 and 1, shows message 1 and counts it toward the
	 * three-show limit, then taps a hand at the bridge midpoint. The hand joins the HUD stage
	 * after 0.5 s through an action on the stage; touchDown advances when the midpoint cell is
	 * touched.
	 */
	public void setTutorial2State () {
		clearBridges();
		message1Counter++;
		screen.showMessage(screen.game.textManager.getText("message.bridges.1"));
		
		BridgeGO bridge = screen.game.poolManager.bridgesBridgesPool.obtain();
		bridge.setOrig(0);
		bridge.setDest(1);
		bridge.setNumBridges(2);
		bridge.setNumClues(0);
		bridges.add(bridge);
		
		coins.get(0).setValue(-1);
		coins.get(1).setValue(0);
		coins.get(2).setValue(1);
		
		tutorial2StartX = (coins.get(0).getScreenPos().x + coins.get(1).getScreenPos().x)/2f;
		tutorial2StartY = (coins.get(0).getScreenPos().y + coins.get(1).getScreenPos().y)/2f;
		
		cacheVec2.set(tutorial2StartX, tutorial2StartY, 0f);
		screen.camera.project(cacheVec2);
		screen.hudCamera.unproject(cacheVec2);
		tutorial2StartX = cacheVec2.x;
		// Same world-to-HUD conversion and half-height offset as in setTutorial1State.
		tutorial2StartY = screen.hudHeight - cacheVec2.y - screen.handImage.getHeight()*0.5f;
		
		screen.handImage.setPosition(tutorial2StartX, tutorial2StartY);
		screen.handImage.setDrawable(screen.handUpDrawable);
		
		// The state switches only after the layout is built; in tutorial 2 normal moves are
		// ignored until the midpoint tap.
		state = STATE_TUTORIAL_2;
		screen.handImage.clearActions();
		screen.handImage.addAction(Actions.forever(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}), Actions.delay(0.5f), Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}))));
		screen.game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
			public void run() {
				screen.game.hudStage.addActor(screen.handImage);
			}
		})));
	}

	/**
	 * Rebuilds the tutorial board as one bridge between coins 0 and 1 with values 0, 1 and 1, so a
	 * single bridge from coin 2 to coin 1 solves it, and loops a hand along that drag. Setting
	 * isTutorial3 makes touchUp return here after each in-play release until a move completes the
	 * level, discarding any other bridges each time.
	 */
	public void setTutorial3State () {
		state = STATE_TUTORIAL_3;
		isTutorial3 = true;
		clearBridges();
		
		BridgeGO bridge = screen.game.poolManager.bridgesBridgesPool.obtain();
		bridge.setOrig(0);
		bridge.setDest(1);
		bridge.setNumBridges(1);
		bridge.setNumClues(0);
		bridges.add(bridge);
		
		coins.get(0).setValue(0);
		coins.get(1).setValue(1);
		coins.get(2).setValue(1);
		
		tutorial3StartX = coins.get(2).getScreenPos().x;
		tutorial3StartY = coins.get(2).getScreenPos().y;
		tutorial3EndX = coins.get(1).getScreenPos().x;
		tutorial3EndY = coins.get(1).getScreenPos().y;
		
		cacheVec2.set(tutorial3StartX, tutorial3StartY, 0f);
		screen.camera.project(cacheVec2);
		screen.hudCamera.unproject(cacheVec2);
		tutorial3StartX = cacheVec2.x;
		tutorial3StartY = screen.hudHeight - cacheVec2.y - screen.handImage.getHeight()*0.5f;
		
		cacheVec2.set(tutorial3EndX, tutorial3EndY, 0f);
		screen.camera.project(cacheVec2);
		screen.hudCamera.unproject(cacheVec2);
		tutorial3EndX = cacheVec2.x;
		tutorial3EndY = screen.hudHeight - cacheVec2.y - screen.handImage.getHeight()*0.5f;
		
		screen.handImage.setPosition(tutorial3StartX, tutorial3StartY);
		screen.handImage.setDrawable(screen.handUpDrawable);
		screen.handImage.clearActions();
		SequenceAction seqAction = Actions.sequence();
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setPosition(tutorial3StartX, tutorial3StartY);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.25f));
		float dst = Vector2.dst(tutorial3StartX, tutorial3StartY, tutorial3EndX, tutorial3EndY);
		seqAction.addAction(Actions.moveTo(tutorial3EndX, tutorial3EndY, dst / 500f, Interpolation.linear));
		seqAction.addAction(Actions.delay(0.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(0.5f));
		RepeatAction repeatAction = Actions.forever(seqAction);
		screen.handImage.addAction(repeatAction);
		screen.game.hudStage.addActor(screen.handImage);
	}
}
