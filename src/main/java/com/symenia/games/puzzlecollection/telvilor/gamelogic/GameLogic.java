/*
 * Runs one level of a grid-painting puzzle. The constructor sizes the world to fit the board,
 * builds block objects and one colour-keyed shape record per level shape, and then init blanks the
 * paintable cells. A press on a coloured cell followed by a drag becomes a stroke that paints each
 * unlocked type-0 cell it crosses in that colour, and each stroke keeps one pooled undo step
 * holding the old colours. After every change, validateLevelComplete regroups cells by colour,
 * checks each group for connectivity and for its count or 3x3 pattern rule, and marks the clue
 * blocks. It then either schedules a hint message or ends the level, while a tutorial mode loops a
 * hand animation from the first block to the second.
 */
package com.symenia.games.puzzlecollection.telvilor.gamelogic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.ShapeGO;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.UndoBlockGO;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.UndoStepGO;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.telvilor.screen.GameScreen;

/**
 * Holds all mutable puzzle state for one level. The screen is expected to forward touches and menu
 * actions to the public methods, and every path that changes a colour ends by calling
 * validateLevelComplete.
 */
public class GameLogic {

    /**
     * One of the STATE_ constants below. Only STATE_IN_PLAY accepts clues, undo and reset, and
     * STATE_TUTORIAL accepts strokes from block 0 only.
     */
    public int state;
    boolean isTutorial;

    private static final int STATE_IN_PLAY = 0;
    private static final int STATE_LEVEL_COMPLETE = 1;
    private static final int STATE_TUTORIAL = 2;

    /**
     * The eight knob values 0 to 8 equal the cell indices of a 3x3 pattern stored row by row from
     * the bottom: 0 is bottom-left, 4 is the middle and 8 is top-right.
     */
    private static final int NO_KNOB = -1;
    private static final int KNOB_DIRECTION_BOTTOM_LEFT = 0;
    private static final int KNOB_DIRECTION_BOTTOM = 1;
    private static final int KNOB_DIRECTION_BOTTOM_RIGHT = 2;
    private static final int KNOB_DIRECTION_LEFT = 3;
    private static final int KNOB_DIRECTION_MIDDLE = 4;
    private static final int KNOB_DIRECTION_RIGHT = 5;
    private static final int KNOB_DIRECTION_TOP_LEFT = 6;
    private static final int KNOB_DIRECTION_TOP = 7;
    private static final int KNOB_DIRECTION_TOP_RIGHT = 8;

    /**
     * Grid lookup indexed [x][y] by board cell. Cells that no level block covers stay null.
     */
    BlockGO[][] blocksArray;
    SaveDataManager saveDataManager;
    GameScreen screen;
    LevelFileGO levelFile;
    public float cellWidth;
    public Rectangle boardRect;
    public Array<BlockGO> blocks;
    Array<ShapeGO> shapes;
    public String category;
    public int level;
    /**
     * One undo step per stroke. It is added on touch down, filled during the drag, and popped by
     * undoLastMove.
     */
    Array<UndoStepGO> undoSteps;
    boolean fillingBlocks;
    /**
     * Index into blocks of the cell painted last in the current stroke, or -1 between strokes. It
     * stops the same cell from being recorded again while the finger stays on it.
     */
    int lastBlockFilled;
    /**
     * Refers to the Color object of the block where the stroke began, so a stroke paints with that
     * block's current colour.
     */
    Color fillingColor;
    /**
     * Reused scratch buffers for validateShape. They are cleared on each call, so the method
     * allocates no new arrays.
     */
    IntArray shapeDirections;
    IntArray expectedShapeDirections;
    ShapeComparator expectedShapeComparator;
    ShapeComparator shapeComparator;
    public Rectangle visibleBoardRect;
    public Array<Rectangle> boardLines;

    float tutorialStartX;
    float tutorialStartY;
    float tutorialEndX;
    float tutorialEndY;

    /**
     * Reused vector for converting coordinates between the world camera and the HUD camera.
     */
    Vector3 cacheVec;

    /**
     * Read by showMessageRunnable when its delayed action fires. Clearing this flag cancels a
     * pending message without removing the queued action.
     */
    boolean showMessage;

    /**
     * Scratch sets of distinct rows and columns used by areVerticesChained.
     */
    IntArray chainedRowsArray;
    IntArray chainedColsArray;

    Runnable showMessageRunnable;

