/*
 * Runs one level of a tile puzzle in which players build equations. loadLevel centres the level's
 * cells on a grid of slots 3 units apart, stores each tile's solved position in originalPositions
 * and then moves every movable tile into a tray where equal values stack. Touch events drag tiles
 * between slots, with history and historyIndexes acting as a parallel undo stack, and each move
 * refills solvedCells and errorCells through validateBoard and then findMatches. validateBoard
 * reads five-cell equations around each "=" lying on an empty slot and evaluates them with
 * checkEquation, and checkLevelComplete finishes the level once all pass and every empty slot is
 * covered. useHint snaps random movable tiles to their solved positions and locks them, while
 * playHandHint animates a hand on the HUD from a misplaced tile to its target, and state decides
 * which of these inputs act.
 */
package puzzle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.math.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.math.screen.GameScreen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.Random;

/**
 * One cell is 3 world units wide; tiles, tileValues and originalPositions are parallel lists
 * indexed by tile, and every other index list in this class points into them.
 */
public class PuzzleBoard {

	private GameScreen screen;
	/**
	 * Supplies cell positions in grid units, their values, the empty cells and a move flag per
	 * tile, all read once by loadLevel and scrollBoard.
	 */
	private LevelFileGo level;
	public String levelName;
	public int levelIndex;

	/**
	 * onTouchUp resets this to -100 after every release, so it only holds a tile index during a
	 * drag.
	 */
	public int selectedIndex = -100; //-100 = sin seleccion

	public boolean active;

	/**
	 * Each checked equation adds its five cell positions; validateBoard clears and refills both
	 * lists, and findMatches may append further error rows afterwards.
	 */
	public Array<Vector2> solvedCells;
	public Array<Vector2> errorCells;
	/**
	 * Solved position of every tile, recorded by scrollBoard before layoutTiles moves the movable
	 * ones away; playHandHint and useHint compare current positions against it.
	 */
	public Array<Vector2> originalPositions;
	/**
	 * A tile's position is its lower-left corner, since findTouchedIndex hits the open square from
	 * tileX to tileX + 3.
	 */
	public Array<Vector2> tiles;
	/**
	 * Tiles placed by useHint; findTouchedIndex never returns them and layoutTiles leaves them
	 * where they are.
	 */
	public Array<Integer> hintedIndexes;

	/**
	 * Parallel with hintPositions; both stay null until rebuildHintMarkers first runs, which
	 * layoutTiles does during construction.
	 */
	public Array<Integer> hintCounts;
	public Array<Vector2> hintPositions;

	/**
	 * Appended on every layoutTiles call without clearing, so the first tiles.size entries, which
	 * useHint reads, hold the positions from the first layout.
	 */
	Array<Vector2> startPositions;
	/**
	 * Undo stack of positions a tile held before a drag, parallel with historyIndexes, which holds
	 * the tile index; both are pushed in onTouchDown and popped together.
	 */
	Array<Vector2> history;
	Array<Integer> historyIndexes;

	public Rectangle bounds;

	/**
	 * After loadLevel these are world positions aligned to slot columns; validateBoard and
	 * findMatches look for runs of them spaced exactly 3 apart.
	 */
	public Array<Vector2> emptySlots; //slots vacios del tablero
	public Array<String> tileValues; //valores de las celdas, ejemplo: 1,2,3,=,+,5,-,*,9 ....
	public Array<Vector2> slotPositions; //posiciones donde se pueden ubicar las celdas
	/**
	 * Filled once by scrollBoard from the level's move flags.
	 */
	public Array<Integer> movableIndexes; //indices de las celdas que se pueden mover

	Array<Integer> spareIndexes;
	/**
	 * One entry per distinct value, because tiles with an equal value stack on a single tray spot.
	 */
	public Array<Vector2> layoutPositions; //posiciones de las fichas movibles colocadas

	boolean dragging = false;
	/**
	 * Vertical lift in world units applied to every grid row: with 6, slot rows run from y 6 to 30
	 * and the tray's first row sits at 30.
	 */
	int rowOffset = 0;
	/**
	 * Added to 3 times the grid column before matching a slot in scrollBoard; 0 maps grid column n
	 * to slot x 3n.
	 */
	int columnOffset = 0;
	private SaveDataManager callback;

	//STATS ---------------
	public int state; // 0 = playing, 1 = finished, 2 = hand hint
	/**
	 * Running total across useHint calls, compared with the movable count to switch hints off.
	 */
	int hintsUsed;
	/**
	 * World-unit shift chosen by loadLevel and reused when refresh and useHint re-lay the tray.
	 */
	float scrollOffset;
	//---------------------

	//MANO --------------
	float handStartX;
	/**
	 * Kept in fields so the Runnables in playHandHint can read them; they hold HUD coordinates
	 * once converted.
	 */
	float handStartY;
	float handEndX;
	float handEndY;
	/**
	 * Value of the dragged tile, compared in onTouchUp to allow stacking on an equal tray tile.
	 */
	String selectedValue;
	/**
	 * The same Vector2 object that onTouchDown pushes into history, so onTouchUp can restore the
	 * start position through it.
	 */
	Vector2 dragStart;
	//-------------------

	public PuzzleBoard(GameScreen screen, LevelFileGo level, String levelName, int levelIndex, SaveDataManager callback) {
		//Inicializar componentes---------------
		this.screen = screen;
		this.level = level;
		this.levelName = levelName;
		this.levelIndex = levelIndex;
		this.callback = callback;

		solvedCells = new Array<Vector2>();
		errorCells = new Array<Vector2>();

		originalPositions = new Array<Vector2>();
		tiles = new Array<Vector2>();
		hintedIndexes = new Array<Integer>();
		startPositions = new Array<Vector2>();
		history = new Array<Vector2>();
		historyIndexes = new Array<Integer>();

		emptySlots = new Array<Vector2>();
		tileValues = new Array<String>();
		slotPositions = new Array<Vector2>();
		movableIndexes = new Array<Integer>();
		spareIndexes = new Array<Integer>();
		layoutPositions = new Array<Vector2>();
		//---------------------------------------

		//screen size - ---------
		float worldWidth = 0f;
		// Ratios below 1.5 get the 33-unit world and the rest get 24. loadLevel and rebuildSlots
		// compare bounds.getWidth() against exactly these two values.
		if(screen.screenRatio < 1.5f) {
			worldWidth = 33;
			rowOffset = 6;
		} else {
			worldWidth = 24;
			rowOffset = 6;
		}
		screen.setScreenWidth(worldWidth);
		//-----------------------

		//posiciones segun screen size
		float mSef = (screen.screenWidth) / 720f;
		// mSef scales values measured against a 720-unit reference width into world units, turning
		// the banner and bottom safe area into world heights.
		float bannerWorldHeight = (screen.game.bannerHeight * mSef)+(screen.bottomSafeSpace * mSef);
		float ribbonStartY = screen.screenHeight - (screen.screenWidth * screen.ribbonSizePercent);
		bounds = new Rectangle(0,0, worldWidth, 10);
		bounds.setPosition((worldWidth * .5f) - (bounds.getWidth() * .5f), bannerWorldHeight + ((ribbonStartY - bannerWorldHeight) *.5f) - (bounds.getHeight() * .5f));
		// x ends at 0 because the width equals worldWidth, and the banner height cancels, so the
		// top edge lands on ribbonStartY.
		bounds.setPosition(worldWidth - bounds.getWidth(), bannerWorldHeight + (ribbonStartY - bannerWorldHeight) - bounds.getHeight());

		// loadLevel must come after bounds is set, because it picks the grid's column count from
		// bounds.getWidth().
		loadLevel();
	}

