/*
 * Runs one level of a line-drawing grid puzzle. Each coloured line must join its start cell to its
 * end cell, and together the lines must fill the board. The constructor lays out a square board in
 * pixels and finds bridge cells, and initStage builds the playable lines. The screen then feeds
 * touchDown, touchDragged and touchUp, which edit the selected line's vertex list, cut and restore
 * other lines it crosses, and call updateCellTextures to rebuild the per-cell arrays. All
 * positions are cell centres in pixels, matched with a one-pixel tolerance rather than by grid
 * index, and vectors come from a shared pool and go back to it whenever vertices are removed.
 */
package com.symenia.games.puzzlecollection.flow.gamelogic;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.flow.go.gamescreen.BridgeGO;
import com.symenia.games.puzzlecollection.flow.go.gamescreen.GameLineGO;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LineGO;
import com.symenia.games.puzzlecollection.flow.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.poolmanager.PoolManager;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Map;

public class GameLogic {
    /**
     * Touch editing happens only in IN_PLAY. TUTORIAL accepts only a touch on the current tutorial
     * line's start. LEVEL_COMPLETE makes touchDown, touchDragged, undoLastMove and useClue leave
     * the board untouched.
     */
    private static final int GAME_STATE_IN_PLAY = 0;
    private static final int GAME_STATE_LEVEL_COMPLETE = 1;
    private static final int GAME_STATE_TUTORIAL = 2;

    /**
     * Colour and position of the touch feedback marker shown while showTouchFeedback is true;
     * touchDragged keeps the point clamped to the board.
     */
    public Color touchFeedbackColor;
    public Vector2 touchFeedbackPoint;
    /**
     * Scaled from a 720-pixel reference width, so a 1080-pixel screen gives 256 * 1080 / 720 =
     * 384.
     */
    public float touchFeedbackSize;

    /**
     * Square board area; cellWidth is its width divided by the column count, and cells are square,
     * so rows use the same size.
     */
    public Rectangle boardRect;
    public float cellWidth;
    public float boardLineWidth;
    public float goalRadius;
    public float lineWidth;

    /**
     * Grid-line endpoints along each board edge, getC() + 1 per edge, spaced one cellWidth apart.
     */
    public Array<Vector2> leftBoardDots;
    public Array<Vector2> rightBoardDots;
    public Array<Vector2> topBoardDots;
    public Array<Vector2> bottomBoardDots;
    /**
     * Cell centres in column-major order: column i, row j sits at index i * getR() + j. cellRects,
     * cellTextures, cellHints, cellColors and bottomCellColors use the same index.
     */
    public Array<Vector2> cellPoints;
    /**
     * One entry per cell that appears in the level paths of two or more lines, positioned at that
     * cell's centre.
     */
    public Array<BridgeGO> bridges;
    public Array<Rectangle> cellRects;
    /**
     * Per-cell texture id rebuilt by updateCellTextures; -1 means no line assigned anything to the
     * cell.
     */
    public IntArray cellTextures;
    /**
     * True on the start and end cells of lines revealed by useClue.
     */
    public BooleanArray cellHints;
    /**
     * Null wherever cellTextures is -1; set together with the texture id from the covering line.
     */
    public Array<Color> cellColors;
    public Array<Color> bottomCellColors;

    /**
     * One of the GAME_STATE_ constants.
     */
    public int gameState;
    public String category;
    public int level;

    GameScreen screen;
    PoolManager poolManager;
    SaveDataManager saveDataManager;
    LevelFileGO levelFile;
    public String gameType;
    /**
     * Index i matches level-file line i, usedClues entry i and cutLines entry i.
     */
    public Array<GameLineGO> gameLines;
    /**
     * Per line, the tail cut off during the current drag, held so it can be reattached if the drag
     * backs off; touchUp discards whatever is left.
     */
    Array<Array<Vector2>> cutLines;
    /**
     * Flat snapshot history written by recordUndo and consumed from the end by undoLastMove; see
     * recordUndo for the entry format.
     */
    public Array<Vector2> undoArray;
    /**
     * Index of the line the tutorial is currently demonstrating.
     */
    int tutorialCurrLine;
    public boolean showTouchFeedback;
    float screenWidth;
    float screenHeight;
    public boolean isTutorial;
    /**
     * Line being drawn in the current gesture, or -1 when the gesture did not start on a line.
     */
    int selectedLineIndex;
    /**
     * Entry i is true once useClue has revealed line i; such lines cannot be picked up, reset or
     * cut.
     */
    public BooleanArray usedClues;
    /**
     * Centre of the cell under the latest touch, reused between events; left at (0,0) when the
     * touch is outside every cell.
     */
    Vector2 touchedCell;
    /**
     * Step count for playDrawSound, restarted at a random value on the first sound of each
     * gesture.
     */
    int soundVertices;
    boolean resetSound;
    /**
     * Scratch vector for converting between camera spaces in setTutorialState.
     */
    Vector3 cacheVec;

