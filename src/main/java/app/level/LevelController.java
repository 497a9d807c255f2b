/*
 * Runs one Sokoban-style level. It builds walls, goals, boxes, floor and player from the level's
 * character grid, then turns swipes into one-cell moves that can push a single box. Each accepted
 * move is recorded for undo, and the level completes once every box sits on a goal. The int state
 * field gates everything: touch handlers act only in state 0 or 2, and the callback attached to
 * each player move uses state 3 or 4 to pick between idling, advancing a guided step (showHint) or
 * playing the next automatic hint step. The step string from getS() feeds both the guided
 * walkthrough and the three hint queues that useHint and playNextHint consume.
 */
package app.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.sokoban.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.sokoban.screen.GameScreen;

import board.BoardItem;
import board.Box;
import board.Move;

import d3.e_2;
import d3.g_2;
import d3.m_2;

import game.progress.SaveManager;

import h3.k_2;

import p2.r_2;

import s1.d_2;
import s1.f_2;

// Controls all the game logic and handles all input
public class LevelController {

    // References
    GameScreen screen;
    /**
     * Supplies the grid width getW(), height getH(), the board characters getP() and the solution
     * step letters getS().
     */
    LevelFileGO levelFile;
    public String levelName;
    public int levelNumber;
    SaveManager listener;

    // Board
    public m_2 boardBounds;

    // Touch state
    Vector2 touchStart, touchEnd;
    /**
     * Set by tryMove so that later drag events in the same touch cannot trigger a second move;
     * cleared again on touch down.
     */
    boolean swipeDone;
    boolean moved;
    /**
     * True when the latest accepted move shoved a box. updateBoxTextures reads it with
     * pushedBoxIndex to play the goal sound.
     */
    boolean pushingBox;
    /**
     * Index into boxes of the box directly ahead. It is written even when the move is then
     * rejected, so it is only read together with pushingBox.
     */
    int pushedBoxIndex;
    /**
     * Number of hints used so far. It selects which queue playNextHint reads, and once it is
     * nonzero refresh repositions instead of reloading.
     */
    int hintCount;
    // 0 idle, 1 solved, 2 waiting for the hinted swipe, 3 moving, 4 playing a hint
    public int state;
    /**
     * When true, the move callback in tryMove advances stepIndex and asks for the next guided step
     * instead of returning to idle.
     */
    public boolean walking;
    /**
     * Position in the step string of the move that showHint is currently asking the player to
     * make.
     */
    int stepIndex;

    // Regions
    r_2 ballRegion;
    r_2 pinkBoxRegion;
    r_2 whiteBoxRegion;
    r_2 goalRegion;
    r_2 bgRegion1;
    r_2 bgRegion2;
    r_2 wall1Region;
    r_2 wall2Region;
    r_2 wall3Region;
    r_2 wall4Region;
    r_2 wall5Region;
    r_2 wall6Region;
    r_2 wall7Region;
    r_2 wall8Region;
    r_2 wall9Region;
    r_2 wall10Region;

    // Steps
    Array<Character> hintQueue1;
    /**
     * The three queues are consecutive slices of the step string, one per hint; playNextHint pops
     * from the slice matching hintCount.
     */
    Array<Character> hintQueue2;
    Array<Character> hintQueue3;

    // Board elements
    public BoardItem player;
    public float tileSize;
    /**
     * Searched linearly by tryMove and buildFloor; there is no grid lookup table, so each move
     * costs a pass over every wall and box.
     */
    Array<BoardItem> walls;
    public Array<BoardItem> floors;
    public Array<BoardItem> goals;
    Array<Box> boxes;
    /**
     * Holds every wall, box and the player in load order; goals and floors are kept only in their
     * own arrays.
     */
    public Array<BoardItem> allTiles;
    /**
     * Each Move here comes from movePool and is handed back to it on undo, on clearHistory or when
     * a hint starts.
     */
    Array<Move> moveHistory;

