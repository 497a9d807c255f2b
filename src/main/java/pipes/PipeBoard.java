/*
 * Sets up a six-neighbour puzzle grid from a level file and places start, end and rotatable pipe
 * pieces on it. After each change it decides whether the level is solved. resetPipes does the core
 * work: it blackens every piece, then for each start cell calls the recursive propagate. propagate
 * moves from neighbour to neighbour, adds the start's colour into every pipe and end it enters,
 * and sets invalid when flow leaves the grid, enters an empty cell or reaches an end from the
 * wrong side; checkWin then reads invalid, the end colours and any unreached pipe. handleTouch,
 * undo and restoreRotations change rotations at once, hand the new rotation to s1.d_2 and recolour
 * from the f_2 callback, while scramble recolours from a libGDX Timer task; state 1, set by taps
 * and scramble, keeps handleTouch from accepting taps until it is back to 0.
 */
package pipes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.EndGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.InitGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.PipeGO;
import com.symenia.games.puzzlecollection.pipes_hexa.screen.GameScreen;

import colors.PuzzleRegistry;
import d3.g_2;
import d3.m_2;
import d3.n_2;

import game.progress.SaveManager;

import h3.k_2;

import history.MoveRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pieces.EndCell;
import pieces.FloatProperty;
import pieces.InitCell;

import s1.f_2;