    /**
     * Computes board geometry from the screen size, builds cell centres and rectangles, detects
     * bridge cells from the level file in grid units, then calls initStage. Worked example with
     * screen 720x1280, top margin 144 and bottom margin 172: the free band is 964 pixels tall, the
     * side is min(684, 915.8) = 684, the board sits at x 18 and y 312, and 6 columns give
     * cellWidth 114.
     */
    public GameLogic(GameScreen p_screen, LevelFileGO p_levelFile, String p_gameType, String p_category, int p_level, SaveDataManager p_saveDataManager) {
        this.levelFile = p_levelFile;
        this.category = p_category;
        this.level = p_level;
        this.gameType = p_gameType;
        this.screen = p_screen;
        this.poolManager = screen.game.poolManager;
        this.saveDataManager = p_saveDataManager;
        this.screenWidth = p_screen.screenWidth;
        this.screenHeight = p_screen.screenHeight;

        // Both vectors come from the pool and stay owned here until freePoolObjects returns them.
        this.touchedCell = poolManager.vector2Pool.obtain();
        this.touchFeedbackPoint = poolManager.vector2Pool.obtain();
        this.touchFeedbackSize = 256 * screenWidth / 720;

        // Ratio of screen width to the 720-pixel reference, used to scale the banner height.
        float scale = screen.screenWidth / 720.0f;
        cacheVec = new Vector3();

        //create board elements and cells
        float topRestSize = p_screen.ribbonSizePercent + p_screen.titleSizePercent;
        // Margins are fractions of the screen width; the bottom one also reserves the scaled
        // banner.
        float bottomRestSize = p_screen.titleSizePercent;

        float topRestMargin = screenWidth * topRestSize;
        float bottomRestMargin = screen.game.bannerHeight * scale + screenWidth * bottomRestSize;

        float boardMaxWidth = screenWidth * 0.95f;
        // The 0.95 factors leave a small gap so the board never touches the screen edges or the
        // margins.
        float boardMaxHeight = (screenHeight - topRestMargin - bottomRestMargin) * 0.95f;
        this.boardRect = new Rectangle();
        this.boardRect.setSize(Math.min(boardMaxWidth, boardMaxHeight), Math.min(boardMaxWidth, boardMaxHeight));

        // The board is centred horizontally and vertically inside the band between the bottom and
        // top margins.
        this.boardRect.setPosition(screenWidth * 0.5f - boardRect.getWidth() * 0.5f, (screenHeight - topRestMargin - bottomRestMargin) * 0.5f + bottomRestMargin - boardRect.getHeight() * 0.5f);
        this.cellWidth = this.boardRect.getWidth() / levelFile.getC();
        this.boardLineWidth = screenWidth * 0.005f;
        // goalRadius and lineWidth scale with the cell size, e.g. 45.6 and 28.5 for a cell of 114.
        this.goalRadius = cellWidth * 0.4f;
        this.lineWidth = cellWidth * 0.25f;

        this.leftBoardDots = new Array<Vector2>();
        this.rightBoardDots = new Array<Vector2>();
        this.topBoardDots = new Array<Vector2>();
        this.bottomBoardDots = new Array<Vector2>();

        this.undoArray = new Array<Vector2>();

        // i runs to getC() inclusive, so each edge gets one more dot than there are columns.
        for (int i = 0; i <= levelFile.getC(); i++) {
            bottomBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x + i * cellWidth, boardRect.y));
            topBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x + i * cellWidth, boardRect.y + boardRect.height));
            leftBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x, boardRect.y + i * cellWidth));
            rightBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x + boardRect.width, boardRect.y + i * cellWidth));
        }

        //cells
        this.cellPoints = new Array<Vector2>();
        this.bridges = new Array<BridgeGO>();

        this.cellRects = new Array<Rectangle>();
        this.cellTextures = new IntArray();
        this.cellHints = new BooleanArray();
        this.cellColors = new Array<Color>();
        this.bottomCellColors = new Array<Color>();

        // Each cell starts with texture -1, no hint and no colours until updateCellTextures fills
        // them.
        for (int i = 0; i < levelFile.getC(); i++) {
            for (int j = 0; j < levelFile.getR(); j++) {
                cellPoints.add(poolManager.vector2Pool.obtain().set(
                        boardRect.x + i * cellWidth + cellWidth * 0.5f,
                        boardRect.y + j * cellWidth + cellWidth * 0.5f));
                cellRects.add(new Rectangle(boardRect.x + i * cellWidth, boardRect.y + j * cellWidth, cellWidth, cellWidth));
                cellTextures.add(-1);
                cellHints.add(false);
                cellColors.add(null);
                bottomCellColors.add(null);
            }
        }

        //define where are the bridges
        Map<String, String> usedBridges = new HashMap<String, String>();
        // Compares every vertex of every ordered pair of distinct lines, so each shared cell is
        // seen at least twice.
        for (int i = 0; i < levelFile.getL().size; i++) {
            for (int j = 0; j < levelFile.getL().size; j++) {
                if (i == j) {
                    continue;
                }
                LineGO line1 = levelFile.getL().get(i);
                LineGO line2 = levelFile.getL().get(j);
                for (int k = 0; k < line1.getV().size; k++) {
                    for (int l = 0; l < line2.getV().size; l++) {
                        float x1 = line1.getV().get(k).x;
                        float y1 = line1.getV().get(k).y;
                        float x2 = line2.getV().get(l).x;
                        float y2 = line2.getV().get(l).y;
                        if (x1 == x2 && y1 == y2) {
                            // The "x-y" grid key de-duplicates, so a shared cell yields exactly
                            // one bridge however many pairs share it.
                            String key = x1 + "-" + y1;
                            if (usedBridges.containsKey(key)) {
                                continue;
                            }
                            BridgeGO bridge = new BridgeGO();
                            // Level vertices are still grid units here; initStage later rewrites
                            // them into pixels, so this scan has to run before initStage.
                            bridge.pos.set(this.boardRect.x + this.cellWidth * x1 + this.cellWidth * 0.5f, this.boardRect.y + this.cellWidth * y1 + this.cellWidth * 0.5f);
                            bridges.add(bridge);
                            usedBridges.put(key, key);
                        }
                    }
                }
            }
        }



        initStage();
    }

    /**
     * Builds fresh per-line state from the level file: one GameLineGO, one empty cut buffer and
     * one false clue flag per line, in level order so index i means the same line everywhere.
     * Bridge horizontalLine and verticalLine are reset to -1 and the cells rebuilt, leaving every
     * line undrawn.
     */
    public void initStage() {
        gameState = GAME_STATE_IN_PLAY;

        gameLines = new Array<GameLineGO>();
        cutLines = new Array<Array<Vector2>>();
        usedClues = new BooleanArray();
        // setSize on a new BooleanArray leaves every flag false.
        usedClues.setSize(levelFile.getL().size);

        //create game lines
        for (int i = 0; i < levelFile.getL().size; i++) {
            LineGO lineGO = levelFile.getL().get(i);
            GameLineGO gameLineGO = new GameLineGO();
            // lineGO.getC() selects the entry in both GameParams palettes, so the top and bottom
            // colours always come from the same slot.
            gameLineGO.setColor(GameParams.flow_piece_colors.get(lineGO.getC()));
            gameLineGO.setBottomColor(GameParams.flow_piece_base_colors.get(lineGO.getC()));

            // The start and end are read from the first and last level vertices while those are
            // still grid units; the loop below rewrites the same vectors in place.
            gameLineGO.setInit(poolManager.vector2Pool.obtain().set(
                    boardRect.x + lineGO.getV().get(0).x * cellWidth + cellWidth * 0.5f,
                    boardRect.y + lineGO.getV().get(0).y * cellWidth + cellWidth * 0.5f));

            gameLineGO.setDest(poolManager.vector2Pool.obtain().set(
                            boardRect.x + lineGO.getV().get(lineGO.getV().size - 1).x * cellWidth + cellWidth * 0.5f,
                            boardRect.y + lineGO.getV().get(lineGO.getV().size - 1).y * cellWidth + cellWidth * 0.5f));

            gameLineGO.setVertices(new Array<Vector2>());
            gameLineGO.setHintVertices(new Array<Vector2>());

            // Each level vertex is converted in place to its cell centre in pixels, and that same
            // object becomes a hint vertex. Example: board x 18 and cell 114 turn grid x 2 into 18
            // + 228 + 57 = 303.
            for (int j = 0; j < lineGO.getV().size; j++) {
                Vector2 vertice = lineGO.getV().get(j);
                vertice.set(boardRect.x + vertice.x * cellWidth + cellWidth * 0.5f,
                        boardRect.y + vertice.y * cellWidth + cellWidth * 0.5f);
                gameLineGO.getHintVertices().add(vertice);
            }

            gameLines.add(gameLineGO);

            Array<Vector2> cuttedLine = new Array<Vector2>();
            cutLines.add(cuttedLine);
        }

        for (int i = 0; i < bridges.size; i++) {
            bridges.get(i).horizontalLine = -1;
            bridges.get(i).verticalLine = -1;
        }

        updateCellTextures();
    }

    public void reset() {
        gameState = GAME_STATE_IN_PLAY;
        // Lines revealed by useClue keep their path; every other line loses all its vertices.
        for (int i = 0; i < gameLines.size; i++) {
            if (!usedClues.get(i)) {
                GameLineGO gameLine = gameLines.get(i);
                for (int j = gameLine.getVertices().size - 1; j >= 0; j--) {
                    poolManager.vector2Pool.free(gameLine.getVertices().get(j));
                    gameLine.getVertices().removeIndex(j);
                }
            }
        }
        // The history is emptied so undoLastMove cannot bring the cleared paths back.
        for (int i = undoArray.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(undoArray.get(i));
            undoArray.removeIndex(i);
        }
        updateCellTextures();
    }

    /**
     * Snaps a touch to the centre of the cell containing it by scanning all centres with an
     * inclusive half-cell test. A point on a shared edge goes to the first match, which is the
     * lower column and then the lower row.
     */
    private void setTouchedCell(float x, float y) {
        touchedCell.set(0, 0);
        for (int i = 0; i < cellPoints.size; i++) {
            if (Math.abs(x - cellPoints.get(i).x) <= cellWidth * 0.5f && Math.abs(y - cellPoints.get(i).y) <= cellWidth * 0.5f) {
                touchedCell.set(cellPoints.get(i).x, cellPoints.get(i).y);
                break;
            }
        }
    }

    /**
     * Starts a gesture. In play, a touch on any vertex of an unrevealed line trims that line back
     * to it, and a touch on a line's start or end cell clears the whole line. Either way an undo
     * snapshot is taken, the line becomes selected, and validateAddNewVertice places the touched
     * cell. In the tutorial, only a touch on the current line's start is accepted.
     */
    public void touchDown(float x, float y) {
        selectedLineIndex = -1;
        // Makes the next draw sound of this gesture start from a random step.
        resetSound = true;
        if (gameState == GAME_STATE_IN_PLAY && !screen.menuVisible) {
            boolean playSound = false;

            //check if touched cell contain the start or end point of any of the lines
            setTouchedCell(x, y);

            //reset to initial state of the line
            for (int i = 0; i < gameLines.size; i++) {
                // Revealed lines cannot be picked up or edited.
                if (usedClues.get(i)) {
                    continue;
                }
                GameLineGO gameLine = gameLines.get(i);

                //not over init or end point, undo to current touched point
                for (int j = 0; j < gameLine.getVertices().size; j++) {
                    Vector2 vertice = gameLine.getVertices().get(j);

                    // Touch on an existing vertex: snapshot, then trim so the touched vertex
                    // becomes the tip. Example: vertices A, B, C, D touched at B (j = 1) give size
                    // - 1 = 3 > 1, so the undraw sound plays and C and D go back to the pool. The
                    // inner break does not end the scan over lines.
                    if (Math.abs(vertice.x - touchedCell.x) <= 1 && Math.abs(vertice.y - touchedCell.y) <= 1) {
                        selectedLineIndex = i;

                        recordUndo();
                        if (gameLine.getVertices().size - 1 > j) {
                            playSound = true;
                        }

                        for (int k = gameLine.getVertices().size - 1; k > j; k--) {
                            poolManager.vector2Pool.free(gameLine.getVertices().get(k));
                            gameLine.getVertices().removeIndex(k);
                        }

                        showTouchFeedback = true;
                        touchFeedbackColor = gameLine.getColor();
                        touchFeedbackPoint.set(touchedCell.x, touchedCell.y);
                        break;
                    }
                }

                //over init point, check it freeing all line
                if (Math.abs(gameLine.getInit().x - touchedCell.x) <= 1 && Math.abs(gameLine.getInit().y - touchedCell.y) <= 1) {
                    // A touch on the start cell clears the whole line so it is redrawn from here.
                    // The snapshot is skipped when the vertex branch above already recorded one
                    // for this line. playSound is tested after each removal, so it turns true only
                    // if the line had three or more vertices.
                    if (selectedLineIndex != i) {
                        recordUndo();
                    }
                    selectedLineIndex = i;

                    for (int j = gameLines.get(selectedLineIndex).getVertices().size - 1; j >= 0; j--) {
                        poolManager.vector2Pool.free(gameLines.get(selectedLineIndex).getVertices().get(j));
                        gameLines.get(selectedLineIndex).getVertices().removeIndex(j);

                        if (gameLines.get(selectedLineIndex).getVertices().size > 1) {
                            playSound = true;
                        }
                    }

                    showTouchFeedback = true;
                    touchFeedbackColor = gameLines.get(selectedLineIndex).getColor();
                    touchFeedbackPoint.set(gameLine.getInit().x, gameLine.getInit().y);
                    // This break ends the scan over lines, skipping the updateCellTextures call
                    // below; validateAddNewVertice rebuilds the cells instead.
                    break;
                }
                //over end point, check it freeing all line
                else if (Math.abs(gameLine.getDest().x - touchedCell.x) <= 1 && Math.abs(gameLine.getDest().y - touchedCell.y) <= 1) {
                    // Same handling for the end cell, so a line can be drawn starting from either
                    // endpoint.
                    if (selectedLineIndex != i) {
                        recordUndo();
                    }
                    selectedLineIndex = i;

                    for (int j = gameLines.get(selectedLineIndex).getVertices().size - 1; j >= 0; j--) {
                        poolManager.vector2Pool.free(gameLines.get(selectedLineIndex).getVertices().get(j));
                        gameLines.get(selectedLineIndex).getVertices().removeIndex(j);

                        if (gameLines.get(selectedLineIndex).getVertices().size > 1) {
                            playSound = true;
                        }
                    }

                    showTouchFeedback = true;
                    touchFeedbackColor = gameLines.get(selectedLineIndex).getColor();
                    touchFeedbackPoint.set(gameLine.getDest().x, gameLine.getDest().y);
                    break;
                }

                // Runs once for each line whose start and end were not touched.
                updateCellTextures();
            }

            // Any undraw also hides the screen's message, since the board it described has
            // changed.
            if (playSound) {
                screen.game.soundManager.playSound(screen.game.assetManager.flowUndrawSound);
                screen.hideMessage();
            }

            // If the touched line was just cleared, this adds the touched cell as its first
            // vertex; with no line selected it returns at once.
            validateAddNewVertice();
        }
        else if (gameState == GAME_STATE_TUTORIAL && !screen.menuVisible) {
            // Tutorial: only a touch on tutorialCurrLine's start counts. The state switches to
            // IN_PLAY so the following drag can draw, and the pointing hand is removed.
            setTouchedCell(x, y);
            if (touchedCell.dst(gameLines.get(tutorialCurrLine).getInit()) < 1) {
                showTouchFeedback = true;
                touchFeedbackColor = gameLines.get(tutorialCurrLine).getColor();
                touchFeedbackPoint.set(touchedCell.x, touchedCell.y);

                gameState = GAME_STATE_IN_PLAY;
                selectedLineIndex = tutorialCurrLine;
                validateAddNewVertice();
                // The hand is detached only if it is currently on a stage.
                if (screen.handImage.getParent() != null) {
                    screen.handImage.getParent().removeActor(screen.handImage);
                }
            }
        }
    }

    private void recordUndo() {
        undoArray.add(poolManager.vector2Pool.obtain().set(-1, -1));
        for (int i = 0; i < gameLines.size; i++) {
            undoArray.add(poolManager.vector2Pool.obtain().set(i, -1));
            for (int j = 0; j < gameLines.get(i).getVertices().size; j++) {
                undoArray.add(poolManager.vector2Pool.obtain().set(gameLines.get(i).getVertices().get(j).x, gameLines.get(i).getVertices().get(j).y));
            }
        }
    }

    /**
     * Ends a gesture: cut tails still held are dropped, so lines crossed by the finished stroke
     * stay shortened. In a tutorial the stroke is checked only while the state is IN_PLAY, so a
     * stroke that completed the level skips validateTutorialMove.
     */
    public void touchUp(float x, float y) {
        selectedLineIndex = -1;
        showTouchFeedback = false;
        deleteCutLines();

        if (isTutorial && gameState == GAME_STATE_IN_PLAY) {
            validateTutorialMove();
        }
    }

    /**
     * Restores the newest snapshot and removes it from the history, one step per call; does
     * nothing outside IN_PLAY or with an empty history. All lines are emptied first, so lines
     * missing from the snapshot stay empty.
     */
    public void undoLastMove() {
        if (gameState == GAME_STATE_IN_PLAY) {
            if (undoArray.size > 0) {
                //remove all the lines
                for (int i = 0; i < gameLines.size; i++) {
                    GameLineGO line = gameLines.get(i);
                    for (int j = line.getVertices().size - 1; j >= 0; j--) {
                        poolManager.vector2Pool.free(line.getVertices().get(j));
                        line.getVertices().removeIndex(j);
                    }
                }
                int startIndex = undoArray.size - 1;
                // Only the marker has x = -1: headers hold a line index of 0 or more, and vertex x
                // values lie at or right of boardRect.x, which is positive.
                while(Math.abs(-1 - undoArray.get(startIndex).x) >= 0.5) {
                    startIndex--;
                }
                int destroyIndex = startIndex;
                int currLineIndex = -1;
                // startIndex is incremented before each read, so the marker itself, whose y is
                // also -1, is never taken as a header.
                while (startIndex < undoArray.size - 1) {
                    startIndex++;
                    if (Math.abs(-1 - undoArray.get(startIndex).y) < 0.5) {
                        currLineIndex = Math.round(undoArray.get(startIndex).x);
                    }
                    else {
                        Vector2 vec = poolManager.vector2Pool.obtain().set(undoArray.get(startIndex).x, undoArray.get(startIndex).y);
                        gameLines.get(currLineIndex).getVertices().add(vec);
                    }
                }

                // destroyIndex is the marker, so the whole snapshot is freed and the one before it
                // becomes the next undo target.
                for (int i = undoArray.size - 1; i >= destroyIndex; i--) {
                    poolManager.vector2Pool.free(undoArray.get(i));
                    undoArray.removeIndex(i);
                }

                updateCellTextures();
            }
        }
    }

    /**
     * Runs on every move in play: snaps to a cell, lets validateAddNewVertice extend or trim the
     * selected line, then checks for completion. The feedback marker then slides along the axis of
     * the line's last segment. If the last two vertices share x, the marker keeps that x and
     * follows the finger's y; otherwise it keeps their y and follows x.
     */
    public void touchDragged(float x, float y) {
        if (gameState == GAME_STATE_IN_PLAY && !screen.menuVisible) {
            setTouchedCell(x, y);

            validateAddNewVertice();
            validateLevelComplete();

            if (selectedLineIndex >= 0 && showTouchFeedback) {
                GameLineGO lines = gameLines.get(selectedLineIndex);
                int selectedIndex = lines.getVertices().size - 2;
                // With fewer than two vertices the marker stays where touchDown placed it, but it
                // is still clamped below.
                if (selectedIndex >= 0) {
                    Vector2 vec1 = lines.getVertices().get(selectedIndex);
                    Vector2 vec2 = lines.getVertices().get(selectedIndex + 1);
                    if (Math.abs(vec1.x - vec2.x) < 1) {
                        touchFeedbackPoint.set(vec1.x, y);
                    } else {
                        touchFeedbackPoint.set(x, vec1.y);
                    }
                }

                // Clamping keeps the marker inside the board even when the finger leaves it.
                if (touchFeedbackPoint.x < boardRect.x) {
                    touchFeedbackPoint.x = boardRect.x;
                }
                if (touchFeedbackPoint.x > boardRect.x + boardRect.width) {
                    touchFeedbackPoint.x = boardRect.x + boardRect.width;
                }
                if (touchFeedbackPoint.y < boardRect.y) {
                    touchFeedbackPoint.y = boardRect.y;
                }
                if (touchFeedbackPoint.y > boardRect.y + boardRect.height) {
                    touchFeedbackPoint.y = boardRect.y + boardRect.height;
                }
            }
        }
    }

    /**
     * Applies the touched cell to the selected line. A cell already on the line trims the line
     * back to it. A new cell is appended as a straight step or as an L of two steps. This is
     * refused on another line's endpoint, on an interior cell of a revealed line (or of any line
     * in a tutorial), on a turn off a bridge, or when the tip already sits on an endpoint.
     * Unrevealed lines in the way are cut, and cut tails no longer overlapped are reattached
     * before the cells are rebuilt.
     */
    private void validateAddNewVertice() {
        if (selectedLineIndex < 0) {
            return;
        }
        GameLineGO gameLine = gameLines.get(selectedLineIndex);
        boolean alreadyAddedVertice = false;
        int verticeIndex = 0;

        //check if the touch move over one already added vertice of current line
        for (int i = 0; i < gameLine.getVertices().size; i++) {
            Vector2 vertice = gameLine.getVertices().get(i);
            if (Math.abs(vertice.x - touchedCell.x) <= 1 && Math.abs(vertice.y - touchedCell.y) <= 1) {
                alreadyAddedVertice = true;
                verticeIndex = i;
                break;
            }
        }

        //delete all the vertices above of the new vertice
        if (alreadyAddedVertice && verticeIndex < gameLine.getVertices().size - 1) {
            for (int i = gameLine.getVertices().size - 1; i > verticeIndex; i--) {
                poolManager.vector2Pool.free(gameLine.getVertices().get(i));
                gameLine.getVertices().removeIndex(i);
            }

            restoreCutLines();
            updateCellTextures();

            // The first sound of a gesture starts at a random step from 1 to 9 inclusive, and each
            // later step in the same gesture adds one.
            if (resetSound) {
                resetSound = false;
                soundVertices = MathUtils.random(1, 9);
            }
            else {
                soundVertices++;
            }
            playDrawSound(soundVertices);
        }
        else if (!alreadyAddedVertice) {
            //check if current touch move doesnt belongs to another lines or isnt the init or end point of other lines
            boolean belongsToAnotherLine = false;

            //check that the previous vertice isnt the end of this line
            boolean previousVerticeIsEnd = false;

            //check if the previous cell is a bridge
            boolean previousCellIsBridge = false;
            boolean currCellIsBridge = false;

            // Flags whether the current tip sits on a bridge cell.
            if (gameLine.getVertices().size >= 1) {
                Vector2 previousVertice = gameLine.getVertices().get(gameLine.getVertices().size - 1);
                for (int i = 0; i < bridges.size; i++) {
                    if (Math.abs(previousVertice.x - bridges.get(i).pos.x) <= 1 && Math.abs(previousVertice.y - bridges.get(i).pos.y) <= 1) {
                        previousCellIsBridge = true;
                    }
                }
            }

            for (int i = 0; i < bridges.size; i++) {
                if (Math.abs(touchedCell.x - bridges.get(i).pos.x) <= 1 && Math.abs(touchedCell.y - bridges.get(i).pos.y) <= 1) {
                    currCellIsBridge = true;
                }
            }

            // Leaving a bridge must go straight: the step from the tip to the touched cell must
            // equal, within one pixel per axis, the step that entered the bridge. Example:
            // entering a bridge at (150,200) from (100,200) allows (200,200), but (150,250)
            // returns at once because (0,50) differs from (50,0).
            if (previousCellIsBridge) {
                Vector2 vertice1 = gameLine.getVertices().get(gameLine.getVertices().size - 2);
                Vector2 vertice2 = gameLine.getVertices().get(gameLine.getVertices().size - 1);

                float dirX1 = vertice2.x - vertice1.x;
                float dirY1 = vertice2.y - vertice1.y;
                float dirX2 = touchedCell.x - vertice2.x;
                float dirY2 = touchedCell.y - vertice2.y;

                if (Math.abs(dirX2 - dirX1) >= 1 || Math.abs(dirY2 - dirY1) >= 1) {
                    return;
                }
            }

            // Scans every other line for conflicts with the touched cell.
            for (int i = 0; i < gameLines.size; i++) {
                if (i != selectedLineIndex) {
                    GameLineGO line = gameLines.get(i);

                    //cut all the lines that contain the new vertice
                    for (int j = 0; j < line.getVertices().size; j++) {
                        Vector2 vertice = line.getVertices().get(j);
                        //check if belongs to this line
                        if (Math.abs(vertice.x - touchedCell.x) <= 1 && Math.abs(vertice.y - touchedCell.y) <= 1 && (
                               Math.abs(vertice.x - line.getInit().x) > 1 || Math.abs(vertice.y - line.getInit().y) > 1 ) && (
                               Math.abs(vertice.x - line.getDest().x) > 1 || Math.abs(vertice.y - line.getDest().y) > 1 ) ) {
                            // The touched cell is an interior vertex of line i; revealed lines,
                            // and every line during a tutorial, block the move instead of being
                            // cut.
                            if (usedClues.get(i) || isTutorial) {
                                belongsToAnotherLine = true;
                            } else {
                                Vector2 prevPos = gameLine.getVertices().get(gameLine.getVertices().size - 1);

                                // Each flag is true when a line keeps its x on the step into this
                                // cell: the selected line from its tip, line i from its vertex j -
                                // 1.
                                boolean touchedLineIsHorizontal = true;
                                if (Math.abs(prevPos.x - touchedCell.x) >= 1) {
                                    touchedLineIsHorizontal = false;
                                }

                                // When j is 0 nothing is cut or blocked.
                                if (j > 0) {
                                    Vector2 currPos = line.getVertices().get(j);
                                    Vector2 prevPos1 = line.getVertices().get(j - 1);

                                    boolean otherLineIsHorizontal = true;
                                    if (Math.abs(prevPos1.x - currPos.x) >= 1) {
                                        otherLineIsHorizontal = false;
                                    }

                                    // On a bridge, line i is cut only when both steps run along
                                    // the same axis, so perpendicular crossings pass through each
                                    // other; on any other cell it is always cut.
                                    if (currCellIsBridge && ((touchedLineIsHorizontal && otherLineIsHorizontal) || (!touchedLineIsHorizontal && !otherLineIsHorizontal))) {
                                        //cut line
                                        cutLine(i);
                                    } else if (!currCellIsBridge) {
                                        //cut line
                                        cutLine(i);
                                    }
                                }
                            }
                        }
                    }

                    //check if belongs to init or end point of another line
                    if (Math.abs(line.getInit().x - touchedCell.x) <= 1 && Math.abs(line.getInit().y - touchedCell.y) <= 1) {
                        // Landing on another line's start or end cell is refused whether or not
                        // that line is revealed.
                        belongsToAnotherLine = true;
                    }
                    if (Math.abs(line.getDest().x - touchedCell.x) <= 1 && Math.abs(line.getDest().y - touchedCell.y) <= 1) {
                        belongsToAnotherLine = true;
                    }
                }
            }

            //check previous vertice in the current line
            GameLineGO selectedLine = gameLines.get(selectedLineIndex);
            // A line of two or more vertices whose tip is on either of its own endpoints is
            // finished and cannot grow until it is trimmed.
            if (selectedLine.getVertices().size > 1) {
                Vector2 lastVertice = selectedLine.getVertices().get(selectedLine.getVertices().size - 1);
                if (Math.abs(lastVertice.x - selectedLine.getInit().x) <= 1 && Math.abs(lastVertice.y - selectedLine.getInit().y) <= 1) {
                    previousVerticeIsEnd = true;
                } else if (Math.abs(lastVertice.x - selectedLine.getDest().x) <= 1 && Math.abs(lastVertice.y - selectedLine.getDest().y) <= 1) {
                    previousVerticeIsEnd = true;
                }
            }

            //if doesnt belong to other lines just add current point to list, only if it is contigous to last point
            if (!belongsToAnotherLine && !previousVerticeIsEnd) {
                // First vertex of a freshly cleared line, added without an adjacency check.
                if (gameLine.getVertices().size == 0) {
                    gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                } else {
                    // Pixel distances from the tip. The 1.1-cell limit tolerates float error but
                    // rejects a two-cell jump; with a cell of 114, a step of 228 adds nothing.
                    float dstX = Math.abs(touchedCell.x - gameLine.getVertices().get(gameLine.getVertices().size - 1).x);
                    float dstY = Math.abs(touchedCell.y - gameLine.getVertices().get(gameLine.getVertices().size - 1).y);

                    //add point to the list
                    if ((dstX <= 1 && dstY <= cellWidth * 1.1f) || (dstX <= cellWidth * 1.1f && dstY <= 1)) {
                        // Straight neighbour: one axis within one pixel, the other within 1.1
                        // cells. A free cell plays the next draw step. An occupied cell, such as
                        // any line's end cell, plays the close-loop sound. The cell is added
                        // either way.
                        if (isEmpty(touchedCell)) {
                            if (resetSound) {
                                resetSound = false;
                                soundVertices = MathUtils.random(1, 9);
                            }
                            else {
                                soundVertices++;
                            }
                            playDrawSound(soundVertices);
                        }
                        else {
                            screen.game.soundManager.playSound(screen.game.assetManager.flowCloseLoopSound);
                        }
                        gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                    }
                    //add two points to the list, forming an ele
                    else if (dstX <= cellWidth * 1.1f && dstY <= cellWidth * 1.1f) {
                        // A diagonal neighbour is reached by an L through a corner cell: path1
                        // turns at the tip's x and the touched y, path2 at the touched x and the
                        // tip's y. path1 wins if empty, then path2, and if both are taken nothing
                        // is added. Example: tip (100,100), touched (150,150) gives path1
                        // (100,150) and path2 (150,100).
                        Vector2 path1 = poolManager.vector2Pool.obtain().set(
                                gameLine.getVertices().get(gameLine.getVertices().size - 1).x,
                                touchedCell.y);
                        Vector2 path2 = poolManager.vector2Pool.obtain().set(
                                touchedCell.x,
                                gameLine.getVertices().get(gameLine.getVertices().size - 1).y);

                        boolean path1Valid = isEmpty(path1);
                        boolean path2Valid = isEmpty(path2);

                        if (path1Valid) {
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(path1.x, path1.y));
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                        } else if (path2Valid) {
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(path2.x, path2.y));
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                        }

                        // The probes go back to the pool; the added vertices are separate copies.
                        poolManager.vector2Pool.free(path1);
                        poolManager.vector2Pool.free(path2);
                    }
                }
            }

            // Runs after any cuts above, so a tail cut and then cleared by the same move is put
            // straight back.
            restoreCutLines();

            updateCellTextures();
        }
    }

    /**
     * Maps a step count to a draw sound: steps 1 to 18 each have their own sound. Beyond that,
     * even counts use flowDraw19Sound and odd counts flowDraw20Sound, so a long stroke alternates
     * between the two.
     */
    private void playDrawSound(int vertices) {
        Sound playSound;
        if (vertices == 1) {
            playSound = screen.game.assetManager.flowDraw1Sound;
        }
        else if (vertices == 2) {
            playSound = screen.game.assetManager.flowDraw2Sound;
        }
        else if (vertices == 3) {
            playSound = screen.game.assetManager.flowDraw3Sound;
        }
        else if (vertices == 4) {
            playSound = screen.game.assetManager.flowDraw4Sound;
        }
        else if (vertices == 5) {
            playSound = screen.game.assetManager.flowDraw5Sound;
        }
        else if (vertices == 6) {
            playSound = screen.game.assetManager.flowDraw6Sound;
        }
        else if (vertices == 7) {
            playSound = screen.game.assetManager.flowDraw7Sound;
        }
        else if (vertices == 8) {
            playSound = screen.game.assetManager.flowDraw8Sound;
        }
        else if (vertices == 9) {
            playSound = screen.game.assetManager.flowDraw9Sound;
        }
        else if (vertices == 10) {
            playSound = screen.game.assetManager.flowDraw10Sound;
        }
        else if (vertices == 11) {
            playSound = screen.game.assetManager.flowDraw11Sound;
        }
        else if (vertices == 12) {
            playSound = screen.game.assetManager.flowDraw12Sound;
        }
        else if (vertices == 13) {
            playSound = screen.game.assetManager.flowDraw13Sound;
        }
        else if (vertices == 14) {
            playSound = screen.game.assetManager.flowDraw14Sound;
        }
        else if (vertices == 15) {
            playSound = screen.game.assetManager.flowDraw15Sound;
        }
        else if (vertices == 16) {
            playSound = screen.game.assetManager.flowDraw16Sound;
        }
        else if (vertices == 17) {
            playSound = screen.game.assetManager.flowDraw17Sound;
        }
        else if (vertices == 18) {
            playSound = screen.game.assetManager.flowDraw18Sound;
        }
        else if (vertices % 2 == 0) {
            playSound = screen.game.assetManager.flowDraw19Sound;
        }
        else {
            playSound = screen.game.assetManager.flowDraw20Sound;
        }
        screen.game.soundManager.playSound(playSound);
    }

    /**
     * A position is empty when no line has its start, end or any drawn vertex strictly within one
     * pixel on both axes; the selected line's own vertices count too.
     */
    private boolean isEmpty(Vector2 pos) {
        for (int i = 0; i < gameLines.size; i++) {
            GameLineGO gameLine = gameLines.get(i);

            if ((Math.abs(pos.x - gameLine.getInit().x) < 1 && Math.abs(pos.y - gameLine.getInit().y) < 1) ||
                    (Math.abs(pos.x - gameLine.getDest().x) < 1 && Math.abs(pos.y - gameLine.getDest().y) < 1)) {
                return false;
            }

            for (int j = 0; j < gameLine.getVertices().size; j++) {
                Vector2 pos2 = gameLine.getVertices().get(j);
                if (Math.abs(pos.x - pos2.x) < 1 && Math.abs(pos.y - pos2.y) < 1) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Moves the tail of line selectedLine, from its last vertex on the touched cell to its end,
     * into that line's cut buffer. Vertices are removed from the end and each copy is inserted at
     * the front, so the buffer stays in path order. A second cut in the same drag removes an
     * earlier stretch, and prepending keeps the buffer in path order.
     */
    private void cutLine(int selectedLine) {
        Array<Vector2> cuttedLines = cutLines.get(selectedLine);
        GameLineGO line = gameLines.get(selectedLine);
        for (int i = line.getVertices().size - 1; i >= 0; i--) {
            if (Math.abs(line.getVertices().get(i).x - touchedCell.x) < 1 && Math.abs(line.getVertices().get(i).y - touchedCell.y) < 1) {
                for (int j = line.getVertices().size - 1; j >= i; j--) {
                    cuttedLines.insert(0, poolManager.vector2Pool.obtain().set(line.getVertices().get(j).x, line.getVertices().get(j).y));
                    poolManager.vector2Pool.free(line.getVertices().get(j));
                    line.getVertices().removeIndex(j);
                }
                break;
            }
        }
    }

    /**
     * Reattaches each other line's cut tail, as fresh copies appended to that line, when none of
     * its points coincides with a vertex of the selected line. An overlapping tail stays buffered
     * for a later call or until touchUp drops it. A restored tail starts at the cut cell, which
     * was the vertex after the line's remaining tip when it was cut.
     */
    private void restoreCutLines() {
        if (selectedLineIndex < 0) {
            return;
        }

        GameLineGO selectedLine = gameLines.get(selectedLineIndex);

        for (int i = 0; i < cutLines.size; i++) {
            if (i != selectedLineIndex && cutLines.get(i).size > 0) {
                boolean restoreValid = true;
                for (int j = 0; j < selectedLine.getVertices().size; j++) {
                    for (int k = 0; k < cutLines.get(i).size; k++) {
                        Vector2 vec1 = selectedLine.getVertices().get(j);
                        Vector2 vec2 = cutLines.get(i).get(k);
                        if (Math.abs(vec1.x - vec2.x) < 1 && Math.abs(vec1.y - vec2.y) < 1) {
                            restoreValid = false;
                            // This break leaves only the inner loop; later iterations cannot set
                            // restoreValid back to true, so the result is the same.
                            break;
                        }
                    }
                }

                if (restoreValid) {
                    Array<Vector2> cuttedLine = cutLines.get(i);
                    for (int j = 0; j < cuttedLine.size; j++) {
                        gameLines.get(i).getVertices().add(poolManager.vector2Pool.obtain().set(cuttedLine.get(j).x, cuttedLine.get(j).y));
                    }
                    for (int j = cuttedLine.size - 1; j >= 0; j--) {
                        poolManager.vector2Pool.free(cuttedLine.get(j));
                        cuttedLine.removeIndex(j);
                    }
                }
            }
        }
    }

    /**
     * Frees every buffered tail, making the cuts from the finished gesture permanent.
     */
    private void deleteCutLines() {
        for (int i = 0; i < cutLines.size; i++) {
            Array<Vector2> cuttedLine = cutLines.get(i);
            for (int j = cuttedLine.size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(cuttedLine.get(j));
                cuttedLine.removeIndex(j);
            }
        }
    }

    /**
     * Completion needs two things. Every line must have two or more vertices with its first and
     * last on its start and end, in either order, and the vertex count summed over all lines must
     * reach the cell count. Example: a 5x5 board has 25 cells, so three connected lines with 8 + 7
     * + 9 = 24 vertices show message.flow.1 instead of completing. Otherwise the message is
     * hidden.
     */
    private void validateLevelComplete() {
        //check if all lines are in their correct position
        boolean levelComplete = true;
        boolean showMessage = false;

        for (int i = 0; i < gameLines.size; i++) {
            GameLineGO gameLine = gameLines.get(i);
            // Stops at the first unconnected line, which also leaves showMessage false so the
            // message is hidden.
            if (gameLine.getVertices().size < 2) {
                levelComplete = false;
                break;
            }
            Vector2 o = gameLine.getInit();
            Vector2 d = gameLine.getDest();
            Vector2 v1 = gameLine.getVertices().get(0);
            Vector2 v2 = gameLine.getVertices().get(gameLine.getVertices().size - 1);

            if (!(Math.abs(o.x - v1.x) <= 1 && Math.abs(o.y - v1.y) <= 1 && Math.abs(d.x - v2.x) <= 1 && Math.abs(d.y - v2.y) <= 1) &&
                    !(Math.abs(o.x - v2.x) <= 1 && Math.abs(o.y - v2.y) <= 1 && Math.abs(d.x - v1.x) <= 1 && Math.abs(d.y - v1.y) <= 1)) {
                levelComplete = false;

                break;
            }
        }

        //check if all cells are filled
        int totalCells = cellPoints.size;
        int usedCells = 0;
        for (int i = 0; i < gameLines.size; i++) {
            usedCells += gameLines.get(i).getVertices().size;
        }

        if (usedCells < totalCells) {
            if (levelComplete) {
                showMessage = true;
            }
            levelComplete = false;
        }

        // Leaving IN_PLAY stops touchDragged and useClue from running this check again, so
        // screen.levelComplete is reached once per completion.
        if (levelComplete) {
            gameState = GAME_STATE_LEVEL_COMPLETE;
            screen.levelComplete();
        }
        else {
            if (showMessage) {
                screen.showMessage(screen.game.textManager.getText("message.flow.1"));
            }
            else {
                screen.hideMessage();
            }
        }
    }

    /**
     * Reveals one random unrevealed line: marks it, replaces its vertices with copies of its hint
     * path, empties other lines that share a cell with that path, clears the undo history and
     * rebuilds. The random draw repeats until it hits an index whose flag is false, so at least
     * one line must still be unrevealed when this is called.
     */
    public void useClue() {
        if (gameState == GAME_STATE_IN_PLAY) {
            //get random single color piece
            int selectedIndex = -1;
            boolean usedClue = true;
            while (usedClue) {
                selectedIndex = MathUtils.random(usedClues.size - 1);
                if (!usedClues.get(selectedIndex)) {
                    usedClue = false;
                }
            }

            //put it used
            usedClues.set(selectedIndex, true);

            //create it supposed path
            GameLineGO line = gameLines.get(selectedIndex);
            for (int i = line.getVertices().size - 1; i >= 0; i--) {
                poolManager.vector2Pool.free(line.getVertices().get(i));
                line.getVertices().removeIndex(i);
            }
            for (int i = 0; i < line.getHintVertices().size; i++) {
                line.getVertices().add(poolManager.vector2Pool.obtain().set(line.getHintVertices().get(i).x, line.getHintVertices().get(i).y));
            }

            //cut lines interesed, and other piece with one point in common
            for (int i = 0; i < line.getVertices().size; i++) {
                float x1 = line.getVertices().get(i).x;
                float y1 = line.getVertices().get(i).y;
                for (int j = 0; j < gameLines.size; j++) {
                    GameLineGO line2 = gameLines.get(j);
                    if (line == line2) {
                        continue;
                    }

                    for (int k = 0; k < line2.getVertices().size; k++) {
                        float x2 = line2.getVertices().get(k).x;
                        float y2 = line2.getVertices().get(k).y;
                        if (Math.abs(x2 - x1) <= 1 && Math.abs(y2 - y1) <= 1) {
                            for (int l = line2.getVertices().size - 1; l >= 0; l--) {
                                poolManager.vector2Pool.free(line2.getVertices().get(l));
                                line2.getVertices().removeIndex(l);
                            }
                        }
                    }
                }
            }

            // Snapshots hold every line, so clearing them keeps undo from restoring paths that
            // overlap the revealed line.
            for (int i = undoArray.size - 1; i >= 0; i--) {
                poolManager.vector2Pool.free(undoArray.get(i));
                undoArray.removeIndex(i);
            }
            updateCellTextures();

            validateLevelComplete();
        }
    }

    /**
     * Rebuilds cellTextures, cellColors, bottomCellColors and cellHints from scratch. Every cell
     * is tested against every line, and a later line overwrites an earlier line's entry for the
     * same cell, as happens on a bridge.
     */
    private void updateCellTextures() {
        //reset cells
        for (int i = 0; i < cellTextures.size; i++) {
            cellTextures.set(i, -1);
        }

        for (int i = 0; i < cellColors.size; i++) {
            cellColors.set(i, null);
            bottomCellColors.set(i, null);
        }

        for (int i = 0; i < cellHints.size; i++) {
            cellHints.set(i, false);
        }

        for (int i = 0; i < cellRects.size; i++) {
            Rectangle cell = cellRects.get(i);
            for (int j = 0; j < gameLines.size; j++) {
                GameLineGO line = gameLines.get(j);
                // A line with zero or one vertex shows only id 10 on its start and end cells.
                if (line.getVertices().size <= 1) {
                    if (cell.contains(line.getInit()) || cell.contains(line.getDest())) {
                        //draw dot
                        cellTextures.set(i, 10);
                        cellColors.set(i, line.getColor());
                        bottomCellColors.set(i, line.getBottomColor());
                    }
                } else {
                    //draw hint
                    if (usedClues.get(j)) {
                        // Only revealed lines that are drawn flag their endpoint cells.
                        if (cell.contains(line.getInit()) || cell.contains(line.getDest())) {
                            cellHints.set(i, true);
                        }
                    }
                    //check for every line segmet what index do it have
                    for (int k = 1; k < line.getVertices().size - 1; k++) {
                        // An interior vertex gets its id from the two sides its neighbours lie on,
                        // the same for either travel direction. The ids are 0 for left and lower
                        // y, 1 for right and lower y, 7 for left and higher y, 8 for right and
                        // higher y, 2 for left and right, and 9 for lower and higher y. Example:
                        // prev (100,200), pos (150,200), next (150,150) gives 0.
                        Vector2 pos = line.getVertices().get(k);
                        Vector2 prevPos = line.getVertices().get(k - 1);
                        Vector2 nextPos = line.getVertices().get(k + 1);
                        if (cell.contains(pos)) {
                            if (Math.abs(prevPos.x - pos.x) > 1 && prevPos.x < pos.x &&
                                Math.abs(prevPos.y - pos.y) < 1 &&
                                Math.abs(pos.x - nextPos.x) < 1 &&
                                Math.abs(pos.y - nextPos.y) > 1 && pos.y > nextPos.y) {
                                cellTextures.set(i, 0);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) < 1 &&
                                    Math.abs(prevPos.y - pos.y) > 1 && pos.y > prevPos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1 && nextPos.x < pos.x &&
                                    Math.abs(pos.y - nextPos.y) < 1) {
                                cellTextures.set(i, 0);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) < 1 &&
                                    Math.abs(prevPos.y - pos.y) > 1 && prevPos.y < pos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1 && pos.x < nextPos.x &&
                                    Math.abs(pos.y - nextPos.y) < 1) {
                                cellTextures.set(i, 1);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) > 1 && prevPos.x > pos.x &&
                                    Math.abs(prevPos.y - pos.y) < 1 &&
                                    Math.abs(pos.x - nextPos.x) < 1 &&
                                    Math.abs(pos.y - nextPos.y) > 1 && pos.y > nextPos.y) {
                                cellTextures.set(i, 1);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) > 1 && prevPos.x < pos.x &&
                                    Math.abs(prevPos.y - pos.y) < 1 &&
                                    Math.abs(pos.x - nextPos.x) > 1 && pos.x < nextPos.x &&
                                    Math.abs(pos.y - nextPos.y) < 1) {
                                cellTextures.set(i, 2);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) > 1 && prevPos.x > pos.x &&
                                    Math.abs(prevPos.y - pos.y) < 1 &&
                                    Math.abs(pos.x - nextPos.x) > 1 && pos.x > nextPos.x &&
                                    Math.abs(pos.y - nextPos.y) < 1) {
                                cellTextures.set(i, 2);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) > 1 && prevPos.x < pos.x &&
                                    Math.abs(prevPos.y - pos.y) < 1 &&
                                    Math.abs(pos.x - nextPos.x) < 1 &&
                                    Math.abs(pos.y - nextPos.y) > 1 && pos.y < nextPos.y) {
                                cellTextures.set(i, 7);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) < 1 &&
                                    Math.abs(prevPos.y - pos.y) > 1 && prevPos.y > pos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1 && pos.x > nextPos.x &&
                                    Math.abs(pos.y - nextPos.y) < 1) {
                                cellTextures.set(i, 7);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) < 1 &&
                                    Math.abs(prevPos.y - pos.y) > 1 && prevPos.y > pos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1 && pos.x < nextPos.x &&
                                    Math.abs(pos.y - nextPos.y) < 1) {
                                cellTextures.set(i, 8);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) > 1 && prevPos.x > pos.x &&
                                    Math.abs(prevPos.y - pos.y) < 1 &&
                                    Math.abs(pos.x - nextPos.x) < 1 &&
                                    Math.abs(pos.y - nextPos.y) > 1 && pos.y < nextPos.y) {
                                cellTextures.set(i, 8);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) < 1 &&
                                    Math.abs(prevPos.y - pos.y) > 1 && prevPos.y > pos.y &&
                                    Math.abs(pos.x - nextPos.x) < 1 &&
                                    Math.abs(pos.y - nextPos.y) > 1 && pos.y > nextPos.y) {
                                cellTextures.set(i, 9);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(prevPos.x - pos.x) < 1 &&
                                    Math.abs(prevPos.y - pos.y) > 1 && prevPos.y < pos.y &&
                                    Math.abs(pos.x - nextPos.x) < 1 &&
                                    Math.abs(pos.y - nextPos.y) > 1 && pos.y < nextPos.y) {
                                cellTextures.set(i, 9);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                        }
                    }
                    //check start and end cell
                    Vector2 pos1 = line.getVertices().get(0);
                    // The first vertex gets its id from the side its only neighbour lies on: 11
                    // lower y, 12 left, 13 right, 14 higher y.
                    Vector2 pos2 = line.getVertices().get(1);
                    if (cell.contains(pos1)) {
                        if (Math.abs(pos1.x - pos2.x) < 1 &&
                                Math.abs(pos1.y - pos2.y) > 1 && pos1.y < pos2.y) {
                            cellTextures.set(i, 14);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                        else if (Math.abs(pos1.x - pos2.x) < 1 &&
                                Math.abs(pos1.y - pos2.y) > 1 && pos1.y > pos2.y) {
                            cellTextures.set(i, 11);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                        else if (Math.abs(pos1.x - pos2.x) > 1 && pos1.x > pos2.x &&
                                Math.abs(pos1.y - pos2.y) < 1) {
                            cellTextures.set(i, 12);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                        else if (Math.abs(pos1.x - pos2.x) > 1 && pos1.x < pos2.x &&
                                Math.abs(pos1.y - pos2.y) < 1) {
                            cellTextures.set(i, 13);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                    }
                    Vector2 lastPos = line.getVertices().get(line.getVertices().size - 1);
                    Vector2 prevPos = line.getVertices().get(line.getVertices().size - 2);
                    // A tip on either endpoint uses the same 11 to 14 ids, measured from the
                    // vertex before it. Any other tip is open and gets 3 for a neighbour at lower
                    // y, 4 left, 5 right, 6 higher y.
                    if (cell.contains(lastPos)) {
                        if (lastPos.dst(line.getInit()) < 1 || lastPos.dst(line.getDest()) < 1) {
                            if (Math.abs(lastPos.x - prevPos.x) < 1 &&
                                    Math.abs(lastPos.y - prevPos.y) > 1 && lastPos.y < prevPos.y) {
                                cellTextures.set(i, 14);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(lastPos.x - prevPos.x) < 1 &&
                                    Math.abs(lastPos.y - prevPos.y) > 1 && lastPos.y > prevPos.y) {
                                cellTextures.set(i, 11);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(lastPos.x - prevPos.x) > 1 && lastPos.x > prevPos.x &&
                                    Math.abs(lastPos.y - prevPos.y) < 1) {
                                cellTextures.set(i, 12);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(lastPos.x - prevPos.x) > 1 && lastPos.x < prevPos.x &&
                                    Math.abs(lastPos.y - prevPos.y) < 1) {
                                cellTextures.set(i, 13);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                        }
                        else {
                            if (Math.abs(lastPos.x - prevPos.x) < 1 &&
                                    Math.abs(lastPos.y - prevPos.y) > 1 && lastPos.y > prevPos.y) {
                                cellTextures.set(i, 3);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(lastPos.x - prevPos.x) < 1 &&
                                    Math.abs(lastPos.y - prevPos.y) > 1 && lastPos.y < prevPos.y) {
                                cellTextures.set(i, 6);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(lastPos.x - prevPos.x) > 1 && lastPos.x > prevPos.x &&
                                    Math.abs(lastPos.y - prevPos.y) < 1) {
                                cellTextures.set(i, 4);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                            else if (Math.abs(lastPos.x - prevPos.x) > 1 && lastPos.x < prevPos.x &&
                                    Math.abs(lastPos.y - prevPos.y) < 1) {
                                cellTextures.set(i, 5);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                        }
                    }
                    //check if corresponds to the end of this line, if true exchange the above texture
                    if (lastPos.dst(line.getInit()) > 1 && lastPos.dst(line.getDest()) > 1) {
                        // While the tip is not on an endpoint, the first vertex covers the
                        // endpoint the path started from, so the other endpoint's cell still needs
                        // id 10.
                        if (pos1.dst(line.getInit()) < 1 && cell.contains(line.getDest())) {
                            cellTextures.set(i, 10);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                        else if (pos1.dst(line.getDest()) < 1 && cell.contains(line.getInit())) {
                            cellTextures.set(i, 10);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the pooled vectors held here: touch points, edge dots, cell centres, each line's
     * start, end, vertices and hint vertices, cut buffers and undo history. The arrays are
     * emptied, but touchedCell, touchFeedbackPoint and each line's start and end references stay
     * set, so no other method should run afterwards.
     */
    public void freePoolObjects() {
        if (touchedCell != null) {
            poolManager.vector2Pool.free(touchedCell);
        }
        if (touchFeedbackPoint != null) {
            poolManager.vector2Pool.free(touchFeedbackPoint);
        }
        for (int i = bottomBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(bottomBoardDots.get(i));
            bottomBoardDots.removeIndex(i);
        }
        for (int i = topBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(topBoardDots.get(i));
            topBoardDots.removeIndex(i);
        }
        for (int i = leftBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(leftBoardDots.get(i));
            leftBoardDots.removeIndex(i);
        }
        for (int i = rightBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(rightBoardDots.get(i));
            rightBoardDots.removeIndex(i);
        }
        for (int i = cellPoints.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(cellPoints.get(i));
            cellPoints.removeIndex(i);
        }
        for (int i = 0; i < gameLines.size; i++) {
            GameLineGO line = gameLines.get(i);
            poolManager.vector2Pool.free(line.getInit());
            poolManager.vector2Pool.free(line.getDest());
            for (int j = line.getVertices().size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(line.getVertices().get(j));
                line.getVertices().removeIndex(j);
            }
            for (int j = line.getHintVertices().size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(line.getHintVertices().get(j));
                line.getHintVertices().removeIndex(j);
            }
        }
        for (int i = 0; i < cutLines.size; i++) {
            Array<Vector2> cuttedLine = cutLines.get(i);
            for (int j = cuttedLine.size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(cuttedLine.get(j));
                cuttedLine.removeIndex(j);
            }
        }
        for (int i = undoArray.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(undoArray.get(i));
            undoArray.removeIndex(i);
        }
    }

    /**
     * Enters the tutorial for line currLine and starts a looping hand animation that traces its
     * hint path. Each loop jumps to the first vertex, waits 0.5 s, swaps to the pressed drawable,
     * waits 0.25 s, moves through each later vertex, waits, releases and waits 0.5 s before
     * repeating.
     */
    public void setTutorialState(int currLine) {
        tutorialCurrLine = currLine;
        gameState = GAME_STATE_TUTORIAL;

        Array<Vector2> vertices = gameLines.get(currLine).getHintVertices();

        //show hand image
        cacheVec.set(vertices.get(0).x, vertices.get(0).y, 0f);
        // project gives window coordinates with a bottom-left origin while unproject reads them as
        // top-left. y is therefore mirrored against hudHeight and lowered by half the hand's
        // height.
        screen.camera.project(cacheVec);
        screen.hudCamera.unproject(cacheVec);
        cacheVec.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight() * 0.5f;
        screen.handImage.setDrawable(screen.handUpDrawable);
        screen.handImage.setPosition(cacheVec.x, cacheVec.y);
        screen.game.hudStage.addActor(screen.handImage);

        // Captured after positioning so every repetition restarts from the first vertex.
        final float initX = screen.handImage.getX();
        final float initY = screen.handImage.getY();

        //init loop
        float slateSpeed = 500 * screenWidth / screen.hudWidth;
        // Each moveTo lasts slateTime whatever its length. Example: screenWidth 1080, hudWidth 720
        // and cellWidth 171 give speed 750 and 0.228 s per move.
        float slateTime = cellWidth / slateSpeed;

        SequenceAction seqAction = Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        screen.handImage.setPosition(initX, initY);
                    }
                }),
                Actions.delay(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        screen.handImage.setDrawable(screen.handDownDrawable);
                    }
                }),
                Actions.delay(0.25f)
        );
        for (int i = 1; i < vertices.size; i++) {
            cacheVec.set(vertices.get(i).x, vertices.get(i).y, 0f);
            screen.camera.project(cacheVec);
            screen.hudCamera.unproject(cacheVec);
            cacheVec.y = screen.hudHeight - cacheVec.y - screen.handImage.getHeight() * 0.5f;
            seqAction.addAction(Actions.moveTo(cacheVec.x, cacheVec.y, slateTime, Interpolation.linear));
        }
        seqAction.addAction(Actions.delay(0.25f));
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(0.5f));
        RepeatAction repeatAction = Actions.forever(seqAction);

        // Clearing first replaces the previous line's loop when the tutorial advances or restarts.
        screen.handImage.clearActions();
        screen.handImage.addAction(repeatAction);
    }

    /**
     * Accepts the stroke only if the line's vertices match its hint vertices one for one, in the
     * same order, each within one pixel. On success the tutorial moves to the next line. Otherwise
     * the drawn vertices go back to the pool, the line is emptied and redrawn as undrawn, and the
     * same line's demonstration restarts.
     */
    private void validateTutorialMove() {
        GameLineGO gameLine = gameLines.get(tutorialCurrLine);
        boolean valid = true;
        if (gameLine.getVertices().size != gameLine.getHintVertices().size) {
            valid = false;
        }
        else {
            for (int i = 0; i < gameLine.getVertices().size; i++) {
                if (gameLine.getVertices().get(i).dst(gameLine.getHintVertices().get(i)) > 1) {
                    valid = false;
                }
            }
        }

        if (valid) {
            setTutorialState(tutorialCurrLine + 1);
        }
        else {
            screen.game.poolManager.vector2Pool.freeAll(gameLine.getVertices());
            gameLine.getVertices().clear();
            updateCellTextures();
            setTutorialState(tutorialCurrLine);
        }
    }
}
