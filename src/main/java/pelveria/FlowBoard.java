/*
 * Runs one level of a grid puzzle in which the player drags coloured lines between paired
 * endpoints, and some cells are bridges where two lines may cross. The constructor fits a square
 * grid on the screen, builds per-cell arrays and puts a Dot on every cell that two solution lines
 * share; initLines then turns each level line into a FlowPath with pixel endpoints and a solution.
 * Each touch is snapped to a cell centre in cursor, and extendLine grows, trims or cuts lines.
 * mergeSegments gives cut pieces back, updateCellStates recomputes the drawing code and colours of
 * each cell, and checkWin judges the board. Vector2 objects come from a pool and are freed as
 * lines change, while markers holds a stack of undo snapshots read by restoreFromMarkers.
 */
package pelveria;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LineGO;
import com.symenia.games.puzzlecollection.flow_bridges.screen.GameScreen;

import colors.PuzzleRegistry;

import math.Interpolation;
import math.MathUtils;
import math.Rect2;
import math.Vector3;

import game.progress.SaveManager;

import actions.Action;
import actions.ActionSequence;
import actions.Actions;

import media.Texture;

import model.Dot;
import model.FlowPath;

import pool.Pools;

import java.util.HashMap;
import java.util.Map;

/**
 * Every stored position is a pixel cell centre, and two points count as the same cell when they
 * are within 1 unit on each axis (or 1 in distance), so the comparisons depend on cellSize being
 * much larger than 1.
 */
public class FlowBoard {
    /**
     * Where the dragged tip is drawn: onTouchDown sets it to the cell centre and onTouchDragged
     * slides it along the last segment's axis, clamped to gridBounds.
     */
    public Vector2 dragPosition;
    /**
     * Centre of the cell under the current touch, written by snapToCell; it stays at (0, 0) when
     * the touch is outside every cell.
     */
    Vector2 cursor;
    /**
     * The four edge arrays hold the C + 1 boundary points of each grid side, cellCenters holds one
     * centre per cell, and markers holds the undo snapshots written by recordMarkers.
     */
    public Array<Vector2> markers, bottomGrid, topGrid, leftGrid, rightGrid, cellCenters;
    public Array<FlowPath> lines;
    /**
     * One list per line, with the same index as lines, holding points that the selected line cut
     * off that line during the current drag; they are given back by mergeSegments or dropped by
     * clearSegments.
     */
    Array<Array<Vector2>> lineSegments;
    public Array<Dot> dots;
    public Array<Rect2> cellRects;
    /**
     * selectedLine is -1 while no line is being drawn, currentLineIndex is the line the hint is
     * showing, and colorIndex counts steps within one drag to pick a rising sound.
     */
    int selectedLine, currentLineIndex, colorIndex;
    /**
     * True until the first sound of a touch, which then picks a random starting colorIndex.
     */
    boolean firstMove;
    /**
     * 0 while playing, 1 once checkWin sees a finished board, 2 while a hint waits for the player
     * to touch the hinted line's start; the touch handlers act only in 0 or 2.
     */
    public int state;
    public String levelName, levelKey;
    public int levelIndex;
    LevelFileGO levelFile;
    GameScreen gameScreen;
    Pools vectorPool;
    Vector3 cameraPos;
    SaveManager saveManager;
    public Rect2 gridBounds;
    public float unitSize, cellSize, margin, nodeRadius, pathRadius;
    /**
     * cellDirection, cellFlag, cellColors and cellColorsAlt share the cell index of cellCenters
     * and cellRects; cellDirection is -1 for an empty cell, otherwise a code chosen in
     * updateCellStates.
     */
    public IntArray cellDirection;
    /**
     * cellFlag marks the endpoint cells of completed lines; lineCompleted has one entry per line
     * and is set only by autoSolve.
     */
    public BooleanArray cellFlag, lineCompleted;
    public Array<Color> cellColors, cellColorsAlt;
    public Color dragColor;
    public boolean dragging, hintEnabled;
    float width, height;
    
