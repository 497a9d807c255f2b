/*
 * Models a color-flow puzzle board of rotating pipes. The constructor sizes the screen to the
 * level, lays out a grid of unit cells, builds start, end and pipe nodes from the level file, and
 * then evaluates the board once. resetFlow recomputes all colors from scratch by walking
 * recursively from each start node through propagateFlow, which sums start colors into pipes and
 * end nodes; checkWin then compares end colors with their targets and requires every pipe to carry
 * color. Taps, undo, the solution reveal in scramblePipes and the reset in animatePipes first
 * change logical rotations, then tween the visible angle and recompute flow in a callback. The int
 * state gates input: onTouch acts only at 0 or 3, and 1 holds off further taps until a callback or
 * timer returns it to 0.
 */
package pipes.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.EndGO;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.InitGO;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.PipeGO;
import com.symenia.games.puzzlecollection.pipes.screen.GameScreen;

import colors.PuzzleRegistry;
import game.progress.SaveManager;
import math.MathUtils;
import math.Rect2;
import math.Vector3;

import actions.Action;
import actions.ActionSequence;
import actions.Actions;

import pipes.model.EndNode;
import pipes.model.InitNode;
import pipes.model.MoveRecord;
import pipes.model.PipeNode;
import pipes.type.PipeType;

import tween.ActionBase;
import tween.ActionCallback;
import tween.Tween;

import java.util.HashMap;
import java.util.Map;

/**
 * Directions used by the flow: 0 = up (y + 1), 1 = down (y - 1), 2 = right (x + 1), 3 = left (x - 1).
 */
public class PipeBoard {

    GameScreen screen;
    LevelFileGO levelFile;
    public String difficulty;
    public int levelNumber;
    SaveManager progress;
    /**
     * Input phase: onTouch acts only at 0 (free rotation) and 3 (hint mode, where only pipe
     * hintIndex responds). 1 is set while a rotation or reveal is pending, and 2 is set by
     * checkWin on completion, which leaves onTouch and scramblePipes idle.
     */
    public int state;
    /**
     * One record per free-mode tap, holding every pipe turned by that tap; records are handed back
     * to the achievements move pool when dropped, as resetHistory and undoMove do.
     */
    Array<MoveRecord> moveHistory;
    /**
     * Set by propagateFlow when flow leaves the grid or reaches an end node from a side it does
     * not accept; cleared only at the top of resetFlow, so checkWin must follow a fresh resetFlow
     * to judge the current board.
     */
    boolean hasError;
    /**
     * Number of distinct grid cells holding at least one pipe, fixed or not; several pipes can
     * share one cell, so this can be below pipes.size. scramblePipes sizes its reveal from it.
     */
    int uniqueCellCount;

    /**
     * Scratch vector that showHint fills with the hinted pipe's center before handing it to both
     * cameras.
     */
    Vector3 cameraPosition;

    public Rect2 boardBounds;
    public Array<InitNode> startNodes;
    public Array<EndNode> endNodes;
    /**
     * Parallel to endNodes by index: a snapshot of each end node's color taken just before a tap,
     * so the tween callback can tell which end nodes gained color from that tap.
     */
    public Array<Color> endStartColors;
    public Array<PipeNode> pipes;
    /**
     * Unit rectangles in world space, one per grid cell, stored column by column, so cell (x, y)
     * sits at index x * height + y; cellCovered shares those indices.
     */
    public Array<Rect2> cellBounds;
    public Array<Boolean> cellCovered;

    /**
     * Per-cell list of exit directions that propagateFlow computes for the pipe it most recently
     * processed in that cell; it is cleared and refilled on each visit.
     */
    IntArray[][] connections;
    /**
     * Counts how many pipe entries each cell has processed during the walk from the current start
     * node. resetFlow zeroes it before each start node, and propagateFlow skips a pipe once its
     * cell reaches 4, which bounds the recursion when pipes form a loop.
     */
    int[][] flowCounts;
    /**
     * Per-cell list of pipes, rebuilt by propagateFlow each time flow enters that cell.
     */
    Array<PipeNode>[][] pipesAt;

    /**
     * Index into pipes of the pipe currently shown by the hint hand; a completed hint tap that
     * does not finish the level advances it by one.
     */
    int hintIndex;
    /**
     * Set by showHint; while true, each completed hint tap that leaves state at 0 calls showHint
     * for the next pipe.
     */
    boolean tutorialActive;

    /**
     * Working sets for scramblePipes: occupiedCells holds x-y keys of cells with a non-fixed pipe,
     * cellKeys lists those keys so they can be chosen by index, and hintCells holds the chosen
     * indices as both key and value.
     */
    Map<String, String> occupiedCells;
    Array<String> cellKeys;
    Map<Integer, Integer> hintCells;