    // Constructor
    public LevelController(GameScreen screen, LevelFileGO levelFile, String levelName, int levelNumber, SaveManager listener) {
        this.screen = screen;
        this.levelFile = levelFile;
        this.levelName = levelName;
        this.levelNumber = levelNumber;
        this.listener = listener;
        boardBounds = new m_2(0, 0, levelFile.getW(), levelFile.getH());
        touchStart = new Vector2();
        touchEnd = new Vector2();
        // Atlas regions are looked up once by name here; loadLevel and the texture helpers reuse
        // these fields.
        ballRegion = screen.game.assets.atlas.i("ball");
        pinkBoxRegion = screen.game.assets.atlas.i("box_pink");
        whiteBoxRegion = screen.game.assets.atlas.i("box_white");
        goalRegion = screen.game.assets.atlas.i("goal3");
        bgRegion1 = screen.game.assets.atlas.i("square_bg1");
        bgRegion2 = screen.game.assets.atlas.i("square_bg2");
        wall1Region = screen.game.assets.atlas.i("wall1");
        wall2Region = screen.game.assets.atlas.i("wall2");
        wall3Region = screen.game.assets.atlas.i("wall3");
        wall4Region = screen.game.assets.atlas.i("wall4");
        wall5Region = screen.game.assets.atlas.i("wall5");
        wall6Region = screen.game.assets.atlas.i("wall6");
        wall7Region = screen.game.assets.atlas.i("wall7");
        wall8Region = screen.game.assets.atlas.i("wall8");
        wall9Region = screen.game.assets.atlas.i("wall9");
        wall10Region = screen.game.assets.atlas.i("wall10");

        // Hint queues
        int hintQueue1Size = levelFile.getS().length() / 3;
        int hintQueue2Size = hintQueue1Size;
        int hintQueue3Size = levelFile.getS().length() - (hintQueue1Size + hintQueue2Size);
        char[] steps = levelFile.getS().toCharArray();
        int hintQueueIndex = 0;
        hintQueue1 = new Array<>();
        hintQueue2 = new Array<>();
        hintQueue3 = new Array<>();
        for (int i = 0; i < hintQueue1Size; i++) {
            hintQueue1.add(steps[hintQueueIndex]);
            hintQueueIndex++;
        }
        for (int i = 0; i < hintQueue2Size; i++) {
            hintQueue2.add(steps[hintQueueIndex]);
            hintQueueIndex++;
        }
        for (int i = 0; i < hintQueue3Size - 1; i++) { // the last step is not queued
            hintQueue3.add(steps[hintQueueIndex]);
            hintQueueIndex++;
        }

        // Calculate the screen dimension
        float maxWorldWidth = 12.5f;
        float maxWorldHeight = maxWorldWidth * screen.screenRatio;
        float worldHeightUsed = maxWorldWidth * screen.ribbonSizePercent + screen.game.rotation * 0.017361112f + maxWorldWidth * screen.titleSizePercent * 2 + screen.bottomSafeSpace * 0.017361112f;
        if (maxWorldHeight - worldHeightUsed < maxWorldWidth) {
            float size = (maxWorldWidth * maxWorldWidth) / (maxWorldHeight - worldHeightUsed);
            maxWorldWidth = size;
            maxWorldHeight = size * screen.screenRatio;
        }
        screen.setScreenWidth(maxWorldWidth);
        // World units per pixel of a 720-wide layout; it converts the pixel values rotation and
        // bottomSafeSpace into world units.
        float worldToPixel = maxWorldWidth / 720f;
        float gameHeight = maxWorldHeight - maxWorldWidth * screen.ribbonSizePercent;
        float bottomGameSpace = screen.game.rotation * worldToPixel + screen.bottomSafeSpace * worldToPixel;
        // Midpoint of the band between the bottom reserve and the game height. For example,
        // gameHeight 20 and bottomGameSpace 2 give 9 + 2 = 11, so the board is centered above the
        // reserve.
        float boardPositionYOffset = (gameHeight - bottomGameSpace) * 0.5f + bottomGameSpace;
        // Puts the board half of d() left of the screen center and half of c() below the vertical
        // offset, so the board is centered on both axes.
        boardBounds.j(screen.screenWidth * 0.5f - boardBounds.d() * 0.5f, boardPositionYOffset - boardBounds.c() * 0.5f);
        // Every tile and piece position below is the board corner plus grid coordinate times
        // tileSize. Move targets, however, add whole units, so the two only line up while tileSize
        // is 1.
        tileSize = boardBounds.d() / levelFile.getW();

        // Initialize the arrays
        walls = new Array<>();
        floors = new Array<>();
        goals = new Array<>();
        boxes = new Array<>();
        allTiles = new Array<>();
        moveHistory = new Array<>();

        // Load the level
        loadLevel();
    }

