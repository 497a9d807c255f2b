/*
 * Holds one level of a coloring puzzle. It lays out the tiles and grid lines from LevelFileGO,
 * lets a touch drag a color from a colored tile across empty tiles, and after each change rechecks
 * every shape to decide whether the level is solved. Each ShapeGO yields TileModel tiles, kept in
 * cells and indexed in grid, plus one LevelConfig whose history list is rebuilt on every check
 * from the tiles painted in its accent color. A touch that lands on a usable tile pushes a pooled
 * MoveRecord onto undoStack, and each painted tile appends a ColorItem to that record;
 * undoLastMove, clearMoves and revealRandomCell all work through this stack.
 */
package app.telvilor.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.ShapeGO;
import com.symenia.games.puzzlecollection.telvilor.screen.GameScreen;

import colors.PuzzleRegistry;
import d3.e_2;
import d3.m_2;
import d3.n_2;
import h3.k_2;
import game.progress.SaveManager;
import app.board2.ColorItem;
import app.board2.LevelConfig;
import tiles.MoveRecord;
import app.board2.TileModel;

public class LevelBoard {
    /**
     * STATE_PLAYING accepts normal input. STATE_SOLVED is set only by checkCompletion, and no
     * touch handler reacts in that state. STATE_HINT is set by showHint and limits touch-down to
     * cell 0. Only updateBoard sets the state back to STATE_PLAYING.
     */
    public static final int STATE_PLAYING = 0;
    public static final int STATE_SOLVED = 1;
    public static final int STATE_HINT = 2;

    public int state;
    GameScreen screen;
    LevelFileGO levelFile;
    public String name;
    public int levelIndex;
    SaveManager owner;
    public m_2 boardRect;
    public float cellSize;
    public m_2 hitBounds;

    public Array<TileModel> cells;
    Array<LevelConfig> shapes;
    TileModel[][] grid;
    Array<MoveRecord> undoStack;
    /**
     * Index in cells of the tile last touched or painted in the current drag, or -1.
     * onTouchDragged compares against it, so moving the pointer within one tile records that tile
     * only once.
     */
    int selectedIndex;
    boolean dragging;
    /**
     * Color taken from the tile where the drag began; its components are copied into each tile the
     * drag crosses.
     */
    Color selectedColor;
    /**
     * Set when every shape matches but black tiles remain. showMessageTask reads it again when it
     * runs, so a later failing check that clears it stops the pending message from appearing.
     */
    boolean messageShown;
    n_2 projected;
    /**
     * Scratch lists reused by isValidSelection on every call.
     */
    IntArray uniqueYs;
    IntArray uniqueXs;
    Runnable showMessageTask;
    /**
     * Scratch lists for isShapeSatisfied. The matchers' values fields point at these same arrays,
     * so they are cleared and refilled on each call instead of being reallocated.
     */
    IntArray gridMask;
    IntArray shapeCells;
    ShapeMatcher shapeMatcher;
    ShapeMatcher gridMatcher;
    boolean hintShowing;
    float handStartX;
    float handStartY;
    float handEndX;
    float handEndY;
    public Array<m_2> gridLines;

