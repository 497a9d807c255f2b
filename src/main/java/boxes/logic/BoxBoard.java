/*
 * Runs one level of a falling-block swap puzzle on an 8x8 world-unit board. The constructor lays
 * out boxes from a level file and parses each box's solution steps. Touch handlers turn a drag
 * into a one-cell move or swap, animated by tweens, and resolveMatches then applies gravity and
 * clears runs of three or more same-type boxes, recursing until the board settles; update moves
 * falling boxes and calls resolveMatches again once all have landed. Each move first pushes a text
 * snapshot onto history for undo, and canUndo records whether every move so far followed the
 * stored solution, which drives the hint hand. The state field gates input, and a level is won
 * when all boxes are removed within maxStack moves.
 */
package boxes.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.symenia.games.puzzlecollection.boxes.go.levelfile.BoxGO;
import com.symenia.games.puzzlecollection.boxes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.boxes.screen.GameScreen;

import math.Interpolation;
import math.MathUtils;
import math.Rect2;
import math.Vector3;

import core.Files;

import actions.ActionSequence;
import actions.Action;
import actions.Actions;

import app.state.LevelState;

import java.util.Comparator;

import tween.ActionBase;
import tween.ActionCallback;
import tween.Tween;

public class BoxBoard {

    /**
     * Direction codes; the constructor encodes hint directions with these same values, 0 to 3, so
     * they can be compared directly with the parsed hints.
     */
    private final static int LEFT = 0;
    private final static int RIGHT = 1;
    private final static int UP = 2;
    private final static int DOWN = 3;
    /**
     * Board phases; touch input acts only in STATE_START, STATE_HINT and STATE_DRAGING, while
     * MOVING and FALLING wait for animations to finish.
     */
    private final static int STATE_START = 0;
    private final static int STATE_COMPLETE_LEVEL = 6;
    private final static int STATE_FINISHED_LEVEL = 2;
    private final static int STATE_MOVING = 1;
    private final static int STATE_HINT = 3;
    private final static int STATE_FALLING = 4;
    private final static int STATE_DRAGING = 5;
    private GameScreen screen;
    private LevelFileGO levelFile;
    private int state = STATE_START;
    public String levelName;
    public int levelNumber;
    public Rect2 boardBounds;
    public Array<LevelState> boxes;
    private LevelState selectedBox;
    private int moves;
    private int maxStack; //number of moves to complete level
    private Vector2 dragStart = new Vector2();
    /**
     * Cascade counter for the current move: it is zeroed when a move starts and raised once per
     * round of matches, selecting a rising combo sound. resolveMatches also has a local of the
     * same name that counts runs within one round.
     */
    private int matchCount;
    /**
     * Scratch lists reused by every match scan so that no new arrays are allocated per call.
     */
    private Array<LevelState> horizontalMatches = new Array<LevelState>();
    private Array<LevelState> verticalMatches = new Array<LevelState>();
    private Array<LevelState> matchedBoxes = new Array<LevelState>();
    /**
     * Stack of snapshots written by saveState before each move; undo pops the newest, and reset
     * clears the stack.
     */
    private Array<String> history;
    public boolean showHand;
    public Vector2 handPosition = new Vector2();
    public float handRotation;
    private StringBuilder saveBuilder;
    /**
     * Sorts boxes bottom row first, then left to right within a row. The match scan relies on this
     * order to find neighbours one after another in a single pass, and the gravity pass relies on
     * lower boxes being handled first.
     */
    private final Comparator<LevelState> boxOrder = new Comparator<LevelState>() {

        @Override
        public int compare(LevelState o1, LevelState o2) {
            if (o1.getBounds().y < o2.getBounds().y)
                return -1;
            else if (o1.getBounds().y > o2.getBounds().y)
                return 1;
            else {
                if (o1.getBounds().x < o2.getBounds().x)
                    return -1;
                else
                    return +1;
            }
        }
    };
    /**
     * Completion flags for the two swap tweens; whichever callback finds the other flag already
     * set calls resolveMatches.
     */
    boolean firstTweenDone;
    boolean secondTweenDone;
    boolean hinting;
    /**
     * Holds a solution turn index (a value from the hint turns), not a box id; it picks the step
     * that startHint shows and that touchDown accepts.
     */
    int hintBoxId;
    float hintDirection;
    int hintsUsed;
    /**
     * True while every move made so far matched the solution step for its turn. It is saved in
     * each snapshot, restored by undo, and required for the hint hand to show.
     */
    boolean canUndo;
    float handStartX;
    float handStartY;
    float handEndX;
    float handEndY;
    /**
     * Seconds spent in STATE_COMPLETE_LEVEL; update finishes the level once this reaches 1.
     */
    float completeTimer;