    public GameLogic(final GameScreen screen, LevelFileGO levelFile, String category, int level,
                     SaveDataManager saveDataManager) {
        this.screen = screen;
        this.levelFile = levelFile;
        this.category = category;
        this.level = level;
        this.saveDataManager = saveDataManager;

        // The board starts at one world unit per cell, so its width and height equal the level's
        // column and row counts.
        boardRect = new Rectangle(0, 0, levelFile.getW(), levelFile.getH());

        // CALCULATE FRAME TO MATCH
        screen.setScreenWidth(9);
        // Ratio of the current world width to a 720 reference width. It converts the banner height
        // into world units.
        float scale = screen.screenWidth / 720;
        cacheVec = new Vector3();

        chainedRowsArray = new IntArray();
        chainedColsArray = new IntArray();

        showMessageRunnable = new Runnable() {
            @Override
            public void run() {
                if(showMessage) screen.showMessage(screen.game.textManager.getText("message.telvilor.1"));
            }
        };

        // TRY TO FIT BOARD IF NOT
        float height = 8;
        float elements = 8;
        // screenRatio is treated as height per unit of width: multiplying a world width by it
        // gives the world height.
        float wh = screen.screenRatio;
        float extraOffset = 1;
        float width = elements + extraOffset;
        float gamePanelHeight = width * wh;
        // Height left for the board after removing the ribbon, two title bars and the banner.
        // proportionRelation keeps this as a fraction of the full height and is computed once,
        // before the loop.
        float gamePanelHeight2 = gamePanelHeight - screen.ribbonSizePercent * width - (screen.titleSizePercent * width) * 2 - screen.game.bannerHeight * scale;
        // WIDEN SCREEN UNTIL ALL ELEMENTS FIT!
        float proportionRelation = gamePanelHeight2 / gamePanelHeight;
        // Widens the world one unit at a time until the usable height exceeds the fixed 8-unit
        // target. For example, with a ratio of 1.78 and a fraction of 0.75, width 9 gives 16.0 *
        // 0.75 = 12.0, which is more than 8, so no widening happens.
        while (height > gamePanelHeight * proportionRelation) {
            width++;
            gamePanelHeight = width * wh;
        }
        // The scale is recomputed because the banner offset below must use the final world width.
        screen.setScreenWidth(width);
        scale = screen.screenWidth / 720;

        // SET BOARD POSITION
        float boardStarterPosition = screen.screenHeight - screen.screenWidth * screen.ribbonSizePercent;
        float gameOffset = screen.game.bannerHeight * scale;
        // Centres the board horizontally, and vertically in the band between the banner at the
        // bottom and the ribbon at the top. For example, with a band from 1 to 14.5 and a board
        // height of 6, y = 13.5 * 0.5 + 1 - 3 = 4.75.
        boardRect.setPosition(screen.screenWidth * 0.5f - boardRect.width * 0.5f, (boardStarterPosition - gameOffset) * 0.5f + gameOffset
                - boardRect.height * 0.5f);
        // Always 1, because boardRect.width was set to levelFile.getW() above. Level cell
        // coordinates therefore map directly to world units.
        cellWidth = boardRect.getWidth() / levelFile.getW();
        // The visible frame extends past the board by roughly 4/720 of the screen width on each
        // side.
        float borderSize = screen.screenWidth * 0.00555f;
        visibleBoardRect = new Rectangle(boardRect.x - borderSize, boardRect.y - borderSize, boardRect.width
                + borderSize * 2, boardRect.height + borderSize * 2);

        blocks = new Array<BlockGO>();
        shapes = new Array<ShapeGO>();

        // Sized from the level dimensions. Every block position read below must lie inside this
        // grid, or the store into blocksArray throws.
        blocksArray = new BlockGO[levelFile.getW()][levelFile.getH()];

        undoSteps = new Array<UndoStepGO>();

        for (int i = 0; i < levelFile.getS().size; i++) {

            // The level-file shape type shares its simple name with the imported game ShapeGO, so
            // it is written fully qualified here.
            com.symenia.games.puzzlecollection.telvilor.go.levelfile.ShapeGO levelShape = levelFile.getS().get(i);

            int type = levelShape.getT();
            int amount = levelShape.getN();
            // getC() is an index into this palette. Each block of a level shape and the matching
            // ShapeGO record are given that same palette colour.
            Array<Color> colors = GameParams.telvilor_challenging_piece_colors;
            IntArray shape = levelShape.getS();
            BlockGO block;
            for (int j = 0; j < levelShape.getB().size; j++) {
                float pX = levelShape.getB().get(j).getP().x * cellWidth + boardRect.x;
                float pY = levelShape.getB().get(j).getP().y * cellWidth + boardRect.y;
                boolean isTrigger = levelShape.getB().get(j).isT();
                // Level positions may be floats, so they are rounded to the integer grid
                // coordinates used by blocksArray and by validation.
                int posX = Math.round(levelShape.getB().get(j).getP().x);
                int posY = Math.round(levelShape.getB().get(j).getP().y);
                block = new BlockGO(type, isTrigger, pX, pY, cellWidth, cellWidth, posX,
                        posY, amount, shape, colors.get(levelShape.getC()));
                blocks.add(block);
                blocksArray[posX][posY] = block;
            }
            ShapeGO shapeGO = new ShapeGO();
            shapeGO.setType(levelShape.getT());
            shapeGO.setValue(levelShape.getN());
            shapeGO.setShape(levelShape.getS());
            shapeGO.setColor(colors.get(levelShape.getC()));
            // -1 means no pivot. It stays -1 when the pattern is null or contains no cell with
            // value 2.
            shapeGO.setShapePivot(-1);
            if (shapeGO.getShape() != null) {
                for (int j = 0; j < shapeGO.getShape().size; j++) {
                    // 2 MARKS THE PIVOT CELL OF THE SHAPE
                    if (shapeGO.getShape().get(j) == 2) {
                        shapeGO.setShapePivot(j);
                        break;
                    }
                }
            }
            // The shapes array keeps the same order as levelFile.getS(). setVisualValidShape
            // relies on this, because it addresses shapes by index.
            shapes.add(shapeGO);
        }

        shapeDirections = new IntArray();
        expectedShapeDirections = new IntArray();
        expectedShapeComparator = new ShapeComparator();
        shapeComparator = new ShapeComparator();

        boardLines = new Array<Rectangle>();
        float thickness = screen.screenWidth * 2f / 720f;
        float gap = cellWidth * 0.2f;
        // Steps one world unit, which is one cell, and starts at the first interior edge, so outer
        // borders get no line. A board 5 wide gets vertical lines at x + 1 to x + 4. Each line is
        // inset by 20% of a cell at both ends.
        for (float i = boardRect.x + 1; i < boardRect.x + boardRect.width; i++) {
            Rectangle rect = new Rectangle(i - thickness * 0.5f, boardRect.y + gap, thickness, boardRect.height - gap * 2);
            boardLines.add(rect);
        }
        // Same as above for the horizontal lines between rows.
        for (float i = boardRect.y + 1; i < boardRect.y + boardRect.height; i++) {
            Rectangle rect = new Rectangle(boardRect.x + gap, i - thickness * 0.5f, boardRect.width - gap * 2, thickness);
            boardLines.add(rect);
        }

        // Must run last, because init validates against the blocks and shapes built above.
        init();
    }

