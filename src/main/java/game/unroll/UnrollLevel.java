/*
 * Runs one level of a grid path puzzle. It builds a head, a tail and the pieces between them from
 * the level file's getB() list, widens the screen until the grid fits, and turns touches into
 * one-cell slides. touchDown selects a piece, touchDragged turns the drag angle into a direction,
 * records the move in moveHistory and tweens the piece with pathListener attached, and
 * pathListener returns state to IDLE and calls moveHead. moveHead walks the connected path from
 * the head; on reaching the tail through its opening it animates headCenter along the path, then
 * sets COMPLETED and calls screen.levelComplete. playHint and the REPLAYING state limit input to
 * the waypoint moves shown by the hand image.
 */
package game.unroll;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.unrollme.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.unrollme.screen.GameScreen;

import d3.e_2;
import d3.m_2;

import game.progress.SaveManager;

import grid.Direction;

import h3.k_2;

import pieces.GamePiece;
import pieces.MoveRecord;

import s1.c_2;
import s1.d_2;
import s1.f_2;
import s1.h_2;

import java.util.HashMap;
import java.util.Map;

public class UnrollLevel {

    /**
     * Maps each direction to its reverse. moveHead uses it to test whether a piece opens toward
     * the side the path arrives from: travelling E into a cell needs that piece to have a W
     * opening.
     */
    private static final Map<Direction, Direction> OPPOSITE;

    static {
        OPPOSITE = new HashMap<Direction, Direction>() {
            {
                put(Direction.N, Direction.S);
                put(Direction.S, Direction.N);
                put(Direction.E, Direction.W);
                put(Direction.W, Direction.E);
            }
        };
    }

    /**
     * Values for state. IDLE accepts new touches, undo and resetIfIdle; TOUCHED holds a selection
     * before the drag threshold; MOVING ignores drags while a slide tweens; PULLBACK is set while
     * the completion animation runs; COMPLETED after it ends; REPLAYING limits touches to hint
     * moves.
     */
    final static int IDLE = 0;
    final static int TOUCHED = 1;
    final static int MOVING = 2;
    final static int PULLBACK = 3;
    final static int COMPLETED = 4;
    final static int REPLAYING = 5;

    /**
     * Current phase, one of the constants above; the touch handlers, undoLastMove and resetIfIdle
     * each check it before acting.
     */
    int state;
    /**
     * Piece chosen by touchDown. In IDLE it can be any node, the head or the tail; in REPLAYING
     * only a movable node on the step's start cell. touchUp, pathListener and resetLevel clear it.
     */
    GamePiece selectedNode;
    /**
     * Set by playHint; pathListener reads it after each finished slide to decide whether to start
     * the next hint step.
     */
    boolean replaying;
    /**
     * Current hint step; step k reads waypoints entry 2k as its start cell and 2k+1 as its target
     * cell.
     */
    int stepIndex;
    /**
     * Start and target grid cells, paired per hint step: step 0 goes from (1,2) to (0,2) and step
     * 1 from (1,1) to (1,0).
     */
    final Array<Vector2> waypoints = new Array<Vector2>() {
        {
            add(new Vector2(1, 2));
            add(new Vector2(0, 2));
            add(new Vector2(1, 1));
            add(new Vector2(1, 0));
        }
    };

    GameScreen screen;
    public String levelName;
    public int levelIndex;
    LevelFileGO levelFile;
    SaveManager levelData;
    /**
     * Built from the grid width and height; its b and c fields are the world offset added to every
     * grid coordinate, so cell (x,y) sits at (bounds.b + x * cellSize, bounds.c + y * cellSize).
     */
    public m_2 bounds;
    public float cellSize;
    /**
     * Reused by playHint: first loaded with the waypoint cells, then overwritten with the hand
     * coordinates derived from them.
     */
    Vector2 fromPoint;
    Vector2 toPoint;
    d3.n_2 cameraPosition;
    /**
     * Reused for every hit test: touchDown moves it to each piece's position with j and tests the
     * touch point with a. It is built with cellSize as its last two arguments.
     */
    m_2 hitBounds;
    /**
     * Where the current touch began; touchDragged measures both the drag threshold and the drag
     * angle from this point.
     */
    Vector2 touchStart;

    /**
     * Pooled records, one per slide, oldest first. Each record dropped from this list goes back to
     * movePool, as undoRecordedMoves, undoLastMove and removeLastHint do.
     */
    Array<MoveRecord> moveHistory;

    /**
     * Created once and reused each time touchDragged queues hiding the message.
     */
    Runnable hideMessageAction;