    public LevelBoard(GameScreen screen, LevelFileGO levelFile, String name, int levelIndex, SaveManager owner) {
        this.screen = screen;
        this.levelFile = levelFile;
        this.name = name;
        this.levelIndex = levelIndex;
        this.owner = owner;
        this.boardRect = new m_2(0, 0, levelFile.getW(), levelFile.getH());
        // Layout starts from a base width of 9, and pct is measured once against that width. It is
        // the fraction of the view height left after the ribbon, two title bands, rotation and
        // bottom safe space.
        float newBaseWidth = 9;
        screen.setScreenWidth(9);
        float startScale = screen.screenWidth / 720f;
        float screenRatio = screen.screenRatio;
        float viewHeight = 9 * screenRatio;
        float pct = (viewHeight - screen.ribbonSizePercent * 9 - screen.titleSizePercent * 9 * 2 - screen.game.rotation * startScale - screen.bottomSafeSpace * startScale) / viewHeight;
        // Widen the view until the free area is at least 8 units high
        while (8 > viewHeight * pct) {
            // pct stays fixed, so only viewHeight grows. With screenRatio 1.5 and pct 0.5, width 9
            // gives 6.75, 10 gives 7.5 and 11 gives 8.25, so the loop stops at 11.
            newBaseWidth += 1;
            viewHeight = newBaseWidth * screenRatio;
        }
        screen.setScreenWidth(newBaseWidth);
        float scale = newBaseWidth / 720f;
        float topY = screen.screenHeight - screen.screenWidth * screen.ribbonSizePercent;
        float bottomY = screen.bottomSafeSpace * scale + screen.game.rotation *  scale;
        // Places the board halfway between bottomY (scaled safe space plus rotation) and topY
        // (below the ribbon), then lowers it by half of boardRect.f.
        float centredY = bottomY + (topY - bottomY) * 0.5f - boardRect.f * 0.5f;
        boardRect.j(screen.screenWidth * 0.5f - boardRect.d * 0.5f, centredY);
        cellSize = boardRect.d() / levelFile.getW();
        projected = new n_2();
        // hitBounds extends boardRect by fuzz on every side. fuzz is 0.00555 of the screen width,
        // so a width of 11 gives about 0.061.
        float fuzz = screen.screenWidth * 0.00555f;
        hitBounds = new m_2(boardRect.b - fuzz, boardRect.c - fuzz, boardRect.d + 2 * fuzz, boardRect.f + 2 * fuzz);
        cells = new Array<>();
        shapes = new Array<>();
        // grid is indexed by the rounded block positions. If two blocks share a position, only the
        // later tile stays in grid, while both remain in cells.
        grid = new TileModel[levelFile.getW()][levelFile.getH()];
        undoStack = new Array<>();

        for (int shapeIndex = 0; shapeIndex < levelFile.getS().size; shapeIndex++) {
            ShapeGO src = levelFile.getS().get(shapeIndex);
            int cols = src.getT();
            int rows = src.getN();
            Array<Color> bank = PuzzleRegistry.palette08;
            IntArray options = src.getS();

            for (int blockIndex = 0; blockIndex < src.getB().size; blockIndex++) {
                // Pixel position is the block position scaled by cellSize plus boardRect's b and
                // c. The rounded position is kept separately as integer grid coordinates.
                float left = src.getB().get(blockIndex).getP().x * cellSize + boardRect.b;
                float top = src.getB().get(blockIndex).getP().y * cellSize + boardRect.c;
                boolean flag = src.getB().get(blockIndex).isT();
                int colIdx = Math.round(src.getB().get(blockIndex).getP().x);
                int rowIdx = Math.round(src.getB().get(blockIndex).getP().y);
                // All tiles of one shape share its palette08 color at index getC(), its getT and
                // getN values, and the same options IntArray.
                TileModel tile = new TileModel(cols, flag, left, top, cellSize, cellSize, colIdx, rowIdx, rows, options, bank.get(src.getC()));
                cells.add(tile);
                grid[colIdx][rowIdx] = tile;
            }

            LevelConfig shapeConfig = new LevelConfig();
            shapeConfig.setColumns(src.getT());
            shapeConfig.setRows(src.getN());
            shapeConfig.setOptions(src.getS());
            shapeConfig.setAccentColor(bank.get(src.getC()));
            // difficulty becomes the index of the first option equal to 2, or stays -1 when
            // options is null or holds no 2. For example, options [0,0,2,0,2] give 2.
            shapeConfig.setDifficulty(-1);

            if (shapeConfig.getOptions() != null) {
                for (int optIdx = 0; optIdx < shapeConfig.getOptions().size; optIdx++) {
                    if (shapeConfig.getOptions().get(optIdx) == 2) {
                        shapeConfig.setDifficulty(optIdx);
                        break;
                    }
                }
            }

            shapes.add(shapeConfig);
        }

        gridMask = new IntArray();
        shapeCells = new IntArray();
        shapeMatcher = new ShapeMatcher();
        gridMatcher = new ShapeMatcher();
        gridLines = new Array<>();
        float lineThickness = screen.screenWidth * 2f / 720f;
        float lineInset = cellSize * 0.2f;

        // Adds one strip per whole-unit step from boardRect.b + 1 while below b + d, shortened by
        // lineInset at both ends. For example, b = 1 and d = 5 give strips at 2, 3, 4 and 5. The
        // next loop does the same along c and f.
        for (float x = boardRect.b + 1; x < boardRect.b + boardRect.d; x += 1) {
            m_2 lineRect = new m_2(x - lineThickness * 0.5f, boardRect.c + lineInset, lineThickness, boardRect.f - lineInset * 2);
            gridLines.add(lineRect);
        }

        for (float y = boardRect.c + 1; y < boardRect.c + boardRect.f; y += 1) {
            m_2 lineRect = new m_2(boardRect.b + lineInset, y - lineThickness * 0.5f, boardRect.d - lineInset * 2, lineThickness);
            gridLines.add(lineRect);
        }

        uniqueYs = new IntArray();
        uniqueXs = new IntArray();
        // Reads messageShown when it runs, not when it is scheduled, so a message whose condition
        // has since lapsed is not shown.
        showMessageTask = new Runnable() {
            @Override
            public void run() {
                if (messageShown) {
                    screen.showMessage(screen.game.localizer.getText("message.telvilor.1"));
                }
            }
        };
        // Runs once so that blank tiles start black and the first check sets the state and the
        // highlights.
        updateBoard();
    }