    /**
     * Blanks every type-0 cell to black, which marks a cell as unassigned, except cells locked by
     * a clue. It then re-validates, so a level whose cells are all pre-coloured can complete at
     * once.
     */
    public void init() {
        state = STATE_IN_PLAY;
        BlockGO block;
        for (int i = 0; i < blocks.size; i++) {
            block = blocks.get(i);
            if (block.getType() == 0 && !block.isHint()) {
                block.getColor().set(0, 0, 0, 1);
            }
        }
        validateLevelComplete();
    }

    /**
     * Reveals one colour region. It picks a random type-0 cell that is not yet a hint and takes
     * that cell's hint colour. Every block currently painted in that colour is blanked, and every
     * block whose hint colour matches is painted and locked as a hint. Both checks run on the same
     * block in order, so a correctly painted block is blanked and then repainted. Undo history is
     * dropped first so that undoing later cannot overwrite locked cells.
     */
    public void useClue() {
        if (state != STATE_IN_PLAY)
            return;

        clearUndoBlocks();
        // Draws indices until one lands on an unlocked type-0 cell. This needs at least one such
        // cell to exist.
        int blockIndex = MathUtils.random(0, blocks.size - 1);
        while (blocks.get(blockIndex).getType() != 0 || blocks.get(blockIndex).isHint()) {
            blockIndex = MathUtils.random(0, blocks.size - 1);
        }
        Color selectedColor = blocks.get(blockIndex).getHintColor();
        for (BlockGO block : blocks) {
            Color blockHintColor = block.getHintColor();
            Color currentBlockColor = block.getColor();
            // IF ASSIGNED, SET TO 0,0,0
            if (selectedColor.r == currentBlockColor.r && selectedColor.g == currentBlockColor.g
                    && selectedColor.b == currentBlockColor.b) {
                block.getColor().set(0, 0, 0, 1);
            }
            if (selectedColor.r == blockHintColor.r && selectedColor.g == blockHintColor.g
                    && selectedColor.b == blockHintColor.b) {
                block.getColor().set(selectedColor);
                block.setHint(true);
            }
        }

        validateLevelComplete();

    }

    /**
     * Starts a stroke only on a non-black, non-hint block, which is either a clue block or an
     * already painted cell. An empty undo step is pushed right away, so a tap without a drag still
     * leaves a step for undoLastMove to pop.
     */
    public void touchDown(float x, float y) {
        if (state == STATE_IN_PLAY && !screen.menuVisible) {
            lastBlockFilled = -1;
            fillingBlocks = false;
            for (int i = 0; i < blocks.size; i++) {
                Rectangle blockRect = blocks.get(i).getRect();
                Color color = blocks.get(i).getColor();
                if (blockRect.contains(x, y) && (color.r != 0 || color.g != 0 || color.b != 0) && !blocks.get(i).isHint()) {
                    lastBlockFilled = i;
                    fillingBlocks = true;
                    fillingColor = blocks.get(i).getColor();
                    UndoStepGO undoStep = screen.game.poolManager.telvilorUndoStepsPool.obtain();
                    undoSteps.add(undoStep);
                    break;
                }
            }
        } else if (state == STATE_TUTORIAL && !screen.menuVisible) {
            fillingBlocks = false;
            Rectangle blockRect = blocks.get(0).getRect();
            if (blockRect.contains(x, y)) {
                lastBlockFilled = 0;
                fillingBlocks = true;
                fillingColor = blocks.get(0).getColor();
                UndoStepGO undoStep = screen.game.poolManager.telvilorUndoStepsPool.obtain();
                undoSteps.add(undoStep);
                if (screen.handImage.getParent() != null) {
                    screen.handImage.getParent().removeActor(screen.handImage);
                }
            }
        }
    }

