/*
 * Holds one sliding-block level and turns touch input into block moves. The constructor sizes the
 * screen to fit the level, places the board, builds the blocks and resets them. touchDown picks a
 * block, touchDragged moves it along its axis and undoes any step that clashes or leaves the
 * board, and touchUp snaps it to whole coordinates and hands moveEndListener to the d_2 chain. The
 * state field gates every handler, and moveHistory feeds undo with pooled Move objects that must
 * go back to the same pool.
 */
package board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.unblockme.go.levelfile.BlockGO;
import com.symenia.games.puzzlecollection.unblockme.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.unblockme.screen.GameScreen;

import app.game.HueGame;
import d3.e_2;
import d3.m_2;
import d3.n_2;

import game.progress.SaveManager;

import h3.a_2;
import h3.g_2;
import h3.k_2;

import pieces.Block;
import pieces.Move;

import s1.d_2;
import s1.f_2;

public class Board {
    /**
     * State 0 accepts new drags, reset, undo and autoMove, 2 marks a drag in progress and 3 a hint
     * in progress. State 1 is set once the main block reaches the exit, and after that the touch,
     * undo, reset and autoMove handlers do nothing.
     */
    public int state;
    public int levelIndex;
    public String levelId;
    
    public Block mainBlock;
    /**
     * Holds the level-file entries after the first, so index i in blocks is file entry i + 1; Move
     * records store this index.
     */
    public Array<Block> blocks;
    public Vector2 exitPoint;
    
    public m_2 boardBounds;
    public m_2 extendedBounds;
    
    public Array<m_2> rows;
    
    LevelFileGO levelFile;
    
    /**
     * Moves in the order they were made, each obtained from screen.game.achievements.movePool and
     * handed back by clearHistory or undo.
     */
    Array<Move> moveHistory;
    
    GameScreen screen;
    
    n_2 tempPosition;
    Vector2 touchPoint;
    
    /**
     * Block position when the current drag began; recordMove stores it so that undo can return the
     * block there.
     */
    Vector2 blockStartPos;
    
    Block selected;
    boolean mainSelected;
    int selectedIndex;

    boolean hintActive;

    /**
     * Every touchDown sets this, and the first accepted drag step clears it, so each touch plays
     * at most one move sound.
     */
    boolean moveSoundPending;
    
    float hintStartX;
    float hintStartY;
    float hintEndX;
    float hintEndY;
    
    int hintIndex;

    /**
     * Hint index i uses entry 2i as the hand's start and entry 2i + 1 as its end, in board units
     * that are added to boardBounds.b and boardBounds.c.
     */
    Array<Vector2> hintPoints = new Array<Vector2>() {{
        this.add(new Vector2(2.5f, 3f));
        this.add(new Vector2(2.5f, 1f));
        
        this.add(new Vector2(1f, 2.5f));
        this.add(new Vector2(3f, 2.5f));
    }};

    /**
     * Uses the same pairing as hintPoints: during hint i, the dragged block must sit at entry 2i
     * and be dropped within 0.1 of entry 2i + 1. These entries are compared directly with block
     * rect positions, without a board offset.
     */
    Array<Vector2> resetPoints = new Array<Vector2>() {{
        this.add(new Vector2(2f, 2f));
        this.add(new Vector2(2f, 0f));
        
        this.add(new Vector2(0f, 2f));
        this.add(new Vector2(2f, 2f));
    }};
    
    SaveManager saveManager;
    
    f_2 moveEndListener;