    /**
     * Places the level on screen, builds all nodes and evaluates the starting rotations, so a
     * level loaded in a winning arrangement can reach checkWin's completion branch at once.
     */
    public PipeBoard(GameScreen screen, LevelFileGO levelFile, String difficulty,
                     int levelNumber, SaveManager progress) {
        this.screen = screen;
        this.levelFile = levelFile;
        this.difficulty = difficulty;
        this.levelNumber = levelNumber;
        this.progress = progress;

        boardBounds = new Rect2(0, 0, levelFile.getW(), levelFile.getH());
        cameraPosition = new Vector3();
        moveHistory = new Array<>();
        occupiedCells = new HashMap<>();
        cellKeys = new Array<>();
        hintCells = new HashMap<>();

        // Calculate screen dimensions to fit level
        screen.setScreenWidth(levelFile.getW() + 1);
        // Starting one unit wider than the level leaves half a unit on each side once the board is
        // centered below.
        float tempWidth = levelFile.getW() + 1;
        float tempHeight = tempWidth * screen.screenRatio;
        float pixelScale = tempWidth / 720f;
        // Usable height is what remains after the ribbon, two title bands and the bottom space.
        // The ratio is taken once here and stays fixed while the loop widens the screen.
        float usableHeight = tempHeight - screen.ribbonSizePercent * tempWidth
                - screen.titleSizePercent * tempWidth * 2
                - screen.game.rotation * pixelScale - screen.bottomSafeSpace * pixelScale;
        float usableRatio = usableHeight / tempHeight;

        // Auto-fit: increase screen width until level height fits in available space
        while (levelFile.getH() > tempHeight * usableRatio) {
            tempWidth += 1;
            tempHeight = tempWidth * screen.screenRatio;
        }

        // Recompute with the final width. From here the ribbon is taken off the top and
        // bottomSpace off the bottom, and the board is centered horizontally and also vertically
        // within the band between them.
        screen.setScreenWidth(tempWidth);
        pixelScale = tempWidth / 720f;
        float screenHeight = screen.screenHeight;
        float screenWidth = screen.screenWidth;
        usableHeight = screenHeight - screen.ribbonSizePercent * screenWidth;
        float bottomSpace = screen.game.rotation * pixelScale + screen.bottomSafeSpace * pixelScale;
        boardBounds.setPosition(0.5f * screenWidth - 0.5f * boardBounds.width,
                bottomSpace + 0.5f * (usableHeight - bottomSpace) - 0.5f * boardBounds.height);

        startNodes = new Array<>();
        endNodes = new Array<>();
        endStartColors = new Array<>();
        pipes = new Array<>();
        cellBounds = new Array<>();
        cellCovered = new Array<>();

        // Create cell bounds grid
        float cellX = boardBounds.x;
        float cellY = boardBounds.y;
        for (int x = 0; x < levelFile.getW(); x++) {
            for (int y = 0; y < levelFile.getH(); y++) {
                Rect2 cell = new Rect2(cellX, cellY, 1, 1);
                cellBounds.add(cell);
                cellCovered.add(false);
                cellY++;
            }
            cellX++;
            cellY = boardBounds.y;
        }

        // Initialize connection arrays
        connections = new IntArray[levelFile.getW()][levelFile.getH()];
        flowCounts = new int[levelFile.getW()][levelFile.getH()];
        pipesAt = new Array[levelFile.getW()][levelFile.getH()];

        for (int x = 0; x < levelFile.getW(); x++) {
            for (int y = 0; y < levelFile.getH(); y++) {
                connections[x][y] = new IntArray();
            }
        }
        for (int x = 0; x < levelFile.getW(); x++) {
            for (int y = 0; y < levelFile.getH(); y++) {
                pipesAt[x][y] = new Array<>();
            }
        }

        // Create start nodes
        for (int i = 0; i < levelFile.getI().size; i++) {
            InitGO initGO = levelFile.getI().get(i);
            InitNode startNode = new InitNode(
                    boardBounds.x + initGO.getX(),
                    boardBounds.y + initGO.getY(),
                    initGO.getX(), initGO.getY(),
                    initGO.getC(), initGO.getR());
            startNodes.add(startNode);
        }

        // Create end nodes
        for (int i = 0; i < levelFile.getE().size; i++) {
            EndGO endGO = levelFile.getE().get(i);
            EndNode endNode = new EndNode(
                    boardBounds.x + endGO.getX(),
                    boardBounds.y + endGO.getY(),
                    endGO.getX(), endGO.getY(),
                    endGO.getC(), endGO.getR());
            endNodes.add(endNode);
            // One snapshot color per end node keeps endStartColors the same length and order as
            // endNodes.
            endStartColors.add(new Color());
        }

        // Create pipes
        for (int i = 0; i < levelFile.getP().size; i++) {
            PipeGO pipeGO = levelFile.getP().get(i);
            PipeNode pipe = new PipeNode(
                    boardBounds.x + pipeGO.getX(),
                    boardBounds.y + pipeGO.getY(),
                    pipeGO.getX(), pipeGO.getY(),
                    pipeGO.getR(), pipeGO.getH(), pipeGO.getT());
            pipes.add(pipe);
        }

        state = 0;
        uniqueCellCount = 0;

        // Count unique cells used by pipes (for hint scaling)
        Map<String, String> cellMap = new HashMap<>();
        for (PipeNode pipe : pipes) {
            String key = pipe.getCellX() + "-" + pipe.getCellY();
            cellMap.put(key, key);
        }
        uniqueCellCount = cellMap.size();

        // Evaluate the starting rotations right away, so colors and the win check reflect the
        // board before the first tap.
        resetFlow();
        checkWin();
    }