    /**
     * Ends the stroke. In the tutorial, releasing after a stroke from block 0 restarts the hand
     * animation through setTutorialState.
     */
    public void touchUp(float x, float y) {
        if (state == STATE_IN_PLAY && !screen.menuVisible) {
            lastBlockFilled = -1;
            fillingBlocks = false;
        } else if (state == STATE_TUTORIAL) {
            if (lastBlockFilled >= 0) {
                setTutorialState();
            }
            lastBlockFilled = -1;
            fillingBlocks = false;
        }
    }

    /**
     * Paints the first unlocked type-0 cell under the finger, but only when it differs from the
     * last cell painted in this stroke. The old colour is recorded before overwriting, and the
     * sound plays only when the colour actually changes.
     */
    public void touchDragged(float x, float y) {
        if ((state == STATE_IN_PLAY || state == STATE_TUTORIAL)
                && !screen.menuVisible) {

            if (fillingBlocks) {
                int hitBlockIndex = -1;
                for (int i = 0; i < blocks.size; i++) {
                    Rectangle blockRect = blocks.get(i).getRect();
                    int type = blocks.get(i).getType();
                    if (blockRect.contains(x, y) && type == 0 && !blocks.get(i).isHint()) {
                        hitBlockIndex = i;
                        break;
                    }
                }
                // Leaving a cell and coming back to it records it again. Undo then restores the
                // entries in reverse, so the cell ends at its colour from before the stroke.
                if (hitBlockIndex > -1) {
                    if (hitBlockIndex != lastBlockFilled) {
                        float currentR = blocks.get(hitBlockIndex).getColor().r;
                        float currentG = blocks.get(hitBlockIndex).getColor().g;
                        float currentB = blocks.get(hitBlockIndex).getColor().b;
                        float fillingR = fillingColor.r;
                        float fillingG = fillingColor.g;
                        float fillingB = fillingColor.b;
                        if (currentR != fillingR || currentG != fillingG || currentB != fillingB) {
                            screen.game.soundManager.playSound(screen.game.assetManager.telvilorDrawSound);
                        }
                        lastBlockFilled = hitBlockIndex;
                        addUndoBlock(hitBlockIndex, blocks.get(hitBlockIndex).getColor());
                        blocks.get(hitBlockIndex).getColor().set(fillingColor.r, fillingColor.g, fillingColor.b, 1);
                        validateLevelComplete();

                    }
                }
            }
        }
    }

    /**
     * Pops the most recent stroke. Its cells are restored from last to first, so a cell recorded
     * twice ends with its oldest colour, and each entry is returned to its pool before the step
     * itself is freed and removed.
     */
    public void undoLastMove() {
        if (state != STATE_IN_PLAY || undoSteps.size <= 0)
            return;

        UndoStepGO undoStep = undoSteps.get(undoSteps.size - 1);
        for (int i = undoStep.getUndoBlocks().size - 1; i >= 0; i--) {
            UndoBlockGO undoBlock = undoStep.getUndoBlocks().get(i);
            blocks.get(undoBlock.getIndex()).getColor().set(undoBlock.getColor());
            screen.game.poolManager.telvilorUndoBlocksPool.free(undoBlock);
            undoStep.getUndoBlocks().removeIndex(i);
        }

        screen.game.poolManager.telvilorUndoStepsPool.free(undoStep);
        // Removes the step by identity, not equals. It is the last element here.
        undoSteps.removeValue(undoStep, true);
        validateLevelComplete();


    }

    /**
     * Works only while in play. It drops all undo history and then re-blanks cells through init.
     * Hint cells keep their colour because init skips them.
     */
    public void reset() {

        if (state != STATE_IN_PLAY)
            return;

        clearUndoBlocks();

        init();

    }