    public Board(GameScreen screen, LevelFileGO levelFile, String levelId, int levelIndex, SaveManager saveManager) {
        this.screen = screen;
        this.levelId = levelId;
        this.levelIndex = levelIndex;
        this.levelFile = levelFile;
        this.saveManager = saveManager;
        boardBounds = new m_2(0, 0, levelFile.getW(), levelFile.getH());
        extendedBounds = new m_2(0, 0, levelFile.getW() + 0.25f, levelFile.getH());
        
        this.screen.setScreenWidth(levelFile.getW() + 1);
        tempPosition = new n_2();

        float lW = levelFile.getW();
        float lH = levelFile.getH();
        float width = lW + 1f;
        float sW = width * screen.screenRatio;
        float scale = width / 720;

        // share of the screen height left for the board at the starting width
        float mult = (sW - screen.ribbonSizePercent * width - screen.titleSizePercent * width * 2
                - screen.game.rotation * scale - screen.bottomSafeSpace * scale) / sW;

        // mult is computed once from the starting width and stays fixed, so the loop only widens
        // the screen one unit at a time until sW * mult reaches the level height. For example,
        // with lH 6, screenRatio 1.5 and mult 0.5, width 7 gives 5.25, and width 8 gives 6, which
        // ends the loop.
        while(lH > sW * mult)
        {
            width += 1f;
            sW = width * screen.screenRatio;
        }
        
        screen.setScreenWidth(width);
        float scaleFactor = width / 720;
        // availableHeight subtracts the ribbon share of the final width from the screen height.
        float availableHeight = screen.screenHeight - screen.ribbonSizePercent * screen.screenWidth;

        // conversion is the rotation and bottomSafeSpace offset scaled to the final width. The
        // second argument centres boardBounds.f in the band between conversion and
        // availableHeight, and the first centres boardBounds.d on the screen width.
        float conversion = screen.game.rotation * scaleFactor + screen.bottomSafeSpace * scaleFactor;
        boardBounds.j(screen.screenWidth * 0.5f - boardBounds.d * 0.5f,
                    conversion + (availableHeight - conversion) * 0.5f - boardBounds.f * 0.5f);
        
        // extendedBounds gets the same b and c as boardBounds, so the two differ only by the extra
        // quarter unit given at construction.
        extendedBounds.j(boardBounds.b, boardBounds.c);
        
        // The first level-file block is always the main block, so the level file must hold at
        // least one block.
        mainBlock = new Block(((BlockGO) levelFile.getB().get(0)).getX(), ((BlockGO) levelFile.getB().get(0)).getY(), ((BlockGO) levelFile.getB().get(0)).getW(), ((BlockGO) levelFile.getB().get(0)).getH());
        blocks = new Array<Block>();
        for(int i = 1; i < levelFile.getB().size; ++i)
        {
            blocks.add(new Block(((BlockGO) levelFile.getB().get(i)).getX(), ((BlockGO) levelFile.getB().get(i)).getY(), ((BlockGO) levelFile.getB().get(i)).getW(), ((BlockGO) levelFile.getB().get(i)).getH()));
        }
        exitPoint = new Vector2(levelFile.getE().getX(), levelFile.getE().getY());
        
        touchPoint = new Vector2();
        blockStartPos = new Vector2();
        
        // The win test requires the main block's b + d to equal exitPoint.x exactly, which depends
        // on the block having been moved onto the rounded coordinates from touchUp.
        moveEndListener = new f_2() {
            
            @Override
            public void a(int currentRepetition, s1.a_2<?> source) {
                if(mainBlock.getRect().b + mainBlock.getRect().d == exitPoint.x)
                {
                    // Setting state 1 before building the exit chain stops every input handler
                    // from moving blocks from here on.
                    state = 1;
                    
                    HueGame game = screen.game;
                    game.progress.playSound(game.audio.levelCompleteSound);

                    f_2 finalCall = new f_2() {
                        
                        @Override
                        public void a(int currentRepetition, s1.a_2<?> source) {
                            screen.levelComplete();
                        }
                    };
                        
                        ((d_2) d_2.M(mainBlock.getRect(), 0, 0.5f)
                        .J(mainBlock.getRect().b + mainBlock.getRect().d + 0.25f, mainBlock.getRect().c)
                        .s(finalCall))
                        .u(screen.game.scheduler);
                } else if(hintActive) {
                    // If the main block is not at the exit during a hint, the next hint pair
                    // follows, so a hint sequence advances each time a snap ends.
                    showHint(hintIndex + 1);
                }
            }
        };
        rows = new Array<>();
        // rowHeight is 2.25% of the screen width, and the loop steps by twice that until
        // screenHeight. For example, screenWidth 8 gives 0.18 and rows starting at 0, 0.36, 0.72
        // and onward.
        float rowHeight = screen.screenWidth * 0.0225f;
        moveHistory = new Array<>();
        for (float stepY = 0; stepY < screen.screenHeight; stepY += rowHeight * 2)
        {
            m_2 row = new m_2(0, stepY, screen.screenWidth, rowHeight);
            rows.add(row);
        }
        
        resetBlocks();
    }
    
    
    /**
     * Stores which block moved and where it came from, not where it went, because undo only needs
     * the earlier position.
     */
    private void recordMove() {
        Move move = screen.game.achievements.movePool.obtain();
        move.setMainBlock(mainSelected);
        move.setBlockIndex(selectedIndex);
        move.getPosition().set(blockStartPos);
        moveHistory.add(move);
    }
    