	//comprobar si el nivel esta completo
	private void checkLevelComplete() {
		// levelComplete turns true when any empty slot has no tile at its truncated coordinates,
		// so the level ends only when validateBoard passes and every empty slot is covered; with
		// no empty slots, a passing board ends at once.
		boolean levelComplete = false;
		if(validateBoard()) { //if spaces are right
			for(int i = 0; i < emptySlots.size; i++) {
				int emptyX = (int) emptySlots.get(i).x;
				int emptyY = (int) emptySlots.get(i).y;
				boolean finished = false;
				for(int j = 0; j < tiles.size; j++) {
					int tileX = (int)tiles.get(j).x;
					int tileY = (int)tiles.get(j).y;
					if(emptyX == tileX && tileY == emptyY) {
						finished = true;
					}
				}
				if(finished == false) {
					levelComplete = true;
				}
			}
			// A finished level (state 1) is completed once.
			if(levelComplete == false && state != 1) {
				// State 1 stops onTouchDown, onTouchDrag, undoMove, useHint and refresh from
				// acting.
				screen.levelComplete();
				state = 1;
			}
		}
	}

	//marcar filas de 5 slots vacios con ecuaciones incorrectas
	private void findMatches() {
		// clear
		Array<Vector2> randomSpotsList = new Array<Vector2>();
		// Appends to errorCells without clearing it, so validateBoard, which clears it, has to run
		// first; onTouchDrag and onTouchUp keep that order.
		randomSpotsList.clear();

		//horizontal
		Vector2 selected = new Vector2();
		for(int i = 0; i < emptySlots.size; i++) {
			// selected
			float emptyXSelected = emptySlots.get(i).x;
			float emptyYSelected = emptySlots.get(i).y;

			// control counts the empty slots that continue the run at +3, +6 and so on from this
			// one; passes repeat until one finds no further slot.
			int counter = 1;
			int control = 0;
			boolean smallerThan = true;
			while(smallerThan) {
				int next = counter;
				for(int j = 0; j < emptySlots.size; j++) {
					float emptyX = emptySlots.get(j).x;
					float emptyY = emptySlots.get(j).y;

					if((emptyXSelected + (next * 3)) == emptyX && emptyYSelected == emptyY) { //if +3 difference
						control++;
						next++;
					}
				}
				if(counter == next) {
					smallerThan = false;
				}
				counter = next;
			}

			// Exactly four followers means a run of five starting here: a run from x 0 to 15 gives
			// control 5 at x 0 and 4 at x 3, so only its last five cells are taken.
			if(control == 4) {
				randomSpotsList.add(new Vector2(emptyXSelected,emptyYSelected));
				randomSpotsList.add(new Vector2(emptyXSelected + 3,emptyYSelected));
				randomSpotsList.add(new Vector2(emptyXSelected + 6,emptyYSelected));
				randomSpotsList.add(new Vector2(emptyXSelected + 9,emptyYSelected));
				randomSpotsList.add(new Vector2(emptyXSelected + 12,emptyYSelected));
			}
		}

		//vertical
		for(int i = 0; i < emptySlots.size; i++) {
			// selected
			float emptyXSelected = emptySlots.get(i).x;
			float emptyYSelected = emptySlots.get(i).y;

			int counter = 1;
			int control = 0;
			boolean smallerThan = true;
			while(smallerThan) {
				int next = counter;
				for(int j = 0; j < emptySlots.size; j++) {
					float emptyX = emptySlots.get(j).x;
					float emptyY = emptySlots.get(j).y;

					if(emptyXSelected == emptyX && (emptyYSelected + (next * 3)) == emptyY) { //if +3 difference
						control++;
						next++;
					}
				}
				if(counter == next) {
					smallerThan = false;
				}
				counter = next;
			}

			if(control == 4) {
				randomSpotsList.add(new Vector2(emptyXSelected,emptyYSelected));
				randomSpotsList.add(new Vector2(emptyXSelected,emptyYSelected + 3));
				randomSpotsList.add(new Vector2(emptyXSelected,emptyYSelected + 6));
				randomSpotsList.add(new Vector2(emptyXSelected,emptyYSelected + 9));
				randomSpotsList.add(new Vector2(emptyXSelected,emptyYSelected + 12));
			}
		}

		//revisar cada grupo de 5 posiciones
		boolean nextList = false;
		// newList is the start of the current group of five; every group advances it by 5, and the
		// loop ends when it reaches the list size, which happens at once for an empty list.
		int newList = 0;

		while(nextList == false) {
			boolean misplacedEquals = false;
			int control = 0;
			for(int i = newList; i < randomSpotsList.size; i++) {
				float tileX = randomSpotsList.get(i).x;
				float tileY = randomSpotsList.get(i).y;
				String value = getCellValue((int) tileX, (int) tileY);

				// A group with any uncovered cell is skipped without marking.
				if(value.equalsIgnoreCase("vacio")) {
					newList = newList +5;
					control = 0;
					break;
				}
				// control is the position inside the group, so this flags an "=" in the second or
				// fourth cell.
				if(value.equalsIgnoreCase("=") && i != newList && control != 4 && control != 2) {
					misplacedEquals = true;
				}
				// Reaching control 4 means the fifth cell has also passed the checks above, so the
				// group is full.
				if(control == 4) {
					newList = newList +5;
					break;
				}
				control++;
			}
			// A full group is marked as an error unless misplacedEquals was set; first steps back
			// 5 because newList has already moved past the group.
			if(control == 4 && misplacedEquals == false) {
				int first = newList - 5;
				errorCells.add(randomSpotsList.get(first));
				errorCells.add(randomSpotsList.get(first+1));
				errorCells.add(randomSpotsList.get(first+2));
				errorCells.add(randomSpotsList.get(first+3));
				errorCells.add(randomSpotsList.get(first+4));
			}
			if(newList == randomSpotsList.size) {
				nextList = true;
			}
		}
	}