    // Checks that the given (x, y) pairs form one connected block spanning consecutive columns and rows
    private boolean isValidSelection(IntArray cellData) {
        // A single pair is accepted at once. An empty list also passes, because no loop body runs
        // and both sums stay 0.
        if (cellData.size == 2) {
            return true;
        }

        int widthSum = 0;
        int heightSum = 0;
        uniqueYs.clear();
        uniqueXs.clear();

        for (int baseIndex = 0; baseIndex < cellData.size; baseIndex += 2) {
            int xa = cellData.get(baseIndex);
            int ya = cellData.get(baseIndex + 1);

            if (!uniqueXs.contains(xa)) {
                uniqueXs.add(xa);
            }

            if (!uniqueYs.contains(ya)) {
                uniqueYs.add(ya);
            }

            // neighbors counts cells in the list at distance one along exactly one axis. A cell
            // with none rejects the selection. Cells with one neighbor are tallied in widthSum,
            // and cells with four in heightSum.
            int connections = 0;
            int neighbors = 0;

            for (int checkIndex = 0; checkIndex < cellData.size; checkIndex += 2) {
                int xb = cellData.get(checkIndex);
                int yb = cellData.get(checkIndex + 1);

                if (Math.abs(xa - xb) == 1 && Math.abs(ya - yb) == 0 || Math.abs(xa - xb) == 0 && Math.abs(ya - yb) == 1) {
                    neighbors++;
                    connections = 1;
                }
            }

            if (connections == 0) {
                return false;
            }

            if (neighbors == 1) {
                widthSum++;
            } else if (neighbors == 4) {
                heightSum++;
            }
        }

        uniqueYs.sort();
        uniqueXs.sort();

        // The distinct x values, and separately the distinct y values, must run without gaps once
        // sorted. For example, xs {2,3,5} fail at 3 to 5.
        if (uniqueXs.size > 1) {
            for (int i = 0; i < uniqueXs.size - 1; i++) {
                if (uniqueXs.get(i) != uniqueXs.get(i + 1) - 1) {
                    return false;
                }
            }
        }

        if (uniqueYs.size > 1) {
            for (int i = 0; i < uniqueYs.size - 1; i++) {
                if (uniqueYs.get(i) != uniqueYs.get(i + 1) - 1) {
                    return false;
                }
            }
        }

        // Five or more one-neighbor cells fail, and exactly four pass only with one four-neighbor
        // cell. A five-cell plus has four arms with one neighbor each and a center with four, so
        // it passes. A straight line of three has two endpoints and passes.
        if (widthSum >= 5) {
            return false;
        }

        return widthSum != 4 || heightSum == 1;
    }