    /**
     * Box bounds are not placed here; only startPosition is set, and reset copies it into bounds.
     */
    public BoxBoard(GameScreen pScreen, LevelFileGO pLevelFile, String pLevelName, int pLevelNumber) {
        screen = pScreen;
        levelFile = pLevelFile;
        levelName = pLevelName;
        levelNumber = pLevelNumber;
        boardBounds = new Rect2(0, 0, 8, 8); //game play region 8x8
        screen.setScreenWidth(9);
        // On screens no taller than 1.5 times their width, a 10-unit-wide view is used instead of
        // 9, leaving more margin around the 8-unit board.
        if ((float) Files.graphics.getHeight() / (float) Files.graphics.getWidth() <= 1.5f) {
            screen.setScreenWidth(10);
        }

        float scaleFactor = screen.screenWidth / 720; // scale factor (pixels * scaleFactor to get world location)

        // The usable band runs from below the top ribbon down to the safe area plus the banner,
        // both converted from pixels to world units.
        float top = screen.screenHeight - screen.ribbonSizePercent * screen.screenWidth; //height available in world units to draw the game
        float bottom = screen.bottomSafeSpace * scaleFactor +  screen.game.bannerHeight * scaleFactor;
        float middlePoint = bottom + (top - bottom) * 0.5f;
        // Centres the board horizontally and places it slightly below the band's midpoint: 0.55 of
        // the height sits below the midpoint, so the board's centre is 0.4 units lower.
        boardBounds.setPosition(screen.screenWidth * 0.5f - boardBounds.width * 0.5f,middlePoint - boardBounds.height * 0.55f);
        boxes = new Array<LevelState>();
        // Finds the largest column index used by the level so the occupied columns can be centred
        // on the board.
        float width = Float.MIN_VALUE;
        for (BoxGO box : levelFile.getB()) {

            if (box.getP().x > width) width = box.getP().x;
        }

        // Half of the unused width; for example, if the largest x is 3, columns 0..3 cover 4 units
        // and the offset is (8 - 4) * 0.5 = 2.
        float widthAdd = (boardBounds.getWidth() - (width + 1)) * 0.5f;

        int i = 0;
        for (BoxGO box : levelFile.getB()) {
            LevelState levelState = new LevelState();
            // The id is the box's index in the level file; undo uses it to find boxes again after
            // sorting reorders the array.
            levelState.setId(i);
            levelState.getStartPosition().setPosition(boardBounds.x + box.getP().x + widthAdd, boardBounds.y + box.getP().y);
            levelState.setRemoved(false);
            levelState.setType(box.getT());
            // Only boxes that have both a direction list and a turn list take part in the stored
            // solution; the two lists are read in parallel, index by index.
            if (box.getD() != null && box.getH() != null) {
                String[] movesDescription = box.getD().split(",");
                String[] movesHint = box.getH().split(",");

                for (int j = 0; j < movesDescription.length; j++) {
                    // Turn numbers in the file start at 1 and are stored from 0, so they can be
                    // compared directly with the moves counter. The largest file value becomes
                    // maxStack.
                    levelState.getHintTurns().add(Integer.parseInt(movesHint[j]) - 1);
                    if (maxStack < Integer.parseInt(movesHint[j]))
                        maxStack = Integer.parseInt(movesHint[j]) ;
                    // Maps direction names to the LEFT, RIGHT, UP and DOWN codes.
                    if (movesDescription[j].equals("Left"))
                        levelState.getHintDirections().add(0);
                    else if (movesDescription[j].equals("Right"))
                        levelState.getHintDirections().add(1);
                    else if (movesDescription[j].equals("Up"))
                        levelState.getHintDirections().add(2);
                    else if (movesDescription[j].equals("Down"))
                        levelState.getHintDirections().add(3);

                }
            }
            boxes.add(levelState);
            i++;
        }

        history = new Array<String>();
        saveBuilder = new StringBuilder();
    }