    /**
     * head is the fixed end where moveHead starts walking, tail the fixed end it must reach, and
     * nodes the pieces between them. MoveRecord refers to pieces by their index in nodes.
     */
    public GamePiece head;
    public GamePiece tail;
    public Array<GamePiece> nodes;

    /**
     * Attached to every slide tween; its a() hands control back to IDLE and runs moveHead.
     */
    f_2 pathListener;


    public UnrollLevel(GameScreen screen, LevelFileGO levelFile, String levelName, int levelIndex, SaveManager levelData) {
        this.screen = screen;
        this.levelName = levelName;
        this.levelIndex = levelIndex;
        this.levelFile = levelFile;
        this.levelData = levelData;

        //create bounds and ajust the screensize based on the size
        this.bounds = new m_2(0, 0, levelFile.getW(), levelFile.getH());
        // cellSize is bounds.d() divided evenly over the grid width getW().
        cellSize = bounds.d() / levelFile.getW();

        // Provisional width; the later setScreenWidth(testSize) replaces it.
        screen.setScreenWidth(bounds.d() + 1);
        fromPoint = new Vector2();
        toPoint = new Vector2();
        cameraPosition = new d3.n_2();

        // Fitting starts one cell wider than the grid and widens by whole cells until the grid
        // height fits.
        float testSize = levelFile.getW() + 1;
        float levelHeight = levelFile.getH();

        float ppu = screen.screenRatio;
        float p1 = testSize * ppu;

        // p2 and p3 scale values given against 720 to the trial width; testSize 6 gives 6/720.
        float p2 = testSize / 720;
        float p3 = p2;

        // p4 is the share of p1 left after the ribbon, two title bars, the rotation term and the
        // bottom safe space. It is computed once from the starting width and reused unchanged in
        // the loop below.
        float p4 = (p1 - screen.ribbonSizePercent * testSize - screen.titleSizePercent * testSize * 2 - screen.game.rotation * p2 - screen.bottomSafeSpace * p3) / p1;
        float p5 = p1 * p4;

        float maxHeight = p5;


        // Each pass adds one to testSize, so maxHeight grows by screenRatio * p4. With screenRatio
        // 1.5, p4 0.7 and a 5 by 9 grid, widths 6, 7 and 8 allow 6.3, 7.35 and 8.4; width 9 allows
        // 9.45, which is at least 9, so the loop stops at 9.
        while (levelHeight > maxHeight) {
            testSize += 1;

            ppu = screen.screenRatio;
            p1 = testSize * ppu;
            maxHeight = p1 * p4;
        }

        // Final width, which the layout below and the drag threshold in touchDragged depend on.
        screen.setScreenWidth(testSize);

        // center is the midpoint between the top limit (screenHeight minus the ribbon) and the
        // bottom limit (rotation plus safe space, both scaled by testSize / 720). With
        // screenHeight 12, ribbon 1 and bottom 0.5, center is 0.5 + (11 - 0.5) / 2 = 5.75.
        float ppu2 = testSize / 720;
        float adjustedRibbon = screen.ribbonSizePercent * screen.screenWidth;
        float adjustedTop = screen.screenHeight - adjustedRibbon;
        float adjustedBottom = screen.game.rotation * ppu2 + screen.bottomSafeSpace * ppu2;
        float middle = adjustedTop - adjustedBottom;
        float center = adjustedBottom + middle * 0.5f;

        // The arguments subtract half of bounds.d() and half of bounds.c() from the horizontal
        // midpoint of screenWidth and from center; this sets bounds.b and bounds.c, the grid
        // origin every later position uses.
        bounds.j(screen.screenWidth * 0.5f - bounds.d() * 0.5f, center - bounds.c() * 0.5f);
        hitBounds = new m_2(0, 0, cellSize, cellSize);
        touchStart = new Vector2();

        moveHistory = new Array<MoveRecord>();

        hideMessageAction = new Runnable() {

            @Override
            public void run() {
                UnrollLevel.this.screen.hideMessage();
            }

        };

        //create the game objects from the levelfile
        head = new GamePiece();
        // The head comes from the first getB() entry and the tail from the last; both are built
        // unmovable, and their start cells are saved for resetLevel. The region name follows the
        // single opening: N gives endTop, S endDown, W endLeft, E endRight.
        head.setMovable(false);
        head.setX(levelFile.getB().get(0).getX());
        head.setY(levelFile.getB().get(0).getY());
        head.setStartX(head.getX());
        head.setStartY(head.getY());
        head.setFirstDirection(levelFile.getB().get(0).getW());
        head.setPosition(new Vector2());
        switch (head.getFirstDirection()) {
            case N:
                head.setRegionName("endTop");
                break;
            case S:
                head.setRegionName("endDown");
                break;
            case W:
                head.setRegionName("endLeft");
                break;
            case E:
                head.setRegionName("endRight");
                break;
        }

        tail = new GamePiece();
        tail.setMovable(false);
        // With only one getB() entry the tail takes the same cell as the head.
        tail.setX(levelFile.getB().get(levelFile.getB().size - 1).getX());
        tail.setY(levelFile.getB().get(levelFile.getB().size - 1).getY());
        tail.setStartX(tail.getX());
        tail.setStartY(tail.getY());
        tail.setFirstDirection(levelFile.getB().get(levelFile.getB().size - 1).getW());
        tail.setPosition(new Vector2());
        switch (tail.getFirstDirection()) {
            case N:
                tail.setRegionName("endTop");
                break;
            case S:
                tail.setRegionName("endDown");
                break;
            case W:
                tail.setRegionName("endLeft");
                break;
            case E:
                tail.setRegionName("endRight");
                break;
        }

        nodes = new Array<GamePiece>();

        // Only the entries between the first and the last become nodes: 5 entries give head 0,
        // nodes 1 to 3 and tail 4, so nodes index i maps to getB() entry i + 1 until
        // removeLastHint removes a node.
        for (int i = 1; i < levelFile.getB().size - 1; i++) {
            GamePiece node = new GamePiece();
            // A node can slide only when its getS() is 0; any other value pins it.
            node.setMovable(levelFile.getB().get(i).getS() == 0);
            node.setX(levelFile.getB().get(i).getX());
            node.setY(levelFile.getB().get(i).getY());
            node.setStartX(node.getX());
            node.setStartY(node.getY());
            node.setFirstDirection(levelFile.getB().get(i).getW());
            node.setSecondDirection(levelFile.getB().get(i).getE());

            //mark the node as a hint
            if (levelFile.getB().get(i).getH() == 1) {

                node.setHint(true);

            }

            //set the correct type of tile
            if (node.getFirstDirection() != null && node.getSecondDirection() != null) {
                Direction a = node.getFirstDirection();
                Direction b = node.getSecondDirection();

                // Each pair is matched in either order, so (N,E) and (E,N) both give
                // curveTopRight. A node with a null direction, or a pair such as (N,N), gets no
                // region name.
                if ((a == Direction.W && b == Direction.S) ||
                        (a == Direction.S && b == Direction.W))
                    node.setRegionName("curveDownLeft");
                else if ((a == Direction.E && b == Direction.S) ||
                        (a == Direction.S && b == Direction.E))
                    node.setRegionName("curveDownRight");
                else if ((a == Direction.W && b == Direction.N) ||
                        (a == Direction.N && b == Direction.W))
                    node.setRegionName("curveTopLeft");
                else if ((a == Direction.E && b == Direction.N) ||
                        (a == Direction.N && b == Direction.E))
                    node.setRegionName("curveTopRight");
                else if ((a == Direction.E && b == Direction.W) ||
                        (a == Direction.W && b == Direction.E))
                    node.setRegionName("lineHorizontal");
                else if ((a == Direction.N && b == Direction.S) ||
                        (a == Direction.S && b == Direction.N))
                    node.setRegionName("lineVertical");
            }

            node.setPosition(new Vector2());
            nodes.add(node);
        }

        // State is set to IDLE before moveHead so moveHead can switch it to PULLBACK; the IDLE
        // check afterwards starts the next hint step only when this slide did not complete the
        // path.
        pathListener = new f_2() {

            @Override
            public void a(int type, s1.a_2<?> action) {
                UnrollLevel.this.state = IDLE;
                UnrollLevel.this.selectedNode = null;
                UnrollLevel.this.moveHead();

                //show next hint is there is any
                if (UnrollLevel.this.state == IDLE && UnrollLevel.this.replaying) {
                    UnrollLevel.this.playHint(UnrollLevel.this.stepIndex + 1);
                }
            }

        };

        // headCenter must exist before resetLevel runs, because resetLevel sets it from the head's
        // position; the field itself is declared further down.
        headCenter = new Vector2();

        // The setters above leave every position as a fresh Vector2; resetLevel places each piece
        // at its world position.
        resetLevel();
    }