    // Player start to move based on direction
    private void tryMove(float rotation, boolean addMoveToHistory) {
        // Set before any checks, so even a rejected swipe uses up the current touch.
        swipeDone = true;
        // The player's grid and world position are saved before anything moves so undo can restore
        // them. A boxIndex of -1 marks a move without a push.
        Move move = screen.game.pools.movePool.d();
        move.setPlayerX(player.getGridX());
        move.setPlayerY(player.getGridY());
        move.setPlayerWorldX(player.getBounds().e());
        move.setPlayerWorldY(player.getBounds().f());
        move.setBoxIndex(-1);
        int secondStepX = 0, secondStepY = 0;
        BoardItem firstWall = null;
        BoardItem secondWall = null;
        Box firstBox = null;
        Box secondBox = null;
        int xMove = 0;
        int yMove = 0;
        // Maps the angle to one of four directions, and the first matching test wins. Exactly 45
        // goes right, 135 goes up and 225 goes left. A value of -1 also goes right, and y grows
        // upward, so 90 moves up.
        if (rotation <= 45f || rotation >= 315f) {
            xMove = 1;
            secondStepX = 2;
            secondStepY = 0;
        }
        else if (rotation >= 45f && rotation <= 135f) {
            yMove = 1;
            secondStepX = 0;
            secondStepY = 2;
        }
        else if (rotation >= 135f && rotation <= 225f) {
            xMove = -1;
            secondStepX = -2;
            secondStepY = 0;
        }
        else {
            yMove = -1;
            secondStepX = 0;
            secondStepY = -2;
        }

        // Check boxes
        for (int i = 0; i < boxes.size; i++)
        {
            // Looks one cell ahead for a box to push and two cells ahead for a box that would
            // block it; if several boxes match, the last match wins.
            Box box = boxes.get(i);

            if (box.getGridX() == (player.getGridX() + xMove) && box.getGridY() == (player.getGridY() + yMove))
            {
                pushedBoxIndex = i;
                move.setBoxIndex(i);
                firstBox = box;
            }
            else if (box.getGridX() == player.getGridX() + secondStepX && box.getGridY() == player.getGridY() + secondStepY)
            {
                secondBox = box;
            }
        }

        // Check walls
        for (int i = 0; i < walls.size; i++)
        {
            BoardItem tile = walls.get(i);
            // Same one-cell and two-cell look-ahead for walls. A wall two cells ahead matters only
            // when a box sits in between.
            if (tile.getGridX() == (player.getGridX() + xMove) && tile.getGridY() == (player.getGridY() + yMove))
            {
                firstWall = tile;
            }
            else if (tile.getGridX() == player.getGridX() + secondStepX && tile.getGridY() == player.getGridY() + secondStepY)
            {
                secondWall = tile;
            }
        }

        // A rejected move starts no animation, so its callback never runs. State is reset here
        // instead, which also stops hint playback in state 4.
        if (firstWall != null)
        {
            this.state = 0;
            screen.game.pools.movePool.a(move);
            return;
        }

        // A box cannot be pushed into a wall.
        if (firstBox != null && secondWall != null)
        {
            this.state = 0;
            screen.game.pools.movePool.a(move);
            return;
        }

        // Only a single box can be pushed, so a box directly behind the first one blocks the move.
        if (firstBox != null && secondBox != null)
        {
            this.state = 0;
            screen.game.pools.movePool.a(move);
            return;
        }

        if (firstBox != null)
        {
            // The box's old grid and world position go into the Move for undo before its grid
            // coordinates change. Its bounds then go to the d_2 chain with a target one unit
            // further along b and c.
            this.pushingBox = true;
            move.setBoxX(firstBox.getGridX());
            move.setBoxY(firstBox.getGridY());
            move.setBoxWorldX(firstBox.getBounds().e());
            move.setBoxWorldY(firstBox.getBounds().f());
            firstBox.setGridX(firstBox.getGridX() + xMove);
            firstBox.setGridY(firstBox.getGridY() + yMove);

            d_2.M(firstBox.getBounds(), 0, 0.1f)
                    .J(firstBox.getBounds().b + xMove, firstBox.getBounds().c + yMove)
                    .u(screen.game.tweenManager);
        }
        else
        {
            this.pushingBox = false;
        }

        moved = true;
        // Grid coordinates update at once, before the animation, so later checks and the next move
        // see the new cell right away.
        player.setGridX(player.getGridX() + xMove);
        player.setGridY(player.getGridY() + yMove);

        f_2 callback = new f_2() {
            @Override
            public void a(int type, s1.a_2<?> source) {
                // State 3 is a player or guided move. In walking mode it advances stepIndex; for
                // example, with step string "rrd" and stepIndex 2, the next value 3 equals the
                // length, so the walk ends and completion is checked. Otherwise the next guided
                // step is shown. Outside walking mode it simply returns to idle.
                if (LevelController.this.state == 3) {
                    if (walking) {
                        stepIndex++;
                        if (stepIndex >= levelFile.getS().length()) {
                            walking = false;
                            LevelController.this.state = 0;
                            updateBoxTextures();
                            checkLevelComplete();
                        } else {
                            updateBoxTextures();
                            showHint(stepIndex);
                        }
                    } else {
                        LevelController.this.state = 0;
                        updateBoxTextures();
                        checkLevelComplete();
                    }
                } else if (LevelController.this.state == 4) {
                    updateBoxTextures();
                    playNextHint();
                }
            }
        };

        ((d_2) d_2.M(player.getBounds(), 0, 0.1f)
                .J(player.getBounds().b + xMove, player.getBounds().c + yMove)
                .s(callback))
                .u(screen.game.tweenManager);

        // The push sound depends on a box having been found ahead, which at this point means it
        // was actually pushed.
        playMoveSound(firstBox != null);
        // Hint playback passes false, so automatic steps never enter the undo history.
        if (addMoveToHistory) {
            moveHistory.add(move);
        }
    }

