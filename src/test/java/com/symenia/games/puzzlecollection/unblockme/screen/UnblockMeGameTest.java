package com.symenia.games.puzzlecollection.unblockme.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.unblockme.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.unblockme.go.gamescreen.BlockGO;

import org.junit.Test;

/**
 * Plays unblockme levels shipped in assets/levels/unblockme as the program opens them: the game's
 * assets loaded through the asset manager, the GameScreen built by reflection and set on the game,
 * and touches sent through the screen's input multiplexer to the board's input processor and so to
 * GameLogic's touchDown/touchDragged/touchUp. Positions are in board cells (board-local, y up).
 */
public class UnblockMeGameTest {
    private static final int STATE_IN_PLAY = 0;
    private static final int STATE_LEVEL_COMPLETE = 1;
    private static final int STATE_TUTORIAL = 3;

    private PuzzleCollectionGame game;
    private GameScreen screen;

    /** Opens a level as LevelSelectScreen and LevelLoadRunnable do, and waits for its slide-in. */
    private void open(final String category, final int level) {
        game = HeadlessGdx.game();
        GameScreens.loadAssets(GameParams.Games.unblockme, 20000);
        HeadlessGdx.onGdx(() -> {
            game.assetManager.finishLoadingGameAssets(GameParams.Games.unblockme);
            GameScreens.build("unblockme", category, level);
        });
        screen = (GameScreen) game.getScreen();
        settle();
    }

    /** Waits until no tween runs (slide-ins, snaps, the exit slide). */
    private void settle() {
        HeadlessGdx.waitFor(() -> game.tweenManager.getRunningTweensCount() == 0, 10000);
    }

    private GameLogic logic() {
        return screen.gameLogic;
    }

    /** Board cell to the window coordinates the input processor receives (y down). */
    private int[] toWindow(float cellX, float cellY) {
        Vector3 v = new Vector3(logic().boardRect.x + cellX, logic().boardRect.y + cellY, 0);
        screen.camera.project(v);
        return new int[] {Math.round(v.x), Math.round(1280 - v.y)};
    }

    /** A finger drag from one board point to another in small steps, then released. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        HeadlessGdx.onGdx(() -> {
            int[] p = toWindow(fromX, fromY);
            screen.multiplexer.touchDown(p[0], p[1], 0, 0);
            int steps = 24;
            for (int i = 1; i <= steps; i++) {
                p = toWindow(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
                screen.multiplexer.touchDragged(p[0], p[1], 0);
            }
            screen.multiplexer.touchUp(p[0], p[1], 0, 0);
        });
        settle();
    }

    /** Every block's cell, the red block first. */
    private String layout() {
        return GameScreens.get(() -> {
            StringBuilder sb = new StringBuilder();
            Rectangle r = logic().redBlock.getRect();
            sb.append(r.x).append(',').append(r.y);
            for (BlockGO b : logic().blocks) sb.append(' ').append(b.getRect().x).append(',').append(b.getRect().y);
            return sb.toString();
        });
    }

    /** The cell of blocks[index], which is level-file entry index + 1. */
    private Vector2 cell(int index) {
        return GameScreens.get(() -> new Vector2(logic().blocks.get(index).getRect().x, logic().blocks.get(index).getRect().y));
    }

    private LevelCompletePopup levelCompletePopup() {
        for (Actor a : game.hudStage.getActors()) {
            if (a instanceof LevelCompletePopup) return (LevelCompletePopup) a;
        }
        return null;
    }