    /**
     * Sets screen.allowedHints to true when any node is still a hint; once removeLastHint has
     * removed the last hint node it becomes false.
     */
    private void updateHintsAvailable() {
        boolean allowHintsTemp = false;

        for (GamePiece node : nodes) {
            if (node.isHint()) {
                allowHintsTemp = true;
                break;
            }
        }

        screen.allowedHints = allowHintsTemp;
    }

    private void playSound() {
        screen.game.progress.playSound(screen.game.audio.moveSound);
    }

    /**
     * Walks the path cell by cell from the head, with n the current piece and d the direction
     * leaving it. The walk returns on a step back onto the head, an empty cell, a piece with no
     * openings, a node without an opening facing d, or a tail reached from the wrong side.
     * Reaching the tail through its opening starts the pullback animation instead.
     */
    private void moveHead() {
        GamePiece n = head;
        Direction d = n.getFirstDirection();

        while (n != null) {
            //get the next position
            int x = n.getX();
            int y = n.getY();
            // Rows grow northward: N adds 1 to y and S subtracts 1.
            switch (d) {
                case N:
                    y += 1;
                    break;
                case S:
                    y -= 1;
                    break;
                case W:
                    x -= 1;
                    break;
                case E:
                    x += 1;
                    break;
            }

            //stop if the path loops back to the head
            if ((int) (head.getX()) == x && (int) (head.getY()) == y) {
                return;
            }

            //look for a node that uses this position
            GamePiece p = null;
            // The tail is checked before the nodes, so a tail cell is never read as a node.
            if ((int) (tail.getX()) == x && (int) (tail.getY()) == y) {
                p = tail;
            } else {
                for (int i = 0; i < nodes.size; i++) {
                    if ((int) (nodes.get(i).getX()) == x && (int) (nodes.get(i).getY()) == y) {
                        p = nodes.get(i);
                        break;
                    }
                }
            }

            //stop if no piece continues the path
            if (p == null) return;
            if (p.getFirstDirection() == null && p.getSecondDirection() == null) return;

            //if the path reaches the tail the level is completed
            if (p == tail) {
                // The arriving direction must be the reverse of the tail's opening: arriving while
                // moving E needs a tail that opens W.
                if (d == OPPOSITE.get(tail.getFirstDirection())) {
                    screen.game.progress.startSound(screen.game.audio.unrollSound, true);
                    // PULLBACK matches no branch of touchDown, touchDragged, touchUp, undoLastMove
                    // or resetIfIdle, so input is ignored until the animation ends.
                    state = PULLBACK;

                    //create a path for the node to follow
                    n = head;
                    x = (int) (n.getX());
                    y = (int) (n.getY());
                    float wx = headCenter.x;
                    float wy = headCenter.y;
                    Direction last = null;
                    Direction nd = null;

                    // Collects every step of the animation; it is handed to
                    // screen.game.tweenManager through u once the path is complete.
                    c_2 ag = c_2.D();

                    while (n != tail) {
                        // 0.1 suits the head's half-cell step; every node step below sets 0.2.
                        float time = 0.1f;
                        s1.g_2 easeAxisX = h_2.a;
                        s1.g_2 easeAxisY = h_2.q;

                        // Within this walk only the head lacks a second direction, because the
                        // first walk stopped at any node missing one.
                        if (n.getSecondDirection() == null) {

                            switch (n.getFirstDirection()) {
                                case N:
                                    y += 1;
                                    wy += 0.5f;
                                    break;
                                case S:
                                    y -= 1;
                                    wy -= 0.5f;
                                    break;
                                case W:
                                    x -= 1;
                                    wx -= 0.5f;
                                    break;
                                case E:
                                    x += 1;
                                    wx += 0.5f;
                                    break;
                            }

                            last = n.getFirstDirection();
                            easeAxisY = easeAxisX;
                        } else {
                            // With last holding the direction of travel, the node opening that
                            // equals OPPOSITE(last) faces back. Travelling E into a (W,N) node:
                            // OPPOSITE(E) is W, the first direction, so nd becomes W and last
                            // becomes N.
                            if (OPPOSITE.get(last) == n.getFirstDirection()) {
                                nd = n.getFirstDirection();
                                last = n.getSecondDirection();
                            } else {
                                last = n.getFirstDirection();
                                nd = n.getSecondDirection();
                            }

                            //nd faces the previous piece, last points to the next one
                            switch (nd) {
                                case N:
                                    switch (last) {
                                        case W:
                                            x -= 1;
                                            wx -= .5f;
                                            wy -= .5f;
                                            easeAxisX = h_2.q;
                                            easeAxisY = h_2.r;
                                            break;
                                        case E:
                                            x += 1;
                                            wx += .5f;
                                            wy -= .5f;
                                            easeAxisX = h_2.q;
                                            easeAxisY = h_2.r;
                                            break;
                                        case S:
                                            y -= 1;
                                            wy -= 1f;
                                            easeAxisY = easeAxisX;
                                            break;
                                        default:
                                            easeAxisY = easeAxisX;
                                            break;
                                    }
                                    time = 0.2f;
                                    break;
                                case S:
                                    switch (last) {
                                        case W:
                                            x -= 1;
                                            wx -= .5f;
                                            wy += .5f;
                                            easeAxisX = h_2.q;
                                            easeAxisY = h_2.r;
                                            break;
                                        case E:
                                            x += 1;
                                            wx += .5f;
                                            wy += .5f;
                                            easeAxisX = h_2.q;
                                            easeAxisY = h_2.r;
                                            break;
                                        case N:
                                            y += 1;
                                            wy += 1f;
                                            easeAxisY = easeAxisX;
                                            break;
                                        default:
                                            easeAxisY = easeAxisX;
                                            break;
                                    }
                                    time = 0.2f;
                                    break;
                                case W:
                                    switch (last) {
                                        case N:
                                            y += 1;
                                            wx += .5f;
                                            wy += .5f;
                                            easeAxisX = h_2.r;
                                            break;
                                        case S:
                                            y -= 1;
                                            wx += .5f;
                                            wy -= .5f;
                                            easeAxisX = h_2.r;
                                            break;
                                        case E:
                                            x += 1;
                                            wx += 1f;
                                            easeAxisY = easeAxisX;
                                            break;
                                        default:
                                            easeAxisY = easeAxisX;
                                            break;
                                    }
                                    time = 0.2f;
                                    break;
                                case E:
                                    switch (last) {
                                        case N:
                                            y += 1;
                                            wx -= .5f;
                                            wy += .5f;
                                            easeAxisX = h_2.r;
                                            break;
                                        case S:
                                            y -= 1;
                                            wx -= .5f;
                                            wy -= .5f;
                                            easeAxisX = h_2.r;
                                            break;
                                        case W:
                                            x -= 1;
                                            wx -= 1f;
                                            easeAxisY = easeAxisX;
                                            break;
                                        default:
                                            easeAxisY = easeAxisX;
                                            break;
                                    }
                                    time = 0.2f;
                                    break;
                                default:
                                    easeAxisY = easeAxisX;
                                    time = 0.2f;
                                    break;
                            }
                        }

                        // The tail check runs after the node search, so a tail cell always ends
                        // with n set to the tail and the outer loop stops.
                        for (GamePiece i : nodes) {
                            if (i.getX() == x && i.getY() == y) {
                                n = i;
                                break;
                            }
                        }
                        if (tail.getX() == x && tail.getY() == y) {
                            n = tail;
                        }

                        // Each step brackets, between ag.A() and ag.E(), two d_2 tweens of
                        // headCenter lasting time: type 1 built from wx and type 2 built from wy,
                        // each with its own easing.
                        ag.A();
                        ag.G(d_2.M(headCenter, 1, time).I(wx).B(easeAxisX));
                        ag.G(d_2.M(headCenter, 2, time).I(wy).B(easeAxisY));
                        ag.E();
                    }

                    // n is now the tail; the last half step goes inward, against the tail's
                    // opening, so an N opening lowers wy by 0.5.
                    switch (n.getFirstDirection()) {
                        case N:
                            wy -= 0.5f;
                            break;
                        case S:
                            wy += 0.5f;
                            break;
                        case W:
                            wx += 0.5f;
                            break;
                        case E:
                            wx -= 0.5f;
                            break;
                    }

                    // A closing 0.1 second type 0 tween built from both wx and wy.
                    ag.G(d_2.M(headCenter, 0, 0.1f).J(wx, wy).B(h_2.a));
                    // Runs after the steps: stops the unroll sound, marks the level COMPLETED and
                    // reports it to the screen.
                    ag.s(new f_2() {

                        @Override
                        public void a(int type, s1.a_2<?> object) {
                            UnrollLevel.this.screen.game.progress.stopSound(UnrollLevel.this.screen.game.audio.unrollSound);
                            state = COMPLETED;
                            UnrollLevel.this.screen.levelComplete();
                        }
                    });
                    ag.u(screen.game.tweenManager);
                }
                return;
            } else if (p != tail && p.getFirstDirection() != null && p.getSecondDirection() != null) {
                if (d == OPPOSITE.get(p.getFirstDirection())) {
                    d = p.getSecondDirection();
                } else if (d == OPPOSITE.get(p.getSecondDirection())) {
                    d = p.getFirstDirection();
                } else return;
                n = p;
            } else return;
        }

    }