    // Position (0-8) of the clue within a 3x3 pattern, or -1 when there is none
    private int getClueSlot(IntArray values) {
        int clueIndex = -1;

        // When several entries hold 2, the last one wins.
        for (int i = 0; i < values.size; i++) {
            if (values.get(i) == 2) {
                clueIndex = i;
            }
        }

        if (clueIndex == -1) {
            return -1;
        }

        // Rows and columns are read as runs of three, and the bottom row is the last three
        // entries. Index 7 of 9 is in the bottom row, and neither 7 % 3 nor 8 % 3 is 0, so it
        // gives 7. Index 5 is in neither the top nor the bottom row and (5 + 1) % 3 is 0, so it
        // gives 5.
        boolean isTopRow = clueIndex < 3;
        boolean isBottomRow = clueIndex >= values.size - 3;
        boolean isLastCol = (clueIndex + 1) % 3 == 0;
        boolean isFirstCol = clueIndex % 3 == 0;

        if (isBottomRow) {
            return isFirstCol ? 6 : (isLastCol ? 8 : 7);
        } else {
            return isTopRow ? (isFirstCol ? 0 : (isLastCol ? 2 : 1)) : (isLastCol ? 5 : (isFirstCol ? 3 : 4));
        }
    }

    /**
     * Looks up each history pair through grid and sets the hovered flag only on tiles in mode 1 or
     * 2. Null grid entries and mode-0 tiles are skipped.
     */
    private void setShapeHighlight(int shapeIndex, boolean state) {
        LevelConfig shape = shapes.get(shapeIndex);

        for (int idx = 0; idx < shape.getHistory().size; idx += 2) {
            int xc = shape.getHistory().get(idx);
            int yc = shape.getHistory().get(idx + 1);
            TileModel tile = grid[xc][yc];

            if (tile != null && (tile.getMode() == 1 || tile.getMode() == 2)) {
                tile.setHovered(state);
            }
        }
    }

    private void checkCompletion() {
        // Pure black marks an unpainted tile, so any black tile means the board is not full.
        boolean boardFull = true;

        for (int cellIndex = 0; cellIndex < cells.size; cellIndex++) {
            Color col = cells.get(cellIndex).getColor();
            if (col.r == 0 && col.g == 0 && col.b == 0) {
                boardFull = false;
            }
        }

        boolean allMatch = true;

        for (int shapeIndex = 0; shapeIndex < shapes.size; shapeIndex++) {
            // Rebuilds history as getRowIndex and getColumnIndex pairs of every tile within 0.01
            // per channel of the accent color, and re-enables the shape before it is judged.
            shapes.get(shapeIndex).getHistory().clear();
            shapes.get(shapeIndex).setEnabled(true);
            Color accent = shapes.get(shapeIndex).getAccentColor();

            for (int cellIndex = 0; cellIndex < cells.size; cellIndex++) {
                Color col = cells.get(cellIndex).getColor();

                if (Math.abs(accent.r - col.r) < 0.01f && Math.abs(accent.g - col.g) < 0.01f && Math.abs(accent.b - col.b) < 0.01f) {
                    int xi = cells.get(cellIndex).getRowIndex();
                    int yi = cells.get(cellIndex).getColumnIndex();
                    shapes.get(shapeIndex).getHistory().add(xi);
                    shapes.get(shapeIndex).getHistory().add(yi);
                }
            }

            // Shapes with columns 0 are judged by isShapeSatisfied. Shapes with columns 1 need a
            // tile count equal to rows: rows 4 needs a history size of 8. Any other columns value
            // leaves allMatch as it is. Every failing shape hides the message, clears messageShown
            // and drops its highlight.
            if (isValidSelection(shapes.get(shapeIndex).getHistory())) {
                if (shapes.get(shapeIndex).getColumns() == 0) {
                    if (isShapeSatisfied(shapes.get(shapeIndex))) {
                        setShapeHighlight(shapeIndex, true);
                    } else {
                        screen.hideMessage();
                        messageShown = false;
                        setShapeHighlight(shapeIndex, false);
                        allMatch = false;
                    }
                } else if (shapes.get(shapeIndex).getColumns() == 1) {
                    if (shapes.get(shapeIndex).getRows() == shapes.get(shapeIndex).getHistory().size / 2) {
                        setShapeHighlight(shapeIndex, true);
                    } else {
                        screen.hideMessage();
                        messageShown = false;
                        setShapeHighlight(shapeIndex, false);
                        allMatch = false;
                    }
                }
            } else {
                screen.hideMessage();
                messageShown = false;
                setShapeHighlight(shapeIndex, false);
                allMatch = false;
            }
        }

        // If every shape matches but black tiles remain, showMessageTask is handed to
        // genericActor. If every shape matches and no tile is black, the level becomes solved and
        // the screen is told.
        if (!boardFull && allMatch) {
            messageShown = true;
            screen.genericActor.n();
            screen.genericActor.j(h3.a_2.r(h3.a_2.d(3f), h3.a_2.n(showMessageTask)));
        } else if (allMatch) {
            screen.hideMessage();
            messageShown = false;
            state = STATE_SOLVED;
            screen.levelComplete();
        }
    }

