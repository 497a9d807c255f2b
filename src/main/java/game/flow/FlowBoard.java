/*
 * Keeps the whole state of a grid board on which each level line must join its two endpoints with
 * a path of cell centres: the constructor lays out the board from the screen size and the level
 * file, initBoard builds the lines, and the touch handlers edit the paths. A drag runs
 * onTouchDown, then onTouchDragged repeatedly, and finally onTouchUp. Each drag step calls
 * snapToCell to write touchPoint, extendLine to grow, shorten or cut paths from it, and
 * checkLevelComplete. Other lines' points cut off by a drag wait in linePoints until
 * mergeLinePoints restores them or touch up drops them, and guidePoints stacks path snapshots for
 * commitGuideLine. Most path edits end with updateCellStates, which rebuilds the per-cell codes
 * and colours; most points are taken with vector2Pool.d() and later passed to vector2Pool.a(),
 * which dispose does for those that remain.
 */
package game.flow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LineGO;
import com.symenia.games.puzzlecollection.flow.screen.GameScreen;

import colors.PuzzleRegistry;

import d3.e_2;
import d3.g_2;
import d3.m_2;
import d3.n_2;

import h3.a_2;
import h3.k_2;

import model.FlowLine;
import model.FlowPath;

import pools.GamePools;

import game.progress.SaveManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Positions are in the same units as boardRect, and points are matched with a tolerance of 1 unit
 * on each axis rather than by exact equality.
 */
public class FlowBoard {

    /**
     * Set when a touch grabs a line and cleared on touch up; while it holds, onTouchDragged moves
     * dragPoint, and dragColor holds the grabbed line's colour.
     */
    public boolean dragging;
    public Color dragColor;
    /**
     * Set on every touch down; the first sound step of a gesture then reseeds colorIndex with
     * g_2.p(1, 9) instead of incrementing it, and clears this flag.
     */
    boolean pendingColorChange;
    /**
     * Rises by one per accepted step after the reseed, so during one long drag it can climb past
     * 18 and playSound moves from the numbered sounds to the even and odd pair.
     */
    int colorIndex;
    /**
     * When true, touch up in play state calls advanceOrReset, and extendLine treats interior
     * points of every other line as blocking instead of cutting them.
     */
    public boolean resetOnRelease;
    /**
     * Index of the line whose hint showHint is playing; advanceOrReset compares that line's path
     * with its original points.
     */
    int levelIndex;
    /**
     * Index of the line being drawn, or -1; reset at the start of each touch down and on touch up,
     * so extendLine and mergeLinePoints do nothing outside a grab.
     */
    int selectedLine;
    /**
     * Built by initBoard in the level file's line order, so the same index addresses lines,
     * linePoints and lineDone.
     */
    public Array<FlowLine> lines;
    /**
     * One buffer per line holding the points trimLine cut off that line's path during the current
     * drag, in path order; mergeLinePoints appends them back and clearLinePoints drops them.
     */
    Array<Array<Vector2>> linePoints;
    /**
     * Entries set by lockRandomLine; those lines keep their original path, cannot be grabbed in
     * play state, survive resetLines, and block other lines in extendLine.
     */
    public BooleanArray lineDone;
    /**
     * 0 while playing, 1 once checkLevelComplete finds the level solved, 2 while showHint waits
     * for a touch on the hinted line's start.
     */
    public int state;
    LevelFileGO levelFile;
    public String levelTitle;
    public int levelNumber;
    public String levelId;
    GameScreen screen;
    GamePools vectorPool;
    SaveManager settings;
    /**
     * Screen size is copied once here; the layout and the hint speed read these copies.
     */
    float screenWidth;
    float screenHeight;
    /**
     * Scratch point written by snapToCell with the centre of the touched cell, or (0, 0) when no
     * cell is within half a cell; extendLine and trimLine read it.
     */
    Vector2 touchPoint;
    /**
     * Follows the finger along the axis of the path's last segment, clamped to the board bounds in
     * onTouchDragged.
     */
    public Vector2 dragPoint;
    /**
     * Scales linearly with screen width: 256 at 720 units wide, 384 at 1080.
     */
    public float uiScale;
    /**
     * Reused scratch value for the coordinate conversion in showHint.
     */
    n_2 cameraPos;
    public m_2 boardRect;
    /**
     * Board side divided by the level's getC() count; the board side is set equal on both axes, so
     * cells are square too.
     */
    public float cellSize;
    /**
     * These sizes are tied to screen width or cell size: with a 720-unit screen lineWidth is 3.6,
     * and with 114-unit cells nodeRadius is 45.6 and snapDistance 28.5.
     */
    public float lineWidth;
    public float nodeRadius;
    public float snapDistance;
    /**
     * Each edge list holds getC() + 1 points, one per grid line along that side of the board.
     */
    public Array<Vector2> leftEdges;
    public Array<Vector2> rightEdges;
    public Array<Vector2> topEdges;
    public Array<Vector2> bottomEdges;

    /**
     * Stack of path snapshots in the format described at buildGuidePoints; commitGuideLine
     * restores and removes the newest.
     */
    public Array<Vector2> guidePoints;
    /**
     * The cell arrays are parallel and column-major: cell index is column * getR() + row, so with
     * 5 rows, column 2, row 3 is index 13.
     */
    public Array<Vector2> cellCenters;
    /**
     * One entry per grid coordinate shared by two different level lines, placed at that cell's
     * centre.
     */
    public Array<FlowPath> junctions;
    public Array<m_2> cellRects;
    /**
     * Code per cell from updateCellStates: -1 empty, 10 a bare endpoint, 0 to 2 and 7 to 9 a
     * pass-through piece, 11 to 14 a path head or a tail on an endpoint, 3 to 6 a loose path tail.
     */
    public IntArray cellDirections;
    /**
     * True only for endpoint cells of locked lines that have a path of two or more points.
     */
    public BooleanArray cellOccupied;
    /**
     * Fill and line colours of the line owning each cell, or null for empty cells; always set
     * together with cellDirections.
     */
    public Array<Color> cellColors;
    public Array<Color> cellLineColors;