    public Vector2 headCenter;

    /**
     * Stores selectedNode's index in nodes, its grid cell and a copy of its world position in a
     * pooled MoveRecord. The index stays 0 if the piece is not in nodes; within this class the
     * method runs only after isMovable passes, and head and tail are built unmovable.
     */
    public void recordSelectedMove() {
        int index = 0;
        for (int i = 0; i < nodes.size; i++) {
            if (nodes.get(i) == selectedNode) {
                index = i;
                break;
            }
        }

        MoveRecord m = screen.game.achievements.movePool.obtain();
        m.setIndex(index);
        m.setX((int) (selectedNode.getX()));
        m.setY((int) (selectedNode.getY()));
        m.getPosition().set(selectedNode.getPosition());
        moveHistory.add(m);
    }

    /**
     * Frees every record from the end, so removeIndex(i) never shifts an entry that is still to be
     * visited. No piece moves.
     */
    public void undoRecordedMoves() {
        for (int i = moveHistory.size - 1; i >= 0; i--) {
            screen.game.achievements.movePool.free(moveHistory.get(i));
            moveHistory.removeIndex(i);
        }
    }


    /**
     * Puts every piece back on its start cell; world position is bounds.b + x * cellSize, so
     * bounds.b 0.5, cellSize 1 and x 3 give 3.5. It works on the current nodes array, so nodes
     * removed by removeLastHint stay removed.
     */
    public void resetLevel() {
        head.setX(head.getStartX());
        head.setY(head.getStartY());
        head.getPosition().set(bounds.b + head.getX() * cellSize, bounds.c + head.getY() * cellSize);

        tail.setX(tail.getStartX());
        tail.setY(tail.getStartY());
        tail.getPosition().set(bounds.b + tail.getX() * cellSize, bounds.c + tail.getY() * cellSize);

        for (int i = 0; i < nodes.size; i++) {
            GamePiece n = nodes.get(i);
            n.setX(n.getStartX());
            n.setY(n.getStartY());
            n.getPosition().set(bounds.b + n.getX() * cellSize, bounds.c + n.getY() * cellSize);
        }

        state = IDLE;
        selectedNode = null;

        // Middle of the head's cell, the point the pullback tweens start from.
        headCenter.set(head.getPosition().x + cellSize * 0.5f, head.getPosition().y + cellSize * 0.5f);

        // Recorded cells and positions no longer match the restored board, so all records go back
        // to the pool.
        undoRecordedMoves();

        updateHintsAvailable();
    }


