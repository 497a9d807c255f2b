/*
 * Runs one sliding-block puzzle level: it sizes the screen from the level file, centres the board,
 * builds the red block and the other blocks, and turns touch events into block moves. touchDown
 * picks a block and records where it started. touchDragged moves it along its allowed axis and
 * reverts any step that overlaps another block or leaves the board. touchUp tweens it to the
 * nearest whole cell and pushes a pooled undo entry. When that tween ends, a callback checks
 * whether the red block's right edge is on the goal column, or advances the tutorial; tutorial
 * mode accepts only one scripted drag per step and loops a hand animation on the HUD stage.
 */
package com.symenia.games.puzzlecollection.unblockme.gamelogic;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.unblockme.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.unblockme.go.gamescreen.UndoBlockGO;
import com.symenia.games.puzzlecollection.unblockme.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.unblockme.screen.GameScreen;

public class GameLogic {
    /**
     * Stripe height as a fraction of screen width; each gap between stripes has the same height.
     */
    private static final float LINES_HEIGHT_PERCENT = 0.0225f;
    /**
     * In play accepts new touches, moving means a block is being dragged, level complete ignores
     * input, and tutorial accepts only the scripted block.
     */
    private static final int STATE_IN_PLAY = 0;
    private static final int STATE_LEVEL_COMPLETE = 1;
    private static final int STATE_MOVING = 2;
    private static final int STATE_TUTORIAL = 3;

    public int state;

    GameScreen screen;
    public String category;
    public int level;
    LevelFileGO levelFile;
    SaveDataManager saveDataManager;

    /**
     * Sized one world unit per cell; block rects are relative to its origin, which is why every
     * touch subtracts boardRect.x and boardRect.y before hit tests.
     */
    public Rectangle boardRect;
    /**
     * Same origin and height as the board, but 0.25 wider on the right.
     */
    public Rectangle scissorsRect;

    /**
     * Entry 0 of the level's block list; the remaining entries go into blocks, so blocks index i
     * is level entry i + 1.
     */
    public BlockGO redBlock;
    public Array<BlockGO> blocks;
    public Vector2 goal;

    public Array<Rectangle> stripes;

    /**
     * Undo stack; entries are obtained from the pool manager and must be returned to it whenever
     * they are removed.
     */
    Array<UndoBlockGO> undoBlocks;
    BlockGO selectedBlock;
    /**
     * Captured at touchDown so addUndoBlock can record which block moved once the drag ends.
     */
    boolean undoIsRed;
    int undoBlockIndex;

    /**
     * Scratch vector reused for camera projection so tutorial setup does not allocate.
     */
    Vector3 cacheVec3;
    /**
     * Previous touch point; drags apply only the delta since the last event.
     */
    Vector2 lastPos;
    /**
     * Block position at touchDown, used both as the undo target and to decide whether anything
     * moved.
     */
    Vector2 undoPos;

    //tutorial variables
    int currTutorialIndex;
    /**
     * Once set it stays true, so every later non-winning snap advances the tutorial.
     */
    boolean isTutorial;
    float tutorialInitX, tutorialInitY;
    float tutorialDestX, tutorialDestY;

    //sound
    boolean playMoveSound;

    /**
     * Board-relative hand start and end points, read in pairs: step n uses entries n*2 and n*2+1,
     * so two steps are defined.
     */
    Array<Vector2> tutorialHandPositions = new Array<Vector2>() {{
        add(new Vector2(2.5f, 3f));
        add(new Vector2(2.5f, 1f));
        add(new Vector2(1f, 2.5f));
        add(new Vector2(3f, 2.5f));
    }};
    /**
     * Same pairing for the block: step 0 expects the block at (2,2) to end at (2,0), step 1 the
     * block at (0,2) to end at (2,2).
     */
    Array<Vector2> tutorialBlockPositions = new Array<Vector2>() {{
        add(new Vector2(2f, 2f));
        add(new Vector2(2f, 0f));
        add(new Vector2(0f, 2f));
        add(new Vector2(2f, 2f));
    }};