    /**
     * Recomputes the whole board state from the colours. The level counts as filled when no block
     * is black. Each shape then collects every block within 0.01 per channel of its colour, as
     * flat x,y pairs. Any failed shape hides the message, clears showMessage and blocks both
     * outcomes below. If every shape passes, a filled board completes the level, and an unfilled
     * board re-arms the message to appear 3 seconds later.
     */
    private void validateLevelComplete() {
        boolean levelCompleted = true;
        boolean canShowMessage = true;
        for (int i = 0; i < blocks.size; i++) {
            Color color = blocks.get(i).getColor();
            if (color.r == 0 && color.g == 0 && color.b == 0) {
                levelCompleted = false;
            }
        }

        for (int i = 0; i < shapes.size; i++) {
            int shapeX;
            int shapeY;
            // Rebuilt on every call. This is safe because the group depends only on the current
            // colours, not on earlier results.
            shapes.get(i).getBlocks().clear();
            shapes.get(i).setValid(true);
            Color shapeColor = shapes.get(i).getColor();
            for (int j = 0; j < blocks.size; j++) {
                Color blockColor = blocks.get(j).getColor();
                if (Math.abs(shapeColor.r - blockColor.r) < 0.01f
                        && Math.abs(shapeColor.g - blockColor.g) < 0.01f
                        && Math.abs(shapeColor.b - blockColor.b) < 0.01f) {
                    shapeX = blocks.get(j).getGameX();
                    shapeY = blocks.get(j).getGameY();
                    shapes.get(i).getBlocks().add(shapeX);
                    shapes.get(i).getBlocks().add(shapeY);
                }
            }

            boolean validShape = true;
            // Shape type 0 must match the 3x3 pattern of its clue, and shape type 1 must cover
            // exactly getValue() cells. The check only runs when the group is connected; a
            // disconnected group always fails.
            if (areVerticesChained(shapes.get(i).getBlocks())) {
                if (shapes.get(i).getType() == 0) {
                    validShape = validateShape(shapes.get(i));
                    if (!validShape) {
                        screen.hideMessage();
                        showMessage = false;
                        canShowMessage = false;
                        setVisualValidShape(i,validShape);
                    }
                    else{
                        setVisualValidShape(i,validShape);
                    }
                } else if (shapes.get(i).getType() == 1) {
                    int value = shapes.get(i).getValue();
                    // The list stores two ints per cell, so its size is halved. For example, 8
                    // entries means 4 cells, which passes when the value is 4.
                    int blocks = shapes.get(i).getBlocks().size / 2;
                    if (value != blocks) {
                        screen.hideMessage();
                        showMessage = false;
                        canShowMessage = false;
                        setVisualValidShape(i,false);
                    }else{
                        setVisualValidShape(i,true);
                    }
                }
            }
            else{
                screen.hideMessage();
                showMessage = false;
                canShowMessage = false;
                setVisualValidShape(i,false);
            }
        }
        if (!levelCompleted && canShowMessage) {
            showMessage = true;
            // Clearing the earlier actions restarts the 3-second delay after each change, so the
            // message appears only after 3 seconds without any edits.
            screen.genericActor.clearActions();
            screen.genericActor.addAction(Actions.sequence(Actions.delay(3f), Actions.run(showMessageRunnable)));
        } else if (canShowMessage) {
            screen.hideMessage();
            showMessage = false;
            // Switching state away from STATE_IN_PLAY blocks further strokes, clues, undo and
            // reset.
            state = STATE_LEVEL_COMPLETE;
            screen.levelComplete();
        }

    }

    /**
     * Marks only the clue blocks (types 1 and 2) inside the shape's colour group as valid or
     * invalid, and leaves painted cells alone. The null check covers group coordinates with no
     * block in the grid.
     */
    private void setVisualValidShape(int shapeIndex, boolean validShape) {
        ShapeGO shape = shapes.get(shapeIndex);
        for(int i = 0;i<shape.getBlocks().size;i+=2){
            int x = shape.getBlocks().get(i);
            int y = shape.getBlocks().get(i + 1);
            BlockGO block = blocksArray[x][y];
            if(block != null && (block.getType() == 1 || block.getType() == 2)){
                block.setValid(validShape);
            }
        }
    }

    /**
     * Approximates a connectivity test on flat x,y pairs. Each cell must have at least one
     * orthogonal neighbour in the list, and the occupied columns and rows must each form a run
     * with no gaps. A single cell always passes, and an empty list passes too, because no loop
     * runs. For example, (0,0),(1,0),(3,0),(4,0) gives every cell a neighbour, but columns 0,1,3,4
     * have a gap, so the result is false.
     */
    private boolean areVerticesChained(IntArray verticesArray) {
        int chain1Pieces = 0;
        int chain4Pieces = 0;

        if (verticesArray.size == 2)
            return true;

        chainedRowsArray.clear();
        chainedColsArray.clear();
        for (int i = 0; i < verticesArray.size; i += 2) {
            boolean validVertice = false;
            int friendChains = 0;
            int currentX = verticesArray.get(i);
            int currentY = verticesArray.get(i + 1);
            if(!chainedColsArray.contains(currentX)){
                chainedColsArray.add(currentX);
            }
            if(!chainedRowsArray.contains(currentY)){
                chainedRowsArray.add(currentY);
            }

            for (int j = 0; j < verticesArray.size; j += 2) {
                int nextX = verticesArray.get(j);
                int nextY = verticesArray.get(j + 1);
                if (Math.abs(currentX - nextX) == 1 && Math.abs(currentY - nextY) == 0) {
                    validVertice = true;
                    friendChains++;
                } else if (Math.abs(currentX - nextX) == 0 && Math.abs(currentY - nextY) == 1) {
                    validVertice = true;
                    friendChains++;
                }
            }

            if (!validVertice)
                return false;

            // Counts cells with exactly one neighbour (ends) and cells with exactly four
            // (crossings). These counts feed the end-count rule at the bottom of the method.
            if(friendChains == 1){
                chain1Pieces++;
            }
            else if(friendChains == 4){
                chain4Pieces++;
            }
        }

        // After sorting, each pair of adjacent entries must differ by exactly 1. For example, rows
        // {2,3,4} pass, while {2,4} fail.
        chainedRowsArray.sort();
        chainedColsArray.sort();

        if(chainedColsArray.size > 1) {
            for (int i = 0; i < chainedColsArray.size - 1; i++) {
                if (chainedColsArray.get(i) != chainedColsArray.get(i + 1) - 1) {
                    return false;
                }
            }
        }

        if(chainedRowsArray.size > 1) {
            for (int i = 0; i < chainedRowsArray.size - 1; i++) {
                if (chainedRowsArray.get(i) != chainedRowsArray.get(i + 1) - 1) {
                    return false;
                }
            }
        }


        // Five or more ends always fails. Four ends pass only with exactly one cell that has four
        // neighbours, as in a plus sign. Fewer than four ends pass.
        if(chain1Pieces >= 5){
            return false;
        } else if(chain1Pieces == 4 && chain4Pieces != 1){
            return false;
        } else if(chain1Pieces == 4 && chain4Pieces == 1){
            return true;
        }

        return true;
    }

