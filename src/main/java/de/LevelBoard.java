/*
 * Holds the live state of one dot-connecting puzzle level and turns touch input into path edits.
 * The constructor reads the level file into four marker groups and one path per plain or colored
 * dot, lays out the board and camera, and loads the solutions used by hints. Touch down snapshots
 * the board and then starts, extends or cuts a path; touch drag grows, steps back, crosses or cuts
 * the current path; touch up drops the snapshot when nothing changed. After each edit,
 * removeCrossings, updateDotCounts and rebuildHintPoints re-derive dot usage counts and overlay
 * points from the paths, and checkLevelComplete compares those counts with their targets. Hints
 * replay solution points through stepHint, and the hinted prefix of each path is kept by reset and
 * guarded against touches.
 */
package de;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.dots.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.dots.go.levelfile.ObjectGO;
import com.symenia.games.puzzlecollection.dots.screen.GameScreen;

import d3.Interpolation;
import d3.Rect2;
import d3.Vector3;

import game.model.Board;
import game.model.ColoredMarker;
import game.model.LevelPoints;

import h3.Action;
import h3.ActionSequence;
import h3.Actions;

import game.progress.SaveManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Two coordinate spaces are used: board cells (marker start, path points, solution points) and
 * world positions (marker end, overlay points, empty cells), which add boardBounds' corner to a
 * cell; touch coordinates arrive in world space.
 */
public class LevelBoard {
    /**
     * Supplies the cameras, HUD, hand image, sounds and the achievements pools; every pooled
     * vector and snapshot here is obtained from and returned to those pools.
     */
    private  GameScreen screen;
    /**
     * Read in the constructor for dots and solutions, and again by showHandHint for the first
     * solution.
     */
    private LevelFileGO levelFile;
    private SaveManager listener;

    public  String levelName;
    public int levelId;

    /**
     * Markers where paths start; reset sets each index to 1 and, apart from undo restoring a saved
     * value, no other code here changes it.
     */
    public  Array<ColoredMarker> plainDots;
    /**
     * Markers a path must pass through once; index counts path points lying on the dot, and
     * completion needs exactly 1.
     */
    public  Array<ColoredMarker> doorDots;
    /**
     * Markers paths pass through twice; index counts path points on the dot, completion needs
     * exactly 2, and during a drag the second pass must cross the first at a right angle.
     */
    public  Array<ColoredMarker> sideDots;
    /**
     * Colored markers grouped by count, the color group number; index counts non-empty paths that
     * start or end on the dot, and entering one moves the drawing on from another dot of its
     * group.
     */
    public  Array<ColoredMarker> colorDots;

    /**
     * Scratch vector reused by showHandHint for each game-to-HUD projection.
     */
    private  Vector3 hintVector;

    /**
     * One path per plain dot followed by one per colored dot, in that order; snapshot and undo
     * rely on this fixed order. Width holds the solution index (-1 for none), height the index of
     * the last hinted point (-1 for none), bounds the solution points.
     */
    public  Array<LevelPoints> paths;
    /**
     * Keys written by writeState at touch down (startKey) and touch up (currentKey); their
     * equality tells whether a gesture changed anything.
     */
    private StringBuffer currentKey;
    private StringBuffer startKey;

    // Undo snapshots
    private Array<Board> undoStates;

    // World positions of open path ends
    public  Array<Vector2> overlayPoints;

    /**
     * Board rectangle in world space; its lower-left corner is added to board cells to get world
     * positions.
     */
    public  Rect2 boardBounds;
    /**
     * Index into paths of the path being drawn or cut.
     */
    private int pathIndex;
    /**
     * Board cell of the drawing tip; new dots are accepted only one orthogonal step away from it.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Set by showHandHint; from then on onTouchUp resets the board and replays the hand after each
     * drag.
     */
    private boolean hinting;
    // 0 idle, 1 level complete, 2 hand hint shown, 3 dragging
    public int state;
    /**
     * Numbers of stepHint calls made by the first, second and later hints, split from the total
     * solution length in the constructor.
     */
    private int hintStepsEarly;
    private int hintStepsMid;
    private int hintStepsLate;
    private int hintCount;
    /**
     * World positions of grid cells inside the dots' bounding box that hold no dot; pooled and
     * freed in releaseResources.
     */
    public   Array<Vector2> emptyCells;
    /**
     * Scratch buffer reused by undo for one path's coordinate pairs.
     */
    private  FloatArray tmpFloats;
    private IntArray usedColors;

    /**
     * Last door, side or colored dot that stepHint reached; activeIsP is true when it was colored,
     * and useHint then restarts the path of that dot's partner.
     */
    private ColoredMarker activeDot;
    private boolean activeIsP;