    /**
     * Returns every record to the move pool before clearing, since the list is the only way to
     * reach them.
     */
    private void resetHistory() {
        screen.game.achievements.movePool.freeAll(moveHistory);
        moveHistory.clear();
    }

    /**
     * Moves one cell in direction and applies the color r, g, b to whatever sits there, recursing
     * out of pipes through their open sides. Start nodes absorb flow, end nodes add the color if
     * entered from their accepted side, and leaving the grid or hitting an end from the wrong side
     * sets hasError. Colors are added, not replaced, so a pipe or end fed by two starts ends with
     * their sum.
     */
    private void propagateFlow(int cellX, int cellY, int direction, float r, float g, float b) {
        // Move to next cell based on direction
        if (direction == 2) {
            cellX++;
        } else if (direction == 1) {
            cellY--;
        } else if (direction == 3) {
            cellX--;
        } else if (direction == 0) {
            cellY++;
        }

        // Bounds check
        if (cellX < 0 || cellX >= levelFile.getW() || cellY < 0 || cellY >= levelFile.getH()) {
            hasError = true;
            return;
        }

        // The cell's pipe list is rebuilt on every entry by scanning the full pipes array.
        Array<PipeNode> nodePipes = pipesAt[cellX][cellY];
        nodePipes.clear();

        // Find start node at this position
        InitNode startNode = null;
        for (int i = 0; i < startNodes.size; i++) {
            if (startNodes.get(i).getCellX() == cellX && startNodes.get(i).getCellY() == cellY) {
                startNode = startNodes.get(i);
                break;
            }
        }

        // Find end node at this position
        EndNode endNode = null;
        for (int i = 0; i < endNodes.size; i++) {
            if (endNodes.get(i).getCellX() == cellX && endNodes.get(i).getCellY() == cellY) {
                endNode = endNodes.get(i);
                break;
            }
        }

        // Collect all pipes at this position
        for (int i = 0; i < pipes.size; i++) {
            if (pipes.get(i).getCellX() == cellX && pipes.get(i).getCellY() == cellY) {
                nodePipes.add(pipes.get(i));
            }
        }

        // A start node stops the flow
        if (startNode != null) {
            return;
        }

        // End node: check if correct side is connected
        if (endNode != null) {
            boolean correctSide = (direction == 0 && endNode.getRotation() == 0)
                    || (direction == 1 && endNode.getRotation() == 180)
                    || (direction == 2 && endNode.getRotation() == 270)
                    || (direction == 3 && endNode.getRotation() == 90);

            if (correctSide) {
                endNode.getColor().set(endNode.getColor().r + r, endNode.getColor().g + g,
                        endNode.getColor().b + b, 1);
            } else {
                hasError = true;
            }
            return;
        }

        // Pipe nodes: limited to 4 flows per cell
        if (nodePipes.size <= 0) {
            return;
        }

        // Every pipe in the cell is tested against the same entry direction, and each one that
        // accepts it emits its own branches.
        for (int i = 0; i < nodePipes.size; i++) {
            PipeNode pipe = nodePipes.get(i);

            // The count is checked and raised before the connection test, so even a rejected entry
            // uses up part of the cell's budget of four.
            if (flowCounts[pipe.getCellX()][pipe.getCellY()] >= 4) {
                continue;
            }
            flowCounts[pipe.getCellX()][pipe.getCellY()]++;

            boolean connected = false;
            // Whether the pipe accepts flow arriving while travelling in direction: for t only one
            // rotation rejects each direction, for l two rotations accept each direction, and for
            // r vertical travel needs 0 or 180 and horizontal travel needs 90 or 270.
            switch (pipe.getType()) {
                case t:
                    connected = (direction == 0 && pipe.getRotation() != 180)
                            || (direction == 1 && pipe.getRotation() != 0)
                            || (direction == 2 && pipe.getRotation() != 90)
                            || (direction == 3 && pipe.getRotation() != 270);
                    break;
                case l:
                    connected = (direction == 0 && (pipe.getRotation() == 0 || pipe.getRotation() == 270))
                            || (direction == 1 && (pipe.getRotation() == 90 || pipe.getRotation() == 180))
                            || (direction == 2 && (pipe.getRotation() == 180 || pipe.getRotation() == 270))
                            || (direction == 3 && (pipe.getRotation() == 0 || pipe.getRotation() == 90));
                    break;
                case r:
                    connected = (direction == 0 && (pipe.getRotation() == 0 || pipe.getRotation() == 180))
                            || (direction == 1 && (pipe.getRotation() == 0 || pipe.getRotation() == 180))
                            || (direction == 2 && (pipe.getRotation() == 90 || pipe.getRotation() == 270))
                            || (direction == 3 && (pipe.getRotation() == 90 || pipe.getRotation() == 270));
                    break;
            }

            if (!connected) {
                continue;
            }

            // The cell's shared exit list is cleared before each accepting pipe fills it.
            IntArray pipeConnections = connections[cellX][cellY];
            pipeConnections.clear();

            // Add color
            pipe.getColor().set(pipe.getColor().r + r, pipe.getColor().g + g, pipe.getColor().b + b, 1);

            // Set pipe visual color based on result
            if (pipe.getColor().r == 0 && pipe.getColor().g == 0 && pipe.getColor().b == 0) {
                pipe.getTint().set(1, 1, 1, 1);
            } else {
                float pipeR = pipe.getColor().r;
                float pipeG = pipe.getColor().g;
                float pipeB = pipe.getColor().b;
                Color resultColor = null;
                if (pipeR > 0.75f && pipeG > 0.75f) {
                    resultColor = PuzzleRegistry.YELLOW;
                } else if (pipeR > 0.75f && pipeB > 0.75f) {
                    resultColor = PuzzleRegistry.MAGENTA;
                } else if (pipeG > 0.75f && pipeB > 0.75f) {
                    resultColor = PuzzleRegistry.CYAN;
                } else if (pipeR > 0.75f) {
                    resultColor = PuzzleRegistry.RED;
                } else if (pipeG > 0.75f) {
                    resultColor = PuzzleRegistry.GREEN;
                } else if (pipeB > 0.75f) {
                    resultColor = PuzzleRegistry.BLUE;
                }
                pipe.getTint().set(resultColor);
            }

            // Set outgoing connection directions based on pipe type + rotation
            switch (pipe.getType()) {
                case t:
                    switch (pipe.getRotation()) {
                        case 0:
                            pipeConnections.add(1);
                            pipeConnections.add(2);
                            pipeConnections.add(3);
                            break;
                        case 90:
                            pipeConnections.add(0);
                            pipeConnections.add(1);
                            pipeConnections.add(2);
                            break;
                        case 180:
                            pipeConnections.add(0);
                            pipeConnections.add(2);
                            pipeConnections.add(3);
                            break;
                        case 270:
                            pipeConnections.add(0);
                            pipeConnections.add(1);
                            pipeConnections.add(3);
                            break;
                    }
                    break;
                case l:
                    switch (pipe.getRotation()) {
                        case 0:
                            pipeConnections.add(1);
                            pipeConnections.add(2);
                            break;
                        case 90:
                            pipeConnections.add(0);
                            pipeConnections.add(2);
                            break;
                        case 180:
                            pipeConnections.add(0);
                            pipeConnections.add(3);
                            break;
                        case 270:
                            pipeConnections.add(3);
                            pipeConnections.add(1);
                            break;
                    }
                    break;
                case r:
                    switch (pipe.getRotation()) {
                        case 0:
                            pipeConnections.add(0);
                            pipeConnections.add(1);
                            break;
                        case 90:
                            pipeConnections.add(2);
                            pipeConnections.add(3);
                            break;
                        case 180:
                            pipeConnections.add(0);
                            pipeConnections.add(1);
                            break;
                        case 270:
                            pipeConnections.add(2);
                            pipeConnections.add(3);
                            break;
                    }
                    break;
            }

            // Remove incoming direction
            int removeDir = 0;
            if (direction == 0) removeDir = 1;
            else if (direction == 1) removeDir = 0;
            else if (direction == 2) removeDir = 3;
            else if (direction == 3) removeDir = 2;

            pipeConnections.removeValue(removeDir);
            // Sorting brings equal values together so the backward scan can drop repeats.
            pipeConnections.sort();

            // Remove duplicates
            for (int c = pipeConnections.size - 1; c >= 1; c--) {
                if (pipeConnections.get(c) == pipeConnections.get(c - 1)) {
                    pipeConnections.removeIndex(c);
                }
            }

            // Propagate flow in all connected directions
            float inputR = pipe.getColor().r;
            float inputG = pipe.getColor().g;
            float inputB = pipe.getColor().b;
            int[] exits = pipeConnections.toArray();
            for (int c = 0; c < exits.length; c++) {
                propagateFlow(cellX, cellY, exits[c], inputR, inputG, inputB);
            }
        }
    }