    /**
     * Skips the reset during a touch, a slide, the pullback, completion or a hint replay.
     */
    public void resetIfIdle() {
        if (state == IDLE) resetLevel();
    }

    /**
     * Step k reads waypoints 2k and 2k + 1, so 2k + 1 must stay below waypoints.size; with four
     * entries only steps 0 and 1 qualify.
     */
    public void playHint(int step) {
        state = REPLAYING;
        replaying = true;
        stepIndex = step;
        fromPoint.set(waypoints.get(stepIndex * 2));
        toPoint.set(waypoints.get(stepIndex * 2 + 1));

        // Uses the waypoint cell's centre, offset by bounds.b and bounds.c, passes it through
        // screen.camera.a and then screen.hudCamera.c, and reads the result back from
        // cameraPosition.b and c. The y value is then measured down from hudHeight and shifted by
        // half of handImage.y().
        cameraPosition.l(fromPoint.x + bounds.b + 0.5f, fromPoint.y + bounds.c + 0.5f, 0);
        screen.camera.a(cameraPosition);
        screen.hudCamera.c(cameraPosition);
        fromPoint.x = cameraPosition.b;
        fromPoint.y = screen.hudHeight - cameraPosition.c - screen.handImage.y() * 0.5f;

        cameraPosition.l(toPoint.x + bounds.b + 0.5f, toPoint.y + bounds.c + 0.5f, 0);
        screen.camera.a(cameraPosition);
        screen.hudCamera.c(cameraPosition);
        toPoint.x = cameraPosition.b;
        toPoint.y = screen.hudHeight - cameraPosition.c - screen.handImage.y() * 0.5f;

        screen.handImage.l0(fromPoint.x, fromPoint.y);
        screen.handImage.D0(screen.handUpDrawable);

        h3.g_2 a1 = new h3.n_2();
        a1.g(h3.a_2.n(new Runnable() {

            @Override
            public void run() {
                UnrollLevel.this.screen.handImage.l0(UnrollLevel.this.fromPoint.x, UnrollLevel.this.fromPoint.y);
                UnrollLevel.this.screen.handImage.D0(UnrollLevel.this.screen.handUpDrawable);
            }

        }));
        a1.g(h3.a_2.d(0.5f));

        //activate the hand on the origin

        a1.g(h3.a_2.n(new Runnable() {

            @Override
            public void run() {
                UnrollLevel.this.screen.handImage.D0(UnrollLevel.this.screen.handDownDrawable);
            }

        }));
        a1.g(h3.a_2.d(0.25f));

        //move the hand to the destination
        float speed = 500;
        // Duration scales with distance at 500 units per second: points 250 apart give 0.5.
        float time = Vector2.dst(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y) / speed;

        a1.g(h3.a_2.k(toPoint.x, toPoint.y, time, e_2.a));

        //wait briefly and lift the hand
        a1.g(h3.a_2.d(0.25f));
        a1.g(h3.a_2.n(new Runnable() {

            @Override
            public void run() {
                UnrollLevel.this.screen.handImage.D0(UnrollLevel.this.screen.handUpDrawable);
            }

        }));
        a1.g(h3.a_2.d(0.5f));

        k_2 action = h3.a_2.g(a1);

        screen.handImage.n();
        screen.handImage.j(action);
        screen.game.viewport.L(screen.handImage);
    }