    /**
     * Compares a colour group against the 3x3 pattern of the type-2 clue block painted in that
     * colour; the last such block in the list wins. It builds a bounding-box grid of the group,
     * asks ShapeComparator to compute a direction for each grid, and requires both to be valid
     * with equal direction strings. When the pattern holds a knob, marked by 2, the knob block
     * must also sit at the matching side or corner of the bounding box.
     */
    private boolean validateShape(ShapeGO shape) {
        // GET MAX X, MIN X, MAX Y, MIN Y
        // SAVE INTO 9SLICE SHAPE BOARD 3X3
        IntArray blockShape = null;
        for (int i = 0; i < blocks.size; i++) {
            if (blocks.get(i).getType() == 2
                    && blocks.get(i).getColor().r == shape.getColor().r
                    && blocks.get(i).getColor().g == shape.getColor().g
                    && blocks.get(i).getColor().b == shape.getColor().b) {
                blockShape = blocks.get(i).getShape();
            }
        }
        shapeDirections.clear();
        expectedShapeDirections.clear();
        // Copies the pattern rather than sharing it, so changes to the comparator's buffer never
        // reach the block's own shape data.
        for (int i = 0; i < blockShape.size; i++) {
            expectedShapeDirections.add(blockShape.get(i));
        }

        // GET SIZE X AND Y
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        for (int i = 0; i < shape.getBlocks().size; i += 2) {
            int x = shape.getBlocks().get(i);
            int y = shape.getBlocks().get(i + 1);
            if (x > maxX) {
                maxX = x;
            }
            if (x < minX) {
                minX = x;
            }
            if (y > maxY) {
                maxY = y;
            }
            if (y < minY) {
                minY = y;
            }
        }

        int width = maxX - minX + 1;
        int height = maxY - minY + 1;

        // Allocates width * height zero cells. The loop order does not matter, because only the
        // total count is used.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                shapeDirections.add(0);
            }
        }

        int x = 0;
        int y = 0;
        for (int i = 0; i < shape.getBlocks().size; i += 2) {
            x = shape.getBlocks().get(i);
            y = shape.getBlocks().get(i + 1);
            x = x - minX;
            y = y - minY;
            // Row-major from the bottom: index = width * y + x, relative to the box. For example,
            // cells (2,5),(3,5),(2,6) give minX 2, minY 5 and a 2x2 box, so indices 0, 1 and 2 are
            // set: [1,1,1,0].
            shapeDirections.set(width * y + x, 1);
        }

        shapeComparator.array = shapeDirections;
        shapeComparator.width = width;
        shapeComparator.height = height;

        expectedShapeComparator.array = expectedShapeDirections;
        // Clue patterns are always read as a 3x3 grid, whatever size the group's box has.
        expectedShapeComparator.width = 3;
        expectedShapeComparator.height = 3;

        expectedShapeComparator.calculateDirection();
        shapeComparator.calculateDirection();

        if (expectedShapeComparator.valid && shapeComparator.valid) {
            if (!expectedShapeComparator.direction.toString().equals(shapeComparator.direction.toString())) {
                return false;
            }
        } else {
            return false;
        }

        // The knob direction comes from where the 2 sits in the clue pattern, not from the painted
        // group.
        int knobDirection = getShapeKnobPosition(expectedShapeComparator.array);
        if (knobDirection != NO_KNOB) {
            int compareBottomLeftX = minX;
            int compareBottomRightX = maxX;
            int compareBottomY = minY;
            int compareTopLeftX = minX;
            int compareTopRightX = maxX;
            int compareTopY = maxY;
            BlockGO knob = null;
            boolean bottomLeftIsOfColor = false;
            boolean bottomRightIsOfColor = false;
            boolean topLeftIsOfColor = false;
            boolean topRightIsOfColor = false;
            for (BlockGO block : blocks) {
                // Colours here are compared through their packed float bits, a stricter test than
                // the 0.01 tolerance used when grouping.
                if (block.getType() == 2 && block.getColor().toFloatBits() == shape.getColor().toFloatBits()) {
                    knob = block;
                }
                if (block.getGameX() == compareBottomLeftX && block.getGameY() == compareBottomY
                        && block.getColor().toFloatBits() == shape.getColor().toFloatBits()) {
                    bottomLeftIsOfColor = true;
                }
                if (block.getGameX() == compareBottomRightX && block.getGameY() == compareBottomY
                        && block.getColor().toFloatBits() == shape.getColor().toFloatBits()) {
                    bottomRightIsOfColor = true;
                }
                if (block.getGameX() == compareTopLeftX && block.getGameY() == compareTopY
                        && block.getColor().toFloatBits() == shape.getColor().toFloatBits()) {
                    topLeftIsOfColor = true;
                }
                if (block.getGameX() == compareTopRightX && block.getGameY() == compareTopY
                        && block.getColor().toFloatBits() == shape.getColor().toFloatBits()) {
                    topRightIsOfColor = true;
                }
            }

            int boxX;
            int boxY;
            // Corner cases: when the knob is not at that corner of the box, the shape fails if the
            // corner cell is painted in the shape colour; otherwise it passes only if the knob
            // shares the corner's column or row. Edge cases require the knob to lie on that edge
            // of the box. The middle case requires it to lie on no edge at all.
            switch (knobDirection) {
                case KNOB_DIRECTION_BOTTOM_LEFT:
                    boxX = compareBottomLeftX;
                    boxY = compareBottomY;
                    if (boxX != knob.getGameX() || boxY != knob.getGameY()) {
                        if (bottomLeftIsOfColor) {
                            return false;
                        } else {
                            if (boxX == knob.getGameX() || boxY == knob.getGameY()) {

                            } else {
                                return false;
                            }
                        }
                    }
                    break;
                case KNOB_DIRECTION_BOTTOM:
                    boxY = compareBottomY;
                    if (boxY != knob.getGameY()) {
                        return false;
                    }
                    break;
                case KNOB_DIRECTION_BOTTOM_RIGHT:
                    boxX = compareBottomRightX;
                    boxY = compareBottomY;
                    if (boxX != knob.getGameX() || boxY != knob.getGameY()) {
                        if (bottomRightIsOfColor) {
                            return false;
                        } else {
                            if (boxX == knob.getGameX() || boxY == knob.getGameY()) {

                            } else {
                                return false;
                            }
                        }
                    }
                    break;
                case KNOB_DIRECTION_LEFT:
                    boxX = compareBottomLeftX;
                    if (boxX != knob.getGameX()) {
                        return false;
                    }
                    break;
                case KNOB_DIRECTION_MIDDLE:
                    if (knob.getGameX() == compareBottomLeftX || knob.getGameX() == compareBottomRightX || knob.getGameY() == compareBottomY
                            || knob.getGameY() == compareTopY) {
                        return false;
                    }
                    break;
                case KNOB_DIRECTION_RIGHT:
                    boxX = compareBottomRightX;
                    if (boxX != knob.getGameX()) {
                        return false;
                    }
                    break;
                case KNOB_DIRECTION_TOP_LEFT:
                    boxX = compareTopLeftX;
                    boxY = compareTopY;
                    if (boxX != knob.getGameX() || boxY != knob.getGameY()) {
                        if (topLeftIsOfColor) {
                            return false;
                        } else {
                            if (boxX == knob.getGameX() || boxY == knob.getGameY()) {

                            } else {
                                return false;
                            }
                        }
                    }
                    break;
                case KNOB_DIRECTION_TOP:
                    boxY = compareTopY;
                    if (boxY != knob.getGameY()) {
                        return false;
                    }
                    break;
                case KNOB_DIRECTION_TOP_RIGHT:
                    boxX = compareTopRightX;
                    boxY = compareTopY;
                    if (boxX != knob.getGameX() || boxY != knob.getGameY()) {
                        if (topRightIsOfColor) {
                            return false;
                        } else {
                            if (boxX == knob.getGameX() || boxY == knob.getGameY()) {

                            } else {
                                return false;
                            }
                        }
                    }
                    break;

            }
        }
        return true;
    }

    /**
     * Records a cell's colour from before the stroke into the current stroke's step. The colour is
     * copied into the pooled object, because the block's Color is overwritten right after this
     * call. This requires touchDown to have pushed a step first.
     */
    public void addUndoBlock(int blockIndex, Color color) {
        UndoBlockGO undoBlock = screen.game.poolManager.telvilorUndoBlocksPool.obtain();
        undoBlock.setIndex(blockIndex);
        undoBlock.getColor().set(color);
        undoSteps.get(undoSteps.size - 1).getUndoBlocks().add(undoBlock);
    }

    /**
     * Empties the undo history. It walks both levels backwards so that removeIndex never shifts an
     * entry that has not been visited yet, and returns every block and step to its pool.
     */
    public void clearUndoBlocks() {
        for (int i = undoSteps.size - 1; i >= 0; i--) {
            for (int j = undoSteps.get(i).getUndoBlocks().size - 1; j >= 0; j--) {
                screen.game.poolManager.telvilorUndoBlocksPool.free(undoSteps.get(i).getUndoBlocks().get(j));
                undoSteps.get(i).getUndoBlocks().removeIndex(j);
            }
            screen.game.poolManager.telvilorUndoStepsPool.free(undoSteps.get(i));
            undoSteps.removeIndex(i);
        }
    }

    /**
     * Finds the last index holding 2 and classifies it on a 3x3 grid: the first three indices are
     * the bottom row, the last three are the top row, index % 3 == 0 is the left column, and
     * (index + 1) % 3 == 0 is the right column. For example, index 6 is top and left, giving
     * TOP_LEFT, and index 4 matches no flag, giving MIDDLE. Top and bottom are checked before left
     * and right.
     */
    private int getShapeKnobPosition(IntArray blocks) {
        int direction = NO_KNOB;
        int knobPosition = -1;
        int gridSize = 3;
        for (int i = 0; i < blocks.size; i++) {
            if (blocks.get(i) == 2) {
                knobPosition = i;
            }
        }
        if (knobPosition == -1) {
            return direction;
        }

        boolean isTop = false;
        boolean isBottom = false;
        boolean isLeft = false;
        boolean isRight = false;

        if (knobPosition < gridSize) {
            isBottom = true;
        }

        if (knobPosition >= blocks.size - gridSize) {
            isTop = true;
        }

        if ((knobPosition + 1) % gridSize == 0) {
            isRight = true;
        }

        if (knobPosition % gridSize == 0) {
            isLeft = true;
        }

        if (isTop) {
            if (isLeft) {
                direction = KNOB_DIRECTION_TOP_LEFT;
            } else if (isRight) {
                direction = KNOB_DIRECTION_TOP_RIGHT;
            } else {
                direction = KNOB_DIRECTION_TOP;
            }
        } else if (isBottom) {
            if (isLeft) {
                direction = KNOB_DIRECTION_BOTTOM_LEFT;
            } else if (isRight) {
                direction = KNOB_DIRECTION_BOTTOM_RIGHT;
            } else {
                direction = KNOB_DIRECTION_BOTTOM;
            }
        } else {
            if (isRight) {
                direction = KNOB_DIRECTION_RIGHT;
            } else if (isLeft) {
                direction = KNOB_DIRECTION_LEFT;
            } else {
                direction = KNOB_DIRECTION_MIDDLE;
            }

        }

        return direction;
    }

    /**
     * Enters tutorial mode and loops a hand gesture from the centre of block 0 to the centre of
     * block 1. Calling it again replaces the previous loop rather than stacking a second one.
     */
    public void setTutorialState() {
        isTutorial = true;
        state = STATE_TUTORIAL;
        tutorialStartX = blocks.get(0).getRect().x + blocks.get(0).getRect().width * 0.5f;
        tutorialStartY = blocks.get(0).getRect().y + blocks.get(0).getRect().height * 0.5f;
        tutorialEndX = blocks.get(1).getRect().x + blocks.get(1).getRect().width * 0.5f;
        tutorialEndY = blocks.get(1).getRect().y + blocks.get(1).getRect().height * 0.5f;

        cacheVec.set(tutorialStartX, tutorialStartY, 0);
        // The world point is projected to window coordinates with a bottom-left origin and then
        // unprojected by the HUD camera, which treats its input as top-left screen coordinates.
        // The y value is therefore flipped with hudHeight, then lowered by half the hand height so
        // the hand image is centred on the block.
        screen.camera.project(cacheVec);
        screen.hudCamera.unproject(cacheVec);
        tutorialStartX = cacheVec.x;
        tutorialStartY = screen.hudHeight - cacheVec.y - screen.handImage.getHeight() * 0.5f;
        cacheVec.set(tutorialEndX, tutorialEndY, 0);
        screen.camera.project(cacheVec);
        screen.hudCamera.unproject(cacheVec);
        tutorialEndX = cacheVec.x;
        tutorialEndY = screen.hudHeight - cacheVec.y - screen.handImage.getHeight() * 0.5f;

        screen.handImage.setPosition(tutorialStartX, tutorialStartY);
        screen.handImage.setDrawable(screen.handUpDrawable);

        // TUTORIAL HAND ANIMATION
        SequenceAction seqAction = Actions.sequence();
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setPosition(tutorialStartX, tutorialStartY);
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
        float length = Vector2.dst(tutorialStartX, tutorialStartY, tutorialEndX, tutorialEndY);
        // Duration is distance / 500, a constant speed of 500 HUD units per second. For example, a
        // distance of 250 takes 0.5 seconds.
        seqAction.addAction(Actions.moveTo(tutorialEndX, tutorialEndY, length / 500f, Interpolation.linear));
        seqAction.addAction(Actions.delay(0.25f));
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(0.5f));
        RepeatAction repeatAction = Actions.forever(seqAction);

        // Clears any earlier loop before attaching the new forever action, so repeated tutorial
        // restarts never run two animations at once.
        screen.handImage.clearActions();
        screen.handImage.addAction(repeatAction);
        screen.game.hudStage.addActor(screen.handImage);
    }
}