    /**
     * Runs after each snap tween. The snap targets whole numbers, so the equality test is exact;
     * for example goal.x 6 with the red block at x 4 and width 2 gives 6 == 6 and ends the level.
     */
    TweenCallback validateLevelCompleteTweenCallback = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            if (redBlock.getRect().x + redBlock.getRect().width == goal.x) {
                state = STATE_LEVEL_COMPLETE;
                screen.game.soundManager.playSound(screen.game.assetManager.unblockMeExitSound);
                // Exit animation: type 0 with target(x, y) moves the red block a further width +
                // 0.25 to the right over 0.5 s, and only then reports completion to the screen.
                Tween.to(redBlock.getRect(), 0, 0.5f).target(redBlock.getRect().x + redBlock.getRect().width + 0.25f, redBlock.getRect().y).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        screen.levelComplete();
                    }
                }).start(screen.game.tweenManager);
            } else {
                if (isTutorial) {
                    setTutorialIndex(currTutorialIndex + 1);
                }
            }
        }
    };

    public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager) {
        this.screen = screen;
        this.category = category;
        this.level = level;
        this.levelFile = levelFile;
        this.saveDataManager = saveDataManager;

        boardRect = new Rectangle(0, 0, levelFile.getW(), levelFile.getH());
        scissorsRect = new Rectangle(0, 0, levelFile.getW() + 0.25f, levelFile.getH());

        screen.setScreenWidth(levelFile.getW() + 1);

        cacheVec3 = new Vector3();

        // Screen width starts at board width + 1, and boardAreaPercent is the share of screen
        // height left after the ribbon, two title bands and the banner (banner pixels scaled by
        // width/720). Example, assuming a ratio of 1.5 and a 70% share: a 6x6 board gives width 7,
        // height 10.5 and 7.35 available, so the board fits; an 8-high board needs width 8 (12
        // high, 8.4 available).
        float realBoardW = levelFile.getW();
        float realBoardH = levelFile.getH();
        float testRealBoardWidth = realBoardW + 1;
        float testScreenHeight = testRealBoardWidth * screen.screenRatio;
        float testScale = testRealBoardWidth / 720f;
        float boardArea = testScreenHeight - (testRealBoardWidth * screen.ribbonSizePercent) - (testRealBoardWidth * screen.titleSizePercent) * 2 - (screen.game.bannerHeight * testScale);
        float boardAreaPercent = boardArea / testScreenHeight;
        // widen the screen until the board fits in the available height
        while (realBoardH > (testScreenHeight * boardAreaPercent)) {
            testRealBoardWidth++;
            testScreenHeight = testRealBoardWidth * screen.screenRatio;
        }

        screen.setScreenWidth(testRealBoardWidth);

        float boardScale = testRealBoardWidth / 720f;
        // posY is the bottom of the ribbon minus one banner height; hintY = posY/2 + banner equals
        // the midpoint between the banner top and the ribbon bottom, where the board is centred.
        float posY = (screen.screenHeight - (screen.screenWidth * screen.ribbonSizePercent)) - (screen.game.bannerHeight * boardScale);

        float hintY = (posY / 2) + (screen.game.bannerHeight * boardScale);

        boardRect.setPosition(screen.screenWidth * 0.5f - boardRect.width * 0.5f, hintY - boardRect.height * 0.5f);
        scissorsRect.setPosition(boardRect.x, boardRect.y);

        // Constructor arguments are level-file cell coordinates; init then moves every rect to its
        // block's hint position.
        redBlock = new BlockGO(levelFile.getB().get(0).getX(), levelFile.getB().get(0).getY(), levelFile.getB().get(0).getW(), levelFile.getB().get(0).getH());
        blocks = new Array<BlockGO>();
        for (int i = 1; i < levelFile.getB().size; i++) {
            blocks.add(new BlockGO(levelFile.getB().get(i).getX(), levelFile.getB().get(i).getY(), levelFile.getB().get(i).getW(), levelFile.getB().get(i).getH()));
        }

        goal = new Vector2(levelFile.getE().getX(), levelFile.getE().getY());
        lastPos = new Vector2();
        undoPos = new Vector2();

        //board stripes
        stripes = new Array<Rectangle>();
        // Stripes cover the whole screen height from y = 0, each stripe followed by a gap of equal
        // height.
        float heightStripe = screen.screenWidth * LINES_HEIGHT_PERCENT;

        for (float py = 0; py < screen.screenHeight; py += (heightStripe * 2)) {
            Rectangle r = new Rectangle(0, py, screen.screenWidth, heightStripe);
            stripes.add(r);
        }

        undoBlocks = new Array<UndoBlockGO>();

        // Must run after blocks and undoBlocks exist, because it clears undo entries and
        // repositions every block.
        init();
    }

    /**
     * Puts every block back at its hint position and drops all undo history; used by the
     * constructor and by reset.
     */
    public void init() {
        state = STATE_IN_PLAY;
        clearUndoBlocks();
        redBlock.getRect().setPosition(redBlock.getHintPos().x, redBlock.getHintPos().y);
        for (int i = 0; i < blocks.size; i++) {
            blocks.get(i).getRect().setPosition(blocks.get(i).getHintPos().x, blocks.get(i).getHintPos().y);
        }
    }

    /**
     * Only while in play. The first loop guarantees that a non-clue block exists, so the random
     * retry loop always ends; with no blocks nothing happens. Clue blocks are skipped by touch
     * tests and collision checks, and the undo history is cleared.
     */
    public void useClue() {
        if (state == STATE_IN_PLAY) {
            boolean validClue = false;
            for (BlockGO block : blocks) {
                if (!block.isClue()) {
                    validClue = true;
                    break;
                }
            }
            if (validClue) {
                int index = MathUtils.random(blocks.size - 1);
                while (blocks.get(index).isClue()) {
                    index = MathUtils.random(blocks.size - 1);
                }
                blocks.get(index).setIsClue(true);
                clearUndoBlocks();
            }
        }
    }

    public void touchDown(float x, float y) {
        // Re-armed on every touch so the move sound plays at most once per drag.
        playMoveSound = true;
        if (state == STATE_IN_PLAY && !screen.menuVisible) {
            selectedBlock = null;
            // The red block is tested first; otherwise the first non-clue block whose rect
            // contains the board-local point is selected.
            if (redBlock.getRect().contains(x - boardRect.x, y - boardRect.y)) {
                state = STATE_MOVING;
                lastPos.set(x, y);
                undoPos.set(redBlock.getRect().x, redBlock.getRect().y);
                undoIsRed = true;
                selectedBlock = redBlock;
            } else {
                for (int i = 0; i < blocks.size; i++) {
                    if (!blocks.get(i).isClue() && blocks.get(i).getRect().contains(x - boardRect.x, y - boardRect.y)) {
                        state = STATE_MOVING;
                        lastPos.set(x, y);
                        undoPos.set(blocks.get(i).getRect().x, blocks.get(i).getRect().y);
                        undoIsRed = false;
                        undoBlockIndex = i;
                        selectedBlock = blocks.get(i);
                        break;
                    }
                }
            }
        } else if (state == STATE_TUTORIAL && !screen.menuVisible) {
            selectedBlock = null;
            float initX = tutorialBlockPositions.get(currTutorialIndex * 2).x;
            float initY = tutorialBlockPositions.get(currTutorialIndex * 2).y;
            lastPos.set(x, y);
            if (redBlock.getRect().contains(x - boardRect.x, y - boardRect.y)) {
                selectedBlock = redBlock;
            } else {
                for (BlockGO block : blocks) {
                    if (!block.isClue() && block.getRect().contains(x - boardRect.x, y - boardRect.y)) {
                        selectedBlock = block;
                    }
                }
            }
            if (!(selectedBlock != null && Vector2.dst(initX, initY, selectedBlock.getRect().x, selectedBlock.getRect().y) < 0.1f)) {
                selectedBlock = null;
            }
            if (selectedBlock != null) {
                undoPos.set(selectedBlock.getRect().x, selectedBlock.getRect().y);
                undoIsRed = selectedBlock == redBlock;
                // Identity lookup; for the red block this gives -1, which is harmless because
                // undoIsRed is checked first.
                undoBlockIndex = blocks.indexOf(selectedBlock, true);
            }
        }
    }

    public void touchUp(float x, float y) {
        if ((state == STATE_MOVING || state == STATE_TUTORIAL) && selectedBlock != null && !screen.menuVisible) {
            // Snaps to the nearest cell and times the tween at 0.1 s per unit still to travel; for
            // example x 2.3 rounds to 2 with ax 0.3, giving 0.03 s. The x distance is checked
            // first because a block slides along one axis.
            int posX = Math.round(selectedBlock.getRect().x);
            int posY = Math.round(selectedBlock.getRect().y);
            float ax = Math.abs(posX - selectedBlock.getRect().x);
            float ay = Math.abs(posY - selectedBlock.getRect().y);
            float movementTime = 0;
            if (ax > 0) {
                movementTime = 0.1f * ax;
            } else if (ay > 0) {
                movementTime = 0.1f * ay;
            }

            if (state == STATE_MOVING) {
                // The tween end triggers the goal check; the state returns to in play straight
                // away, so new touches are accepted while the snap animates.
                Tween.to(selectedBlock.getRect(), 0, movementTime).target(posX, posY).start(screen.game.tweenManager).setCallback(validateLevelCompleteTweenCallback);
                state = STATE_IN_PLAY;
            } else if (state == STATE_TUTORIAL) {
                float initX = tutorialBlockPositions.get(currTutorialIndex * 2).x;
                float initY = tutorialBlockPositions.get(currTutorialIndex * 2).y;
                float destX = tutorialBlockPositions.get(currTutorialIndex * 2 + 1).x;
                float destY = tutorialBlockPositions.get(currTutorialIndex * 2 + 1).y;
                // A tutorial drag counts only if the snapped cell is within 0.1 of the step's
                // target; then the hand is removed. Otherwise the block jumps back to the step's
                // start and the tutorial step stays active.
                if (Vector2.dst(destX, destY, posX, posY) < 0.1f) {
                    Tween.to(selectedBlock.getRect(), 0, movementTime).target(posX, posY).start(screen.game.tweenManager).setCallback(validateLevelCompleteTweenCallback);
                    state = STATE_IN_PLAY;
                    if (screen.handImage.getParent() != null) {
                        screen.handImage.getParent().removeActor(screen.handImage);
                    }
                } else {
                    selectedBlock.getRect().setPosition(initX, initY);
                    state = STATE_TUTORIAL;
                }
            }

            selectedBlock = null;
            // An undo entry is added only when the snapped cell differs from the start position
            // recorded at touchDown.
            if (posX != undoPos.x || posY != undoPos.y) {
                //add an undo
                addUndoBlock();
            }
        }
    }

    private void playMoveSound() {
        if (playMoveSound) {
            playMoveSound = false;
            screen.game.soundManager.playSound(screen.game.assetManager.unblockMeMoveSound);
        }
    }

    /**
     * Movement 0 zeroes the vertical delta and 1 the horizontal delta; any other value lets both
     * apply. After the step, any overlap with the red block or a non-clue block, or leaving the
     * board, restores the whole step.
     */
    public void touchDragged(float x, float y) {
        if ((state == STATE_MOVING || state == STATE_TUTORIAL) && selectedBlock != null && !screen.menuVisible) {
            float initX = selectedBlock.getRect().x;
            float initY = selectedBlock.getRect().y;

            float nx = x - lastPos.x;
            float ny = y - lastPos.y;

            // Updated even if the step is rejected, so the rejected distance is discarded instead
            // of building up against an obstacle.
            lastPos.set(x, y);

            boolean validMove = true;

            // movement 0: horizontal only, movement 1: vertical only
            if (selectedBlock.getMovement() == 0) {
                ny = 0;
            } else if (selectedBlock.getMovement() == 1) {
                nx = 0;
            }

            selectedBlock.getRect().setPosition(selectedBlock.getRect().x + nx, selectedBlock.getRect().y + ny);

            // Rectangle.overlaps uses strict comparisons, so blocks whose edges touch at a whole
            // cell boundary do not count as overlapping.
            if (selectedBlock != redBlock && selectedBlock.getRect().overlaps(redBlock.getRect())) {
                validMove = false;
                selectedBlock.getRect().setPosition(initX, initY);
            }
            for (int i = 0; i < blocks.size; i++) {
                if (!blocks.get(i).isClue() && selectedBlock != blocks.get(i) && selectedBlock.getRect().overlaps(blocks.get(i).getRect())) {
                    validMove = false;
                    selectedBlock.getRect().setPosition(initX, initY);
                }
            }

            // Bounds are board-local, from 0 to the board width and height in cells.
            if (selectedBlock.getRect().x < 0 || selectedBlock.getRect().y < 0 || selectedBlock.getRect().x + selectedBlock.getRect().width > boardRect.width || selectedBlock.getRect().y + selectedBlock.getRect().height > boardRect.height) {
                validMove = false;
                selectedBlock.getRect().setPosition(initX, initY);
            }

            if (validMove) {
                playMoveSound();
            }
        }
    }

    /**
     * Pops the newest entry, restores that block instantly without a tween, and returns the entry
     * to the pool before removing it by identity.
     */
    public void undoLastMove() {
        if (state == STATE_IN_PLAY && undoBlocks.size > 0) {
            UndoBlockGO block = undoBlocks.get(undoBlocks.size - 1);
            if (block.isRedBlock()) {
                redBlock.getRect().setPosition(block.getPos().x, block.getPos().y);
            } else {
                blocks.get(block.getBlockIndex()).getRect().setPosition(block.getPos().x, block.getPos().y);
            }

            screen.game.poolManager.unblockMeUndoBlocksPool.free(block);
            undoBlocks.removeValue(block, true);
        }
    }

    /**
     * Ignored while dragging, in the tutorial or after completion.
     */
    public void reset() {
        if (state == STATE_IN_PLAY) {
            init();
        }
    }

    /**
     * Stores the block identity and start position captured at touchDown.
     */
    private void addUndoBlock() {
        UndoBlockGO block = screen.game.poolManager.unblockMeUndoBlocksPool.obtain();
        block.setIsRedBlock(undoIsRed);
        block.setBlockIndex(undoBlockIndex);
        block.getPos().set(undoPos);
        undoBlocks.add(block);
    }

    public void clearUndoBlocks() {
        // Walks backwards so removeIndex never shifts an entry that has not been freed yet.
        for (int i = undoBlocks.size - 1; i >= 0; i--) {
            screen.game.poolManager.unblockMeUndoBlocksPool.free(undoBlocks.get(i));
            undoBlocks.removeIndex(i);
        }
    }

    /**
     * Hand points are made world positions by adding the board origin, projected to screen pixels
     * with the game camera, then unprojected with the HUD camera. unproject treats its input as
     * y-down, so y is flipped with hudHeight, and half the hand height is subtracted.
     */
    public void setTutorialIndex(int tutorialIndex) {
        currTutorialIndex = tutorialIndex;
        isTutorial = true;
        state = STATE_TUTORIAL;

        tutorialInitX = tutorialHandPositions.get(currTutorialIndex * 2).x + boardRect.x;
        tutorialInitY = tutorialHandPositions.get(currTutorialIndex * 2).y + boardRect.y;
        tutorialDestX = tutorialHandPositions.get(currTutorialIndex * 2 + 1).x + boardRect.x;
        tutorialDestY = tutorialHandPositions.get(currTutorialIndex * 2 + 1).y + boardRect.y;

        cacheVec3.set(tutorialInitX, tutorialInitY, 0);
        screen.camera.project(cacheVec3);
        screen.hudCamera.unproject(cacheVec3);
        tutorialInitX = cacheVec3.x;
        tutorialInitY = (screen.hudHeight - cacheVec3.y) - screen.handImage.getHeight() * 0.5f;

        cacheVec3.set(tutorialDestX, tutorialDestY, 0);
        screen.camera.project(cacheVec3);
        screen.hudCamera.unproject(cacheVec3);
        tutorialDestX = cacheVec3.x;
        tutorialDestY = (screen.hudHeight - cacheVec3.y) - screen.handImage.getHeight() * 0.5f;

        screen.handImage.setPosition(tutorialInitX, tutorialInitY);
        screen.handImage.setDrawable(screen.handUpDrawable);

        // Looping gesture: place the hand at the start, wait 0.5 s, press, wait 0.25 s, slide at
        // 500 HUD units per second (250 units takes 0.5 s), wait 0.25 s, release, wait 0.5 s.
        SequenceAction seqAction = Actions.sequence();
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setPosition(tutorialInitX, tutorialInitY);
            }
        }));
        seqAction.addAction(Actions.delay(0.5f));
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handDownDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(0.25f));
        float dst = Vector2.dst(tutorialInitX, tutorialInitY, tutorialDestX, tutorialDestY);
        seqAction.addAction(Actions.moveTo(tutorialDestX, tutorialDestY, dst / 500f, Interpolation.linear));
        seqAction.addAction(Actions.delay(0.25f));
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(0.5f));
        RepeatAction repeatAction = Actions.forever(seqAction);
        // Clears the previous step's loop first so two forever actions never fight over the hand
        // position.
        screen.handImage.clearActions();
        screen.handImage.addAction(repeatAction);
        screen.game.hudStage.addActor(screen.handImage);
    }

}