    /**
     * Hides the on-screen message in every case except the hard difficulty on levels 1 to 4, where
     * whatever message is showing stays in place.
     */
    private void updateMessage() {
        if (!difficulty.equals(PuzzleRegistry.Difficulty.hard.name())) {
            screen.hideMessage();
            return;
        }
        boolean isIntro = (levelNumber == 1 || levelNumber == 2
                || levelNumber == 3 || levelNumber == 4);
        if (!isIntro) {
            screen.hideMessage();
        }
    }

    /**
     * Each of the values 0, 1 and 2 selects one of three rotate sounds, played through the game's
     * progress object.
     */
    private void playRandomSound() {
        int random = MathUtils.random(2);
        if (random == 0) {
            screen.game.progress.playSound(screen.game.audio.pipeRotateSound1);
        } else if (random == 1) {
            screen.game.progress.playSound(screen.game.audio.pipeRotateSound2);
        } else if (random == 2) {
            screen.game.progress.playSound(screen.game.audio.pipeRotateSound3);
        }
    }

    /**
     * Recomputes all colors from scratch using the pipes' logical rotations, not their animated
     * angles, so it can run as soon as rotations are set. It clears hasError, zeroes pipe and end
     * colors, resets tints to white, then walks from each start node in list order.
     */
    private void resetFlow() {
        hasError = false;

        // Reset pipe flow colors and tints
        for (int i = 0; i < pipes.size; i++) {
            pipes.get(i).getColor().set(0, 0, 0, 1);
            pipes.get(i).getTint().set(1, 1, 1, 1);
        }

        // Reset all end node colors
        for (int i = 0; i < endNodes.size; i++) {
            endNodes.get(i).getColor().set(0, 0, 0, 1);
        }

        // Propagate flow from each start node
        for (int i = 0; i < startNodes.size; i++) {
            // The per-cell entry counts restart for each start node, so every start gets its own
            // budget of four entries per cell.
            for (int column = 0; column < flowCounts.length; column++) {
                for (int row = 0; row < flowCounts[column].length; row++) {
                    flowCounts[column][row] = 0;
                }
            }

            InitNode initNode = startNodes.get(i);
            int cellX = initNode.getCellX();
            int cellY = initNode.getCellY();
            float startR = initNode.getColor().r;
            float startG = initNode.getColor().g;
            float startB = initNode.getColor().b;

            // The start's rotation picks the first direction: 0 sends flow down, 90 right, 270
            // left, and any other rotation keeps the default 0, up.
            int exitDir = 0;
            switch (initNode.getRotation()) {
                case 0: exitDir = 1; break;
                case 90: exitDir = 2; break;
                case 270: exitDir = 3; break;
            }
            propagateFlow(cellX, cellY, exitDir, startR, startG, startB);
        }
    }