    private void playSoundIfPending() {
        if(moveSoundPending)
        {
            moveSoundPending = false;
            
            HueGame game = screen.game;
            game.progress.playSound(game.audio.blockMoveSound);
        }
    }
    
    /**
     * Walks backwards so that removeIndex never shifts an entry that is still to be visited, and
     * frees each Move to the pool it came from.
     */
    public void clearHistory() {
        for (int i = moveHistory.size - 1; i >= 0; --i)
        {
            screen.game.achievements.movePool.free(moveHistory.get(i));
            moveHistory.removeIndex(i);
        }
    }
    
    /**
     * Unlike reset, this works in any state. Removed flags set by autoMove are left unchanged, so
     * removed blocks stay removed.
     */
    public void resetBlocks() {
        state = 0;
        clearHistory();
        mainBlock.getRect().j(mainBlock.getStartPosition().x, mainBlock.getStartPosition().y);
            
        for(int i = 0; i < blocks.size; ++i)
        {
            blocks.get(i).getRect().j(blocks.get(i).getStartPosition().x, blocks.get(i).getStartPosition().y);
        }
        
    }
    
    /**
     * Does nothing during a drag, during a hint, or after the level is won.
     */
    public void reset() {
        if(state == 0)
        {
            resetBlocks();
        }
    }

    /**
     * index selects entries 2 * index and 2 * index + 1 in hintPoints, so with four entries only 0
     * and 1 are in range.
     */
    public void showHint(int index) {
        hintIndex = index;
        hintActive = true;
        state = 3;
        hintStartX = hintPoints.get(index * 2).x + boardBounds.b;
        hintStartY = hintPoints.get(index * 2).y + boardBounds.c;
        
        hintEndX = hintPoints.get(hintIndex * 2 + 1).x + boardBounds.b;
        hintEndY = hintPoints.get(hintIndex * 2 + 1).y + boardBounds.c;
        
        // Each endpoint passes through screen.camera.a and then screen.hudCamera.c. Its second
        // coordinate is then taken from hudHeight and reduced by half of handImage.y().
        tempPosition.l(hintStartX, hintStartY, 0f);
        screen.camera.a(tempPosition);
        screen.hudCamera.c(tempPosition);
        hintStartX = tempPosition.b;
        hintStartY = screen.hudHeight - tempPosition.c - screen.handImage.y() * 0.5f;
        
        tempPosition.l(hintEndX, hintEndY, 0f);
        screen.camera.a(tempPosition);
        screen.hudCamera.c(tempPosition);
        hintEndX = tempPosition.b;
        hintEndY = screen.hudHeight - tempPosition.c - screen.handImage.y() * 0.5f;

        screen.handImage.l0(hintStartX, hintStartY);
        screen.handImage.D0(screen.handUpDrawable);
        // Adds, in this order, the start placement, the down drawable, the move to the end point
        // and the up drawable, with a_2.d calls of 0.5, 0.25, 0.25 and 0.5 between and after them.
        g_2 sequence = a_2.q();
        sequence.g(a_2.n(new Runnable() {

            @Override
            public void run() {
                screen.handImage.l0(hintStartX, hintStartY);
            }

        }));

        sequence.g(a_2.d(0.5f));
        sequence.g(a_2.n(new Runnable() {

            @Override
            public void run() {
                screen.handImage.D0(screen.handDownDrawable);
            }
            
        }));
        sequence.g(a_2.d(0.25f));

        // The third a_2.k argument is dist / 500, so it grows with the distance between the
        // points; for example, 250 gives 0.5.
        float dist = Vector2.dst(hintStartX, hintStartY, hintEndX, hintEndY);
        sequence.g(a_2.k(hintEndX, hintEndY, dist / 500,
                e_2.a));

        sequence.g(a_2.d(0.25f));
        sequence.g(a_2.n(new Runnable() {

            @Override
            public void run() {
                screen.handImage.D0(screen.handUpDrawable);
            }
            
        }));
        sequence.g(a_2.d(0.5f));
        k_2 repeatAction = a_2.g(sequence);
        screen.handImage.n();
        screen.handImage.j(repeatAction);
        screen.game.viewport.L(screen.handImage);
    }
    