    // Plays a hint automatically
    private void playNextHint() {
        // Get the current hint
        char hint = ' ';
        // Each call pops the head of the queue picked by hintCount. For a count above 3, or an
        // exhausted queue, hint stays a space and playback ends.
        if (hintCount == 1 && hintQueue1.size > 0) {
            hint = hintQueue1.get(0);
            hintQueue1.removeIndex(0);
        } else if (hintCount == 2 && hintQueue2.size > 0) {
            hint = hintQueue2.get(0);
            hintQueue2.removeIndex(0);
        } else if (hintCount == 3 && hintQueue3.size > 0) {
            hint = hintQueue3.get(0);
            hintQueue3.removeIndex(0);
        }

        // If no more steps, then exit
        if (hint == ' ') {
            // Playback ends by saving the current positions as the new start positions. The next
            // useHint, and reposition, then restart from where this slice stopped, which lets the
            // second and third slices continue the solution.
            state = 0;
            player.getStartPosition().set(player.getGridX(), player.getGridY());
            for (int i = 0; i < boxes.size; i++) {
                boxes.get(i).getStartPosition().set(boxes.get(i).getGridX(), boxes.get(i).getGridY());
            }
            return;
        }

        // Move the player
        float rotation = -1;
        // Letters other than l, r, u and d leave rotation at -1, which tryMove's first sector
        // sends to the right.
        if (hint == 'l') {
            rotation = 180;
        } else if (hint == 'r') {
            rotation = 0;
        } else if (hint == 'u') {
            rotation = 90;
        } else if (hint == 'd') {
            rotation = 270;
        }
        tryMove(rotation, false);
    }

    // Plays the step sound, plus a random push sound when a box is moved
    private void playMoveSound(boolean withBox) {
        // The push sound is chosen by the value of g_2.o(2): 0, 1 and 2 each pick a sound and any
        // other value adds none. The step sound plays for every move.
        if (withBox) {
            int random = g_2.o(2);
            switch (random) {
                case 0:
                    screen.game.soundManager.playSound(screen.game.assets.pushSound1);
                    break;
                case 1:
                    screen.game.soundManager.playSound(screen.game.assets.pushSound2);
                    break;
                case 2:
                    screen.game.soundManager.playSound(screen.game.assets.pushSound3);
                    break;
            }
        }
        screen.game.soundManager.playSound(screen.game.assets.stepSound);
    }