    /**
     * Decides completion from the colors left by the latest resetFlow. A flow error, or any end
     * node whose thresholded color differs from its target, calls updateMessage and stops; a pipe
     * with no color shows the localized message.pipes.4 text; otherwise state becomes 2 and the
     * screen is told the level is complete.
     */
    private void checkWin() {
        if (hasError) {
            updateMessage();
            return;
        }

        // Check each end node has the correct color
        for (int i = 0; i < endNodes.size; i++) {
            EndNode node = endNodes.get(i);
            float expectedR = node.getTargetColor().r;
            float expectedG = node.getTargetColor().g;
            float expectedB = node.getTargetColor().b;

            float actualR = node.getColor().r;
            float actualG = node.getColor().g;
            float actualB = node.getColor().b;

            // Map palette target colors to pure RGB components
            if (node.getTargetColor().toFloatBits() == PuzzleRegistry.RED.toFloatBits()) {
                expectedR = 1; expectedG = 0; expectedB = 0;
            } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.GREEN.toFloatBits()) {
                expectedR = 0; expectedG = 1; expectedB = 0;
            } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.BLUE.toFloatBits()) {
                expectedR = 0; expectedG = 0; expectedB = 1;
            } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.YELLOW.toFloatBits()) {
                expectedR = 1; expectedG = 1; expectedB = 0;
            } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.MAGENTA.toFloatBits()) {
                expectedR = 1; expectedG = 0; expectedB = 1;
            } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.CYAN.toFloatBits()) {
                expectedR = 0; expectedG = 1; expectedB = 1;
            }

            // Convert to full-bright or zero based on threshold
            expectedR = (expectedR >= 0.65f) ? 1f : 0f;
            expectedG = (expectedG >= 0.65f) ? 1f : 0f;
            expectedB = (expectedB >= 0.65f) ? 1f : 0f;

            actualR = (actualR >= 0.65f) ? 1f : 0f;
            actualG = (actualG >= 0.65f) ? 1f : 0f;
            actualB = (actualB >= 0.65f) ? 1f : 0f;

            // Cap accumulated values at 1
            if (actualR > 1) actualR = 1;
            if (actualG > 1) actualG = 1;
            if (actualB > 1) actualB = 1;

            // A difference in any channel between the two 0-or-1 triples fails the check for this
            // end.
            if (actualR > expectedR || actualR < expectedR
                    || actualG > expectedG || actualG < expectedG
                    || actualB > expectedB || actualB < expectedB) {
                updateMessage();
                return;
            }
        }

        // Check no uncolored pipes (all pipes must carry color)
        for (int i = 0; i < pipes.size; i++) {
            PipeNode pipe = pipes.get(i);
            float r = pipe.getColor().r;
            float g = pipe.getColor().g;
            float b = pipe.getColor().b;
            if (r == 0 && g == 0 && b == 0) {
                screen.showMessage(screen.game.localizer.get("message.pipes.4"));
                return;
            }
        }

        // Level complete
        state = 2;
        screen.levelComplete();
    }

    /**
     * Turns every non-fixed pipe back to the rotation stored in the level file, clearing undo
     * history first since these turns are not recorded. Each tween's callback recomputes flow on
     * its own, but none of them runs checkWin.
     */
    public void animatePipes() {
        resetHistory();

        for (int i = 0; i < levelFile.getP().size; i++) {
            PipeGO pipeGO = levelFile.getP().get(i);
            if (pipes.get(i).isFixed()) {
                continue;
            }

            int targetRotation = pipeGO.getR();
            final PipeNode pipe = pipes.get(i);
            pipe.setRotation(targetRotation);
            // The visible angle is raised by 360 when the target is higher, so the tween moves the
            // angle downward like a tap. Example: angle 0 and target 90 give a tween from 360 to
            // 90.
            if (targetRotation > pipe.getAngle()) {
                pipe.setAngle(pipes.get(i).getAngle() + 360);
            }
            Tween.to(pipes.get(i), 0, 1).target(pipes.get(i).getRotation()).setCallback(new ActionCallback() {
                @Override
                public void onEvent(int type, ActionBase<?> source) {
                    resetFlow();
                }
            }
            ).start(screen.game.scheduler);
        }
    }

    /**
     * Enters hint mode for the pipe at pipeIndex: state 3 makes onTouch accept only that pipe,
     * both cameras get the pipe's center, and the hand image is placed there and set to loop
     * between its up and down drawables.
     */
    public void showHint(int pipeIndex) {
        hintIndex = pipeIndex;
        state = 3;
        tutorialActive = true;

        float pipeCenterX = pipes.get(pipeIndex).getBounds().x + 0.5f * pipes.get(pipeIndex).getBounds().width;
        float pipeCenterY = pipes.get(pipeIndex).getBounds().y + 0.5f * pipes.get(pipeIndex).getBounds().height;
        cameraPosition.set(pipeCenterX, pipeCenterY, 0);
        screen.camera.a(cameraPosition);
        screen.hudCamera.c(cameraPosition);
        float handX = cameraPosition.x;
        // The hand's y is flipped against hudHeight, so it is measured from the top of the HUD
        // rather than the bottom.
        float handY = screen.hudHeight - cameraPosition.y - 0.5f * screen.handImage.y();
        screen.handImage.l0(handX, handY);
        screen.handImage.D0(screen.handUpDrawable);

        // The sequence waits, shows the pressed hand, waits, then shows the raised hand; wrapping
        // it in forever repeats that tap gesture.
        ActionSequence tapSequence = Actions.sequence();
        tapSequence.addAction(Actions.delay(1));
        tapSequence.addAction(Actions.run(new Runnable() {
            public void run() {
                screen.handImage.D0(screen.handDownDrawable);
            }
        }));
        tapSequence.addAction(Actions.delay(1));
        tapSequence.addAction(Actions.run(new Runnable() {
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
        }));
        Action tapLoop = Actions.forever(tapSequence);
        screen.handImage.n();
        screen.handImage.j(tapLoop);
        screen.game.viewport.L(screen.handImage);
    }

    /**
     * Handles a tap at world x, y. In state 0 it turns every non-fixed pipe under the point a
     * quarter step, records one undo entry and plays a rotate sound; in state 3 it turns only the
     * hinted pipe and records nothing. Both paths set state 1 until the tween callback recomputes
     * flow, plays the connect sound when earned and runs checkWin.
     */
    public void onTouch(float x, float y) {
        if (state == 0 && !screen.menuVisible) {
            for (int i = 0; i < endNodes.size; i++) {
                EndNode endNode = endNodes.get(i);
                // Snapshot taken before any rotation, so the callback can compare end colors
                // before and after this tap.
                endStartColors.get(i).set(endNode.getColor().r, endNode.getColor().g, endNode.getColor().b, 1);
            }

            String moveId = "";
            String prevAngles = "";
            boolean rotated = false;
            for (int i = 0; i < pipes.size; i++) {
                final PipeNode pipe = pipes.get(i);
                if (pipe.getBounds().contains(x, y) && !pipe.isFixed()) {
                    rotated = true;
                    state = 1;
                    int currentAngle = pipe.getRotation();
                    // Indices and previous rotations are joined with semicolons in matching order.
                    // Example: tapping where pipes 2 and 5 overlap at rotations 90 and 0 gives
                    // "2;5;" and "90;0;".
                    moveId = moveId + i + ";";
                    prevAngles = prevAngles + currentAngle + ";";
                    // Rotation steps down by 90 and wraps from 0 to 270, so repeated taps cycle 0,
                    // 270, 180, 90.
                    int newAngle = currentAngle - 90;
                    if (newAngle < 0) {
                        newAngle = 270;
                    }
                    pipe.setRotation(newAngle);
                    // A tween from 0 to 270 would spin three quarters the other way; aiming at -90
                    // keeps it a quarter turn, and the callback then snaps the angle to 270.
                    float targetVisual = newAngle;
                    if (targetVisual == 270) {
                        targetVisual = -90;
                    }
                    Tween.to(pipe, 0, 0.25f).target(targetVisual).setCallback(new ActionCallback() {
                        @Override
                        public void onEvent(int type, ActionBase<?> source) {
                            pipe.setAngle(pipe.getRotation());
                            // Only the first callback to finish while state is 1 recomputes. When
                            // one tap turns several pipes, all their rotations are already set, so
                            // one resetFlow covers them and later callbacks only settle their
                            // angles.
                            if (state == 1) {
                                state = 0;
                                resetFlow();

                                // Play the sound when an end node gained color and now matches its target
                                boolean anyMatched = false;
                                for (int j = 0; j < endNodes.size; j++) {
                                    Color c = endNodes.get(j).getColor();
                                    Color s = endStartColors.get(j);
                                    // Only end nodes whose color rose in some channel are checked,
                                    // using the same palette mapping and 0.65 thresholding as
                                    // checkWin.
                                    if (c.r > s.r || c.g > s.g || c.b > s.b) {
                                        EndNode node = endNodes.get(j);
                                        float expectedR = node.getTargetColor().r;
                                        float expectedG = node.getTargetColor().g;
                                        float expectedB = node.getTargetColor().b;
                                        float actualR = node.getColor().r;
                                        float actualG = node.getColor().g;
                                        float actualB = node.getColor().b;

                                        if (node.getTargetColor().toFloatBits() == PuzzleRegistry.RED.toFloatBits()) {
                                            expectedR = 1; expectedG = 0; expectedB = 0;
                                        } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.GREEN.toFloatBits()) {
                                            expectedR = 0; expectedG = 1; expectedB = 0;
                                        } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.BLUE.toFloatBits()) {
                                            expectedR = 0; expectedG = 0; expectedB = 1;
                                        } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.MAGENTA.toFloatBits()) {
                                            expectedR = 1; expectedG = 0; expectedB = 1;
                                        } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.YELLOW.toFloatBits()) {
                                            expectedR = 1; expectedG = 1; expectedB = 0;
                                        } else if (node.getTargetColor().toFloatBits() == PuzzleRegistry.CYAN.toFloatBits()) {
                                            expectedR = 0; expectedG = 1; expectedB = 1;
                                        }

                                        expectedR = (expectedR >= 0.65f) ? 1f : 0f;
                                        expectedG = (expectedG >= 0.65f) ? 1f : 0f;
                                        expectedB = (expectedB >= 0.65f) ? 1f : 0f;

                                        actualR = (actualR >= 0.65f) ? 1f : 0f;
                                        actualG = (actualG >= 0.65f) ? 1f : 0f;
                                        actualB = (actualB >= 0.65f) ? 1f : 0f;

                                        if (actualR > 1) actualR = 1;
                                        if (actualG > 1) actualG = 1;
                                        if (actualB > 1) actualB = 1;

                                        if (expectedR == actualR && expectedG == actualG && expectedB == actualB) {
                                            anyMatched = true;
                                        }
                                    }
                                }
                                if (anyMatched) {
                                    screen.game.progress.playSound(screen.game.audio.pipeConnectSound);
                                }
                                checkWin();
                            }
                        }
                    }
                    ).start(screen.game.scheduler);
                }
            }
            // A tap that hit no turnable pipe leaves no record, so undo skips empty taps.
            if (moveId.length() > 0) {
                MoveRecord move = new MoveRecord();
                move.setPipeIds(moveId);
                move.setRotations(prevAngles);
                moveHistory.add(move);
            }
            if (rotated) {
                playRandomSound();
            }

        } else if (state == 3 && !screen.menuVisible) {
            // In hint mode only the hinted pipe reacts; taps elsewhere are ignored.
            final PipeNode pipe = pipes.get(hintIndex);
            if (pipe.getBounds().contains(x, y)) {
                state = 1;
                for (int i = 0; i < endNodes.size; i++) {
                    EndNode endNode = endNodes.get(i);
                    endStartColors.get(i).set(endNode.getColor().r, endNode.getColor().g, endNode.getColor().b, 1);
                }
                playRandomSound();
                int newAngle = pipe.getRotation() - 90;
                if (newAngle < 0) {
                    newAngle = 270;
                }
                pipe.setRotation(newAngle);
                float targetVisual = newAngle;
                if (targetVisual == 270) {
                    targetVisual = -90;
                }
                Tween.to(pipe, 0, 0.25f).target(targetVisual).setCallback(new ActionCallback() {
                    @Override
                    public void onEvent(int type, ActionBase<?> source) {
                        pipe.setAngle(pipe.getRotation());
                        if (state == 1) {
                            state = 0;
                            resetFlow();
                            boolean anyIncreased = false;
                            for (int j = 0; j < endNodes.size; j++) {
                                Color c = endNodes.get(j).getColor();
                                Color s = endStartColors.get(j);
                                // Here any gain in an end node's color plays the connect sound,
                                // without the target match that free mode requires.
                                if (c.r > s.r || c.g > s.g || c.b > s.b) {
                                    anyIncreased = true;
                                }
                            }
                            if (anyIncreased) {
                                screen.game.progress.playSound(screen.game.audio.pipeConnectSound);
                            }
                            checkWin();
                            // If the tap did not finish the level, the hand moves on to the next
                            // pipe index.
                            if (state == 0 && tutorialActive) {
                                showHint(hintIndex + 1);
                            }
                        }
                    }
                }
                ).start(screen.game.scheduler);

                if (screen.handImage.B() != null) {
                    screen.handImage.B().L0(screen.handImage);
                }
            }
        }
    }

    public void onTouchDown(float x, float y) {
    }

    public void onTouchUp(float x, float y) {
    }

    /**
     * Reverses the latest free-mode tap by restoring each recorded pipe to its previous rotation,
     * then returns the record to the pool and drops it. It does not check state, and its callbacks
     * recompute flow without running checkWin.
     */
    public void undoMove() {
        if (moveHistory.size <= 0) {
            return;
        }

        int lastIndex = moveHistory.size - 1;
        MoveRecord move = moveHistory.get(lastIndex);
        // split drops the trailing empty piece after the final semicolon, so both arrays hold one
        // entry per turned pipe, in the same order.
        String idParts[] = move.getPipeIds().split(";");
        String angleParts[] = move.getRotations().split(";");

        for (int i = 0; i < idParts.length; i++) {
            int pipeId = Integer.parseInt(idParts[i]);
            int prevAngle = Integer.parseInt(angleParts[i]);
            final PipeNode pipe = pipes.get(pipeId);

            pipe.setRotation(prevAngle);
            // Lowering the angle by 360 when needed lets the tween move upward, opposite to a tap.
            // Example: after a tap from 0 the angle is 270; undo to 0 drops it to -90 and tweens
            // back up to 0.
            if (prevAngle < pipe.getAngle()) {
                pipe.setAngle(pipe.getAngle() - 360);
            }
            Tween.to(pipe, 0, 0.25f).target(pipe.getRotation()).setCallback(new ActionCallback() {
                @Override
                public void onEvent(int type, ActionBase<?> source) {
                    pipe.setAngle(pipe.getRotation());
                    resetFlow();
                }
            }
            ).start(screen.game.scheduler);
        }
        // Free to the pool, then drop the last entry, which is the record just replayed.
        screen.game.achievements.movePool.free(move);
        moveHistory.removeIndex(moveHistory.size - 1);
    }

    /**
     * Picks random cells that still hold non-fixed pipes, turns every pipe in those cells to its
     * solution rotation, fixes them and marks their cells covered. It runs only in state 0, clears
     * undo history, and holds state 1 until a timer recomputes flow and checks for a win.
     */
    public void scramblePipes() {
        if (state != 0) {
            return;
        }

        resetHistory();
        occupiedCells.clear();
        hintCells.clear();
        cellKeys.clear();
        state = 1;

        // Collect cells that hold pipes which are not fixed yet
        for (PipeNode pipe : pipes) {
            // A cell enters the set once through any non-fixed pipe in it, even if other pipes
            // there are already fixed.
            if (pipe.isFixed() || occupiedCells.containsKey(pipe.getCellX() + "-" + pipe.getCellY())) {
                continue;
            }
            occupiedCells.put(pipe.getCellX() + "-" + pipe.getCellY(), "");
        }

        for (String key : occupiedCells.keySet()) {
            cellKeys.add(key);
        }

        // Pick about a third of the level's cells, or all remaining ones when few are left
        int scrambleFraction = 3;
        // The target is a third of all pipe cells, rounded down, but when fewer than twice that
        // many unfixed cells remain, all of them are taken. Example: 12 pipe cells give 4; with 10
        // unfixed cells 4 are revealed, with 7 all 7 are. Fewer than 3 pipe cells give 0, and
        // nothing is revealed.
        int targetCells = uniqueCellCount / scrambleFraction;
        int freeCells = occupiedCells.size();
        if (freeCells < targetCells * 2) {
            targetCells = freeCells;
        }

        for (int i = 0; i < targetCells; i++) {
            // Indices already picked are drawn again, so the chosen cells are distinct;
            // targetCells never exceeds cellKeys.size.
            int randomIndex = MathUtils.randomBetween(0, cellKeys.size - 1);
            while (hintCells.containsKey(randomIndex)) {
                randomIndex = MathUtils.randomBetween(0, cellKeys.size - 1);
            }
            hintCells.put(randomIndex, randomIndex);
        }

        // Turn the pipes of the selected cells to their solution rotation and fix them
        for (int cellIndex : hintCells.keySet()) {
            String cellKey = cellKeys.get(cellIndex);
            // The x and y are parsed back out of the x-y key built above.
            int cellX = Integer.parseInt(cellKey.split("-")[0]);
            int cellY = Integer.parseInt(cellKey.split("-")[1]);

            for (int j = 0; j < pipes.size; j++) {
                final PipeNode pipe = pipes.get(j);
                // Every pipe in the chosen cell is turned and fixed, including any that were
                // already fixed.
                if (pipe.getCellX() == cellX && pipe.getCellY() == cellY) {
                    pipe.setRotation(pipe.getSolutionRotation());
                    // Raising the angle by 360 when the solution is higher makes the tween turn
                    // downward, the same way as a tap.
                    if (pipe.getSolutionRotation() > pipe.getAngle()) {
                        pipe.setAngle(pipe.getAngle() + 360);
                    }
                    final PipeNode scrambled = pipe;
                    Tween.to(pipe, 0, 1).target(pipe.getRotation()).setCallback(new ActionCallback() {
                        @Override
                        public void onEvent(int type, ActionBase<?> source) {
                            scrambled.setAngle(scrambled.getRotation());
                        }
                    }
                    ).start(screen.game.scheduler);

                    pipe.setFixed(true);
                    // The covered flag goes to the cell whose rectangle contains the pipe's
                    // center.
                    for (int r = 0; r < cellBounds.size; r++) {
                        if (cellBounds.get(r).contains(pipe.getBounds().x + 0.5f * pipe.getBounds().width,
                                                pipe.getBounds().y + 0.5f * pipe.getBounds().height)) {
                            cellCovered.set(r, true);
                        }
                    }
                }
            }
        }

        // Resolve waiting state after 1 second
        Timer.schedule(new Timer.Task() {
            // Acts only if state is still 1, then recomputes flow from the revealed rotations and
            // checks for a win; taps stay blocked until then.
            public void run() {
                if (state == 1) {
                    state = 0;
                    resetFlow();
                    checkWin();
                }
            }
        }, 1);
    }
}
