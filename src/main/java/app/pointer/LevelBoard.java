/*
 * Builds and runs one board of a diagonal-beam puzzle. The constructor parses the level strings
 * into tiles, drop cells, goals and beam sources, and the touch handlers let the player drag
 * breakable tiles between drop cells. After each placement, undo or scramble, rebuildBeams throws
 * away the old segments and traces every source again through propagateBeam, which recurses into
 * reflectBeam, refractBeam and splitBeam according to the struck tile's flags; checkGoals and
 * checkWin then decide whether the level is solved. The tracing methods share the scratch records
 * laserHit and neighbors and the Vector2 temporaries, so each caller copies what it needs into
 * locals before recursing. An integer state (idle, dragging, solved, playing a hint) decides which
 * touch paths run, and playHint animates a hand toward each block's stored origin.
 */
package app.pointer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.j0_2;
import com.symenia.games.puzzlecollection.jalteren.go.levlefile.LevelFileGO;
import com.symenia.games.puzzlecollection.jalteren.screen.GameScreen;

import colors.PuzzleRegistry.Difficulty;

import d3.e_2;
import d3.f_2;
import d3.m_2;
import d3.n_2;

import g2.h_2;

import h3.a_2;
import h3.g_2;
import h3.k_2;

import game.progress.SaveManager;

import jalteren.Aimer;
import jalteren.BonusTile;
import jalteren.BumperTile;
import jalteren.DotTrail;
import jalteren.FireTile;
import jalteren.GridCell;
import jalteren.IceTile;
import jalteren.MagnetTile;
import jalteren.MirrorTile;
import jalteren.Motion;
import jalteren.PlainTile;
import jalteren.SpikeTile;
import jalteren.SpringTile;
import jalteren.SwitchTile;
import jalteren.TeleportTile;
import jalteren.Tile;
import jalteren.WallTile;
import jalteren.WaterTile;
import jalteren.HoleTile;

/**
 * Coordinates are in board units. Tile bounds, drop cells, goals and beam endpoints all include
 * the boardRect.b and boardRect.c offsets, while tile origins read from the level file do not, so
 * every user of an origin adds the offset itself.
 */
public class LevelBoard {

    /**
     * Holds one of IDLE, DRAGGING, SOLVED or PLAYING_HINT. SOLVED is set only by checkWin; reset
     * and playHint are the methods that move the state out of it again.
     */
    private int state = 0;

    /**
     * Scratch vectors that are reused across calls rather than allocated per call, so their
     * contents are only valid until the next tracing or goal check. hitPoint receives crossing
     * results, rayPoint holds a beam start or a goal point, and the four corners are rebuilt from
     * each tile's bounds in traceLazor.
     */
    private Vector2 hitPoint = new Vector2();
    private Vector2 dragOrigin = new Vector2();
    private Vector2 segmentStart = new Vector2();
    private Vector2 segmentEnd = new Vector2();
    private Vector2 rayPoint = new Vector2();
    private Vector2 bottomLeft = new Vector2();
    private Vector2 bottomRight = new Vector2();
    private Vector2 topLeft = new Vector2();
    private Vector2 topRight = new Vector2();

    /**
     * Shared result of findNeighbors. Every call resets it, so callers read the four tiles out
     * before calling anything that may trace further and overwrite it.
     */
    private ContactRecord neighbors = new ContactRecord();
    /**
     * Shared result of traceLazor. A recursive propagateBeam overwrites it, which is why
     * propagateBeam copies the end point and tile into locals before recursing.
     */
    private HitInfo laserHit = new HitInfo();

    private static final int IDLE = 0;
    private static final int DRAGGING = 1;
    private static final int SOLVED = 2;
    private static final int PLAYING_HINT = 3;

    /**
     * Index into blocks of the tile the current hint is about; touchUp increments it after each
     * correct hinted drop.
     */
    private int hintIndex;

    /**
     * Tile being dragged, or null. touchDown sets it; each exit path of touchUp and reset clear
     * it.
     */
    public Tile selectedBlock;
    /**
     * Pointer position shifted half a unit to the left; touchUp compares it with drop cells and
     * hint targets, allowing less than 0.5 on each axis.
     */
    public Vector2 dragPosition = new Vector2();

    public String difficulty;
    public int levelNumber;

    private SaveManager saveManager;

    private GameScreen screen;

    boolean demoRunning;
    /**
     * Start and end of the hint hand, first in board units and then replaced with converted values
     * in playHint.
     */
    float handFromX;
    float handFromY;
    float handToX;
    float handToY;

    n_2 tmpVec3 = new n_2();

    private LevelFileGO levelFile;
    private j0_2 stateBuilder;

    /**
     * Created from the level's width and height, then moved by the constructor so the board is
     * centred; its b and c values become the offset added to every grid coordinate.
     */
    public m_2 boardRect;

    /**
     * spawnPoints holds the 1x1 cells a dragged tile may land on. blocks keeps level-file order,
     * which saveState, undo and the hint index all depend on. beams and lazorSprites are rebuilt
     * from scratch by rebuildBeams.
     */
    public Array<m_2> spawnPoints;
    public Array<Tile> blocks;
    public Array<Aimer> goals;
    public Array<GridCell> lazorSources;
    public Array<DotTrail> beams;
    public Array<Motion> lazorSprites;

    /**
     * Undo snapshots, newest last; each is one string with an entry per block in blocks order.
     * reset and scrambleBlock clear it.
     */
    private Array<String> stateHistory;