    private boolean isShapeSatisfied(LevelConfig config) {
        // ownedCoords comes from the mode-2 tile whose color equals the accent exactly; the last
        // such tile wins. Its indices are copied into shapeCells, which shapeMatcher reads as a 3
        // by 3 pattern.
        TileModel clueCell = null;
        IntArray ownedCoords = null;

        for (int cellIndex = 0; cellIndex < cells.size; cellIndex++) {
            if (cells.get(cellIndex).getMode() == 2 && cells.get(cellIndex).getColor().r == config.getAccentColor().r
                    && cells.get(cellIndex).getColor().g == config.getAccentColor().g
                    && cells.get(cellIndex).getColor().b == config.getAccentColor().b) {
                ownedCoords = cells.get(cellIndex).getIndices();
            }
        }

        gridMask.clear();
        shapeCells.clear();

        for (int idx = 0; idx < ownedCoords.size; idx++) {
            shapeCells.add(ownedCoords.get(idx));
        }

        // Finds the bounding box of the shape's history coordinates.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int idx = 0; idx < config.getHistory().size; idx += 2) {
            int xi = config.getHistory().get(idx);
            int yi = config.getHistory().get(idx + 1);

            if (xi > maxX) {
                maxX = xi;
            }
            if (xi < minX) {
                minX = xi;
            }
            if (yi > maxY) {
                maxY = yi;
            }
            if (yi < minY) {
                minY = yi;
            }
        }

        int widthSpan = maxX - minX + 1;
        int heightSpan = maxY - minY + 1;

        // Fills a widthSpan by heightSpan mask of zeros, then marks each history cell row-major.
        // For history (4,2), (5,2), (5,3): spans 2 and 2, indices 0, 1 and 3, so the mask is
        // [1,1,0,1].
        for (int wi = 0; wi < widthSpan; wi++) {
            for (int hi = 0; hi < heightSpan; hi++) {
                gridMask.add(0);
            }
        }

        for (int idx = 0; idx < config.getHistory().size; idx += 2) {
            int xi = config.getHistory().get(idx);
            int yi = config.getHistory().get(idx + 1);
            gridMask.set((yi - minY) * widthSpan + (xi - minX), 1);
        }

        // Both matchers run. The shape is rejected unless both report solved and their signature
        // strings are equal. After that, the clue position is checked against the bounding box.
        gridMatcher.values = gridMask;
        gridMatcher.width = widthSpan;
        gridMatcher.height = heightSpan;
        shapeMatcher.values = shapeCells;
        shapeMatcher.width = 3;
        shapeMatcher.height = 3;
        shapeMatcher.match();
        gridMatcher.match();