    public FlowBoard(GameScreen screen, LevelFileGO g, String levelId, String title, int num, SaveManager settings) {
        levelFile = g;
        levelTitle = title;
        levelNumber = num;
        this.levelId = levelId;
        this.screen = screen;
        // Every Vector2 the board takes through vector2Pool comes from this object, read from
        // screen.game.achievements.
        vectorPool = screen.game.achievements;
        this.settings = settings;
        screenWidth = screen.screenWidth;
        screenHeight = screen.screenHeight;
        touchPoint = vectorPool.vector2Pool.d();
        dragPoint = vectorPool.vector2Pool.d();
        uiScale = 256 * screenWidth / 720f;
        // scaleMultiplier is width over 720, so fixed offsets such as rotation and bottomSafeSpace
        // grow with the screen.
        float scaleMultiplier = screen.screenWidth / 720f;
        cameraPos = new n_2();
        // Top of the usable area: screen height minus the ribbon, whose size is a fraction of the
        // screen width.
        float topWithoutRibbon = screenHeight - screen.ribbonSizePercent * screenWidth;
        // Bottom margin: the title fraction of the width plus the rotation and bottomSafeSpace
        // offsets scaled by scaleMultiplier.
        float bottomSafe = screen.titleSizePercent * screenWidth + screen.game.rotation * scaleMultiplier + screen.bottomSafeSpace * scaleMultiplier;
        float availableWidth = 0.95f * screenWidth;
        // 95% of the band left between the bottom margin and the top minus the title height.
        float availableHeight = 0.95f * (topWithoutRibbon - screen.titleSizePercent * screenWidth - bottomSafe);
        boardRect = new m_2();
        // The board side is the smaller of both limits, so it fits either way: a 720-wide screen
        // gives 684 across, and a 600-unit band gives 570 high, so the side is 570.
        boardRect.l(Math.min(availableWidth, availableHeight), Math.min(availableWidth, availableHeight));
        // The point passed to j centres the board: half the screen width minus half of d(), and
        // the middle of the band between bottomSafe and the top minus the title, less half of c().
        boardRect.j(screenWidth * 0.5f - boardRect.d() * 0.5f, bottomSafe + (topWithoutRibbon - screen.titleSizePercent * screenWidth - bottomSafe) * 0.5f - boardRect.c() * 0.5f);
        // With a 570 side and a getC() of 5, each cell is 114 units.
        cellSize = boardRect.d() / g.getC();
        lineWidth = 0.005f * screenWidth;
        nodeRadius = 0.4f * cellSize;
        snapDistance = 0.25f * cellSize;
        leftEdges = new Array<Vector2>();
        rightEdges = new Array<Vector2>();
        topEdges = new Array<Vector2>();
        bottomEdges = new Array<Vector2>();

        guidePoints = new Array<Vector2>();
        // Inclusive bound: n cells need n + 1 grid lines on each side.
        for (int i = 0; i <= g.getC(); i++) {
            // Edge points are offsets of i cells from boardRect.b or boardRect.c; the opposite
            // sides add the f and d fields instead.
            bottomEdges.add(vectorPool.vector2Pool.d().set(boardRect.b + i * cellSize, boardRect.c));
            topEdges.add(vectorPool.vector2Pool.d().set(boardRect.b + i * cellSize, boardRect.c + boardRect.f));
            leftEdges.add(vectorPool.vector2Pool.d().set(boardRect.b, boardRect.c + i * cellSize));
            rightEdges.add(vectorPool.vector2Pool.d().set(boardRect.b + boardRect.d, boardRect.c + i * cellSize));
        }

        cellCenters = new Array<Vector2>();
        junctions = new Array<FlowPath>();
        cellRects = new Array<m_2>();
        cellDirections = new IntArray();
        cellOccupied = new BooleanArray();
        cellColors = new Array<Color>();
        cellLineColors = new Array<Color>();
        // Column outer, row inner, which fixes the column-major index used by every cell array.
        for (int i = 0; i < g.getC(); i++) {
            for (int j = 0; j < g.getR(); j++) {
                // Cell centres sit half a cell in from the cell's corner offset on both axes.
                cellCenters.add(vectorPool.vector2Pool.d().set(boardRect.b + i * cellSize + cellSize * 0.5f, boardRect.c + j * cellSize + cellSize * 0.5f));
                cellRects.add(new m_2(boardRect.b + i * cellSize, boardRect.c + j * cellSize, cellSize, cellSize));
                // Every cell starts with code -1, not occupied and without colours;
                // updateCellStates overwrites these from initBoard.
                cellDirections.add(-1);
                cellOccupied.add(false);
                cellColors.add(null);
                cellLineColors.add(null);
            }
        }

        // Used as a set of "x-y" keys so each shared coordinate yields one junction, even though
        // each pair of lines is visited twice, as (i, j) and (j, i), and three lines on one cell
        // would match more often.
        Map<String, String> junctionMap = new HashMap<String, String>();
        for (int i = 0; i < g.getL().size; i++) {
            for (int j = 0; j < g.getL().size; j++) {
                if (i != j) {
                    LineGO a = g.getL().get(i);
                    LineGO b = g.getL().get(j);
                    // Compares every vertex of line a with every vertex of line b, so the cost
                    // grows with the product of their vertex counts.
                    for (int k = 0; k < a.getV().size; k++) {
                        for (int l = 0; l < b.getV().size; l++) {
                            float ax = a.getV().get(k).x;
                            float ay = a.getV().get(k).y;
                            float bx = b.getV().get(l).x;
                            float by = b.getV().get(l).y;
                            // Exact equality works on the level file's own coordinates; initBoard
                            // later rewrites these same vertices into board positions, so this
                            // scan has to run before it.
                            if (ax == bx && ay == by) {
                                String key = ax + "-" + ay;
                                if (!junctionMap.containsKey(key)) {
                                    FlowPath junction = new FlowPath();
                                    // Same centre formula as cellCenters, so junction positions
                                    // match the cell centres that snapToCell produces.
                                    junction.position.set(boardRect.b + ax * cellSize + cellSize * 0.5f, boardRect.c + ay * cellSize + cellSize * 0.5f);
                                    junctions.add(junction);
                                    junctionMap.put(key, key);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs last because it needs boardRect and cellSize and converts the level vertices in
        // place.
        initBoard();
    }

    /**
     * Cuts line i where its path meets touchPoint: scanning from the tail, the first point within
     * 1 unit on both axes and every point after it are removed, and copies go to the front of that
     * line's linePoints buffer in path order. For path A B C D cut at B, the copies are inserted
     * as D, then C, then B, leaving B C D at the front. If no point matches, nothing changes.
     */
    private void trimLine(int i) {
        Array<Vector2> connectedPoints = linePoints.get(i);
        FlowLine line = lines.get(i);
        for (int iLine2 = line.getPath().size - 1; iLine2 >= 0; iLine2--) {
            if (Math.abs(line.getPath().get(iLine2).x - touchPoint.x) < 1 && Math.abs(line.getPath().get(iLine2).y - touchPoint.y) < 1) {
                for (int i0 = line.getPath().size - 1; i0 >= iLine2; i0--) {
                    // Inserting at index 0 while walking backwards keeps the buffer in forward
                    // order, which mergeLinePoints relies on when appending it back onto the path.
                    connectedPoints.insert(0, vectorPool.vector2Pool.d().set(line.getPath().get(i0).x, line.getPath().get(i0).y));
                    // The original goes to vector2Pool.a after copying, since the buffer holds its
                    // own copy.
                    vectorPool.vector2Pool.a(line.getPath().get(i0));
                    line.getPath().removeIndex(i0);
                }
                break;
            }
        }
    }

    /**
     * Empties every line's cut buffer, passing each point to vector2Pool.a; tails not merged back
     * by then are lost for good.
     */
    private void clearLinePoints() {
        for (int iArray = 0; iArray < linePoints.size; iArray++) {
            Array<Vector2> lineArray = linePoints.get(iArray);
            // Backward removal keeps the remaining indices valid.
            for (int iPoint = lineArray.size - 1; iPoint >= 0; iPoint--) {
                vectorPool.vector2Pool.a(lineArray.get(iPoint));
                lineArray.removeIndex(iPoint);
            }
        }
    }

    /**
     * Returns false when p lies within 1 unit on both axes of any line's start, end or path point,
     * locked lines and the selected line included; returns true otherwise, and also when there are
     * no lines.
     */
    private boolean isPointFree(Vector2 p) {
        for (int i = 0; i < lines.size; i++) {
            FlowLine l = lines.get(i);
            if (Math.abs(p.x - l.getStart().x) >= 1 || Math.abs(p.y - l.getStart().y) >= 1) {
                if (Math.abs(p.x - l.getEnd().x) >= 1 || Math.abs(p.y - l.getEnd().y) >= 1) {
                    boolean inPath = false;
                    for (int j = 0; j < l.getPath().size; j++) {
                        Vector2 pp = l.getPath().get(j);
                        if (Math.abs(p.x - pp.x) < 1 && Math.abs(p.y - pp.y) < 1) {
                            inPath = true;
                            break;
                        }
                    }
                    if (inPath) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps colorIndex 1 to 18 onto the numbered sounds and any other value onto soundEven or
     * soundOdd by parity, e.g. 19 gives soundOdd and 20 soundEven; a negative odd value leaves a
     * remainder of -1 and so also gives soundOdd.
     */
    private void playSound(int i) {
        k2.b_2 t = i == 1 ? screen.game.audio.sound01 : i == 2 ? screen.game.audio.sound02 :
                i == 3 ? screen.game.audio.sound03 : i == 4 ? screen.game.audio.sound04 :
                        i == 5 ? screen.game.audio.sound05 : i == 6 ? screen.game.audio.sound06 :
                                i == 7 ? screen.game.audio.sound07 : i == 8 ? screen.game.audio.sound08 :
                                        i == 9 ? screen.game.audio.sound09 : i == 10 ? screen.game.audio.sound10 :
                                                i == 11 ? screen.game.audio.sound11 : i == 12 ? screen.game.audio.sound12 :
                                                        i == 13 ? screen.game.audio.sound13 : i == 14 ? screen.game.audio.sound14 :
                                                                i == 15 ? screen.game.audio.sound15 : i == 16 ? screen.game.audio.sound16 :
                                                                        i == 17 ? screen.game.audio.sound17 : i == 18 ? screen.game.audio.sound18 :
                                                                                i % 2 == 0 ? screen.game.audio.soundEven : screen.game.audio.soundOdd;
        screen.game.progress.play(t);
    }

    // Snapshot of all paths for undo: a (-1, -1) marker, then per line an (index, -1) header followed by its points.
    private void buildGuidePoints() {
        // Each call appends a new snapshot after any earlier ones, so several grabs stack up; for
        // two lines with 3 and 0 points it adds (-1, -1), (0, -1), the three points, then (1, -1).
        guidePoints.add(vectorPool.vector2Pool.d().set(-1, -1));
        for (int i = 0; i < lines.size; i++) {
            guidePoints.add(vectorPool.vector2Pool.d().set(i, -1));
            for (int j = 0; j < lines.get(i).getPath().size; j++) {
                // Copies are stored, so later edits to the live paths do not alter the snapshot.
                guidePoints.add(vectorPool.vector2Pool.d().set(lines.get(i).getPath().get(j).x, lines.get(i).getPath().get(j).y));
            }
        }
    }

    /**
     * For each other line with a cut buffer, copies the buffer back onto the end of its path and
     * empties it, but only when no buffered point lies within 1 unit of any point of the selected
     * path. A line cut by the drag thus regains its tail as soon as the drawn line has left every
     * cell of that tail, and stays cut while any overlap remains.
     */
    private void mergeLinePoints() {
        if (selectedLine >= 0) {
            FlowLine selected = lines.get(selectedLine);
            for (int i = 0; i < linePoints.size; i++) {
                if (i != selectedLine && linePoints.get(i).size > 0) {
                    boolean shouldMerge = true;
                    // The break only leaves the inner loop; the outer loop keeps going, but
                    // shouldMerge stays false once cleared.
                    for (int iPath = 0; iPath < selected.getPath().size; iPath++) {
                        for (int iBuffer = 0; iBuffer < linePoints.get(i).size; iBuffer++) {
                            Vector2 v1 = selected.getPath().get(iPath);
                            Vector2 v2 = linePoints.get(i).get(iBuffer);
                            if (Math.abs(v1.x - v2.x) < 1 && Math.abs(v1.y - v2.y) < 1) {
                                shouldMerge = false;
                                break;
                            }
                        }
                    }

                    if (shouldMerge) {
                        Array<Vector2> connectedPoints = linePoints.get(i);
                        for (int iPoint = 0; iPoint < connectedPoints.size; iPoint++) {
                            // Appending at the end works because trimLine removed a tail, so the
                            // buffer continues from the path's current last point.
                            lines.get(i).getPath().add(vectorPool.vector2Pool.d().set(connectedPoints.get(iPoint).x, connectedPoints.get(iPoint).y));
                        }
                        for (int iPoint = connectedPoints.size - 1; iPoint >= 0; iPoint--) {
                            vectorPool.vector2Pool.a(connectedPoints.get(iPoint));
                            connectedPoints.removeIndex(iPoint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets touchPoint to (0, 0), then sets it to the first cell centre within half a cell on
     * both axes of (x, y); a point on a shared edge goes to the cell earlier in column-major
     * order. With 114-unit cells, a touch 40 units right of a centre snaps to it, while one 60
     * units right snaps to the neighbour 54 units away.
     */
    private void snapToCell(float x, float y) {
        touchPoint.set(0, 0);
        for (int i = 0; i < cellCenters.size; i++) {
            if (Math.abs(x - cellCenters.get(i).x) <= 0.5f * cellSize && Math.abs(y - cellCenters.get(i).y) <= 0.5f * cellSize) {
                touchPoint.set(cellCenters.get(i).x, cellCenters.get(i).y);
                break;
            }
        }
    }

    // Recomputes the piece, colors and lock state of every cell from the current paths.
    private void updateCellStates() {
        // Every cell is cleared first, so codes left by paths that have since shrunk do not
        // linger.
        for (int k = 0; k < cellDirections.size; k++) {
            cellDirections.set(k, -1);
        }
        for (int k = 0; k < cellColors.size; k++) {
            cellColors.set(k, null);
            cellLineColors.set(k, null);
        }
        for (int k = 0; k < cellOccupied.size; k++) {
            cellOccupied.set(k, false);
        }
        // For each cell the lines are visited in order, so where two lines share a cell the later
        // line's code and colours win; within one line, the end checks below run after the
        // interior checks and overwrite them.
        for (int i = 0; i < cellRects.size; i++) {
            m_2 cellRect = cellRects.get(i);
            for (int j = 0; j < lines.size; j++) {
                FlowLine line = lines.get(j);
                // Paths of 0 or 1 points only mark the line's endpoint cells with code 10 and
                // colours; the piece logic below needs at least two points.
                if (line.getPath().size <= 1) {
                    if (cellRect.b(line.getStart()) || cellRect.b(line.getEnd())) {
                        cellDirections.set(i, 10);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    }
                    continue;
                }

                // Only locked lines mark their endpoint cells as occupied.
                if (lineDone.get(j) && (cellRect.b(line.getStart()) || cellRect.b(line.getEnd()))) {
                    cellOccupied.set(i, true);
                }

                // Interior points get a piece code from where prev and next lie: a difference over
                // 1 means the neighbour is off along that axis, under 1 means it shares the
                // coordinate. Each code has two tests, one per travel direction: 0 joins the
                // lower-x and lower-y neighbours, 1 lower-y and higher-x, 2 runs straight along x,
                // 7 joins lower-x and higher-y, 8 higher-x and higher-y, 9 runs straight along y.
                // Points matching none keep the cell's earlier value.
                for (int iPath = 1; iPath < line.getPath().size - 1; iPath++) {
                    Vector2 current = line.getPath().get(iPath);
                    Vector2 prev = line.getPath().get(iPath - 1);
                    Vector2 next = line.getPath().get(iPath + 1);
                    if (cellRect.b(current)) {
                        // Example: prev (100, 300), current (214, 300), next (214, 186); prev is
                        // at lower x and next at lower y, so the cell gets code 0.
                        if (Math.abs(prev.x - current.x) > 1 && prev.x < current.x && Math.abs(prev.y - current.y) < 1 && Math.abs(current.x - next.x) < 1 && Math.abs(current.y - next.y) > 1 && current.y > next.y) {
                            cellDirections.set(i, 0);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) < 1 && Math.abs(prev.y - current.y) > 1 && current.y > prev.y && Math.abs(current.x - next.x) > 1 && next.x < current.x && Math.abs(current.y - next.y) < 1) {
                            cellDirections.set(i, 0);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) < 1 && Math.abs(prev.y - current.y) > 1 && prev.y < current.y && Math.abs(current.x - next.x) > 1 && current.x < next.x && Math.abs(current.y - next.y) < 1) {
                            cellDirections.set(i, 1);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) > 1 && prev.x > current.x && Math.abs(prev.y - current.y) < 1 && Math.abs(current.x - next.x) < 1 && Math.abs(current.y - next.y) > 1 && current.y > next.y) {
                            cellDirections.set(i, 1);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) > 1 && prev.x < current.x && Math.abs(prev.y - current.y) < 1 && Math.abs(current.x - next.x) > 1 && current.x < next.x && Math.abs(current.y - next.y) < 1) {
                            cellDirections.set(i, 2);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) > 1 && prev.x > current.x && Math.abs(prev.y - current.y) < 1 && Math.abs(current.x - next.x) > 1 && current.x > next.x && Math.abs(current.y - next.y) < 1) {
                            cellDirections.set(i, 2);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) > 1 && prev.x < current.x && Math.abs(prev.y - current.y) < 1 && Math.abs(current.x - next.x) < 1 && Math.abs(current.y - next.y) > 1 && current.y < next.y) {
                            cellDirections.set(i, 7);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) < 1 && Math.abs(prev.y - current.y) > 1 && prev.y > current.y && Math.abs(current.x - next.x) > 1 && current.x > next.x && Math.abs(current.y - next.y) < 1) {
                            cellDirections.set(i, 7);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) < 1 && Math.abs(prev.y - current.y) > 1 && prev.y > current.y && Math.abs(current.x - next.x) > 1 && current.x < next.x && Math.abs(current.y - next.y) < 1) {
                            cellDirections.set(i, 8);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) > 1 && prev.x > current.x && Math.abs(prev.y - current.y) < 1 && Math.abs(current.x - next.x) < 1 && Math.abs(current.y - next.y) > 1 && current.y < next.y) {
                            cellDirections.set(i, 8);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) < 1 && Math.abs(prev.y - current.y) > 1 && prev.y > current.y && Math.abs(current.x - next.x) < 1 && Math.abs(current.y - next.y) > 1 && current.y > next.y) {
                            cellDirections.set(i, 9);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(prev.x - current.x) < 1 && Math.abs(prev.y - current.y) > 1 && prev.y < current.y && Math.abs(current.x - next.x) < 1 && Math.abs(current.y - next.y) > 1 && current.y < next.y) {
                            cellDirections.set(i, 9);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        }
                    }
                }

                // The first path point gets 11 to 14 from where the second point lies: 14 at
                // higher y, 11 at lower y, 12 at lower x, 13 at higher x.
                Vector2 start = line.getPath().get(0);
                Vector2 firstSegmentEnd = line.getPath().get(1);
                if (cellRect.b(start)) {
                    if (Math.abs(start.x - firstSegmentEnd.x) < 1 && Math.abs(start.y - firstSegmentEnd.y) > 1 && start.y < firstSegmentEnd.y) {
                        cellDirections.set(i, 14);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (Math.abs(start.x - firstSegmentEnd.x) < 1 && Math.abs(start.y - firstSegmentEnd.y) > 1 && start.y > firstSegmentEnd.y) {
                        cellDirections.set(i, 11);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (Math.abs(start.x - firstSegmentEnd.x) > 1 && start.x > firstSegmentEnd.x && Math.abs(start.y - firstSegmentEnd.y) < 1) {
                        cellDirections.set(i, 12);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (Math.abs(start.x - firstSegmentEnd.x) > 1 && start.x < firstSegmentEnd.x && Math.abs(start.y - firstSegmentEnd.y) < 1) {
                        cellDirections.set(i, 13);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    }
                }

                // A last point on one of the line's endpoints uses the same 11 to 14 codes, read
                // from where the previous point lies; a loose last point uses 6 for a previous
                // point at higher y, 3 at lower y, 4 at lower x, 5 at higher x.
                Vector2 end = line.getPath().get(line.getPath().size - 1);
                Vector2 lastSegmentStart = line.getPath().get(line.getPath().size - 2);
                if (cellRect.b(end)) {
                    if (end.dst(line.getStart()) < 1 || end.dst(line.getEnd()) < 1) {
                        if (Math.abs(end.x - lastSegmentStart.x) < 1 && Math.abs(end.y - lastSegmentStart.y) > 1 && end.y < lastSegmentStart.y) {
                            cellDirections.set(i, 14);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(end.x - lastSegmentStart.x) < 1 && Math.abs(end.y - lastSegmentStart.y) > 1 && end.y > lastSegmentStart.y) {
                            cellDirections.set(i, 11);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(end.x - lastSegmentStart.x) > 1 && end.x > lastSegmentStart.x && Math.abs(end.y - lastSegmentStart.y) < 1) {
                            cellDirections.set(i, 12);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        } else if (Math.abs(end.x - lastSegmentStart.x) > 1 && end.x < lastSegmentStart.x && Math.abs(end.y - lastSegmentStart.y) < 1) {
                            cellDirections.set(i, 13);
                            cellColors.set(i, line.getColor());
                            cellLineColors.set(i, line.getLineColor());
                        }
                    } else if (Math.abs(end.x - lastSegmentStart.x) < 1 && Math.abs(end.y - lastSegmentStart.y) > 1 && end.y < lastSegmentStart.y) {
                        cellDirections.set(i, 6);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (Math.abs(end.x - lastSegmentStart.x) < 1 && Math.abs(end.y - lastSegmentStart.y) > 1 && end.y > lastSegmentStart.y) {
                        cellDirections.set(i, 3);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (Math.abs(end.x - lastSegmentStart.x) > 1 && end.x > lastSegmentStart.x && Math.abs(end.y - lastSegmentStart.y) < 1) {
                        cellDirections.set(i, 4);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (Math.abs(end.x - lastSegmentStart.x) > 1 && end.x < lastSegmentStart.x && Math.abs(end.y - lastSegmentStart.y) < 1) {
                        cellDirections.set(i, 5);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    }
                }

                // While the path's tail is on neither endpoint, the endpoint it has not reached
                // still gets code 10, so that cell stays marked.
                if (end.dst(line.getStart()) > 1 && end.dst(line.getEnd()) > 1) {
                    if (start.dst(line.getStart()) < 1 && cellRect.b(line.getEnd())) {
                        cellDirections.set(i, 10);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    } else if (start.dst(line.getEnd()) < 1 && cellRect.b(line.getStart())) {
                        cellDirections.set(i, 10);
                        cellColors.set(i, line.getColor());
                        cellLineColors.set(i, line.getLineColor());
                    }
                }
            }
        }
    }

    /**
     * Applies touchPoint to the selected line. A touch on one of its earlier points shortens the
     * path back to that point; a touch on its tail adds nothing; any other cell goes through the
     * junction, collision and adjacency checks below and may add one point, or two for a diagonal
     * step. Both the shortening and the extending branch end with mergeLinePoints and
     * updateCellStates.
     */
    private void extendLine() {
        if (selectedLine >= 0) {
            FlowLine line = lines.get(selectedLine);
            int startIntersectionIndex = 0;
            boolean foundStartIntersection = false;
            for (int iPath = 0; iPath < line.getPath().size; iPath++) {
                Vector2 p = line.getPath().get(iPath);
                // The first match from the head wins, so a path crossing the same cell twice is
                // cut at its earlier visit.
                if (Math.abs(p.x - touchPoint.x) <= 1 && Math.abs(p.y - touchPoint.y) <= 1) {
                    foundStartIntersection = true;
                    startIntersectionIndex = iPath;
                    break;
                }
            }

            // Backtracking: points after the touched one are removed, other lines' cut tails may
            // return, and a step sound plays.
            if (foundStartIntersection && startIntersectionIndex < line.getPath().size - 1) {
                for (int iPath = line.getPath().size - 1; iPath > startIntersectionIndex; iPath--) {
                    vectorPool.vector2Pool.a(line.getPath().get(iPath));
                    line.getPath().removeIndex(iPath);
                }

                mergeLinePoints();
                updateCellStates();
                if (pendingColorChange) {
                    pendingColorChange = false;
                    colorIndex = g_2.p(1, 9);
                } else {
                    colorIndex++;
                }
                playSound(colorIndex);
                return;
            }

            // Only reached for a cell not on the path; a touch on the tail falls through both
            // branches and leaves the path unchanged.
            if (!foundStartIntersection) {
                boolean startAtJunction = false;
                // startAtJunction: the current tail sits on a junction cell.
                if (line.getPath().size >= 1) {
                    Vector2 interactionPoint = line.getPath().get(line.getPath().size - 1);
                    for (int iJunction = 0; iJunction < junctions.size; iJunction++) {
                        if (Math.abs(interactionPoint.x - junctions.get(iJunction).position.x) <= 1 && Math.abs(interactionPoint.y - junctions.get(iJunction).position.y) <= 1) {
                            startAtJunction = true;
                        }
                    }
                }

                boolean endAtJunction = false;
                for (int iJunction = 0; iJunction < junctions.size; iJunction++) {
                    if (Math.abs(touchPoint.x - junctions.get(iJunction).position.x) <= 1 && Math.abs(touchPoint.y - junctions.get(iJunction).position.y) <= 1) {
                        endAtJunction = true;
                    }
                }

                // At a junction the new step has to repeat the last one: with 114-unit cells, a
                // step of +114 in x into the junction must be followed by another +114 in x, so
                // lines pass straight through junctions.
                if (startAtJunction) {
                    Vector2 previous = line.getPath().get(line.getPath().size - 2);
                    Vector2 interactionPoint = line.getPath().get(line.getPath().size - 1);
                    float dx = interactionPoint.x - previous.x;
                    float dy = interactionPoint.y - previous.y;
                    float dx1 = touchPoint.x - interactionPoint.x;
                    float dy1 = touchPoint.y - interactionPoint.y;
                    if (Math.abs(dx1 - dx) >= 1 || Math.abs(dy1 - dy) >= 1) {
                        return;
                    }
                }

                // Blocking cases: the touched cell is another line's start or end, or an interior
                // point of a locked line, or of any other line while resetOnRelease holds. An
                // interior point of another unlocked line is cut off with trimLine instead.
                boolean crossesLockedLine = false;
                for (int iOther = 0; iOther < lines.size; iOther++) {
                    if (iOther != selectedLine) {
                        FlowLine other = lines.get(iOther);
                        for (int iPath = 0; iPath < other.getPath().size; iPath++) {
                            Vector2 p = other.getPath().get(iPath);
                            if (Math.abs(p.x - touchPoint.x) <= 1 && Math.abs(p.y - touchPoint.y) <= 1 &&
                                    (Math.abs(p.x - other.getStart().x) > 1 || Math.abs(p.y - other.getStart().y) > 1) &&
                                    (Math.abs(p.x - other.getEnd().x) > 1 || Math.abs(p.y - other.getEnd().y) > 1)) {
                                if (lineDone.get(iOther) || resetOnRelease) {
                                    crossesLockedLine = true;
                                } else {
                                    // Both flags test whether x stays the same over a step, that
                                    // is whether the step runs along y: the first for this line's
                                    // step into the cell, the second for the other line's step
                                    // into it.
                                    boolean startsAtStart = Math.abs(line.getPath().get(line.getPath().size - 1).x - touchPoint.x) < 1;
                                    // iPath > 0 is needed to read the other line's previous point.
                                    if (iPath > 0) {
                                        Vector2 otherStart = other.getPath().get(iPath);
                                        boolean startsAtStart2 = Math.abs(other.getPath().get(iPath - 1).x - otherStart.x) < 1;
                                        // At a junction the other line is cut only when both steps
                                        // run on the same axis, so a crossing at right angles
                                        // leaves it whole; away from junctions any crossing cuts
                                        // it.
                                        if (endAtJunction && ((startsAtStart && startsAtStart2) || (!startsAtStart && !startsAtStart2))) {
                                            trimLine(iOther);
                                        } else if (!endAtJunction) {
                                            trimLine(iOther);
                                        }
                                    }
                                }
                            }
                        }
                        if (Math.abs(other.getStart().x - touchPoint.x) <= 1 && Math.abs(other.getStart().y - touchPoint.y) <= 1) {
                            crossesLockedLine = true;
                        }
                        if (Math.abs(other.getEnd().x - touchPoint.x) <= 1 && Math.abs(other.getEnd().y - touchPoint.y) <= 1) {
                            crossesLockedLine = true;
                        }
                    }
                }

                // canConnect: the selected path already has more than one point and ends on one of
                // its endpoints, so the line is complete and nothing more is added.
                FlowLine current = lines.get(selectedLine);
                boolean canConnect = false;
                if (current.getPath().size > 1) {
                    Vector2 currentEnd = current.getPath().get(current.getPath().size - 1);
                    if ((Math.abs(currentEnd.x - current.getStart().x) <= 1 && Math.abs(currentEnd.y - current.getStart().y) <= 1) ||
                            (Math.abs(currentEnd.x - current.getEnd().x) <= 1 && Math.abs(currentEnd.y - current.getEnd().y) <= 1)) {
                        canConnect = true;
                    }
                }

                if (!crossesLockedLine && !canConnect) {
                    // An empty path takes the touched cell without adjacency checks; this is how a
                    // grab on an endpoint seeds the path after onTouchDown cleared it.
                    if (line.getPath().size == 0) {
                        line.getPath().add(vectorPool.vector2Pool.d().set(touchPoint.x, touchPoint.y));
                    } else {
                        float dx = Math.abs(touchPoint.x - line.getPath().get(line.getPath().size - 1).x);
                        float dy = Math.abs(touchPoint.y - line.getPath().get(line.getPath().size - 1).y);
                        // Orthogonal neighbour: one axis within 1 unit and the other within 1.1
                        // cells; with 114-unit cells the limit is 125.4, so a two-cell jump of 228
                        // fails both this test and the diagonal one.
                        if ((dx <= 1 && dy <= 1.1f * cellSize) || (dx <= 1.1f * cellSize && dy <= 1)) {
                            // The point is added whether or not the cell is free; only the sound
                            // differs, the next step sound for a free cell and soundBlocked
                            // otherwise.
                            if (isPointFree(touchPoint)) {
                                if (pendingColorChange) {
                                    pendingColorChange = false;
                                    colorIndex = g_2.p(1, 9);
                                } else {
                                    colorIndex++;
                                }
                                playSound(colorIndex);
                            } else {
                                screen.game.progress.play(screen.game.audio.soundBlocked);
                            }
                            line.getPath().add(vectorPool.vector2Pool.d().set(touchPoint.x, touchPoint.y));
                        } else if (dx <= 1.1f * cellSize && dy <= 1.1f * cellSize) {
                            Vector2 leg1 = vectorPool.vector2Pool.d().set(line.getPath().get(line.getPath().size - 1).x, touchPoint.y);
                            Vector2 leg2 = vectorPool.vector2Pool.d().set(touchPoint.x, line.getPath().get(line.getPath().size - 1).y);
                            boolean leg1Free = isPointFree(leg1);
                            boolean leg2Free = isPointFree(leg2);
                            if (leg1Free) {
                                line.getPath().add(vectorPool.vector2Pool.d().set(leg1.x, leg1.y));
                                line.getPath().add(vectorPool.vector2Pool.d().set(touchPoint.x, touchPoint.y));
                            } else if (leg2Free) {
                                line.getPath().add(vectorPool.vector2Pool.d().set(leg2.x, leg2.y));
                                line.getPath().add(vectorPool.vector2Pool.d().set(touchPoint.x, touchPoint.y));
                            }
                            // The two corner probes served only for the tests and are handed back
                            // here; the path received its own copies.
                            vectorPool.vector2Pool.a(leg1);
                            vectorPool.vector2Pool.a(leg2);
                        }
                    }
                }

                mergeLinePoints();
                updateCellStates();
            }
        }
    }

    /**
     * Every line needs at least two points running from one endpoint to the other, in either
     * direction; then the count of cells on some path or endpoint must reach the cell count, e.g.
     * 25 on a 5 by 5 board. Each cell counts once, so a junction cell crossed by two lines counts once.
     */
    private void checkLevelComplete() {
        boolean complete = true;
        boolean incomplete = false;
        // The loop stops at the first line that is too short or does not join its two endpoints.
        for (int iLine = 0; iLine < lines.size; iLine++) {
            FlowLine l = lines.get(iLine);
            if (l.getPath().size < 2) {
                complete = false;
                break;
            }

            Vector2 lineStart = l.getStart();
            Vector2 lineEnd = l.getEnd();
            Vector2 pathStart = l.getPath().get(0);
            Vector2 pathEnd = l.getPath().get(l.getPath().size - 1);

            // Accepts either orientation: path head on start and tail on end, or head on end and
            // tail on start.
            if (!(Math.abs(lineStart.x - pathStart.x) <= 1 && Math.abs(lineStart.y - pathStart.y) <= 1 &&
                    Math.abs(lineEnd.x - pathEnd.x) <= 1 && Math.abs(lineEnd.y - pathEnd.y) <= 1) &&
                    !(Math.abs(lineStart.x - pathEnd.x) <= 1 && Math.abs(lineStart.y - pathEnd.y) <= 1 &&
                            Math.abs(lineEnd.x - pathStart.x) <= 1 && Math.abs(lineEnd.y - pathStart.y) <= 1)) {
                complete = false;
                break;
            }
        }

        // occupiedCount is the total cell count; a cell counts as filled when isPointFree finds
        // any line's start, end or path point within 1 unit of its centre.
        int occupiedCount = cellCenters.size;
        int lineCellCount = 0;
        for (int iCell = 0; iCell < cellCenters.size; iCell++) {
            if (!isPointFree(cellCenters.get(iCell))) {
                lineCellCount++;
            }
        }
        // All pairs connected but not every cell filled yet
        if (lineCellCount < occupiedCount) {
            // incomplete takes the old value of complete, so the message appears only when every
            // line is connected but cells remain empty.
            incomplete = complete;
            complete = false;
        }

        // Outcomes: solved sets state 1 and calls screen.levelComplete; connected with gaps shows
        // the localized "message.flow.1"; any other case hides the message.
        if (complete) {
            state = 1;
            screen.levelComplete();
            return;
        }

        if (incomplete) {
            screen.showMessage(screen.game.localizer.get("message.flow.1"));
            return;
        }

        screen.hideMessage();
    }

    /**
     * Called on touch up in resetOnRelease mode: compares the hinted line's path with its original
     * points, requiring the same count and each point within 1 unit of its counterpart. A match
     * moves the hint to the next line; otherwise the path is cleared and the same hint plays
     * again. After the last line showHint returns at once, so state stays 0.
     */
    private void advanceOrReset() {
        FlowLine line = lines.get(levelIndex);
        boolean same = line.getPath().size == line.getOriginalPoints().size;
        if (same) {
            for (int i = 0; i < line.getPath().size; i++) {
                if (line.getPath().get(i).dst(line.getOriginalPoints().get(i)) > 1) {
                    same = false;
                }
            }
        }

        if (same) {
            showHint(levelIndex + 1);
        } else {
            // The whole path goes to vector2Pool.b in one call before the array is cleared.
            screen.game.achievements.vector2Pool.b(line.getPath());
            line.getPath().clear();
            updateCellStates();
            showHint(levelIndex);
        }
    }

    /**
     * Hands the board's points to vector2Pool.a: touch and drag points, the four edge lists, cell
     * centres, line endpoints, paths, original points, cut buffers and snapshots. cellRects and
     * junctions are built with new and are left alone.
     */
    public void dispose() {
        if (touchPoint != null) {
            vectorPool.vector2Pool.a(touchPoint);
        }
        if (dragPoint != null) {
            vectorPool.vector2Pool.a(dragPoint);
        }
        for (int i = bottomEdges.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(bottomEdges.get(i));
            bottomEdges.removeIndex(i);
        }
        for (int i = topEdges.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(topEdges.get(i));
            topEdges.removeIndex(i);
        }
        for (int i = leftEdges.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(leftEdges.get(i));
            leftEdges.removeIndex(i);
        }
        for (int i = rightEdges.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(rightEdges.get(i));
            rightEdges.removeIndex(i);
        }
        for (int i = cellCenters.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(cellCenters.get(i));
            cellCenters.removeIndex(i);
        }
        // The lines stay in the array, but each one's path and original point list is emptied.
        for (int i = 0; i < lines.size; i++) {
            FlowLine line = lines.get(i);
            vectorPool.vector2Pool.a(line.getStart());
            vectorPool.vector2Pool.a(line.getEnd());
            for (int j = line.getPath().size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.a(line.getPath().get(j));
                line.getPath().removeIndex(j);
            }
            for (int j = line.getOriginalPoints().size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.a(line.getOriginalPoints().get(j));
                line.getOriginalPoints().removeIndex(j);
            }
        }
        for (int i = 0; i < linePoints.size; i++) {
            Array<Vector2> pointsArray = linePoints.get(i);
            for (int j = pointsArray.size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.a(pointsArray.get(j));
                pointsArray.removeIndex(j);
            }
        }
        for (int i = guidePoints.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(guidePoints.get(i));
            guidePoints.removeIndex(i);
        }
    }

    /**
     * Rebuilds every line from the level file and clears all locks, since lineDone is a new array
     * whose entries start false. Colours come from palette01 and palette02 at the line's getC()
     * index; start and end are the first and last vertices as cell centres, and the path starts
     * empty.
     */
    public void initBoard() {
        state = 0;
        lines = new Array<FlowLine>();
        linePoints = new Array<Array<Vector2>>();
        lineDone = new BooleanArray();
        lineDone.setSize(levelFile.getL().size);
        for (int i = 0; i < levelFile.getL().size; i++) {
            LineGO initialLine = levelFile.getL().get(i);
            FlowLine line = new FlowLine();
            line.setColor(PuzzleRegistry.palette01.get(initialLine.getC()));
            line.setLineColor(PuzzleRegistry.palette02.get(initialLine.getC()));
            // Grid to board: boardRect.b + x * cellSize + half a cell; with b = 18 and 114-unit
            // cells, x = 2 maps to 303.
            line.setStart(vectorPool.vector2Pool.d().set(boardRect.b + initialLine.getV().get(0).x * cellSize + cellSize * 0.5f, boardRect.c + initialLine.getV().get(0).y * cellSize + cellSize * 0.5f));
            line.setEnd(vectorPool.vector2Pool.d().set(boardRect.b + initialLine.getV().get(initialLine.getV().size - 1).x * cellSize + cellSize * 0.5f, boardRect.c + initialLine.getV().get(initialLine.getV().size - 1).y * cellSize + cellSize * 0.5f));
            line.setPath(new Array<Vector2>());
            line.setOriginalPoints(new Array<Vector2>());
            for (int j = 0; j < initialLine.getV().size; j++) {
                Vector2 pathPoint = initialLine.getV().get(j);
                // The level vertex itself is overwritten with its board position and stored as an
                // original point, so the level file's vertices hold board positions from here on.
                pathPoint.set(boardRect.b + pathPoint.x * cellSize + cellSize * 0.5f, boardRect.c + pathPoint.y * cellSize + cellSize * 0.5f);
                line.getOriginalPoints().add(pathPoint);
            }
            lines.add(line);
            linePoints.add(new Array<Vector2>());
        }

        // Junction line slots are reset to -1 for the new set of lines.
        for (int i = 0; i < junctions.size; i++) {
            junctions.get(i).firstLine = -1;
            junctions.get(i).secondLine = -1;
        }

        // Computing cell states now marks every endpoint cell with code 10 before any touch.
        updateCellStates();
    }

    /**
     * Clears the paths of unlocked lines and every snapshot and returns to play state; locked
     * lines keep their original paths and the cut buffers are not touched.
     */
    public void resetLines() {
        state = 0;
        for (int i = 0; i < lines.size; i++) {
            if (!lineDone.get(i)) {
                FlowLine line = lines.get(i);
                for (int j = line.getPath().size - 1; j >= 0; j--) {
                    vectorPool.vector2Pool.a(line.getPath().get(j));
                    line.getPath().removeIndex(j);
                }
            }
        }

        // Snapshots are dropped so commitGuideLine cannot bring back the paths just cleared.
        for (int j = guidePoints.size - 1; j >= 0; j--) {
            vectorPool.vector2Pool.a(guidePoints.get(j));
            guidePoints.removeIndex(j);
        }

        updateCellStates();
    }

    /**
     * An index past the last line returns without any change; otherwise state becomes 2 and the
     * hand image gets the action built from the line's original points.
     */
    public void showHint(int lineIndex) {
        if (lineIndex >= lines.size) {
            return;
        }

        levelIndex = lineIndex;
        state = 2;
        Array<Vector2> points = lines.get(levelIndex).getOriginalPoints();
        // The first original point goes through screen.camera.a and screen.hudCamera.c, then its c
        // field is mirrored against hudHeight and lowered by half of handImage.y(); the hand is
        // placed at the result.
        cameraPos.l(points.get(0).x, points.get(0).y, 0);
        screen.camera.a(cameraPos);
        screen.hudCamera.c(cameraPos);
        cameraPos.c = screen.hudHeight - cameraPos.c - screen.handImage.y() * 0.5f;
        screen.handImage.D0(screen.handUpDrawable);
        screen.handImage.l0(cameraPos.b, cameraPos.c);
        screen.game.viewport.L(screen.handImage);
        // Read once after that placement and kept final so the first Runnable can capture them and
        // put the hand back at this position.
        final float handX = screen.handImage.K();
        final float handY = screen.handImage.M();
        float animSpeed = 500 * screenWidth / screen.hudWidth;
        // With equal screen and HUD widths animSpeed is 500, so 114-unit cells give 0.228 for each
        // a_2.k step.
        float handSpeed = cellSize / animSpeed;
        // sequence holds, in order: the reset to handX, handY; a_2.d(0.5f); the switch to
        // handDownDrawable; a_2.d(0.25f); then one a_2.k per further point, and finally the switch
        // back to handUpDrawable between two more a_2.d calls.
        h3.g_2 sequence = a_2.t(
                a_2.n(new Runnable() {
                    @Override
                    public void run() {
                        screen.handImage.l0(handX, handY);
                    }
                }),
                a_2.d(0.5f),
                a_2.n(new Runnable() {
                    @Override
                    public void run() {
                        screen.handImage.D0(screen.handDownDrawable);
                    }
                }),
                a_2.d(0.25f)
        );
        // Each later point gets the same conversion as the first; a_2.k receives plain floats, so
        // reusing cameraPos on the next pass does not change earlier steps.
        for (int i = 1; i < points.size; i++) {
            cameraPos.l(points.get(i).x, points.get(i).y, 0);
            screen.camera.a(cameraPos);
            screen.hudCamera.c(cameraPos);
            cameraPos.c = screen.hudHeight - cameraPos.c - screen.handImage.y() * 0.5f;
            sequence.g(a_2.k(cameraPos.b, cameraPos.c, handSpeed, e_2.a));
        }
        sequence.g(a_2.d(0.25f));
        sequence.g(a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
        }));
        sequence.g(a_2.d(0.5f));
        k_2 infiniteAction = a_2.g(sequence);
        screen.handImage.n();
        screen.handImage.j(infiniteAction);
    }

    /**
     * Clears the selection and arms pendingColorChange for the new gesture. In play state, an
     * unlocked line whose path contains the touched cell is cut after that point, and a touch on
     * an unlocked line's start or end clears its path and ends the scan. Either way a snapshot is
     * pushed and dragging starts, and extendLine then runs on the same touchPoint.
     */
    public void onTouchDown(float x, float y) {
        selectedLine = -1;
        pendingColorChange = true;
        // Touches while the menu is visible are ignored in both states.
        if (state == 0 && !screen.menuVisible) {
            snapToCell(x, y);
            boolean bReconnected = false;
            for (int i = 0; i < lines.size; i++) {
                if (!lineDone.get(i)) {
                    FlowLine line = lines.get(i);
                    for (int j = 0; j < line.getPath().size; j++) {
                        Vector2 p = line.getPath().get(j);
                        if (Math.abs(p.x - touchPoint.x) <= 1 && Math.abs(p.y - touchPoint.y) <= 1) {
                            selectedLine = i;
                            // The snapshot is taken before the cut, so commitGuideLine can restore
                            // the path as it was.
                            buildGuidePoints();
                            // bReconnected records that points were actually removed; after the
                            // scan it plays soundMerge and hides the message.
                            if (line.getPath().size - 1 > j) {
                                bReconnected = true;
                            }
                            for (int iPath = line.getPath().size - 1; iPath > j; iPath--) {
                                vectorPool.vector2Pool.a(line.getPath().get(iPath));
                                line.getPath().removeIndex(iPath);
                            }
                            dragging = true;
                            dragColor = line.getColor();
                            dragPoint.set(touchPoint.x, touchPoint.y);
                            // The break only ends the path scan; the endpoint checks and the
                            // remaining lines still run, so a later line on the same cell takes
                            // over selectedLine.
                            break;
                        }
                    }

                    if (Math.abs(line.getStart().x - touchPoint.x) <= 1 && Math.abs(line.getStart().y - touchPoint.y) <= 1) {
                        // If the path hit above already selected this line, no second snapshot is
                        // pushed; touching the path's first point, which sits on the start, lands
                        // here and clears the whole path.
                        if (selectedLine != i) {
                            buildGuidePoints();
                        }
                        selectedLine = i;
                        // The whole path is removed; bReconnected is set while more than one point
                        // is still left, so clearing a path of three or more points plays
                        // soundMerge.
                        for (int iPath = lines.get(selectedLine).getPath().size - 1; iPath >= 0; iPath--) {
                            vectorPool.vector2Pool.a(lines.get(selectedLine).getPath().get(iPath));
                            lines.get(selectedLine).getPath().removeIndex(iPath);
                            if (lines.get(selectedLine).getPath().size > 1) {
                                bReconnected = true;
                            }
                        }
                        dragging = true;
                        dragColor = lines.get(selectedLine).getColor();
                        dragPoint.set(line.getStart().x, line.getStart().y);
                        // This break ends the scan over lines, so later lines are not examined and
                        // updateCellStates is skipped here; extendLine then seeds the empty path.
                        break;
                    }

                    if (Math.abs(line.getEnd().x - touchPoint.x) <= 1 && Math.abs(line.getEnd().y - touchPoint.y) <= 1) {
                        if (selectedLine != i) {
                            buildGuidePoints();
                        }
                        selectedLine = i;
                        for (int iPath = lines.get(selectedLine).getPath().size - 1; iPath >= 0; iPath--) {
                            vectorPool.vector2Pool.a(lines.get(selectedLine).getPath().get(iPath));
                            lines.get(selectedLine).getPath().removeIndex(iPath);
                            if (lines.get(selectedLine).getPath().size > 1) {
                                bReconnected = true;
                            }
                        }
                        dragging = true;
                        dragColor = lines.get(selectedLine).getColor();
                        dragPoint.set(line.getEnd().x, line.getEnd().y);
                        break;
                    }
                    // Runs for each unlocked line not grabbed at an endpoint, including right
                    // after a path cut.
                    updateCellStates();
                }
            }

            if (bReconnected) {
                screen.game.progress.play(screen.game.audio.soundMerge);
                screen.hideMessage();
            }
            // With the path cut at the touched cell, extendLine finds that cell as the tail and
            // adds nothing; with an emptied path it adds the touched endpoint as the first point.
            extendLine();
        } else if (state == 2 && !screen.menuVisible) {
            snapToCell(x, y);
            if (touchPoint.dst(lines.get(levelIndex).getStart()) < 1) {
                dragging = true;
                dragColor = lines.get(levelIndex).getColor();
                dragPoint.set(touchPoint.x, touchPoint.y);
                state = 0;
                selectedLine = levelIndex;
                extendLine();
                if (screen.handImage.B() != null) {
                    screen.handImage.B().L0(screen.handImage);
                }
            }
        }
    }

    /**
     * Each move snaps, extends the selected line and re-checks completion, so the level can finish
     * mid-drag.
     */
    public void onTouchDragged(float x, float y) {
        if (state == 0 && !screen.menuVisible) {
            snapToCell(x, y);
            extendLine();
            checkLevelComplete();
            if (selectedLine >= 0 && dragging) {
                FlowLine line = lines.get(selectedLine);
                // dragPoint stays on the axis of the last segment: when the last two points share
                // x within 1 unit the x is held and y follows the finger, otherwise y is held and
                // x follows. With fewer than two points dragPoint keeps its value before clamping.
                int prevIndex = line.getPath().size - 2;
                if (prevIndex >= 0) {
                    Vector2 p = line.getPath().get(prevIndex);
                    Vector2 pp = line.getPath().get(prevIndex + 1);
                    if (Math.abs(p.x - pp.x) < 1) {
                        dragPoint.set(p.x, y);
                    } else {
                        dragPoint.set(x, p.y);
                    }
                }
                // Clamping keeps dragPoint between boardRect.b and boardRect.b + boardRect.d on x,
                // and the c and f fields on y; with b at 18 and d at 684, a finger at x 10 gives
                // 18 and at x 710 gives 702.
                if (dragPoint.x < boardRect.b) {
                    dragPoint.x = boardRect.b;
                }
                if (dragPoint.x > boardRect.b + boardRect.d) {
                    dragPoint.x = boardRect.b + boardRect.d;
                }
                if (dragPoint.y < boardRect.c) {
                    dragPoint.y = boardRect.c;
                }
                if (dragPoint.y > boardRect.c + boardRect.f) {
                    dragPoint.y = boardRect.c + boardRect.f;
                }
            }
        }
    }

    /**
     * Ends the grab; cut tails that mergeLinePoints has not restored by now are dropped with the
     * buffers, so those lines stay shorter.
     */
    public void onTouchUp(float x, float y) {
        selectedLine = -1;
        dragging = false;
        clearLinePoints();
        // In hint mode the drawn line is then checked against its original points by
        // advanceOrReset.
        if (resetOnRelease && state == 0) {
            advanceOrReset();
        }
    }

    // Restores the paths from the last snapshot and drops that snapshot.
    public void commitGuideLine() {
        // Every line's path is cleared first, locked lines included, then refilled only from the
        // newest snapshot.
        if (state == 0 && guidePoints.size > 0) {
            for (int i = 0; i < lines.size; i++) {
                FlowLine line = lines.get(i);
                for (int j = line.getPath().size - 1; j >= 0; j--) {
                    vectorPool.vector2Pool.a(line.getPath().get(j));
                    line.getPath().removeIndex(j);
                }
            }
            int iStart;
            // iLine stays -1 until the first header; buildGuidePoints writes a header before each
            // line's points.
            int iLine = -1;
            // find the last snapshot marker
            for (iStart = guidePoints.size - 1; Math.abs(-1 - guidePoints.get(iStart).x) >= 0.5f; iStart--) {
            }
            for (int i = iStart; i < guidePoints.size - 1; i++) {
                if (Math.abs(-1 - guidePoints.get(i + 1).y) < 0.5f) {
                    iLine = Math.round(guidePoints.get(i + 1).x);
                } else {
                    Vector2 p = vectorPool.vector2Pool.d().set(guidePoints.get(i + 1).x, guidePoints.get(i + 1).y);
                    lines.get(iLine).getPath().add(p);
                }
            }
            // The restored snapshot is removed, marker included, so repeated calls step back
            // through older snapshots.
            for (int i = guidePoints.size - 1; i >= iStart; i--) {
                vectorPool.vector2Pool.a(guidePoints.get(i));
                guidePoints.removeIndex(i);
            }

            updateCellStates();
        }
    }

    /**
     * Only acts in play state. Repeats g_2.o(lineDone.size - 1) until it yields an index whose
     * lineDone entry is false, locks that line and gives it copies of its original points as its
     * path.
     */
    public void lockRandomLine() {
        if (state != 0) {
            return;
        }

        int lineIndex = -1;
        boolean found = true;
        while (found) {
            lineIndex = g_2.o(lineDone.size - 1);
            if (!lineDone.get(lineIndex)) {
                found = false;
            }
        }
        lineDone.set(lineIndex, true);
        FlowLine line = lines.get(lineIndex);
        for (int i = line.getPath().size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(line.getPath().get(i));
            line.getPath().removeIndex(i);
        }
        for (int i = 0; i < line.getOriginalPoints().size; i++) {
            line.getPath().add(vectorPool.vector2Pool.d().set(line.getOriginalPoints().get(i).x, line.getOriginalPoints().get(i).y));
        }
        // Any other line with a path point within 1 unit of a point of the locked path loses its
        // whole path, not just the overlap.
        for (int i = 0; i < line.getPath().size; i++) {
            float ax = line.getPath().get(i).x;
            float ay = line.getPath().get(i).y;
            for (int j = 0; j < lines.size; j++) {
                FlowLine otherLine = lines.get(j);
                if (line == otherLine) {
                    continue;
                }
                for (int k = 0; k < otherLine.getPath().size; k++) {
                    float bx = otherLine.getPath().get(k).x;
                    float by = otherLine.getPath().get(k).y;
                    if (Math.abs(bx - ax) <= 1 && Math.abs(by - ay) <= 1) {
                        // Clearing empties otherLine's path, so the k loop ends at once.
                        for (int iOther = otherLine.getPath().size - 1; iOther >= 0; iOther--) {
                            vectorPool.vector2Pool.a(otherLine.getPath().get(iOther));
                            otherLine.getPath().removeIndex(iOther);
                        }
                    }
                }
            }
        }

        // All snapshots are dropped, so commitGuideLine cannot bring back paths that overlapped
        // the locked line.
        for (int i = guidePoints.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.a(guidePoints.get(i));
            guidePoints.removeIndex(i);
        }
        updateCellStates();
        // Locking can fill the last gaps, so completion is checked right away.
        checkLevelComplete();
    }


}