	//ficha tocada (50 = ninguna)
	private int findTouchedIndex(float x, float y) {
		// Callers accept any result below 50 as a hit, so this marker relies on tile indexes
		// staying under 50. Among stacked tiles, the last movable index in the list wins.
		int index = 50;
		for(int i = 0; i < movableIndexes.size; i++) {
			int j = movableIndexes.get(i);

			float tileX = tiles.get(j).x;
			float tileY = tiles.get(j).y;
			if(x > tileX && x - 3 < tileX) {
				if(y > tileY && y - 3 < tileY) {
					boolean isHinted = false;
					for(int k = 0; k < hintedIndexes.size; k++) {
						if(hintedIndexes.get(k) == j) {
							isHinted = true;
						}
					}
					if(isHinted == false) {
						index = j;
					}
				}
			}
		}
		return index;
	}

	// ------ OPERACIONES --------
	private boolean validateBoard() {

		//clear lists
		solvedCells.clear();
		errorCells.clear();

		// counter counts the equations checked and control those that evaluate true; the board
		// passes only when they match, and with no "=" on an empty slot both stay 0, so it passes.
		int counter = 0;

		int control = 0;
		for(int i = 0; i < tiles.size; i++) {
			// Only an "=" tile lying exactly on an empty slot anchors an equation.
			if(tileValues.get(i).equalsIgnoreCase("=") && isEmptySlot(new Vector2(tiles.get(i).x, tiles.get(i).y))) {
				boolean nextList = false;

				// value becomes the unbroken run of empty slots at y+3, y+6 and so on, and valuee
				// the run at x+3, x+6 and so on; each loop repeats passes until one adds nothing.
				int value = 0;
				int valuee = 0;

				int tileX = (int)tiles.get(i).x;
				int tileY = (int)tiles.get(i).y;

				float masterXHorizontal = tiles.get(i).x;
				float masterYHorizontal = tiles.get(i).y;

				float masterXVertical = tiles.get(i).x;
				float masterYVertical = tiles.get(i).y;

				float afterX = tileX + 3;
				float afterY = tileY + 3;
				while(nextList == false) {
					boolean next = true;
					for(int x = 0; x < emptySlots.size; x++) {
						int emptyX = (int) emptySlots.get(x).x;
						int emptyY = (int) emptySlots.get(x).y;

						if(tileX == emptyX && afterY == emptyY) {  // comprueba verticalmente
							value++;
							afterY = afterY + 3;
							next = false;
						}
					}
					if(next == true) {
						nextList = true;
					}
				}

				boolean nextListH = false;
				while(nextListH == false) {
					boolean next = true;
					for(int z = 0; z < emptySlots.size; z++) {
						int emptyX = (int) emptySlots.get(z).x;
						int emptyY = (int) emptySlots.get(z).y;

						if(afterX == emptyX && tileY == emptyY) {  // comprueba horizontalmente
							valuee++;
							afterX = afterX + 3;
							next = false;
						}
					}

					if(next == true) {
						nextListH = true;
					}
				}

				// One empty slot to the right makes "=" the fourth cell: a at x-9, operator at
				// x-6, b at x-3 and result at x+3, so 2 + 3 = 5 calls
				// checkEquation("5","2","+","3").
				if(valuee == 1) {  // comprobar si solo hay un espacio vacio ----------------------------------------------------------
					float tileD = tileX - 3;
					float tileP = tileX - 6;
					float tileBigD = tileX - 9;

					String tileDValue = getCellValue((int) tileD, tileY);
					String tileBigDValue = getCellValue((int) tileBigD, tileY);
					String tilePuValue = getCellValue((int) tileP, tileY);
					String valueStringB = getCellValue(tileX + 3, tileY);

					// An operator, "=" or gap in an operand or result cell blocks evaluation; the
					// row is marked only when none of the four neighbours is uncovered, so a
					// half-filled row shows no error.
					if(isOperatorOrEmpty(tileDValue) || isOperatorOrEmpty(tileBigDValue) || isOperatorOrEmpty(valueStringB)) { //condiciones de error
						if(tileDValue.equalsIgnoreCase("vacio") || tileBigDValue.equalsIgnoreCase("vacio") || valueStringB.equalsIgnoreCase("vacio") || tilePuValue.equalsIgnoreCase("vacio")) {

						} else {
							errorCells.add(new Vector2(masterXHorizontal, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal - 3, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal - 6, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal - 9, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal + 3, masterYHorizontal));
						}
					} else {
						boolean solved = checkEquation(valueStringB, tileBigDValue, tilePuValue, tileDValue);
						if(solved) {
							control++;
							solvedCells.add(new Vector2(masterXHorizontal, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal - 3, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal - 6, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal - 9, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal + 3, masterYHorizontal));
						} else {
							// A false equation is marked as an error unless its operator cell is
							// still uncovered.
							if(tilePuValue.equalsIgnoreCase("vacio")) {
							} else {
								errorCells.add(new Vector2(masterXHorizontal, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal - 3, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal - 6, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal - 9, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal + 3, masterYHorizontal));
							}
						}
					}

					counter++;
				} else if(valuee > 2) {
					int tileD = tileX - 3;
					int tileP = tileX + 6;
					int tileBigD = tileX + 9;

					String tileDValue = getCellValue(tileD, tileY);
					String tileBigDValue = getCellValue(tileBigD, tileY);
					String tilePValue = getCellValue(tileP, tileY);
					String tileX1Value = getCellValue(tileX + 3, tileY);

					if(isOperatorOrEmpty(tileDValue) || isOperatorOrEmpty(tileBigDValue) || isOperatorOrEmpty(tileX1Value)) { //condiciones de error
						if(tileDValue.equalsIgnoreCase("vacio") || tileBigDValue.equalsIgnoreCase("vacio") || tileX1Value.equalsIgnoreCase("vacio") || tilePValue.equalsIgnoreCase("vacio")) {

						} else {
							errorCells.add(new Vector2(masterXHorizontal, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal - 3, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal + 6, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal + 9, masterYHorizontal));
							errorCells.add(new Vector2(masterXHorizontal + 3, masterYHorizontal));
						}
					} else {
						boolean solved = checkEquation(tileDValue, tileX1Value, tilePValue, tileBigDValue);
						if(solved) {
							control++;
							solvedCells.add(new Vector2(masterXHorizontal, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal - 3, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal + 6, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal + 9, masterYHorizontal));
							solvedCells.add(new Vector2(masterXHorizontal + 3, masterYHorizontal));
						} else {
							if(tilePValue.equalsIgnoreCase("vacio")) {
							} else {
								errorCells.add(new Vector2(masterXHorizontal, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal - 3, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal + 6, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal + 9, masterYHorizontal));
								errorCells.add(new Vector2(masterXHorizontal + 3, masterYHorizontal));
							}
						}
					}
					counter++;
				}

				// Vertical counterpart of the one-slot case: checks (y-3) op (y-9) against the
				// result at y+3, with the operator at y-6.
				if(value == 1) {  // comprobar si solo hay un espacio vacio ----------------------------------------------------------
					int tileD = tileY - 3;
					int tileP = tileY - 6;
					int tileBigD = tileY - 9;

					String tileDValue = getCellValue(tileX, tileD);
					String tileBigDValue = getCellValue(tileX, tileBigD);
					String tilePValue = getCellValue(tileX, tileP);
					String tileX1Value = getCellValue(tileX, tileY + 3);

					if(isOperatorOrEmpty(tileDValue) || isOperatorOrEmpty(tileBigDValue) || isOperatorOrEmpty(tileX1Value)) { //condiciones de error
						if(tileDValue.equalsIgnoreCase("vacio") || tileBigDValue.equalsIgnoreCase("vacio") || tileX1Value.equalsIgnoreCase("vacio") || tilePValue.equalsIgnoreCase("vacio")) {

						} else {
							errorCells.add(new Vector2(masterXVertical, masterYVertical));
							errorCells.add(new Vector2(masterXVertical, masterYVertical + 3));
							errorCells.add(new Vector2(masterXVertical, masterYVertical - 9));
							errorCells.add(new Vector2(masterXVertical, masterYVertical - 6));
							errorCells.add(new Vector2(masterXVertical, masterYVertical - 3));
						}
					} else {
						boolean solved = checkEquation(tileX1Value, tileDValue, tilePValue, tileBigDValue);
						if(solved) {
							control++;
							solvedCells.add(new Vector2(masterXVertical, masterYVertical));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical + 3));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical - 9));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical - 6));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical - 3));
						} else {
							if(tilePValue.equalsIgnoreCase("vacio")) {
							} else {
								errorCells.add(new Vector2(masterXVertical, masterYVertical));
								errorCells.add(new Vector2(masterXVertical, masterYVertical + 3));
								errorCells.add(new Vector2(masterXVertical, masterYVertical - 9));
								errorCells.add(new Vector2(masterXVertical, masterYVertical - 6));
								errorCells.add(new Vector2(masterXVertical, masterYVertical - 3));
							}
						}
					}
					counter++;
				} else if(value > 2) {

					// Checks (y+9) op (y+3) against the result at y-3, with the operator at y+6.
					int tileD = tileY - 3;
					int tileP = tileY + 6;
					int tileBigD = tileY + 9;
					String tileDValue = getCellValue(tileX, tileD);
					String tileBigDValue = getCellValue(tileX, tileBigD);
					String tilePValue = getCellValue(tileX, tileP);
					String tileX1Value = getCellValue(tileX, tileY + 3);

					if(isOperatorOrEmpty(tileDValue) || isOperatorOrEmpty(tileBigDValue) || isOperatorOrEmpty(tileX1Value)) {
						if(tileDValue.equalsIgnoreCase("vacio") || tileBigDValue.equalsIgnoreCase("vacio") || tileX1Value.equalsIgnoreCase("vacio") || tilePValue.equalsIgnoreCase("vacio")) {

						} else {
							errorCells.add(new Vector2(masterXVertical, masterYVertical));
							errorCells.add(new Vector2(masterXVertical, masterYVertical - 3));
							errorCells.add(new Vector2(masterXVertical, masterYVertical + 3));
							errorCells.add(new Vector2(masterXVertical, masterYVertical + 6));
							errorCells.add(new Vector2(masterXVertical, masterYVertical + 9));
						}
					} else {
						boolean solved = checkEquation(tileDValue, tileBigDValue, tilePValue, tileX1Value);
						if(solved) {
							control++;
							solvedCells.add(new Vector2(masterXVertical, masterYVertical));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical - 3));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical + 3));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical + 6));
							solvedCells.add(new Vector2(masterXVertical, masterYVertical + 9));
						} else {
							if(tilePValue.equalsIgnoreCase("vacio")) {
							} else {
								errorCells.add(new Vector2(masterXVertical, masterYVertical));
								errorCells.add(new Vector2(masterXVertical, masterYVertical - 3));
								errorCells.add(new Vector2(masterXVertical, masterYVertical + 3));
								errorCells.add(new Vector2(masterXVertical, masterYVertical + 6));
								errorCells.add(new Vector2(masterXVertical, masterYVertical + 9));
							}
						}
					}
					counter++;
				} else if(value == 0 && valuee == 0) { // "=" sin espacios vacios al lado
					// This "=" has no equation, yet raises counter without control, so the board
					// cannot pass while it stays on an empty slot.
					counter++;
				}
			}
		}
		//-------------------

		if(counter == control) {
			return true;
		} else {
			return false;
		}
	}

	//calculadora de resultados
	public boolean checkEquation(String v1, String v2, String op, String v3) {

		// Computes v2 op v3 and compares it exactly with v1, so ("5","2","+","3") gives true; an
		// op of "vacio" returns false before any parsing, and an unknown operator also gives
		// false.
		boolean equationComplete = false;
		if(op.equalsIgnoreCase("vacio")) {
			equationComplete = false;
		} else {

			// Non-numeric text makes Float.parseFloat throw NumberFormatException; validateBoard
			// calls this only after isOperatorOrEmpty has rejected the operand and result cells.
			Float value1 = Float.parseFloat(v2);
			Float value2 = Float.parseFloat(v3);
			Float value3 = Float.parseFloat(v1);

			if(op.equalsIgnoreCase("+")) {
				if((value1 + value2) == value3) {
					equationComplete = true;
				}
			} else if(op.equalsIgnoreCase("-")) {
				if((value1 - value2) == value3) {
					equationComplete = true;
				}
			} else if(op.equalsIgnoreCase("*")) {
				if((value1 * value2) == value3) {
					equationComplete = true;
				}
			} else if(op.equalsIgnoreCase("/")) {
				// Float division by zero gives infinity or NaN, which never equals a parsed finite
				// result, so any x / 0 is false.
				if((value1 / value2) == value3) {
					equationComplete = true;
				}
			}
		}
		return equationComplete;
	}

	//colocar el tablero en los slots y desplazarlo
	public void scrollBoard(float offsetX) {
		// Runs once from loadLevel: it converts level grid cells to world units, records the
		// solved layout and then hands the movable tiles to layoutTiles.
		for(int i = 0; i < tiles.size; i++) {
			// Grid column n maps to slot x 3n + columnOffset and grid row m to y 3m + rowOffset; a
			// tile only snaps when a slot with both coordinates exists.
			float tileX = Math.round(tiles.get(i).x);
			float tileY = Math.round(tiles.get(i).y * 3 + rowOffset);
			if(level.getMove().get(i) == 1) {
				// movableIndexes is filled here, so this method relies on being called once.
				movableIndexes.add(i);
			}
			for(int j = 0; j < slotPositions.size; j++) {
				float slotX = slotPositions.get(j).x;
				float slotY = slotPositions.get(j).y;

				if(tileX * 3 + columnOffset == slotX && slotY == tileY) {
					tiles.get(i).set(slotX, slotY);
				}
			}
		}
		for(int i = 0; i < emptySlots.size; i++) {//recorremos los slots vacios
			float tileX = Math.round(emptySlots.get(i).x);
			float tileY = Math.round(emptySlots.get(i).y * 3 + rowOffset);
			for(int j = 0; j < slotPositions.size; j++) {
				float slotX = slotPositions.get(j).x;
				float slotY = slotPositions.get(j).y;

				// Empty slots keep the computed y and take their x from the matching slot column.
				if(tileX * 3 + columnOffset == slotX) {
					emptySlots.get(i).set(slotX, tileY);
				}
			}
		}
		for(int i = 0; i < tiles.size; i++) {
			float tileX = tiles.get(i).x;
			float tileY = tiles.get(i).y;

			// create new & update
			tileX = tileX + offsetX;
			tiles.get(i).set(tileX, tileY);
			Vector2 orig = new Vector2(tileX,tileY);
			// Recorded after the shift and before layoutTiles moves the movable tiles, so
			// originalPositions holds every tile's solved position.
			originalPositions.add(orig);
		}
		for(int i = 0; i < emptySlots.size; i++) {
			float tileX = emptySlots.get(i).x;
			float tileY = emptySlots.get(i).y;

			// create new & update
			tileX = tileX + offsetX;
			emptySlots.get(i).set(tileX, tileY);
		}

		// The slot grid already spans the full width, so only the half cell is applied: with
		// offset 4.5 a tile from column 0 moves to x 4.5, matching the slot at 3 shifted to 4.5.
		if(offsetX % 1 != 0) {
			for(int i = 0; i < slotPositions.size; i++) {
				float tileX = slotPositions.get(i).x;
				float tileY = slotPositions.get(i).y;

				// create new & update
				tileX = tileX + 1.5f;
				slotPositions.get(i).set(tileX, tileY);
			}
		}

		layoutTiles(offsetX);
	}

	//cuenta cuantas fichas movibles hay en cada posicion
	public void updateHintCounts() {
		// Requires the lists that rebuildHintMarkers creates. Produces one entry per movable tile
		// with the number of movable tiles at its position, itself included: three stacked "+"
		// tiles give three entries with count 3.
		hintPositions.clear();
		hintCounts.clear();
		for(int i = 0; i < movableIndexes.size; i++) {
			int j = movableIndexes.get(i);

			float tileX = tiles.get(j).x;
			float tileY = tiles.get(j).y;

			int valor = 1;
			for(int v = 0; v < movableIndexes.size; v++) {
				int z = movableIndexes.get(v);

				float tileX1 = tiles.get(z).x;
				float tileY1 = tiles.get(z).y;

				if(tileX1 == tileX && tileY1 == tileY && i != v) {
					valor++;
				}
			}

			Vector2 vect = new Vector2(tileX,tileY);
			hintPositions.add(vect);
			hintCounts.add(valor);
		}
	}

	//valor de la celda en x,y o "vacio"
	public String getCellValue(int x, int y) {
		// Matches on truncated coordinates, so a tile at x 4.5 answers for x 4; callers step from
		// an already truncated x, which keeps steps of 3 consistent. The first matching tile wins,
		// and "vacio" means no tile.
		for(int i = 0; i < tiles.size; i++) {
			int tileX = (int) tiles.get(i).x;
			int tileY = (int) tiles.get(i).y;
			if(x == tileX && y == tileY) {
				return tileValues.get(i);
			}
		}
		return "vacio";
	}

	//llenar los slots de posiciones de nuevo
	public void rebuildSlots(float offset) {
		// Appends to slotPositions without clearing, so it expects an empty list.
		Vector2 pos = null;
		boolean next = false;
		float currentX = 0;
		float currentY = 0 + rowOffset;
		int max = 0;

		// Columns per row are 8 for the 24-wide world and 11 for 33, one fewer when offset holds a
		// half cell, so that slots shifted by 1.5 in scrollBoard stay inside the width: 7 slots
		// starting at 1.5 end at 22.5.
		if(bounds.getWidth() == 24f) {
			if(offset % 1 != 0 && offset != 0) {
				max = 7;
			} else {
				max = 8;
			}
		} else {
			if(offset % 1 != 0 && offset != 0) {
				max = 10;
			} else {
				max = 11;
			}
		}

		while(next == false) {
			currentX = 0;
			for(int i = 0; i < max; i++) {
				pos = new Vector2(currentX, currentY);
				slotPositions.add(pos);
				currentX = currentX + 3;
			}

			currentY = currentY + 3;
			// Rows start at rowOffset and step by 3, stopping before 27 + rowOffset; that gives
			// nine rows, y 6 to 30 when rowOffset is 6.
			if(currentY == 27 + rowOffset) {
				next = true;
			}
		}
	}

	//cargar Level
	public void loadLevel() {
		// Level positions arrive in grid units; tiles and tileValues are filled in the level's
		// order so their indexes line up.
		float tileX = 0;
		float tileY = 0;

		for(int i = 0; i < level.getV().size; i++) {
			tileX = level.getV().get(i).x;
			tileY = level.getV().get(i).y;
			Vector2 vector = new Vector2();
			vector.set(tileX, tileY);
			tiles.add(vector);
		}

		for(int i = 0; i < level.getEmpy().size; i++) {
			tileX = level.getEmpy().get(i).x;
			tileY = level.getEmpy().get(i).y;
			Vector2 vector = new Vector2();
			vector.set(tileX, tileY);
			emptySlots.add(vector);
		}

		// remover posiciones duplicadas
		for(int i = 0; i < emptySlots.size; i++) {
			float emptyX = emptySlots.get(i).x;
			float emptyY = emptySlots.get(i).y;
			for(int j = 0; j < emptySlots.size; j++) {
				float emptyX1 = emptySlots.get(j).x;
				float emptyY1 = emptySlots.get(j).y;

				if(emptyX == emptyX1 && emptyY == emptyY1 && i != j) {
					emptySlots.removeIndex(j);
				}
			}
		}

		for(int i = 0; i < level.getValor().size; i++) {
			String value = level.getValor().get(i);
			tileValues.add(value);
		}

		//encontrar nuevos limites y centrar
		int rangeMinY = 100;
		int rangeMinX = 100;

		int rangeMaxY = 0;
		int rangeMaxX = 0;

		for(int i = 0; i < tiles.size; i++) {
			float x = tiles.get(i).x;
			float y = tiles.get(i).y;

			if(x > rangeMaxX) {
				rangeMaxX = (int) x;
			}
			if(x < rangeMinX) {
				rangeMinX = (int) x;
			}
			if(y > rangeMaxY) {
				rangeMaxY = (int) y;
			}
			if(y < rangeMinY) {
				rangeMinY = (int) y;
			}
		}

		int size;

		// size is the grid width in columns, the world width divided by the 3-unit cell.
		if(bounds.getWidth() == 24f) {
			size = 8;
		} else if(bounds.getWidth() == 33f) {
			size = 11;
		} else {
			size = 0;
		}

		rangeMaxX++;

		// difference is the number of free columns right of the level and rangeMinX the number
		// left of it; half their gap centres the level. With 8 columns and tiles in columns 0 to
		// 4, difference is 3, left is 0 and offset is 1.5 columns.
		float difference = size - rangeMaxX;

		float divisor = rangeMinX;
		float offset;
		if(divisor != difference) {
			if (divisor > difference) {
				offset = -(divisor - difference);
				divisor = 2f;
			} else {
				offset = difference - divisor;
				divisor = 2f;
			}
			offset = offset / divisor;

			if (offset == 1) {
				offset = 1;
			}
		} else {
			offset = 0;
		}

		// Converted to world units, 1.5 columns becomes 4.5; rebuildSlots, scrollBoard and
		// layoutTiles all treat a fractional result as a half-cell shift.
		offset = offset * 3;
		// rebuildSlots has to run first because scrollBoard snaps tiles onto slotPositions.
		rebuildSlots(offset);
		scrollBoard(offset);

		scrollOffset = offset;
	}

	//rebuildHints ------------------------------------------------------------
	public void rebuildHintMarkers() {
		// Creates the lists that updateHintCounts clears, so this must run before any call to
		// updateHintCounts.
		hintCounts = new Array<Integer>();
		hintPositions = new Array<Vector2>();

		Array<String> list = new Array<String>();

		for(int i = 0; i < movableIndexes.size; i++) {
			int j = movableIndexes.get(i);

			String nombre = tileValues.get(j);
			boolean exist = false;
			for(int z = 0; z < list.size; z++) {
				if(list.get(z).equalsIgnoreCase(nombre)) {
					exist = true;
				}
			}
			if(exist == false) {
				list.add(nombre);

				int valor = 1;

				float tileX = tiles.get(j).x;
				float tileY = tiles.get(j).y;
				for (int v = 0; v < movableIndexes.size; v++) {
					int z = movableIndexes.get(v);

					float tileX1 = tiles.get(z).x;
					float tileY1 = tiles.get(z).y;

					if(tileX == tileX1 && tileY == tileY1 && v != i) {
						valor++;
					}
				}

				Vector2 vect = new Vector2(tileX,tileY);
				hintPositions.add(vect);
				hintCounts.add(valor);
			}
		}

		updateHintCounts();
	}
	//-------------------------------------------------------------------------

	//para actualizar el tablero
	public void refresh() {
		// Only while playing; undo is cleared because layoutTiles sends every unhinted movable
		// tile back to the tray, so older entries no longer match the board.
		if(state == 0) { 		// playing
			// clear
			historyIndexes.clear();
			history.clear();
			// re-layout
			layoutTiles(scrollOffset);
			// re-check
			checkLevelComplete();
			// sync
			rebuildHintMarkers();
		}
	}

	//colocar las fichas movibles fuera del tablero
	public void layoutTiles(float offset) {
		float x;
		float y;

		// A fractional offset means half-cell columns, so tray x starts at 1.5 instead of 3.
		float off = 0;
		if(offset % 1 != 0) {
			off = 1.5f;
		} else {
			off = 0;
		}

		float startX = 0;
		// Tray rows start at y 24 + rowOffset, which is 30 with rowOffset 6, and fill downward in
		// steps of 3.
		float startY = 0 + 24;

		if(off != 0) {
			startX = startX + off;
		} else {
			startX = startX + 3;
		}

		layoutPositions.clear();

		// rowWidth is the x at which a tray row wraps. At ratio 1.5 or more with offset 0, x runs
		// 3 to 15 and wraps at 18, giving five per row, or six with offset 3; below 1.5 with a
		// whole offset it wraps at 30 after nine.
		float rowWidth = 0 + 18;
		if(screen.screenRatio < 1.5f) {
			rowWidth = 0 + 30;
		} else {
			if(off != 0) {
				rowWidth = rowWidth + 3;
			} else {
				rowWidth = rowWidth + 0;
			}
			rowWidth = rowWidth + offset;
		}

		Array<String> usedValues = new Array<String>();
		Array<Vector2> usedValuesCells = new Array<Vector2>();

		x = startX;
		y = startY;
		for(int i = 0; i < movableIndexes.size; i++) {
			int j = movableIndexes.get(i);

			boolean hinted = false;
			for(int z = 0; z < hintedIndexes.size; z++) {
				if(hintedIndexes.get(z) == j) {
					hinted = true;
				}
			}

			Vector2 slotpos = null;

			String value = tileValues.get(j);

			// Hinted tiles stay on their solved positions.
			if(hinted == true) {
			} else if(i == 0) { //first
				tiles.get(j).set(x, y + rowOffset);
				float aX = tiles.get(j).x;
				float aY = tiles.get(j).y;
				Vector2 aso = new Vector2(aX,aY);
				layoutPositions.add(aso);

				//add values
				usedValues.add(value);
				usedValuesCells.add((Vector2) tiles.get(j));
				//--------

				x = x + 3;

				if(x == rowWidth) {
					x = startX;
					y = y - 3;
				}
			} else {
				// A value already in the tray stacks this tile on that spot, so each distinct
				// value uses one tray position and one layoutPositions entry.
				Boolean existing = false;
				int selected = 100;

				for(int z = 0; z < usedValues.size; z++) {
					if(value.equalsIgnoreCase(usedValues.get(z))) {
						existing = true;
						selected = z;
					}
				}

				if(existing == true) {
					slotpos = usedValuesCells.get(selected);
					float tileX = slotpos.x;
					float tileY = slotpos.y;
					tiles.get(j).set(tileX, tileY);
				} else {
					tiles.get(j).set(x, y + rowOffset);
					float aX = tiles.get(j).x;
					float aY = tiles.get(j).y;
					Vector2 aso = new Vector2(aX,aY);
					layoutPositions.add(aso);

					//add values
					usedValues.add(value);
					usedValuesCells.add((Vector2) tiles.get(j));
					//----------

					x = x + 3;

					if(x == rowWidth) {
						x = startX;
						y = y - 3;
					}
				}

			}
		}

		for(int i = 0; i < tiles.size; i++) {
			float tileX = tiles.get(i).x;
			float tileY = tiles.get(i).y;

			Vector2 pos = new Vector2(tileX,tileY);
			// These positions are where useHint sends a tile it displaces.
			startPositions.add(pos);
		}

		// Refreshes the hint lists to match the new stacks.
		rebuildHintMarkers();
	}

	//mano
	public void playHandHint() {
		// Uses the first tile, in index order, that is away from its solved position; if none is,
		// the previous hand endpoints are reused. Both endpoints are tile centres, 1.5 in from the
		// corner.
		state = 2;
		for(int i = 0; i < tiles.size; i++) {
			float tileX = tiles.get(i).x;
			float tileY = tiles.get(i).y;

			float strX = originalPositions.get(i).x;
			float strY = originalPositions.get(i).y;

			if(tileX == strX && strY == tileY) {
			} else {
				handStartX = tileX + 1.5f;
				handStartY = tileY + 1.5f;
				handEndX = strX + 1.5f;
				handEndY = strY + 1.5f;
				break;
			}
		}

		Vector3 w = new Vector3();
		w.set(handStartX, handStartY, 0);
		// project returns screen coordinates with y pointing up, while unproject reads y pointing
		// down, so the y is mirrored back with hudHeight - y and lowered by half the hand image's
		// height.
		screen.camera.project(w);
		screen.hudCamera.unproject(w);

		handStartX = w.x;
		handStartY = screen.hudHeight - w.y - (screen.handImage.getHeight() * 0.5f);

		w.set(handEndX, handEndY, 0);
		screen.camera.project(w);
		screen.hudCamera.unproject(w);
		handEndX = w.x;
		handEndY = screen.hudHeight - w.y - (screen.handImage.getHeight() * 0.5f);

		screen.handImage.setDrawable(screen.handUpDrawable);

		// Actions.sequence returns a SequenceAction, a subclass of ParallelAction, so the steps
		// still run in order: place, wait 0.5 s, press, wait 0.25 s, slide, wait 0.25 s, release,
		// wait 0.5 s.
		ParallelAction seq = Actions.sequence();
		seq.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setPosition(handStartX, handStartY);
			}
		}));
		seq.addAction(Actions.delay(0.5f));
		seq.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handDownDrawable);
			}
		}));
		seq.addAction(Actions.delay(0.25f));
		float distance = Vector2.dst(handStartX, handStartY, handEndX, handEndY);
		// The slide moves at 500 HUD units per second, so a 250-unit path takes 0.5 s.
		float duration = distance / 500;
		seq.addAction(Actions.moveTo(handEndX, handEndY, duration, Interpolation.linear));
		seq.addAction(Actions.delay(0.25f));
		seq.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seq.addAction(Actions.delay(0.5f));

		RepeatAction action = Actions.forever(seq);
		// Clearing first keeps a single loop running, since onTouchUp calls this again after every
		// release in state 2.
		screen.handImage.clearActions();
		screen.handImage.addAction(action);

		screen.game.hudStage.addActor(screen.handImage);
	}

	// INICIO TOUCH --------------------------------------------------------------------------------------------------------->>>
	public void onTouchDown(float x, float y) {
		// In the hint state the hand leaves the stage while a touch is in progress; onTouchUp
		// restarts it.
		if(state == 2) { // HINT STATE
			if(screen.handImage.getParent() != null) {
				screen.handImage.getParent().removeActor(screen.handImage);
			}
		}
		if(state == 0 || state == 2) {
			int index = findTouchedIndex(x, y);
			// A result below 50 means a movable, unhinted tile was hit.
			if(index < 50) {
				dragStart = new Vector2();
				dragging = true;
				selectedIndex = index;
				selectedValue = tileValues.get(selectedIndex);
				float tileX = tiles.get(selectedIndex).x;
				float tileY = tiles.get(selectedIndex).y;
				// set returns dragStart itself, so history stores the same object that onTouchUp
				// later restores from.
				history.add(dragStart.set(tileX,tileY));
				historyIndexes.add(selectedIndex);

				// play FX
				screen.game.soundManager.playSound(screen.game.assetManager.mathDragSound);
			}
		}
	}

	public void onTouchDrag(float x, float y) {
		if(state == 0 || state == 2) {
			if(dragging) {
				// Subtracting 1.5, half a cell, keeps the tile centred under the finger.
				tiles.get(selectedIndex).set(x - 1.5f, y - 1.5f);
			}

			// Revalidating on every drag event keeps the solved and error highlights live;
			// findMatches follows because validateBoard clears errorCells.
			validateBoard();

			findMatches();
		}
	}

	public void onTouchUp(float x, float y) {
		// Slot hits are inclusive on truncated slot coordinates, so with a half-cell shift the
		// slot at 4.5 covers x 4 to 7; the first slot in list order wins.
		if(dragging) {
			boolean fail = true;
			int counterSlot = 0;
			int cellX = 0;
			int cellY = 0;
			for(int i = 0; i < slotPositions.size; i++) {
				int slotX = (int) slotPositions.get(i).x;
				int slotY = (int) slotPositions.get(i).y;
				if(x >= slotX && x <= slotX + 3) {
					if(y >= slotY && y <= slotY + 3) {
						counterSlot = i;
						cellX = slotX;
						cellY = slotY;
						fail = false;
						break;
					}
				}
			}

			// When no slot was hit, counterSlot is still 0, so these read slot 0, but only the
			// branches that place the tile use them.
			float slotX = slotPositions.get(counterSlot).x;
			float slotY = slotPositions.get(counterSlot).y;
			if(fail) {
				// put back
				tiles.get(selectedIndex).set(dragStart);
				// remove last entry from history
				historyIndexes.removeIndex(historyIndexes.size - 1);
				history.removeIndex(history.size - 1);
			} else {
				//comprobar si el slot ya tiene una ficha
				int filled = 0;
				int filledIndex = 100;
				String filledValue = "empy";
				for(int i = 0; i < tiles.size; i++) {
					int tileX = (int) tiles.get(i).x;
					int tileY = (int) tiles.get(i).y;

					if(cellX == tileX && cellY == tileY && i != selectedIndex) {
						filledIndex = i;
						filledValue = tileValues.get(i);
						filled = 1;
					}
				}
				// A drop on a free slot always succeeds; if the cell equals the drag start, the
				// history entry is dropped so undo does not replay a move that did not happen.
				if(filled == 0) {
					// remove last entry from history if same slot
					if(cellX == dragStart.x && cellY == dragStart.y) {
						history.removeIndex(history.size - 1);
						historyIndexes.removeIndex(historyIndexes.size - 1);
					}
					// re-position
					tiles.get(selectedIndex).set(slotX, slotY);
				} else {
					// FILLED
					boolean canReplace = false;
					for(int i = 0; i < movableIndexes.size; i++) {
						int index = movableIndexes.get(i);
						float y1 = tiles.get(filledIndex).y;
						// An occupied target accepts the tile only when the occupant is movable,
						// has an equal value and lies in the tray rows at y of rowOffset + 21 or
						// more (27 with rowOffset 6).
						if(filledIndex == index && selectedValue.equalsIgnoreCase(filledValue) && y1 >= rowOffset + 21) {
							canReplace = true;
						}
					}

					boolean inHintList = false;
					for(int i = 0; i < hintPositions.size; i++) {
						float hintX = hintPositions.get(i).x;
						float hintY = hintPositions.get(i).y;
						if(hintX == tiles.get(filledIndex).x && hintY == tiles.get(filledIndex).y) {
							inHintList = true;
							break;
						}
					}
					// The occupant's position must also appear in hintPositions before the dragged
					// tile may stack on it.
					if(canReplace && inHintList) {
						// remove last entry from history if same slot
						if(cellX == dragStart.x && cellY == dragStart.y) {
							history.removeIndex(history.size - 1);
							historyIndexes.removeIndex(historyIndexes.size - 1);
						}
						// re-position
						tiles.get(selectedIndex).set(slotX, slotY);
					} else {
						// Any other occupied target sends the tile back and discards its history
						// entry.
						tiles.get(selectedIndex).set(dragStart);
						if(history.size > 0) {
							// remove last entry from history
							history.removeIndex(history.size - 1);
							historyIndexes.removeIndex(historyIndexes.size - 1);
						}
					}
				}
			}
			// play FX
			screen.game.soundManager.playSound(screen.game.assetManager.mathDropSound);
		}

		// reset flags & stuff
		dragging = false;
		// Runs after every release, dragging or not; findMatches comes after checkLevelComplete,
		// whose call to validateBoard clears errorCells.
		updateHintCounts();
		checkLevelComplete();
		findMatches();
		selectedIndex = -100;
		// re-enable hand
		if(state == 2) { // HINT STATE
			// The hand was removed on touch down, so it is restarted here while the hint state
			// lasts.
			playHandHint();
		}
	}
	// FIN TOUCH --------------------------------------------------------------------------------------------------------<<<

	//botón DESHACER
	public void undoMove() {
		// Pops one history entry and returns that tile to where its drag began; with an empty
		// history the recount and completion check still run.
		if(state == 0) {
			if(history.size > 0) {
				int last = historyIndexes.get(historyIndexes.size - 1);
				float tileX = history.get(history.size - 1).x;
				float tileY = history.get(history.size - 1).y;
				tiles.get(last).set(tileX, tileY);
				// remove last entry from history
				historyIndexes.removeIndex(historyIndexes.size - 1);
				history.removeIndex(history.size - 1);
			}
			// sync
			updateHintCounts();
			// re-check
			checkLevelComplete();
		}
	}

	//botón hint
	public void useHint() {
		if(state == 0) {
			// clear undo
			history.clear();
			// A hint resets the undo chain and re-lays the tray before any tile is snapped.
			historyIndexes.clear();
			// sync positions
			layoutTiles(scrollOffset);
			// cantidad de pistas
			int hintsToUse = 1;
			if(movableIndexes.size < 3) {
				hintsToUse = movableIndexes.size / 2;
			} else {
				hintsToUse = movableIndexes.size / 3;
			}
			Random rand = new Random();

			int upper = movableIndexes.size - 1;
			int lower = 0;

			int remaining = movableIndexes.size - hintedIndexes.size;

			// remaining counts unhinted movable tiles; the adjustments below and the guard that
			// follows keep at least one unhinted tile for the player.
			if(remaining == hintsToUse) {
				hintsToUse--;
			}

			if(remaining - 2 == hintsToUse && hintsToUse > 2) {
				hintsToUse++;
			}

			if(hintsToUse > 0 && remaining - 1 >= hintsToUse) {
				boolean done = false;
				int counter = 0;
				boolean swap = false;
				int badIndex1 = -100;
				while(done == false) {
					// nextInt(upper - lower) + lower + 1 draws positions 1 through upper of
					// movableIndexes.
					int index = rand.nextInt(upper - 1 - lower + 1) + lower + 1;
					int j = movableIndexes.get(index);

					float tileX = tiles.get(j).x;
					float tileY = tiles.get(j).y;

					float strX = originalPositions.get(j).x;
					float strY = originalPositions.get(j).y;

					// A tile already on its solved position is skipped, and the loop draws again.
					if(tileX == strX && strY == tileY) {
						// no use
					} else {
						//occupied?
						for(int i = 0; i < tiles.size; i++) {
							float tileX1 = tiles.get(i).x;
							float tileY1 = tiles.get(i).y;
							if(tileX1 == strX && tileY1 == strY) {
								swap = true;
								badIndex1 = i;
							}
						}

						// is hinted?
						boolean hinted = false;
						for(int i = 0; i < hintedIndexes.size; i++) {
							if(hintedIndexes.get(i) == j) {
								hinted = true;
							}
						}

						// continue
						if(hinted == false) {
							// From here on the tile is locked: findTouchedIndex ignores it and
							// layoutTiles leaves it in place.
							tiles.get(j).set(strX,strY);
							hintedIndexes.add(j);
							if(swap) {
								float iniX = startPositions.get(badIndex1).x;
								float iniY = startPositions.get(badIndex1).y;
								tiles.get(badIndex1).set(iniX,iniY);
							}
							counter++;
						}
					}
					if(counter == hintsToUse) {
						done = true;
					}
				}
			}
			hintsUsed = hintsUsed + hintsToUse;
			// sync
			updateHintCounts();
			// re-check
			checkLevelComplete();

			// Exact check: with 6 movable tiles, three uses place 2, 2 and then 1 tile, hintsUsed
			// reaches 5 and hints switch off.
			if(hintsUsed + 1 == movableIndexes.size) {
				screen.allowedHints = false;
			}
		}
	}

	public boolean isOperatorOrEmpty(String value) {
		// True for the four operators, "=" and the "vacio" marker that getCellValue returns for an
		// uncovered cell; validateBoard uses it to tell numbers from everything else.
		return value.equalsIgnoreCase("+") || value.equalsIgnoreCase("-") || value.equalsIgnoreCase("*") || value.equalsIgnoreCase("/") || value.equalsIgnoreCase("vacio") || value.equalsIgnoreCase("=");
	}

	public boolean isEmptySlot(Vector2 vector) {
		// Compares exact coordinates rather than truncated ones as getCellValue does, so the tile
		// must sit precisely on an empty slot's position.
		float x = vector.x;
		float y = vector.y;
		boolean equal = false;
		for(int i = 0; i < emptySlots.size; i++) {
			float empX = emptySlots.get(i).x;
			float empY = emptySlots.get(i).y;
			if(x == empX && y == empY) {
				equal = true;
			}
		}
		return equal;
	}
}