public class PipeBoard {
    LevelFileGO levelFile;
    com.symenia.games.puzzlecollection.pipes_hexa.screen.GameScreen screen;
    public String difficulty;
    public int levelNumber;
    /**
     * Input mode: 0 accepts taps, 1 is set while a tap or scramble is pending and blocks taps, 2
     * is set by checkWin on a solved board, and 3 limits taps to the hinted pipe.
     */
    public int state;
    public m_2 boardBounds;
    public Array<FloatProperty> pipes;
    public Array<InitCell> initPipes;
    public Array<EndCell> endPipes;
    /**
     * One entry per end cell, in endPipes order; handleTouch copies each end's colour here before
     * rotating so that its callback can tell which ends gained colour.
     */
    public Array<Color> endColorSnapshots;
    public Array<m_2> cellBounds;
    public Array<Boolean> cellCovered;
    /**
     * Number of distinct cells holding at least one pipe, locked or not; scramble derives how many
     * cells it picks from this.
     */
    int uniqueCount;
    n_2 cameraTarget;
    /**
     * Per-cell scratch list of the directions flow leaves a cell by; it is reused and cleared on
     * each accepted entry into that cell.
     */
    IntArray[][] cellOutputs;
    /**
     * Per-cell count of pipe entries during the walk from one start cell. It is capped at 4 and
     * zeroed before each start, which bounds the recursion when pipes form a loop.
     */
    int[][] visitCounts;
    /**
     * Set by propagate when flow leaves the grid, enters an empty cell or reaches an end from the
     * wrong side; only resetPipes clears it.
     */
    boolean invalid;
    /**
     * Per-cell list of pipes, rebuilt by propagate each time that cell is entered.
     */
    Array<FloatProperty>[][] cellPipes;
    SaveManager callback;
    int tutorialIndex;
    boolean tutorialActive;
    /**
     * Undo stack; each record holds the pipe indices and the previous rotations of one tap.
     */
    Array<MoveRecord> moveHistory;
    /**
     * Scratch for scramble: the keys of cells with unlocked pipes, the same keys as an indexable
     * list, and the chosen list indices, used as a set.
     */
    Map<String, String> visitedCells;
    Array<String> cellKeys;
    Map<Integer, Integer> shuffledIndices;
    /**
     * Everything below is derived from levelFile; the screen width is set before any bounds are
     * computed, because the board is centred using the screen's size.
     */
    public PipeBoard(GameScreen screen, LevelFileGO levelFile, String difficulty, int levelNumber, SaveManager callback) {
        this.levelFile = levelFile;
        this.screen = screen;
        this.difficulty = difficulty;
        this.levelNumber = levelNumber;
        this.callback = callback;
        // Board size in board units: columns step 1.157*0.75 = 0.86775 apart plus a fixed margin,
        // and the height gets an extra half row for the shifted columns. For a 4x5 level the width
        // is 4*0.86775 + 0.28925 = 3.76025 and the height is 5.5.
        float width = levelFile.getW() * 1.157f * 0.75f + 0.28925f;
        float height = levelFile.getH()+0.5f;
        boardBounds = new m_2(0, 0, width, height);
        cameraTarget = new n_2();
        moveHistory = new Array<>();
        visitedCells = new HashMap<>();
        cellKeys = new Array<>();
        shuffledIndices = new HashMap<>();
        // Widen the screen until the board height fits between the title, the ribbon and the bottom space
        screen.setScreenWidth(levelFile.getW() + 1);
        // bw0 and bh0 repeat the width and height above; sw0 starts one unit wider than the board.
        float bw0 = levelFile.getW() * 1.157f * 0.75f + 0.28925f;
        float bh0 = levelFile.getH()+0.5f;
        float sw0 = bw0 + 1;
        float sh0 = sw0 * screen.screenRatio;
        float pPct0 = sw0/720f;
        // Fraction of the screen height left for the board after subtracting ribbonSizePercent,
        // titleSizePercent twice, game.rotation and bottomSafeSpace, with pixel amounts scaled by
        // pPct0 = width/720. The fraction is computed once from the starting width and is not
        // updated inside the loop.
        float mSpace0 = (sh0 - screen.ribbonSizePercent*sw0 - screen.titleSizePercent*sw0*2 - screen.game.rotation*pPct0 - screen.bottomSafeSpace*pPct0)/sh0;
        // Grows the width one unit at a time, with the height following screenRatio, until the
        // board height fits the fraction. With ratio 2 and fraction 0.5, sw0 4.76025 gives
        // 9.5205*0.5 = 4.76 < 5.5, so sw0 becomes 5.76025, and 11.5205*0.5 = 5.76 ends the loop.
        while (bh0 > sh0*mSpace0) {
            sw0 += 1;
            sh0 = sw0 * screen.screenRatio;
        }
        screen.setScreenWidth(sw0);
        float pPct = sw0/720f;
        // The usable band runs from the bottom amounts up to the screen height less the ribbon;
        // cAreaY is its midpoint, for example bottom 2 and top 20 give 11. boardBounds is then
        // placed around half the screen width and cAreaY, offset by half of its own d and f.
        float aAreaTop = screen.screenHeight - screen.ribbonSizePercent*screen.screenWidth;
        float aAreaBot = screen.game.rotation*pPct + screen.bottomSafeSpace*pPct;
        float cAreaY = aAreaBot + (aAreaTop - aAreaBot) * 0.5f;
        boardBounds.j(screen.screenWidth * 0.5f - boardBounds.d * 0.5f, cAreaY - boardBounds.f * 0.5f);
        initPipes = new Array<InitCell>();
        endPipes = new Array<EndCell>();
        endColorSnapshots = new Array<>();
        pipes = new Array<FloatProperty>();
        cellBounds = new Array<>();
        cellCovered = new Array<>();
        // Cell bounds are stored column by column (i over the width, j over the height), so the
        // cell at column i, row j has index i*H + j; with H = 5, cell (2,3) is index 13.
        // cellCovered is kept parallel to this list.
        float currentC = boardBounds.b;
        float currentA = boardBounds.c;
        for (int i = 0; i < levelFile.getW(); i++) {
            for (int j = 0; j < levelFile.getH(); j++) {
                // Even columns are shifted by half a row; the pieces below get the same 0.5 shift,
                // so cells and pieces line up.
                float startPosX = (i % 2 == 0) ? 0.5f : 0f;
                m_2 cb = new m_2(currentC, currentA + startPosX, 1.157f, 1f);
                cellBounds.add(cb);
                cellCovered.add(false);
                currentA += 1;
            }
            currentA = boardBounds.c;
            // 0.8677499 is the column step 1.157*0.75 that the piece positions also use.
            currentC += 0.8677499f;
        }
        // Indexed [column][row] like the level coordinates; every slot gets its own list, so
        // propagate can clear and fill it without null checks.
        cellOutputs = new IntArray[levelFile.getW()][levelFile.getH()];
        visitCounts = new int[levelFile.getW()][levelFile.getH()];
        cellPipes = new Array[levelFile.getW()][levelFile.getH()];
        for (int ci = 0; ci < levelFile.getW(); ci++) {
            for (int cj = 0; cj < levelFile.getH(); cj++) {
                cellOutputs[ci][cj] = new IntArray();
            }
        }
        for (int ci = 0; ci < levelFile.getW(); ci++) {
            for (int cj = 0; cj < levelFile.getH(); cj++) {
                cellPipes[ci][cj] = new Array<>();
            }
        }
        // Start, end and pipe pieces are positioned with the cell formula: column*0.86775 on one
        // axis, and row plus 0.5 for even columns on the other, from the board's origin.
        for (int i = 0; i < levelFile.getI().size; i++) {
            InitGO initPipeGO = levelFile.getI().get(i);
            float rawBounds0X = boardBounds.b + initPipeGO.getX() * 1.157f * 0.75f;
            float rawBounds0Y = boardBounds.c + initPipeGO.getY();
            float evenRowOffsetY = (initPipeGO.getX() % 2 == 0) ? 0.5f : 0;
            InitCell initCell = new InitCell(rawBounds0X, rawBounds0Y + evenRowOffsetY,
                                             initPipeGO.getX(), initPipeGO.getY(),
                                             initPipeGO.getC(), initPipeGO.getR());
            initPipes.add(initCell);
        }
        for (int i = 0; i < levelFile.getE().size; i++) {
            EndGO endPipeGO = levelFile.getE().get(i);
            float rawBounds0X = boardBounds.b + endPipeGO.getX() * 1.157f * 0.75f;
            float rawBounds0Y = boardBounds.c + endPipeGO.getY();
            float evenRowOffsetY = (endPipeGO.getX() % 2 == 0) ? 0.5f : 0;
            EndCell endCell = new EndCell(rawBounds0X, rawBounds0Y + evenRowOffsetY,
                                          endPipeGO.getX(), endPipeGO.getY(),
                                          endPipeGO.getC(), endPipeGO.getR());
            endPipes.add(endCell);
            // One snapshot colour per end keeps endColorSnapshots the same length and order as
            // endPipes.
            endColorSnapshots.add(new Color());
        }
        // Pipes are added in level-file order, so pipes.get(i) matches levelFile.getP().get(i);
        // restoreRotations relies on that match.
        for (int i = 0; i < levelFile.getP().size; i++) {
            PipeGO pipeGO = levelFile.getP().get(i);
            float rawBounds0X = boardBounds.b + pipeGO.getX() * 1.157f * 0.75f;
            float rawBounds0Y = boardBounds.c + pipeGO.getY();
            float evenRowOffsetY = (pipeGO.getX() % 2 == 0) ? 0.5f : 0;
            FloatProperty fp = new FloatProperty(rawBounds0X, rawBounds0Y + evenRowOffsetY,
                                                  pipeGO.getX(), pipeGO.getY(),
                                                  pipeGO.getR(), pipeGO.getH(), pipeGO.getT());
            pipes.add(fp);
        }
        uniqueCount = 0;
        // Counts distinct "x-y" cell keys; two pipes in cell 1-2 and one in 3-0 give 2.
        Map<String, String> seen = new HashMap<>();
        for (FloatProperty fp : pipes) {
            String key = fp.getCellX() + "-" + fp.getCellY();
            seen.put(key, key);
        }
        uniqueCount = seen.size();
        state = 0; // input
        // Colours the board from the initial rotations and checks it at once, so a level loaded in
        // a solved layout completes immediately.
        resetPipes();
        checkWin();
    }
    /**
     * discardAll receives the records before the list is emptied, so undoStore and moveHistory end
     * up empty together.
     */
    private void clearHistory() {
        screen.game.achievements.undoStore.discardAll(moveHistory);
        moveHistory.clear();
    }
    // Follows the flow into the neighbouring cell in the given direction (0..5) and colours what it reaches
    private void propagate(int sourceX, int sourceY, int direction, float startR, float startG, float startB) {
        // Directions pair as opposites 0/1, 2/5 and 3/4. Directions 0 and 1 move one row;
        // directions 2 to 5 move one column, and the row may also change depending on column
        // parity. From even column 2, row 3, direction 2 reaches (3,4), and from odd column 3, row
        // 4, direction 5 leads back to (2,3).
        int targetX = sourceX, targetY = sourceY;
        switch (direction) {
            case 0: targetY += 1; break;
            case 1: targetY -= 1; break;
            case 2:
                if (sourceX%2!=0) targetX += 1;
                else { targetX += 1; targetY += 1; }
                break;
            case 3:
                if (sourceX%2!=0) targetX -= 1;
                else { targetX -= 1; targetY += 1; }
                break;
            case 4:
                if (sourceX%2!=0) { targetX += 1; targetY -= 1; }
                else targetX += 1;
                break;
            case 5:
                if (sourceX%2!=0) { targetX -= 1; targetY -= 1; }
                else targetX -= 1;
                break;
        }
        // Flow that leaves the grid fails the whole board.
        if (targetX < 0 || targetX >= levelFile.getW() || targetY < 0 || targetY >= levelFile.getH()) {
            invalid = true;
            return;
        }
        // The target cell's pipe list is rebuilt on every entry; the start and end lookups below
        // each take the first match.
        Array<FloatProperty> targetPipes = cellPipes[targetX][targetY];
        targetPipes.clear();
        InitCell source = null;
        for (int k = 0; k < initPipes.size; k++) {
            if (initPipes.get(k).getCellX() == targetX && initPipes.get(k).getCellY() == targetY) { source = initPipes.get(k); break; }
        }
        EndCell target = null;
        for (int k = 0; k < endPipes.size; k++) {
            if (endPipes.get(k).getCellX() == targetX && endPipes.get(k).getCellY() == targetY) { target = endPipes.get(k); break; }
        }
        for (int k = 0; k < pipes.size; k++) {
            if (pipes.get(k).getCellX() == targetX && pipes.get(k).getCellY() == targetY) targetPipes.add(pipes.get(k));
        }
        // Flow that reaches a start cell stops there without failing the board.
        if (source != null) return;
        if (target != null) {
            // An end accepts only the direction that a start facing the opposite way emits: a
            // start at rotation r emits the direction accepted by an end at r+180 (mod 360). For
            // example, a start at 60 emits 4 and an end at 240 accepts 4.
            boolean correctEntry = false;
            if (direction == 0 && target.getRotation() == 0) correctEntry = true;
            else if (direction == 1 && target.getRotation() == 180) correctEntry = true;
            else if (direction == 2 && target.getRotation() == 300) correctEntry = true;
            else if (direction == 3 && target.getRotation() == 60) correctEntry = true;
            else if (direction == 4 && target.getRotation() == 240) correctEntry = true;
            else if (direction == 5 && target.getRotation() == 120) correctEntry = true;
            if (correctEntry) {
                // Colours add, so two flows into one end mix; libGDX Color.set clamps each channel
                // to 0..1, so red plus red stays at 1.
                target.getColor().set(target.getColor().r + startR, target.getColor().g + startG, target.getColor().b + startB, 1f);
                return;
            } else {
                invalid = true;
                return;
            }
        }
        if (targetPipes.size > 0) {
            for (int i = 0; i < targetPipes.size; i++) {
                FloatProperty pipe = targetPipes.get(i);
                // A cell may be entered at most 4 times per start cell, and further entries are
                // skipped, which ends recursion around loops. The count belongs to the cell, so
                // all pipes in that cell share it, and a rejected entry still uses one.
                if (visitCounts[pipe.getCellX()][pipe.getCellY()] >= 4) continue;
                visitCounts[pipe.getCellX()][pipe.getCellY()]++;
                boolean validDirection = false;
                // Accepts an entry when the pipe opens on the side the flow comes in by. For
                // example, WIDE_CURVE at 0 opens 4 and 5 and accepts directions 2 and 3, whose
                // opposites are 5 and 4. A rotation not listed rejects the entry.
                switch (pipe.getType()) {
                    case STRAIGHT:
                        if (direction == 0 && (pipe.getRotation() == 0 || pipe.getRotation() == 180)) validDirection = true;
                        if (direction == 1 && (pipe.getRotation() == 0 || pipe.getRotation() == 180)) validDirection = true;
                        if (direction == 2 && (pipe.getRotation() == 120 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 3 && (pipe.getRotation() == 60 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 4 && (pipe.getRotation() == 60 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 5 && (pipe.getRotation() == 120 || pipe.getRotation() == 300)) validDirection = true;
                        break;
                    case WIDE_CURVE:
                        if (direction == 0 && (pipe.getRotation() == 60 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 1 && (pipe.getRotation() == 120 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 2 && (pipe.getRotation() == 0 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 3 && (pipe.getRotation() == 120 || pipe.getRotation() == 0)) validDirection = true;
                        if (direction == 4 && (pipe.getRotation() == 180 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 5 && (pipe.getRotation() == 60 || pipe.getRotation() == 180)) validDirection = true;
                        break;
                    case SHARP_CURVE:
                        if (direction == 0 && (pipe.getRotation() == 0 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 1 && (pipe.getRotation() == 120 || pipe.getRotation() == 180)) validDirection = true;
                        if (direction == 2 && (pipe.getRotation() == 240 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 3 && (pipe.getRotation() == 0 || pipe.getRotation() == 60)) validDirection = true;
                        if (direction == 4 && (pipe.getRotation() == 180 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 5 && (pipe.getRotation() == 60 || pipe.getRotation() == 120)) validDirection = true;
                        break;
                    case Y_SPLIT:
                        if (direction == 0 && (pipe.getRotation() == 60 || pipe.getRotation() == 180 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 1 && (pipe.getRotation() == 0 || pipe.getRotation() == 120 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 2 && (pipe.getRotation() == 0 || pipe.getRotation() == 120 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 3 && (pipe.getRotation() == 0 || pipe.getRotation() == 120 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 4 && (pipe.getRotation() == 60 || pipe.getRotation() == 180 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 5 && (pipe.getRotation() == 60 || pipe.getRotation() == 180 || pipe.getRotation() == 300)) validDirection = true;
                        break;
                    case BRANCH:
                        if (direction == 0 && (pipe.getRotation() == 0 || pipe.getRotation() == 180 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 1 && (pipe.getRotation() == 0 || pipe.getRotation() == 120 || pipe.getRotation() == 180)) validDirection = true;
                        if (direction == 2 && (pipe.getRotation() == 120 || pipe.getRotation() == 240 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 3 && (pipe.getRotation() == 0 || pipe.getRotation() == 60 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 4 && (pipe.getRotation() == 60 || pipe.getRotation() == 180 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 5 && (pipe.getRotation() == 60 || pipe.getRotation() == 120 || pipe.getRotation() == 300)) validDirection = true;
                        break;
                    case FAN:
                        if (direction == 0 && (pipe.getRotation() == 0 || pipe.getRotation() == 60 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 1 && (pipe.getRotation() == 120 || pipe.getRotation() == 180 || pipe.getRotation() == 240)) validDirection = true;
                        if (direction == 2 && (pipe.getRotation() == 0 || pipe.getRotation() == 240 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 3 && (pipe.getRotation() == 0 || pipe.getRotation() == 60 || pipe.getRotation() == 120)) validDirection = true;
                        if (direction == 4 && (pipe.getRotation() == 180 || pipe.getRotation() == 240 || pipe.getRotation() == 300)) validDirection = true;
                        if (direction == 5 && (pipe.getRotation() == 60 || pipe.getRotation() == 120 || pipe.getRotation() == 180)) validDirection = true;
                        break;
                }
                // A rejected entry leaves the pipe as it is but does not fail the board.
                if (validDirection) {
                    IntArray outputs = cellOutputs[targetX][targetY];
                    // The cell's outputs list is shared by all its pipes, so it is cleared before
                    // being filled for this pipe.
                    outputs.clear();
                    // The pipe's colour accumulates the incoming flow, so a red flow entering a
                    // pipe that already holds blue gives (1,0,1).
                    pipe.getColor().set(pipe.getColor().r + startR, pipe.getColor().g + startG, pipe.getColor().b + startB, 1f);
                    // An all-zero sum keeps the white tint. Otherwise the tint is picked from
                    // channels above 0.75, with pairs checked before single channels: (1,0,1)
                    // gives PIPE_MAGENTA, (0.9,0.8,0) gives PIPE_YELLOW, and (1,1,1) also gives
                    // PIPE_YELLOW because that test comes first.
                    if (pipe.getColor().r == 0 && pipe.getColor().g == 0 && pipe.getColor().b == 0) {
                        pipe.getTint().set(1f, 1f, 1f, 1f);
                    } else {
                        float r = pipe.getColor().r; float g = pipe.getColor().g; float b = pipe.getColor().b;
                        Color matchedColor = null;
                        if (r > 0.75f && g > 0.75f) matchedColor = PuzzleRegistry.PIPE_YELLOW;
                        else if (r > 0.75f && b > 0.75f) matchedColor = PuzzleRegistry.PIPE_MAGENTA;
                        else if (g > 0.75f && b > 0.75f) matchedColor = PuzzleRegistry.PIPE_CYAN;
                        else if (r > 0.75f) matchedColor = PuzzleRegistry.PIPE_RED;
                        else if (g > 0.75f) matchedColor = PuzzleRegistry.PIPE_GREEN;
                        else if (b > 0.75f) matchedColor = PuzzleRegistry.PIPE_BLUE;
                        pipe.getTint().set(matchedColor);
                    }
                    // Lists every side the pipe opens on at its current rotation.
                    switch (pipe.getType()) {
                        case STRAIGHT:
                            switch (pipe.getRotation()) {
                                case 0: outputs.add(0); outputs.add(1); break;
                                case 60: outputs.add(3); outputs.add(4); break;
                                case 120: outputs.add(2); outputs.add(5); break;
                                case 180: outputs.add(0); outputs.add(1); break;
                                case 240: outputs.add(3); outputs.add(4); break;
                                case 300: outputs.add(2); outputs.add(5); break;
                            }
                            break;
                        case WIDE_CURVE:
                            switch (pipe.getRotation()) {
                                case 0: outputs.add(4); outputs.add(5); break;
                                case 60: outputs.add(1); outputs.add(2); break;
                                case 120: outputs.add(0); outputs.add(4); break;
                                case 180: outputs.add(2); outputs.add(3); break;
                                case 240: outputs.add(0); outputs.add(5); break;
                                case 300: outputs.add(1); outputs.add(3); break;
                            }
                            break;
                        case SHARP_CURVE:
                            switch (pipe.getRotation()) {
                                case 0: outputs.add(1); outputs.add(4); break;
                                case 60: outputs.add(4); outputs.add(2); break;
                                case 120: outputs.add(0); outputs.add(2); break;
                                case 180: outputs.add(0); outputs.add(3); break;
                                case 240: outputs.add(3); outputs.add(5); break;
                                case 300: outputs.add(1); outputs.add(5); break;
                            }
                            break;
                        case Y_SPLIT:
                            switch (pipe.getRotation()) {
                                case 0: outputs.add(0); outputs.add(4); outputs.add(5); break;
                                case 60: outputs.add(1); outputs.add(2); outputs.add(3); break;
                                case 120: outputs.add(0); outputs.add(4); outputs.add(5); break;
                                case 180: outputs.add(1); outputs.add(2); outputs.add(3); break;
                                case 240: outputs.add(0); outputs.add(4); outputs.add(5); break;
                                case 300: outputs.add(1); outputs.add(2); outputs.add(3); break;
                            }
                            break;
                        case BRANCH:
                            switch (pipe.getRotation()) {
                                case 0: outputs.add(0); outputs.add(1); outputs.add(4); break;
                                case 60: outputs.add(2); outputs.add(3); outputs.add(4); break;
                                case 120: outputs.add(0); outputs.add(2); outputs.add(5); break;
                                case 180: outputs.add(0); outputs.add(1); outputs.add(3); break;
                                case 240: outputs.add(3); outputs.add(5); outputs.add(4); break;
                                case 300: outputs.add(2); outputs.add(1); outputs.add(5); break;
                            }
                            break;
                        case FAN:
                            switch (pipe.getRotation()) {
                                case 0: outputs.add(1); outputs.add(4); outputs.add(5); break;
                                case 60: outputs.add(1); outputs.add(4); outputs.add(2); break;
                                case 120: outputs.add(4); outputs.add(2); outputs.add(0); break;
                                case 180: outputs.add(2); outputs.add(0); outputs.add(3); break;
                                case 240: outputs.add(0); outputs.add(3); outputs.add(5); break;
                                case 300: outputs.add(3); outputs.add(5); outputs.add(1); break;
                            }
                            break;
                    }
                    // Removes the side the flow came in by, so flow is not sent straight back. For
                    // example, BRANCH at 0 lists 0, 1 and 4; an entry in direction 0 removes 1 and
                    // leaves 0 and 4.
                    int reverseDirection = 0;
                    if (direction == 0) reverseDirection = 1;
                    else if (direction == 1) reverseDirection = 0;
                    else if (direction == 2) reverseDirection = 5;
                    else if (direction == 3) reverseDirection = 4;
                    else if (direction == 4) reverseDirection = 3;
                    else if (direction == 5) reverseDirection = 2;
                    outputs.removeValue(reverseDirection);
                    // Sorting puts equal values side by side, so the backward loop can drop
                    // repeats in place without skipping any.
                    outputs.sort();
                    for (int p = outputs.size - 1; p >= 1; p--) {
                        if (outputs.get(p) == outputs.get(p - 1)) outputs.removeIndex(p);
                    }
                    // Flow carries on with the pipe's mixed colour, not just the incoming one. The
                    // outputs are taken into a separate int[] because the recursive calls may
                    // clear and refill this same cell's list.
                    float nextR = pipe.getColor().r, nextG = pipe.getColor().g, nextB = pipe.getColor().b;
                    int[] outputDirs = outputs.toArray();
                    for (int j = 0; j < outputDirs.length; j++) {
                        propagate(targetX, targetY, outputDirs[j], nextR, nextG, nextB);
                    }
                }
            }
            return;
        }
        // A cell with no start, end or pipe fails the board.
        invalid = true;
        return;
    }
    /**
     * Hard levels 1 to 4 return without any call; every other level calls screen.hideMessage.
     */
    private void showFailure() {
        if (difficulty.equals(PuzzleRegistry.Difficulty.hard.name()) && (levelNumber == 1 || levelNumber == 2 || levelNumber == 3 || levelNumber == 4)) {
            return;
        }
        screen.hideMessage();
    }
    private void playClickSound() {
        // Chooses among three rotate sounds by the value of g_2.o(2); any other value plays
        // nothing.
        switch (g_2.o(2)) {
        case 0:
            screen.game.progress.play(screen.game.audio.rotateSound1);
            break;
        case 1:
            screen.game.progress.play(screen.game.audio.rotateSound2);
            break;
        case 2:
            screen.game.progress.play(screen.game.audio.rotateSound3);
            break;
        }
    }
    /**
     * invalid is cleared and every pipe and end is set to black before the walk, so the colours
     * reflect only the current rotations.
     */
    private void resetPipes() {
        invalid = false;
        for (int i = 0; i < pipes.size; i++) {
            pipes.get(i).getColor().set(0, 0, 0, 1f);
            pipes.get(i).getTint().set(1, 1, 1, 1);
        }
        for (int i = 0; i < endPipes.size; i++) {
            endPipes.get(i).getColor().set(0, 0, 0, 1f);
        }
        // visitCounts is zeroed for each start, giving each start its own cap of 4 entries per
        // cell. Colours are not reset between starts, so flows from different starts add: a red
        // and a green start meeting in one pipe make it (1,1,0).
        for (int i = 0; i < initPipes.size; i++) {
            for (int j = 0; j < visitCounts.length; j++) {
                for (int k = 0; k < visitCounts[j].length; k++) {
                    visitCounts[j][k] = 0;
                }
            }
            InitCell start = initPipes.get(i);
            int x = start.getCellX();
            int y = start.getCellY();
            float r = start.getColor().r, g = start.getColor().g, b = start.getColor().b;
            int direction = 0;
            // Maps the start's rotation to its outgoing direction: 0 to 1, 60 to 4, 120 to 2, 180
            // to 0, 240 to 3 and 300 to 5; any other rotation leaves direction 0.
            if (start.getRotation() == 0) direction = 1;
            else if (start.getRotation() == 60) direction = 4;
            else if (start.getRotation() == 120) direction = 2;
            else if (start.getRotation() == 180) direction = 0;
            else if (start.getRotation() == 240) direction = 3;
            else if (start.getRotation() == 300) direction = 5;
            propagate(x, y, direction, r, g, b);
        }
    }
    /**
     * Fails when the walk set invalid; otherwise every end must match its target and every pipe
     * must have been reached.
     */
    private void checkWin() {
        if (invalid) {
            showFailure();
            return;
        }
        for (int i = 0; i < endPipes.size; i++) {
            EndCell end = endPipes.get(i);
            float r = end.getTargetColor().r; float g = end.getTargetColor().g; float b = end.getTargetColor().b;
            float endR = end.getColor().r; float endG = end.getColor().g; float endB = end.getColor().b;
            // A target equal to a palette colour (compared by packed float bits) is replaced by
            // pure channel values, and each channel of the target and the received colour is then
            // reduced to 0 or 1 at 0.65. With target PIPE_YELLOW, (1,1,0) is expected; received
            // (1,0.8,0) becomes (1,1,0) and matches, while (1,0.5,0) becomes (1,0,0) and fails.
            if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_RED.toFloatBits()) {
                r = 1; g = 0; b = 0;
            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_GREEN.toFloatBits()) {
                r = 0; g = 1; b = 0;
            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_BLUE.toFloatBits()) {
                r = 0; g = 0; b = 1;
            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_YELLOW.toFloatBits()) {
                r = 1; g = 1; b = 0;
            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_MAGENTA.toFloatBits()) {
                r = 1; g = 0; b = 1;
            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_CYAN.toFloatBits()) {
                r = 0; g = 1; b = 1;
            }
            if (r >= 0.65f) r = 1; else r = 0;
            if (g >= 0.65f) g = 1; else g = 0;
            if (b >= 0.65f) b = 1; else b = 0;
            if (endR >= 0.65f) endR = 1; else endR = 0;
            if (endG >= 0.65f) endG = 1; else endG = 0;
            if (endB >= 0.65f) endB = 1; else endB = 0;
            if (endR > 1) endR = 1;
            if (endG > 1) endG = 1;
            if (endB > 2) endB = 1;
            // Any channel difference ends the check at the first end that does not match.
            if (endR > r || endR < r || endG > g || endG < g || endB > b || endB < b) {
                showFailure();
                return;
            }
        }
        // With every end matched, a pipe still at (0,0,0) was never reached by accepted flow; the
        // localized message.pipes.4 is shown and the level stays open.
        for (int i = 0; i < pipes.size; i++) {
            FloatProperty fp = pipes.get(i);
            float pr = fp.getColor().r, pg = fp.getColor().g, pb = fp.getColor().b;
            if (pr == 0 && pg == 0 && pb == 0) {
                screen.showMessage(screen.game.localizer.get("message.pipes.4"));
                return;
            }
        }
        // Only here does state become 2, after which handleTouch and scramble take no further
        // action.
        this.state = 2;
        screen.levelComplete();
    }
    /**
     * Puts every unlocked pipe back to the level file's rotation and empties the undo history;
     * locked pipes keep their rotation. Indices line up because the constructor filled pipes in
     * level-file order.
     */
    public void restoreRotations() {
        clearHistory();
        for (int i = 0; i < levelFile.getP().size; i++) {
            final PipeGO pipeGO = levelFile.getP().get(i);
            if (!pipes.get(i).isLocked()) {
                int initRotation = pipeGO.getR();
                pipes.get(i).setRotation(initRotation);
                // Adds a full turn to the stored angle when the target rotation is larger, so the
                // angle is at or above the target before it goes to s1.d_2: angle 0 with target
                // 120 becomes 360.
                if (initRotation > pipes.get(i).getAngle()) {
                    pipes.get(i).setAngle(pipes.get(i).getAngle()+360);
                }
                final FloatProperty fp = pipes.get(i);
                // The f_2 callback recolours the board but neither calls checkWin nor changes
                // state.
                s1.d_2.M(fp, 0, 1f).I(fp.getRotation()).s(new f_2() {
                    @Override
                    public void a(int type, s1.a_2<?> source) {
                        resetPipes();
                    }
                }).u(screen.game.scheduler);
            }
        }
    }
    /**
     * Enters hint mode for pipes.get(index): state 3 limits taps to that pipe, and the point
     * computed from the pipe's bounds is stored in cameraTarget and passed to screen.camera.a and
     * screen.hudCamera.c.
     */
    public void showHint(int index) {
        tutorialIndex = index;
        state = 3;
        tutorialActive = true;
        float posX = pipes.get(index).getBounds().b + pipes.get(index).getBounds().d * 0.5f;
        float posY = pipes.get(index).getBounds().c + pipes.get(index).getBounds().f * 0.5f;
        cameraTarget.l(posX, posY, 0);
        screen.camera.a(cameraTarget);
        screen.hudCamera.c(cameraTarget);
        float pX = cameraTarget.b;
        // pY is taken from hudHeight less the converted point's second coordinate and half of
        // handImage.y().
        float pY = screen.hudHeight-cameraTarget.c - screen.handImage.y() * 0.5f;
        screen.handImage.l0(pX, pY);
        screen.handImage.D0(screen.handUpDrawable);
        // The sequence switches handImage to handDownDrawable and back to handUpDrawable, with
        // each switch preceded by d(1).
        h3.g_2 sequence = h3.a_2.q();
        sequence.g(h3.a_2.d(1));
        sequence.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.D0(screen.handDownDrawable);
            }
        }));
        sequence.g(h3.a_2.d(1));
        sequence.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
        }));
        k_2 action = h3.a_2.g(sequence);
        screen.handImage.n();
        screen.handImage.j(action);
        screen.game.viewport.L(screen.handImage);
    }
    /**
     * In state 0 with no menu open, rotates the nearest unlocked pipe or pipes under the tap; in
     * state 3 only the hinted pipe responds; other states ignore taps.
     */
    public void handleTouch(float tX, float tY) {
        if (state == 0 && !screen.menuVisible) {
            // End colours are saved before anything turns, so the callback can find the ends that
            // gained colour.
            for (int i = 0; i < endPipes.size; i++) {
                EndCell end = endPipes.get(i);
                endColorSnapshots.get(i).set(end.getColor().r, end.getColor().g, end.getColor().b, 1.0f);
            }
            // The first pass finds the smallest distance from the tap to the centre of any
            // unlocked pipe passing the bounds test a(tX, tY). The second pass turns every such
            // pipe within 0.01 of that distance, so equally near pipes at one spot turn together.
            float closestDistance = Float.MAX_VALUE;
            for (int i = 0; i < pipes.size; i++) {
                FloatProperty fp = pipes.get(i);
                if (fp.getBounds().a(tX, tY) && !fp.isLocked()) {
                    float centerX = fp.getBounds().b + fp.getBounds().d * 0.5f;
                    float centerY = fp.getBounds().c + fp.getBounds().f * 0.5f;
                    float dist = Vector2.dst(centerX, centerY, tX, tY);
                    if (dist < closestDistance) closestDistance = dist;
                }
            }
            boolean rotated = false;
            String x = "", y = "";
            for (int i = 0; i < pipes.size; i++) {
                FloatProperty fp = pipes.get(i);
                if (fp.getBounds().a(tX, tY) && !fp.isLocked()) {
                    float centerX = fp.getBounds().b + fp.getBounds().d * 0.5f;
                    float centerY = fp.getBounds().c + fp.getBounds().f * 0.5f;
                    float dist = Vector2.dst(centerX, centerY, tX, tY);
                    if (Math.abs(dist - closestDistance) <= 0.01f) {
                        state = 1;
                        int rotation = fp.getRotation();
                        // x and y collect the tapped pipe indices and their rotations before the
                        // turn, each ending in ';'. Pipes 3 and 7 at 60 and 0 give "3;7;" and
                        // "60;0;", which undo splits back into pairs.
                        x += i + ";";
                        y += rotation + ";";
                        rotated = true;
                        rotation = rotation - 60;
                        if (rotation < 0) rotation = 300;
                        fp.setRotation(rotation);
                        float finalRotation = rotation;
                        if (finalRotation == 300) finalRotation = -60;
                        final FloatProperty finalFp = fp;
                        s1.d_2.M(fp, 0, 0.1666f).I(finalRotation).s(new f_2() {
                            @Override
                            public void a(int type, s1.a_2<?> source) {
                                finalFp.setAngle(finalFp.getRotation());
                                // Only a callback that still finds state 1 recomputes, so several
                                // pipes turned by one tap recolour the board once. All their new
                                // rotations were set before any callback ran.
                                if (state == 1) {
                                    state = 0;
                                    resetPipes();
                                    boolean passed = false;
                                    for (int k = 0; k < endPipes.size; k++) {
                                        Color currentColor = endPipes.get(k).getColor();
                                        Color previousColor = endColorSnapshots.get(k);
                                        // An end counts as newly connected when some channel grew
                                        // past its snapshot and its reduced colour now equals its
                                        // reduced target, under the same rules as checkWin; any
                                        // such end plays connectSound.
                                        if (currentColor.r > previousColor.r || currentColor.g > previousColor.g || currentColor.b > previousColor.b) {
                                            EndCell end = endPipes.get(k);
                                            float r = end.getTargetColor().r; float g = end.getTargetColor().g; float b = end.getTargetColor().b;
                                            float endR = end.getColor().r; float endG = end.getColor().g; float endB = end.getColor().b;
                                            if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_RED.toFloatBits()) {
                                                r = 1; g = 0; b = 0;
                                            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_GREEN.toFloatBits()) {
                                                r = 0; g = 1; b = 0;
                                            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_BLUE.toFloatBits()) {
                                                r = 0; g = 0; b = 1;
                                            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_YELLOW.toFloatBits()) {
                                                r = 1; g = 1; b = 0;
                                            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_MAGENTA.toFloatBits()) {
                                                r = 1; g = 0; b = 1;
                                            } else if (end.getTargetColor().toFloatBits() == PuzzleRegistry.PIPE_CYAN.toFloatBits()) {
                                                r = 0; g = 1; b = 1;
                                            }
                                            if (r >= 0.65f) r = 1; else r = 0;
                                            if (g >= 0.65f) g = 1; else g = 0;
                                            if (b >= 0.65f) b = 1; else b = 0;
                                            if (endR >= 0.65f) endR = 1; else endR = 0;
                                            if (endG >= 0.65f) endG = 1; else endG = 0;
                                            if (endB >= 0.65f) endB = 1; else endB = 0;
                                            if (endR > 1) endR = 1;
                                            if (endG > 1) endG = 1;
                                            if (endB > 2) endB = 1;
                                            if (r == endR && g == endG && b == endB) {
                                                passed = true;
                                            }
                                        }
                                    }
                                    if (passed) screen.game.progress.play(screen.game.audio.connectSound);
                                    checkWin();
                                }
                            }
                        }).u(screen.game.scheduler);
                    }
                }
            }
            // Only taps that turned at least one pipe are recorded for undo.
            if (x.length() > 0) {
                MoveRecord move = new MoveRecord();
                move.setPipeIndices(x);
                move.setRotations(y);
                moveHistory.add(move);
            }
            if (rotated) playClickSound();
        } else if (state == 3 && !screen.menuVisible) {
            FloatProperty fp = pipes.get(tutorialIndex);
            if (fp.getBounds().a(tX, tY)) {
                state = 1;
                playClickSound();
                int a = fp.getRotation();
                a = a - 60;
                if (a < 0) a = 300;
                fp.setRotation(a);
                float finalRotation = a;
                if (finalRotation == 300) finalRotation = -60;
                final FloatProperty finalFp = fp;
                s1.d_2.M(fp, 0, 0.1666f).I(finalRotation).s(new f_2() {
                    @Override
                    public void a(int type, s1.a_2<?> source) {
                        finalFp.setAngle(finalFp.getRotation());
                        if (state == 1) {
                            state = 0;
                            resetPipes();
                            boolean passed = false;
                            for (int k = 0; k < endPipes.size; k++) {
                                Color currentColor = endPipes.get(k).getColor();
                                Color previousColor = endColorSnapshots.get(k);
                                // Here any end whose colour grew counts as connected, without
                                // comparing it to its target.
                                if (currentColor.r > previousColor.r || currentColor.g > previousColor.g || currentColor.b > previousColor.b) {
                                    passed = true;
                                }
                            }
                            if (passed) screen.game.progress.play(screen.game.audio.connectSound);
                            checkWin();
                            // If checkWin left state at 0, so the level is not complete, the hint
                            // moves on to the next pipe index.
                            if (state == 0 && tutorialActive) {
                                showHint(tutorialIndex+1);
                            }
                        }
                    }
                }).u(screen.game.scheduler);
                if (screen.handImage.B() != null) screen.handImage.B().L0(screen.handImage);
            }
        }
    }
    /**
     * Drags and releases are ignored; pipes turn only through handleTouch.
     */
    public void onDrag(float x, float y) {}
    public void onTouchUp(float x, float y) {}
    /**
     * Reverts the newest tap: each recorded pipe gets its earlier rotation back, then the record
     * is discarded from undoStore and popped. State is not checked and checkWin is not rerun; the
     * callbacks only recolour.
     */
    public void undo() {
        if (moveHistory.size > 0) {
            MoveRecord foo = moveHistory.get(moveHistory.size - 1);
            // split drops the trailing empty piece, so "3;7;" yields two indices, matching the two
            // rotations.
            String[] values = foo.getPipeIndices().split(";");
            String[] angles = foo.getRotations().split(";");
            for (int i = 0; i < values.length; i++) {
                int number = Integer.parseInt(values[i]);
                int angle = Integer.parseInt(angles[i]);
                FloatProperty fp = pipes.get(number);
                fp.setRotation(angle);
                // Subtracts a full turn when the earlier rotation is below the stored angle. A tap
                // from 0 leaves the angle at 300; undo turns that into -60 before passing 0, the
                // reverse of the tap's -60 step.
                if (angle < fp.getAngle()) {
                    fp.setAngle(fp.getAngle()-360);
                }
                final FloatProperty finalFp = fp;
                s1.d_2.M(fp, 0, 0.1666f).I(fp.getRotation()).s(new f_2() {
                    @Override
                    public void a(int type, s1.a_2<?> source) {
                        finalFp.setAngle(finalFp.getRotation());
                        resetPipes();
                    }
                }).u(screen.game.scheduler);
            }
            screen.game.achievements.undoStore.discard(foo);
            moveHistory.removeIndex(moveHistory.size - 1);
        }
    }
    /**
     * Runs only in state 0. It clears the undo history, picks some cells that hold unlocked pipes,
     * sets every pipe in them to its solved rotation and locks it, then recolours and checks the
     * board one second later.
     */
    public void scramble() {
        if (state == 0) {
            clearHistory();
            visitedCells.clear();
            shuffledIndices.clear();
            cellKeys.clear();
            state = 1;
            // Collects one "x-y" key for each cell with at least one unlocked pipe.
            for (FloatProperty foo : pipes) {
                if (!foo.isLocked()) {
                    if (!visitedCells.containsKey(foo.getCellX() + "-" + foo.getCellY())) {
                        visitedCells.put(foo.getCellX() + "-" + foo.getCellY(), "");
                    }
                }
            }
            for (String key : visitedCells.keySet()) cellKeys.add(key);
            // Sets how many cells to pick: a third of uniqueCount, or every candidate cell when
            // fewer than twice that many exist. With uniqueCount 12 the target is 4; 7 candidates
            // is fewer than 8, so all 7 are picked, while 9 candidates give 4. Either way the
            // count cannot exceed keysSize, which the distinct-index loop below needs in order to
            // finish.
            int maxNumbers = uniqueCount / 3;
            int keysSize = visitedCells.size();
            if (keysSize < maxNumbers * 2) maxNumbers = keysSize;
            int i = 0;
            int nextNumber;
            int max = keysSize - 1;
            while (i < maxNumbers) {
                // Draws indices from g_2.p(0, max), redrawing on repeats, until shuffledIndices
                // holds maxNumbers distinct ones.
                nextNumber = g_2.p(0, max);
                while (shuffledIndices.containsKey(nextNumber)) nextNumber = g_2.p(0, max);
                shuffledIndices.put(nextNumber, nextNumber);
                i++;
            }
            Iterator<Integer> iterator = shuffledIndices.keySet().iterator();
            while (iterator.hasNext()) {
                int foo = iterator.next();
                // Each key is split on '-' back into column and row, and every pipe in that cell
                // is handled, whether or not it was already locked.
                String[] data = cellKeys.get(foo).split("-");
                int momX = Integer.parseInt(data[0]);
                int momY = Integer.parseInt(data[1]);
                for (i = 0; i < pipes.size; i++) {
                    FloatProperty fp = pipes.get(i);
                    if (fp.getCellX() == momX && fp.getCellY() == momY) {
                        int rotation = fp.getSolvedRotation();
                        fp.setRotation(rotation);
                        // Applies the same full-turn adjustment as restoreRotations before the
                        // solved rotation goes to s1.d_2.
                        if (rotation > fp.getAngle()) {
                            fp.setAngle(fp.getAngle()+360);
                        }
                        final FloatProperty finalFp = fp;
                        s1.d_2.M(fp, 0, 1).I(fp.getRotation()).s(new f_2() {
                            @Override
                            public void a(int type, s1.a_2<?> source) {
                                finalFp.setAngle(finalFp.getRotation());
                            }
                        }).u(screen.game.scheduler);
                        // Locked pipes are skipped by taps, by restoreRotations and by later
                        // scrambles.
                        fp.setLocked(true);
                        int sourceIndex = 0;
                        // Marks in cellCovered each cell whose bounds pass the a() test for the
                        // pipe's centre point.
                        while (sourceIndex < cellBounds.size) {
                            m_2 source = cellBounds.get(sourceIndex);
                            if (source.a(fp.getBounds().b + fp.getBounds().d * 0.5f, fp.getBounds().c + fp.getBounds().f * 0.5f)) {
                                cellCovered.set(sourceIndex, true);
                            }
                            sourceIndex++;
                        }
                    }
                }
            }
            // State stays 1 until this libGDX Timer task runs one second later, which blocks taps.
            // The state check means the task does nothing if state was changed in the meantime.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (state == 1) {
                        state = 0;
                        resetPipes();
                        checkWin();
                    }
                }
            }, 1);
        }
    }
}