    public FlowBoard(final GameScreen gameScreen, LevelFileGO levelFile, String levelKey, String levelName, int levelIndex, SaveManager saveManager) {
        this.levelFile = levelFile;
        this.levelName = levelName;
        this.levelIndex = levelIndex;
        this.levelKey = levelKey;
        this.gameScreen = gameScreen;
        this.vectorPool = gameScreen.game.achievements;
        this.saveManager = saveManager;
        width = gameScreen.screenWidth; height = gameScreen.screenHeight;
        
        cursor = vectorPool.vector2Pool.obtain();
        dragPosition = vectorPool.vector2Pool.obtain();
        
        unitSize = width * 256 / 720;
        float scaler = gameScreen.screenWidth / 720f;
        
        cameraPos = new Vector3();
        // rectY1 is the top limit, the screen height minus a ribbon band measured as a fraction of
        // the width; rectY2 is the bottom limit, a title band plus rotation and safe space scaled
        // by width / 720.
        float rectY1 = height - gameScreen.ribbonSizePercent * width;
        float rectY2 = gameScreen.titleSizePercent * width + (gameScreen.game.rotation * scaler) + gameScreen.bottomSafeSpace * scaler;
        float maxGridWidth = width * 0.95f;
        // Usable height runs from rectY2 to rectY1 less one more title band, trimmed to 95% like
        // the width.
        float maxGridHeight = (rectY1 - gameScreen.titleSizePercent * width) - rectY2;
        maxGridHeight *= 0.95f;
        
        gridBounds = new Rect2();
        // The grid is square, with a side equal to the smaller limit; for example, with a width of
        // 720 the width limit is 684, so the side is 684 unless the height limit is smaller.
        gridBounds.setSize(Math.min(maxGridWidth, maxGridHeight), Math.min(maxGridWidth, maxGridHeight));
        // Centred horizontally on the screen and vertically within the band between rectY2 and
        // rectY1 less the title band.
        gridBounds.setPosition(width * 0.5f - gridBounds.getWidth() * 0.5f, rectY2 + ((rectY1 - gameScreen.titleSizePercent * width) - rectY2) * 0.5f - gridBounds.getHeight() * 0.5f);
        
        // Only the column count divides the side, and rows use the same cellSize, so a 684 wide
        // grid with 6 columns gives cells of 114.
        cellSize = gridBounds.getWidth() / levelFile.getC();
        margin = width * 0.005f;
        // Both radii scale with the cell; with cellSize 114 the node radius is 45.6 and the path
        // radius is 28.5.
        nodeRadius = 0.4f * cellSize;
        pathRadius = 0.25f * cellSize;
        
        leftGrid = new Array<Vector2>();
        rightGrid = new Array<Vector2>();
        topGrid = new Array<Vector2>();
        bottomGrid = new Array<Vector2>();
        markers = new Array<Vector2>();
        
        // The loop runs C + 1 times for all four sides, so the left and right edges also get C + 1
        // points spaced by cellSize.
        for (int i = 0; i <= levelFile.getC(); i++) {
            bottomGrid.add(vectorPool.vector2Pool.obtain().set(gridBounds.x + i * cellSize, gridBounds.y));
            topGrid.add(vectorPool.vector2Pool.obtain().set(gridBounds.x + i * cellSize, gridBounds.y + gridBounds.height));
            leftGrid.add(vectorPool.vector2Pool.obtain().set(gridBounds.x, gridBounds.y + i * cellSize));
            rightGrid.add(vectorPool.vector2Pool.obtain().set(gridBounds.x + gridBounds.width, gridBounds.y + i * cellSize));
        }
        
        cellCenters = new Array<Vector2>();
        dots = new Array<Dot>();
        cellRects = new Array<Rect2>();
        cellDirection = new IntArray();
        cellFlag = new BooleanArray();
        cellColors = new Array<Color>();
        cellColorsAlt = new Array<Color>();
        
        // Columns are the outer loop and rows the inner one, so cell (i, j) sits at index i * R +
        // j in every per-cell array, and each of those arrays grows in this same order so their
        // indices stay aligned.
        for (int i = 0; i < levelFile.getC(); i++) {
            for (int j = 0; j < levelFile.getR(); j++) {
                cellCenters.add(vectorPool.vector2Pool.obtain().set(gridBounds.x + i * cellSize + cellSize * 0.5f, gridBounds.y + j * cellSize + cellSize * 0.5f));
                cellRects.add(new Rect2(gridBounds.x + i * cellSize, gridBounds.y + j * cellSize, cellSize, cellSize));
                cellDirection.add(-1);
                cellFlag.add(false);
                cellColors.add(null);
                cellColorsAlt.add(null);
            }
        }
        
        // Used only as a set of "x-y" keys, so each shared cell gets a single Dot.
        Map<String, String> intersections = new HashMap<String, String>();
        
        // Cells shared by two lines of the solution become bridges
        for (int i = 0; i < levelFile.getL().size; i++) {
            for (int j = 0; j < levelFile.getL().size; j++) {
                if (i != j) {
                    LineGO l1 = levelFile.getL().get(i);
                    LineGO l2 = levelFile.getL().get(j);
                    for (int k = 0; k < l1.getV().size; k++) {
                        for (int l = 0; l < l2.getV().size; l++) {
                            float x1 = l1.getV().get(k).x, y1 = l1.getV().get(k).y;
                            float x2 = l2.getV().get(l).x, y2 = l2.getV().get(l).y;
                            // The vertices are still cell indices here, because initLines has not
                            // yet converted them. The same cell is found once for the pair (i, j)
                            // and again for (j, i), and the key, such as "2.0-3.0", stops a second
                            // Dot. A cell that repeats within one line is not counted, because i
                            // != j.
                            if (x1 == x2 && y1 == y2) {
                                String n1 = x1 + "-" + y1;
                                if (!intersections.containsKey(n1)) {
                                    Dot dot = new Dot();
                                    // The Dot sits at the cell centre, which is the same formula
                                    // initLines uses for line points, so later distance checks
                                    // against dots match within 1 unit.
                                    dot.position.set(gridBounds.x + x1 * cellSize + cellSize * 0.5f, gridBounds.y + y1 * cellSize + cellSize * 0.5f);
                                    dots.add(dot);
                                    intersections.put(n1, n1);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Must come after the bridge search, because initLines overwrites the level file's
        // vertices with pixel coordinates.
        initLines();
    }
    
    /**
     * Hands every pooled vector held by the board back to vectorPool. Each loop walks backwards so
     * removeIndex never shifts an entry that has not been visited yet, and every list is left
     * empty. Dots and cellRects were created with new and are not freed here.
     */
    public void dispose() {
        if (cursor != null) vectorPool.vector2Pool.free(cursor);
        if (dragPosition != null) vectorPool.vector2Pool.free(dragPosition);
        
        for (int i = bottomGrid.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.free(bottomGrid.get(i));
            bottomGrid.removeIndex(i);
        }
        
        for (int i = topGrid.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.free(topGrid.get(i));
            topGrid.removeIndex(i);
        }
        
        for (int i = leftGrid.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.free(leftGrid.get(i));
            leftGrid.removeIndex(i);
        }
        
        for (int i = rightGrid.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.free(rightGrid.get(i));
            rightGrid.removeIndex(i);
        }
        
        for (int i = cellCenters.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.free(cellCenters.get(i));
            cellCenters.removeIndex(i);
        }
        
        // For each line this frees both endpoint vectors, the drawn points and the solution
        // points.
        for (int i = 0; i < lines.size; i++) {
            FlowPath path = lines.get(i);
            vectorPool.vector2Pool.free(path.getStart());
            vectorPool.vector2Pool.free(path.getEnd());
            
            for (int j = path.getPoints().size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.free(path.getPoints().get(j));
                path.getPoints().removeIndex(j);
            }
            
            for (int j = path.getSolution().size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.free(path.getSolution().get(j));
                path.getSolution().removeIndex(j);
            }
        }
        
        for (int i = 0; i < lineSegments.size; i++) {
            Array<Vector2> segments = lineSegments.get(i);
            for (int j = segments.size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.free(segments.get(j));
                segments.removeIndex(j);
            }
        }
        
        for (int i = markers.size - 1; i >= 0; i--) {
            vectorPool.vector2Pool.free(markers.get(i));
            markers.removeIndex(i);
        }
    }
    
    /**
     * Rebuilds all line state from the level file and resets state to 0; the BooleanArray setSize
     * leaves every line marked not completed.
     */
    public void initLines() {
        state = 0;
        lines = new Array<FlowPath>();
        lineSegments = new Array<Array<Vector2>>();
        lineCompleted = new BooleanArray();
        lineCompleted.setSize(levelFile.getL().size);
        
        for (int i = 0; i < levelFile.getL().size; i++) {
            LineGO line = levelFile.getL().get(i);
            FlowPath path = new FlowPath();
            
            // Colours are looked up by the line's colour number in two parallel palettes, one for
            // the main colour and one for the alternate colour.
            path.setColor(PuzzleRegistry.palette01.get(line.getC()));
            path.setAltColor(PuzzleRegistry.palette02.get(line.getC()));
            // Start and end are read from the first and last vertex before the loop below converts
            // those vertices, so at this point they are still cell indices.
            path.setStart(vectorPool.vector2Pool.obtain().set(gridBounds.x + line.getV().get(0).x * cellSize + cellSize * 0.5f, gridBounds.y + line.getV().get(0).y * cellSize + cellSize * 0.5f));
            path.setEnd(vectorPool.vector2Pool.obtain().set(gridBounds.x + line.getV().get(line.getV().size - 1).x * cellSize + cellSize * 0.5f, gridBounds.y + line.getV().get(line.getV().size - 1).y * cellSize + cellSize * 0.5f));
            path.setPoints(new Array<Vector2>());
            path.setSolution(new Array<Vector2>());
            
            // Converts each vertex in place from a cell index to its pixel centre: with
            // gridBounds.x 18 and cellSize 114, x = 2 becomes 18 + 228 + 57 = 303. The solution
            // array then holds the level file's own vector objects, so those vertices stay in
            // pixel coordinates afterwards.
            for (int j = 0; j < line.getV().size; j++) {
                Vector2 p = line.getV().get(j);
                p.set(gridBounds.x + p.x * cellSize + cellSize * 0.5f, gridBounds.y + p.y * cellSize + cellSize * 0.5f);
                path.getSolution().add(p);
            }
            
            lines.add(path);
            // Adds an empty cut-piece list for each line so that lineSegments stays index-aligned
            // with lines.
            lineSegments.add(new Array<Vector2>());
        }
        
        // Clears firstPath and secondPath on every bridge.
        for (int i = 0; i < dots.size; i++) {
            dots.get(i).firstPath = -1;
            dots.get(i).secondPath = -1;
        }
        
        // Draws endpoint markers straight away, because every line starts with no points.
        updateCellStates();
    }
    
    /**
     * True when the point is within 1 unit of a bridge centre; since points are cell centres, this
     * means the point is on a bridge cell.
     */
    private boolean isNearDot(Vector2 point) {
        for (Dot dot : dots) {
            if (point.dst(dot.position) < 1) return true;
        }
        return false;
    }
    
    /**
     * A cell is free only if no line has its start, its end or any drawn point there, the selected
     * line included. This means an endpoint always counts as taken even while its line has no
     * points.
     */
    private boolean isFreeCell(Vector2 point) {
        for (int i = 0; i < lines.size; i++) {
            FlowPath path = lines.get(i);
            if (Math.abs(point.x - path.getStart().x) < 1 && Math.abs(point.y - path.getStart().y) < 1) return false;
            if (Math.abs(point.x - path.getEnd().x) < 1 && Math.abs(point.y - path.getEnd().y) < 1) return false;
            
            for (int j = 0; j < path.getPoints().size; j++) {
                Vector2 p = path.getPoints().get(j);
                if (Math.abs(point.x - p.x) < 1 && Math.abs(point.y - p.y) < 1) return false;
            }
        }
        return true;
    }
    
    /**
     * Values 1 to 18 pick their own clip, and larger values alternate between the even and odd
     * clips. Because colorIndex starts at 1 to 9 and rises by one per step, a long drag climbs
     * through the clips and then alternates.
     */
    private void playSoundFor(int colorIndex) {
        Texture sound = colorIndex == 1 ? gameScreen.game.audio.sound1 :
            colorIndex == 2 ? gameScreen.game.audio.sound2 :
            colorIndex == 3 ? gameScreen.game.audio.sound3 :
            colorIndex == 4 ? gameScreen.game.audio.sound4 :
            colorIndex == 5 ? gameScreen.game.audio.sound5 :
            colorIndex == 6 ? gameScreen.game.audio.sound6 :
            colorIndex == 7 ? gameScreen.game.audio.sound7 :
            colorIndex == 8 ? gameScreen.game.audio.sound8 :
            colorIndex == 9 ? gameScreen.game.audio.sound9 :
            colorIndex == 10 ? gameScreen.game.audio.sound10 :
            colorIndex == 11 ? gameScreen.game.audio.sound11 :
            colorIndex == 12 ? gameScreen.game.audio.sound12 :
            colorIndex == 13 ? gameScreen.game.audio.sound13 :
            colorIndex == 14 ? gameScreen.game.audio.sound14 :
            colorIndex == 15 ? gameScreen.game.audio.sound15 :
            colorIndex == 16 ? gameScreen.game.audio.sound16 :
            colorIndex == 17 ? gameScreen.game.audio.sound17 :
            colorIndex == 18 ? gameScreen.game.audio.sound18 :
            colorIndex % 2 == 0 ? gameScreen.game.audio.soundEven :
            gameScreen.game.audio.soundOdd;
            
        gameScreen.game.progress.playSound(sound);
    }
    
    /**
     * Cuts line pathIndex from the cursor cell to its tip and keeps the removed part in that
     * line's segment list; it does nothing if the cursor is not on the line.
     */
    private void retractLine(int pathIndex) {
        Array<Vector2> segment = lineSegments.get(pathIndex);
        FlowPath path = lines.get(pathIndex);
        int found = -1;
        
        // Searching from the tip finds the last visit to the cursor cell, so only the part after
        // it is cut.
        for (int j = path.getPoints().size - 1; j >= 0; j--) {
            if (Math.abs(path.getPoints().get(j).x - cursor.x) < 1 && Math.abs(path.getPoints().get(j).y - cursor.y) < 1) {
                found = j;
                break;
            }
        }
        
        if (found < 0) return;
        
        // Walking back from the tip while inserting at index 0 keeps the original order. For
        // points A B C D with the cursor on B, the segment becomes [D], then [C, D], then [B, C,
        // D]; older cut pieces move behind the new ones. Copies go into the segment and the
        // originals are freed.
        for (int j = path.getPoints().size - 1; j >= found; j--) {
            segment.insert(0, vectorPool.vector2Pool.obtain().set(path.getPoints().get(j).x, path.getPoints().get(j).y));
            vectorPool.vector2Pool.free(path.getPoints().get(j));
            path.getPoints().removeIndex(j);
        }
    }
    
    /**
     * Applies one step of the selected line towards the cursor. If the cursor is on the line but
     * not at its tip, the line is trimmed back to that point. If the cursor is at the tip, nothing
     * happens. Otherwise the code checks bridges, other lines and its own endpoints, then may
     * append the cursor cell, or a corner cell and the cursor cell.
     */
    private void extendLine() {
        if (selectedLine < 0) return;
        
        FlowPath selectedPath = lines.get(selectedLine);
        boolean isOnPath = false;
        int segmentIndex = 0;
        
        // Finds the first point of the selected line that lies in the cursor cell.
        for (int j = 0; j < selectedPath.getPoints().size; j++) {
            Vector2 p = selectedPath.getPoints().get(j);
            if (Math.abs(p.x - cursor.x) <= 1 && Math.abs(p.y - cursor.y) <= 1) {
                segmentIndex = j;
                isOnPath = true;
                break;
            }
        }
        
        // Backtracking: removes every point after the cursor cell. mergeSegments may then give
        // back pieces of other lines that the trimmed part had cut.
        if (isOnPath && segmentIndex < selectedPath.getPoints().size - 1) {
            for (int j = selectedPath.getPoints().size - 1; j > segmentIndex; j--) {
                vectorPool.vector2Pool.free(selectedPath.getPoints().get(j));
                selectedPath.getPoints().removeIndex(j);
            }
            
            mergeSegments();
            updateCellStates();
            
            // The first sound of a touch starts at a random value from 1 to 9, and each later step
            // adds one, so a drag plays a rising sequence.
            if (firstMove) { firstMove = false; colorIndex = MathUtils.random(1, 9); }
            else { colorIndex++; }
            
            playSoundFor(colorIndex);
        } else if (!isOnPath) {
            boolean isNearDot = false;
            int found = -1;
            
            // isNearDot records whether the current tip is on a bridge; the straight-on rule below
            // depends on it.
            if (selectedPath.getPoints().size >= 1) {
                Vector2 p = selectedPath.getPoints().get(selectedPath.getPoints().size - 1);
                
                for (int j = 0; j < dots.size; j++) {
                    if (Math.abs(p.x - dots.get(j).position.x) <= 1 && Math.abs(p.y - dots.get(j).position.y) <= 1) isNearDot = true;
                }
            }
            
            // found is the index of a bridge under the cursor (the last match), or -1.
            for (int j = 0; j < dots.size; j++) {
                if (Math.abs(cursor.x - dots.get(j).position.x) <= 1 && Math.abs(cursor.y - dots.get(j).position.y) <= 1) found = j;
            }
            
            boolean foundIntersection = false;
            
            // On a bridge the line may only go straight on
            if (isNearDot) {
                // Compares the new step with the previous one. For example, a previous step of
                // (114, 0) and a new step of (0, 114) differ by 114 on each axis, so the method
                // returns and the line cannot turn on the bridge.
                Vector2 p1 = selectedPath.getPoints().get(selectedPath.getPoints().size - 2);
                Vector2 p2 = selectedPath.getPoints().get(selectedPath.getPoints().size - 1);
                float diffX = p2.x - p1.x;
                float diffY = p2.y - p1.y;
                float newDiffX = cursor.x - p2.x;
                float newDiffY = cursor.y - p2.y;
                
                if (Math.abs(newDiffX - diffX) >= 1 || Math.abs(newDiffY - diffY) >= 1) return;
            }
            
            // For each other line with a drawn point in the cursor cell that is not one of its
            // endpoints: a line that is not completed is cut there while hints are off, and a
            // completed line, or any line while a hint is on, blocks the step unless the cell is a
            // bridge.
            for (int pathIndex = 0; pathIndex < lines.size; pathIndex++) {
                if (pathIndex != selectedLine) {
                    FlowPath otherPath = lines.get(pathIndex);
                    for (int pointIndex = 0; pointIndex < otherPath.getPoints().size; pointIndex++) {
                        Vector2 p = otherPath.getPoints().get(pointIndex);
                        if (Math.abs(p.x - cursor.x) <= 1 && Math.abs(p.y - cursor.y) <= 1) {
                            if ((Math.abs(p.x - otherPath.getStart().x) > 1 || Math.abs(p.y - otherPath.getStart().y) > 1) &&
                                (Math.abs(p.x - otherPath.getEnd().x) > 1 || Math.abs(p.y - otherPath.getEnd().y) > 1)) {
                                if (!lineCompleted.get(pathIndex) && !hintEnabled) {
                                    // The step counts as vertical when the cursor shares x with
                                    // the tip; the other line's direction comes from the point
                                    // before the hit, so a hit on its first point (pointIndex 0)
                                    // is never cut.
                                    boolean movingVertically = Math.abs(selectedPath.getPoints().get(selectedPath.getPoints().size - 1).x - cursor.x) < 1;
                                    if (pointIndex > 0) {
                                        Vector2 p2 = otherPath.getPoints().get(pointIndex - 1);
                                        boolean otherVertical = Math.abs(p2.x - p.x) < 1;
                                        
                                        // On a bridge another line is only cut when both run the same way
                                        if (found != -1 && ((movingVertically && otherVertical) || (!movingVertically && !otherVertical))) { retractLine(pathIndex); }
                                        else if (found == -1) { retractLine(pathIndex); }
                                    }
                                } else if (found == -1) {
                                    foundIntersection = true;
                                }
                            }
                        }
                    }
                    
                    // Endpoints of other lines always block, whatever else matched.
                    Vector2 p = otherPath.getStart();
                    if (Math.abs(p.x - cursor.x) <= 1 && Math.abs(p.y - cursor.y) <= 1) foundIntersection = true;
                    p = otherPath.getEnd();
                    if (Math.abs(p.x - cursor.x) <= 1 && Math.abs(p.y - cursor.y) <= 1) foundIntersection = true;
                }
            }
            
            // A line with more than one point whose tip is on its own start or end is finished, so
            // it cannot grow further; with one point the tip is the endpoint the drag began from,
            // so growth is allowed.
            boolean intersectionWithSelf = false;
            if (selectedPath.getPoints().size > 1) {
                Vector2 p = selectedPath.getPoints().get(selectedPath.getPoints().size - 1);
                if ((Math.abs(p.x - selectedPath.getStart().x) <= 1 && Math.abs(p.y - selectedPath.getStart().y) <= 1) ||
                    (Math.abs(p.x - selectedPath.getEnd().x) <= 1 && Math.abs(p.y - selectedPath.getEnd().y) <= 1)) {
                    intersectionWithSelf = true;
                }
            }
            
            if (!foundIntersection && !intersectionWithSelf) {
                // The first point is added without the adjacency test; this is how an endpoint
                // touched in onTouchDown becomes the line's first point.
                if (selectedPath.getPoints().size == 0) {
                    selectedPath.getPoints().add(vectorPool.vector2Pool.obtain().set(cursor.x, cursor.y));
                } else {
                    float diffX = Math.abs(cursor.x - selectedPath.getPoints().get(selectedPath.getPoints().size - 1).x);
                    float diffY = Math.abs(cursor.y - selectedPath.getPoints().get(selectedPath.getPoints().size - 1).y);
                
                    // Accepts only an orthogonal neighbour, where one axis differs by at most 1
                    // and the other by at most 1.1 cells. Because the cursor and the tip are both
                    // cell centres, this means exactly one cell away, and larger jumps from a fast
                    // drag add nothing.
                    if ((diffX <= 1 && diffY <= cellSize * 1.1f) || (diffX <= cellSize * 1.1f && diffY <= 1)) {
                        // A free cell or a bridge plays the next tone; any other taken cell plays
                        // the fail sound. In every case the point is still appended below.
                        if (isFreeCell(cursor) || isNearDot(cursor)) {
                            if (firstMove) { firstMove = false; colorIndex = MathUtils.random(1, 9); }
                            else { colorIndex++; }
                            playSoundFor(colorIndex);
                        } else if (!isNearDot(cursor)) {
                            gameScreen.game.progress.playSound(gameScreen.game.audio.soundFail);
                        } else {
                            if (firstMove) { firstMove = false; colorIndex = MathUtils.random(1, 9); }
                            else { colorIndex++; }
                        }
                        
                        selectedPath.getPoints().add(vectorPool.vector2Pool.obtain().set(cursor.x, cursor.y));
                    } else if (diffX <= cellSize * 1.1f && diffY <= cellSize * 1.1f) {
                        // Diagonal step: go through whichever corner cell is free
                        Vector2 point1 = vectorPool.vector2Pool.obtain().set(selectedPath.getPoints().get(selectedPath.getPoints().size - 1).x, cursor.y);
                        Vector2 point2 = vectorPool.vector2Pool.obtain().set(cursor.x, selectedPath.getPoints().get(selectedPath.getPoints().size - 1).y);
                        boolean addedIntermediate = isFreeCell(point1);
                        boolean addedIntermediate2 = isFreeCell(point2);
                    
                        if (addedIntermediate) { selectedPath.getPoints().add(vectorPool.vector2Pool.obtain().set(point1.x, point1.y)); selectedPath.getPoints().add(vectorPool.vector2Pool.obtain().set(cursor.x, cursor.y)); }
                        else if (addedIntermediate2) { selectedPath.getPoints().add(vectorPool.vector2Pool.obtain().set(point2.x, point2.y)); selectedPath.getPoints().add(vectorPool.vector2Pool.obtain().set(cursor.x, cursor.y)); }
                    
                        // The two probe vectors are used only for the tests, so they go straight
                        // back to the pool.
                        vectorPool.vector2Pool.free(point1);
                        vectorPool.vector2Pool.free(point2);
                    }
                }
            }
            
            // Runs after every attempt, including blocked ones, so pieces are given back and the
            // cell codes are refreshed.
            mergeSegments();
            updateCellStates();
        }
    }
    
    // Gives cut-off pieces back to their lines once the selected line no longer covers them
    private void mergeSegments() {
        // With no line selected there is nothing to compare against, so every held piece stays
        // put.
        if (selectedLine < 0) return;
        
        FlowPath selectedPath = lines.get(selectedLine);
        
        for (int i = 0; i < lineSegments.size; i++) {
            if (i != selectedLine) {
                // A piece is given back whole, or not at all; it returns only when none of its
                // points is in a cell the selected line still covers.
                boolean ok = true;
                Array<Vector2> segment = lineSegments.get(i);
                
                if (segment.size <= 0) continue;
                
                for (int j = 0; j < selectedPath.getPoints().size; j++) {
                    for (int k = 0; k < lineSegments.get(i).size; k++) {
                        Vector2 p1 = selectedPath.getPoints().get(j);
                        Vector2 p2 = lineSegments.get(i).get(k);
                    
                        if (Math.abs(p1.x - p2.x) < 1 && Math.abs(p1.y - p2.y) < 1) ok = false;
                    }
                }
                
                if (ok) {
                    // Appending copies to the end of the line restores its original order, because
                    // retractLine always cut a tail; the held vectors are then freed and the
                    // segment emptied.
                    for (int j = 0; j < segment.size; j++) { lines.get(i).getPoints().add(vectorPool.vector2Pool.obtain().set(segment.get(j).x, segment.get(j).y)); }
                    
                    for (int j = segment.size - 1; j >= 0; j--) {
                        vectorPool.vector2Pool.free(segment.get(j));
                        segment.removeIndex(j);
                    }
                }
            }
        }
    }
    
    /**
     * Called at touch up: frees every piece that was not given back, so parts of lines cut during
     * the drag stay removed for good.
     */
    private void clearSegments() {
        for (int i = 0; i < lineSegments.size; i++) {
            Array<Vector2> segment = lineSegments.get(i);
            for (int j = segment.size - 1; j >= 0; j--) {
                vectorPool.vector2Pool.free(segment.get(j));
                segment.removeIndex(j);
            }
        }
    }
    
    /**
     * Moves cursor to the centre of the first cell, in column-major order, whose box of plus or
     * minus half a cell holds (x, y); a point on a shared edge goes to the earlier cell.
     */
    private void snapToCell(float x, float y) {
        cursor.set(0, 0);
        
        for (int i = 0; i < cellCenters.size; i++) {
            if (Math.abs(x - cellCenters.get(i).x) <= cellSize * 0.5f && Math.abs(y - cellCenters.get(i).y) <= cellSize * 0.5f) {
                cursor.set(cellCenters.get(i).x, cellCenters.get(i).y);
                break;
            }
        }
    }
    
    // Works out which piece of line each cell shows, and the colours of the bridges
    private void updateCellStates() {
        // Every cell and bridge is reset first and the whole board is worked out again from the
        // lines, so the result depends only on the current points.
        for (int i = 0; i < cellDirection.size; i++) { cellDirection.set(i, -1); }
        for (int i = 0; i < cellColors.size; i++) { cellColors.set(i, null); cellColorsAlt.set(i, null); }
        for (int i = 0; i < cellFlag.size; i++) { cellFlag.set(i, false); }
        for (Dot dot : dots) { dot.color = Color.WHITE; dot.altColor = Color.WHITE; dot.free = true; }
        
        for (int i = 0; i < cellRects.size; i++) {
            Rect2 cell = cellRects.get(i);
            Color colorResult = null, colorAltResult = null;
            boolean foundDot = false;
            int foundDotIndex = 0;
            
            // foundDot notes that this cell holds a bridge, keeping the last matching bridge's
            // index.
            for (int j = 0; j < dots.size; j++) {
                Dot dot = dots.get(j);
                if (cell.contains(dot.position)) {
                    foundDot = true;
                    foundDotIndex = j;
                }
            }
            
            // Lines are handled in order, so a later line's code overwrites an earlier one's; only
            // the horizontal codes 2, 4 and 5 refuse to overwrite and fill empty cells only.
            for (int j = 0; j < lines.size; j++) {
                FlowPath path = lines.get(j);
                
                // A line with zero or one points marks both of its endpoint cells with code 10.
                if (path.getPoints().size <= 1) {
                    if (cell.contains(path.getStart()) || cell.contains(path.getEnd())) {
                        cellDirection.set(i, 10);
                        cellColors.set(i, path.getColor());
                        cellColorsAlt.set(i, path.getAltColor());
                    }
                } else {
                    if (lineCompleted.get(j) && (cell.contains(path.getStart()) || cell.contains(path.getEnd()))) cellFlag.set(i, true);
                    
                    // For each interior point, the code comes from where its two neighbours lie,
                    // in either order (larger y is the top edge): 0 joins left and below, 1 right
                    // and below, 2 left and right, 7 left and above, 8 right and above, and 9
                    // below and above.
                    for (int k = 1; k < path.getPoints().size - 1; k++) {
                        Vector2 p = path.getPoints().get(k);
                        Vector2 p1 = path.getPoints().get(k - 1);
                        Vector2 p2 = path.getPoints().get(k + 1);
                        
                        if (cell.contains(p)) {
                            if (Math.abs(p1.x - p.x) > 1 && p1.x < p.x && Math.abs(p1.y - p.y) < 1 && Math.abs(p.x - p2.x) < 1 && Math.abs(p.y - p2.y) > 1 && p.y > p2.y) {
                                cellDirection.set(i, 0);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) < 1 && Math.abs(p1.y - p.y) > 1 && p.y > p1.y && Math.abs(p.x - p2.x) > 1 && p2.x < p.x && Math.abs(p.y - p2.y) < 1) {
                                cellDirection.set(i, 0);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) < 1 && Math.abs(p1.y - p.y) > 1 && p1.y < p.y && Math.abs(p.x - p2.x) > 1 && p.x < p2.x && Math.abs(p.y - p2.y) < 1) {
                                cellDirection.set(i, 1);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) > 1 && p1.x > p.x && Math.abs(p1.y - p.y) < 1 && Math.abs(p.x - p2.x) < 1 && Math.abs(p.y - p2.y) > 1 && p.y > p2.y) {
                                cellDirection.set(i, 1);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) > 1 && p1.x < p.x && Math.abs(p1.y - p.y) < 1 && Math.abs(p.x - p2.x) > 1 && p.x < p2.x && Math.abs(p.y - p2.y) < 1) {
                                // The horizontal run is written only into an empty cell, so a
                                // vertical line through the same bridge wins, and its colours are
                                // kept in colorResult for the bridge Dot.
                                if (cellDirection.get(i) == -1) {
                                    cellDirection.set(i, 2);
                                    cellColors.set(i, path.getColor());
                                    cellColorsAlt.set(i, path.getAltColor());
                                }
                                colorResult = path.getColor();
                                colorAltResult = path.getAltColor();
                            } else if (Math.abs(p1.x - p.x) > 1 && p1.x > p.x && Math.abs(p1.y - p.y) < 1 && Math.abs(p.x - p2.x) > 1 && p.x > p2.x && Math.abs(p.y - p2.y) < 1) {
                                if (cellDirection.get(i) == -1) {
                                    cellDirection.set(i, 2);
                                    cellColors.set(i, path.getColor());
                                    cellColorsAlt.set(i, path.getAltColor());
                                }
                                colorResult = path.getColor();
                                colorAltResult = path.getAltColor();
                            } else if (Math.abs(p1.x - p.x) > 1 && p1.x < p.x && Math.abs(p1.y - p.y) < 1 && Math.abs(p.x - p2.x) < 1 && Math.abs(p.y - p2.y) > 1 && p.y < p2.y) {
                                cellDirection.set(i, 7);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) < 1 && Math.abs(p1.y - p.y) > 1 && p1.y > p.y && Math.abs(p.x - p2.x) > 1 && p.x > p2.x && Math.abs(p.y - p2.y) < 1) {
                                cellDirection.set(i, 7);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) < 1 && Math.abs(p1.y - p.y) > 1 && p1.y > p.y && Math.abs(p.x - p2.x) > 1 && p.x < p2.x && Math.abs(p.y - p2.y) < 1) {
                                cellDirection.set(i, 8);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) > 1 && p1.x > p.x && Math.abs(p1.y - p.y) < 1 && Math.abs(p.x - p2.x) < 1 && Math.abs(p.y - p2.y) > 1 && p.y < p2.y) {
                                cellDirection.set(i, 8);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) < 1 && Math.abs(p1.y - p.y) > 1 && p1.y > p.y && Math.abs(p.x - p2.x) < 1 && Math.abs(p.y - p2.y) > 1 && p.y > p2.y) {
                                cellDirection.set(i, 9);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p1.x - p.x) < 1 && Math.abs(p1.y - p.y) > 1 && p1.y < p.y && Math.abs(p.x - p2.x) < 1 && Math.abs(p.y - p2.y) > 1 && p.y < p2.y) {
                                cellDirection.set(i, 9);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            }
                        }
                    }
                    
                    // The first point gets an endpoint code from the direction of the next point:
                    // 14 when the next point has larger y, 11 when it has smaller y, 12 when it is
                    // to the left and 13 when it is to the right.
                    Vector2 p = path.getPoints().get(0);
                    Vector2 p1 = path.getPoints().get(1);
                    
                    if (cell.contains(p)) {
                        if (Math.abs(p.x - p1.x) < 1 && Math.abs(p.y - p1.y) > 1 && p.y < p1.y) {
                            cellDirection.set(i, 14);
                            cellColors.set(i, path.getColor());
                            cellColorsAlt.set(i, path.getAltColor());
                        } else if (Math.abs(p.x - p1.x) < 1 && Math.abs(p.y - p1.y) > 1 && p.y > p1.y) {
                            cellDirection.set(i, 11);
                            cellColors.set(i, path.getColor());
                            cellColorsAlt.set(i, path.getAltColor());
                        } else if (Math.abs(p.x - p1.x) > 1 && p.x > p1.x && Math.abs(p.y - p1.y) < 1) {
                            cellDirection.set(i, 12);
                            cellColors.set(i, path.getColor());
                            cellColorsAlt.set(i, path.getAltColor());
                        } else if (Math.abs(p.x - p1.x) > 1 && p.x < p1.x && Math.abs(p.y - p1.y) < 1) {
                            cellDirection.set(i, 13);
                            cellColors.set(i, path.getColor());
                            cellColorsAlt.set(i, path.getAltColor());
                        }
                    }
                    
                    // The last point uses the same endpoint codes when it sits on the line's start
                    // or end.
                    p = path.getPoints().get(path.getPoints().size - 1);
                    p1 = path.getPoints().get(path.getPoints().size - 2);
                    
                    if (cell.contains(p)) {
                        if (p.dst(path.getStart()) < 1 || p.dst(path.getEnd()) < 1) {
                            if (Math.abs(p.x - p1.x) < 1 && Math.abs(p.y - p1.y) > 1 && p.y < p1.y) {
                                cellDirection.set(i, 14);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p.x - p1.x) < 1 && Math.abs(p.y - p1.y) > 1 && p.y > p1.y) {
                                cellDirection.set(i, 11);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p.x - p1.x) > 1 && p.x > p1.x && Math.abs(p.y - p1.y) < 1) {
                                cellDirection.set(i, 12);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p.x - p1.x) > 1 && p.x < p1.x && Math.abs(p.y - p1.y) < 1) {
                                cellDirection.set(i, 13);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            }
                        } else {
                            // An open tip is coded by where the previous point lies: 6 for larger
                            // y, 3 for smaller y, 4 for left and 5 for right, and the horizontal
                            // codes 4 and 5 follow the same fill-only and bridge-colour rule as
                            // code 2.
                            if (Math.abs(p.x - p1.x) < 1 && Math.abs(p.y - p1.y) > 1 && p.y < p1.y) {
                                cellDirection.set(i, 6);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p.x - p1.x) < 1 && Math.abs(p.y - p1.y) > 1 && p.y > p1.y) {
                                cellDirection.set(i, 3);
                                cellColors.set(i, path.getColor());
                                cellColorsAlt.set(i, path.getAltColor());
                            } else if (Math.abs(p.x - p1.x) > 1 && p.x > p1.x && Math.abs(p.y - p1.y) < 1) {
                                if (cellDirection.get(i) == -1) {
                                    cellDirection.set(i, 4);
                                    cellColors.set(i, path.getColor());
                                    cellColorsAlt.set(i, path.getAltColor());
                                }
                                colorResult = path.getColor();
                                colorAltResult = path.getAltColor();
                            } else if (Math.abs(p.x - p1.x) > 1 && p.x < p1.x && Math.abs(p.y - p1.y) < 1) {
                                if (cellDirection.get(i) == -1) {
                                    cellDirection.set(i, 5);
                                    cellColors.set(i, path.getColor());
                                    cellColorsAlt.set(i, path.getAltColor());
                                }
                                colorResult = path.getColor();
                                colorAltResult = path.getAltColor();
                            }
                        }
                    }
                    
                    // While the tip is open, the endpoint the line has not reached keeps code 10;
                    // it is the endpoint opposite the one at point 0.
                    if (p.dst(path.getStart()) > 1 && p.dst(path.getEnd()) > 1) {
                        if (path.getPoints().get(0).dst(path.getStart()) < 1 && cell.contains(path.getEnd())) {
                            cellDirection.set(i, 10);
                            cellColors.set(i, path.getColor());
                            cellColorsAlt.set(i, path.getAltColor());
                        } else if (path.getPoints().get(0).dst(path.getEnd()) < 1 && cell.contains(path.getStart())) {
                            cellDirection.set(i, 10);
                            cellColors.set(i, path.getColor());
                            cellColorsAlt.set(i, path.getAltColor());
                        }
                    }
                }
            }
            
            // On a bridge crossed horizontally, the Dot takes that line's colours and is marked
            // not free, and codes 2, 4 and 5 are cleared so only a vertical piece stays in
            // cellDirection.
            if (foundDot) {
                if (colorResult != null) {
                    if (cellDirection.get(i) == 2 || cellDirection.get(i) == 4 || cellDirection.get(i) == 5) cellDirection.set(i, -1);
                    dots.get(foundDotIndex).color = colorResult;
                    dots.get(foundDotIndex).altColor = colorAltResult;
                    dots.get(foundDotIndex).free = false;
                }
            }
        }
    }
    
    // Undo record: (-1, -1) opens it, (line index, -1) opens the points of each line
    private void recordMarkers() {
        // Pushes a snapshot of every line's points onto markers; with two lines, the first holding
        // two points and the second none, it adds (-1, -1), (0, -1), p, p, (1, -1), which is five
        // entries. restoreFromMarkers tells headers from points by their -1 values.
        markers.add(vectorPool.vector2Pool.obtain().set(-1, -1));
        for (int i = 0; i < lines.size; i++) {
            markers.add(vectorPool.vector2Pool.obtain().set(i, -1));
            for (int j = 0; j < lines.get(i).getPoints().size; j++) { markers.add(vectorPool.vector2Pool.obtain().set(lines.get(i).getPoints().get(j).x, lines.get(i).getPoints().get(j).y)); }
        }
    }
    
    /**
     * The board wins when every line has at least two points, with its first and last points on
     * its two endpoints in either order, and no cell centre is left free. If every line connects
     * but some cell is empty, a message is shown instead.
     */
    private void checkWin() {
        boolean win = true;
        boolean nearlyWin = false;
        
        for (int i = 0; i < lines.size; i++) {
            FlowPath path = lines.get(i);
            if (path.getPoints().size >= 2) {
                Vector2 start = path.getStart();
                Vector2 end = path.getEnd();
                Vector2 p1 = path.getPoints().get(0);
                Vector2 p2 = path.getPoints().get(path.getPoints().size - 1);
            
                if (!((Math.abs(start.x - p1.x) <= 1 && Math.abs(start.y - p1.y) <= 1 && Math.abs(end.x - p2.x) <= 1 && Math.abs(end.y - p2.y) <= 1) ||
                    (Math.abs(start.x - p2.x) <= 1 && Math.abs(start.y - p2.y) <= 1 && Math.abs(end.x - p1.x) <= 1 && Math.abs(end.y - p1.y) <= 1))) {
                    win = false; break;
                }
            } else { win = false; break; }
        }
        
        // i is the total number of cells and j the number taken by a line or endpoint; on a 5 by 5
        // board with 24 taken cells, j < i, so a connected board only gets the message.
        int i = cellCenters.size;
        int j = 0;
        
        for (int k = 0; k < cellCenters.size; k++) { if (!isFreeCell(cellCenters.get(k))) j++; }
        if (j < i && win == true) { nearlyWin = true; win = false; }
        
        if (win) {
            // Leaving state 0 stops all further drawing, because the touch handlers act only in
            // states 0 and 2.
            state = 1; // win
            gameScreen.levelComplete();
        } else if (nearlyWin) {
            gameScreen.showMessage(gameScreen.game.localizer.get("message.flow.1"));
        } else {
            gameScreen.hideMessage();
        }
    }
    
    /**
     * Runs at touch up while hints are on: the hinted line matches only if it has the same number
     * of points as the solution and each point lies within 1 of the solution point at the same
     * index.
     */
    private void resetLine() {
        FlowPath path = lines.get(currentLineIndex);
        boolean win = true;
        
        if (path.getPoints().size == path.getSolution().size) {
            for (int i = 0; i < path.getPoints().size; i++) {
                if (path.getPoints().get(i).dst(path.getSolution().get(i)) > 1) win = false;
            }
        } else { win = false; }
        
        if (win) {
            // A match moves the hint on to the next line in order.
            showHint(currentLineIndex + 1);
        } else {
            // On a mismatch the drawn line is freed, the cells are redrawn and the same hint is
            // played again.
            vectorPool.vector2Pool.freeAll(path.getPoints());
            path.getPoints().clear();
            updateCellStates();
            showHint(currentLineIndex);
        }
    }
    
    /**
     * Removes the points of every line not marked completed, returns to state 0 and drops the
     * whole undo history.
     */
    public void clearUnfinished() {
        state = 0;
        
        for (int i = 0; i < lines.size; i++) {
            if (!lineCompleted.get(i)) {
                FlowPath path = lines.get(i);
                for (int j = path.getPoints().size - 1; j >= 0; j--) {
                    vectorPool.vector2Pool.free(path.getPoints().get(j));
                    path.getPoints().removeIndex(j);
                }
            }
        }
        
        for (int j = markers.size - 1; j >= 0; j--) {
            vectorPool.vector2Pool.free(markers.get(j));
            markers.removeIndex(j);
        }
        
        updateCellStates();
    }
    
    /**
     * Puts the board in state 2 and animates the hand image along the hinted line's solution. Each
     * solution point is projected by the game camera, unprojected by the HUD camera, then has its
     * y mirrored against hudHeight and lowered by half the hand's height.
     */
    public void showHint(int solutionLineIndex) {
        currentLineIndex = solutionLineIndex;
        state = 2;
        Array<Vector2> solution = lines.get(solutionLineIndex).getSolution();
        cameraPos.set(solution.get(0).x, solution.get(0).y, 0);
        gameScreen.camera.project(cameraPos);
        gameScreen.hudCamera.unproject(cameraPos);
        cameraPos.y = gameScreen.hudHeight - cameraPos.y - gameScreen.handImage.getHeight() * 0.5f;
        gameScreen.handImage.setDrawable(gameScreen.handUpDrawable);
        gameScreen.handImage.setPosition(cameraPos.x, cameraPos.y);
        // The hand is added to the viewport on every call.
        gameScreen.game.viewport.addActor(gameScreen.handImage);
        final float startX = gameScreen.handImage.getX(), startY = gameScreen.handImage.getY();
        // Time per cell is cellSize divided by a speed that scales with width / hudWidth; with
        // width and hudWidth both 720 the speed is 500, so cellSize 114 gives 0.228 per step.
        final float actualSize = width * 500 / gameScreen.hudWidth, time = cellSize / actualSize;
        
        // Each pass resets the hand to the start point, waits 0.5, shows the pressed drawable,
        // waits 0.25, moves through the solution one point at a time, waits 0.25, shows the raised
        // drawable and waits 0.5.
        ActionSequence sequence = Actions.sequence(
            Actions.run(new Runnable() { @Override public void run() {
                gameScreen.handImage.setPosition(startX, startY);
            }}), Actions.delay(0.5f),
            Actions.run(new Runnable() { @Override public void run() {
                gameScreen.handImage.setDrawable(gameScreen.handDownDrawable);
            }}), Actions.delay(0.25f)
        );
        
        for (int i = 1; i < solution.size; i++) {
            cameraPos.set(solution.get(i).x, solution.get(i).y, 0);
            gameScreen.camera.project(cameraPos);
            gameScreen.hudCamera.unproject(cameraPos);
            cameraPos.y = gameScreen.hudHeight - cameraPos.y - gameScreen.handImage.getHeight() * 0.5f;
            sequence.add(Actions.moveTo(cameraPos.x, cameraPos.y, time, Interpolation.smooth));
        }
        
        sequence.add(Actions.delay(0.25f));
        
        sequence.add(Actions.run(new Runnable() { @Override public void run() {
            gameScreen.handImage.setDrawable(gameScreen.handUpDrawable);
        }}));
        
        sequence.add(Actions.delay(0.5f));
        
        Action repeat = Actions.asAction(sequence);
        // Clearing first keeps only the newest hint animation on the hand.
        gameScreen.handImage.clearActions();
        gameScreen.handImage.addAction(repeat);
    }
    
    /**
     * Every touch resets the selection and firstMove. In state 0 it picks a line that is not
     * completed: touching one of its points trims the line back to that point, and touching its
     * start or end clears it. In state 2 only the hinted line's start begins drawing.
     */
    public void onTouchDown(float x, float y) {
        selectedLine = -1;
        firstMove = true;
        
        if (state == 0 && !gameScreen.menuVisible) {
            snapToCell(x, y);
            
            boolean shouldDraw = false;
            for (int i = 0; i < lines.size; i++) {
                if (!lineCompleted.get(i)) {
                    FlowPath path = lines.get(i);
                    // Touching a drawn point selects the line, records an undo snapshot and
                    // removes everything after that point. The break leaves only the point loop,
                    // so the endpoint tests below still run, and a later line sharing the cell,
                    // such as at a bridge, takes the selection and records again.
                    for (int j = 0; j < path.getPoints().size; j++) {
                        Vector2 p = path.getPoints().get(j);
                        if (Math.abs(p.x - cursor.x) <= 1 && Math.abs(p.y - cursor.y) <= 1) {
                            selectedLine = i;
                            recordMarkers();
                            if (path.getPoints().size - 1 > j) shouldDraw = true;
                            for (int k = path.getPoints().size - 1; k > j; k--) {
                                vectorPool.vector2Pool.free(path.getPoints().get(k));
                                path.getPoints().removeIndex(k);
                            }
                            dragging = true;
                            dragColor = path.getColor();
                            dragPosition.set(cursor.x, cursor.y);
                            break;
                        }
                    }
                    
                    // Touching an endpoint clears the whole line; the snapshot is skipped only if
                    // this line was already recorded during this pass.
                    if (Math.abs(path.getStart().x - cursor.x) <= 1 && Math.abs(path.getStart().y - cursor.y) <= 1) {
                        if (selectedLine != i) recordMarkers();
                        selectedLine = i;
                        for (int j = lines.get(selectedLine).getPoints().size - 1; j >= 0; j--) {
                            vectorPool.vector2Pool.free(lines.get(selectedLine).getPoints().get(j));
                            lines.get(selectedLine).getPoints().removeIndex(j);
                            // shouldDraw becomes true while more than one point remains after a
                            // removal: clearing three points passes through a size of 2, but
                            // clearing two points never leaves more than one.
                            if (lines.get(selectedLine).getPoints().size > 1) shouldDraw = true;
                        }
                        dragging = true;
                        dragColor = lines.get(selectedLine).getColor();
                        dragPosition.set(path.getStart().x, path.getStart().y);
                        break;
                    } else if (Math.abs(path.getEnd().x - cursor.x) <= 1 && Math.abs(path.getEnd().y - cursor.y) <= 1) {
                        if (selectedLine != i) recordMarkers();
                        selectedLine = i;
                        for (int j = lines.get(selectedLine).getPoints().size - 1; j >= 0; j--) {
                            vectorPool.vector2Pool.free(lines.get(selectedLine).getPoints().get(j));
                            lines.get(selectedLine).getPoints().removeIndex(j);
                            if (lines.get(selectedLine).getPoints().size > 1) shouldDraw = true;
                        }
                        dragging = true;
                        dragColor = lines.get(selectedLine).getColor();
                        dragPosition.set(path.getEnd().x, path.getEnd().y);
                        break;
                    } else {
                        // A line whose endpoints are not under the cursor only triggers a redraw
                        // before the search moves on to the next line.
                        updateCellStates();
                    }
                }
            }
            
            // Any real removal plays the undo sound and hides the near-win message.
            if (shouldDraw) {
                gameScreen.game.progress.playSound(gameScreen.game.audio.soundUndo);
                gameScreen.hideMessage();
            }
            
            // After an endpoint touch this adds the endpoint as the first point; after a
            // drawn-point touch the cursor is already the tip, so nothing changes.
            extendLine();
        } else if (state == 2 && !gameScreen.menuVisible) {
            snapToCell(x, y);
            
            // Drawing starts only at the hinted line's start and returns the board to state 0 with
            // that line selected.
            if (cursor.dst(lines.get(currentLineIndex).getStart()) < 1) {
                dragging = true;
                dragColor = lines.get(currentLineIndex).getColor();
                dragPosition.set(cursor.x, cursor.y);
                state = 0;
                selectedLine = currentLineIndex;
                extendLine();
                if (gameScreen.handImage.getAction() != null) gameScreen.handImage.getAction().stop(gameScreen.handImage);
            }
        }
    }
    
    /**
     * Each move snaps, extends the selected line and checks for a win; checkWin may set state 1,
     * and the drag position below is still updated.
     */
    public void onTouchDragged(float x, float y) {
        if (state == 0 && !gameScreen.menuVisible) {
            snapToCell(x, y);
            extendLine();
            checkWin();
            
            if (selectedLine >= 0 && dragging) {
                FlowPath path = lines.get(selectedLine);
                
                int pointCount = path.getPoints().size;
                int index = pointCount - 2;
                
                if (index >= 0) {
                    Vector2 p1 = path.getPoints().get(index);
                    Vector2 p2 = path.getPoints().get(index + 1);
                    
                    // When the last segment is vertical the tip keeps that segment's x and follows
                    // the finger's y; otherwise it keeps the segment's y and follows the finger's
                    // x. With fewer than two points the previous position is kept.
                    if (Math.abs(p1.x - p2.x) < 1) {
                        dragPosition.set(p1.x, y);
                    } else {
                        dragPosition.set(x, p1.y);
                    }
                }
                
                // Clamping stops the drawn tip from leaving the grid square.
                if (dragPosition.x < gridBounds.x) dragPosition.x = gridBounds.x;
                if (dragPosition.x > gridBounds.x + gridBounds.width) dragPosition.x = gridBounds.x + gridBounds.width;
                if (dragPosition.y < gridBounds.y) dragPosition.y = gridBounds.y;
                if (dragPosition.y > gridBounds.y + gridBounds.height) dragPosition.y = gridBounds.y + gridBounds.height;
            }
        }
    }
    
    /**
     * Ends the drag; cut pieces that were not given back are dropped here, and in hint mode the
     * hinted line is then judged by resetLine.
     */
    public void onTouchUp(float x, float y) {
        selectedLine = -1;
        dragging = false;
        clearSegments();
        if (hintEnabled && state == 0) resetLine();
    }
    
    public void restoreFromMarkers() {
        // Undo works only while playing and while at least one snapshot exists; every line's
        // points are cleared first and then rebuilt from the newest snapshot.
        if (state == 0 && markers.size > 0) {
            for (int i = 0; i < lines.size; i++) {
                FlowPath path = lines.get(i);
                for (int j = path.getPoints().size - 1; j >= 0; j--) {
                    vectorPool.vector2Pool.free(path.getPoints().get(j));
                    path.getPoints().removeIndex(j);
                }
            }
            
            // Find the start of the newest record
            int i = -1; int last = markers.size - 1; int startIndex = last;
            // Scans back from the top to the newest (-1, -1) header; line headers have x equal to
            // a line index and real points have pixel x, so neither stops the scan.
            while (Math.abs(-1 - markers.get(startIndex).x) >= 0.5) { startIndex--; }
            
            for (int j = startIndex + 1; j <= last; j++) {
                // A y of -1 marks a line header whose x is the line index (rounded); every
                // following entry until the next header is a point added to that line.
                if (Math.abs(-1 - markers.get(j).y) < 0.5) {
                    i = Math.round(markers.get(j).x);
                } else {
                    Vector2 p = vectorPool.vector2Pool.obtain().set(markers.get(j).x, markers.get(j).y);
                    lines.get(i).getPoints().add(p);
                }
            }
            
            // The used snapshot, including its header, is popped, so each undo steps back one
            // touch.
            for (int j = markers.size - 1; j >= startIndex; j--) {
                vectorPool.vector2Pool.free(markers.get(j));
                markers.removeIndex(j);
            }
            
            updateCellStates();
        }
    }
    
    /**
     * Fills in the solution of one randomly chosen line that is not completed and marks it
     * completed; the selection loop ends only once it hits a line not yet completed, so at least
     * one must remain.
     */
    public void autoSolve() {
        if (state == 0) {
            int lineIndex = -1;
            boolean again = true;
            
            while (again) {
                lineIndex = MathUtils.random(lineCompleted.size - 1);
                if (!lineCompleted.get(lineIndex)) again = false;
            }
            
            lineCompleted.set(lineIndex, true);
            FlowPath path = lines.get(lineIndex);
            
            for (int i = path.getPoints().size - 1; i >= 0; i--) {
                vectorPool.vector2Pool.free(path.getPoints().get(i));
                path.getPoints().removeIndex(i);
            }
            
            // The drawn points become pooled copies of the solution, so later frees do not touch
            // the solution vectors.
            for (int i = 0; i < path.getSolution().size; i++) { path.getPoints().add(vectorPool.vector2Pool.obtain().set(path.getSolution().get(i).x, path.getSolution().get(i).y)); }
            
            // Clear other lines that collide with the solved one, except where they cross at a bridge
            for (int i = 0; i < path.getPoints().size; i++) {
                float x1 = path.getPoints().get(i).x;
                float y1 = path.getPoints().get(i).y;
                
                for (int j = 0; j < lines.size; j++) {
                    FlowPath localPathC = lines.get(j);
                    
                    if (path == localPathC) continue;
                    
                    for (int k = 0; k < localPathC.getPoints().size; k++) {
                        float x2 = localPathC.getPoints().get(k).x;
                        float y2 = localPathC.getPoints().get(k).y;
                        
                        // Any other line's point within 1 of a solved point is a collision; the
                        // other line is then cleared completely, not just cut.
                        if (Math.abs(x2 - x1) <= 1 && Math.abs(y2 - y1) <= 1) {
                            
                            boolean gotHit = false;
                            for (Dot dot : dots) {
                                float x3 = dot.position.x, y3 = dot.position.y;
                                if (Math.abs(x3 - x1) < 1 && Math.abs(y3 - y1) < 1) {
                                    gotHit = true; break;
                                }
                            }
                            
                            if (gotHit) {
                                // At a bridge, the steps into the cell are compared: (a1, a2) for
                                // the solved line and (b1, b2) for the other line. Steps of (114,
                                // 0) and (0, -114) cross at right angles, so the other line is
                                // kept, while two horizontal steps clear it.
                                int a1 = Math.round(path.getPoints().get(i).x - path.getPoints().get(i - 1).x);
                                int a2 = Math.round(path.getPoints().get(i).y - path.getPoints().get(i - 1).y);
                                int b1 = Math.round(localPathC.getPoints().get(k).x - localPathC.getPoints().get(k - 1).x);
                                int b2 = Math.round(localPathC.getPoints().get(k).y - localPathC.getPoints().get(k - 1).y);
                                
                                if ((a1 != 0 && b1 != 0) || (a2 != 0 && b2 != 0)) {
                                    for (int l = localPathC.getPoints().size - 1; l >= 0; l--) {
                                        vectorPool.vector2Pool.free(localPathC.getPoints().get(l));
                                        localPathC.getPoints().removeIndex(l);
                                    }
                                }
                            } else {
                                for (int l = localPathC.getPoints().size - 1; l >= 0; l--) {
                                    vectorPool.vector2Pool.free(localPathC.getPoints().get(l));
                                    localPathC.getPoints().removeIndex(l);
                                }
                            }
                        }
                    }
                }
            }
            
            // The undo history is dropped, so undo cannot bring back a board from before the
            // solve.
            for (int i = markers.size - 1; i >= 0; i--) {
                vectorPool.vector2Pool.free(markers.get(i));
                markers.removeIndex(i);
            }
            
            // Redraws the cells, then checkWin may complete the level if this was the last line
            // needed.
            updateCellStates();
            checkWin();
        }
    }
}