    /**
     * Order matters here: markers first, then empty cells and paths, then solutions, then hint
     * step counts, then reset, which needs at least one plain dot.
     */
    public LevelBoard(GameScreen screen, final LevelFileGO levelFile,
                      String levelName, int levelId, SaveManager listener) {
        this.screen    = screen;
        this.levelFile = levelFile;
        this.levelName = levelName;
        this.levelId   = levelId;
        this.listener  = listener;

        // A fixed 10 by 10 board; only its size is used for centering, its position is set below.
        boardBounds = new Rect2(0, 0, 10, 10);

        hintVector = new Vector3();

        // Widen the world when the space left for the board is shorter than the board
        float screenWidth    = 8.25f;
        // World height follows the screen's aspect ratio at a world width of 8.25.
        float screenHeight   = screen.screenRatio * 8.25f;
        // Height left for the board after the ribbon, two pixel offsets scaled into world units,
        // and two title heights.
        float boardSpace     = screenHeight - screen.ribbonSizePercent * 8.25f
                - screen.game.rotation * 0.011458334f - screen.bottomSafeSpace * 0.011458334f
                - screen.titleSizePercent * 8.25f * 2.0f;
        // Example: boardSpace 5.5 gives screenWidth 68.0625 / 5.5 = 12.375, so the same board
        // takes a smaller share of a wider world; the height keeps the aspect ratio.
        if (boardSpace < 8.25f) {
            screenWidth  = 68.0625f / boardSpace;
            screenHeight = screenWidth * screen.screenRatio;
        }
        this.screen.setScreenWidth(screenWidth);

        // Compute the virtual pixel scale factor based on screenWidth.
        float virtualPxPerPx = screenWidth / 720.0f;
        // Top of the area under the ribbon; bottomSpace below is its lower edge.
        float boardAreaTop   = screenHeight - screenWidth * screen.ribbonSizePercent;
        // Bottom offset converted to virtual pixels.
        float bottomSpace     = screen.game.rotation * virtualPxPerPx
                + screen.bottomSafeSpace * virtualPxPerPx;
        // Centers the board horizontally on the screen width and vertically between bottomSpace
        // and boardAreaTop. Example: bottomSpace 1 and boardAreaTop 13 give a center of 7, so y =
        // 7 - 5 = 2.
        boardBounds.setPosition(screen.screenWidth * 0.5f - boardBounds.getWidth() * 0.5f,
                bottomSpace + (boardAreaTop - bottomSpace) * 0.5f - boardBounds.getHeight() * 0.5f);
        // The gap between the screen's middle and the board's middle is added to the camera's y
        // below.
        float targetCenterY  = screen.screenHeight * 0.5f;
        float boardCenterY   = boardBounds.y + boardBounds.height * 0.5f;

        tmpFloats = new FloatArray();
        usedColors = new IntArray();
        // The camera aims at the board corner plus the level's offset from getC, shifted
        // vertically by that gap.
        screen.camera.position.set(
                boardBounds.x + levelFile.getC().x,
                boardBounds.y  + levelFile.getC().y  + (targetCenterY - boardCenterY),
                0f
        );
        screen.camera.update();

        plainDots  = new Array<ColoredMarker>();
        doorDots   = new Array<ColoredMarker>();
        sideDots   = new Array<ColoredMarker>();
        colorDots  = new Array<ColoredMarker>();
        paths      = new Array<LevelPoints>();
        undoStates = new Array<Board>();
        overlayPoints = new Array<Vector2>();

        startKey   = new StringBuffer();
        currentKey = new StringBuffer();
        emptyCells = new Array<Vector2>();

        // Cells holding any dot, keyed as x_y; the min and max values collect the bounding box of
        // all dots of every group.
        Map<String,Integer> occupied = new HashMap<String,Integer>();
        int minX=Integer.MAX_VALUE, minY=Integer.MAX_VALUE;
        int maxX=Integer.MIN_VALUE, maxY=Integer.MIN_VALUE;

        // Plain dots: start is the board cell, end the world position used for touch tests.
        for (int i = 0; i < levelFile.getS1().size; i++) {
            ObjectGO dot = (ObjectGO) levelFile.getS1().get(i);
            ColoredMarker m = new ColoredMarker();
            m.setStart(new Vector2(dot.getX(), dot.getY()));
            m.setEnd(new Vector2(boardBounds.x + dot.getX(), boardBounds.y + dot.getY()));
            if (dot.getX() < minX) minX = dot.getX();
            if (dot.getX() > maxX) maxX = dot.getX();
            if (dot.getY() < minY) minY = dot.getY();
            if (dot.getY() > maxY) maxY = dot.getY();
            plainDots.add(m);
            occupied.put(dot.getX() + "_" + dot.getY(), 0);
        }

        // Door dots, stored the same way.
        for (int i = 0; i < levelFile.getD().size; i++) {
            ObjectGO dot = (ObjectGO) levelFile.getD().get(i);
            ColoredMarker m = new ColoredMarker();
            m.setStart(new Vector2(dot.getX(), dot.getY()));
            m.setEnd(new Vector2(boardBounds.x + dot.getX(), boardBounds.y + dot.getY()));
            if (dot.getX() < minX) minX = dot.getX();
            if (dot.getX() > maxX) maxX = dot.getX();
            if (dot.getY() < minY) minY = dot.getY();
            if (dot.getY() > maxY) maxY = dot.getY();
            doorDots.add(m);
            occupied.put(dot.getX() + "_" + dot.getY(), 0);
        }

        // Side dots, stored the same way.
        for (int i = 0; i < levelFile.getD2().size; i++) {
            ObjectGO dot = (ObjectGO) levelFile.getD2().get(i);
            ColoredMarker m = new ColoredMarker();
            m.setStart(new Vector2(dot.getX(), dot.getY()));
            m.setEnd(new Vector2(boardBounds.x + dot.getX(), boardBounds.y + dot.getY()));
            if (dot.getX() < minX) minX = dot.getX();
            if (dot.getX() > maxX) maxX = dot.getX();
            if (dot.getY() < minY) minY = dot.getY();
            if (dot.getY() > maxY) maxY = dot.getY();
            sideDots.add(m);
            occupied.put(dot.getX() + "_" + dot.getY(), 0);
        }

        // Colored dots with the same color share an index
        Map<Integer,Integer> colorIndex = new HashMap<Integer,Integer>();
        int idx = 0;
        // First pass numbers distinct colors in first-seen order; the second pass gives that
        // number to each dot as its count, so dots of equal color share a group.
        for (int i = 0; i < levelFile.getW().size; i++) {
            int r=((ObjectGO) levelFile.getW().get(i)).getR();
            int g=((ObjectGO) levelFile.getW().get(i)).getG();
            int b=((ObjectGO) levelFile.getW().get(i)).getB();
            // Each component below 1000 keeps the key unique, e.g. (255, 0, 10) becomes 255000010.
            int rgb = r * 1000000 + g * 1000 + b;
            if (!colorIndex.containsKey(rgb)) {
                colorIndex.put(rgb, idx);
                idx++;
            }
        }
        for (int i = 0; i < levelFile.getW().size; i++) {
            ObjectGO dot = (ObjectGO) levelFile.getW().get(i);
            ColoredMarker m = new ColoredMarker();
            m.setStart(new Vector2(dot.getX(), dot.getY()));
            m.setEnd(new Vector2(boardBounds.x + dot.getX(), boardBounds.y + dot.getY()));
            int key = dot.getR() * 1000000 + dot.getG() * 1000 + dot.getB();
            // Channels are scaled from 0..255 to 0..1 for the marker's Color.
            m.setColor(new Color(dot.getR() / 255.0f, dot.getG() / 255.0f, dot.getB() / 255.0f, 1.0f));
            m.setCount(colorIndex.get(key));
            if (dot.getX() < minX) minX = dot.getX();
            if (dot.getX() > maxX) maxX = dot.getX();
            if (dot.getY() < minY) minY = dot.getY();
            if (dot.getY() > maxY) maxY = dot.getY();
            colorDots.add(m);
            occupied.put(dot.getX() + "_" + dot.getY(), 0);
        }

        // Every cell of the bounding box without a dot becomes an empty cell; four dots spanning x
        // 0..2 and y 0..1 leave two of the six cells.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (!occupied.containsKey(x + "_" + y)) {
                    Vector2 cell = screen.game.achievements.vectorPool.obtain();
                    cell.set(boardBounds.x + x, boardBounds.y + y);
                    emptyCells.add(cell);
                }
            }
        }

        // One empty path per plain dot with a pooled copy of the dot's cell as origin; height and
        // width of -1 mean no hinted points and no solution yet.
        for (int i = 0; i < plainDots.size; i++) {
            ColoredMarker dot = plainDots.get(i);
            Vector2 origin = screen.game.achievements.vectorPool.obtain();
            origin.set(dot.getStart());
            LevelPoints path = new LevelPoints();
            path.setOrigin(origin);
            path.setPoints(new Array<Vector2>());
            path.setHeight(-1);
            path.setWidth(-1);
            paths.add(path);
        }
        // Colored dots get their paths only after all plain dots, which fixes the path order.
        for (int i = 0; i < colorDots.size; i++) {
            ColoredMarker dot = colorDots.get(i);
            Vector2 origin = screen.game.achievements.vectorPool.obtain();
            origin.set(dot.getStart());
            LevelPoints path = new LevelPoints();
            path.setOrigin(origin);
            path.setPoints(new Array<Vector2>());
            path.setHeight(-1);
            path.setWidth(-1);
            paths.add(path);
        }

        // Needs the paths above, since each solution attaches to a path by its origin.
        loadSolutions();
        hintCount = 0;
        int totalLen = 0;
        for (LevelPoints p : paths) {
            // Paths without a solution get an empty bounds list, so size reads here and in
            // stepHint work.
            if (p.getBounds() == null) p.setBounds(new Array<Vector2>());
            totalLen += p.getBounds().size;
        }
        // The three hints share the total solution length minus one. Example: a total of 10 gives
        // 3, 3 and 10 - 3 - 3 - 1 = 3; a total of 11 gives 3, 3 and 4.
        hintStepsEarly = totalLen / 3;
        hintStepsMid   = hintStepsEarly;
        hintStepsLate  = totalLen - hintStepsMid - hintStepsMid - 1;

        // Sets dot indexes, trims paths, builds overlays and places the cursor for play.
        this.reset();
    }

    // Advances the paths of the lowest unfinished solution by one solution point
    private void stepHint() {
        // Lowest solution index among paths that still have solution points beyond their hinted
        // ones; it stays MAX_VALUE when all are done, and then no path matches below.
        int w = Integer.MAX_VALUE;
        for (int i = 0; i < paths.size; i++) {
            LevelPoints p = paths.get(i);
            if (p.getWidth() >= 0 && p.getWidth() < w && p.getHeight() < p.getBounds().size - 1) {
                w = p.getWidth();
            }
        }
        for (int i = 0; i < paths.size; i++) {
            LevelPoints p = paths.get(i);
            // Widths come from distinct solution positions, so this block runs for at most one
            // path.
            if (p.getWidth() == w) {
                // Drops any drawn points after the hinted prefix before the next solution point is
                // added.
                for (int j = p.getPoints().size - 1; j > p.getHeight(); j--) {
                    screen.game.achievements.vectorPool.free(p.getPoints().get(j));
                    p.getPoints().removeIndex(j);
                }
                for (int j = 0; j < plainDots.size; j++) {
                    plainDots.get(j).getStart().dst(p.getOrigin());
                }

                // Appends solution point height + 1 and makes it the new last hinted point; e.g.
                // height -1 adds bounds[0] and height becomes 0.
                Vector2 next = screen.game.achievements.vectorPool.obtain();
                next.set(p.getBounds().get(p.getHeight() + 1));
                p.getPoints().add(next);
                p.setHeight(p.getHeight() + 1);

                // oldDot is the plain or colored dot at the path's origin, newDot the door, side
                // or colored dot under the new point; both get enabled, which makes tap-extension
                // in onTouchDown skip them.
                ColoredMarker oldDot = null;
                ColoredMarker newDot = null;
                for (int j = 0; j < plainDots.size; j++) {
                    if (plainDots.get(j).getStart().dst(p.getOrigin()) <= 0.01f) {
                        oldDot = plainDots.get(j);
                    }
                }
                for (int j = 0; j < doorDots.size; j++) {
                    if (doorDots.get(j).getStart().dst(p.getPoints().get(p.getPoints().size - 1)) <= 0.01f) {
                        newDot = doorDots.get(j);
                        activeDot = doorDots.get(j);
                        activeIsP = false;
                    }
                }
                for (int j = 0; j < sideDots.size; j++) {
                    if (sideDots.get(j).getStart().dst(p.getPoints().get(p.getPoints().size - 1)) <= 0.01f) {
                        newDot = sideDots.get(j);
                        activeDot = sideDots.get(j);
                        activeIsP = false;
                    }
                }
                // Colored dots are checked for both roles, as origin and as the new tip.
                for (int j = 0; j < colorDots.size; j++) {
                    if (colorDots.get(j).getStart().dst(p.getOrigin()) <= 0.01f) {
                        oldDot = colorDots.get(j);
                    }
                    if (colorDots.get(j).getStart().dst(p.getPoints().get(p.getPoints().size - 1)) <= 0.01f) {
                        newDot = colorDots.get(j);
                        activeDot = colorDots.get(j);
                        activeIsP = true;
                    }
                }
                if (oldDot != null) oldDot.setEnabled(true);
                // The cursor follows the new point only when it lies on a dot.
                if (newDot != null) {
                    newDot.setEnabled(true);
                    cursorX = Math.round(newDot.getStart().x);
                    cursorY = Math.round(newDot.getStart().y);
                }
            }
        }
    }

    /**
     * Pushes a pooled Board holding the cursor, every path's points and every dot's index; undo
     * reads this same layout back.
     */
    private void saveSnapshot() {
        Board cs = screen.game.achievements.boardPool.obtain();
        // A pooled board may still hold earlier data, so each list is emptied first.
        cs.pool.clear();
        cs.openIds.clear();
        cs.closedIds.clear();
        cs.stack.clear();
        cs.queue.clear();
        cs.removed.clear();
        cs.visited.clear();
        cs.marked.clear();
        // rows and cols carry the cursor cell.
        cs.rows = cursorX;
        cs.cols = cursorY;

        // Path points as x,y pairs, each path closed by -1
        for (LevelPoints path : paths) {
            for (Vector2 v : path.getPoints()) {
                cs.pool.add(v.x);
                cs.pool.add(v.y);
            }
            cs.pool.add(-1f);
        }
        // Indexes go into one list per group, in group order, and undo reads them back by
        // position.
        for (ColoredMarker d : plainDots) {
            cs.openIds.add(d.getIndex());
        }
        for (ColoredMarker d : doorDots) {
            cs.stack.add(d.getIndex());
        }
        for (ColoredMarker d : sideDots) {
            cs.queue.add(d.getIndex());
        }
        for (ColoredMarker d : colorDots) {
            cs.marked.add(d.getIndex());
        }
        undoStates.add(cs);
    }

    /**
     * Parses each solution string of the form ox,oy;x1,y1;...: the first pair names the origin,
     * the rest become the path's bounds, and the solution's list position becomes its width.
     * Example: 0,0;1,0;1,1 at position 2 gives the path at (0,0) bounds (1,0),(1,1) and width 2.
     */
    private void loadSolutions() {
        for (int i = 0; i < levelFile.getS().size; i++) {
            String label = (String) levelFile.getS().get(i);
            String[] parts = label.split(";");
            String first = parts[0];
            String[] xy = first.split(",");
            int ox = Integer.valueOf(xy[0]);
            int oy = Integer.valueOf(xy[1]);
            boolean done = false;
            for (int j = 0; j < paths.size; j++) {
                LevelPoints lp = paths.get(j);
                // Only a path without bounds can take a solution, and done stops after the first
                // match, so each solution attaches to at most one path; one whose origin matches
                // no path is dropped.
                if (lp.getOrigin().dst(ox, oy) <= 0.01f && lp.getBounds() == null && !done) {
                    lp.setWidth(i);
                    lp.setBounds(new Array<Vector2>());
                    for (int k = 1; k < parts.length; k++) {
                        String part = parts[k];
                        String[] coords = part.split(",");
                        int bx = Integer.valueOf(coords[0]);
                        int by = Integer.valueOf(coords[1]);
                        Vector2 bv = screen.game.achievements.vectorPool.obtain();
                        bv.set(bx, by);
                        lp.getBounds().add(bv);
                    }
                    done = true;
                }
            }
        }
    }

    /**
     * For each colored dot lying on the current path, clears the path starting at the other dot of
     * its group when the dot's index is not 0. Callers run it before cutting the current path,
     * while its points still show which colored dots it reaches.
     */
    private void unlockColorPaths() {
        Array<Vector2> pathPts = paths.get(pathIndex).getPoints();
        for (Vector2 v : pathPts) {
            for (ColoredMarker c : colorDots) {
                if (v.dst(c.getStart()) <= 0.1f) {
                    ColoredMarker partner = null;
                    for (int i = 0; i < colorDots.size; i++) {
                        if (c != colorDots.get(i) && c.getCount() == colorDots.get(i).getCount()) {
                            partner = colorDots.get(i);
                        }
                    }
                    for (LevelPoints lp : paths) {
                        if (partner.getStart().dst(lp.getOrigin()) <= 0.1f && c.getIndex() != 0) {
                            screen.game.achievements.vectorPool.freeAll(lp.getPoints());
                            lp.getPoints().clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes all path points as whole numbers, each path ended by a semicolon, followed by
     * every dot index; only the equality of two results is used.
     */
    private void writeState(StringBuffer sb) {
        sb.setLength(0);
        for (LevelPoints p : paths) {
            for (Vector2 v : p.getPoints()) {
                sb.append((int) v.x);
                sb.append(",");
                sb.append((int) v.y);
            }
            sb.append(";");
        }
        for (ColoredMarker d : plainDots) {
            sb.append(d.getIndex());
            sb.append(",");
        }
        for (ColoredMarker d : doorDots) {
            sb.append(d.getIndex());
            sb.append(",");
        }
        for (ColoredMarker d : sideDots) {
            sb.append(d.getIndex());
            sb.append(",");
        }
        for (ColoredMarker d : colorDots) {
            sb.append(d.getIndex());
            sb.append(",");
        }
    }

    /**
     * Recomputes door, side and colored indexes from the paths alone, so it can follow any edit.
     * Doors and sides count every path point on them, e.g. a side dot passed by two paths gets 2.
     * A colored dot counts non-empty paths that start or end on it, so its own path counts only
     * once something is drawn.
     */
    private void updateDotCounts() {
        for (ColoredMarker d : doorDots) {
            d.setIndex(0);
            for (LevelPoints p : paths) {
                for (Vector2 v : p.getPoints()) {
                    if (d.getStart().dst(v.x, v.y) <= 0.01f) {
                        d.setIndex(d.getIndex() + 1);
                    }
                }
            }
        }
        for (ColoredMarker d : sideDots) {
            d.setIndex(0);
            for (LevelPoints p : paths) {
                for (Vector2 v : p.getPoints()) {
                    if (d.getStart().dst(v.x, v.y) <= 0.01f) {
                        d.setIndex(d.getIndex() + 1);
                    }
                }
            }
        }
        for (ColoredMarker d : colorDots) {
            d.setIndex(0);
            for (LevelPoints p : paths) {
                if (p.getPoints().size > 0) {
                    if (d.getStart().dst(p.getOrigin()) < 0.01f) {
                        d.setIndex(d.getIndex() + 1);
                    } else {
                        Vector2 last = p.getPoints().get(p.getPoints().size - 1);
                        if (d.getStart().dst(last) < 0.01f) {
                            d.setIndex(d.getIndex() + 1);
                        }
                    }
                }
            }
        }
    }

    // Where only one dot of a color pair is used, paths through either dot are cut back
    private void removeCrossings() {
        usedColors.clear();
        // c1 is compared with every later dot of its color; the condition holds when exactly one
        // of the two has a nonzero index.
        for (int i = 0; i < colorDots.size; i++) {
            ColoredMarker c1 = colorDots.get(i);
            if (!usedColors.contains(c1.getCount())) {
                for (int j = i + 1; j < colorDots.size; j++) {
                    ColoredMarker c2 = colorDots.get(j);
                    if (c2.getCount() == c1.getCount()
                            && ((c1.getIndex() == 0 && c2.getIndex() != 0) ||
                            (c1.getIndex() != 0 && c2.getIndex() == 0))) {
                        for (int k = 0; k < paths.size; k++) {
                            LevelPoints lp = paths.get(k);
                            // Paths starting at either dot are emptied completely.
                            if (lp.getOrigin().dst(c1.getStart()) <= 0.01f ||
                                    lp.getOrigin().dst(c2.getStart()) <= 0.01f) {
                                screen.game.achievements.vectorPool.freeAll(lp.getPoints());
                                lp.getPoints().clear();
                            } else {
                                // Walking back from the end, each match cuts from that point on,
                                // so the path ends just before its first visit to either dot.
                                // Example: points A, c1, B, c2, C leave only A.
                                for (int l = lp.getPoints().size - 1; l >= 0; l--) {
                                    Vector2 p = lp.getPoints().get(l);
                                    if (p.dst(c1.getStart()) <= 0.01f || p.dst(c2.getStart()) <= 0.01f) {
                                        for (int m = lp.getPoints().size - 1; m >= l; m--) {
                                            screen.game.achievements.vectorPool.free(lp.getPoints().get(m));
                                            lp.getPoints().removeIndex(m);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Enters colored dot m and continues from its partner in the same direction
    private void extendToDot(ColoredMarker m, int dx, int dy) {
        // Only a partner of the same group whose index is 0 can be used; the exit cell is the
        // partner's cell plus (dx, dy).
        for (ColoredMarker c : colorDots) {
            if (c.getCount() == m.getCount() && c != m && c.getIndex() == 0) {
                int cx = (int) c.getStart().x;
                int cy = (int) c.getStart().y;
                ColoredMarker exit = null;
                for (ColoredMarker d : doorDots) {
                    // The exit may be an unused door or a side dot passed fewer than twice; when
                    // several match, the last one found is used.
                    if (d.getStart().x == cx + dx && d.getStart().y == cy + dy && d.getIndex() == 0) {
                        exit = d;
                    }
                }
                for (ColoredMarker s : sideDots) {
                    if (s.getStart().x == cx + dx && s.getStart().y == cy + dy && s.getIndex() < 2) {
                        exit = s;
                    }
                }
                // Without an exit nothing changes, so the path stays as it was.
                if (exit != null) {
                    screen.game.progress.play(screen.game.audio.teleportSound);
                    // m's cell ends the current path, and both colored dots and the exit are
                    // counted as used.
                    LevelPoints lp = paths.get(pathIndex);
                    Vector2 top = screen.game.achievements.vectorPool.obtain();
                    top.set(m.getStart());
                    lp.getPoints().add(top);
                    m.setIndex(1);
                    c.setIndex(1);
                    exit.setIndex(exit.getIndex() + 1);
                    // State 0 ends the drag, since onTouchDrag acts only in state 3.
                    state = 0;
                    cursorX = Math.round(m.getStart().x);
                    cursorY = Math.round(m.getStart().y);
                    // The partner's own path receives the exit point and becomes the current path.
                    // Example: entering m at (3,2) from (2,2) gives dx 1, dy 0, and a partner at
                    // (6,5) continues to (7,5).
                    for (int i = 0; i < paths.size; i++) {
                        lp = paths.get(i);
                        if (lp.getOrigin().dst(c.getStart()) <= 0.01f) {
                            top = screen.game.achievements.vectorPool.obtain();
                            top.set(exit.getStart());
                            lp.getPoints().add(top);
                            cursorX = Math.round(exit.getStart().x);
                            cursorY = Math.round(exit.getStart().y);
                            pathIndex = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns pooled vectors and snapshots when the level is discarded; marker start and end
     * vectors were made with new and are not given to the pool.
     */
    public void releaseResources() {
        for (int i = 0; i < paths.size; i++) {
            LevelPoints lp = paths.get(i);
            screen.game.achievements.vectorPool.free(lp.getOrigin());
            screen.game.achievements.vectorPool.freeAll(lp.getPoints());
            screen.game.achievements.vectorPool.freeAll(lp.getBounds());
        }
        screen.game.achievements.vectorPool.freeAll(emptyCells);
        screen.game.achievements.boardPool.freeAll(undoStates);
        screen.game.achievements.vectorPool.freeAll(overlayPoints);
        undoStates.clear();
    }

    /**
     * Returns the board to its hinted-only state: plain dots 1, other dots 0, unhinted points
     * removed, undo history dropped. Example: a path with height 2 and six points keeps points 0
     * to 2. The cursor and pathIndex go to the first plain dot, whose path is index 0 because
     * plain-dot paths come first.
     */
    public void reset() {
        for (int i = 0; i < plainDots.size; i++) {
            plainDots.get(i).setIndex(1);
        }
        for (int i = 0; i < doorDots.size; i++) {
            doorDots.get(i).setIndex(0);
        }
        for (int i = 0; i < sideDots.size; i++) {
            sideDots.get(i).setIndex(0);
        }
        for (int i = 0; i < colorDots.size; i++) {
            colorDots.get(i).setIndex(0);
        }
        // Keep only the hinted part of each path
        for (int i = 0; i < paths.size; i++) {
            LevelPoints lp = paths.get(i);
            if (lp.getHeight() == -1) {
                screen.game.achievements.vectorPool.freeAll(lp.getPoints());
                lp.getPoints().clear();
            } else {
                for (int j = lp.getPoints().size - 1; j > lp.getHeight(); j--) {
                    screen.game.achievements.vectorPool.free(lp.getPoints().get(j));
                    lp.getPoints().removeIndex(j);
                }
            }
        }
        // Hinted points may still lie on dots, so counts are recomputed rather than left at 0.
        updateDotCounts();
        screen.game.achievements.boardPool.freeAll(undoStates);

        undoStates.clear();
        rebuildHintPoints();
        ColoredMarker start = plainDots.get(0);
        cursorX = Math.round(start.getStart().x);
        cursorY = Math.round(start.getStart().y);
        pathIndex = 0;
    }

    /**
     * Resets only in state 0, leaving the complete, hand-hint and drag states untouched.
     */
    public void resetIfIdle() {
        if (state == 0) {
            reset();
        }
    }

    /**
     * Shows a looping hand animation along the first solution and sets state 2 and hinting; in
     * state 2 touches still start gestures.
     */
    public void showHandHint() {
        screen.handImage.clearActions();

        String solution = (String) levelFile.getS().get(0);
        Array<Vector2> linePoints = new Array<Vector2>();

        // Every segment, including the origin in the first one, becomes a point; the format is the
        // one loadSolutions reads.
        String[] segments = solution.split(";");
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            String[] coords = segment.split(",");
            float x = Float.valueOf(coords[0]);
            float y = Float.valueOf(coords[1]);
            linePoints.add(new Vector2(x, y));
        }

        // Enter hint mode
        state = 2;
        hinting = true;

        // Convert board coords to screen space and set initial position
        hintVector.set(
                linePoints.get(0).x + boardBounds.x,
                linePoints.get(0).y + boardBounds.y,
                0f
        );
        // Project with the game camera, then unproject with the HUD camera:
        screen.camera.project(hintVector);
        screen.hudCamera.unproject(hintVector);
        // Adjust Y for HUD space:
        hintVector.y = screen.hudHeight - hintVector.y - screen.handImage.getHeight() * 0.5f;

        // Show “up” frame at first point
        screen.handImage.setDrawable(screen.handUpDrawable);
        // The hand starts on the first point; handX and handY capture that spot so each loop jumps
        // back to it.
        screen.handImage.setPosition(hintVector.x, hintVector.y);
        screen.game.viewport.addActor(screen.handImage);

        // Build looping hint animation
        final float handX = screen.handImage.getX();
        final float handY = screen.handImage.getY();
        // One loop lasts 1.5 seconds plus 0.25 per move; a solution with five points loops every
        // 2.5 seconds.
        ActionSequence sequence = Actions.sequence(
                // 1) Move back to the first point
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        screen.handImage.setPosition(handX, handY);
                    }
                }),
                // 2) Wait 0.5 seconds
                Actions.delay(0.50f),

                // 3) Switch to “down” image
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        screen.handImage.setDrawable(screen.handDownDrawable);
                    }
                }),

                // 4) Pause 0.25 seconds before moving
                Actions.delay(0.25f)
        );

        // Add each move along the path
        for (int i = 1; i < linePoints.size; i++) {
            // hintVector can be reused because moveTo receives plain x and y values when each
            // action is built.
            hintVector.set(
                    linePoints.get(i).x + boardBounds.x,
                    linePoints.get(i).y + boardBounds.y,
                    0f
            );
            screen.camera.project(hintVector);
            screen.hudCamera.unproject(hintVector);
            // Adjust Y in HUD space:
            hintVector.y = screen.hudHeight - hintVector.y - screen.handImage.getHeight() * 0.5f;
            sequence.addAction(
                    Actions.moveTo(
                            hintVector.x,
                            hintVector.y,
                            0.25f,
                            Interpolation.linear
                    )
            );
        }

        // Pause on the last point
        sequence.addAction(Actions.delay(0.25f));
        // Switch back to “up” image
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));

        // Wait before looping again
        sequence.addAction(Actions.delay(0.5f));

        // Wrap in RepeatAction so it never ends
        Action hintAction = Actions.forever(sequence);

        // Clear any existing actions and start the loop
        screen.handImage.clearActions();
        // The loop runs until the next showHandHint clears it; a plain-dot touch in onTouchDown
        // only takes the image off its parent.
        screen.handImage.addAction(hintAction);
    }

    /**
     * Handles a tap in world coordinates: after a snapshot, a touch on a locked hinted point is
     * ignored; otherwise the same touch is tried in turn for restarting a plain dot's path,
     * extending the current path by one dot, passing through a colored dot, and cutting a path
     * back to the touched point.
     */
    public void onTouchDown(float screenX, float screenY) {
        // Accepted only while idle or while the hand hint shows, and never with the menu open.
        if (!(state == 0 || state == 2) || screen.menuVisible) return;

            // 1) Save current state and position of all dots
            writeState(startKey);
            // A snapshot is pushed for every accepted touch; onTouchUp drops it again after a drag
            // that changed nothing.
            saveSnapshot();

            // 2) Check whether the touch hits the hinted part of a path
            boolean blocked = false;
            // Paths are scanned from last to first; touching the origin of a path with hinted
            // points blocks at once.
            for (int i = paths.size - 1; i >= 0; i--) {
                LevelPoints path = paths.get(i);

                // — Starting dot check —
                Vector2 dot = path.getOrigin();
                if (dot.dst(screenX - boardBounds.x, screenY - boardBounds.y) <= 0.5f) {
                    // Origins of hinted paths are locked
                    if (path.getHeight() >= 0) {
                        blocked = true;
                        break;
                    }
                }

                // — Points along the path —
                for (int j = path.getPoints().size - 1; j >= 0; j--) {
                    Vector2 pt = path.getPoints().get(j);
                    // The last hinted point may be touched
                    if (pt.dst(screenX - boardBounds.x, screenY - boardBounds.y) <= 0.5f &&
                            path.getHeight() == j) {
                        blocked = false;
                        break;
                    }
                    // Points inside the hinted part are locked unless an unhinted segment also crosses them
                    pt = path.getPoints().get(j);
                    if (pt.dst(screenX - boardBounds.x, screenY - boardBounds.y) <= 0.5f &&
                            path.getHeight() > j) {
                        // Find the side dot under this point
                        Vector2 bound = null;
                        boolean found = false;
                        // Only a side dot can also be passed by an unhinted segment; any other
                        // hinted point blocks.
                        for (int k = 0; k < sideDots.size; k++) {
                            if (sideDots.get(k).getStart().dst(path.getPoints().get(j)) <= 0.01f) {
                                bound = sideDots.get(k).getStart();
                                found = true;
                            }
                        }
                        if (!found) {
                            blocked = true;
                            break;
                        }

                        // Mark each crossing of this side dot as hinted (-1) or not (1)
                        int ca = 0, cb = 0;
                        // ca and cb hold the first and second crossing found over all paths, -1
                        // inside a hinted part and 1 outside; further crossings overwrite cb.
                        // Example: a hinted pass and a drawn pass give -1 and 1, so the touch is
                        // allowed.
                        for (int k = 0; k < paths.size; k++) {
                            for (int l = 0; l < paths.get(k).getPoints().size; l++) {
                                if (paths.get(k).getPoints().get(l).dst(bound) <= 0.01f) {
                                    if (paths.get(k).getHeight() > l) {
                                        if (ca == 0) ca = -1;
                                        else cb = -1;
                                    } else {
                                        if (ca == 0) ca = 1;
                                        else cb = 1;
                                    }
                                }
                            }
                        }
                        // Blocked unless at least one crossing lies outside the hinted parts.
                        blocked = ca != 1 && cb != 1;
                    }
                }
            }
            // A locked point ignores the touch
            if (blocked) return;
            // Touching a plain dot starts dragging its path from scratch and hides the hand.
            for (int i = 0; i < plainDots.size; i++) {
                ColoredMarker dot = plainDots.get(i);
                if (dot.getEnd().dst(screenX, screenY) <= 0.5f) {
                    state = 3;
                    if (screen.handImage.getParent() != null) {
                        screen.handImage.getParent().removeActor(screen.handImage);
                    }
                    cursorX = Math.round(dot.getStart().x);
                    cursorY = Math.round(dot.getStart().y);
                    for (int j = 0; j < paths.size; j++) {
                        LevelPoints path = paths.get(j);
                        if (path.getOrigin().x == dot.getStart().x
                                && path.getOrigin().y == dot.getStart().y) {
                            if (path.getPoints().size > 0) {
                                screen.game.progress.play(screen.game.audio.removeSound);
                            }
                            pathIndex = j;
                            // Runs while the path still has its points, so the partner paths of
                            // colored dots it reached can be found and cleared.
                            unlockColorPaths();
                            screen.game.achievements.vectorPool.freeAll(path.getPoints());
                            path.getPoints().clear();
                            // Clearing may leave only one dot of a color group used, so crossings
                            // are resolved before counts and overlays are rebuilt.
                            removeCrossings();
                            updateDotCounts();
                            rebuildHintPoints();
                        }
                    }
                }
            }
            // Extend the current path to an adjacent dot
            for (ColoredMarker door : doorDots) {
                if (!door.isEnabled()
                        && door.getIndex() == 0
                        && door.getEnd().dst(screenX, screenY) <= 0.5f
                        && door.getStart().dst(cursorX, cursorY) == 1) {
                    screen.game.progress.play(screen.game.audio.connectSound);
                    Vector2 v = screen.game.achievements.vectorPool.obtain();
                    v.set(door.getStart());
                    paths.get(pathIndex).getPoints().add(v);
                    cursorX = Math.round(door.getStart().x);
                    cursorY = Math.round(door.getStart().y);
                }
            }
            for (ColoredMarker side : sideDots) {
                if (!side.isEnabled()
                        && side.getIndex() == 0
                        && side.getEnd().dst(screenX, screenY) <= 0.5f
                        && side.getStart().dst(cursorX, cursorY) == 1) {
                    screen.game.progress.play(screen.game.audio.connectSound);
                    Vector2 v = screen.game.achievements.vectorPool.obtain();
                    v.set(side.getStart());
                    paths.get(pathIndex).getPoints().add(v);
                    cursorX = Math.round(side.getStart().x);
                    cursorY = Math.round(side.getStart().y);
                }
            }
            for (int i = 0; i < colorDots.size; i++) {
                ColoredMarker col = colorDots.get(i);
                if (!col.isEnabled()
                        && col.getIndex() == 0
                        && col.getEnd().dst(screenX, screenY) <= 0.5f
                        && col.getStart().dst(cursorX, cursorY) == 1) {
                    // The direction into the colored dot comes from the path's tip, or its origin
                    // when empty, so the drawing leaves the partner in the same direction.
                    Vector2 last = paths.get(pathIndex).getPoints().size > 0
                            ? paths.get(pathIndex).getPoints().get(paths.get(pathIndex).getPoints().size - 1)
                            : paths.get(pathIndex).getOrigin();
                    extendToDot(col,
                            Math.round(col.getStart().x - last.x),
                            Math.round(col.getStart().y - last.y));
                }
            }
            // Pick the touched point nearest to its path's end and cut the path after it
            int bestDist = Integer.MAX_VALUE;
            // Among touched points not on colored dots, the one with the fewest points after it
            // wins, and ties keep the earlier path. Example: index 2 of a five-point path scores
            // 2, another path's tip scores 0 and wins.
            int bestPath = -1;
            int bestPt = -1;
            for (int i = 0; i < paths.size; i++) {
                LevelPoints path = paths.get(i);
                for (int j = path.getPoints().size - 1; j >= 0; j--) {
                    Vector2 pt = path.getPoints().get(j);
                    if (pt.dst(screenX - boardBounds.x, screenY - boardBounds.y) < 0.5f) {
                        boolean valid = true;
                        for (int k = 0; k < colorDots.size; k++) {
                            if (colorDots.get(k).getStart().dst(path.getPoints().get(j)) <= 0.01f) {
                                valid = false;
                            }
                        }
                        if (valid && bestDist > path.getPoints().size - 1 - j) {
                            bestDist = path.getPoints().size - 1 - j;
                            bestPath = i;
                            bestPt = j;
                        }
                    }
                }
            }
            // The chosen path becomes current, everything after the touched point is removed with
            // a single sound, and the drag continues from that point.
            if (bestPath > -1) {
                state = 3;
                cursorX = Math.round(paths.get(bestPath).getPoints().get(bestPt).x);
                cursorY = Math.round(paths.get(bestPath).getPoints().get(bestPt).y);
                pathIndex = bestPath;
                unlockColorPaths();
                boolean popped = false;
                for (int k = paths.get(bestPath).getPoints().size - 1; k > bestPt; k--) {
                    screen.game.achievements.vectorPool.free(paths.get(bestPath).getPoints().get(k));
                    paths.get(bestPath).getPoints().removeIndex(k);
                    if (!popped) {
                        screen.game.progress.play(screen.game.audio.removeSound);
                        popped = true;
                    }
                }
                // removeCrossings reads indexes, so counts must be current before it, and it may
                // cut further, so they are taken again after.
                updateDotCounts();
                removeCrossings();
                updateDotCounts();
                rebuildHintPoints();
            }
            // Runs after every accepted touch; only a finished board moves to state 1.
            checkLevelComplete();
    }

    /**
     * Handles a drag step in state 3 against the current path: touching a hinted point moves the
     * cursor back there; otherwise touched plain, door, side or colored dots restart, extend, step
     * back, cross or cut the path.
     */
    public void onTouchDrag(float screenX, float screenY) {
        if (state != 3 || screen.menuVisible) return;

        LevelPoints path = paths.get(pathIndex);
        boolean isInitialTouch = false;

        // 1) Check if touching the starting dot
        Vector2 dot = path.getOrigin();
        // Only the origin of a path with hinted points counts here; the cursor returns to it
        // without changing any points.
        if (dot.dst(screenX - boardBounds.x, screenY - boardBounds.y) <= 0.5f) {
            if (path.getHeight() >= 0) {
                cursorX = Math.round(path.getOrigin().x);
                cursorY = Math.round(path.getOrigin().y);
                isInitialTouch = true;
            }
        }

        // 2) A point inside the hinted part moves the cursor there, unless it is a side dot crossed fewer than twice
        for (int i = 0; i < path.getPoints().size; i++) {
            Vector2 pt = path.getPoints().get(i);
            if (pt.dst(screenX - boardBounds.x, screenY - boardBounds.y) <= 0.5f) {
                // Only points inside the hinted part count; a side dot qualifies once both of its
                // passes exist.
                if (path.getHeight() > i) {
                    boolean isSide = false;
                    int sideIdx = 0;
                    for (int k = 0; k < sideDots.size; k++) {
                        if (sideDots.get(k).getStart().dst(path.getPoints().get(i)) <= 0.01f) {
                            isSide = true;
                            sideIdx = sideDots.get(k).getIndex();
                        }
                    }
                    if (!isSide || sideIdx >= 2) {
                        cursorX = Math.round(path.getPoints().get(i).x);
                        cursorY = Math.round(path.getPoints().get(i).y);
                        isInitialTouch = true;
                        break;
                    }
                }
            }
        }

        // 3) If not yet handled, check plain-dot interactions (restart)
        if (!isInitialTouch) {
            for (int i = 0; i < plainDots.size; i++) {
                // Any plain dot touch clears the path at pathIndex and puts the cursor back at
                // that path's origin.
                if (plainDots.get(i).getEnd().dst(screenX, screenY) <= 0.5f) {
                    path = paths.get(pathIndex);
                    if (path.getPoints().size > 0) {
                        screen.game.progress.play(screen.game.audio.removeSound);
                    }
                    cursorX = Math.round(path.getOrigin().x);
                    cursorY = Math.round(path.getOrigin().y);
                    screen.game.achievements.vectorPool.freeAll(path.getPoints());
                    path.getPoints().clear();
                    removeCrossings();
                    updateDotCounts();
                    rebuildHintPoints();
                }
            }

            // 4) Check door dots (extend if adjacent, else cut back to it)
            for (int i = 0; i < doorDots.size; i++) {
                ColoredMarker otherPlain = doorDots.get(i);
                if (otherPlain.getEnd().dst(screenX, screenY) <= 0.5f) {
                    int dxCur = Math.abs(cursorX - Math.round(otherPlain.getStart().x));
                    int dyCur = Math.abs(cursorY - Math.round(otherPlain.getStart().y));
                    // Manhattan distance 1 from the cursor means an orthogonal neighbor; e.g.
                    // cursor (2,3) and door (3,3) give 1 + 0.
                    if (otherPlain.getIndex() == 0 && dxCur + dyCur == 1) {
                        screen.game.progress.play(screen.game.audio.connectSound);
                        cursorX = Math.round(otherPlain.getStart().x);
                        cursorY = Math.round(otherPlain.getStart().y);
                        otherPlain.setIndex(otherPlain.getIndex() + 1);
                        Vector2 v = screen.game.achievements.vectorPool.obtain();
                        v.set(otherPlain.getStart());
                        paths.get(pathIndex).getPoints().add(v);
                        removeCrossings();
                        updateDotCounts();
                        rebuildHintPoints();
                        checkLevelComplete();
                    } else {
                        // Otherwise, when the door lies on the current path, the path is cut right
                        // after it and the cursor moves there, so dragging back onto it removes
                        // what was drawn later.
                        for (int k = path.getPoints().size - 1; k >= 0; k--) {
                            Vector2 seg = path.getPoints().get(k);
                            if (otherPlain.getStart().x == seg.x && otherPlain.getStart().y == seg.y) {
                                cursorX = Math.round(otherPlain.getStart().x);
                                cursorY = Math.round(otherPlain.getStart().y);
                                boolean sounded = false;
                                for (int l = path.getPoints().size - 1; l > k; l--) {
                                    if (!sounded) {
                                        screen.game.progress.play(screen.game.audio.removeSound);
                                        sounded = true;
                                    }
                                    screen.game.achievements.vectorPool.free(path.getPoints().get(l));
                                    path.getPoints().removeIndex(l);
                                }
                                removeCrossings();
                                updateDotCounts();
                                rebuildHintPoints();
                            }
                        }
                    }
                }
            }

            // 5) Check side dots (step back, extend, cross, or cut back to it)
            for (int i = 0; i < sideDots.size; i++) {
                ColoredMarker obstacle = sideDots.get(i);
                if (obstacle.getEnd().dst(screenX, screenY) <= 0.5f) {
                    // dx and dy give the step from the cursor onto the side dot.
                    int dx = Math.round(obstacle.getStart().x) - cursorX;
                    int dy = Math.round(obstacle.getStart().y) - cursorY;
                    // samePoint: the path ends on this dot; neighbor: its point before the end is this dot
                    boolean samePoint = false;
                    boolean neighbor = false;
                    if (paths.get(pathIndex).getPoints().size > 0) {
                        Vector2 last = paths.get(pathIndex).getPoints().get(
                                paths.get(pathIndex).getPoints().size - 1
                        );
                        samePoint = last.x == obstacle.getStart().x && last.y == obstacle.getStart().y;
                    }
                    if (paths.get(pathIndex).getPoints().size > 1) {
                        Vector2 beforeLast = paths.get(pathIndex).getPoints().get(
                                paths.get(pathIndex).getPoints().size - 2
                        );
                        neighbor = beforeLast.x == obstacle.getStart().x && beforeLast.y == obstacle.getStart().y;
                    }
                    // Dragging onto the point before the tip removes the tip, stepping the path
                    // back by one.
                    if (neighbor) {
                        screen.game.progress.play(screen.game.audio.removeSound);
                        cursorX = Math.round(obstacle.getStart().x);
                        cursorY = Math.round(obstacle.getStart().y);
                        screen.game.achievements.vectorPool.free(paths.get(pathIndex).getPoints().get(
                                paths.get(pathIndex).getPoints().size - 1
                        ));
                        paths.get(pathIndex).getPoints().removeIndex(
                                paths.get(pathIndex).getPoints().size - 1
                        );
                        removeCrossings();
                        updateDotCounts();
                        rebuildHintPoints();
                    } else if (!samePoint && obstacle.getIndex() == 0 && Math.abs(dx) + Math.abs(dy) == 1) {
                        screen.game.progress.play(screen.game.audio.connectSound);
                        cursorX = Math.round(obstacle.getStart().x);
                        cursorY = Math.round(obstacle.getStart().y);
                        obstacle.setIndex(obstacle.getIndex() + 1);
                        Vector2 v = screen.game.achievements.vectorPool.obtain();
                        v.set(obstacle.getStart());
                        paths.get(pathIndex).getPoints().add(v);
                        removeCrossings();
                        updateDotCounts();
                        rebuildHintPoints();
                        checkLevelComplete();
                    } else if (!samePoint && obstacle.getIndex() == 1 && Math.abs(dx) + Math.abs(dy) == 1) {
                        // The second pass must cross the first one at a right angle
                        boolean canMove = true;
                        // Every earlier visit to this dot in any path is checked: the move is
                        // refused when that pass entered in the same direction, or left in the
                        // opposite direction along the move's axis. Example: a pass entering (3,3)
                        // moving right refuses a new move right onto it but allows a move up.
                        for (int j = 0; j < paths.size; j++) {
                            LevelPoints checkPath = paths.get(j);
                            for (int k = 0; k < checkPath.getPoints().size; k++) {
                                if (checkPath.getPoints().get(k).dst(obstacle.getStart().x, obstacle.getStart().y) <= 0.01f) {
                                    Vector2 prev = checkPath.getPoints().get(k);
                                    Vector2 next = checkPath.getPoints().size > k + 1
                                            ? checkPath.getPoints().get(k + 1)
                                            : null;
                                    // For the first point of a path the incoming direction comes
                                    // from the path's origin.
                                    Vector2 before = k > 0 ? checkPath.getPoints().get(k - 1) : checkPath.getOrigin();
                                    int dxPrev = (int) (prev.x - before.x);
                                    int dyPrev = (int) (prev.y - before.y);
                                    if (dxPrev == dx && dyPrev == dy) {
                                        canMove = false;
                                    }
                                    if (next != null) {
                                        int dxNext = (int) (next.x - prev.x);
                                        int dyNext = (int) (next.y - prev.y);
                                        if ((dxNext == -dx && dyNext == dy && dxNext != 0 && dx != 0)
                                                || (dxNext == dx && dyNext == -dy && dyNext != 0 && dy != 0)) {
                                            canMove = false;
                                        }
                                    }
                                }
                            }
                        }
                        if (canMove) {
                            screen.game.progress.play(screen.game.audio.crossSound);
                            cursorX = Math.round(obstacle.getStart().x);
                            cursorY = Math.round(obstacle.getStart().y);
                            obstacle.setIndex(obstacle.getIndex() + 1);
                            Vector2 v = screen.game.achievements.vectorPool.obtain();
                            v.set(obstacle.getStart());
                            paths.get(pathIndex).getPoints().add(v);
                            removeCrossings();
                            updateDotCounts();
                            rebuildHintPoints();
                            checkLevelComplete();
                        }
                    } else if (!samePoint && obstacle.getIndex() >= 2) {
                        for (int k = path.getPoints().size - 1; k >= 0; k--) {
                            Vector2 seg = path.getPoints().get(k);
                            if (obstacle.getStart().x == seg.x && obstacle.getStart().y == seg.y) {
                                cursorX = Math.round(obstacle.getStart().x);
                                cursorY = Math.round(obstacle.getStart().y);
                                boolean sounded = false;
                                for (int l = path.getPoints().size - 1; l > k; l--) {
                                    if (!sounded) {
                                        screen.game.progress.play(screen.game.audio.removeSound);
                                        sounded = true;
                                    }
                                    screen.game.achievements.vectorPool.free(path.getPoints().get(l));
                                    path.getPoints().removeIndex(l);
                                }
                                removeCrossings();
                                updateDotCounts();
                                rebuildHintPoints();
                            }
                        }
                    }
                }
            }

            // 6) Check color dots for extension
            for (int i = 0; i < colorDots.size; i++) {
                // An unused colored dot one step from the cursor sends the drawing through it via
                // extendToDot, which also ends the drag by setting state 0.
                ColoredMarker other = colorDots.get(i);
                int dx = Math.abs(cursorX - Math.round(other.getStart().x));
                int dy = Math.abs(cursorY - Math.round(other.getStart().y));
                if (other.getEnd().dst(screenX, screenY) <= 0.5f && other.getIndex() == 0 && dx + dy == 1) {
                    Vector2 last = paths.get(pathIndex).getPoints().size > 0
                            ? paths.get(pathIndex).getPoints().get(paths.get(pathIndex).getPoints().size - 1)
                            : paths.get(pathIndex).getOrigin();
                    extendToDot(other,
                            (int) (other.getStart().x - last.x),
                            (int) (other.getStart().y - last.y));
                    rebuildHintPoints();
                }
            }
        }
    }

    /**
     * Ends a drag: state returns to 0, and the touch-down snapshot is dropped when the keys show
     * no change, so undo skips empty gestures.
     */
    public void onTouchUp(float screenX, float screenY) {
        if (state != 3 || screen.menuVisible) return;
        state = 0;
        writeState(currentKey);
        // Nothing changed: drop the snapshot taken on touch down
        if (startKey.toString().equals(currentKey.toString())) {
            // The snapshot pushed at touch down is the newest in the list.
            Board oldState = undoStates.get(undoStates.size - 1);
            screen.game.achievements.boardPool.free(oldState);
            undoStates.removeValue(oldState, true);
        }

        // State was just set to 0, so resetIfIdle always resets here: drawn points are cleared
        // before the hand hint is shown again.
        if (hinting) {
            resetIfIdle();
            showHandHint();
        }
    }

    /**
     * Restores the newest snapshot's paths and dot indexes and discards it; acts only while idle.
     */
    public void undo() {
        if (state == 0 && undoStates.size > 0) {
            Board undoState = undoStates.get(undoStates.size - 1);

            for (int i = 0; i < paths.size; i++) {
                LevelPoints path = paths.get(i);
                screen.game.achievements.vectorPool.freeAll(path.getPoints());
                path.getPoints().clear();

                // Skip the points of the preceding paths
                int count = 0;
                int seq = 0;
                // Skips i separators to reach path i's data. Example: pool 1,2,1,3,-1,-1,4,4,-1
                // gives path 0 the points (1,2),(1,3), path 1 none and path 2 (4,4).
                while (count < i) {
                    if (undoState.pool.get(seq) == -1f) {
                        count++;
                    }
                    seq++;
                }
                tmpFloats.clear();
                // Reads until the next -1 or the end of the pool.
                while (undoState.pool.size >= seq + 1 && undoState.pool.get(seq) != -1f) {
                    tmpFloats.add(undoState.pool.get(seq));
                    seq++;
                }
                for (int j = 0; j < tmpFloats.size; j += 2) {
                    Vector2 pt = screen.game.achievements.vectorPool.obtain();
                    pt.set(tmpFloats.get(j), tmpFloats.get(j + 1));
                    path.getPoints().add(pt);
                }
            }

            // Indexes return by position, which matches because group order is fixed in the
            // constructor.
            for (int i = 0; i < plainDots.size; i++) {
                plainDots.get(i).setIndex(undoState.openIds.get(i));
            }
            for (int i = 0; i < doorDots.size; i++) {
                doorDots.get(i).setIndex(undoState.stack.get(i));
            }
            for (int i = 0; i < sideDots.size; i++) {
                sideDots.get(i).setIndex(undoState.queue.get(i));
            }
            for (int i = 0; i < colorDots.size; i++) {
                colorDots.get(i).setIndex(undoState.marked.get(i));
            }

            screen.game.achievements.boardPool.free(undoState);
            undoStates.removeValue(undoState, true);
        }
        // Overlay points are rebuilt even when nothing was undone.
        rebuildHintPoints();
    }

    /**
     * Regenerates overlayPoints from scratch after each edit, freeing the previous vectors first.
     */
    private void rebuildHintPoints() {
        // free old point vectors
        screen.game.achievements.vectorPool.freeAll(overlayPoints);
        overlayPoints.clear();

        for (int i = 0; i < paths.size; i++) {
            LevelPoints p = paths.get(i);
            // isPure marks paths whose origin is a colored dot.
            boolean isPure = false;
            for (ColoredMarker c : colorDots) {
                if (c.getStart().dst(p.getOrigin()) <= 0.01f) { isPure = true; break; }
            }

            if (!isPure) {
                // paths not starting at a colored dot mark their tip unless it lies on a colored dot
                Vector2 tip = (p.getPoints().size == 0)
                        ? p.getOrigin()
                        : p.getPoints().get(p.getPoints().size - 1);

                // A plain-dot path ending on a colored dot gets no marker, e.g. once its drawing
                // has moved on into a partner's path.
                boolean tipClear = true;
                for (ColoredMarker c : colorDots)
                    if (c.getStart().dst(tip) <= 0.01f) { tipClear = false; break; }

                if (tipClear) {
                    Vector2 pt = screen.game.achievements.vectorPool.obtain();
                    pt.set(boardBounds.x + tip.x, boardBounds.y + tip.y);
                    overlayPoints.add(pt);
                }
            } else {
                // paths starting at a colored dot mark their last point
                if (p.getPoints().size > 0) {
                    Vector2 tip = p.getPoints().get(p.getPoints().size - 1);
                    Vector2 pt = screen.game.achievements.vectorPool.obtain();
                    pt.set(boardBounds.x + tip.x, boardBounds.y + tip.y);
                    overlayPoints.add(pt);
                }
            }
        }
    }

    /**
     * Complete when every door has index 1, every side 2 and every colored dot 1; an empty group
     * passes, and plain dots are not checked.
     */
    private void checkLevelComplete() {
        for (int i = 0; i < doorDots.size; i++) {
            if (doorDots.get(i).getIndex() != 1) return;
        }
        for (int i = 0; i < sideDots.size; i++) {
            if (sideDots.get(i).getIndex() != 2) return;
        }
        for (int i = 0; i < colorDots.size; i++) {
            if (colorDots.get(i).getIndex() != 1) return;
        }
        // State 1 stops touch handling, since touch down accepts only 0 or 2 and drag and up only
        // 3.
        state = 1;
        screen.levelComplete();
    }

    /**
     * Applies the next hint: the first uses hintStepsEarly, the second hintStepsMid and every
     * later one hintStepsLate.
     */
    public void useHint() {
        int steps;
        if      (hintCount == 0) steps = hintStepsEarly;
        else if (hintCount == 1) steps = hintStepsMid;
        else                     steps = hintStepsLate;
        hintCount++;
        // hintCount is already incremented, so this holds from the third call on and turns off the
        // screen's hints.
        if (hintCount > 2) {
            screen.allowedHints = false;
        }
        // Each stepHint adds one solution point to the lowest unfinished solution, moving on to
        // the next solution once one is done.
        for (int i = 0; i < steps; i++) {
            stepHint();
        }
        // Hint ended on a colored dot: restart the partner's path with its first solution point
        if (activeIsP) {
            // activeDot and activeIsP keep the last dot any stepHint reached, also from earlier
            // hints. The partner's path is cleared and given its first solution point, which needs
            // that path to have a non-empty solution.
            for (int i = 0; i < colorDots.size; i++) {
                if (colorDots.get(i).getCount() == activeDot.getCount()
                        && colorDots.get(i) != activeDot) {
                    ColoredMarker c = colorDots.get(i);
                    for (int j = 0; j < paths.size; j++) {
                        if (c.getStart().dst(paths.get(j).getOrigin()) <= 0.01f) {
                            LevelPoints p = paths.get(j);
                            screen.game.achievements.vectorPool.freeAll(p.getPoints());
                            p.getPoints().clear();
                            Vector2 pt = screen.game.achievements.vectorPool.obtain();
                            pt.set(p.getBounds().get(0));
                            p.getPoints().add(pt);
                        }
                    }
                }
            }
        }
        // stepHint adds points without updating indexes, so counts, overlays and completion are
        // refreshed here.
        updateDotCounts();
        rebuildHintPoints();
        checkLevelComplete();
    }
}