    /**
     * In IDLE the nodes are tested first, then the head, then the tail, and the first hit wins. An
     * unmovable piece can still be selected; touchDragged then shows a message instead of moving
     * it.
     */
    public void touchDown(float cx, float cy) {
        if (state == IDLE && !screen.menuVisible) {
            //check if the touch is for a piece
            for (int i = 0; i < nodes.size; i++) {
                hitBounds.j(nodes.get(i).getPosition().x, nodes.get(i).getPosition().y);
                if (hitBounds.a(cx, cy)) {
                    selectedNode = nodes.get(i);
                    state = TOUCHED;
                    touchStart.set(cx, cy);

                    return;
                }
            }

            //the head?
            hitBounds.j(head.getPosition().x, head.getPosition().y);
            if (hitBounds.a(cx, cy)) {
                selectedNode = head;
                state = TOUCHED;
                touchStart.set(cx, cy);

                return;
            }

            //the tail?
            hitBounds.j(tail.getPosition().x, tail.getPosition().y);
            if (hitBounds.a(cx, cy)) {
                selectedNode = tail;
                state = TOUCHED;
                touchStart.set(cx, cy);

                return;
            }
        } else if (state == REPLAYING && !screen.menuVisible) {
            // In REPLAYING only movable nodes count, and a hit is kept only when the node lies
            // within 0.1 of the step's start waypoint offset by bounds.b and bounds.c. Otherwise
            // selectedNode ends null, and touchDragged ignores the gesture because it requires a
            // selection.
            selectedNode = null;

            //check if the touch is for a piece
            for (GamePiece node : nodes) {
                //the node is active
                if (node.isMovable()) {
                    hitBounds.j(node.getPosition().x, node.getPosition().y);
                    if (hitBounds.a(cx, cy)) {
                        selectedNode = node;
                        touchStart.set(cx, cy);

                        float x1 = waypoints.get(stepIndex * 2).x + bounds.b;
                        float y1 = waypoints.get(stepIndex * 2).y + bounds.c;
                        float x2 = x1;
                        float y2 = y1;

                        float dst = selectedNode.getPosition().dst(x2, y2);

                        if (dst < 0.1f) {
                            return;
                        }
                        selectedNode = null;
                    }
                }
            }
        }
    }