    /**
     * Serialises every box as id,x,y,removed,canUndo with entries separated by semicolons. canUndo
     * is repeated in each entry, and undo reads it back from them.
     */
    private void saveState() {
        saveBuilder.setLength(0);
        for (LevelState state : boxes) {
            saveBuilder.append(state.getId());
            saveBuilder.append(",");
            saveBuilder.append(state.getBounds().x);
            saveBuilder.append(",");
            saveBuilder.append(state.getBounds().y);
            saveBuilder.append(",");
            saveBuilder.append(state.isRemoved());
            saveBuilder.append(",");
            saveBuilder.append(canUndo);

            saveBuilder.append(";");
        }
        history.add(saveBuilder.toString());
    }

    private void resolveMatches() {
        // Sorting first gives the bottom-to-top, left-to-right order that the gravity and match
        // passes below depend on.
        boxes.sort(boxOrder);
        int gravityAffectedCount;
        int matchCount;
        int i, j;

        //Mark falling to false
        LevelState singleLevelState = null;
        // Clears the previous pass's falling flags so that support is worked out fresh from the
        // current positions.
        for (i = 0, gravityAffectedCount = 0; i < boxes.size; i++) {
            singleLevelState = boxes.get(i);
            singleLevelState.setFalling(false);
            singleLevelState.setVelocity(0);
        }

        //The affected by gravity are marked as falling
        for (i = 0, gravityAffectedCount = 0; i < boxes.size; i++) {
            singleLevelState = boxes.get(i);
            // Only live boxes that are not on the board floor and not already marked by a box
            // below them are tested for support.
            if (!singleLevelState.isRemoved() && !singleLevelState.isFalling() && Math.abs(singleLevelState.getBounds().y - boardBounds.y) >= 0.01f) {
                singleLevelState.setFalling(true);
                for (j = 0; j < boxes.size; j++) {
                    if (boxes.get(j).isRemoved() || boxes.get(j).isFalling())
                        continue;
                    // Support means a live box that is not falling, in the same column and exactly
                    // one unit lower, with a 0.01 tolerance for float positions.
                    if (Math.abs(singleLevelState.getBounds().x - boxes.get(j).getBounds().x) <= 0.01f && Math.abs(singleLevelState.getBounds().y - boxes.get(j).getBounds().y - 1) <= 0.01f) {
                        singleLevelState.setFalling(false);
                    }
                }
                if (singleLevelState.isFalling()) {
                    gravityAffectedCount++;
                    // Marks everything above an unsupported box in its column as falling as well.
                    // Because boxes are sorted bottom-up, those boxes are skipped when their own
                    // turn in the loop comes.
                    for (j = 0; j < boxes.size; j++) {
                        if (Math.abs(singleLevelState.getBounds().x - boxes.get(j).getBounds().x) <= 0.01f && boxes.get(j).getBounds().y > singleLevelState.getBounds().y) {
                            boxes.get(j).setFalling(true);
                            gravityAffectedCount++;
                        }
                    }
                }
            }
        }

        //Check for matches
        matchedBoxes.clear();
        // Only resting live boxes can match. Each one starts a run extending to the right and a
        // run extending upward.
        for (i = 0, matchCount = 0; i < boxes.size; i++) {
            singleLevelState = boxes.get(i);
            if (singleLevelState.isRemoved() || singleLevelState.isFalling())
                continue;
            horizontalMatches.clear();
            verticalMatches.clear();

            horizontalMatches.add(singleLevelState);
            verticalMatches.add(singleLevelState);
            int horizontalCount = 1;
            int verticalCount = 1;
            for (j = 0; j < boxes.size; j++) {
                LevelState element = boxes.get(j);

                if (element.isRemoved() || element.isFalling())
                    continue;
                if (element.getType()
                        == singleLevelState.getType()) {
                    // A box continues the horizontal run when it sits exactly horizontalCount
                    // units to the right in the same row. The sorted order delivers x+1 before
                    // x+2, so one pass is enough.
                    if (Math
                            .abs(element.getBounds().x - singleLevelState.getBounds().x - horizontalCount) <= 0.01f
                            && Math.abs(element.getBounds().y - singleLevelState.getBounds().y) <= 0.01f) {
                        horizontalCount++;
                        horizontalMatches.add(element);
                    }
                    // The vertical run grows the same way upward; for example, boxes at y, y+1 and
                    // y+2 arrive in that order and raise verticalCount to 3.
                    if (Math.abs(element.getBounds().x - singleLevelState.getBounds().x) <= 0.01f
                            && Math.abs(element.getBounds().y - singleLevelState.getBounds().y
                            - verticalCount) <= 0.01f) {
                        verticalCount++;
                        verticalMatches.add(element);
                    }
                }
            }

            // A run of three or more counts. A longer run is also found again from its later
            // boxes, so a box can appear more than once in matchedBoxes.
            if (horizontalCount >= 3) {
                for (LevelState levelState : horizontalMatches) {
                    matchedBoxes.add(levelState);
                }
                matchCount++;
            }
            if (verticalCount >= 3) {
                for (LevelState levelState : verticalMatches) {
                    matchedBoxes.add(levelState);

                }
                matchCount++;
            }
        }

        // Falling boxes take priority: update will call this method again once they have landed.
        // Otherwise the board is idle, so the selection is released and a win is checked.
        if (gravityAffectedCount > 0) {
            state = STATE_FALLING;
            updateHand();
        } else {

            state = STATE_START;
            selectedBox = null;
            updateHand();
            checkWin();
            screen.updateTurnLabel(moves, maxStack);
        }

        // The sound rises with each cascade round of the same move, staying at comboSound7 from
        // the seventh round on. The matched boxes are removed, and the method recurses so that
        // boxes above the gaps fall and further matches are found.
        if (matchCount != 0) {
            switch (this.matchCount) {
                case 0:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound1);
                    break;
                case 1:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound2);
                    break;
                case 2:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound3);
                    break;
                case 3:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound4);
                    break;
                case 4:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound5);
                    break;
                case 5:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound6);
                    break;
                case 6:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound7);
                    break;
                default:
                    screen.game.soundPlayer.play(screen.game.audio.comboSound7);
                    break;
            }
            this.matchCount++;
            for (LevelState levelState : matchedBoxes) {
                levelState.setRemoved(true);

                screen.addParticleEffect(levelState);
            }
            resolveMatches();
        } else if (state == STATE_START) {
            if (moves >= maxStack)
            {
                screen.showMessage(screen.game.localizer.get("message.boxes.1"));
            }
        }

    }

    private void checkWin() {
        {
            int i;
            // Any live box means the level is not cleared yet.
            for (i = 0; i < boxes.size; i++) {
                if (!boxes.get(i).isRemoved())
                    return;
            }


            // Clearing the board in more moves than the solution length does not count; clearing
            // it in exactly maxStack moves does.
            if (moves > maxStack){
                return;
            }

            state = STATE_COMPLETE_LEVEL;
            completeTimer = 0;
        }
    }

    /**
     * Works out whether the hint hand is shown, and where, for the current turn.
     */
    private void updateHand() {
        if (state == STATE_FALLING) {
            showHand = false;
            return;
        }
        // The hand is shown only while moves is less than hintsUsed; for example, with 2 hints
        // used it appears on turns 0 and 1 and then hides.
        if (hintsUsed - 1 < moves) {
            showHand = false;
            return;
        }

        // The hand is shown only while the player is still on the solution path. If several boxes
        // list the current turn, the last one in array order sets the hand.
        if (canUndo) {
            showHand = true;

            for (LevelState levelState : boxes) {
                for (int i = 0; i < levelState.getHintTurns().size; i++) {
                    if (levelState.getHintTurns().get(i) == moves) {
                        // Rotation in degrees: right is 0, up 90, left 180, down 270.
                        if (levelState.getHintDirections().get(i) == 0)
                            handRotation = 180;
                        else if (levelState.getHintDirections().get(i) == 1)
                            handRotation = 0;
                        else if (levelState.getHintDirections().get(i) == 2)
                            handRotation = 90;
                        else if (levelState.getHintDirections().get(i) == 3)
                            handRotation = 270;
                        handPosition.set(levelState.getBounds().x + levelState.getBounds().width * 0.5f, levelState.getBounds().y + levelState.getBounds().height * 0.5f);
                    }
                }

            }
        } else
            showHand = false;
    }

    /**
     * Restores every box to its start position and empties the undo history. It also marks the
     * player as on the solution path again, because no moves have been made.
     */
    public void reset() {

        state = STATE_START;
        history.clear();
        moves = 0;
        for (LevelState element : boxes) {
            element.getBounds().setPosition(element.getStartPosition().x, element.getStartPosition().y);
            element.setRemoved(false);
            element.setFalling(false);
            element.setVelocity(0);
        }
        boxes.sort(boxOrder);
        canUndo = true;
        updateHand();
        screen.updateTurnLabel(moves, maxStack);
        screen.hideMessage();
    }

    /**
     * Resets only when idle, so a running tween or fall is never interrupted.
     */
    public void resetIfStart() {
        if (state == STATE_START)
            reset();
    }
    
    /**
     * Animates a looping hand gesture showing the solution step for turn hintId, and switches
     * input into hint mode so that only that step is accepted.
     */
    public void startHint(int hintId) {
        hintBoxId = hintId;
        hinting = true;
        state = STATE_HINT;
        int direction =0;
        LevelState box = null;
        // The last box whose turn list contains the requested turn provides the box and the
        // direction.
        for (LevelState levelState : boxes) {
            if (levelState.getHintTurns() == null)
                continue;
            for (int i = 0; i < levelState.getHintTurns().size; i++) {
                if (levelState.getHintTurns().get(i) == hintBoxId) {
                    direction = levelState.getHintDirections().get(i);
                    box = levelState;
                }
            }
        }

        // The hand starts at the box centre, which assumes a one-unit box, and ends one unit away
        // in the hint direction.
        handStartX = box.getBounds().getX() + 0.5f;
        handStartY = box.getBounds().getY() + 0.5f;
        handEndX = 0;
        handEndY = 0;

        switch (direction) {
            case LEFT:
                handEndX = handStartX - 1;
                handEndY = handStartY;
                break;
            case RIGHT:
                handEndX = handStartX + 1;
                handEndY = handStartY;
                break;
            case UP:
                handEndX = handStartX;
                handEndY = handStartY + 1;
                break;
            case DOWN:
                handEndX = handStartX;
                handEndY = handStartY - 1;
                break;

        }

        Vector3 virtualPos = new Vector3(handStartX, handStartY, 0);

        // Converts world coordinates to HUD coordinates through screen space: project with the
        // game camera, then unproject with the HUD camera.
        screen.camera.project(virtualPos);
        screen.hudCamera.unproject(virtualPos);


        // Flips y against the HUD height and lowers it by half the hand image's height.
        virtualPos.y = screen.hudHeight - virtualPos.y - screen.handImage.getHeight() * 0.5f;
        handStartX = virtualPos.x;
        handStartY = virtualPos.y;

        float duration;

        virtualPos.set(handEndX, handEndY, 0);

        screen.camera.project(virtualPos);
        screen.hudCamera.unproject(virtualPos);


        virtualPos.y = screen.hudHeight - virtualPos.y - screen.handImage.getHeight() * 0.5f;
        handEndX = virtualPos.x;
        handEndY = virtualPos.y;

        // The swipe moves at 500 HUD pixels per second; for example, if one board unit spans 80
        // pixels, the swipe lasts 80 / 500 = 0.16 s.
        float distance = Vector2.dst(handStartX, handStartY, handEndX, handEndY);
        float speed = 500; //px per second

        screen.handImage.setPosition(handStartX,handStartY);
        screen.handImage.setDrawable(screen.handUpDrawable);

        // One cycle: snap to the start, wait 0.5 s, press, wait 0.25 s, slide, wait 0.25 s,
        // release, wait 0.5 s. It repeats forever until the image is removed.
        ActionSequence sequenceAction = Actions.sequence();
        sequenceAction.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
                screen.handImage.setPosition(handStartX,handStartY);
            }
        }));
        sequenceAction.addAction(Actions.delay(0.5f));
        sequenceAction.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {

                screen.handImage.setDrawable(screen.handDownDrawable);
            }
        }));
        sequenceAction.addAction(Actions.delay(0.25f));
        duration = distance / speed;
        sequenceAction.addAction(Actions.moveTo(handEndX,handEndY,duration, Interpolation.linear));
        sequenceAction.addAction(Actions.delay(0.25f));
        sequenceAction.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {

                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        sequenceAction.addAction(Actions.delay(0.5f));
        Action finalAction = Actions.forever(sequenceAction);
        // Existing actions are cleared so that repeated calls do not stack several loops on the
        // same image.
        screen.handImage.clearActions();
        screen.handImage.addAction(finalAction);
        screen.game.viewport.addActor(screen.handImage);
    }

    /**
     * Coordinates are in world units. The first live box under the touch is picked.
     */
    public void touchDown(float x, float y) {
        if (state == STATE_START) {
            for (LevelState box : boxes) {
                if (box.isRemoved())
                    continue;
                if (box.getBounds().contains(x, y)) {
                    selectedBox = box;
                    state = STATE_DRAGING;
                    dragStart.set(x, y);
                    break;
                }
            }
        } else if (state == STATE_HINT) {
            // In hint mode only the box that owns the hinted turn can be grabbed; its direction is
            // stored for checking in touchDragged, and the hand image is hidden while dragging.
            for (LevelState box : boxes) {
                if (box.isRemoved())
                    continue;
                if (box.getBounds().contains(x, y)) {
                    for (int j = 0; j < box.getHintTurns().size; j++) {
                        if (box.getHintTurns().get(j) == hintBoxId) {
                            hintDirection = box.getHintDirections().get(j);
                            selectedBox = box;
                            state = STATE_DRAGING;
                            dragStart.set(x, y);
                            if (screen.handImage.getParent() != null)
                                screen.handImage.getParent().removeActor(screen.handImage);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a drag into at most one move. After a move starts, state leaves STATE_DRAGING, so
     * later drag events of the same touch are ignored.
     */
    public void touchDragged(float x, float y) {
        if (state != STATE_DRAGING || selectedBox == null)
            return;

        // Ignores drags shorter than 0.1 world units.
        if (dragStart.dst(x, y) < 0.1f)
            return;

        int direction;
        int opposite; // direction the swapped box moves in
        // The larger axis decides the direction, and a tie counts as vertical. World y grows
        // upward, so a larger y means UP.
        if (Math.abs(dragStart.x - x) > Math.abs(dragStart.y - y)) {
            if (x > dragStart.x) {
                direction = RIGHT;
                opposite = LEFT;
            } else {
                direction = LEFT;
                opposite = RIGHT;
            }
        } else {
            if (y > dragStart.y) {
                direction = UP;
                opposite = DOWN;
            } else {
                direction = DOWN;
                opposite = UP;
            }
        }

        //check if move direction is valid
        LevelState goContactLevelState = null;
        boolean canMove = false;
        float newX = 0;
        float newY = 0;
        switch (direction) {
            case LEFT:
                // The target cell must stay on the board. If a live box already occupies it, that
                // box becomes the swap partner.
                if (selectedBox.getBounds().x - 1 >= boardBounds.x) {
                    newX = selectedBox.getBounds().x - 1;
                    newY = selectedBox.getBounds().y;
                    canMove = true;
                    for (int i = 0; i < boxes.size; i++) {
                        LevelState element = boxes.get(i);
                        if (element.isRemoved())
                            continue;
                        if (Math
                                .abs(selectedBox.getBounds().x - element.getBounds().x - 1) <= 0.01f
                                && Math
                                .abs(selectedBox.getBounds().y - element.getBounds().y) <= 0.01f) {
                            goContactLevelState = element;
                            break;
                        }
                    }
                }
                break;
            case RIGHT:
                // x + 2 keeps the moved box's right edge, one unit wide, within the board's right
                // edge.
                if (selectedBox.getBounds().x + 2 <= boardBounds.x + boardBounds.width) {
                    newX = selectedBox.getBounds().x + 1;
                    newY = selectedBox.getBounds().y;
                    canMove = true;
                    for (int i = 0; i < boxes.size; i++) {
                        LevelState element = boxes.get(i);
                        if (element.isRemoved())
                            continue;
                        if (Math
                                .abs(element.getBounds().x - selectedBox.getBounds().x - 1) <= 0.01f
                                && Math
                                .abs(selectedBox.getBounds().y - element.getBounds().y) <= 0.01f) {
                            goContactLevelState = element;
                            break;
                        }
                    }
                }
                break;
            case UP:
                // Moving up is allowed only as a swap with a live box directly above; a box cannot
                // climb into empty space.
                for (int i = 0; i < boxes.size; i++) {
                    LevelState element = boxes.get(i);
                    if (element.isRemoved())
                        continue;
                    if (Math.abs(selectedBox.getBounds().x - element.getBounds().x) <= 0.01f
                            && Math
                            .abs(element.getBounds().y - selectedBox.getBounds().y - 1) <= 0.01f) {
                        canMove = true;
                        newX = selectedBox.getBounds().x;
                        newY = selectedBox.getBounds().y + 1;
                        goContactLevelState = element;
                        break;
                    }
                }
                break;
            case DOWN:
                if (selectedBox.getBounds().y - 1 >= boardBounds.y) {
                    canMove = true;
                    newX = selectedBox.getBounds().x;
                    newY = selectedBox.getBounds().y - 1;
                    for (int i = 0; i < boxes.size; i++) {
                        LevelState element = boxes.get(i);
                        if (element.isRemoved())
                            continue;
                        if (Math
                                .abs(selectedBox.getBounds().x - element.getBounds().x) <= 0.01f
                                && Math
                                .abs(selectedBox.getBounds().y - element.getBounds().y - 1) <= 0.01f) {
                            goContactLevelState = element;
                            break;
                        }
                    }
                }
                break;
        }

        // In hint mode a drag in any direction other than the hinted one is refused.
        if (hinting && hintDirection != direction)
            canMove = false;

        if (canMove) {
            matchCount = 0;
            hinting = false;
            if (goContactLevelState != null)
                screen.game.soundPlayer.play(screen.game.audio.swapSound);
            else if (MathUtils.randomBoolean())
                screen.game.soundPlayer.play(screen.game.audio.moveSound1);
            else
                screen.game.soundPlayer.play(screen.game.audio.moveSound2);
            // The snapshot is taken before any position or counter changes, so undo returns the
            // board to its state before the move.
            saveState();
            canUndo = false;
            // The player stays on the solution path only if this move is the stored step for this
            // turn, either as the selected box moving in the hint direction or as the swap
            // partner's hinted move in the opposite direction.
            for (int i = 0; i < selectedBox.getHintDirections().size; i++) {
                if (selectedBox.getHintTurns().get(i) == moves && selectedBox.getHintDirections().get(i) == direction)
                    canUndo = true;
            }
            if (goContactLevelState != null && !canUndo) {
                for (int i = 0; i < goContactLevelState.getHintDirections().size; i++) {
                    if (goContactLevelState.getHintTurns().get(i) == moves && goContactLevelState.getHintDirections().get(i) == opposite)
                        canUndo = true;
                }
            }
            moves++;
            state = STATE_MOVING;

            firstTweenDone = false;
            secondTweenDone = false;
            // Target values are read when the call is made. The partner tween therefore aims at
            // the selected box's original position, before the first tween moves it.
            Tween.to(selectedBox.getBounds(), 0,0.25f).target(newX, newY).setCallback(new ActionCallback() {

                @Override
                public void onEvent(int type, ActionBase<?> source) {
                    if (secondTweenDone)
                        resolveMatches();
                    firstTweenDone = true;

                }
            }).start(screen.game.scheduler);

            if (goContactLevelState != null) {
                Tween.to(goContactLevelState.getBounds(), 0,0.25f)
                        .target(selectedBox.getBounds().x, selectedBox.getBounds().y)
                        .setCallback(new ActionCallback() {

                            @Override
                            public void onEvent(int type, ActionBase<?> source) {
                                if (firstTweenDone)
                                    resolveMatches();
                                secondTweenDone = true;
                            }
                        }).start(screen.game.scheduler);
            } else {
                // With no partner there is nothing to wait for, so the single tween's callback
                // goes straight to resolveMatches.
                secondTweenDone = true;
            }
        }
    }

    /**
     * Reaching here in STATE_DRAGING means the touch ended without a move. Hint mode restarts the
     * hand animation that touchDown removed.
     */
    public void touchUp(float x, float y) {
        if (state == STATE_DRAGING) {
            selectedBox = null;
            state = STATE_START;
            screen.updateTurnLabel(moves, maxStack);
            if (hinting) {
                startHint(hintBoxId);
            }
        }
    }

    /**
     * Undo is accepted only when the board is idle, and it pops one snapshot per call.
     */
    public void undo() {
        if (state == STATE_START) {
            int historySize = history.size;
            if (historySize > 0) {
                moves--;
                String[] restore = history.get(historySize - 1).split(";");
                for (int i = 0; i < restore.length; i++) {
                    String[] restoreBox = restore[i].split(",");
                    // Boxes are found by id, not by index, because sorting changes their order in
                    // the array.
                    int restoreId = Integer.valueOf(restoreBox[0]);
                    for (int j = 0; j < boxes.size; j++) {
                        if (boxes.get(j).getId() == restoreId) {
                            boxes.get(j).getBounds().setPosition(Float.valueOf(restoreBox[1]),
                                    Float.valueOf(restoreBox[2]));
                            boxes.get(j).setFalling(false);
                            boxes.get(j).setRemoved(Boolean.valueOf(restoreBox[3]));
                        }
                    }
                    // Each entry carries the same canUndo value, so whichever entry is read last
                    // gives the restored value.
                    canUndo = Boolean.valueOf(restoreBox[4]);
                }
                history.removeIndex(history.size - 1);
                updateHand();
                screen.updateTurnLabel(moves, maxStack);
                if (moves < maxStack)
                    screen.hideMessage();
            }
        }
    }

    /**
     * Advances falling boxes while the board is in STATE_FALLING, and counts down the win delay in
     * STATE_COMPLETE_LEVEL.
     */
    public void update(float delta) {
        int i, j;
        LevelState singleLevelState;
        if (state == STATE_FALLING) {
            for (i = 0; i < boxes.size; i++) {
                singleLevelState = boxes.get(i);
                if (singleLevelState.isRemoved() || !singleLevelState.isFalling())
                    continue;
                // Gravity of 30 units per second squared, integrated once per frame.
                singleLevelState.setVelocity(singleLevelState.getVelocity() + -30 * delta);
                singleLevelState.getBounds().y = singleLevelState.getBounds().y + singleLevelState.getVelocity() * delta;
                for (j = 0; j < boxes.size; j++) {
                    if (boxes.get(j).isRemoved() || boxes.get(j).isFalling())
                        continue;
                    // A falling box lands when its bottom is inside a resting box's span in the
                    // same column. For example, at y = 2.9 above a resting box at y = 2 with
                    // height 1, it snaps to y = 3.
                    if (Math.abs(singleLevelState.getBounds().x - boxes.get(j).getBounds().x) <= 0.01f
                            && singleLevelState.getBounds().y > boxes.get(j).getBounds().y && singleLevelState.getBounds().y < boxes.get(j).getBounds().y + boxes.get(j).getBounds().height) {
                        singleLevelState.setVelocity(0);
                        singleLevelState.setFalling(false);
                        singleLevelState.getBounds().y = boxes.get(j).getBounds().y + boxes.get(j).getBounds().height;
                    }
                }
                // Boxes that reach below the board floor are clamped onto it.
                if (singleLevelState.isFalling() && singleLevelState.getBounds().y < boardBounds.y) {
                    singleLevelState.setVelocity(0);
                    singleLevelState.setFalling(false);
                    singleLevelState.getBounds().y = boardBounds.y;
                }
            }

            for (i = 0, j = 0; i < boxes.size; i++) {
                singleLevelState = boxes.get(i);
                if (singleLevelState.isRemoved())
                    continue;
                if (singleLevelState.isFalling())
                    j++;
            }
            // Once nothing is falling, matches are checked again, because landed boxes can form
            // new runs.
            if (j == 0) {
                resolveMatches();
            }
        }
        else if (state == STATE_COMPLETE_LEVEL) {
            completeTimer += delta;
            // After a one-second delay the state moves on, so levelComplete is called only once.
            if (completeTimer >= 1f) {
                state = STATE_FINISHED_LEVEL;
                screen.levelComplete();
            }
        }
    }

    /**
     * Reveals one more solution step per call. Once hintsUsed reaches maxStack every step has been
     * shown, and further hints are turned off.
     */
    public void useHint() {

        hintsUsed++;
        if (hintsUsed >= maxStack)
            screen.allowedHints = false;

        updateHand();
        // If the player has left the solution path, the board is reset so the hint hand can guide
        // from the first move.
        if (!canUndo)
            reset();
    }
}