        if (!shapeMatcher.solved || !gridMatcher.solved) {
            return false;
        } else if (!shapeMatcher.signature.toString().equals(gridMatcher.signature.toString())) {
            return false;
        } else {
            int slot = getClueSlot(shapeMatcher.values);

            if (slot != -1) {
                boolean topLeftMatch = false;
                boolean topRightMatch = false;
                boolean bottomLeftMatch = false;
                boolean bottomRightMatch = false;

                // clueCell is the last mode-2 tile with the exact accent color. The four flags
                // record whether the tile at each bounding-box corner carries the accent color.
                for (TileModel cell : cells) {
                    if (cell.getMode() == 2 && cell.getColor().toFloatBits() == config.getAccentColor().toFloatBits()) {
                        clueCell = cell;
                    }

                    if (cell.getRowIndex() == minX && cell.getColumnIndex() == minY && cell.getColor().toFloatBits() == config.getAccentColor().toFloatBits()) {
                        topLeftMatch = true;
                    }

                    if (cell.getRowIndex() == maxX && cell.getColumnIndex() == minY && cell.getColor().toFloatBits() == config.getAccentColor().toFloatBits()) {
                        topRightMatch = true;
                    }

                    if (cell.getRowIndex() == minX && cell.getColumnIndex() == maxY && cell.getColor().toFloatBits() == config.getAccentColor().toFloatBits()) {
                        bottomLeftMatch = true;
                    }

                    if (cell.getRowIndex() == maxX && cell.getColumnIndex() == maxY && cell.getColor().toFloatBits() == config.getAccentColor().toFloatBits()) {
                        bottomRightMatch = true;
                    }
                }

                switch (slot) {
                    // For a corner slot, the clue either sits exactly on that corner, or the
                    // corner tile lacks the accent color and the clue lies on at least one of the
                    // two edges meeting there. With box minX 2 and minY 3, a clue at (2,5) passes
                    // slot 0 if (2,3) is not accent-colored.
                    case 0:
                        if (!(minX == clueCell.getRowIndex() && minY == clueCell.getColumnIndex())) {
                            if (topLeftMatch) {
                                return false;
                            }

                            if (minX != clueCell.getRowIndex() && minY != clueCell.getColumnIndex()) {
                                return false;
                            }
                        }
                        break;
                    // Edge slots pin the clue to one side: slot 1 to minY, 3 to minX, 5 to maxX
                    // and 7 to maxY.
                    case 1:
                        if (minY != clueCell.getColumnIndex()) {
                            return false;
                        }
                        break;
                    case 2:
                        if (!(maxX == clueCell.getRowIndex() && minY == clueCell.getColumnIndex())) {
                            if (topRightMatch) {
                                return false;
                            }

                            if (maxX != clueCell.getRowIndex() && minY != clueCell.getColumnIndex()) {
                                return false;
                            }
                        }
                        break;
                    case 3:
                        if (minX != clueCell.getRowIndex()) {
                            return false;
                        }
                        break;
                    // The center slot requires the clue to touch no edge of the bounding box.
                    case 4:
                        if (clueCell.getRowIndex() == minX || clueCell.getRowIndex() == maxX || clueCell.getColumnIndex() == minY || clueCell.getColumnIndex() == maxY) {
                            return false;
                        }
                        break;
                    case 5:
                        if (maxX != clueCell.getRowIndex()) {
                            return false;
                        }
                        break;
                    case 6:
                        if (!(minX == clueCell.getRowIndex() && maxY == clueCell.getColumnIndex())) {
                            if (bottomLeftMatch) {
                                return false;
                            }

                            if (minX != clueCell.getRowIndex() && maxY != clueCell.getColumnIndex()) {
                                return false;
                            }
                        }
                        break;
                    case 7:
                        if (maxY != clueCell.getColumnIndex()) {
                            return false;
                        }
                        break;
                    case 8:
                        if (!(maxX == clueCell.getRowIndex() && maxY == clueCell.getColumnIndex())) {
                            if (bottomRightMatch) {
                                return false;
                            }

                            if (maxX != clueCell.getRowIndex() && maxY != clueCell.getColumnIndex()) {
                                return false;
                            }
                        }
                }
            }

            return true;
        }
    }

    /**
     * Requires a MoveRecord on the stack, which onTouchDown pushes. The old color is copied into
     * the pooled item, so the caller may overwrite the tile's color right afterwards.
     */
    public void recordColorChange(int cellIndex, Color oldColor) {
        ColorItem move = screen.game.achievements.colorPool.obtain();
        move.setCount(cellIndex);
        move.getColor().set(oldColor);
        undoStack.get(undoStack.size - 1).getItems().add(move);
    }

    /**
     * Walks from the top of the stack downward and returns every ColorItem and MoveRecord to its
     * pool. Going backward keeps removeIndex from shifting entries not yet visited.
     */
    public void clearMoves() {
        for (int moveIdx = undoStack.size - 1; moveIdx >= 0; moveIdx--) {
            for (int colorIdx = undoStack.get(moveIdx).getItems().size - 1; colorIdx >= 0; colorIdx--) {
                screen.game.achievements.colorPool.free(undoStack.get(moveIdx).getItems().get(colorIdx));
                undoStack.get(moveIdx).getItems().removeIndex(colorIdx);
            }

            screen.game.achievements.movePool.free(undoStack.get(moveIdx));
            undoStack.removeIndex(moveIdx);
        }
    }

    /**
     * Resets the board: every mode-0 tile not marked selected turns black. Tiles locked by
     * revealRandomCell keep their color. It then rechecks completion.
     */
    public void updateBoard() {
        state = STATE_PLAYING;

        for (int i = 0; i < cells.size; i++) {
            TileModel cell = cells.get(i);
            if (cell.getMode() == 0 && !cell.isSelected()) {
                cell.getColor().set(0, 0, 0, 1);
            }
        }

        checkCompletion();
    }

    /**
     * Works only while playing. It drops all undo history and then restarts the board.
     */
    public void undoAndRefresh() {
        if (state == STATE_PLAYING) {
            clearMoves();
            updateBoard();
        }
    }

    /**
     * Needs at least two tiles: the hand animates from a point derived from cell 0's bounds to one
     * from cell 1's. Each point goes through camera and hudCamera, and its y is flipped against
     * hudHeight.
     */
    public void showHint() {
        hintShowing = true;
        state = STATE_HINT;
        handStartX = cells.get(0).getBounds().b + cells.get(0).getBounds().d * 0.5f;
        handStartY = cells.get(0).getBounds().c + cells.get(0).getBounds().f * 0.5f;
        handEndX = cells.get(1).getBounds().b + cells.get(1).getBounds().d * 0.5f;
        handEndY = cells.get(1).getBounds().c + cells.get(1).getBounds().f * 0.5f;

        projected.l(handStartX, handStartY, 0);
        screen.camera.a(projected);
        screen.hudCamera.c(projected);
        handStartX = projected.b;
        handStartY = screen.hudHeight - projected.c - screen.handImage.y() * 0.5f;

        projected.l(handEndX, handEndY, 0);
        screen.camera.a(projected);
        screen.hudCamera.c(projected);
        handEndX = projected.b;
        handEndY = screen.hudHeight - projected.c - screen.handImage.y() * 0.5f;

        screen.handImage.l0(handStartX, handStartY);
        screen.handImage.D0(screen.handUpDrawable);
        h3.g_2 sequence = h3.a_2.q();
        sequence.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.l0(handStartX, handStartY);
            }
        }));
        sequence.g(h3.a_2.d(0.5f));
        sequence.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.D0(screen.handDownDrawable);
            }
        }));
        sequence.g(h3.a_2.d(0.25f));
        // The movement step gets the hand's travel distance divided by 500, so points 250 apart
        // give 0.5f.
        float actionDuration = Vector2.dst(handStartX, handStartY, handEndX, handEndY) / 500f;
        sequence.g(h3.a_2.k(handEndX, handEndY, actionDuration, e_2.a));
        sequence.g(h3.a_2.d(0.25f));
        sequence.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
        }));
        sequence.g(h3.a_2.d(0.5f));
        k_2 handAction = h3.a_2.g(sequence);
        screen.handImage.n();
        screen.handImage.j(handAction);
        screen.game.viewport.L(screen.handImage);
    }

    /**
     * In play, the first tile under the touch that is not black and not locked starts a drag and
     * opens a new undo record. A miss leaves dragging false, so later drag events do nothing.
     */
    public void onTouchDown(float x, float y) {
        if (state == STATE_PLAYING && !screen.menuVisible) {
            selectedIndex = -1;
            dragging = false;

            for (int cellIndex = 0; cellIndex < cells.size; cellIndex++) {
                m_2 bounds = cells.get(cellIndex).getBounds();
                Color color = cells.get(cellIndex).getColor();

                if (bounds.a(x, y) && (color.r != 0 || color.g != 0 || color.b != 0) && !cells.get(cellIndex).isSelected()) {
                    selectedIndex = cellIndex;
                    dragging = true;
                    selectedColor = cells.get(cellIndex).getColor();
                    MoveRecord move = screen.game.achievements.movePool.obtain();
                    undoStack.add(move);
                    return;
                }
            }
        } else if (state == STATE_HINT && !screen.menuVisible) {
            dragging = false;

            // In hint mode, only cell 0 starts a drag, and the hand image is detached through B()
            // when it has one.
            if (cells.get(0).getBounds().a(x, y)) {
                selectedIndex = 0;
                dragging = true;
                selectedColor = cells.get(0).getColor();
                MoveRecord move = screen.game.achievements.movePool.obtain();
                undoStack.add(move);

                if (screen.handImage.B() != null) {
                    screen.handImage.B().L0(screen.handImage);
                }
            }
        }
    }

    /**
     * Paints only mode-0 tiles not locked by a reveal. The first such tile under the pointer wins.
     */
    public void onTouchDragged(float x, float y) {
        if ((state == STATE_PLAYING || state == STATE_HINT) && !screen.menuVisible && dragging) {
            int hoveredIndex = -1;

            for (int cellIndex = 0; cellIndex < cells.size; cellIndex++) {
                m_2 bounds = cells.get(cellIndex).getBounds();
                int mode = cells.get(cellIndex).getMode();

                if (bounds.a(x, y) && mode == 0 && !cells.get(cellIndex).isSelected()) {
                    hoveredIndex = cellIndex;
                    break;
                }
            }

            if (hoveredIndex > -1 && hoveredIndex != selectedIndex) {
                float r = cells.get(hoveredIndex).getColor().r;
                float g = cells.get(hoveredIndex).getColor().g;
                float b = cells.get(hoveredIndex).getColor().b;
                float selR = selectedColor.r;
                float selG = selectedColor.g;
                float selB = selectedColor.b;

                // The click sound plays only when the tile actually changes color.
                if (r != selR || g != selG || b != selB) {
                    screen.game.progress.play(screen.game.audio.clickSound);
                }

                selectedIndex = hoveredIndex;
                // The old color must be recorded before the set on the next line, or the undo item
                // would hold the new color.
                recordColorChange(hoveredIndex, cells.get(hoveredIndex).getColor());
                cells.get(hoveredIndex).getColor().set(selectedColor.r, selectedColor.g, selectedColor.b, 1);
                checkCompletion();
            }
        }
    }

    /**
     * In hint mode, lifting after a drag from cell 0 replays the hand animation, because the state
     * is still STATE_HINT unless that drag solved the level.
     */
    public void onTouchUp(float x, float y) {
        if (state == STATE_PLAYING && !screen.menuVisible) {
            selectedIndex = -1;
            dragging = false;
        } else if (state == STATE_HINT) {
            if (selectedIndex >= 0) {
                showHint();
            }

            selectedIndex = -1;
            dragging = false;
        }
    }

    /**
     * Restores the top record's colors in reverse order, so a tile painted twice ends at its
     * earliest color. For example, black then red then blue restores red and then black. The
     * record is then freed and removed by identity.
     */
    public void undoLastMove() {
        if (state == STATE_PLAYING && undoStack.size > 0) {
            MoveRecord move = undoStack.get(undoStack.size - 1);

            for (int itemIdx = move.getItems().size - 1; itemIdx >= 0; itemIdx--) {
                ColorItem record = move.getItems().get(itemIdx);
                cells.get(record.getCount()).getColor().set(record.getColor());
                screen.game.achievements.colorPool.free(record);
                move.getItems().removeIndex(itemIdx);
            }

            screen.game.achievements.movePool.free(move);
            undoStack.removeValue(move, true);
            checkCompletion();
        }
    }

    /**
     * Clears undo history, then repeats the pick until it finds a mode-0 tile not yet locked, and
     * uses that tile's source color as the target.
     */
    public void revealRandomCell() {
        if (state == STATE_PLAYING) {
            clearMoves();
            int randomIndex = d3.g_2.p(0, cells.size - 1);

            while (cells.get(randomIndex).getMode() != 0 || cells.get(randomIndex).isSelected()) {
                randomIndex = d3.g_2.p(0, cells.size - 1);
            }

            Color targetColor = cells.get(randomIndex).getSourceColor();

            for (TileModel cell : cells) {
                Color sourceColor = cell.getSourceColor();
                Color currentColor = cell.getColor();

                // Within each tile, the blackout comes before the fill. A tile painted the target
                // color whose source is also the target therefore ends with the target color and
                // is locked against later drags and resets.
                if (targetColor.r == currentColor.r && targetColor.g == currentColor.g && targetColor.b == currentColor.b) {
                    cell.getColor().set(0, 0, 0, 1);
                }

                if (targetColor.r == sourceColor.r && targetColor.g == sourceColor.g && targetColor.b == sourceColor.b) {
                    cell.getColor().set(targetColor);
                    cell.setSelected(true);
                }
            }

            checkCompletion();
        }
    }
}