    /** Level 1 of easy with its tutorial, as a new player meets it, then on to level 2. */
    @Test
    public void firstLevelIsSolvedByTouchAndTheNextLevelOpens() {
        open("easy", 1);
        // The tutorial starts half a second after the board is built, on the hand's first step.
        HeadlessGdx.waitFor(() -> logic().state == STATE_TUTORIAL, 5000);
        assertTrue(GameScreens.get(() -> game.hudStage.getActors().contains(screen.handImage, true)));

        // Step one: the upright block slides down out of the red block's row.
        drag(2.5f, 3f, 2.5f, 1f);
        assertEquals(new Vector2(2, 0), cell(0));
        assertEquals(STATE_TUTORIAL, logic().state);
        assertNull(GameScreens.get(this::levelCompletePopup));

        // Step two: the red block slides to the exit and leaves the board.
        drag(1f, 2.5f, 3f, 2.5f);
        assertEquals(STATE_LEVEL_COMPLETE, logic().state);
        HeadlessGdx.waitFor(() -> levelCompletePopup() != null && levelCompletePopup().getActions().size == 0, 10000);

        // The popup's next button opens level 2 of the same difficulty.
        HeadlessGdx.onGdx(() -> {
            ImageButton next = (ImageButton) GameScreens.nextButton(levelCompletePopup(), "light");
            assertNotNull(next);
            Vector2 p = game.hudStage.stageToScreenCoordinates(next.localToStageCoordinates(new Vector2(next.getWidth() / 2, next.getHeight() / 2)));
            game.hudStage.touchDown((int) p.x, (int) p.y, 0, 0);
            game.hudStage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
        HeadlessGdx.waitFor(() -> game.getScreen() != screen, 10000);
        screen = (GameScreen) game.getScreen();
        assertEquals(2, logic().level);
        assertEquals("easy", logic().category);
        assertEquals(6f, logic().boardRect.width, 0f);
        assertEquals(STATE_IN_PLAY, logic().state);
    }

    /**
     * easy/2: the red block sits at (2,3), boxed in on the right by the upright block at (4,2);
     * the block at (2,0) lies flat; the upright block at (0,4) stands on the top edge.
     */
    @Test
    public void refusedMovesLeaveTheBoardAsItWas() {
        open("easy", 2);
        String before = layout();

        // into another block: the red block to the right, the upright (4,2) up into (3,4)
        drag(3f, 3.5f, 5f, 3.5f);
        assertEquals(before, layout());
        drag(4.5f, 3f, 4.5f, 5f);
        assertEquals(before, layout());
        // across its own axis: a flat block does not move up or down
        drag(3f, 0.5f, 3f, 2.5f);
        assertEquals(before, layout());
        // off the board: the upright block on the top edge does not go up
        drag(0.5f, 5f, 0.5f, 6.5f);
        assertEquals(before, layout());

        // none of them left an undo step
        HeadlessGdx.onGdx(() -> screen.undoLastMove());
        assertEquals(before, layout());
        assertEquals(STATE_IN_PLAY, logic().state);
    }

    /** Undo steps back one move at a time, latest first; restart puts back the start layout. */
    @Test
    public void undoAndRestartRestorePreviousStates() {
        open("easy", 2);
        String start = layout();

        drag(4.5f, 2.5f, 4.5f, 0.5f);
        String afterFirst = layout();
        assertEquals(new Vector2(4, 0), cell(1));
        assertNotEquals(start, afterFirst);

        drag(5.5f, 4f, 5.5f, 2f);
        assertEquals(new Vector2(5, 1), cell(5));

        HeadlessGdx.onGdx(() -> screen.undoLastMove());
        assertEquals(afterFirst, layout());
        HeadlessGdx.onGdx(() -> screen.undoLastMove());
        assertEquals(start, layout());

        // a release between cells snaps to the nearest cell, and restart undoes it
        drag(4.5f, 2.5f, 4.5f, 1.8f);
        assertEquals(new Vector2(4, 1), cell(1));
        HeadlessGdx.onGdx(() -> screen.reset());
        assertEquals(start, layout());
        HeadlessGdx.onGdx(() -> screen.undoLastMove());
        assertEquals(start, layout());
    }

    /**
     * A hint takes one block out of play: it can no longer be picked up nor stop another block.
     * Once every block is out, further hints change nothing, and the level completes only when
     * the red block reaches the exit.
     */
    @Test
    public void hintsTakeBlocksOutOfPlayAndOnlyTheExitCompletes() {
        open("easy", 2);
        int blocks = logic().blocks.size;
        drag(4.5f, 2.5f, 4.5f, 0.5f);
        HeadlessGdx.onGdx(() -> screen.useClue());
        // the hint also clears the undo steps
        String afterHint = layout();
        HeadlessGdx.onGdx(() -> screen.undoLastMove());
        assertEquals(afterHint, layout());

        for (int i = 1; i < blocks + 2; i++) HeadlessGdx.onGdx(() -> screen.useClue());
        assertEquals(blocks, (int) GameScreens.get(() -> {
            int clues = 0;
            for (BlockGO b : logic().blocks) if (b.isClue()) clues++;
            return clues;
        }));

        // a block out of play does not move when dragged
        drag(0.5f, 4.5f, 0.5f, 2.5f);
        assertEquals(afterHint, layout());

        // the red block now passes where blocks stand; one cell short of the exit is not a win
        drag(3f, 3.5f, 4f, 3.5f);
        assertEquals(3f, logic().redBlock.getRect().x, 0f);
        assertEquals(STATE_IN_PLAY, logic().state);
        assertNull(GameScreens.get(this::levelCompletePopup));
        drag(4f, 3.5f, 5f, 3.5f);
        assertEquals(STATE_LEVEL_COMPLETE, logic().state);
        HeadlessGdx.waitFor(() -> levelCompletePopup() != null, 10000);
    }
}