    public void touchDragged(float cx, float cy) {
        // Acts for a TOUCHED selection, or in REPLAYING for a selection kept by touchDown while
        // the menu is hidden. The drag must exceed 1% of screenWidth: with screenWidth 8 that is
        // 0.08.
        if (state == TOUCHED || (state == REPLAYING && selectedNode != null && !screen.menuVisible)) {
            if (touchStart.dst(cx, cy) > screen.screenWidth * 0.01f) {
                if (selectedNode.isMovable()) {
                    //get the angle of the movement
                    float angle = d3.g_2.a(cy - touchStart.y, cx - touchStart.x) * 57.295776f;

                    if (angle < 0) angle += 360;

                    int x = (int) (selectedNode.getX());
                    int y = (int) (selectedNode.getY());

                    if (angle >= 315 || angle <= 45) {
                        x += 1;
                    } else if (angle >= 45 && angle <= 135) {
                        y += 1;
                    } else if (angle >= 135 && angle <= 225) {
                        x -= 1;
                    } else if (angle >= 225 && angle <= 315) {
                        y -= 1;
                    }

                    // The target cell must lie inside the getW() by getH() grid.
                    if (x >= 0 && y >= 0 && x < levelFile.getW() && y < levelFile.getH()) {
                        boolean overlap = false;

                        //check if the new position is on a node
                        for (int i = 0; i < nodes.size; i++) {
                            if ((int) (nodes.get(i).getX()) == x && (int) (nodes.get(i).getY()) == y) {
                                overlap = true;
                            }
                        }

                        //or over the head or tail
                        if ((int) (head.getX()) == x && (int) (head.getY()) == y) {
                            overlap = true;
                        }

                        if ((int) (tail.getX()) == x && (int) (tail.getY()) == y) {
                            overlap = true;
                        }

                        if (!overlap) {
                            // The move is recorded before setX and setY run, so the record keeps
                            // the piece's old cell and old position, which is what undoLastMove
                            // restores. It is recorded only in a branch that moves the piece.

                            float iX = bounds.b + x * cellSize;
                            float iY = bounds.c + y * cellSize;
                            //check the state to set the destination differently
                            if (state == TOUCHED) {
                                state = MOVING;

                                playSound();
                                recordSelectedMove();
                                selectedNode.setX(x);
                                selectedNode.setY(y);

                                d_2 td = d_2.M(selectedNode.getPosition(), 0, 0.25f).J(iX, iY);

                                td.u(screen.game.tweenManager).s(pathListener);
                            } else if (state == REPLAYING && Vector2.dst(iX, iY, waypoints.get(stepIndex * 2 + 1).x * cellSize + bounds.b,
                                    waypoints.get(stepIndex * 2 + 1).y * cellSize + bounds.c) < 0.1f) {
                                // In REPLAYING a slide happens only when the target cell's world
                                // position is within 0.1 of the step's target waypoint; other
                                // directions do nothing. State is not changed here; pathListener
                                // later sets IDLE.
                                playSound();
                                recordSelectedMove();
                                selectedNode.setX(x);
                                selectedNode.setY(y);

                                if (screen.handImage.B() != null) {
                                    screen.handImage.B().L0(screen.handImage);
                                }

                                d_2 td = d_2.M(selectedNode.getPosition(), 0, 0.25f).J(iX, iY);

                                td.u(screen.game.tweenManager).s(pathListener);
                            }
                        }
                    }
                } else {
                    // Reached for any unmovable selection, including the head and the tail.
                    // hideMessageAction is queued on the viewport behind h3.a_2.d(2).
                    screen.showMessage(screen.game.localizer.getText("message.unrollme.1"));
                    screen.game.viewport.K(h3.a_2.r(h3.a_2.d(2), h3.a_2.n(hideMessageAction)));
                }
            }
        }
    }