    public void touchDown(float x, float y)  {
        moveSoundPending = true;
        // The main block is tested first and the first hit wins. Touch coordinates are shifted by
        // boardBounds.b and boardBounds.c before being tested against block rects.
        if (state == 0 && !screen.menuVisible) {
            selected = null;
            
            if(mainBlock.getRect().a(x - boardBounds.b, y - boardBounds.c))
            {
                state = 2;
                touchPoint.set(x, y);
                blockStartPos.set(mainBlock.getRect().b, mainBlock.getRect().c);
                mainSelected = true;
                selected = mainBlock;
                return;
            }
            for(int i = 0; i < blocks.size; ++i)
            if(!blocks.get(i).isRemoved() && blocks.get(i).getRect().a(x - boardBounds.b, y - boardBounds.c)) {
                state = 2;
                touchPoint.set(x, y);
                blockStartPos.set(blocks.get(i).getRect().b, blocks.get(i).getRect().c);
                mainSelected = false;
                selectedIndex = i;
                selected = blocks.get(i);
                return;
            }
        } else if (state == 3 && !screen.menuVisible) {
            // Unlike state 0, state stays 3 here, and when several blocks are hit, the last
            // matching one in blocks is kept.
            selected = null;

            float targetX = resetPoints.get(hintIndex * 2).x;
            float targetY = resetPoints.get(hintIndex * 2).y;

            touchPoint.set(x, y);
            if(mainBlock.getRect().a(x - boardBounds.b, y - boardBounds.c))
            {
                selected = mainBlock;
            } else {
                for(Block block : blocks) {
                    if(!block.isRemoved() && block.getRect().a(x - boardBounds.b, y - boardBounds.c)) {
                        selected = block;
                    }
                }
            }
            
            // during a hint only the block resting on the hint's start point may be dragged
            if(selected != null)
            {
                if(Vector2.dst(targetX, targetY, selected.getRect().b, selected.getRect().c) < 0.1f) {
                    blockStartPos.set(selected.getRect().b, selected.getRect().c);
                    mainSelected = selected == mainBlock;
                    if(!mainSelected) {
                        selectedIndex = blocks.indexOf(selected, true);
                    }
                } else {
                    selected = null;
                }
            }
        }
    }
    
    /**
     * Applies only the change since the previous touch event. It then undoes the whole step if g
     * reports a clash with the main block or any other non-removed block, or if the block leaves 0
     * to boardBounds.d and 0 to boardBounds.f. Because the step is undone rather than clamped, a
     * fast drag stops where it was instead of sliding up to the obstacle.
     */
    public void touchDragged(float x, float y)  {
        if (state == 2 || state == 3) {
            if (selected != null && !screen.menuVisible) {
                float originalX = selected.getRect().b;
                float originalY = selected.getRect().c;
                float dx = x - touchPoint.x;
                float dy = y - touchPoint.y;
                touchPoint.set(x, y);
                // Orientation 0 keeps only dx and orientation 1 keeps only dy; any other value
                // keeps both.
                if(selected.getOrientation() == 0) {
                    dy = 0;
                } else if (selected.getOrientation() == 1) {
                    dx = 0;
                }

                selected.getRect().j(selected.getRect().b + dx, selected.getRect().c
                        + dy);
                
                boolean moved = true;
                
                // The main block is not in blocks, so it needs its own check, and when the main
                // block is the one selected, the check is skipped so it does not test against
                // itself.
                if(selected != mainBlock && selected.getRect().g(mainBlock.getRect()))
                {
                    selected.getRect().j(originalX, originalY);
                    moved = false;
                }
                
                for(int i = 0; i < blocks.size; ++i)
                if(!blocks.get(i).isRemoved() && selected != blocks.get(i) && selected.getRect().g(blocks.get(i).getRect()))
                {
                    selected.getRect().j(originalX, originalY);
                    moved = false;
                }
                
                if(selected.getRect().b < 0 || selected.getRect().c < 0 || selected.getRect().b + selected.getRect().d > boardBounds.d || selected.getRect().c + selected.getRect().f > boardBounds.f)
                {
                    selected.getRect().j(originalX, originalY);
                    moved = false;
                }
                
                if(moved)
                {
                    playSoundIfPending();
                }
            }
        }
    }
    