    /**
     * Reads four comma-separated lists from the level file (tile codes, origin codes, goal
     * triples, source triples), builds the matching objects in board coordinates, resets the board
     * and may show a tutorial message. Entries go through Integer.parseInt, so a non-numeric entry
     * throws NumberFormatException, and the triple loops read i + 1 and i + 2, so a list whose
     * length is not a multiple of three throws ArrayIndexOutOfBoundsException.
     */
    public LevelBoard(GameScreen screen, LevelFileGO lvlFile, String difficulty, int levelNumber, SaveManager saveManager) {
        this.difficulty = difficulty;
        this.levelNumber = levelNumber;
        this.saveManager = saveManager;
        this.screen = screen;

        levelFile = lvlFile;
        stateBuilder = new j0_2();
        boardRect = new m_2(0, 0, lvlFile.getW(), lvlFile.getH());
        // Seven units across by default. When the ratio of getHeight() to getWidth() is 1.5 or
        // less, for example 1500/1000, eight units are used; a ratio of 1.78 keeps seven.
        screen.setScreenWidth(7);
        if (((float)h_2.b.getHeight()) / h_2.b.getWidth() <= 1.5f) {
            screen.setScreenWidth(8);
        }
        float scalingFactor = screen.screenWidth / 720;
        // yUp is the screen height less a ribbon sized as a fraction of the width, and yDown adds
        // bottomSafeSpace and screen.game.rotation, both scaled by scalingFactor.
        float yUp = screen.screenHeight - screen.ribbonSizePercent * screen.screenWidth;
        float yDown = screen.bottomSafeSpace * scalingFactor + screen.game.rotation * scalingFactor;
        // Centres the board horizontally and places it midway between yDown and yUp. With
        // screenWidth 7 and boardRect.d of 5, the horizontal position is 3.5 - 2.5 = 1.0.
        boardRect.j(screen.screenWidth * 0.5f - (boardRect.d * 0.5f), (yDown + (yUp - yDown) * 0.5f) - boardRect.f * 0.5f);

        spawnPoints = new Array<m_2>();
        blocks = new Array<Tile>();
        goals = new Array<Aimer>();
        lazorSources = new Array<GridCell>();
        beams = new Array<DotTrail>();
        lazorSprites = new Array<Motion>();
        stateHistory = new Array<String>();

        // Tile codes are row-major with the first row at the top, because j counts rows down from
        // getH() - 1. With width 5 and height 4, index 7 gives column k = 7 % 5 = 2 and row j = 4
        // - 1 - 1 = 2.
        String[] tiles = lvlFile.getG().split(",");
        for (int i = 0; i < tiles.length; i++) {
            int j = lvlFile.getH() - 1 - (i / lvlFile.getW());
            int k = i % lvlFile.getW();
            int b = Integer.parseInt(tiles[i]);
            // Every code of 1 or more marks a cell a tile may be dropped on. This includes code 1,
            // which adds a cell but no tile, and codes above 15, which match no case below.
            if (b >= 1) {
                m_2 spawnPoint = new m_2(boardRect.b + k, boardRect.c + j, 1, 1);
                spawnPoints.add(spawnPoint);
            }
            Tile tile = null;
            switch (b) {
                case 2: {
                    tile = new PlainTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 3: {
                    tile = new WallTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 4: {
                    tile = new SpikeTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 5: {
                    tile = new HoleTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 6: {
                    tile = new BumperTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 7: {
                    tile = new SpringTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 8: {
                    tile = new SwitchTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 9: {
                    tile = new TeleportTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 10: {
                    tile = new MagnetTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 11: {
                    tile = new MirrorTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 12: {
                    tile = new BonusTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 13: {
                    tile = new IceTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 14: {
                    tile = new FireTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
                case 15: {
                    tile = new WaterTile(boardRect.b + k, boardRect.c + j);
                    break;
                }
            }
            // Codes 0 and 1, and any code outside 2 to 15, leave tile null, so blocks only
            // receives real tiles, in reading order.
            if (tile != null) {
                blocks.add(tile);
            }
        }

        // Origin codes use the same row-major layout. Each value minus 2 is compared with
        // getType(), and the first block of that type that still lacks an origin gets this grid
        // cell. Repeated types are filled in blocks order, and an entry with no free block of its
        // type is dropped. Origins are kept without the boardRect offset.
        String[] blockPatterns = lvlFile.getS().split(",");
        for (int s = 0; s < blockPatterns.length; s++) {
            int j = lvlFile.getH() - 1 - (s / lvlFile.getW());
            int k = s % lvlFile.getW();
            int b = Integer.parseInt(blockPatterns[s]);
            b -= 2;
            for (int i = 0; i < blocks.size; i++) {
                Tile block = blocks.get(i);
                if (block.getType() != b) {
                    continue;
                }
                if (block.getOrigin() != null) {
                    continue;
                }
                block.setOrigin(new Vector2(k, j));
                break;
            }
        }

        // Goal entries come in triples of side code, column and row. The point starts at the cell
        // centre, with rows counted down from boardRect.c + boardRect.f - 1. Codes 0 to 3 then
        // shift it half a unit toward +y, +x, -y or -x, and any other code leaves it centred. With
        // boardRect.b = 1, column 2 and code 1, k becomes 1 + 2 + 0.5 + 0.5 = 4.0.
        String[] aimers = lvlFile.getG2().split(",");
        for (int i = 0; i < aimers.length; i += 3) {
            int b = Integer.parseInt(aimers[i]);
            float k = boardRect.b + Integer.parseInt(aimers[i + 1]) + 0.5f;
            float j = boardRect.c + boardRect.f - 1 - Integer.parseInt(aimers[i + 2]) + 0.5f;
            switch (b) {
                case 0: {
                    j += 0.5f;
                    break;
                }
                case 1: {
                    k += 0.5f;
                    break;
                }
                case 2: {
                    j -= 0.5f;
                    break;
                }
                case 3: {
                    k -= 0.5f;
                    break;
                }
            }
            Aimer aimer = new Aimer();
            aimer.getBounds().a(k, j);
            goals.add(aimer);
        }

        // Each laser entry is: direction code, column, row
        String[] jalteren = lvlFile.getL().split(",");
        for (int i = 0; i < jalteren.length; i += 3) {
            int b = Integer.parseInt(jalteren[i]);
            float k = boardRect.b + Integer.parseInt(jalteren[i + 1]) + 0.5f;
            float j = boardRect.c + boardRect.f - 1 - Integer.parseInt(jalteren[i + 2]) + 0.5f;
            // n0 and n are direction signs. n is stored with setRow and n0 with setColumn, and
            // rebuildBeams reads getRow as dx and getColumn as dy. So code 0 gives dx = 1, dy = 1;
            // code 2 gives dx = 1, dy = -1; code 4 gives dx = -1, dy = -1; code 6 gives dx = -1,
            // dy = 1. Codes 1, 3, 5 and 7 repeat those directions with the emitter moved to a
            // different half-cell edge, and an unknown code keeps the centre with both signs 0.
            int n0 = 0;
            int n = 0;
            switch (b) {
                case 0: {
                    k -= 0.5f;
                    n0 = 1;
                    n = 1;
                    break;
                }
                case 1: {
                    j -= 0.5f;
                    n0 = 1;
                    n = 1;
                    break;
                }
                case 2: {
                    j += 0.5f;
                    n0 = -1;
                    n = 1;
                    break;
                }
                case 3: {
                    k -= 0.5f;
                    n0 = -1;
                    n = 1;
                    break;
                }
                case 4: {
                    k += 0.5f;
                    n0 = -1;
                    n = -1;
                    break;
                }
                case 5: {
                    j += 0.5f;
                    n0 = -1;
                    n = -1;
                    break;
                }
                case 6: {
                    j -= 0.5f;
                    n0 = 1;
                    n = -1;
                    break;
                }
                case 7: {
                    k += 0.5f;
                    n0 = 1;
                    n = -1;
                    break;
                }
            }
            GridCell laser = new GridCell();
            laser.setPosition(new Vector2(k, j));
            laser.setRow(n);
            laser.setColumn(n0);
            lazorSources.add(laser);
        }

        // Moves every non-dead tile to getPosition() and clears undo history; no beams are traced
        // here.
        reset();

        // Messages are keyed on the difficulty name plus the level number; any other combination
        // shows nothing.
        if (difficulty.equals(Difficulty.easy.name())) {
            if (levelNumber == 1) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.2"));
            } else if (levelNumber == 33) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.3"));
            } else if (levelNumber == 34) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.5"));
            } else if (levelNumber == 41) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.6"));
            }
        } else if (difficulty.equals(Difficulty.medium.name())) {
            if (levelNumber == 9) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.4"));
            } else if (levelNumber == 21) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.7"));
            } else if (levelNumber == 1) {
                screen.showMessage(screen.game.localizer.get("message.jalteren.8"));
            }
        }
    }

    // Stores the block positions as "x,y;" pairs for undo, skipping duplicates of the last entry
    private void saveState() {
        // Each block contributes its bounds' b and c values in blocks order, and undo relies on
        // that order when it applies entry i to block i. A snapshot equal to the newest one is not
        // pushed, so picking up a tile and dropping it back several times without moving anything
        // adds only one entry.
        stateBuilder.F(0);
        for (int i = 0; i < blocks.size; i++) {
            Tile block = blocks.get(i);
            stateBuilder.c(block.getBounds().b);
            stateBuilder.n(",");
            stateBuilder.c(block.getBounds().c);
            stateBuilder.n(";");
        }
        String currState = stateBuilder.toString();
        if (stateHistory.size != 0) {
            if (stateHistory.get(stateHistory.size - 1).equals(currState)) {
                return;
            }
        }
        stateHistory.add(currState);
    }

    // Casts a diagonal beam from (epx1, epy1) and records the nearest block edge or laser source it meets
    private void traceLazor(float epx1, float epy1, float epx2, float epy2, boolean b) {
        // epx2 and epy2 are direction signs of plus or minus 1, not a second point. The default
        // far end lies half of camera.j from camera.a.b on the side the beam travels toward, and y
        // moves as far as x does, so the segment runs at 45 degrees. From (2, 3) with a far x of 5
        // and epy2 = -1, the end is (5, 0). Setting b swaps which direction counts as striking
        // each edge in the crossing tests.
        laserHit.reset();
        if (epx2 == 1) {
            laserHit.point.x = screen.camera.a.b + (screen.camera.j * 0.5f);
        } else {
            laserHit.point.x = screen.camera.a.b - (screen.camera.j * 0.5f);
        }
        float diff = Math.abs(epx1 - laserHit.point.x);
        if (epy2 == 1) {
            laserHit.point.y = epy1 + diff;
        } else {
            laserHit.point.y = epy1 - diff;
        }

        // rayPoint is the start point. The first four checks test it against each edge built from
        // the corners, and they record a zero-distance hit when the beam starts on that edge and
        // its direction sign is the one that edge requires. Each record sets exactly one of
        // flipped, locked, dirty or active, which propagateBeam turns into the bounce direction.
        rayPoint.set(epx1, epy1);
        for (int i = 0; i < blocks.size; i++) {
            Tile tile = blocks.get(i);
            m_2 trect = tile.getBounds();
            bottomLeft.set(trect.b, trect.c);
            bottomRight.set(trect.b + trect.d, trect.c);
            topLeft.set(trect.b, trect.c + trect.f);
            topRight.set(trect.b + trect.d, trect.c + trect.f);
            if (f_2.a(bottomLeft, topLeft, rayPoint, 0.01f)) {
                if (epx2 == 1) {
                    hitPoint.set(epx1, epy1);
                    laserHit.hasHit = true;
                    laserHit.minX = 0;
                    laserHit.fixture = tile;
                    laserHit.flipped = true;
                    laserHit.locked = false;
                    laserHit.dirty = false;
                    laserHit.active = false;
                    laserHit.point.set(hitPoint);
                }
            }
            if (f_2.a(bottomRight, topRight, rayPoint, 0.01f)) {
                if (epx2 == -1) {
                    hitPoint.set(epx1, epy1);
                    laserHit.hasHit = true;
                    laserHit.minX = 0;
                    laserHit.fixture = tile;
                    laserHit.flipped = false;
                    laserHit.locked = true;
                    laserHit.dirty = false;
                    laserHit.active = false;
                    laserHit.point.set(hitPoint);
                }
            }
            if (f_2.a(topLeft, topRight, rayPoint, 0.01f)) {
                if (epy2 == -1) {
                    hitPoint.set(epx1, epy1);
                    laserHit.hasHit = true;
                    laserHit.minX = 0;
                    laserHit.fixture = tile;
                    laserHit.flipped = false;
                    laserHit.locked = false;
                    laserHit.dirty = true;
                    laserHit.active = false;
                    laserHit.point.set(hitPoint);
                }
            }
            if (f_2.a(bottomLeft, bottomRight, rayPoint, 0.01f)) {
                if (epy2 == 1) {
                    hitPoint.set(epx1, epy1);
                    laserHit.hasHit = true;
                    laserHit.minX = 0;
                    laserHit.fixture = tile;
                    laserHit.flipped = false;
                    laserHit.locked = false;
                    laserHit.dirty = false;
                    laserHit.active = true;
                    laserHit.point.set(hitPoint);
                }
            }
            // These four tests intersect the segment from the start to the current laserHit.point
            // with each edge and write the crossing into hitPoint. Every accepted hit moves
            // laserHit.point, so later tiles are tested against the already shortened segment, and
            // only a crossing closer than minX replaces the current one.
            if (f_2.b(epx1, epy1, laserHit.point.x, laserHit.point.y, trect.b, trect.c, trect.b, trect.c + trect.f, hitPoint)) {
                float dist = Vector2.dst(epx1, epy1, hitPoint.x, hitPoint.y);
                if (dist < laserHit.minX) {
                    if ((!b && epx2 == 1) || (b && epx2 == -1)) {
                        laserHit.hasHit = true;
                        laserHit.minX = dist;
                        laserHit.fixture = tile;
                        laserHit.flipped = true;
                        laserHit.locked = false;
                        laserHit.dirty = false;
                        laserHit.active = false;
                        laserHit.point.set(hitPoint);
                    }
                }
            }
            if (f_2.b(epx1, epy1, laserHit.point.x, laserHit.point.y, trect.b + trect.d, trect.c, trect.b + trect.d, trect.c + trect.f, hitPoint)) {
                float dist = Vector2.dst(epx1, epy1, hitPoint.x, hitPoint.y);
                if (dist < laserHit.minX) {
                    if ((!b && epx2 == -1) || (b && epx2 == 1)) {
                        laserHit.hasHit = true;
                        laserHit.minX = dist;
                        laserHit.fixture = tile;
                        laserHit.flipped = false;
                        laserHit.locked = true;
                        laserHit.dirty = false;
                        laserHit.active = false;
                        laserHit.point.set(hitPoint);
                    }
                }
            }
            if (f_2.b(epx1, epy1, laserHit.point.x, laserHit.point.y, trect.b, trect.c + trect.f, trect.b + trect.d, trect.c + trect.f, hitPoint)) {
                float dist = Vector2.dst(epx1, epy1, hitPoint.x, hitPoint.y);
                if (dist < laserHit.minX) {
                    if ((!b && epy2 == -1) || (b && epy2 == 1)) {
                        laserHit.hasHit = true;
                        laserHit.minX = dist;
                        laserHit.fixture = tile;
                        laserHit.flipped = false;
                        laserHit.locked = false;
                        laserHit.dirty = true;
                        laserHit.active = false;
                        laserHit.point.set(hitPoint);
                    }
                }
            }
            if (f_2.b(epx1, epy1, laserHit.point.x, laserHit.point.y, trect.b, trect.c, trect.b + trect.d, trect.c, hitPoint)) {
                float dist = Vector2.dst(epx1, epy1, hitPoint.x, hitPoint.y);
                if (dist < laserHit.minX) {
                    if ((!b && epy2 == 1) || (b && epy2 == -1)) {
                        laserHit.hasHit = true;
                        laserHit.minX = dist;
                        laserHit.fixture = tile;
                        laserHit.flipped = false;
                        laserHit.locked = false;
                        laserHit.dirty = false;
                        laserHit.active = true;
                        laserHit.point.set(hitPoint);
                    }
                }
            }
        }
        // A beam source can end the segment early. It must pass the strict box test against the
        // start and the current end, lie on the same slope, and face the beam's direction. In that
        // case hasHit is cleared and hasOverlap set, so propagateBeam stops without bouncing. The
        // 0.05 lower bound stops a segment from ending on the source it starts from, and minY
        // keeps the nearest such source.
        for (int i = 0; i < lazorSources.size; i++) {
            GridCell target = lazorSources.get(i);

            float x1 = laserHit.point.x;
            float y1 = laserHit.point.y;
            float x2 = target.getPosition().x;
            float y2 = target.getPosition().y;
            if (x2 > epx1 && x2 < x1 && y2 > epy1 && y2 < y1) {
                if ((y1 - epy1) / (x1 - epx1) == (y2 - epy1) / (x2 - epx1)) {
                    if (epx2 == target.getRow() && epy2 == target.getColumn()) {
                        float dist = Vector2.dst(epx1, epy1, x2, y2);
                        if (dist < laserHit.minX && dist < laserHit.minY && dist > 0.05f) {
                            laserHit.hasHit = false;
                            laserHit.hasOverlap = true;
                            laserHit.minY = Vector2.dst(epx1, epy1, x2, y2);
                            hitPoint.set(x2, y2);
                            laserHit.point.set(hitPoint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the tiles touching a point that sits on a tile edge, with a tolerance of 0.01. For
     * a point such as (3.5, 2), fixtureC is the tile whose bounds b and c are 3 and 2, and
     * fixtureD the one at 3 and 1. For (3, 2.5), fixtureA is the tile at 2 and 2, and fixtureB the
     * one at 3 and 2. Callers treat A, B, C and D as left, right, top and bottom. When two tiles
     * match one slot, the later one in blocks wins.
     */
    private void findNeighbors(float x, float y) {
        neighbors.reset();
        for (int i = 0; i < blocks.size; i++) {
            Tile tile = blocks.get(i);
            if (Math.abs(tile.getBounds().b - (x - 0.5f)) <= 0.01f) {
                if (Math.abs(tile.getBounds().c - y) <= 0.01f) {
                    neighbors.fixtureC = tile;
                }
            }
            if (Math.abs(tile.getBounds().b - (x - 0.5f)) <= 0.01f) {
                if (Math.abs(y - tile.getBounds().c - 1) <= 0.01f) {
                    neighbors.fixtureD = tile;
                }
            }
            if (Math.abs(x - tile.getBounds().b - 1) <= 0.01f) {
                if (Math.abs(y - tile.getBounds().c - 0.5f) <= 0.01f) {
                    neighbors.fixtureA = tile;
                }
            }
            if (Math.abs(tile.getBounds().b - x) <= 0.01f) {
                if (Math.abs(y - tile.getBounds().c - 0.5f) <= 0.01f) {
                    neighbors.fixtureB = tile;
                }
            }
        }
    }

    /**
     * Reports whether beams already holds a segment with the same endpoints (within 0.01) and the
     * same direction signs. Every beam method checks this before adding a segment and recurses
     * only inside that check, so a path that loops back onto an existing segment stops instead of
     * recursing forever.
     */
    private boolean hasBeam(float epx1, float epy1, float epx2, float epy2, int dx, int dy) {
        for (int i = 0; i < beams.size; i++) {
            DotTrail trail = beams.get(i);
            if (trail.getStart().dst(epx1, epy1) <= 0.01f && trail.getTarget().dst(epx2, epy2) <= 0.01f) {
                if (dx == trail.getGridWidth()) {
                    if (dy == trail.getGridHeight()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds a straight step from a point on an edge. With a tile to the left or right, the step
     * moves dx along x; with a tile only above or below, it moves dy along y; with no neighbour,
     * the segment has zero length. For example, from (3, 2.5) with a right neighbour and dx = -1,
     * the end is (2, 2.5). From the end it traces a diagonal, and if a solid neighbour blocks the
     * current direction, it marks that tile hit and repeats with that sign reversed. Only the
     * first blocking side found is used.
     */
    private void reflectBeam(float epx, float epy, int dx, int dy) {
        findNeighbors(epx, epy);
        Tile leftN = neighbors.fixtureA;
        Tile rightN = neighbors.fixtureB;
        Tile topN = neighbors.fixtureC;
        Tile bottomN = neighbors.fixtureD;
        float epx2 = 0;
        float epy2 = 0;
        if ((leftN == null && rightN == null)) {
            if (topN != null || bottomN != null) {
                epx2 = epx;
                epy2 = epy + dy;
            } else {
                epx2 = epx;
                epy2 = epy;
            }
        } else {
            epx2 = epx + dx;
            epy2 = epy;
        }
        if (!hasBeam(epx, epy, epx2, epy2, dx, dy)) {

            DotTrail trail = screen.game.achievements.dotTrailPool.d();

            trail.getStart().set(epx, epy);
            trail.getTarget().set(epx2, epy2);
            trail.setGridWidth(dx);
            trail.setGridHeight(dy);
            trail.setLocked(false);
            trail.setActive(true);
            trail.setPaused(false);
            trail.setFinished(false);
            trail.update(boardRect.b, boardRect.c);

            beams.add(trail);

            propagateBeam(epx2, epy2, dx, dy);

            // Neighbours are looked up again because propagateBeam's recursion may have
            // overwritten the shared neighbors record.
            findNeighbors(epx2, epy2);
            leftN = neighbors.fixtureA;
            rightN = neighbors.fixtureB;
            topN = neighbors.fixtureC;
            bottomN = neighbors.fixtureD;
            if (rightN != null && rightN.isSolid() && dx == 1) {
                rightN.setHit(true);
                reflectBeam(epx2, epy2, -dx, dy);
                return;
            }
            if (leftN != null && leftN.isSolid() && dx == -1) {
                leftN.setHit(true);
                reflectBeam(epx2, epy2, -dx, dy);
                return;
            }
            if (topN != null && topN.isSolid() && dy == 1) {
                topN.setHit(true);
                reflectBeam(epx2, epy2, dx, -dy);
                return;
            }
            if (bottomN != null && bottomN.isSolid() && dy == -1) {
                bottomN.setHit(true);
                reflectBeam(epx2, epy2, dx, -dy);
                return;
            }
        }
    }

    /**
     * Adds a half-unit diagonal step, so from (3, 2.5) with dx = 1 and dy = -1 the end is (3.5,
     * 2.0). The segment is flagged locked and not active, unlike reflectBeam's active one. It then
     * traces onward and bounces off a blocking solid neighbour exactly as reflectBeam does,
     * recursing into refractBeam.
     */
    private void refractBeam(float epx, float epy, int dx, int dy) {
        float epx2 = epx + dx * 0.5f;
        float epy2 = epy + dy * 0.5f;
        if (!hasBeam(epx, epy, epx2, epy2, dx, dy)) {

            DotTrail trail = screen.game.achievements.dotTrailPool.d();

            trail.getStart().set(epx, epy);
            trail.getTarget().set(epx2, epy2);
            trail.setGridWidth(dx);
            trail.setGridHeight(dy);
            trail.setLocked(true);
            trail.setActive(false);
            trail.setPaused(false);
            trail.setFinished(false);
            trail.update(boardRect.b, boardRect.c);

            beams.add(trail);

            propagateBeam(epx2, epy2, dx, dy);

            findNeighbors(epx2, epy2);
            Tile leftN = neighbors.fixtureA;
            Tile rightN = neighbors.fixtureB;
            Tile topN = neighbors.fixtureC;
            Tile bottomN = neighbors.fixtureD;
            if (rightN != null && rightN.isSolid() && dx == 1) {
                rightN.setHit(true);
                refractBeam(epx2, epy2, -dx, dy);
                return;
            }
            if (leftN != null && leftN.isSolid() && dx == -1) {
                leftN.setHit(true);
                refractBeam(epx2, epy2, -dx, dy);
                return;
            }
            if (topN != null && topN.isSolid() && dy == 1) {
                topN.setHit(true);
                refractBeam(epx2, epy2, dx, -dy);
                return;
            }
            if (bottomN != null && bottomN.isSolid() && dy == -1) {
                bottomN.setHit(true);
                refractBeam(epx2, epy2, dx, -dy);
                return;
            }
        }
    }

    /**
     * Traces one diagonal segment and adds it unless an identical one exists. When the segment
     * ends on a tile, that tile is marked hit. A solid tile gets an impact sprite and the beam
     * bounces, while movable, sticky and slippery tiles each add their own continuation, so a tile
     * with several flags sends several beams from one point. A segment that ends on a source or at
     * the far end simply stops.
     */
    private void propagateBeam(float epx1, float epy1, int dx, int dy) {
        traceLazor(epx1, epy1, dx, dy, false);
        if (!hasBeam(epx1, epy1, laserHit.point.x, laserHit.point.y, dx, dy)) {

            DotTrail trail = screen.game.achievements.dotTrailPool.d();

            trail.getStart().set(epx1, epy1);
            trail.getTarget().set(laserHit.point);
            trail.setGridWidth(dx);
            trail.setGridHeight(dy);
            trail.setLocked(false);
            trail.setActive(false);
            trail.setPaused(false);
            trail.setFinished(false);
            trail.update(boardRect.b, boardRect.c);

            beams.add(trail);

            if (laserHit.hasHit) {
                // laserHit is shared and the recursive calls below overwrite it, so the end point
                // and tile are copied here, and the edge flags are read before the first
                // recursion.
                float epx2 = laserHit.point.x;
                float epy2 = laserHit.point.y;
                Tile tile = laserHit.fixture;
                tile.setHit(true);
                if (tile.isSolid()) {
                    Motion transform = screen.game.achievements.motionPool.d();
                    // The sprite sits at the impact point, and its speed value encodes the struck
                    // edge: dirty gives 0, flipped 90, active 180 and locked 270.
                    transform.getVelocity().set(epx2, epy2);
                    if (laserHit.dirty) {
                        transform.setSpeed(0);
                    } else if (laserHit.flipped) {
                        transform.setSpeed(90);
                    } else if (laserHit.active) {
                        transform.setSpeed(180);
                    } else if (laserHit.locked) {
                        transform.setSpeed(270);
                    }
                    lazorSprites.add(transform);
                    int ndx, ndy;
                    // Edges that set flipped or locked reverse dx, and edges that set dirty or
                    // active reverse dy. A beam with dx = 1 and dy = -1 that strikes a locked edge
                    // continues with dx = -1 and dy = -1.
                    if (laserHit.flipped || laserHit.locked) {
                        ndx = -dx;
                        ndy = dy;
                    } else {
                        if (laserHit.dirty || laserHit.active) {
                            ndx = dx;
                            ndy = -dy;
                        } else {
                            ndx = dx;
                            ndy = dy;
                        }
                    }
                    propagateBeam(epx2, epy2, ndx, ndy);
                }
                if (tile.isMovable()) {
                    refractBeam(epx2, epy2, dx, dy);
                }
                if (tile.isSticky()) {
                    reflectBeam(epx2, epy2, dx, dy);
                }
                if (tile.isSlippery()) {
                    splitBeam(epx2, epy2, dx, dy, tile);
                }
            }
        }
    }

    /**
     * Sends the beam into the struck slippery tile and out of another one. nextTile is the last
     * slippery tile in blocks other than tile. trail1 runs from the entry point to the centre of
     * tile, and trail2 starts at the centre of nextTile and repeats trail1's offset. Entering at
     * (3, 2.5) a tile whose bounds start at (3, 2) gives trail1 an end of (3.5, 2.5), an offset of
     * (0.5, 0). With nextTile starting at (6, 4), trail2 runs from (6.5, 4.5) to (7.0, 4.5), and
     * tracing continues from there.
     */
    private void splitBeam(float epx, float epy, int dx, int dy, Tile tile) {
        Tile nextTile = null;
        for (int i = 0; i < blocks.size; i++) {
            if (blocks.get(i).isSlippery() && blocks.get(i) != tile) {
                nextTile = blocks.get(i);
            }
        }
        if (!hasBeam(epx, epy, tile.getBounds().b + 0.5f, tile.getBounds().c + 0.5f, dx, dy)) {

            DotTrail trail1 = screen.game.achievements.dotTrailPool.d();

            trail1.getStart().set(epx, epy);
            trail1.getTarget().set(tile.getBounds().b + 0.5f, tile.getBounds().c + 0.5f);
            trail1.setGridWidth(dx);
            trail1.setGridHeight(dy);
            trail1.setLocked(false);
            trail1.setActive(false);
            trail1.setPaused(true);
            trail1.setFinished(false);
            trail1.update(boardRect.b, boardRect.c);

            beams.add(trail1);

            DotTrail trail2 = screen.game.achievements.dotTrailPool.d();

            trail2.getStart().set(nextTile.getBounds().b + 0.5f, nextTile.getBounds().c + 0.5f);
            trail2.getTarget().set(nextTile.getBounds().b + 0.5f + (trail1.getTarget().x - trail1.getStart().x), nextTile.getBounds().c + 0.5f + (trail1.getTarget().y - trail1.getStart().y));
            trail2.setGridWidth(dx);
            trail2.setGridHeight(dy);
            trail2.setLocked(false);
            trail2.setActive(false);
            trail2.setPaused(false);
            trail2.setFinished(true);
            trail2.update(boardRect.b, boardRect.c);

            beams.add(trail2);

            float epx2 = trail2.getTarget().x;
            float epy2 = trail2.getTarget().y;

            propagateBeam(epx2, epy2, dx, dy);

            findNeighbors(epx2, epy2);
            Tile leftN = neighbors.fixtureA;
            Tile rightN = neighbors.fixtureB;
            Tile topN = neighbors.fixtureC;
            Tile bottomN = neighbors.fixtureD;
            // Bounces recurse with nextTile as the tile just left, so the following split searches
            // for a slippery tile other than nextTile.
            if (rightN != null && rightN.isSolid() && dx == 1) {
                rightN.setHit(true);
                splitBeam(epx2, epy2, -dx, dy, nextTile);
                return;
            }
            if (leftN != null && leftN.isSolid() && dx == -1) {
                leftN.setHit(true);
                splitBeam(epx2, epy2, -dx, dy, nextTile);
                return;
            }
            if (topN != null && topN.isSolid() && dy == 1) {
                topN.setHit(true);
                splitBeam(epx2, epy2, dx, -dy, nextTile);
                return;
            }
            if (bottomN != null && bottomN.isSolid() && dy == -1) {
                bottomN.setHit(true);
                splitBeam(epx2, epy2, dx, -dy, nextTile);
                return;
            }
        }
    }

    /**
     * Recomputes every goal's aiming flag from the current beams and tiles, and plays the hit
     * sound only when a goal changes from not aiming to aiming. A goal counts first if some
     * segment passes the f_2.a test against its point, with the goal bounds' d value as the last
     * argument. Otherwise it counts when it lies within 0.1 of an edge of a visible tile that a
     * beam marked hit.
     */
    private void checkGoals() {
        for (int i = 0; i < goals.size; i++) {
            boolean aiming = false;
            Aimer aimer = goals.get(i);
            boolean wasAiming = aimer.isAiming();
            aimer.setAiming(false);
            for (int j = 0; j < beams.size; j++) {
                if (!aiming) {
                    DotTrail trail = beams.get(j);
                    rayPoint.set(aimer.getBounds().b, aimer.getBounds().c);
                    segmentStart.set(trail.getStart());
                    segmentEnd.set(trail.getTarget());
                    if (f_2.a(segmentStart, segmentEnd, rayPoint, aimer.getBounds().d)) {
                        aimer.setAiming(true);
                        aiming = true;
                        if (!wasAiming) {
                            screen.game.progress.play(screen.game.audio.hitSound);
                        }
                    }
                }
            }
            if (!aiming) {
                for (int j = 0; j < blocks.size; j++) {
                    Tile tile = blocks.get(j);
                    if (tile.isVisible() && tile.isHit()) {
                        if (!aiming) {
                            m_2 tileRect = tile.getBounds();
                            if (Math.abs(aimer.getBounds().c - tileRect.c) <= 0.1f && aimer.getBounds().b >= tileRect.b && aimer.getBounds().b <= tileRect.b + tileRect.d) {
                                aimer.setAiming(true);
                                aiming = true;
                                if (!wasAiming) {
                                    screen.game.progress.play(screen.game.audio.hitSound);
                                }
                            }
                            if (Math.abs(aimer.getBounds().c - (tileRect.c + tileRect.f)) <= 0.1f && aimer.getBounds().b >= tileRect.b && aimer.getBounds().b <= tileRect.b + tileRect.d) {
                                aimer.setAiming(true);
                                aiming = true;
                                if (!wasAiming) {
                                    screen.game.progress.play(screen.game.audio.hitSound);
                                }
                            }
                            if (Math.abs(aimer.getBounds().b - tileRect.b) <= 0.1f && aimer.getBounds().c >= tileRect.c && aimer.getBounds().c <= tileRect.c + tileRect.f) {
                                aimer.setAiming(true);
                                aiming = true;
                                if (!wasAiming) {
                                    screen.game.progress.play(screen.game.audio.hitSound);
                                }
                            }
                            if (Math.abs(aimer.getBounds().b - (tileRect.b + tileRect.d)) <= 0.1f && aimer.getBounds().c >= tileRect.c && aimer.getBounds().c <= tileRect.c + tileRect.d) {
                                aimer.setAiming(true);
                                aiming = true;
                                if (!wasAiming) {
                                    screen.game.progress.play(screen.game.audio.hitSound);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The level is solved only when every goal is aiming. With no goals, the loop never clears
     * solved, so the level completes at once. Once SOLVED is set, touchDown ignores input because
     * it only acts in IDLE or PLAYING_HINT.
     */
    private void checkWin() {
        boolean solved = true;
        for (int i = 0; i < goals.size; i++) {
            Aimer aimer = goals.get(i);
            if (!aimer.isAiming()) {
                solved = false;
                break;
            }
        }
        if (solved) {
            state = SOLVED;
            screen.hideMessage();
            screen.levelComplete();
        }
    }

    public void releaseBeams() {
        // Makes the same pool calls that rebuildBeams makes on these two arrays before it clears
        // them.
        screen.game.achievements.dotTrailPool.b(beams);
        screen.game.achievements.motionPool.b(lazorSprites);
    }

    /**
     * Returns to IDLE with nothing selected and an empty undo history, and puts every tile not
     * marked dead back at getPosition(). Dead tiles, which scrambleBlock fixed at their origin,
     * keep their place. Beams are not rebuilt, which is why restart follows this with
     * rebuildBeams.
     */
    public void reset() {
        state = IDLE;
        selectedBlock = null;

        stateHistory.clear();
        for (Tile block : blocks) {
            if (!block.isDead()) {
                block.getBounds().k(block.getPosition());
            }
        }
    }

    /**
     * Discards all segments and sprites, clears every tile's hit flag, traces each source from
     * scratch, and then updates goals and the win state. touchUp, undo, scrambleBlock and restart
     * call it after any layout change.
     */
    public void rebuildBeams() {
        screen.game.achievements.dotTrailPool.b(beams);
        beams.clear();

        screen.game.achievements.motionPool.b(lazorSprites);
        lazorSprites.clear();

        for (int i = 0; i < blocks.size; i++) {
            blocks.get(i).setHit(false);
        }
        for (int k = 0; k < lazorSources.size; k++) {
            GridCell laser = lazorSources.get(k);
            float epx = laser.getPosition().x;
            float epy = laser.getPosition().y;
            int dx = laser.getRow();
            int dy = laser.getColumn();

            // A source on an edge between two tiles is handled through those tiles. Both are
            // marked hit, and each movable, sticky or slippery side fires in its own direction
            // when the beam heads that way, or when the beam heads away but the tile on the other
            // side is solid. For example, with dx = -1 and a solid left tile, a sticky right tile
            // still gets reflectBeam with dx = 1. Several branches can fire for one source, and a
            // source without a tile pair on either axis just traces diagonally.
            findNeighbors(epx, epy);
            Tile leftN = neighbors.fixtureA;
            Tile rightN = neighbors.fixtureB;
            Tile topN = neighbors.fixtureC;
            Tile bottomN = neighbors.fixtureD;
            if (leftN != null && rightN != null) {
                leftN.setHit(true);
                rightN.setHit(true);
                if (rightN.isMovable()) {
                    if (dx == 1 || (dx == -1 && leftN.isSolid())) {
                        refractBeam(epx, epy, 1, dy);
                    }
                }
                if (leftN.isMovable()) {
                    if (dx == -1 || (dx == 1 && rightN.isSolid())) {
                        refractBeam(epx, epy, -1, dy);
                    }
                }
                if (rightN.isSticky()) {
                    if (dx == 1 || (dx == -1 && leftN.isSolid())) {
                        reflectBeam(epx, epy, 1, dy);
                    }
                }
                if (leftN.isSticky()) {
                    if (dx == -1 || (dx == 1 && rightN.isSolid())) {
                        reflectBeam(epx, epy, -1, dy);
                    }
                }
                if (rightN.isSlippery()) {
                    if (dx == 1 || (dx == -1 && leftN.isSolid())) {
                        splitBeam(epx, epy, 1, dy, rightN);
                    }
                }
                if (leftN.isSlippery()) {
                    if (dx == -1 || (dx == 1 && rightN.isSolid())) {
                        splitBeam(epx, epy, -1, dy, leftN);
                    }
                }
            } else if (topN != null && bottomN != null) {
                topN.setHit(true);
                bottomN.setHit(true);
                if (topN.isMovable()) {
                    if (dy == 1 || (dy == -1 && bottomN.isSolid())) {
                        refractBeam(epx, epy, dx, 1);
                    }
                }
                if (bottomN.isMovable()) {
                    if (dy == -1 || (dy == 1 && topN.isSolid())) {
                        refractBeam(epx, epy, dx, -1);
                    }
                }
                if (topN.isSticky()) {
                    if (dy == 1 || (dy == -1 && bottomN.isSolid())) {
                        reflectBeam(epx, epy, dx, 1);
                    }
                }
                if (bottomN.isSticky()) {
                    if (dy == -1 || (dy == 1 && topN.isSolid())) {
                        reflectBeam(epx, epy, dx, -1);
                    }
                }
                if (topN.isSlippery()) {
                    if (dy == 1 || (dy == -1 && bottomN.isSolid())) {
                        splitBeam(epx, epy, dx, 1, topN);
                    }
                }
                if (bottomN.isSlippery()) {
                    if (dy == -1 || (dy == 1 && topN.isSolid())) {
                        splitBeam(epx, epy, dx, -1, bottomN);
                    }
                }
            } else {
                propagateBeam(epx, epy, dx, dy);
            }
        }

        checkGoals();
        checkWin();
    }

    public void restart() {
        // reset alone leaves the previous segments in place, so beams are traced again from the
        // restored layout.
        reset();
        rebuildBeams();
    }

    /**
     * Starts a demonstration for blocks[h]: the hand goes from the block's centre to the centre of
     * its origin cell. The y value becomes hudHeight minus the converted y, minus half of
     * handImage.y(). duration is distance / 500, so a 250-unit move gives 0.5. The Runnables
     * switch the hand image between handUpDrawable, handDownDrawable and back around the move. h
     * must be a valid index into blocks, and that block needs an origin from the level file.
     */
    public void playHint(int h) {
        hintIndex = h;
        demoRunning = true;
        state = PLAYING_HINT;
        Tile block = blocks.get(h);
        handFromX = block.getBounds().b + 0.5f;
        handFromY = block.getBounds().c + 0.5f;
        handToX = block.getOrigin().x + boardRect.b + 0.5f;
        handToY = block.getOrigin().y + boardRect.c + 0.5f;
        // Convert board coordinates to HUD coordinates
        tmpVec3.l(handFromX, handFromY, 0);
        screen.camera.a(tmpVec3);
        screen.hudCamera.c(tmpVec3);
        handFromX = tmpVec3.b;
        handFromY = screen.hudHeight - tmpVec3.c - screen.handImage.y() * 0.5f;
        tmpVec3.l(handToX, handToY, 0);
        screen.camera.a(tmpVec3);
        screen.hudCamera.c(tmpVec3);
        handToX = tmpVec3.b;
        handToY = screen.hudHeight - tmpVec3.c - screen.handImage.y() * 0.5f;
        screen.handImage.l0(handFromX, handFromY);
        screen.handImage.D0(screen.handUpDrawable);

        g_2 actions = a_2.q();

        actions.g(a_2.n(new Runnable() {

            @Override
            public void run() {
                // This reads handFromX and handFromY when the Runnable runs, not when it is
                // created.
                screen.handImage.l0(handFromX, handFromY);
            }
        }));

        actions.g(a_2.d(0.5f));

        actions.g(a_2.n(new Runnable() {

            @Override
            public void run() {
                screen.handImage.D0(screen.handDownDrawable);
            }
        }));

        actions.g(a_2.d(0.25f));

        float distance = Vector2.dst(handFromX, handFromY, handToX, handToY);
        float duration = distance / 500f;
        actions.g(a_2.k(handToX, handToY, duration, e_2.a));

        actions.g(a_2.d(0.25f));

        actions.g(a_2.n(new Runnable() {

            @Override
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
        }));

        actions.g(a_2.d(0.5f));

        k_2 action = a_2.g(actions);
        screen.handImage.n();
        screen.handImage.j(action);
        screen.game.viewport.L(screen.handImage);
    }

    /**
     * In IDLE, this picks up the first breakable, non-dead tile whose bounds pass the a(x, y)
     * test. It saves a snapshot first, so undo returns to the layout before the drag, and it
     * stores the bounds' e() and f() values in dragOrigin for snapping back. During a hint only
     * the hinted tile can be picked; the state stays PLAYING_HINT so touchUp takes the hint path,
     * and the hand image is detached. Nothing happens while the menu is visible or after the level
     * is solved.
     */
    public void touchDown(float x, float y) {
        if (state == IDLE && !screen.menuVisible) {
            for (Tile block : blocks) {
                if (block.isBreakable()) {
                    if (block.getBounds().a(x, y)) {
                        if (!block.isDead()) {
                            saveState();
                            dragOrigin.set(block.getBounds().e(), block.getBounds().f());
                            selectedBlock = block;
                            // The x - 0.5 offset is applied here and in touchDragged, so
                            // dragPosition is always what touchUp compares against cell positions.
                            dragPosition.set(x - 0.5f, y);
                            state = DRAGGING;
                            screen.game.progress.play(screen.game.audio.pickSound);
                            break;
                        }
                    }
                }
            }
        } else if (state == PLAYING_HINT && !screen.menuVisible) {
            Tile block = blocks.get(hintIndex);
            if (block.getBounds().a(x, y)) {
                saveState();
                dragOrigin.set(block.getBounds().e(), block.getBounds().f());
                selectedBlock = block;
                dragPosition.set(x - 0.5f, y);
                screen.game.progress.play(screen.game.audio.pickSound);
                if (screen.handImage.B() != null) {
                    screen.handImage.B().L0(screen.handImage);
                }
            }
        }
    }

    public void touchDragged(float x, float y) {
        // Only dragPosition moves here; the tile's bounds are not changed until touchUp.
        if (state == DRAGGING || state == PLAYING_HINT) {
            if (selectedBlock != null) {
                if (!screen.menuVisible) {
                    dragPosition.set(x - 0.5f, y);
                }
            }
        }
    }

    /**
     * A normal drop lands on the first drop cell within 0.5 of dragPosition on both axes that no
     * other tile occupies (occupied means positions within 0.01). The dragged tile itself is
     * skipped, so dropping it back on its own cell counts as a move. A drop at (4.3, 2.2) matches
     * a cell at (4, 2) because both differences are below 0.5. If no cell qualifies, the tile's
     * bounds get dragOrigin back and beams are not rebuilt.
     */
    public void touchUp(float x, float y) {
        if (state == DRAGGING) {
            if (selectedBlock != null) {
                if (!screen.menuVisible) {
                    screen.game.progress.play(screen.game.audio.dropSound);

                    state = IDLE;
                    for (m_2 spawnPoint : spawnPoints) {
                        if (Math.abs(spawnPoint.b - dragPosition.x) < 0.5f && Math.abs(spawnPoint.c - dragPosition.y) < 0.5f) {
                            boolean occupied = false;
                            for (Tile block : blocks) {
                                if (block == selectedBlock) {
                                    continue;
                                }
                                if (Vector2.dst(block.getBounds().b, block.getBounds().c, spawnPoint.b, spawnPoint.c) <= 0.01f) {
                                    occupied = true;
                                    break;
                                }
                            }
                            if (!occupied) {
                                selectedBlock.getBounds().j(spawnPoint.b, spawnPoint.c);
                                selectedBlock = null;
                                rebuildBeams();
                                return;
                            }
                        }
                    }
                    m_2 rect = selectedBlock.getBounds();
                    rect.j(dragOrigin.x, dragOrigin.y);
                    selectedBlock = null;
                    return;
                }
            }
        }
        // In hint mode, only the tile's own origin cell is accepted. After a correct drop,
        // rebuildBeams runs checkWin, which may set SOLVED, so the state == IDLE test starts the
        // next hint only while the level is unsolved. A wrong drop returns the tile and replays
        // the same hint.
        if (state == PLAYING_HINT) {
            if (selectedBlock != null) {
                if (!screen.menuVisible) {
                    state = IDLE;
                    float tx = selectedBlock.getOrigin().x + boardRect.b;
                    float ty = selectedBlock.getOrigin().y + boardRect.c;

                    screen.game.progress.play(screen.game.audio.dropSound);

                    if (Math.abs(tx - dragPosition.x) < 0.5f && Math.abs(ty - dragPosition.y) < 0.5f) {
                        selectedBlock.getBounds().j(tx, ty);
                        selectedBlock = null;
                        rebuildBeams();
                        if (state == IDLE) {
                            hintIndex++;
                            playHint(hintIndex);
                        }
                        return;
                    } else {
                        m_2 rect = selectedBlock.getBounds();
                        rect.j(dragOrigin.x, dragOrigin.y);
                        selectedBlock = null;
                        playHint(hintIndex);
                    }
                }
            }
        }
    }

    /**
     * Applies the newest snapshot and removes it, then traces the beams again. Entry i is applied
     * to blocks[i], so blocks must keep its order and length from when the snapshot was taken.
     * With an empty history nothing happens.
     */
    public void undo() {
        if (stateHistory.size > 0) {
            String[] s = stateHistory.get(stateHistory.size - 1).split(";");
            for (int i = 0; i < blocks.size; i++) {
                Tile block = blocks.get(i);
                String[] c = s[i].split(",");
                float x = Float.parseFloat(c[0]);
                float y = Float.parseFloat(c[1]);
                block.getBounds().j(x, y);
            }
            stateHistory.removeIndex(stateHistory.size - 1);
            rebuildBeams();
        }
    }

    /**
     * Works only in IDLE. It places one random tile that is breakable and not yet dead at its
     * origin cell and marks it dead, so touchDown will not pick it up and reset will not move it.
     * Any other tile already on that cell moves to where the chosen tile was: if a tile goes from
     * cell A to its origin B, the tile that sat on B ends up on A.
     */
    public void scrambleBlock() {
        if (state != IDLE) {
            return;
        }
        Array<Tile> scrambleBlocks = new Array<Tile>();
        for (int i = 0; i < blocks.size; i++) {
            Tile tile = blocks.get(i);
            if (!tile.isDead() && tile.isBreakable()) {
                scrambleBlocks.add(tile);
            }
        }
        if (scrambleBlocks.size > 0) {
            Tile scrambleBlock = scrambleBlocks.random();
            scrambleBlock.setDead(true);
            float tempX = scrambleBlock.getBounds().b;
            float tempY = scrambleBlock.getBounds().c;
            scrambleBlock.getBounds().j(boardRect.b + scrambleBlock.getOrigin().x, boardRect.c + scrambleBlock.getOrigin().y);
            // Swap away any block that already occupied the target cell
            for (int i = 0; i < blocks.size; i++) {
                Tile tile = blocks.get(i);
                if (tile == scrambleBlock) {
                    continue;
                }
                if (Vector2.dst(scrambleBlock.getBounds().b, scrambleBlock.getBounds().c, tile.getBounds().b, tile.getBounds().c) <= 0.01f) {
                    tile.getBounds().j(tempX, tempY);
                }
            }
            // Undo history is cleared because applying an older snapshot would move the fixed tile
            // away from its origin again.
            stateHistory.clear();
            rebuildBeams();
        }
    }


}