    /**
     * Clears only a selection that never became a slide; MOVING, REPLAYING and the other states
     * are left alone.
     */
    public void touchUp(float cx, float cy) {
        if (state == TOUCHED && !screen.menuVisible) {
            state = IDLE;
            selectedNode = null;
        }
    }


    /**
     * Runs only in IDLE, so never during a slide or the pullback. The newest record's cell and
     * position are restored directly, without a tween, then the record is freed; removeValue with
     * identity true removes that exact object.
     */
    public void undoLastMove() {
        if (moveHistory.size > 0 && state == IDLE) {
            MoveRecord m = moveHistory.get(moveHistory.size - 1);
            nodes.get(m.getIndex()).setX(m.getX());
            nodes.get(m.getIndex()).setY(m.getY());
            nodes.get(m.getIndex()).getPosition().set(m.getPosition());
            screen.game.achievements.movePool.free(m);
            moveHistory.removeValue(m, true);
        }
    }

    /**
     * Removes one hint node from nodes altogether. Records for that node are freed, and records
     * with a higher index drop by one so they still point at the same piece: removing index 2
     * frees record 2, turns 4 into 3 and leaves 1 unchanged.
     */
    public void removeLastHint() {
        IntArray activeHints = new IntArray();

        //filter all hints in the array
        for (int i = 0; i < nodes.size; i++) {
            if (nodes.get(i).isHint()) {
                activeHints.add(i);
            }
        }

        //pick one randomly from the list and remove it
        int removeIndex = activeHints.get(d3.g_2.o(activeHints.size - 1));

        nodes.removeIndex(removeIndex);

        // Walks backward so that removeIndex(i) does not skip the next record.
        for (int i = moveHistory.size - 1; i >= 0; i--) {
            MoveRecord m = moveHistory.get(i);
            if (m.getIndex() == removeIndex) {
                screen.game.achievements.movePool.free(m);
                moveHistory.removeIndex(i);
            } else if (m.getIndex() > removeIndex) {
                m.setIndex(m.getIndex() - 1);
            }
        }

        // The removed node may have been the last hint, so hint availability is recomputed.
        updateHintsAvailable();
    }
}