    // Adds the board floor assigning the correct texture
    private void buildFloor() {
        int width = levelFile.getW();
        int height = levelFile.getH();

        // Border rows and columns are skipped and never get floor.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean hitLeftWall = false;
                boolean hitRightWall = false;
                boolean hitUpWall = false;
                boolean hitDownWall = false;

                if (x <= 0 || y <= 0 || x >= width - 1 || y >= height - 1) {
                    continue;
                }

                for (int i = 0; i < walls.size; i++) {
                    BoardItem tile = walls.get(i);
                    int tilex = tile.getGridX();
                    int tiley = tile.getGridY();

                    // A cell counts as inside when some wall lies to its left and right in the
                    // same row and above and below in the same column. For example, (2,3) with
                    // walls at (0,3), (5,3), (2,0) and (2,6) gets floor. The test does not trace
                    // whether the walls actually connect.
                    if (y == tiley && x > tilex) {
                        hitLeftWall = true;
                    }
                    if (y == tiley && x < tilex) {
                        hitRightWall = true;
                    }
                    if (x == tilex && y < tiley) {
                        hitUpWall = true;
                    }
                    if (x == tilex && y > tiley) {
                        hitDownWall = true;
                    }
                }

                if (hitLeftWall && hitRightWall && hitUpWall && hitDownWall) {
                    BoardItem floor = new BoardItem();
                    floor.setGridX(x);
                    floor.setGridY(y);
                    floor.setBounds(new m_2(boardBounds.b + x * tileSize, boardBounds.c + y * tileSize, 1, 1));
                    // Checkerboard shading: equal parity of x and y uses bgRegion1 and mixed
                    // parity uses bgRegion2. For example, (2,4) uses bgRegion1 and (3,4) uses
                    // bgRegion2.
                    if (x % 2 == 0 && y % 2 == 0) {
                        floor.setRegion(bgRegion1);
                    } else if (x % 2 == 0 && y % 2 != 0) {
                        floor.setRegion(bgRegion2);
                    } else if (x % 2 != 0  && y % 2 == 0) {
                        floor.setRegion(bgRegion2);
                    } else if (x % 2 != 0  && y % 2 != 0) {
                        floor.setRegion(bgRegion1);
                    }
                    floors.add(floor);
                }
            }
        }
    }

    // Assigns a wall to the correct texture
    private void assignWallTextures() {
        // The first bound k with x <= k and y <= k is the larger coordinate, so the region follows
        // the larger of x and y, capped at wall10. For example, (3,7) picks wall8Region and (12,2)
        // picks wall10Region.
        for (int i = 0; i < walls.size; i++) {
            BoardItem wall = walls.get(i);
            if (wall.getGridX() <= 0 && wall.getGridY() <= 0) {
                wall.setRegion(wall1Region);
            } else if (wall.getGridX() <= 1 && wall.getGridY() <= 1) {
                wall.setRegion(wall2Region);
            } else if (wall.getGridX() <= 2 && wall.getGridY() <= 2) {
                wall.setRegion(wall3Region);
            } else if (wall.getGridX() <= 3 && wall.getGridY() <= 3) {
                wall.setRegion(wall4Region);
            } else if (wall.getGridX() <= 4 && wall.getGridY() <= 4) {
                wall.setRegion(wall5Region);
            } else if (wall.getGridX() <= 5 && wall.getGridY() <= 5) {
                wall.setRegion(wall6Region);
            } else if (wall.getGridX() <= 6 && wall.getGridY() <= 6) {
                wall.setRegion(wall7Region);
            } else if (wall.getGridX() <= 7 && wall.getGridY() <= 7) {
                wall.setRegion(wall8Region);
            } else if (wall.getGridX() <= 8 && wall.getGridY() <= 8) {
                wall.setRegion(wall9Region);
            } else if (wall.getGridX() <= 9 && wall.getGridY() <= 9) {
                wall.setRegion(wall10Region);
            } else {
                wall.setRegion(wall10Region);
            }
        }
    }

    // Assigns box textures depending if they have reach the goal or not
    private void updateBoxTextures() {
        for (int i = 0; i < boxes.size; i++) {
            Box box = boxes.get(i);
            // Every box is reset to off-goal first and then marked if any goal shares its cell.
            // checkLevelComplete relies on these flags, so callers refresh them before checking.
            box.setOnGoal(false);
            box.setRegion(whiteBoxRegion);
            BoardItem goal;
            for (int j = 0; j < goals.size; j++) {
                goal = goals.get(j);
                if (box.getGridX() == goal.getGridX() && box.getGridY() == goal.getGridY()) {
                    box.setOnGoal(true);
                    box.setRegion(pinkBoxRegion);
                }

                // The goal sound plays only for the box pushed by the latest tryMove, and only
                // once it sits on a goal.
                if (pushingBox && pushedBoxIndex == i && box.isOnGoal()) {
                    screen.game.soundManager.playSound(screen.game.assets.goalSound);
                }
            }
        }
    }

    // Checks and calls the complete level if all the boxes are on the goals
    private void checkLevelComplete() {
        // Returns at the first box not on a goal. With no boxes at all, the level completes at
        // once. State 1 then blocks touch input, which needs state 0 or 2.
        for (int i = 0; i < boxes.size; i++) {
            if (!boxes.get(i).isOnGoal()) {
                return;
            }
        }

        state = 1;
        screen.levelComplete();
    }

    // Clears the undo list
    public void clearHistory() {
        // The list is handed to movePool.b before it is emptied, so its entries are passed along
        // while the list still holds them.
        screen.game.pools.movePool.b(moveHistory);
        moveHistory.clear();
    }

    // Reads the level data and build the level
    public void loadLevel() {
        // Clears every collection and the history so the level can be rebuilt from scratch by
        // refresh. The player is replaced rather than cleared.
        state = 0;
        walls.clear();
        floors.clear();
        goals.clear();
        boxes.clear();
        allTiles.clear();
        clearHistory();

        int worldX;
        int worldY;
        char character;
        BoardItem tile;

        for (int i = 0; i < levelFile.getP().length(); i++) {
            // The first characters of the string become the top row. For example, with width 5 and
            // length 15, index 0 maps to (0,2), index 9 to (4,1) and index 14 to (4,0).
            worldX = i % levelFile.getW();
            worldY = (levelFile.getP().length() - 1 - i) / levelFile.getW();
            character = levelFile.getP().charAt(i);
            // '#' makes a wall, '.' a goal, '$' a box, '*' a box on a goal, '@' the player and '+'
            // the player on a goal. Any other character leaves the cell empty.
            switch (character) {
                case '#':
                    tile = new BoardItem();
                    tile.setGridX(worldX);
                    tile.setGridY(worldY);
                    tile.setBounds(new m_2(
                            boardBounds.b + worldX * tileSize,
                            boardBounds.c + worldY * tileSize - 0.20689656f,
                            1.0f,
                            1.362069f));
                    walls.add(tile);
                    allTiles.add(tile);
                    break;
                case '*':
                case '.':
                    tile = new BoardItem();
                    tile.setGridX(worldX);
                    tile.setGridY(worldY);
                    tile.setBounds(new m_2(
                            boardBounds.b + worldX * tileSize,
                            boardBounds.c + worldY * tileSize,
                            1.0f,
                            1.0f));
                    tile.setRegion(goalRegion);
                    goals.add(tile);
                    if (character == '*') {
                        Box box = new Box();
                        box.setGridX(worldX);
                        box.setGridY(worldY);
                        box.setBounds(new m_2(
                                boardBounds.b + worldX * tileSize,
                                boardBounds.c + worldY * tileSize - 0.207f,
                                1.0f,
                                1.328f));
                        // Start positions are stored in grid units; reposition and useHint convert
                        // them back to world positions with tileSize.
                        box.setStartPosition(new Vector2(box.getGridX(), box.getGridY()));
                        boxes.add(box);
                        allTiles.add(box);
                    }
                    break;
                case '$':
                    Box box = new Box();
                    box.setGridX(worldX);
                    box.setGridY(worldY);
                    box.setBounds(new m_2(
                            boardBounds.b + worldX * tileSize,
                            boardBounds.c + worldY * tileSize - 0.207f,
                            1.0f,
                            1.328f));
                    box.setStartPosition(new Vector2(box.getGridX(), box.getGridY()));
                    boxes.add(box);
                    allTiles.add(box);
                    break;
                case '@':
                case '+':
                    // If the string holds more than one player character, the last one becomes
                    // player and the earlier ones remain only in allTiles.
                    player = new BoardItem();
                    player.setGridX(worldX);
                    player.setGridY(worldY);
                    player.setBounds(new m_2(
                            boardBounds.b + worldX * tileSize + 0.051999986f,
                            boardBounds.c + worldY * tileSize,
                            0.896f,
                            1.052f));
                    player.setStartPosition(new Vector2(player.getGridX(), player.getGridY()));
                    player.setRegion(ballRegion);
                    allTiles.add(player);

                    if (character == '+') {
                        tile = new BoardItem();
                        tile.setGridX(worldX);
                        tile.setGridY(worldY);
                        tile.setBounds(new m_2(
                                boardBounds.b + worldX * tileSize,
                                boardBounds.c + worldY * tileSize,
                                1.0f,
                                1.0f));
                        tile.setRegion(goalRegion);
                        goals.add(tile);
                    }
                    break;
            }
        }
        // All three helpers need the full walls, goals and boxes arrays, so they run after the
        // scan; buildFloor in particular needs every wall loaded.
        assignWallTextures();
        buildFloor();
        updateBoxTextures();
    }

    // Puts back all the items in their default position
    public void reposition() {
        // Restores the saved start positions directly, without animation. Unlike loadLevel, it
        // keeps any start positions that hint playback has moved forward.
        state = 0;
        clearHistory();
        // Reposition the player
        player.getBounds().j(boardBounds.b + player.getStartPosition().x * tileSize + 0.051999986f, boardBounds.c + player.getStartPosition().y * tileSize);
        player.setGridX((int) player.getStartPosition().x);
        player.setGridY((int) player.getStartPosition().y);

        // Reposition the boxes
        for (int i = 0; i < boxes.size; i++) {
            boxes.get(i).getBounds().j(boardBounds.b + boxes.get(i).getStartPosition().x * tileSize, boardBounds.c + boxes.get(i).getStartPosition().y * tileSize - 0.207f);
            boxes.get(i).setGridX((int) boxes.get(i).getStartPosition().x);
            boxes.get(i).setGridY((int) boxes.get(i).getStartPosition().y);
        }

        updateBoxTextures();
    }

    // Reloads the level, or only resets positions once a hint has been used
    public void refresh() {
        // Acts only when idle. After any hint, reloading would reset the start positions from the
        // level string and drop the progress the hints have made.
        if (state == 0) {
            if (hintCount == 0) {
                loadLevel();
            } else {
                reposition();
            }
        }
    }

    // Shows the hint animation
    public void showHint(int stepIndex) {
        // State 2 restricts swipes to the hinted direction, and every wrong swipe or release calls
        // this method again.
        state = 2;
        this.stepIndex = stepIndex;

        char hint = levelFile.getS().charAt(this.stepIndex);
        float screenWidth = screen.hudWidth;
        float screenHeight = screen.hudHeight;
        final float hintImageWidth = screen.handImage.J();
        final float hintImageHeight = screen.handImage.y();

        // The four hand spots sit around (hudWidth / 2, hudHeight / 4), offset by 0.3 of the image
        // size and shifted by half its size. For example, with hudWidth 720 and an image width of
        // 100, left x is 280 and right x is 340.
        Vector2 left = new Vector2(screenWidth * 0.5f - hintImageWidth * 0.3f - hintImageWidth * 0.5f, screenHeight * 0.25f - hintImageHeight * 0.5f);
        Vector2 right = new Vector2(screenWidth * 0.5f + hintImageWidth * 0.3f - hintImageWidth * 0.5f, screenHeight * 0.25f - hintImageHeight * 0.5f);
        Vector2 up = new Vector2(screenWidth * 0.5f - hintImageWidth * 0.5f, screenHeight * 0.25f + hintImageHeight * 0.3f - hintImageHeight * 0.5f);
        Vector2 down = new Vector2(screenWidth * 0.5f - hintImageWidth * 0.5f, screenHeight * 0.25f - hintImageHeight * 0.3f - hintImageHeight * 0.5f);

        Vector2 target = down;
        Vector2 origin = null;
        if (hint == 'l') {
            origin = right;
            target = left;
        } else if (hint == 'r') {
            origin = left;
            target = right;
        } else if (hint == 'u') {
            origin = down;
            target = up;
        } else if (hint == 'd') {
            origin = up;
            target = down;
        }

        final float handOriginX = origin.x;
        final float handOriginY = origin.y;

        h3.g_2 seq = h3.a_2.q();
        screen.handImage.D0(screen.handDownDrawable);
        seq.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.l0(handOriginX, handOriginY);
            }
        }));
        seq.g(h3.a_2.d(0.5f));
        seq.g(h3.a_2.n(new Runnable() {
            @Override
            public void run() {
                screen.handImage.D0(screen.handDownDrawable);
            }
        }));
        seq.g(h3.a_2.d(0.25f));
        // The travel time scales with distance, 500 units per second. For example, a gap of 60
        // gives 0.12.
        float duration = Vector2.dst(handOriginX, handOriginY, target.x, target.y) / 500;
        seq.g(h3.a_2.k(target.x, target.y, duration, e_2.a));
        seq.g(h3.a_2.d(0.25f));
        seq.g(h3.a_2.n(new Runnable() {

            @Override
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
        }));
        seq.g(h3.a_2.d(0.5f));
        k_2 action = h3.a_2.g(seq);

        screen.handImage.n();
        screen.handImage.j(action);
        screen.game.stage.L(screen.handImage);
    }

    // Detects the first touch
    public void onTouchDown(float worldX, float worldY) {
        // Idle state starts a normal swipe. The menu being open blocks both idle swipes and guided
        // swipes.
        if (state == 0 && !screen.menuVisible) {
            touchStart.set(worldX, worldY);
            swipeDone = false;
            moved = false;
        } else if (state == 2) {
            if (!screen.menuVisible) {
                // The hand image's B() result, when non-null, gets L0 with the hand before the
                // guided swipe starts.
                if (screen.handImage.B() != null) {
                    screen.handImage.B().L0(screen.handImage);
                }
                touchStart.set(worldX, worldY);
                swipeDone = false;
                moved = false;
            }
        }
    }

    // Detects the drag touch to find the direction
    public void onTouchDragged(float worldX, float worldY) {
        if (state == 0 && !screen.menuVisible && !swipeDone) {
            touchEnd.set(worldX, worldY);
            // A drag must cover at least 0.25 world units before it counts. For example, going
            // from (1,1) to (1.1,1.2) covers about 0.224 and is ignored.
            if (touchStart.dst(touchEnd) >= 0.25f) {
                float angle = g_2.a(touchEnd.y - touchStart.y, touchEnd.x - touchStart.x) * 57.295776f;
                // Negative angles are shifted up by 360 so the sector tests, which expect 0 to
                // 360, match.
                if (angle < 0) {
                    angle += 360f;
                }
                // State is set before tryMove so its callback sees 3; a blocked move resets it to
                // 0.
                state = 3;
                tryMove(angle, true);
            }
        } else if (state == 2) {
            if (!screen.menuVisible && !swipeDone) {
                touchEnd.set(worldX, worldY);
                if (touchStart.dst(touchEnd) >= 0.25f) {
                    float angle = g_2.a(touchEnd.y - touchStart.y, touchEnd.x - touchStart.x) * 57.295776f;
                    if (angle < 0) {
                        angle += 360f;
                    }
                    char hint = levelFile.getS().charAt(stepIndex);
                    boolean validMove = false;
                    // The swipe must fall in the sector of the hinted letter. A wrong direction
                    // replays the hint animation instead of moving.
                    if ((hint == 'r' && (angle >= 315f || angle <= 45f)) ||
                            (hint == 'l' && (angle >= 135f && angle <= 225f)) ||
                            (hint == 'u' && (angle >= 45f && angle <= 135f)) ||
                            (hint == 'd' && (angle >= 225f && angle <= 315f))) {
                        validMove = true;
                    }
                    if (validMove) {
                        state = 3;
                        tryMove(angle, true);
                    } else {
                        showHint(stepIndex);
                    }
                }
            }
        }
    }
    // Detects when the touch is up
    public void onTouchUp(float worldX, float worldY) {
        // In guided mode, lifting the finger without a valid swipe replays the hint.
        if (state == 0 && !screen.menuVisible) {
            swipeDone = false;
        } else if (state == 2) {
            if (!screen.menuVisible) {
                showHint(stepIndex);
            }
        }
    }

    // Undo the last movement
    public void undo() {
        // Only acts when idle and history is not empty. State 3 blocks input until the player's
        // callback sets it back to 0.
        if (moveHistory != null && moveHistory.size > 0 && state == 0) {
            state = 3;
            int idx = moveHistory.size - 1;
            Move move = moveHistory.get(idx);
            // Grid positions come back at once from the Move, and world positions are animated
            // back to the saved coordinates.
            player.setGridX(move.getPlayerX());
            player.setGridY(move.getPlayerY());
            ((d_2) d_2.M(player.getBounds(), 0, 0.1f)
                    .J(move.getPlayerWorldX(), move.getPlayerWorldY())
                    .s(new f_2() {
                        @Override
                        public void a(int type, s1.a_2<?> source) {
                            state = 0;
                            updateBoxTextures();
                        }
                    }))
                    .u(screen.game.tweenManager);

            // A boxIndex of -1 means the undone move pushed nothing; otherwise that box's saved
            // cell and position are restored too.
            if (move.getBoxIndex() >= 0) {
                Box box = boxes.get(move.getBoxIndex());
                box.setGridX(move.getBoxX());
                box.setGridY(move.getBoxY());
                d_2.M(box.getBounds(), 0, 0.1f)
                        .J(move.getBoxWorldX(), move.getBoxWorldY())
                        .u(screen.game.tweenManager);
            }
            screen.game.pools.movePool.a(move);
            // Removed by identity; it is always the last entry, so it is the same entry as at idx.
            moveHistory.removeValue(move, true);
        }
    }

    // Use a hint
    public void useHint() {
        // After the third hint the screen stops offering more. Further calls find no matching
        // queue, and playback ends immediately.
        hintCount++;
        if (hintCount >= 3) {
            screen.allowedHints = false;
        }

        // State 4 is set before playback so each move callback chains into playNextHint.
        state = 4;
        // Reposition the player
        player.getBounds().j(boardBounds.b + player.getStartPosition().x * tileSize + 0.051999986f, boardBounds.c + player.getStartPosition().y * tileSize);
        player.setGridX((int) player.getStartPosition().x);
        player.setGridY((int) player.getStartPosition().y);

        // Reposition the boxes
        for (int i = 0; i < boxes.size; i++) {
            Box box = boxes.get(i);
            box.getBounds().j(boardBounds.b + box.getStartPosition().x * tileSize, boardBounds.c + box.getStartPosition().y * tileSize - 0.207f);
            box.setGridX((int) box.getStartPosition().x);
            box.setGridY((int) box.getStartPosition().y);
        }

        updateBoxTextures();
        // History is dropped because the board jumps back to the start positions, and older moves
        // no longer match it.
        screen.game.pools.movePool.b(moveHistory);
        moveHistory.clear();
        playNextHint();
    }
}