    /**
     * Snaps the block to the nearest whole coordinates. The time is 0.1 per unit of leftover
     * offset and uses b when b has any offset, otherwise c. For example, 2.3 rounds to 2 and gives
     * time 0.03.
     */
    public void touchUp(float x, float y) {
        if (state == 2 || state == 3) {
            if (selected != null && !screen.menuVisible) {
                int newX = (int) Math.round(selected.getRect().b);
                int newY = (int) Math.round(selected.getRect().c);
                float time = 0;
                float difX = Math.abs(newX - selected.getRect().b);
                float difY = Math.abs(newY - selected.getRect().c);
                
                if (difX > 0) {
                    time = difX * 0.1f;
                } else if (difY > 0) {
                    time = difY * 0.1f;
                }
                if (state == 2) {
                    
                    ((d_2) d_2.M(selected.getRect(), 0, time).J(newX, newY)
                            .u(screen.game.scheduler))
                            .s(moveEndListener);
                    state = 0;
                } else if(state == 3) {
                    float targetX = resetPoints.get(hintIndex * 2).x;
                    float targetY = resetPoints.get(hintIndex * 2).y;
                    
                    float targetX2 = resetPoints.get(hintIndex * 2 + 1).x;
                    float targetY2 = resetPoints.get(hintIndex * 2 + 1).y;
                    
                    // The drop counts only when the rounded spot lies within 0.1 of resetPoints
                    // entry 2 * hintIndex + 1. In that case state goes to 0, and handImage is
                    // passed to L0 on handImage.B() when that is non-null.
                    if(Vector2.dst(targetX2, targetY2, newX, newY) < 0.1f)
                    {
                        ((d_2) d_2.M(selected.getRect(), 0, time).J(newX, newY)
                            .u(screen.game.scheduler))
                            .s(moveEndListener);
                        state = 0;
                        if(screen.handImage.B() != null) {
                            screen.handImage.B().L0(screen.handImage);
                        }
                    } else {
                        // A wrong drop puts the block straight back on the hint's start point and
                        // keeps state 3.
                        selected.getRect().j(targetX, targetY);
                        state = 3;
                    }
                }
                selected = null;
                // Only a changed rounded position counts as a move, so a block released back where
                // it started leaves no history entry.
                if(newX != blockStartPos.x || newY != blockStartPos.y)
                {
                    recordMove();
                }
            }
        }
    }

    /**
     * Puts the last recorded block back at its earlier position at once, with no tween and no win
     * check, then frees its Move to the pool.
     */
    public void undo() {
        if (state == 0) {
            int size = moveHistory.size;
            if (size > 0) {
                Move move = moveHistory.get(size - 1);
                if (move.isMainBlock()) {
                    mainBlock.getRect().j(move.getPosition().x, move.getPosition().y);
                } else {
                    blocks.get(move.getBlockIndex()).getRect().j(move.getPosition().x, move.getPosition().y);
                }
                screen.game.achievements.movePool.free(move);
                moveHistory.removeValue(move, true);
            }
        }
    }

    /**
     * Marks one random non-removed block as removed, which takes it out of picking and collision
     * checks; the main block is never a candidate because it is not in blocks. The scan first
     * confirms that such a block exists before the retry loop looks for one. History is then
     * emptied, so undo never steps back across a removal.
     */
    public void autoMove() {
        if(state == 0)
        {
            boolean available = false;

            for (Block b: blocks) {
                if (!b.isRemoved()) {
                    available = true;
                    break;
                }
            }

            if(available) {
                int randomIndex = d3.g_2.o(blocks.size - 1);
                while(blocks.get(randomIndex).isRemoved()) {
                    randomIndex = d3.g_2.o(blocks.size - 1);
                }

                Block b = blocks.get(randomIndex);
                b.setRemoved(true);
                clearHistory();
            }
        }
    }
}
