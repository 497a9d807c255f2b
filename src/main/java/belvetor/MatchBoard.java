/*
 * Runs a match puzzle level: pieces come from the level file as positions and angles, the player
 * adds, removes or moves matches by tapping, and each tap is checked until a completion animation
 * plays. A piece is an index shared by originalPositions, currentPositions and angles;
 * activeIndices lists pieces on the board and undoStack's size counts matches in the tray. onTouch
 * sends a tap to the handler for lastAction, then updateSolved refreshes groupCount or
 * equationSolved before checkCompletion reads them. On success a timer drives stepAnimation
 * through animSteps and completeLevel ends the level; undo, redo and reload adjust or rebuild this
 * state.
 */
package belvetor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.matches.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.matches.screen.GameScreen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MatchBoard {
    /**
     * The constructor leaves it at 0. startHandAnimation sets 2, checkCompletion sets 3 when the
     * goal is met, and completeLevel sets 1 after its delay. onTouch handles taps only in 0 and 2,
     * and undo, redo and reload change the board only in 0, so taps are ignored while the
     * completion animation runs.
     */
    int phase;              // 0=gameplay, 1=complete, 2=hand guiding move, 3=animating
    /**
     * Index in animSteps where the next group to show begins; stepAnimation moves it just past the
     * 100 separator that closes each group.
     */
    int animStep;           // current step in animation sequence
    /**
     * Raised by stepAnimation on the call that shows the last group; from then on the piece sound
     * is not played again on later ticks.
     */
    int animFinished;       // 0=not finished, 1=finished
    /**
     * Start and end point of the tutorial hand's drag. startHandAnimation first stores board
     * coordinates here and then overwrites all four with HUD coordinates before building the
     * hand's actions.
     */
    float handStartX;
    float handStartY;
    float handEndX;
    public boolean levelCleared;
    float handEndY;
    /**
     * Written only by updateSolved on equation levels: true when the two top numbers combined by
     * the operator equal the bottom number. checkCompletion reads it, so it must be refreshed
     * before that call.
     */
    boolean equationSolved;
    /**
     * Index into hints of the next match the hand points at on add levels; startHandAnimation
     * reads hints[hintStep] and then advances it by one, never past hints.size.
     */
    int hintStep;           // current hint step for tutorial
    /**
     * Set to true together with phase 3 whenever checkCompletion starts the completion animation.
     */
    public boolean animating;
    /**
     * setupBoard resets it to hints.size; redo and reload lower it by one for each hinted move
     * they apply, and undo raises it when it lifts a match that a move had placed.
     */
    public int moveCount;   // starts as the number of hint matches
    /**
     * Set to true by onMovePiece on every tap in a move level.
     */
    public boolean dragged;
    /**
     * Number of complete shapes found by the last checkSquares or checkTriangles call. Each size
     * found from a starting match counts once, so nested shapes that share a corner count
     * separately. checkCompletion compares it with levelFile.getMov().
     */
    public int groupCount;
    /**
     * Number of initialIndices pieces currently off the board, recomputed by countRemaining; on
     * move levels this is how many original matches the player has lifted, and the move rules cap
     * it at hints.size.
     */
    public int remainingCount;
    /**
     * Text fragments for the instruction line; the three instruction setters replace them with
     * textManager strings, choosing singular or plural forms.
     */
    String squaresLabel = " Cuadrados";
    String matchesLabel = " Fósforos";
    String trianglesLabel = " Triangulos";
    /**
     * Piece indices of each shape to highlight, one group after another, with 100 after each group
     * as its end marker. checkSquares and checkTriangles clear and rebuild it; on equation levels
     * buildAnimSteps or buildAnimStepsWithExtra does so when the equation holds.
     */
    Array<Integer> animSteps = new Array();
    /**
     * setupBoard appends one entry at x boardRect.width - 2, y 1.5, on squares and triangles
     * levels.
     */
    public Array<Vector2> buttonPositions = new Array();
    Array<Float> savedAngles = new Array();
    /**
     * Pieces of the group shown by the current animation tick; the runnable posted by
     * postAnimationStep empties it before each stepAnimation call, so under the timer it holds one
     * group at a time.
     */
    public Array<Integer> animatedIndices = new Array();
    Array<Vector2> savedPositions = new Array();
    Array<Float> savedSlotAngles = new Array();
    /**
     * Matches the player placed on an add level, oldest first. onAddPiece treats a tap on one of
     * them as taking it back, and undo removes the newest one.
     */
    Array<Integer> addedIndices = new Array();
    private GameScreen screen;
    public LevelFileGo levelFile;
    public String levelName;
    public int levelNumber;
    private SaveDataManager owner;
    /**
     * Board position of each piece index. setupBoard and buildTargets put the very same Vector2
     * into originalPositions and currentPositions, so setting an element through one array moves
     * it in the other as well; snapping in buildTargets changes both.
     */
    public Array<Vector2> originalPositions;
    public Array<Vector2> currentPositions;
    /**
     * Tray slots, one per hint, laid out left to right by setupBoard at y 1.5.
     */
    public Array<Vector2> slotPositions;
    /**
     * setupBoard appends (3, boundUp + offsetY) each time it runs.
     */
    public Array<Vector2> cursorPositions;
    /**
     * Angle of each piece index in the board convention produced by setupBoard and buildTargets.
     * findPieceAt, checkSquares, checkTriangles and evaluateShape compare these with exact float
     * values such as 180, 270, 210 and 330.
     */
    public Array<Float> angles;
    /**
     * Piece indices from the level file: getHint entries on add and move levels, getErased entries
     * on erase levels. Its size is the number of matches the level asks to add, move or remove,
     * and it bounds the tray and the hint steps.
     */
    public Array<Integer> hints;
    /**
     * Piece indices currently on the board; a piece is off the board exactly when its index is
     * absent. The shape checks, the equation reader and the animation builders consider only these
     * pieces.
     */
    public Array<Integer> activeIndices;
    /**
     * Within this class only its size and its last slot are used: each entry stands for one match
     * waiting in the tray, so pushes and pops keep that count right whatever value is pushed.
     */
    public Array<Integer> undoStack;   // piece indices available in tray for re-placement
    /**
     * Level mode: "add", "erased" or "move", set by the instruction setters that setupLevel calls;
     * it stays "nada" when the level file has none of the three lists.
     */
    String lastAction;
    /**
     * Pieces the player has taken off the board, newest last; undo on erase levels restores from
     * the end.
     */
    Array<Integer> hiddenIndices;
    /**
     * Copied from levelFile.getMoved(). On move levels the hand drags from movedFrom[0], and each
     * hint step removes the movedFrom entry with the same index as the hint.
     */
    Array<Integer> movedFrom;
    /**
     * Hints already revealed by redo, in hint order. reload and redo put these pieces back after
     * rebuilding the board, and the move handler will not lift them again.
     */
    public Array<Integer> pendingIndices;
    /**
     * On erase levels, the hint pieces redo has already removed; undo will not restore the newest
     * hidden match when it is one of these. On move levels redo appends 0 once per hint step.
     */
    public Array<Integer> erasedIndices;
    /**
     * Parallel to moveHistory: true when the tap placed a match, false when it lifted one. undo
     * reads and removes the last entry of both arrays together.
     */
    Array<Boolean> moveFlags;
    Array<Integer> moveHistory;
    Array<Float> oldAngles;
    Array<Vector2> oldSlots;
    /**
     * With targetAngles, the grid slots a match may occupy, built by buildTargetPattern and
     * completed by buildTargets; index i in both arrays describes one slot.
     */
    public Array<Vector2> targetPositions;
    public Array<Float> targetAngles;
    float startX;
    /**
     * movedFrom entries applied by redo, index-aligned with pendingIndices; reload removes these
     * pieces again after each rebuild.
     */
    Array<Integer> moveTargets;
    /**
     * On move levels, the pieces on the board at the start, that is every level piece except the
     * hint pieces; countRemaining measures how many of these are off the board.
     */
    public Array<Integer> initialIndices;

    /**
     * Level bounds read once in the constructor. boundUp also places the cursor and the first
     * triangle row; boundDown and boundLeft only steer the layout choice in the constructor.
     */
    float boundUp;
    float boundDown;
    float boundLeft;
    float boundRight;
    /**
     * Both offsets are added to every level-file coordinate in setupBoard and to the fixed
     * equation slots and regions, so all positions stored in this class already include them.
     */
    float offsetY;      // vertical board offset
    float offsetX;
    Array<Vector2> extraPositions;
    Array<Float> extraAngles;
    Array<Integer> extraHints;
    /**
     * Board area in the screen's units; setupBoard reads its width to place the button, so it must
     * exist before setupLevel runs.
     */
    public Rectangle boardRect;
    boolean isTriangles;


    /**
     * Copies the level bounds, chooses board width and offsets from the screen's aspect ratio,
     * sets the screen width, positions boardRect, and finally builds the level through setupLevel.
     * The instruction setters inside setupLevel use screen.game.textManager and setupBoard uses
     * boardRect and the offsets, which is why setupLevel is the last step.
     */
    public MatchBoard(GameScreen screen, LevelFileGo levelFile, String levelName, int levelNumber, SaveDataManager owner) {
        this.screen = screen;
        this.levelFile = levelFile;
        this.levelName = levelName;
        this.levelNumber = levelNumber;
        this.owner = owner;
        this.originalPositions = new Array<Vector2>();
        this.currentPositions = new Array<Vector2>();
        this.slotPositions = new Array<Vector2>();
        this.cursorPositions = new Array<Vector2>();
        this.angles = new Array<Float>();
        this.hints = new Array<Integer>();
        this.activeIndices = new Array<Integer>();
        this.undoStack = new Array<Integer>();
        this.lastAction = "nada";
        this.hiddenIndices = new Array<Integer>();
        this.movedFrom = new Array<Integer>();
        this.pendingIndices = new Array<Integer>();
        this.erasedIndices = new Array<Integer>();
        this.moveFlags = new Array<Boolean>();
        this.moveHistory = new Array<Integer>();
        this.oldAngles = new Array<Float>();
        this.oldSlots = new Array<Vector2>();
        this.targetPositions = new Array<Vector2>();
        this.targetAngles = new Array<Float>();
        this.startX = 0.0f;
        this.moveTargets = new Array<Integer>();
        this.initialIndices = new Array<Integer>();
        boundUp = levelFile.getUp();
        boundDown = levelFile.getDown();
        boundLeft = levelFile.getLeft();
        boundRight = levelFile.getRight();

        float boardWidth = levelFile.getW();
        float boardHeight = levelFile.getH();
        offsetY = 0;
        offsetX = 0;

        this.extraPositions = new Array<Vector2>();
        this.extraAngles = new Array<Float>();
        this.extraHints = new Array<Integer>();

        // Narrow screens (ratio below 1.5) widen the board only for tall levels. Example:
        // boundDown 8 and boundUp 1 add 4 to the width and shift pieces by 2 right and 3 up; the
        // two inner tests cannot both hold, since one needs boundUp <= 2 and the other boundUp >
        // 2, and when neither holds both offsets stay 0.
        if (screen.screenRatio < 1.5f) {
            if (boundDown >= 8 && boundUp <= 2) {
                boardWidth += 4.0f;
                offsetY = 3.0f;
                offsetX = 2.0f;
            }
            if (boundDown >= 9 && boundUp > 2) {
                boardWidth += 2.0f;
                offsetY = 1.0f;
                offsetX = 1.0f;
            }
        } else if (screen.screenRatio > 2.0f) {
            if (boundLeft == 10.0f) {
                boardWidth = boundLeft + 1.0f;
                offsetX = 0.25f;
            }
            offsetY = 3.0f;
        } else if (boundLeft == 10.0f) {
            boardWidth = boundLeft + 1.0f;
            offsetY = 3.0f;
            offsetX = 0.25f;
            if (boundUp <= -1.0f) {
                offsetY = 4.0f;
            }
        } else {
            offsetY = boundUp <= -1.0f ? 4.0f : 3.0f;
        }

        // The screen is sized to the board width chosen above, so screen.screenWidth below already
        // reflects it.
        screen.setScreenWidth((float)boardWidth);
        // The banner height and bottom safe space are scaled by screenWidth / 720 and together
        // form the lower limit of the board area.
        float scale = screen.screenWidth / 720.0f;
        float bottomBound = (float)screen.game.bannerHeight * scale + (float)screen.bottomSafeSpace * scale;
        // The upper limit is the screen height minus a ribbon whose height is a fixed share of the
        // screen width.
        float topBound = (float)screen.screenHeight - screen.screenWidth * screen.ribbonSizePercent;
        boardRect = new Rectangle(0.0f, 0.0f, (float)boardWidth, (float)boardHeight);
        boardRect.setPosition((float)boardWidth * 0.5f - (float)this.boardRect.getWidth() * 0.5f, (topBound - bottomBound) * 0.5f + bottomBound - (float)this.boardRect.getHeight() * 0.5f);
        // Final placement: x is boardWidth minus the rectangle's own width, which is 0, and y puts
        // the rectangle's top edge exactly on topBound.
        boardRect.setPosition((float)boardWidth - (float)this.boardRect.getWidth(), (float)bottomBound + (topBound - bottomBound) - (float)this.boardRect.getHeight());

        if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
            this.isTriangles = true;
        }
        this.isTriangles = false;
        this.setupLevel();
    }

    // Counts the initial matches that are no longer on the board.
    private void countRemaining() {
        // Counts how many active pieces appear in initialIndices. Example: initialIndices [0, 1,
        // 2, 3] and activeIndices [0, 2, 3, 7] give count 3 and remainingCount 4 - 3 = 1. A piece
        // listed twice in activeIndices counts twice.
        int count = 0;
        for (int activeIdx = 0; activeIdx < activeIndices.size; ++activeIdx) {
            for (int initIdx = 0; initIdx < initialIndices.size; ++initIdx) {
                if (activeIndices.get(activeIdx).intValue() == initialIndices.get(initIdx).intValue()) {
                    count++;
                }
            }
        }
        remainingCount = initialIndices.size - count;
    }

    // Finds the match at the touched point, or -1.
    private int findPieceAt(float touchX, float touchY) {
        // Tests every entry of originalPositions, on or off the board, in index order, and the
        // first hit wins. Testing off-board pieces is what lets add, erase and move levels tap the
        // empty spot of a tray or hidden match. Each hit box is open (strict comparisons) and set
        // by the piece's angle.
        for (int piece = 0; piece < originalPositions.size; ++piece) {
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float angle = angles.get(piece);

            // Angle 0: a strip 0.4 wide reaching from 0.2 below the anchor to 1.9 above it.
            if (angle == 0.0f && touchX > px - 0.2f && touchX < px + 0.2f && touchY > py - 0.2f && touchY < py + 1.9f) {
                return piece;
            }
            // Angle 90: a strip reaching 1.9 left of the anchor and 0.6 above and below it.
            if (angle == 90.0f && touchX > px - 1.9f && touchX < px + 0.2f && touchY > py - 0.6f && touchY < py + 0.6f) {
                return piece;
            }
            // Angle 180: reaching from 1.9 below the anchor to 0.4 above it. Example: a piece at
            // (3, 5) is hit for x in (2.8, 3.4) and y in (3.1, 5.4).
            if (angle == 180.0f && touchX > px - 0.2f && touchX < px + 0.4f && touchY > py - 1.9f && touchY < py + 0.4f) {
                return piece;
            }
            // Angle 270: reaching 1.9 to the right. Example: a piece at (3, 5) is hit for x in
            // (2.8, 4.9) and y in (4.8, 5.2).
            if (angle == 270.0f && touchX > px - 0.2f && touchX < px + 1.9f && touchY > py - 0.2f && touchY < py + 0.2f) {
                return piece;
            }
            // Angle 210: a box to the right of and below the anchor, 1.3 wide and 1.6 tall.
            if (angle == 210.0f && touchX > px && touchX < px + 1.3f && touchY > py - 1.6f && touchY < py) {
                return piece;
            }
            // Angle 330: a box to the right of and above the anchor, 1.0 wide and 1.6 tall.
            if (angle == 330.0f && touchX > px && touchX < px + 1.0f && touchY > py && touchY < py + 1.6f) {
                return piece;
            }
        }
        // No hit, or a piece angle outside the six handled values, gives -1; onTouch ignores such
        // taps.
        return -1;
    }

    // Touch handling for "add" levels.
    private void onAddPiece(int touchedPiece) {
        // A negative index does nothing, not even a hint restart.
        if (touchedPiece >= 0) {
            // check if the player added this piece earlier
            int addedIdx = 0;
            boolean wasRecent = false;
            while (addedIdx < addedIndices.size) {
                if (touchedPiece == addedIndices.get(addedIdx)) {
                    // Removing the entry here lets the same spot be filled again later and
                    // recognized again as the player's own match.
                    addedIndices.removeIndex(addedIdx);
                    wasRecent = true;
                    break;
                }
                ++addedIdx;
            }

            // A tap on a match the player placed takes it back: it leaves the board, plays the
            // drag sound and returns one entry to the tray, so undoStack.size goes back to its
            // earlier value.
            if (wasRecent) {
                int activeSearch = 0;
                while (activeSearch < activeIndices.size) {
                    if (activeIndices.get(activeSearch) == touchedPiece) {
                        activeIndices.removeIndex(activeSearch);
                        screen.game.soundManager.playSound(screen.game.assetManager.matchesDragSound);
                        undoStack.add(touchedPiece);
                    }
                    ++activeSearch;
                }
            } else {
                // check if already active
                Boolean alreadyActive = false;
                int activeSearch = 0;
                while (activeSearch < activeIndices.size) {
                    if (activeIndices.get(activeSearch) == touchedPiece) {
                        alreadyActive = true;
                    }
                    ++activeSearch;
                }
                // A match already on the board that the player did not place is left alone, and
                // nothing is placed when the tray is empty.
                if (!alreadyActive && undoStack.size > 0) {
                    activeIndices.add(touchedPiece);
                    screen.game.soundManager.playSound(screen.game.assetManager.matchesDropSound);
                    addedIndices.add(touchedPiece);
                    // Placing a match uses up one tray entry; once the tray is empty no further
                    // match can be added.
                    undoStack.removeIndex(undoStack.size - 1);
                }
            }
            // In the tutorial the hand moves on to the next hint, because startHandAnimation reads
            // hints[hintStep], which its previous call advanced.
            if (phase == 2) {
                startHandAnimation();
            }
        }
    }

    // Touch handling for "erased" levels.
    private void onErasedPiece(int touchedPiece) {
        boolean wasActive = false;

        // A negative index is never active, so it falls through to the restore branch, where it
        // matches no hidden piece and nothing changes.
        if (touchedPiece >= 0) {
            for (int check = 0; check < activeIndices.size; ++check) {
                if (activeIndices.get(check) == touchedPiece) {
                    wasActive = true;
                }
            }
        }

        if (!wasActive) {
            // restoring a hidden piece
            int hiddenIdx = 100;
            Boolean isHidden = false;

            int search = 0;
            while (search < hiddenIndices.size) {
                if (hiddenIndices.get(search) == touchedPiece) {
                    isHidden = true;
                    hiddenIdx = search;
                }
                ++search;
            }

            // Restoring puts the match back, plays the drop sound and takes one entry out of the
            // tray, undoing an earlier hide.
            if (isHidden) {
                activeIndices.add(touchedPiece);
                screen.game.soundManager.playSound(screen.game.assetManager.matchesDropSound);
                undoStack.removeIndex(undoStack.size - 1);
                hiddenIndices.removeIndex(hiddenIdx);
            }
            return;
        }

        // piece is active — hide it
        if (hiddenIndices.size < hints.size) {
            // No more matches may be hidden than the level's erase count: with hints.size 2 and
            // two already hidden, tapping an active match does nothing.
            Boolean isAnchor = false;
            Boolean alreadyHidden = false;

            // On equation levels three spots of the operator area are fixed and can never be
            // hidden; they are the spots that buildTargetPattern checks and fills between the two
            // top numbers.
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                float px = currentPositions.get(touchedPiece).x;
                float py = currentPositions.get(touchedPiece).y;
                float pAngle = angles.get(touchedPiece);

                // The checks compare current positions, which include the offsets; a match on the
                // (5, 8) spot with angle 180 is not fixed.
                if (px == offsetX + 4.0f && py == offsetY + 7.0f) {
                    isAnchor = true;
                } else if (px == offsetX + 5.0f && py == offsetY + 6.0f) {
                    isAnchor = true;
                } else if (px == offsetX + 5.0f && py == offsetY + 8.0f && pAngle != 180.0f) {
                    isAnchor = true;
                }
            }

            // A fixed or negative piece is not added to hiddenIndices, but the sweep still runs.
            if (touchedPiece >= 0 && !isAnchor) {
                int check = 0;
                while (check < hiddenIndices.size) {
                    if (touchedPiece == hiddenIndices.get(check)) {
                        alreadyHidden = true;
                    }
                    ++check;
                }
                if (!alreadyHidden) {
                    hiddenIndices.add(touchedPiece);
                }
            }

            // Removes every active piece listed in hiddenIndices; each removal plays the drag
            // sound and pushes one tray entry, so the tray count follows the number of hidden
            // matches.
            int i = 0;
            while (i < activeIndices.size) {
                int j = 0;
                while (j < hiddenIndices.size) {
                    if (hiddenIndices.get(j) == activeIndices.get(i)) {
                        activeIndices.removeIndex(i);
                        screen.game.soundManager.playSound(screen.game.assetManager.matchesDragSound);
                        undoStack.add(j);
                    }
                    ++j;
                }
                ++i;
            }
        }
    }

    // Touch handling for "move" levels.
    private void onMovePiece(int touchedPiece) {
        Boolean found = false;

        // The equation-level fixed spots are the same three as in onErasedPiece.
        dragged = true;
        Boolean isAnchor = false;
        if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
            float px = currentPositions.get(touchedPiece).x;
            float py = currentPositions.get(touchedPiece).y;
            float pAngle = angles.get(touchedPiece);

            if (px == offsetX + 4.0f && py == offsetY + 7.0f) {
                isAnchor = true;
            } else if (px == offsetX + 5.0f && py == offsetY + 6.0f) {
                isAnchor = true;
            } else if (px == offsetX + 5.0f && py == offsetY + 8.0f && pAngle != 180.0f) {
                isAnchor = true;
            }
        }
        int piece;
        // Nothing changes while more original matches are off the board than the level allows to
        // move; countRemaining still runs.
        if (remainingCount <= hints.size) {
            // With matches in the tray, a tap either places one on an empty spot or lifts one from
            // the board.
            if (undoStack.size != 0) {
                int check = 0;
                while (check < activeIndices.size) {
                    if (touchedPiece == activeIndices.get(check)) {
                        found = true;
                    }
                    ++check;
                }
                // Placing: the match returns to the board, one tray entry is used, the tap is
                // logged for undo as a placement, and the piece leaves hiddenIndices.
                if (!found) {
                    activeIndices.add(touchedPiece);
                    screen.game.soundManager.playSound(screen.game.assetManager.matchesDropSound);
                    undoStack.removeIndex(undoStack.size - 1);
                    int trayIdx = 0;
                    while (true) {
                        if (trayIdx >= initialIndices.size) break;
                        piece = initialIndices.get(trayIdx);
                        ++trayIdx;
                    }
                    moveHistory.add(touchedPiece);
                    moveFlags.add(true);
                    int retrieve = 0;
                    while (true) {
                        if (retrieve >= hiddenIndices.size) break;
                        if (touchedPiece == hiddenIndices.get(retrieve)) {
                            hiddenIndices.removeIndex(retrieve);
                        }
                        ++retrieve;
                    }
                }
                // piece is remainingCount minus the tray size, so undoStack.size + piece in the
                // next test is just remainingCount: lifting is allowed only while fewer than
                // hints.size originals are off. Example: hints.size 2, remainingCount 1 and tray 1
                // give 1 < 2, so the tap lifts the match. remainingCount still holds the value
                // from the previous tap here.
                piece = remainingCount - undoStack.size;
                if (found && !isAnchor && undoStack.size + piece < hints.size) {
                    // hide the piece unless it is pending
                    check = 0;
                    boolean isPending = false;
                    while (check < pendingIndices.size) {
                        if (touchedPiece == pendingIndices.get(check)) {
                            isPending = true;
                        }
                        ++check;
                    }
                    // Lifting: pieces revealed by a hint stay on the board; otherwise the match is
                    // hidden.
                    if (!isPending) {
                        hiddenIndices.add(touchedPiece);
                        // The sweep takes each hidden piece off the board, pushes one tray entry
                        // and logs the tap for undo as a lift (flag false).
                        int k = 0;
                        while (k < activeIndices.size) {
                            int l = 0;
                            while (l < hiddenIndices.size) {
                                if (hiddenIndices.get(l) == activeIndices.get(k)) {
                                    activeIndices.removeIndex(k);
                                    screen.game.soundManager.playSound(screen.game.assetManager.matchesDragSound);
                                    undoStack.add(k);
                                    moveHistory.add(touchedPiece);
                                    moveFlags.add(false);
                                }
                                ++l;
                            }
                            ++k;
                        }
                    }
                }
            } else if (remainingCount < hints.size) {
                int check = 0;
                while (check < activeIndices.size) {
                    if (touchedPiece == activeIndices.get(check)) {
                        found = true;
                    }
                    ++check;
                }
                boolean isPending2 = false;
                // Only a match already on the board, not fixed and not revealed by a hint, is
                // hidden.
                if (found && !isAnchor) {
                    check = 0;
                    while (check < pendingIndices.size) {
                        if (touchedPiece == pendingIndices.get(check)) {
                            isPending2 = true;
                        }
                        ++check;
                    }
                    if (!isPending2) {
                        hiddenIndices.add(touchedPiece);
                        int j = 0;
                        while (j < initialIndices.size) {
                            piece = initialIndices.get(j);
                            ++j;
                        }
                    }
                }
                // The sweep runs even when the tapped match was not on the board; it is skipped
                // only for a hint-revealed match.
                if (!isPending2) {
                    int k = 0;
                    while (k < activeIndices.size) {
                        int l = 0;
                        while (l < hiddenIndices.size) {
                            if (hiddenIndices.get(l) == activeIndices.get(k)) {
                                activeIndices.removeIndex(k);
                                screen.game.soundManager.playSound(screen.game.assetManager.matchesDragSound);
                                undoStack.add(k);
                                moveHistory.add(touchedPiece);
                                moveFlags.add(false);
                            }
                            ++l;
                        }
                        ++k;
                    }
                }
            }
        }
        // Refreshes remainingCount for the next tap and for checkCompletion.
        countRemaining();
    }

    // ==================== ANIMATION HELPERS ====================

    private void buildAnimSteps(Array<Vector2> groupA, Array<Vector2> groupB, Array<Vector2> groupC,
                                Array<Float> angleA, Array<Float> angleB, Array<Float> angleC) {
        // Rebuilds animSteps from the digit groups collected by updateSolved: for each group it
        // lists, in activeIndices order, the active pieces whose original position and angle
        // exactly equal an entry of that group, then appends the 100 end marker. Three groups give
        // three animation steps; a group with no match still gets its marker, so that step shows
        // nothing.
        animSteps.clear();
        int i;

        // group A
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < groupA.size; ++j) {
                float gx = groupA.get(j).x;
                float gy = groupA.get(j).y;
                float ga = angleA.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }
        // End marker for the first number; stepAnimation shows everything up to here in one tick.
        animSteps.add(100);

        // group B
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < groupB.size; ++j) {
                float gx = groupB.get(j).x;
                float gy = groupB.get(j).y;
                float ga = angleB.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }
        animSteps.add(100);

        // group C
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < groupC.size; ++j) {
                float gx = groupC.get(j).x;
                float gy = groupC.get(j).y;
                float ga = angleC.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }
        animSteps.add(100);
    }

    private void buildAnimStepsWithExtra(Array<Vector2> groupA, Array<Vector2> groupB, Array<Vector2> groupC,
                                         Array<Float> angleA, Array<Float> angleB, Array<Float> angleC,
                                         Array<Vector2> extra, Array<Float> extraAngle) {
        // Same matching as buildAnimSteps with a fourth group, but the third and the extra group
        // share one end marker, so the two digits of the bottom number light up in the same step.
        // Example: a result of 12 made of a tens digit 1 and a last digit 2 yields [first-number
        // pieces, 100, second-number pieces, 100, pieces of 2, pieces of 1, 100].
        animSteps.clear();
        int i;

        // group A
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < groupA.size; ++j) {
                float gx = groupA.get(j).x;
                float gy = groupA.get(j).y;
                float ga = angleA.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }
        animSteps.add(100);

        // group B
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < groupB.size; ++j) {
                float gx = groupB.get(j).x;
                float gy = groupB.get(j).y;
                float ga = angleB.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }
        animSteps.add(100);

        // group C
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < groupC.size; ++j) {
                float gx = groupC.get(j).x;
                float gy = groupC.get(j).y;
                float ga = angleC.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }

        // extra group
        for (i = 0; i < activeIndices.size; ++i) {
            int piece = activeIndices.get(i);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float pa = angles.get(piece);
            boolean found = false;
            for (int j = 0; j < extra.size; ++j) {
                float gx = extra.get(j).x;
                float gy = extra.get(j).y;
                float ga = extraAngle.get(j);
                if (gx == px && gy == py && pa == ga) found = true;
            }
            if (found) animSteps.add(piece);
        }
        // Single end marker closing both the third group and the extra group.
        animSteps.add(100);
    }

    // ==================== UNDO / REDO ====================

    public void undo() {
        // Takes back one step in phase 0, in a way that depends on the mode: the last tap on a
        // move level, the newest hidden match on erase levels, the newest added match on add
        // levels, and otherwise a full rebuild from the level file. Afterwards squares and
        // triangles levels rerun their shape check so groupCount and animSteps match the new
        // board.
        int idx;

        if (phase == 0) {
            // lastAction is only ever assigned from string literals, so this comparison matches
            // the value set by setMoveInstructions.
            if (lastAction == "move") {
                if (moveHistory.size > 0) {
                    // A false flag means the last tap lifted a match; true means it placed one.
                    Boolean wasHide = moveFlags.get(moveFlags.size - 1);
                    int movedTile = moveHistory.get(moveHistory.size - 1);

                    // The last tap lifted a match: put it back on the board, take one entry out of
                    // the tray and drop it from hiddenIndices.
                    if (!wasHide) {
                        activeIndices.add(moveHistory.get(moveHistory.size - 1));
                        undoStack.removeIndex(undoStack.size - 1);
                        int i = 0;
                        while (i < hiddenIndices.size) {
                            if (hiddenIndices.get(i) == moveHistory.get(moveHistory.size - 1)) {
                                hiddenIndices.removeIndex(i);
                            }
                            ++i;
                        }
                    }
                    // The last tap placed a match: lift it again, return it to the tray and
                    // hiddenIndices, and count the move as available again.
                    if (wasHide) {
                        idx = 0;
                        while (idx < activeIndices.size) {
                            if (activeIndices.get(idx) == moveHistory.get(moveHistory.size - 1)) {
                                activeIndices.removeIndex(idx);
                            }
                            ++idx;
                        }
                        undoStack.add(movedTile);
                        hiddenIndices.add(movedTile);
                        ++moveCount;
                    }
                    // Both logs shrink together, keeping moveHistory and moveFlags index-aligned.
                    moveHistory.removeIndex(moveHistory.size - 1);
                    moveFlags.removeIndex(moveFlags.size - 1);
                }
                countRemaining();
            } else if (hiddenIndices.size > 0) {
                int lastHidden = hiddenIndices.get(hiddenIndices.size - 1);

                // When the newest hidden match was removed by a hint it is listed in erasedIndices
                // and undo does nothing.
                if (erasedIndices.size != 0) {
                    Boolean found = false;
                    idx = 0;
                    while (true) {
                        if (idx >= erasedIndices.size) break;
                        if (erasedIndices.get(idx) == lastHidden) {
                            found = true;
                        }
                        ++idx;
                    }
                    if (!found) {
                        activeIndices.add(lastHidden);
                        hiddenIndices.removeIndex(hiddenIndices.size - 1);
                        if (undoStack.size > 0) {
                            undoStack.removeIndex(undoStack.size - 1);
                        }
                    }
                } else {
                    activeIndices.add(lastHidden);
                    hiddenIndices.removeIndex(hiddenIndices.size - 1);
                    if (undoStack.size > 0) {
                        undoStack.removeIndex(undoStack.size - 1);
                    }
                }
            } else if (lastAction.equalsIgnoreCase("add")) {
                if (pendingIndices.size != 0) {
                    int lastPending = pendingIndices.get(pendingIndices.size - 1);
                    // Skipped when the newest board match is the latest hint piece, or when the
                    // tray already holds hints.size entries, which means nothing was added.
                    if (lastPending != activeIndices.get(activeIndices.size - 1) && undoStack.size != hints.size) {
                        addedIndices.removeValue(activeIndices.removeIndex(activeIndices.size - 1), false);
                        // The pushed value is never read; it only adds one to the tray count.
                        undoStack.add(2);
                    }
                } else if (undoStack.size != hints.size) {
                    addedIndices.removeValue(activeIndices.removeIndex(activeIndices.size - 1), false);
                    undoStack.add(2);
                }
            } else {
                hiddenIndices.clear();
                activeIndices.clear();
                originalPositions.clear();
                currentPositions.clear();
                targetPositions.clear();
                targetAngles.clear();
                angles.clear();
                slotPositions.clear();
                undoStack.clear();
                setupBoard();
                if (lastAction.equalsIgnoreCase("add") && pendingIndices.size != 0) {
                    idx = 0;
                    while (idx < pendingIndices.size) {
                        undoStack.removeIndex(undoStack.size - 1);
                        ++idx;
                    }
                }
            }
            // Shape levels recount their squares or triangles so groupCount and animSteps match
            // the board after the undo.
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                checkSquares();
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                checkTriangles();
            }
        }
    }

    /**
     * Rebuilds the board in phase 0 and reapplies every hint already given plus the next one, so
     * each call reveals one more hint step. The next hint is read with hints.get at the number of
     * hints given, which throws once all hints.size hints are out, so callers must stop after
     * hints.size calls. The three refresh calls at the end run in any phase.
     */
    public void redo() {
        if (phase == 0) {
            hiddenIndices.clear();
            activeIndices.clear();
            addedIndices.clear();
            originalPositions.clear();
            initialIndices.clear();
            currentPositions.clear();
            angles.clear();
            slotPositions.clear();
            undoStack.clear();
            moveHistory.clear();
            targetPositions.clear();
            targetAngles.clear();
            setupBoard();

            int nextHint;
            // The next hint joins pendingIndices; then every pending piece not yet on the board is
            // placed and takes one entry out of the tray that setupBoard filled.
            if (lastAction.equalsIgnoreCase("add")) {
                Boolean found = false;

                int count = pendingIndices.size;
                pendingIndices.add(hints.get(count));

                int pi = 0;
                while (pi < pendingIndices.size) {
                    int ai = 0;
                    while (ai < activeIndices.size) {
                        if (pendingIndices.get(pi) == activeIndices.get(ai)) {
                            found = true;
                        }
                        ++ai;
                    }
                    if (!found) {
                        activeIndices.add(pendingIndices.get(pi));
                        undoStack.removeIndex(undoStack.size - 1);
                    }
                    ++pi;
                }
            }

            // Erase levels: the hinted matches leave the board, go to hiddenIndices and add tray
            // entries, just as if the player had removed them.
            if (lastAction.equalsIgnoreCase("erased")) {
                // Right after setupBoard an erase level has activeIndices 0, 1, 2, ... in order,
                // so removing position hints[0] removes piece hints[0].
                if (erasedIndices.size == 0) {
                    erasedIndices.add(hints.get(0));
                    activeIndices.removeIndex(hints.get(0));
                    undoStack.add(0);
                    hiddenIndices.add(hints.get(0));
                } else {
                    // erasedIndices and hints stay aligned, so hiding hints[size - 1] down to
                    // hints[0] hides every hint given so far. Example: on the second call hints[1]
                    // and then hints[0] are hidden.
                    nextHint = erasedIndices.size;
                    erasedIndices.add(hints.get(nextHint));
                    int idx = erasedIndices.size - 1;
                    while (idx >= 0) {
                        activeIndices.removeValue(hints.get(idx), false);
                        undoStack.add(idx);
                        hiddenIndices.add(hints.get(idx));
                        --idx;
                    }
                }
            }

            // Move levels: each hint step shows one solved move. The hint piece, a spot that
            // setupBoard left empty, goes on the board and lowers moveCount, and its movedFrom
            // counterpart, kept aligned in moveTargets, comes off.
            if (lastAction.equalsIgnoreCase("move")) {
                Boolean found = false;

                int idx = pendingIndices.size;
                pendingIndices.add(hints.get(idx));
                moveTargets.add(movedFrom.get(idx));

                idx = pendingIndices.size - 1;
                while (idx >= 0) {
                    int ai = 0;
                    while (ai < activeIndices.size) {
                        if (pendingIndices.get(idx) == activeIndices.get(ai)) {
                            found = true;
                        }
                        ++ai;
                    }
                    if (!found) {
                        activeIndices.add(pendingIndices.get(idx));
                        --moveCount;
                    }
                    --idx;
                }

                // Removing each moveTargets piece from the board leaves the original match of
                // every hinted move off, which raises remainingCount once countRemaining runs.
                idx = moveTargets.size - 1;
                while (idx >= 0) {
                    int ti = 0;
                    while (ti < activeIndices.size) {
                        if (moveTargets.get(idx) == activeIndices.get(ti)) {
                            activeIndices.removeIndex(ti);
                        }
                        ++ti;
                    }
                    --idx;
                }
                // erasedIndices grows by one entry per move hint.
                erasedIndices.add(0);
            }
        }
        // The order matters: countRemaining and updateSolved refresh remainingCount, groupCount
        // and equationSolved before checkCompletion reads them.
        countRemaining();
        updateSolved();
        checkCompletion();
    }

    /**
     * Returns true when at least one active piece is missing from excluded, and false otherwise,
     * including on an empty board. Example: active [1, 2, 3] and excluded [1, 2] give true. The
     * shape checks pass every piece of every shape they found, so false means each match on the
     * board is part of some shape.
     */
    public boolean hasOtherPieces(Array<Integer> excluded) {
        int i = 0;
        boolean foundOther = false;
        while (true) {
            if (i >= activeIndices.size) return foundOther;

            int piece = activeIndices.get(i);
            Boolean excluded2 = false;

            int j = 0;
            while (j < excluded.size) {
                if (piece == excluded.get(j)) {
                    excluded2 = true;
                }
                ++j;
            }
            if (!excluded2) {
                foundOther = true;
            }
            ++i;
        }
    }

    // ==================== SETUP ====================

    public void setupBoard() {
        // Builds the board from the level file and the current mode: it places every piece, lays
        // out the tray, button and cursor, converts the angles, applies the mode's starting
        // removals, then builds the slot grid and evaluates the board. Everything here appends, so
        // callers that rebuild clear the arrays first. buildTargetPattern reads the angles as
        // converted here, buildTargets then normalizes and snaps pieces onto the slots, and
        // updateSolved evaluates the snapped board.
        float px;
        float py;
        int i;

        // place all pieces on canvas
        for (i = 0; i < levelFile.getId().size; ++i) {
            px = ((Vector2) levelFile.getV().get(i)).x + offsetX;
            py = ((Vector2) levelFile.getV().get(i)).y + offsetY;
            Vector2 pos = new Vector2(px, py);
            originalPositions.add(pos);
            currentPositions.add(pos);
            activeIndices.add(i);
        }

        // build tray slot positions
        px = 0.0f;
        // One tray slot per hint at y 1.5, starting at x 0.5. Example: 3 hints give x 0.5, 1.5 and
        // 2.5; with 9 or more hints the step shrinks to 0.8, so the ninth slot sits at 0.5 + 8 *
        // 0.8 = 6.9.
        for (i = 0; i < hints.size; ++i) {
            py = 0.0f;
            Vector2 slot = new Vector2();
            if (offsetY <= 1.0f) {
                slot = new Vector2(0.5f + px + py, 1.5f);
            } else {
                slot = new Vector2(0.5f + px + py, 1.5f);
            }
            if (hints.size >= 9) {
                px += 0.8f;
            } else {
                px += 1.0f;
            }
            slotPositions.add(slot);
        }

        // button position (right side of canvas)
        float btnX = boardRect.width - 2.0f;
        py = boardRect.getWidth();
        if (levelFile.getTiponivel().equalsIgnoreCase("squares") || levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
            Vector2 btn = new Vector2(btnX, 1.5f);
            buttonPositions.add(btn);
        }

        // cursor position
        Vector2 cursor = new Vector2();
        cursor.set(3.0f, boundUp + offsetY);
        cursorPositions.add(cursor);

        // copy angles and convert them to board orientation
        for (i = 0; i < levelFile.getId().size; ++i) {
            angles.add((Float) levelFile.getId().get(i));
        }
        // Maps file angles to board angles: 270 to 180, 0 to 270, 180 to 90, 90 to 0, 300 to 210
        // and 60 to 330; any other value stays as it is. The branches are exclusive, so a value is
        // converted only once: a file angle of 90 becomes 0 and is not then turned into 270.
        i = 0;
        while (i < angles.size) {
            if (angles.get(i) == 270.0f) {
                angles.set(i, 180.0f);
            } else if (angles.get(i) == 0.0f) {
                angles.set(i, 270.0f);
            } else if (angles.get(i) == 180.0f) {
                angles.set(i, 90.0f);
            } else if (angles.get(i) == 90.0f) {
                angles.set(i, 0.0f);
            } else if (angles.get(i) == 300.0f) {
                angles.set(i, 210.0f);
            } else if (angles.get(i) == 60.0f) {
                angles.set(i, 330.0f);
            }
            ++i;
        }

        // move action: record initial piece indices
        if (lastAction.equalsIgnoreCase("move")) {
            if (hints.size > 0) {
                int hi = 0;
                while (hi < hints.size) {
                    int hintPiece = hints.get(hi);
                    int ai = 0;
                    while (ai < activeIndices.size) {
                        if (hintPiece == activeIndices.get(ai)) {
                            activeIndices.removeIndex(ai);
                        }
                        ++ai;
                    }
                    ++hi;
                }
            }
            // initialIndices is appended without being cleared here; redo and reload clear it
            // before calling setupBoard.
            i = 0;
            while (i < activeIndices.size) {
                int piece = activeIndices.get(i);
                initialIndices.add(piece);
                ++i;
            }
        }

        // add action: take the hint matches off the board
        if (lastAction.equalsIgnoreCase("add")) {
            // Add levels: each hint piece leaves the board and pushes one tray entry, so the tray
            // starts with one entry per hint piece found on the board. This reads getHint
            // directly, which on add levels holds the same entries as hints.
            i = 0;
            while (i < hints.size) {
                int hintIndex = (Integer) levelFile.getHint().get(i);
                int ai = 0;
                while (ai < activeIndices.size) {
                    if (hintIndex == activeIndices.get(ai)) {
                        activeIndices.removeIndex(ai);
                        undoStack.add(ai);
                    }
                    ++ai;
                }
                ++i;
            }
        }

        // Every rebuild resets the move count to the number of hint matches.
        moveCount = hints.size;
        // Slots are built before buildTargets, which converts angles 0 and 90 and then snaps
        // pieces onto these slots.
        buildTargetPattern();
        buildTargets();
        updateSolved();
    }

    /**
     * Chooses the level mode from the level file's lists and then builds the board. Later setters
     * overwrite lastAction and instrucciones, so a level with both getHint and getMoved entries
     * ends up as a move level, and any getErased entries make it an erase level whose hints hold
     * both lists.
     */
    public void setupLevel() {
        // A level with no getHint entries starts with this fixed text, which setEraseInstructions
        // replaces on erase levels.
        if (levelFile.getHint().size == 0) screen.instrucciones = "no hay ";
        if (levelFile.getHint().size > 0) setAddInstructions();
        if (levelFile.getHint().size > 0 && levelFile.getMoved().size > 0) setMoveInstructions();
        if (levelFile.getErased().size > 0) setEraseInstructions();
        setupBoard();
    }

    /**
     * Copies getHint into hints, sets add mode and writes the instruction line. Equation levels
     * use the to-solve and equation texts instead of a shape count. German puts "um" and the shape
     * before the to-form text at the end; other languages put the to-form text before the shape
     * count.
     */
    public void setAddInstructions() {
        for (int i = 0; i < levelFile.getHint().size; ++i) {
            hints.add((Integer) levelFile.getHint().get(i));
        }
        lastAction = "add";

        // The language code is the locale string up to its first underscore: "de_DE" gives "de",
        // and a string without an underscore is used whole.
        String locale = Locale.getDefault().toString();
        int underscore = locale.indexOf("_");
        String lang = underscore >= 0 ? locale.substring(0, underscore) : locale;

        // Singular match label for exactly one hint, plural otherwise.
        if (hints.size == 1) {
            matchesLabel = screen.game.textManager.getText("screen.game.matches.name");
        } else {
            matchesLabel = screen.game.textManager.getText("screen.game.matches.names");
        }
        // The shape label is singular when getMoved has exactly one entry, whatever getMov says.
        if (levelFile.getMoved().size == 1) {
            squaresLabel = screen.game.textManager.getText("screen.game.matches.square");
            trianglesLabel = screen.game.textManager.getText("screen.game.matches.triangle");
        } else {
            squaresLabel = screen.game.textManager.getText("screen.game.matches.squares");
            trianglesLabel = screen.game.textManager.getText("screen.game.matches.triangles");
        }

        String addLabel = screen.game.textManager.getText("screen.game.matches.add");
        String toSolveLabel = screen.game.textManager.getText("screen.game.matches.toform");

        // Non-German layout, joined by single spaces: add text, hint count, match label, to-form
        // text, getMov, shape label. Example: 2 hints and getMov 3 give add text, "2", plural
        // match label, to-form text, "3", plural squares label.
        if (!lang.equalsIgnoreCase("de")) {
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                toSolveLabel = screen.game.textManager.getText("screen.game.matches.tosolve");
                String eqLabel = screen.game.textManager.getText("screen.game.matches.equation");
                screen.instrucciones = addLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + eqLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                screen.instrucciones = addLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + levelFile.getMov() + " " + squaresLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                screen.instrucciones = addLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + levelFile.getMov() + " " + trianglesLabel;
            }
        } else {
            // German layout: add text, hint count, match label, "um", then the equation or the
            // shape count and label, and the to-solve or to-form text last.
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                toSolveLabel = screen.game.textManager.getText("screen.game.matches.tosolve");
                String eqLabel = screen.game.textManager.getText("screen.game.matches.equation");
                screen.instrucciones = addLabel + " " + hints.size + " " + matchesLabel + " um " + eqLabel + " " + toSolveLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                screen.instrucciones = addLabel + " " + hints.size + " " + matchesLabel + " um " + levelFile.getMov() + " " + squaresLabel + " " + toSolveLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                screen.instrucciones = addLabel + " " + hints.size + " " + matchesLabel + " um " + levelFile.getMov() + " " + trianglesLabel + " " + toSolveLabel;
            }
        }
    }

    /**
     * Normalizes matches so each is stored by one end with angle 180 or 270, snaps pieces lying
     * close to a slot onto it, gives every slot a piece index, and on triangles levels gives every
     * piece a slot. Runs after buildTargetPattern, whose slots it uses.
     */
    public void buildTargets() {
        int i;
        int j;
        float px;
        float py;

        Array<Integer> noTran = new Array<Integer>();

        // check angles 0 and 90
        for (i = 0; i < originalPositions.size; ++i) {
            // A match at angle 0 is redrawn from its other end: anchor 2 up, angle 180. One at
            // angle 90: anchor 2 left, angle 270. By findPieceAt's boxes 0 reaches up, 180 down,
            // 90 left and 270 right, so each match keeps covering the same segment. The Vector2 is
            // changed in place, so currentPositions sees the change too.
            float angle = angles.get(i);
            if (angle == 0.0f) {
                float x = originalPositions.get(i).x;
                float y = originalPositions.get(i).y + 2.0f;
                Vector2 pos = new Vector2(x, y);
                originalPositions.get(i).set(x, y);
                angles.set(i, 180.0f);
            }
            if (angle == 90.0f) {
                float x = originalPositions.get(i).x - 2.0f;
                float y = originalPositions.get(i).y;
                Vector2 pos = new Vector2(x, y);
                originalPositions.get(i).set(x, y);
                angles.set(i, 270.0f);
            }
        }

        // snap pieces that are near a target slot
        for (i = 0; i < originalPositions.size; ++i) {
            for (j = 0; j < targetPositions.size; ++j) {
                // Triangles use a window that reaches up to 1.4 above the slot below y 6 and 1.5
                // to the left above it; a piece with the slot's angle inside the window is moved
                // onto the slot. Example: slot (4, 2) with angle 330 captures a 330 piece at (3.5,
                // 3).
                if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                    if (originalPositions.get(i).y <= 6.0f) {
                        // lower half
                        if (originalPositions.get(i).x < targetPositions.get(j).x + 0.1f &&
                                originalPositions.get(i).x > targetPositions.get(j).x - 1.0f &&
                                originalPositions.get(i).y < targetPositions.get(j).y + 1.4f &&
                                originalPositions.get(i).y > targetPositions.get(j).y - 0.1f &&
                                angles.get(i).floatValue() == targetAngles.get(j).floatValue()) {
                            float tx = targetPositions.get(j).x;
                            float ty = targetPositions.get(j).y;
                            currentPositions.get(i).set(tx, ty);
                        }
                    } else {
                        // upper half
                        if (originalPositions.get(i).x < targetPositions.get(j).x + 0.1f &&
                                originalPositions.get(i).x > targetPositions.get(j).x - 1.5f &&
                                originalPositions.get(i).y < targetPositions.get(j).y + 1.0f &&
                                originalPositions.get(i).y > targetPositions.get(j).y - 0.1f &&
                                angles.get(i).floatValue() == targetAngles.get(j).floatValue()) {
                            float tx = targetPositions.get(j).x;
                            float ty = targetPositions.get(j).y;
                            currentPositions.get(i).set(tx, ty);
                        }
                    }

                    // add upper pieces that have no target yet
                    int k = 0;
                    // Runs for every piece and slot pair on triangles levels: any piece above y 6
                    // with no slot at its exact position and angle gets one appended, which also
                    // lengthens the slot loop around it.
                    while (k < currentPositions.size) {
                        Boolean found = false;
                        px = currentPositions.get(k).x;
                        py = currentPositions.get(k).y;
                        float angleK = angles.get(k);

                        for (int l = 0; l < targetPositions.size; ++l) {
                            float tx = targetPositions.get(l).x;
                            float ty = targetPositions.get(l).y;
                            float ta = targetAngles.get(l);
                            if (px == tx && py == ty && ta == angleK) {
                                found = true;
                            }
                        }
                        // Only pieces above y 6 gain a slot here; lower pieces get theirs in the
                        // pass after the missing-piece step.
                        if (!found && py > 6.0f) {
                            Vector2 tp = new Vector2();
                            tp.set(px, py);
                            targetPositions.add(tp);
                            targetAngles.add(angles.get(k));
                        }
                        ++k;
                    }
                }
                // equation / other level types
                if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                    if (originalPositions.get(i).y <= 7.0f) {
                        // lower half
                        if (originalPositions.get(i).x < targetPositions.get(j).x + 0.1f &&
                                originalPositions.get(i).x > targetPositions.get(j).x - 1.0f &&
                                originalPositions.get(i).y < targetPositions.get(j).y + 1.0f &&
                                originalPositions.get(i).y > targetPositions.get(j).y - 0.1f &&
                                angles.get(i).floatValue() == targetAngles.get(j).floatValue()) {
                            float tx = targetPositions.get(j).x;
                            float ty = targetPositions.get(j).y;
                            currentPositions.get(i).set(tx, ty);
                        }
                    } else {
                        // upper half
                        if (originalPositions.get(i).x < targetPositions.get(j).x + 0.1f &&
                                originalPositions.get(i).x > targetPositions.get(j).x - 1.5f &&
                                originalPositions.get(i).y < targetPositions.get(j).y + 1.0f &&
                                originalPositions.get(i).y > targetPositions.get(j).y - 0.1f &&
                                angles.get(i).floatValue() == targetAngles.get(j).floatValue()) {
                            float tx = targetPositions.get(j).x;
                            float ty = targetPositions.get(j).y;
                            currentPositions.get(i).set(tx, ty);
                        }
                    }
                } else if (originalPositions.get(i).x < targetPositions.get(j).x + 0.1f &&
                        originalPositions.get(i).x > targetPositions.get(j).x - 1.5f &&
                        originalPositions.get(i).y < targetPositions.get(j).y + 1.0f &&
                        originalPositions.get(i).y > targetPositions.get(j).y - 0.1f &&
                        angles.get(i).floatValue() == targetAngles.get(j).floatValue()) {
                    float tx = targetPositions.get(j).x;
                    float ty = targetPositions.get(j).y;
                    currentPositions.get(i).set(tx, ty);
                }
            }
        }

        // add missing target pieces to originalPositions
        for (i = 0; i < targetPositions.size; ++i) {
            // Each slot with no piece at exactly its position and angle gets a new piece index
            // appended to both position arrays (one shared Vector2) and to angles, but not to
            // activeIndices. It stays an empty spot that findPieceAt can still hit, which is how
            // add and move levels place a match there.
            Boolean found2 = false;
            for (j = 0; j < originalPositions.size; ++j) {
                px = targetPositions.get(i).x;
                py = targetPositions.get(i).y;
                if (px == originalPositions.get(j).x && py == originalPositions.get(j).y && angles.get(j).floatValue() == targetAngles.get(i).floatValue()) {
                    found2 = true;
                }
            }
            if (!found2) {
                px = targetPositions.get(i).x;
                py = targetPositions.get(i).y;
                Vector2 missing = new Vector2(px, py);
                originalPositions.add(missing);
                currentPositions.add(missing);
                angles.add(targetAngles.get(i));
            }
        }

        // final target position sync for triangles
        if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
            // The reverse on triangles levels: every piece without a slot at its exact position
            // and angle gets one, so targetPositions ends up covering all pieces.
            for (i = 0; i < originalPositions.size; ++i) {
                px = originalPositions.get(i).x;
                py = originalPositions.get(i).y;
                float originAngle = angles.get(i);
                Boolean found3 = false;
                for (j = 0; j < targetPositions.size; ++j) {
                    float tx = targetPositions.get(j).x;
                    float ty = targetPositions.get(j).y;
                    float ta = targetAngles.get(j);
                    if (px == tx && py == ty && originAngle == ta) found3 = true;
                }
                if (!found3) {
                    Vector2 tp = new Vector2(px, py);
                    targetPositions.add(tp);
                    targetAngles.add(originAngle);
                }
            }
        }
    }

    /**
     * A tick of the repeating java.util.Timer started by checkCompletion: the tick's work is
     * handed to the render thread, which draws the stage and animatedIndices. The timer stops
     * after the first tick that finds the completion animation over.
     */
    private void postAnimationStep(TimerTask tick) {
        // Cancelling stops later ticks, but this tick still posts its runnable; stepAnimation then
        // returns early because phase is no longer 3.
        if (phase != 3) {
            tick.cancel();
        }
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                // Emptied first so animatedIndices holds only the group this stepAnimation call
                // adds.
                animatedIndices.clear();
                stepAnimation();
            }
        });
    }

    /**
     * Runs on the render thread for each tick of the timer started by checkCompletion (see
     * postAnimationStep). Each call shows the next group of animSteps: it adds the group's pieces
     * to animatedIndices and moves animStep past the closing 100. Example: animSteps [4, 5, 6,
     * 100, 7, 8, 100] shows 4, 5, 6 and sets animStep to 4; the next call shows 7, 8 and sets
     * animStep to 7, its size.
     */
    public void stepAnimation() {
        // The tutorial hand is taken off the stage on every call, even when the method then
        // returns early.
        if (screen.handImage.getParent() != null) {
            screen.handImage.getParent().removeActor(screen.handImage);
        }
        if (phase != 3) return;
        // While the menu is open nothing advances and no completion check is scheduled; the timer
        // keeps ticking, so the same group is shown on the first tick after the menu closes.
        if (screen.menuVisible) return;

        int i = animStep;
        while (true) {
            if (i >= animSteps.size) break;
            int value = animSteps.get(i);
            if (value == 100) {
                ++i;
                animStep = i;
                break;
            }
            animatedIndices.add(value);
            ++i;
        }

        // Runs after animatedIndices is filled, so the screen sees this call's group.
        screen.animate();

        // After the loop animStep never exceeds animSteps.size, so only animFinished gates the
        // sound: it plays for each group up to the call that reaches the end, which raises
        // animFinished, and later ticks stay silent.
        if (animStep <= animSteps.size && animFinished == 0) {
            screen.game.soundManager.playSound(screen.game.assetManager.matchesPieceMoveSound);
            if (animStep == animSteps.size) {
                ++animFinished;
            }
        }

        // 300 ms later the screen's second animation call runs, on the render thread, and once
        // every group has been shown the level is completed.
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        screen.animate2();
                    }
                });
                // Checked on the timer thread after 300 ms: once animStep has passed the last
                // group and phase is still 3, completeLevel is started.
                if (animStep >= animSteps.size && phase == 3) {
                    completeLevel();
                }
            }
        }, 300);
    }

    // ==================== VALIDATION & COMPLETION ====================

    public void checkCompletion() {
        // Starts the completion animation when the board meets the level's goal: phase becomes 3
        // and a daemon timer calls postAnimationStep after 500 ms and then every 600 ms.
        // groupCount and equationSolved are read as the latest updateSolved left them, and in the
        // shape tests groupCount is read before the check inside the same condition runs, so
        // callers must run updateSolved first.
        int moveTarget;

        if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
            moveTarget = levelFile.getMov();

            // Erase goal: all hints.size matches removed (the tray holds hints.size entries),
            // exactly getMov squares, and no match outside a square. Example: getMov 3, two of two
            // matches removed and three squares that use every remaining match start the
            // animation.
            if (lastAction.equalsIgnoreCase("erased") && moveTarget == groupCount && undoStack.size == hints.size && !checkSquares()) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }

            // Move goal: tray empty, exactly hints.size original matches off the board, getMov
            // squares and no stray match.
            if (lastAction.equalsIgnoreCase("move") && moveTarget == groupCount && undoStack.size == 0 && remainingCount == hints.size && !checkSquares()) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }

            // Add goal: the tray is empty, so every hint match has been placed.
            if (lastAction.equalsIgnoreCase("add") && undoStack.size == 0) {
                for (int ti = 0; ti < activeIndices.size; ++ti) {
                    for (int hi = 0; hi < hints.size; ++hi) {
                        int matchPiece = hints.get(hi);
                        int actualPiece = activeIndices.get(ti);
                    }
                }
                // Then the same shape test as the other modes: exactly getMov squares and every
                // match inside one.
                if (moveTarget == groupCount && undoStack.size == 0 && !checkSquares()) {
                    animating = true;
                    phase = 3;
                    new Timer(true).schedule(new TimerTask() {
                        public void run() {
                            postAnimationStep(this);
                        }
                    }, 500, 600);
                }
            }
        }

        if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
            // Erase goal on equation levels: the equation holds and all hints.size matches have
            // been removed.
            if (lastAction.equalsIgnoreCase("erased") && equationSolved && undoStack.size == hints.size) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }
            // Add goal: the equation holds and the tray is empty.
            if (lastAction.equalsIgnoreCase("add") && equationSolved && undoStack.size == 0) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }
            // Move goal: the equation holds, the tray is empty and exactly hints.size original
            // matches are off the board.
            if (lastAction.equalsIgnoreCase("move") && equationSolved && undoStack.size == 0 && remainingCount == hints.size) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }
        }

        if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
            moveTarget = levelFile.getMov();

            // Triangles use the same three goals as squares, with checkTriangles deciding whether
            // a match lies outside every triangle.
            if (lastAction.equalsIgnoreCase("erased") && moveTarget == groupCount && undoStack.size == hints.size && !checkTriangles()) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }

            if (lastAction.equalsIgnoreCase("move") && moveTarget == groupCount && undoStack.size == 0 && remainingCount == hints.size && !checkTriangles()) {
                phase = 3;
                animating = true;
                new Timer(true).schedule(new TimerTask() {
                    public void run() {
                        postAnimationStep(this);
                    }
                }, 500, 600);
            }

            if (lastAction.equalsIgnoreCase("add") && undoStack.size == 0) {
                for (int ti = 0; ti < activeIndices.size; ++ti) {
                    for (int hi = 0; hi < hints.size; ++hi) {
                        int matchPiece = hints.get(hi);
                        int actualPiece = activeIndices.get(ti);
                    }
                }
                if (moveTarget == groupCount && undoStack.size == 0 && !checkTriangles()) {
                    phase = 3;
                    animating = true;
                    new Timer(true).schedule(new TimerTask() {
                        public void run() {
                            postAnimationStep(this);
                        }
                    }, 500, 600);
                }
            }
        }
    }

    /**
     * Waits 500 ms on a new daemon timer, then sets phase 1 and tells the screen the level is
     * complete.
     */
    public void completeLevel() {
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                phase = 1;
                screen.levelComplete();
            }
        }, 500);
    }

    /**
     * Copies getErased into hints, sets erase mode and writes the instruction line with the remove
     * text, in the same layouts as setAddInstructions.
     */
    public void setEraseInstructions() {
        for (int i = 0; i < levelFile.getErased().size; ++i) {
            hints.add((Integer) levelFile.getErased().get(i));
        }
        lastAction = "erased";

        String locale = Locale.getDefault().toString();
        int underscore = locale.indexOf("_");
        String lang = underscore >= 0 ? locale.substring(0, underscore) : locale;

        if (hints.size == 1) {
            matchesLabel = screen.game.textManager.getText("screen.game.matches.name");
        } else {
            matchesLabel = screen.game.textManager.getText("screen.game.matches.names");
        }
        // Unlike the add and move setters, the shape label here is singular when getMov is 1.
        if (levelFile.getMov() == 1) {
            squaresLabel = screen.game.textManager.getText("screen.game.matches.square");
            trianglesLabel = screen.game.textManager.getText("screen.game.matches.triangle");
        } else {
            squaresLabel = screen.game.textManager.getText("screen.game.matches.squares");
            trianglesLabel = screen.game.textManager.getText("screen.game.matches.triangles");
        }

        String removeLabel = screen.game.textManager.getText("screen.game.matches.remove");
        String toSolveLabel = screen.game.textManager.getText("screen.game.matches.toform");

        // Non-German layout: remove text, hint count, match label, to-form or to-solve text, then
        // the shape count and label or the equation label.
        if (!lang.equalsIgnoreCase("de")) {
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                toSolveLabel = screen.game.textManager.getText("screen.game.matches.tosolve");
                String eqLabel = screen.game.textManager.getText("screen.game.matches.equation");
                screen.instrucciones = removeLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + eqLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                screen.instrucciones = removeLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + levelFile.getMov() + " " + squaresLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                screen.instrucciones = removeLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + levelFile.getMov() + " " + trianglesLabel;
            }
        } else {
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                toSolveLabel = screen.game.textManager.getText("screen.game.matches.tosolve");
                String eqLabel = screen.game.textManager.getText("screen.game.matches.equation");
                screen.instrucciones = removeLabel + " " + hints.size + " " + matchesLabel + " um " + eqLabel + " " + toSolveLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                screen.instrucciones = removeLabel + " " + hints.size + " " + matchesLabel + " um " + levelFile.getMov() + " " + squaresLabel + " " + toSolveLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                screen.instrucciones = removeLabel + " " + hints.size + " " + matchesLabel + " um " + levelFile.getMov() + " " + trianglesLabel + " " + toSolveLabel;
            }
        }
    }

    /**
     * Finds every complete square and returns whether any active match lies outside all of them. A
     * square is found from its left side's top match (angle 180 at the corner) and its top match
     * (270 at the same point); from that corner the code looks for the rest of the outline of
     * squares of side 1 to 5 in match lengths. A side-n square has 4n matches, so a size is
     * complete when 4n - 1 others are found: 3, 7, 11, 15, 19.
     */
    public boolean checkSquares() {
        int p;
        int pi;
        int ai;

        groupCount = 0;
        animSteps.clear();

        Array<Integer> groupA = new Array<Integer>();
        Array<Integer> groupB = new Array<Integer>();
        Array<Integer> groupC = new Array<Integer>();
        Array<Integer> groupD = new Array<Integer>();
        Array<Integer> groupE = new Array<Integer>();
        Array<Integer> allUsed = new Array<Integer>();

        // Every active piece is tried as a corner; for each one every active piece is compared
        // with it, so the check is quadratic in the number of matches.
        int pieceCount = activeIndices.size;
        for (p = 0; p < pieceCount; ++p) {
            int piece = (Integer)activeIndices.get(p);
            float px;
            float py;

            // Only a match at angle 180 can start a square; its own index is already in every
            // group, so the counts cover only the other matches.
            if (angles.get(piece) == 180.0f) {
                px = currentPositions.get(piece).x;
                py = currentPositions.get(piece).y;

                groupA.add(piece);
                groupB.add(piece);
                groupC.add(piece);
                groupD.add(piece);
                groupE.add(piece);

                int countE = 0;
                int countD = 0;
                int countA = 0;
                int countB = 0;
                int countC = 0;

                for (ai = 0; ai < pieceCount; ++ai) {
                    int otherPiece = (Integer)activeIndices.get(ai);
                    float ox = currentPositions.get(otherPiece).x;
                    float oy = currentPositions.get(otherPiece).y;

                    // A group: square of side 1
                    if (px == ox && py == oy && ai != p && angles.get(otherPiece) == 270.0f) {
                        // Top match starting at the corner: it belongs to squares of every size.
                        countA++; groupA.add(otherPiece);
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    // Bottom of the side-1 square, 2 below the corner.
                    if (px == ox && py == oy + 2.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countA++; groupA.add(otherPiece);
                    }
                    // Right side of the side-1 square, 2 to the right of the corner.
                    if (px == ox - 2.0f && py == oy && ai != p && angles.get(otherPiece) == 180.0f) {
                        countA++; groupA.add(otherPiece);
                    }
                    // Second top match, 2 to the right: part of every square from side 2 up.
                    if (px == ox - 2.0f && py == oy && ai != p && angles.get(otherPiece) == 270.0f) {
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }

                    // B group: square of side 2
                    if (px == ox - 4.0f && py == oy && ai != p && angles.get(otherPiece) == 180.0f) {
                        // Side-2 square: right side at 4 to the right (two matches), left side's
                        // lower match, and two bottom matches 4 below.
                        countB++; groupB.add(otherPiece);
                    }
                    if (px == ox - 4.0f && py == oy + 2.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countB++; groupB.add(otherPiece);
                    }
                    if (px == ox && py == oy + 2.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        // Left side's second match, 2 below the corner: shared by every square
                        // from side 2 up.
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px == ox && py == oy + 4.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countB++; groupB.add(otherPiece);
                    }
                    if (px == ox - 2.0f && py == oy + 4.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countB++; groupB.add(otherPiece);
                    }

                    // C group: square of side 3
                    if (px == ox - 4.0f && py == oy && ai != p && angles.get(otherPiece) == 270.0f) {
                        // Side 3 onward adds a third top match, a third left match, and its own
                        // right side and bottom six units from the corner.
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px == ox - 6.0f && py == oy && ai != p && angles.get(otherPiece) == 180.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px == ox - 6.0f && py == oy + 2.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px == ox && py == oy + 4.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px == ox - 6.0f && py == oy + 4.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px == ox && py == oy + 6.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px == ox - 2.0f && py == oy + 6.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px == ox - 4.0f && py == oy + 6.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countC++; groupC.add(otherPiece);
                    }

                    // D group: square of side 4
                    if (px == ox - 6.0f && py == oy && ai != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px == ox && py == oy + 6.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px == ox - 8.0f && py == oy && ai != p && angles.get(otherPiece) == 180.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox - 8.0f && py == oy + 2.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox - 8.0f && py == oy + 4.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox - 8.0f && py == oy + 6.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox && py == oy + 8.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox - 2.0f && py == oy + 8.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox - 4.0f && py == oy + 8.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px == ox - 6.0f && py == oy + 8.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                    }

                    // E group: square of side 5
                    if (px == ox && py == oy + 8.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 8.0f == ox && py == oy && ai != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px == ox && py == oy + 10.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 2.0f == ox && py == oy + 10.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py == oy + 10.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 6.0f == ox && py == oy + 10.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 8.0f == ox && py == oy + 10.0f && ai != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 10.0f == ox && py == oy && ai != p && angles.get(otherPiece) == 180.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 10.0f == ox && py == oy + 2.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 10.0f == ox && py == oy + 4.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 10.0f == ox && py == oy + 6.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 10.0f == ox && py == oy + 8.0f && ai != p && angles.get(otherPiece) == 180.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                }

                // Example: left side 4 at (2, 6), top 5 at (2, 6), bottom 6 at (2, 4) and right
                // side 7 at (4, 6) give countA 3, so groupA [4, 5, 6, 7] is a side-1 square.
                if (countA == 3) {
                    for (pi = 0; pi < groupA.size; ++pi) {
                        int val = ((Integer)groupA.get(pi)).intValue();
                        // allUsed gets each piece once, however many squares share it;
                        // hasOtherPieces only needs membership.
                        if (allUsed.size == 0) {
                            allUsed.add(val);
                        } else {
                            Boolean dup = false;
                            int j = 0;
                            while (j < allUsed.size) {
                                if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                                ++j;
                            }
                            if (!dup) allUsed.add(val);
                        }
                    }
                    // Each complete size adds one to groupCount and its pieces, followed by 100,
                    // to animSteps.
                    ++groupCount;
                    for (pi = 0; pi < groupA.size; ++pi) {
                        animSteps.add(((Integer)groupA.get(pi)).intValue());
                    }
                    animSteps.add(100);
                    groupA.clear();
                }

                if (countB == 7) {
                    for (pi = 0; pi < groupB.size; ++pi) {
                        int val = ((Integer)groupB.get(pi)).intValue();
                        if (allUsed.size == 0) {
                            allUsed.add(val);
                        } else {
                            Boolean dup = false;
                            int j = 0;
                            while (j < allUsed.size) {
                                if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                                ++j;
                            }
                            if (!dup) allUsed.add(val);
                        }
                    }
                    for (pi = 0; pi < groupB.size; ++pi) {
                        animSteps.add(((Integer)groupB.get(pi)).intValue());
                    }
                    animSteps.add(100);
                    ++groupCount;
                    groupB.clear();
                }

                if (countC == 11) {
                    for (pi = 0; pi < groupC.size; ++pi) {
                        int val = ((Integer)groupC.get(pi)).intValue();
                        if (allUsed.size == 0) {
                            allUsed.add(val);
                        } else {
                            Boolean dup = false;
                            int j = 0;
                            while (j < allUsed.size) {
                                if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                                ++j;
                            }
                            if (!dup) allUsed.add(val);
                        }
                    }
                    for (pi = 0; pi < groupC.size; ++pi) {
                        animSteps.add(((Integer)groupC.get(pi)).intValue());
                    }
                    animSteps.add(100);
                    ++groupCount;
                    groupC.clear();
                }

                if (countD == 15) {
                    for (pi = 0; pi < groupD.size; ++pi) {
                        int val = ((Integer)groupD.get(pi)).intValue();
                        if (allUsed.size == 0) {
                            allUsed.add(val);
                        } else {
                            Boolean dup = false;
                            int j = 0;
                            while (j < allUsed.size) {
                                if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                                ++j;
                            }
                            if (!dup) allUsed.add(val);
                        }
                    }
                    for (pi = 0; pi < groupD.size; ++pi) {
                        animSteps.add(((Integer)groupD.get(pi)).intValue());
                    }
                    animSteps.add(100);
                    ++groupCount;
                    groupD.clear();
                }

                if (countE == 19) {
                    for (pi = 0; pi < groupE.size; ++pi) {
                        int val = ((Integer)groupE.get(pi)).intValue();
                        if (allUsed.size == 0) {
                            allUsed.add(val);
                        } else {
                            Boolean dup = false;
                            int j = 0;
                            while (j < allUsed.size) {
                                if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                                ++j;
                            }
                            if (!dup) allUsed.add(val);
                        }
                    }
                    for (pi = 0; pi < groupE.size; ++pi) {
                        animSteps.add(((Integer)groupE.get(pi)).intValue());
                    }
                    animSteps.add(100);
                    ++groupCount;
                    groupE.clear();
                }

                // Groups are emptied so the next starting match begins with empty lists.
                groupA.clear();
                groupB.clear();
                groupC.clear();
                groupD.clear();
                groupE.clear();
            }
        }
        // True means some match is not part of any found square, which blocks completion in
        // checkCompletion.
        return hasOtherPieces(allUsed);
    }

    /**
     * Finds complete triangles of side 1 to 5 and returns whether any active match lies outside
     * all of them. Upward triangles start from a rising match (330) whose base (270) starts at the
     * same point; downward ones start from a falling match (210) whose top (270) starts there. A
     * side-n outline has 3n matches, so a size is complete when 3n - 1 others are found: 2, 5, 8,
     * 11, 14. Results go into groupCount, animSteps and allUsed as in checkSquares.
     */
    public boolean checkTriangles() {
        int pi;

        groupCount = 0;
        animSteps.clear();
        int p;
        int a;

        Array<Integer> groupA = new Array<Integer>();
        Array<Integer> groupB = new Array<Integer>();
        Array<Integer> groupC = new Array<Integer>();
        Array<Integer> groupD = new Array<Integer>();
        Array<Integer> groupE = new Array<Integer>();
        Array<Integer> allUsed = new Array<Integer>();

        int n = activeIndices.size;
        for (p = 0; p < n; ++p) {
            int piece = (Integer)activeIndices.get(p);
            float px;
            float py;

            int countA = 0;
            int countB = 0;
            int countC = 0;
            int countD = 0;
            int countE = 0;

            // Upward case: the rising match's lower-left end is the triangle's bottom-left corner.
            if (angles.get(piece) == 330.0f) {
                px = currentPositions.get(piece).x;
                py = currentPositions.get(piece).y;

                groupA.add(piece);
                groupB.add(piece);
                groupC.add(piece);
                groupD.add(piece);
                groupE.add(piece);

                for (a = 0; a < n; ++a) {
                    int otherPiece = (Integer)activeIndices.get(a);
                    float ox = currentPositions.get(otherPiece).x;
                    float oy = currentPositions.get(otherPiece).y;

                    // A: smallest triangle
                    if (px == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        // Base match at the corner: every upward size shares it.
                        countA++; groupA.add(otherPiece);
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    // Falling side from the apex, 1 right and 2 up, closes the side-1 triangle.
                    if (px + 1.0f == ox && py + 2.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countA++; groupA.add(otherPiece);
                    }

                    // B
                    if (px + 2.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        // Second base match, 2 to the right: part of every size from 2 up.
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 1.0f == ox && py + 2.0f == oy && a != p && angles.get(otherPiece) == 330.0f) {
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 2.0f == ox && py + 4.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countB++; groupB.add(otherPiece);
                    }
                    if (px + 3.0f == ox && py + 2.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countB++; groupB.add(otherPiece);
                    }

                    // C
                    if (px + 2.0f == ox && py + 4.0f == oy && a != p && angles.get(otherPiece) == 330.0f) {
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 3.0f == ox && py + 6.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py + 4.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px + 5.0f == ox && py + 2.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countC++; groupC.add(otherPiece);
                    }

                    // D
                    if (px + 6.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 3.0f == ox && py + 6.0f == oy && a != p && angles.get(otherPiece) == 330.0f) {
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py + 8.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 5.0f == ox && py + 6.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 6.0f == ox && py + 4.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 7.0f == ox && py + 2.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countD++; groupD.add(otherPiece);
                    }

                    // E: largest triangle
                    if (px + 8.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py + 8.0f == oy && a != p && angles.get(otherPiece) == 330.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 5.0f == ox && py + 10.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 6.0f == ox && py + 8.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 7.0f == ox && py + 6.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 8.0f == ox && py + 4.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 9.0f == ox && py + 2.0f == oy && a != p && angles.get(otherPiece) == 210.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                }
            }

            // Downward case: the falling match's upper end is the triangle's top-left corner, and
            // the rising sides lie below it.
            if (angles.get(piece) == 210.0f) {
                px = currentPositions.get(piece).x;
                py = currentPositions.get(piece).y;

                groupA.add(piece);
                groupB.add(piece);
                groupC.add(piece);
                groupD.add(piece);
                groupE.add(piece);

                for (a = 0; a < n; ++a) {
                    int otherPiece = (Integer)activeIndices.get(a);
                    float ox = currentPositions.get(otherPiece).x;
                    float oy = currentPositions.get(otherPiece).y;

                    // Top match at the corner: every downward size shares it.
                    if (px == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countA++; groupA.add(otherPiece);
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    // Rising side starting 1 right and 2 below the corner closes the side-1
                    // downward triangle.
                    if (px + 1.0f == ox && py == oy + 2.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countA++; groupA.add(otherPiece);
                    }
                    if (px + 2.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 1.0f == ox && py == oy + 2.0f && a != p && angles.get(otherPiece) == 210.0f) {
                        countB++; groupB.add(otherPiece);
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 3.0f == ox && py == oy + 2.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countB++; groupB.add(otherPiece);
                    }
                    if (px + 2.0f == ox && py == oy + 4.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countB++; groupB.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 2.0f == ox && py == oy + 4.0f && a != p && angles.get(otherPiece) == 210.0f) {
                        countC++; groupC.add(otherPiece);
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 5.0f == ox && py == oy + 2.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py == oy + 4.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px + 3.0f == ox && py == oy + 6.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countC++; groupC.add(otherPiece);
                    }
                    if (px + 3.0f == ox && py == oy + 6.0f && a != p && angles.get(otherPiece) == 210.0f) {
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 6.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countD++; groupD.add(otherPiece);
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 7.0f == ox && py == oy + 2.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 6.0f == ox && py == oy + 4.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 5.0f == ox && py == oy + 6.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py == oy + 8.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countD++; groupD.add(otherPiece);
                    }
                    if (px + 4.0f == ox && py == oy + 8.0f && a != p && angles.get(otherPiece) == 210.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 8.0f == ox && py == oy && a != p && angles.get(otherPiece) == 270.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 9.0f == ox && py == oy + 2.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 8.0f == ox && py == oy + 4.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 7.0f == ox && py == oy + 6.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 6.0f == ox && py == oy + 8.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                    if (px + 5.0f == ox && py == oy + 10.0f && a != p && angles.get(otherPiece) == 330.0f) {
                        countE++; groupE.add(otherPiece);
                    }
                }
            }

            // Example: rising piece 3 at (2, 2), base 8 at (2, 2) and falling piece 9 at (3, 4)
            // give countA 2, so [3, 8, 9] is a side-1 triangle.
            if (countA == 2) {
                for (pi = 0; pi < groupA.size; ++pi) {
                    int val = ((Integer)groupA.get(pi)).intValue();
                    if (allUsed.size == 0) {
                        allUsed.add(val);
                    } else {
                        Boolean dup = false;
                        int j = 0;
                        while (j < allUsed.size) {
                            if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                            ++j;
                        }
                        if (!dup) allUsed.add(val);
                    }
                }
                for (pi = 0; pi < groupA.size; ++pi) {
                    animSteps.add(((Integer)groupA.get(pi)).intValue());
                }
                animSteps.add(100);
                ++groupCount;
                groupA.clear();
            }

            if (countB == 5) {
                for (pi = 0; pi < groupB.size; ++pi) {
                    int val = ((Integer)groupB.get(pi)).intValue();
                    if (allUsed.size == 0) {
                        allUsed.add(val);
                    } else {
                        Boolean dup = false;
                        int j = 0;
                        while (j < allUsed.size) {
                            if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                            ++j;
                        }
                        if (!dup) allUsed.add(val);
                    }
                }
                for (pi = 0; pi < groupB.size; ++pi) {
                    animSteps.add(((Integer)groupB.get(pi)).intValue());
                }
                animSteps.add(100);
                ++groupCount;
                groupB.clear();
            }

            if (countC == 8) {
                for (pi = 0; pi < groupC.size; ++pi) {
                    int val = ((Integer)groupC.get(pi)).intValue();
                    if (allUsed.size == 0) {
                        allUsed.add(val);
                    } else {
                        Boolean dup = false;
                        int j = 0;
                        while (j < allUsed.size) {
                            if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                            ++j;
                        }
                        if (!dup) allUsed.add(val);
                    }
                }
                for (pi = 0; pi < groupC.size; ++pi) {
                    animSteps.add(((Integer)groupC.get(pi)).intValue());
                }
                animSteps.add(100);
                ++groupCount;
                groupC.clear();
            }

            if (countD == 11) {
                for (pi = 0; pi < groupD.size; ++pi) {
                    int val = ((Integer)groupD.get(pi)).intValue();
                    if (allUsed.size == 0) {
                        allUsed.add(val);
                    } else {
                        Boolean dup = false;
                        int j = 0;
                        while (j < allUsed.size) {
                            if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                            ++j;
                        }
                        if (!dup) allUsed.add(val);
                    }
                }
                for (pi = 0; pi < groupD.size; ++pi) {
                    animSteps.add(((Integer)groupD.get(pi)).intValue());
                }
                animSteps.add(100);
                ++groupCount;
                groupD.clear();
            }

            if (countE == 14) {
                for (pi = 0; pi < groupE.size; ++pi) {
                    int val = ((Integer)groupE.get(pi)).intValue();
                    if (allUsed.size == 0) {
                        allUsed.add(val);
                    } else {
                        Boolean dup = false;
                        int j = 0;
                        while (j < allUsed.size) {
                            if (((Integer)allUsed.get(j)).intValue() == val) dup = true;
                            ++j;
                        }
                        if (!dup) allUsed.add(val);
                    }
                }
                for (pi = 0; pi < groupE.size; ++pi) {
                    animSteps.add(((Integer)groupE.get(pi)).intValue());
                }
                animSteps.add(100);
                ++groupCount;
                groupE.clear();
            }

            // Groups are emptied so the next piece, whatever its angle, starts with empty lists.
            groupA.clear();
            groupB.clear();
            groupC.clear();
            groupD.clear();
            groupE.clear();
        }
        // True means some match is not part of any found triangle, which blocks completion in
        // checkCompletion.
        return hasOtherPieces(allUsed);
    }

    /**
     * Sets move mode: merges getHint into hints, copies getMoved into movedFrom, and writes the
     * instruction line with the move text using the same label and language rules as
     * setAddInstructions.
     */
    public void setMoveInstructions() {
        Boolean found = false;

        String locale = Locale.getDefault().toString();
        int underscore = locale.indexOf("_");
        String lang = underscore >= 0 ? locale.substring(0, underscore) : locale;

        // setupLevel only calls this after setAddInstructions, which has already copied every
        // getHint entry into hints.
        int i = 0;
        while (i < levelFile.getHint().size) {
            int j = 0;
            while (j < hints.size) {
                if (levelFile.getHint().get(i) == hints.get(j)) {
                    found = true;
                }
                ++j;
            }
            if (!found) {
                hints.add((Integer) levelFile.getHint().get(i));
            }
            ++i;
        }

        // movedFrom keeps the file order, so movedFrom[i] is the match taken away by the move that
        // fills hints[i].
        int k = 0;
        while (k < levelFile.getMoved().size) {
            movedFrom.add((Integer) levelFile.getMoved().get(k));
            ++k;
        }

        if (hints.size == 1) {
            matchesLabel = screen.game.textManager.getText("screen.game.matches.name");
        } else {
            matchesLabel = screen.game.textManager.getText("screen.game.matches.names");
        }
        // The shape label is singular when getMoved has exactly one entry.
        if (levelFile.getMoved().size == 1) {
            squaresLabel = screen.game.textManager.getText("screen.game.matches.square");
            trianglesLabel = screen.game.textManager.getText("screen.game.matches.triangle");
        } else {
            squaresLabel = screen.game.textManager.getText("screen.game.matches.squares");
            trianglesLabel = screen.game.textManager.getText("screen.game.matches.triangles");
        }

        String moveLabel = screen.game.textManager.getText("screen.game.matches.move");
        String toSolveLabel = screen.game.textManager.getText("screen.game.matches.toform");

        if (!lang.equalsIgnoreCase("de")) {
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                toSolveLabel = screen.game.textManager.getText("screen.game.matches.tosolve");
                String eqLabel = screen.game.textManager.getText("screen.game.matches.equation");
                screen.instrucciones = moveLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + eqLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                screen.instrucciones = moveLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + levelFile.getMov() + " " + squaresLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                screen.instrucciones = moveLabel + " " + hints.size + " " + matchesLabel + " " + toSolveLabel + " " + levelFile.getMov() + " " + trianglesLabel;
            }
        } else {
            if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
                toSolveLabel = screen.game.textManager.getText("screen.game.matches.tosolve");
                String eqLabel = screen.game.textManager.getText("screen.game.matches.equation");
                screen.instrucciones = moveLabel + " " + hints.size + " " + matchesLabel + " um " + eqLabel + " " + toSolveLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
                screen.instrucciones = moveLabel + " " + hints.size + " " + matchesLabel + " um " + levelFile.getMov() + " " + squaresLabel + " " + toSolveLabel;
            }
            if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
                screen.instrucciones = moveLabel + " " + hints.size + " " + matchesLabel + " um " + levelFile.getMov() + " " + trianglesLabel + " " + toSolveLabel;
            }
        }
        // Set last; because setupLevel calls this after setAddInstructions, move mode replaces add
        // mode.
        lastAction = "move";
    }

    /**
     * Adds the slots of one row of the triangle lattice with its base at rowY, between leftX and
     * rightX. It finds the leftmost and rightmost non-horizontal match on the row, aligns the
     * start with leftX, then walks right two units at a time adding rising, falling and horizontal
     * slots. The angle of the leftmost match decides whether the row starts with an upward (330)
     * or a downward (210) triangle; when it is neither, including an empty row where minAngle
     * stays 0, nothing is added.
     */
    public void buildRow(float rowY, float leftX, float rightX) {
        int j;
        float py;

        float minX = 100.0f;
        float adjust = 0.0f;
        j = 0;
        float minAngle = 0.0f;
        float maxX = 0.0f;

        // find left-most and right-most pieces in this row
        while (j < originalPositions.size) {
            // Horizontal matches are skipped; only slanted (and vertical) matches mark where a row
            // starts and ends.
            float x = originalPositions.get(j).x;
            float y = originalPositions.get(j).y;
            float angle = angles.get(j);

            // A falling match is anchored at its upper end, 2 above the row's base, so it is
            // compared as if it were 2 lower.
            if (angle == 210.0f) {
                y -= 2.0f;
            }
            if (x < minX && y == rowY && angle != 270.0f && angle != 90.0f) {
                Vector2 pos = new Vector2();
                pos.set(x, y);
                minAngle = angles.get(j);
                minX = x;
            }
            if (x > maxX && y == rowY && angle != 90.0f && angle != 270.0f) {
                Vector2 pos = new Vector2();
                pos.set(x, y);
                maxX = x;
            }
            ++j;
        }

        // The start snaps back to leftX when the gap is even, else to leftX + 1. Example: leftX 2
        // and leftmost match at 6 give 2; at 5 they give 3.
        if (minX > leftX) {
            if ((minX - leftX) % 2.0f == 0.0f) {
                minX = leftX;
            } else {
                minX = leftX + 1.0f;
            }
        }

        // When the rightmost match sits on the right bound, the upward walk runs one unit further.
        if (maxX == rightX) {
            adjust = 1.0f;
        }
        int done = 0;

        // fill gaps between left and right boundary
        if (minAngle == 330.0f) {
            // Upward row: each step adds a rising slot and a base slot at minX and a falling slot
            // from the apex at (minX + 1, rowY + 2). Example: rowY 0, minX 2, rightX 8, adjust 0
            // give upward triangles at x 2, 4 and 6, stopping when minX reaches 8.
            while (done == 0) {
                float nextX = minX + 1.0f;
                float endX = rightX + adjust;
                // The end test runs before the slots are added, so the step that reaches the end
                // still adds its triangle.
                if (nextX == endX) done = 1;

                Vector2 pos = new Vector2();
                pos.set(minX, rowY);
                targetAngles.add(330.0f);
                targetPositions.add(pos);

                boolean found = false;
                j = 0;
                while (j < targetPositions.size) {
                    float tx = targetPositions.get(j).x;
                    float ty = targetPositions.get(j).y;
                    float ta = targetAngles.get(j);
                    // A base slot may already exist as the top of a downward triangle of the row
                    // below, so it is added only once.
                    if (minX == tx && rowY == ty && ta == 270.0f) {
                        found = true;
                    }
                    ++j;
                }
                if (!found) {
                    Vector2 p2 = new Vector2();
                    p2.set(minX, rowY);
                    targetAngles.add(270.0f);
                    targetPositions.add(p2);
                }

                Vector2 p3 = new Vector2();
                p3.set(nextX, rowY + 2.0f);
                targetAngles.add(210.0f);
                targetPositions.add(p3);

                minX += 2.0f;
                if (minX == endX) done = 1;
            }
        }
        // Downward row: each step adds a falling slot from (minX, rowY + 2), a top slot there, a
        // base slot at minX + 1 unless the walk is about to end, and a rising slot from (minX + 1,
        // rowY).
        if (minAngle == 210.0f) {
            while (done == 0) {
                Vector2 pos = new Vector2();
                py = rowY + 2.0f;
                pos.set(minX, py);
                targetAngles.add(210.0f);
                targetPositions.add(pos);

                float nextX = minX + 1.0f;
                // The walk ends when the next point reaches rightX, or after the step when minX
                // does.
                if (nextX == rightX) {
                    done = 1;
                } else if (minX + 2.0f != rightX) {
                    boolean found = false;
                    int k = 0;
                    while (k < targetPositions.size) {
                        float tx = targetPositions.get(k).x;
                        float ty = targetPositions.get(k).y;
                        float ta = targetAngles.get(k);
                        if (nextX == tx && rowY == ty && ta == 270.0f) {
                            found = true;
                        }
                        ++k;
                    }
                    if (!found) {
                        Vector2 p2 = new Vector2();
                        p2.set(nextX, rowY);
                        targetAngles.add(270.0f);
                        targetPositions.add(p2);
                    }
                }

                boolean found2 = false;
                int k = 0;
                while (k < targetPositions.size) {
                    float tx = targetPositions.get(k).x;
                    float ty = targetPositions.get(k).y;
                    float ta = targetAngles.get(k);
                    // The top slot may already exist as the base of the row above, so it is added
                    // only once.
                    if (minX == tx && py == ty && ta == 270.0f) {
                        found2 = true;
                    }
                    ++k;
                }
                if (!found2) {
                    Vector2 p3 = new Vector2();
                    p3.set(minX, py);
                    targetAngles.add(270.0f);
                    targetPositions.add(p3);
                }

                Vector2 p4 = new Vector2();
                p4.set(nextX, rowY);
                targetAngles.add(330.0f);
                targetPositions.add(p4);

                minX += 2.0f;
                if (minX == rightX) done = 1;
            }
        }
    }

    // Reads the digit formed by the given matches; -1000 when none matches.
    public float evaluateShape(Array<Vector2> piecePositions, Array<Float> pieceAngles) {
        // Digits are recognized by the number of matches first and then by positions relative to
        // one reference match; each match is 2 units long and anchored at its top (180) or left
        // (270) end. Counts 2, 3, 4, 5, 6 and 7 map to 1, 7, 4, one of 2, 3 or 5, one of 0, 6 or
        // 9, and 8; any other count, or a layout that fails the position tests, gives -1000.
        int i;
        int j;

        // two stacked matches
        if (piecePositions.size == 2) {
            float x1 = piecePositions.get(0).x;
            float x2 = piecePositions.get(1).x;
            float y1 = piecePositions.get(0).y;
            float y2 = piecePositions.get(1).y;
            // Two matches at the same x, one 2 above the other, form 1; their angles are not
            // checked.
            if (x1 == x2 && (y1 == y2 + 2.0f || y1 + 2.0f == y2)) {
                return 1.0f;
            }
        }

        // 3-piece pattern
        if (piecePositions.size == 3) {
            i = 0;
            while (i < piecePositions.size) {
                float x1 = piecePositions.get(i).x;
                float y1 = piecePositions.get(i).y;
                j = 0;
                while (j < piecePositions.size) {
                    float x2 = piecePositions.get(j).x;
                    float y2 = piecePositions.get(j).y;
                    // For each pair stacked at one x, the third match must be horizontal, end
                    // where the upper match starts, and lie at its height. Example: verticals at
                    // (4, 9) and (4, 7) with a horizontal at (2, 9) give 7.
                    if (x2 == x1 && j != i && (y1 == y2 + 2.0f || y1 + 2.0f == y2)) {
                        for (int k = 0; k < piecePositions.size; ++k) {
                            if (k != i && k != j) {
                                float x3 = piecePositions.get(k).x;
                                float y3 = piecePositions.get(k).y;
                                if (x3 + 2.0f == x2 && y1 > y2 &&
                                        y1 == y3 & pieceAngles.get(k) == 270.0f) {
                                    return 7.0f;
                                }
                            }
                        }
                    }
                    ++j;
                }
                ++i;
            }
        }

        // 7-piece pattern
        if (piecePositions.size == 7) {
            // Any seven matches read as 8, without position tests.
            return 8.0f;
        }

        // 4-piece pattern
        if (piecePositions.size == 4) {
            // matchCount is not reset between reference pieces: the result is 4 as soon as the
            // running total is exactly 3 after some reference.
            int matchCount = 0;
            i = 0;
            while (i < piecePositions.size) {
                float x1 = piecePositions.get(i).x;
                float y1 = piecePositions.get(i).y;
                j = 0;
                while (j < piecePositions.size) {
                    float x2 = piecePositions.get(j).x;
                    float y2 = piecePositions.get(j).y;
                    float a1 = pieceAngles.get(j);
                    float a2 = pieceAngles.get(i);

                    // The three tests are a vertical 2 to the right, a horizontal 2 below and a
                    // vertical 2 right and 2 below the reference vertical. Example: for (1, 9)
                    // 180, (1, 7) 270, (3, 9) 180, (3, 7) 180 the reference (1, 9) matches one
                    // piece per test, giving 3.
                    if (x1 + 2.0f == x2 && y1 == y2 && a1 == 180.0f && a2 == 180.0f
                            || x1 == x2 && y1 == y2 + 2.0f && a1 == 270.0f && a2 == 180.0f
                            || x1 + 2.0f == x2 && y1 == y2 + 2.0f && a1 == 180.0f && a2 == 180.0f) {
                        ++matchCount;
                    }
                    ++j;
                }
                if (matchCount == 3) {
                    return 4.0f;
                }
                ++i;
            }
        }

        // 5-piece pattern (three sub-shapes)
        if (piecePositions.size == 5) {
            // The reference is the top horizontal bar: a 270 match replaces it when it is at least
            // as far left and at least as high, starting from x 100 and y 0.
            float minX = 100.0f;
            float maxY = 0.0f;
            i = 0;

            while (i < piecePositions.size) {
                float px = piecePositions.get(i).x;
                float py = piecePositions.get(i).y;
                if (px <= minX && py >= maxY && pieceAngles.get(i) == 270.0f) {
                    minX = px;
                    maxY = py;
                }
                ++i;
            }

            int countB = 0;
            int countC = 0;
            int countA = 0;

            int m = 0;
            while (m < piecePositions.size) {
                float mx = piecePositions.get(m).x;
                float my = piecePositions.get(m).y;

                // Middle and bottom bars, 2 and 4 below the top bar, count toward all three
                // digits.
                if (!(minX != mx)) {
                    if (maxY == my + 2.0f && pieceAngles.get(m) == 270.0f) {
                        ++countB;
                        ++countC;
                        ++countA;
                    }
                    if (maxY == my + 4.0f && pieceAngles.get(m) == 270.0f) {
                        ++countB;
                        ++countC;
                        ++countA;
                    }
                }
                // The right match of the upper half counts for 2 and 3, the left one for 5; in the
                // lower half the left match counts for 2, the right one for 3 and 5.
                if (!(minX + 2.0f != mx) && maxY == my && pieceAngles.get(m) == 180.0f) {
                    ++countB;
                    ++countC;
                }
                if (minX == mx && maxY == my && pieceAngles.get(m) == 180.0f) {
                    ++countA;
                }
                if (minX == mx && maxY == my + 2.0f && pieceAngles.get(m) == 180.0f) {
                    ++countB;
                }
                if (!(minX + 2.0f != mx) && maxY == my + 2.0f && pieceAngles.get(m) == 180.0f) {
                    ++countC;
                    ++countA;
                }
                ++m;
            }

            // Four matches besides the top bar pick the digit. Example: top (1, 9), middle (1, 7),
            // bottom (1, 5), upper right (3, 9) and lower left (1, 7) at 180 give countB 4, so 2.
            if (countB == 4) return 2.0f;
            if (countC == 4) return 3.0f;
            if (countA == 4) return 5.0f;
        }

        // 6-piece pattern (three sub-shapes)
        if (piecePositions.size == 6) {
            // Same reference search as for five matches; the six outlines differ in which
            // upper-right match and middle bar they contain.
            float minX = 100.0f;
            float maxY = 0.0f;

            for (i = 0; i < piecePositions.size; ++i) {
                float px = piecePositions.get(i).x;
                float py = piecePositions.get(i).y;
                if (px <= minX && py >= maxY && pieceAngles.get(i) == 270.0f) {
                    minX = px;
                    maxY = py;
                }
            }

            int countA = 0;
            int countB = 0;
            int countC = 0;

            for (int m = 0; m < piecePositions.size; ++m) {
                float mx = piecePositions.get(m).x;
                float my = piecePositions.get(m).y;

                // Upper-left vertical counts for 0, 6 and 9; upper-right for 0 and 9; the middle
                // bar for 6 and 9; lower-left for 0 and 6; lower-right and the bottom bar for all
                // three.
                if (minX == mx && maxY == my && pieceAngles.get(m) == 180.0f) {
                    ++countA;
                    ++countB;
                    ++countC;
                }
                if (minX + 2.0f == mx && maxY == my && pieceAngles.get(m) == 180.0f) {
                    ++countA;
                    ++countC;
                }
                if (minX == mx && maxY == my + 2.0f && pieceAngles.get(m) == 270.0f) {
                    ++countB;
                    ++countC;
                }
                if (minX == mx && maxY == my + 2.0f && pieceAngles.get(m) == 180.0f) {
                    ++countB;
                    ++countA;
                }
                if (!(minX + 2.0f != mx) && maxY == my + 2.0f && pieceAngles.get(m) == 180.0f) {
                    ++countB;
                    ++countA;
                    ++countC;
                }
                if (minX == mx && maxY == my + 4.0f && pieceAngles.get(m) == 270.0f) {
                    ++countB;
                    ++countA;
                    ++countC;
                }
            }

            // Five matches besides the top bar: without middle bar 0, without upper right 6,
            // without lower left 9.
            if (countA == 5) return 0.0f;
            if (countB == 5) return 6.0f;
            if (countC == 5) return 9.0f;
        }

        return -1000.0f;
    }

    /**
     * Fills targetPositions and targetAngles with the slots a match may occupy, by level type:
     * seven-slot digit outlines for equations, a full grid for squares, and a triangle lattice
     * built row by row for triangles. It runs before buildTargets, so it reads the angles as
     * setupBoard converted them.
     */
    public void buildTargetPattern() {
        int i;
        int j;

        // shared boxed angles, reused for every slot they are added to
        Float angle270 = 270.0f;
        Float angle180 = 180.0f;

        // match pattern setup for equation levels
        if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
            // First number: seven slots at x 1 to 3 and y 5 to 9 (plus offsets), namely upper-left
            // side, top bar, middle bar, upper-right side, lower-left side, lower-right side and
            // bottom bar, matching the outlines evaluateShape reads.
            Vector2 pos = new Vector2();
            pos.set(offsetX + 1.0f, offsetY + 9.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 1.0f, offsetY + 9.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 1.0f, offsetY + 7.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 3.0f, offsetY + 9.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 1.0f, offsetY + 7.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 3.0f, offsetY + 7.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 1.0f, offsetY + 5.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            // Second number: the same seven-slot outline at x 7 to 9.
            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 9.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 9.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 7.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 9.0f, offsetY + 9.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 7.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 9.0f, offsetY + 7.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 5.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            // Last digit of the result: the same outline at x 7 to 9 and y 0 to 4.
            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 4.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 4.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 2.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 9.0f, offsetY + 4.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 2.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 9.0f, offsetY + 2.0f);
            targetAngles.add(angle180);
            targetPositions.add(pos);

            pos = new Vector2();
            pos.set(offsetX + 7.0f, offsetY + 0.0f);
            targetAngles.add(angle270);
            targetPositions.add(pos);

            // check which operator and lower digit slots are in use
            Boolean found7 = false;
            Boolean found1 = false;
            int idx = 0;
            // found7 checks for a piece at (4, 7) of the operator area, and found1 for a piece at
            // (1, 1); both compare positions only, including the offsets.
            while (idx < currentPositions.size) {
                if (currentPositions.get(idx).x == offsetX + 4.0f && currentPositions.get(idx).y == offsetY + 7.0f) {
                    found7 = true;
                }
                if (currentPositions.get(idx).x == offsetX + 1.0f && currentPositions.get(idx).y == offsetY + 1.0f) {
                    found1 = true;
                }
                ++idx;
            }

            // A piece at (4, 7) gives a single operator slot at (5, 8) with angle 180; otherwise
            // the operator gets a falling slot at (5, 8) and a rising one at (5, 6).
            if (found7) {
                pos = new Vector2();
                pos.set(offsetX + 5.0f, offsetY + 8.0f);
                targetAngles.add(angle180);
                targetPositions.add(pos);
            } else {
                pos = new Vector2();
                pos.set(offsetX + 5.0f, offsetY + 8.0f);
                targetAngles.add(210.0f);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 5.0f, offsetY + 6.0f);
                targetAngles.add(330.0f);
                targetPositions.add(pos);
            }

            // A piece at (1, 1) adds a seven-slot tens digit for the result at x 4 to 6 and y 0 to
            // 4.
            if (found1) {
                pos = new Vector2();
                pos.set(offsetX + 4.0f, offsetY + 4.0f);
                targetAngles.add(angle180);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 4.0f, offsetY + 4.0f);
                targetAngles.add(angle270);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 4.0f, offsetY + 2.0f);
                targetAngles.add(angle270);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 6.0f, offsetY + 4.0f);
                targetAngles.add(angle180);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 4.0f, offsetY + 2.0f);
                targetAngles.add(angle180);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 6.0f, offsetY + 2.0f);
                targetAngles.add(angle180);
                targetPositions.add(pos);

                pos = new Vector2();
                pos.set(offsetX + 4.0f, offsetY + 0.0f);
                targetAngles.add(angle270);
                targetPositions.add(pos);
            }
        }

        // match pattern for squares
        if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
            // Bounds of the level's pieces, relative to the offsets; they start at 100 and 0 so
            // the first piece sets them.
            float minX = 100.0f;
            float minY = 100.0f;
            float maxY = 0.0f;
            float maxX = 0.0f;

            j = 0;
            while (j < originalPositions.size) {
                float relX = originalPositions.get(j).x - offsetX;
                float relY = originalPositions.get(j).y - offsetY;
                float angle = angles.get(j);

                if (relX < minX) minX = relX;
                // A horizontal match's right end lies 2 past its anchor and an angle-0 match
                // reaches 2 above its anchor, so those ends extend maxX and maxY.
                if (relX >= maxX) {
                    if (angle == 270.0f) relX += 2.0f;
                    maxX = relX;
                }
                if (relY < minY) minY = relY;
                if (relY >= maxY) {
                    if (angle == 0.0f) relY += 2.0f;
                    maxY = relY;
                }
                ++j;
            }

            // fill the grid row by row from the top, then the bottom edge
            Boolean done = false;
            // Fills the grid from the top row down: each column step adds a vertical and a
            // horizontal slot at (colX, maxY), the row ends with a right-hand vertical, and the
            // bottom edge gets only horizontals. Example: x 0 to 4 and y 0 to 4 give 5 + 5 + 2 =
            // 12 slots, the matches of a 2 by 2 grid.
            outerLoop:
            while (true) {
                float colX = minX;
                while (!done) {
                    Vector2 pos = new Vector2();
                    targetAngles.add(angle180);
                    pos.set(offsetX + colX, offsetY + maxY);
                    targetPositions.add(pos);

                    Vector2 pos2 = new Vector2();
                    targetAngles.add(angle270);
                    pos2.set(offsetX + colX, offsetY + maxY);
                    targetPositions.add(pos2);

                    colX += 2.0f;
                    // Reaching maxX closes the row; done is set when this was the row just above
                    // minY, so the next pass goes straight to the bottom edge.
                    if (colX == maxX) {
                        if (maxY == minY + 2.0f) {
                            done = true;
                        }
                        Vector2 pos3 = new Vector2();
                        targetAngles.add(angle180);
                        pos3.set(colX + offsetX, offsetY + maxY);
                        targetPositions.add(pos3);
                        // Moving down one row and restarting resets colX to minX.
                        maxY += -2.0f;
                        continue outerLoop;
                    }
                }

                // bottom edge
                Boolean bottomDone = false;
                // Bottom edge at the final maxY, which now equals minY: horizontals only, from
                // minX up to maxX.
                while (!bottomDone) {
                    Vector2 pos = new Vector2();
                    targetAngles.add(angle270);
                    pos.set(offsetX + colX, offsetY + maxY);
                    targetPositions.add(pos);
                    colX += 2.0f;
                    if (colX == maxX) {
                        bottomDone = true;
                    }
                }
                break;
            }
        }

        // match pattern for triangles
        if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
            // Triangles levels normalize angles 0 and 90 here, before the rows are built, so
            // buildRow sees only 180, 270, 210 and 330 for pieces with those file angles.
            Array<Number> groupTriangles = new Array<Number>();

            // convert angles 0→180 and 90→270
            for (i = 0; i < originalPositions.size; ++i) {
                // Same conversion as in buildTargets: the anchor moves to the other end of the
                // match and the Vector2 changes in place.
                float angle = angles.get(i);
                if (angle == 0.0f) {
                    float x = originalPositions.get(i).x;
                    float y = originalPositions.get(i).y + 2.0f;
                    Vector2 pos = new Vector2(x, y);
                    originalPositions.get(i).set(x, y);
                    angles.set(i, angle180);
                }
                if (angle == 90.0f) {
                    float x = originalPositions.get(i).x - 2.0f;
                    float y = originalPositions.get(i).y;
                    Vector2 pos = new Vector2(x, y);
                    originalPositions.get(i).set(x, y);
                    angles.set(i, angle270);
                }
            }

            // Row bounds: minX is the leftmost match that is not vertical, maxX the rightmost
            // slanted match.
            float minX = 100.0f;
            float maxX = 0.0f;

            // find horizontal boundaries
            for (i = 0; i < originalPositions.size; ++i) {
                float x = originalPositions.get(i).x;
                float y = originalPositions.get(i).y;
                float angle = angles.get(i);

                // Starting from 100 and 0, a level with no qualifying match leaves these bounds
                // unchanged.
                if (x < minX && angle != 180.0f && angle != 0.0f) minX = x;
                if (x > maxX && angle != 180.0f && angle != 270.0f) maxX = x;
            }

            // build triangle rows
            buildRow(boundUp + offsetY, minX, maxX);
            // Five rows, each 2 above the last starting at boundUp + offsetY, so triangles of side
            // up to 5 fit.
            buildRow(boundUp + offsetY + 2.0f, minX, maxX);
            buildRow(boundUp + offsetY + 4.0f, minX, maxX);
            buildRow(boundUp + offsetY + 6.0f, minX, maxX);
            buildRow(boundUp + offsetY + 8.0f, minX, maxX);
        }
    }

    /**
     * Restarts the level in phase 0 while keeping the hints already given: the board is rebuilt
     * from the level file, then pending add hints are placed, hinted erase matches hidden again
     * and hinted moves redone. pendingIndices, erasedIndices and moveTargets are not cleared,
     * which is what carries the hints over.
     */
    public void reload() {
        if (phase == 0) {
            hiddenIndices.clear();
            activeIndices.clear();
            addedIndices.clear();
            initialIndices.clear();
            originalPositions.clear();
            currentPositions.clear();
            angles.clear();
            slotPositions.clear();
            undoStack.clear();
            moveHistory.clear();
            targetPositions.clear();
            targetAngles.clear();
            setupBoard();

            int i;
            // Each pending add hint is placed and takes one entry out of the tray.
            if (lastAction.equalsIgnoreCase("add") && pendingIndices.size != 0) {
                i = 0;
                while (i < pendingIndices.size) {
                    undoStack.removeIndex(undoStack.size - 1);
                    activeIndices.add(pendingIndices.get(i));
                    ++i;
                }
            }

            // Every hinted erase is applied again, newest first, hiding the match and adding a
            // tray entry.
            if (lastAction.equalsIgnoreCase("erased") && erasedIndices.size != 0) {
                i = erasedIndices.size - 1;
                while (i >= 0) {
                    activeIndices.removeValue(hints.get(i), false);
                    undoStack.add(i);
                    hiddenIndices.add(hints.get(i));
                    --i;
                }
            }

            // Each hinted move places its hint piece, lowers moveCount and takes the matching
            // moveTargets piece off the board.
            if (lastAction.equalsIgnoreCase("move")) {
                i = pendingIndices.size - 1;
                while (i >= 0) {
                    activeIndices.add(pendingIndices.get(i));
                    --moveCount;
                    activeIndices.removeValue(moveTargets.get(i), false);
                    --i;
                }
                countRemaining();
            }
        }
    }

    /**
     * Shows the tutorial hand: picks start and end points for the level mode, converts them from
     * board to HUD coordinates, and loops a press, drag and release sequence on the hand image.
     * Sets phase 2, so later taps go through the tutorial branch of onTouch.
     */
    public void startHandAnimation() {
        phase = 2;

        // Erase levels point at the first match to remove; start and end are the same point, so
        // the hand taps in place.
        if (lastAction.equalsIgnoreCase("erased")) {
            int piece = hints.get(0);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            // A horizontal match is anchored at its left end, so the point moves 0.8 along it,
            // toward its middle.
            if (angles.get(piece) == 270.0f) {
                px += 0.8f;
            }
            handStartX = px;
            handStartY = py;
            handEndX = px;
            handEndY = py;
        }

        // Add levels point at the next hint spot and then advance hintStep; onAddPiece calls this
        // again after each tap in phase 2.
        if (lastAction.equalsIgnoreCase("add") && hintStep < hints.size) {
            int piece = hints.get(hintStep);
            float px = originalPositions.get(piece).x;
            float py = originalPositions.get(piece).y;
            float angle = angles.get(piece);
            if (angle == 270.0f) px += 0.8f;
            // A vertical match hangs down from its anchor, so the point moves 0.8 down, toward its
            // middle.
            if (angle == 180.0f) py -= 0.8f;
            handStartX = px;
            handStartY = py;
            handEndX = px;
            handEndY = py;
            if (hintStep < hints.size) {
                ++hintStep;
            }
        }

        // Move levels drag from the first match to move to the first empty spot to fill.
        if (lastAction.equalsIgnoreCase("move")) {
            int fromPiece = movedFrom.get(0);
            float fromX = originalPositions.get(fromPiece).x;
            float fromY = originalPositions.get(fromPiece).y;
            int toPiece = hints.get(0);
            float toX = originalPositions.get(toPiece).x;
            float toY = originalPositions.get(toPiece).y;

            // Only the start point gets the horizontal-match shift; the end point is the hint
            // spot's anchor.
            if (angles.get(fromPiece) == 270.0f) {
                fromX += 0.8f;
            }

            handStartX = fromX;
            handStartY = fromY;
            handEndX = toX;
            handEndY = toY;
        }

        // convert world coordinates to screen coordinates
        Vector3 pos1 = new Vector3();
        // camera.project maps the board point to screen coordinates and hudCamera.unproject maps
        // those into the HUD's space.
        pos1.set(handStartX, handStartY, 0.0f);
        screen.camera.project(pos1);
        screen.hudCamera.unproject(pos1);
        handStartX = pos1.x;

        float handHalf = (float)screen.handImage.getHeight() * 0.5f;
        float y1 = (float)screen.hudHeight;
        // The y is mirrored against the HUD height and lowered by half the hand image's height.
        handStartY = y1 - pos1.y - handHalf;

        Vector3 pos2 = new Vector3();
        pos2.set(handEndX, handEndY, 0.0f);
        screen.camera.project(pos2);
        screen.hudCamera.unproject(pos2);
        handEndX = pos2.x;

        handHalf = (float)screen.handImage.getHeight() * 0.5f;
        y1 = (float)screen.hudHeight;
        handEndY = y1 - pos2.y - handHalf;

        screen.handImage.setDrawable(screen.handUpDrawable);

        // One loop: place the hand, wait 0.5 s, press, wait 0.25 s, drag, wait 0.25 s, release,
        // wait 0.5 s.
        SequenceAction seq = Actions.sequence();
        seq.addAction(Actions.run(new Runnable() {
            public void run() {
                screen.handImage.setPosition(handStartX, handStartY);
            }
        }));
        seq.addAction(Actions.delay(0.5f));
        seq.addAction(Actions.run(new Runnable() {
            public void run() {
                screen.handImage.setDrawable(screen.handDownDrawable);
            }
        }));
        seq.addAction(Actions.delay(0.25f));

        // The drag runs at 500 HUD units per second: a distance of 250 takes 0.5 s, and a tap in
        // place takes 0 s.
        float moveDist = Vector2.dst(handStartX, handStartY, handEndX, handEndY);
        float duration = moveDist / 500.0f;
        seq.addAction(Actions.moveTo(handEndX, handEndY, duration, Interpolation.linear));

        seq.addAction(Actions.delay(0.25f));
        seq.addAction(Actions.run(new Runnable() {
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        seq.addAction(Actions.delay(0.5f));

        // Old actions are cleared first so calling this again replaces the loop instead of running
        // two at once.
        Action loopAction = Actions.forever(seq);
        screen.handImage.clearActions();
        screen.handImage.addAction(loopAction);
        screen.game.hudStage.addActor(screen.handImage);
    }

    // ==================== TOUCH HANDLER ====================

    public void onTouch(float touchX, float touchY) {
        // normal gameplay (phase 0)
        if (phase == 0) {
            // touchX and touchY must be in board units, the same space as originalPositions; a tap
            // that hits no piece changes nothing.
            int touchedPiece = findPieceAt(touchX, touchY);
            if (touchedPiece >= 0) {
                float pieceX = originalPositions.get(touchedPiece).x;
                float pieceY = originalPositions.get(touchedPiece).y;
            }

            // Exactly one handler runs, since lastAction holds a single mode.
            if (touchedPiece >= 0) {
                // move action
                if (lastAction.equalsIgnoreCase("move")) {
                    onMovePiece(touchedPiece);
                }
                // add action
                if (lastAction.equalsIgnoreCase("add") && touchedPiece >= 0) {
                    onAddPiece(touchedPiece);
                }
                // erase action
                if (lastAction.equalsIgnoreCase("erased")) {
                    onErasedPiece(touchedPiece);
                }
                // updateSolved refreshes groupCount and equationSolved before checkCompletion
                // reads them.
                updateSolved();
                checkCompletion();
            }
        }

        // hand tutorial mode (phase 2)
        if (phase == 2) {
            // Taps away from the hinted match are ignored while the hand is shown.
            int touchedPiece = findPieceAt(touchX, touchY);
            // In the tutorial only the match the hand points at is accepted. For add levels
            // startHandAnimation has already advanced hintStep, so hintStep - 1 is that match;
            // erase levels point at hints[0], and move levels at movedFrom[0] and then hints[0].
            if (touchedPiece == hints.get(Math.max(hintStep - 1, 0)) || lastAction.equalsIgnoreCase("move") && touchedPiece == movedFrom.get(0)) {
                if (lastAction.equalsIgnoreCase("move")) {
                    onMovePiece(touchedPiece);
                }
                if (lastAction.equalsIgnoreCase("add") && touchedPiece >= 0) {
                    onAddPiece(touchedPiece);
                }
                if (lastAction.equalsIgnoreCase("erased")) {
                    onErasedPiece(touchedPiece);
                }
                updateSolved();
                checkCompletion();
            }
        }
    }

    // ==================== UPDATE SOLVED ====================

    public void updateSolved() {
        // Re-evaluates the board by level type: squares and triangles rerun their shape check,
        // which refreshes groupCount and animSteps, and equation levels read the digits and the
        // operator and set equationSolved. checkCompletion depends on these values, so it runs
        // after this.
        if (levelFile.getTiponivel().equalsIgnoreCase("squares")) {
            checkSquares();
        }
        int pi;

        String operation;

        if (levelFile.getTiponivel().equalsIgnoreCase("equation")) {
            Array<Vector2> topLeftPos = new Array<Vector2>();
            Array<Float> topLeftAng = new Array<Float>();
            Array<Vector2> topRightPos = new Array<Vector2>();
            Array<Float> topRightAng = new Array<Float>();
            Array<Vector2> operatorPos = new Array<Vector2>();
            Array<Vector2> secondRowRightPos = new Array<Vector2>();
            Array<Float> secondRowRightAng = new Array<Float>();
            Array<Vector2> secondRowLeftPos = new Array<Vector2>();
            Array<Float> secondRowLeftAng = new Array<Float>();

            float operAngle = 0.0f;

            // classify each piece by its position
            for (pi = 0; pi < activeIndices.size; ++pi) {
                // Regions, relative to the offsets: x below 4 and y above 4 is the first number, x
                // above 6 and y above 4 the second, x from 4 to 6 above y 4 the operator, x above
                // 6 at or below y 4 the result's last digit, and x from 4 to 6 at or below y 4 its
                // tens digit. A piece left of x 4 at or below y 4 joins no region.
                int piece = activeIndices.get(pi);
                float px = originalPositions.get(piece).x;
                float py = originalPositions.get(piece).y;
                float pa = angles.get(piece);

                // top-left region
                if (px < offsetX + 4.0f && py > offsetY + 4.0f) {
                    Vector2 pos = new Vector2();
                    pos.set(px, py);
                    topLeftPos.add(pos);
                    topLeftAng.add(pa);
                }
                // top-right region
                if (px > offsetX + 6.0f && py > offsetY + 4.0f) {
                    Vector2 pos = new Vector2();
                    pos.set(px, py);
                    topRightPos.add(pos);
                    topRightAng.add(pa);
                }
                // operator at top-center
                if (px >= offsetX + 4.0f && px <= offsetX + 6.0f && py > offsetY + 4.0f) {
                    Vector2 pos = new Vector2();
                    pos.set(px, py);
                    operatorPos.add(pos);
                    operAngle = pa;
                }
                // bottom-right region
                if (px > offsetX + 6.0f && py <= offsetY + 4.0f) {
                    Vector2 pos = new Vector2();
                    pos.set(px, py);
                    secondRowRightPos.add(pos);
                    secondRowRightAng.add(pa);
                }
                // bottom-middle region
                if (px <= offsetX + 6.0f && px >= offsetX + 4.0f && py <= offsetY + 4.0f) {
                    Vector2 pos = new Vector2();
                    pos.set(px, py);
                    secondRowLeftPos.add(pos);
                    secondRowLeftAng.add(pa);
                }
            }

            // two matches one unit apart in the bottom-middle are ignored
            if (secondRowLeftPos.size == 2) {
                float x1 = secondRowLeftPos.get(0).x;
                float x2 = secondRowLeftPos.get(1).x;
                float y1 = secondRowLeftPos.get(0).y;
                float y2 = secondRowLeftPos.get(1).y;
                if (x1 == x2 && (y1 == y2 - 1.0f || y1 - 1.0f == y2)) {
                    secondRowLeftPos.clear();
                }
            }

            // Exactly one operator match means subtraction ("resta"). Otherwise the angle of the
            // last operator match decides: 180 or 270 gives "suma", anything else "multi"; with no
            // operator match operAngle stays 0, so it is "multi".
            if (operatorPos.size == 1) {
                operation = "resta";
            } else if (operAngle == 180.0f || operAngle == 270.0f) {
                operation = "suma";
            } else {
                operation = "multi";
            }

            // Unreadable shapes come back as -1000 and take part in the comparison as that value.
            float leftVal = evaluateShape(topLeftPos, topLeftAng);
            float rightVal = evaluateShape(topRightPos, topRightAng);
            float bottomRight = evaluateShape(secondRowRightPos, secondRowRightAng);

            // The tens digit is read only when that region still holds matches.
            float bottomLeft = -1000.0f;  // default empty
            if (secondRowLeftPos.size > 0) {
                bottomLeft = evaluateShape(secondRowLeftPos, secondRowLeftAng);
            }

            // A readable tens digit is added times ten: tens 1 and last digit 2 give 12; otherwise
            // the result is the last digit alone.
            float result = bottomRight;
            if (bottomLeft >= 0.0f) {
                result = bottomRight + bottomLeft * 10.0f;
            }

            // When the equation holds, animSteps is rebuilt from the same region groups, with the
            // tens digit as the extra group when present.
            if (operation.equalsIgnoreCase("resta")) {
                if (leftVal - rightVal == result) {
                    equationSolved = true;
                    if (secondRowLeftPos.size > 0) {
                        buildAnimStepsWithExtra(topLeftPos, topRightPos, secondRowRightPos, topLeftAng, topRightAng, secondRowRightAng, secondRowLeftPos, secondRowLeftAng);
                    } else {
                        buildAnimSteps(topLeftPos, topRightPos, secondRowRightPos, topLeftAng, topRightAng, secondRowRightAng);
                    }
                } else {
                    equationSolved = false;
                }
            }
            if (operation.equalsIgnoreCase("suma")) {
                if (leftVal + rightVal == result) {
                    equationSolved = true;
                    if (secondRowLeftPos.size > 0) {
                        buildAnimStepsWithExtra(topLeftPos, topRightPos, secondRowRightPos, topLeftAng, topRightAng, secondRowRightAng, secondRowLeftPos, secondRowLeftAng);
                    } else {
                        buildAnimSteps(topLeftPos, topRightPos, secondRowRightPos, topLeftAng, topRightAng, secondRowRightAng);
                    }
                } else {
                    equationSolved = false;
                }
            }
            if (operation.equalsIgnoreCase("multi")) {
                if (leftVal * rightVal == result) {
                    equationSolved = true;
                    if (secondRowLeftPos.size > 0) {
                        buildAnimStepsWithExtra(topLeftPos, topRightPos, secondRowRightPos, topLeftAng, topRightAng, secondRowRightAng, secondRowLeftPos, secondRowLeftAng);
                    } else {
                        buildAnimSteps(topLeftPos, topRightPos, secondRowRightPos, topLeftAng, topRightAng, secondRowRightAng);
                    }
                } else {
                    equationSolved = false;
                }
            }
        }

        if (levelFile.getTiponivel().equalsIgnoreCase("triangles")) {
            checkTriangles();
        }
    }

}
