package com.symenia.games.puzzlecollection.unrollme;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.field;
import static com.symenia.games.puzzlecollection.GameScreens.get;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.HintsNotAllowedPopup;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.unrollme.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.unrollme.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.unrollme.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.unrollme.screen.GameScreen;

import org.junit.Test;

/**
 * The unrollme game as the program plays it: the level screen opened as the level select screen
 * opens it, blocks slid by touches sent through the input processor the screen installs, HUD and
 * popup buttons pressed through the HUD stage.
 */
public class UnrollMeGameScreenTest {
    static final int STILL = 0, BLOCK_MOVING = 2, LEVEL_COMPLETE = 4, TUTORIAL = 5;

    /** Shortest solutions of shipped levels: the block on cell (x, y) slides one cell in dir. */
    static final String EASY_1 = "1,2,W 1,1,S";
    static final String EASY_2 = "0,2,N 1,2,W 1,1,E 0,1,E 1,1,N";

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.unrollme, "unrollme", category, level);
        settle(screen);
        return screen;
    }

    /** Waits until the screen's slide-in is over: the board is back in the middle. */
    static void settle (final GameScreen screen) {
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions()
                && Math.abs(logic(screen).boardRect.x - (screen.screenWidth - logic(screen).boardRect.width) * 0.5f) < 0.0001f, 5000);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) field(screen, GameScreen.class, "gameLogic");
    }

    /** The logic's state; read it on the game's thread (waitFor conditions run there). */
    static int state (GameScreen screen) {
        return (Integer) field(logic(screen), GameLogic.class, "state");
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/unrollme/" + category + "/" + level + ".json"));
    }

    /** Every block's cell and drawn place, start and end first, read on the game's thread. */
    static String board (final GameScreen screen) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            sb.append(cell(logic.startBlock)).append(cell(logic.endBlock));
            for (int i = 0; i < logic.blocks.size; i++) sb.append(cell(logic.blocks.get(i)));
        });
        return sb.toString();
    }

    static String cell (BlockGO block) {
        return block.getX() + "," + block.getY() + "@" + block.getScreenPos() + " ";
    }

    /** A touch on a point of the board, in cells from its corner, as a finger on the screen. */
    static void touch (GameScreen screen, String what, float cx, float cy) {
        GameLogic logic = logic(screen);
        GameScreens.touch(screen, what, logic.boardRect.x + cx * logic.cellWidth, logic.boardRect.y + cy * logic.cellWidth);
    }

    /** A finger put on the centre of cell (x, y) and moved by `length` cells toward dir. */
    static void slide (final GameScreen screen, final int x, final int y, final char dir, final float length) {
        final float dx = dir == 'E' ? length : dir == 'W' ? -length : 0, dy = dir == 'N' ? length : dir == 'S' ? -length : 0;
        HeadlessGdx.onGdx(() -> {
            touch(screen, "down", x + 0.5f, y + 0.5f);
            touch(screen, "drag", x + 0.5f + dx * 0.5f, y + 0.5f + dy * 0.5f);
            touch(screen, "drag", x + 0.5f + dx, y + 0.5f + dy);
            touch(screen, "up", x + 0.5f + dx, y + 0.5f + dy);
        });
    }

    /** Slides the block on (x, y) one cell toward dir and waits until it has arrived. */
    static void move (final GameScreen screen, final int x, final int y, final char dir) {
        final BlockGO[] moved = new BlockGO[1];
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            for (int i = 0; i < logic.blocks.size; i++)
                if (logic.blocks.get(i).getX() == x && logic.blocks.get(i).getY() == y) moved[0] = logic.blocks.get(i);
        });
        assertNotNull("no block on " + x + "," + y, moved[0]);
        slide(screen, x, y, dir, 0.5f);
        final int tx = x + (dir == 'E' ? 1 : dir == 'W' ? -1 : 0), ty = y + (dir == 'N' ? 1 : dir == 'S' ? -1 : 0);
        assertEquals(tx + "," + ty, moved[0].getX() + "," + moved[0].getY());
        HeadlessGdx.waitFor(() -> moved[0].getScreenPos().epsilonEquals(logic(screen).boardRect.x + tx * logic(screen).cellWidth,
                logic(screen).boardRect.y + ty * logic(screen).cellWidth, 0.0001f) && state(screen) != BLOCK_MOVING, 3000);
    }

    static void play (GameScreen screen, String moves) {
        for (String move : moves.split(" ")) {
            String[] m = move.split(",");
            move(screen, Integer.parseInt(m[0]), Integer.parseInt(m[1]), m[2].charAt(0));
        }
    }

    /**
     * Presses the level complete popup's next button (unrollme's popups are the light ones) with
     * the store listing nothing, so no sale or VIP offer takes the press; returns the next screen.
     */
    static GameScreen next (final GameScreen screen) {
        GameScreen next = (GameScreen) GameScreens.next(screen, "light");
        settle(next);
        return next;
    }

    @Test
    public void solvingTheFirstLevelsCompletesEachAndNextOpensTheFollowingOne () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // The rate-us offer, due every 20th completed game, would take the next button's place.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setGameRated(true));
        GameScreen screen = open("easy", 1);
        assertEquals(file("easy", 1).getB().size - 2, logic(screen).blocks.size);

        // Level 1 is the tutorial: the hand shows one slide after the other.
        HeadlessGdx.waitFor(() -> screen.handImage.getStage() != null && state(screen) == TUTORIAL, 3000);
        String[] steps = EASY_1.split(" ");
        play(screen, steps[0]);
        // one slide short of the path: not complete, the tutorial goes on to its second step
        assertEquals(TUTORIAL, (int) get(() -> state(screen)));
        assertEquals(null, get(() -> popup(LevelCompletePopup.class)));
        play(screen, steps[1]);

        // the ball rolls along the path, then the level is complete
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 6000);
        assertEquals(LEVEL_COMPLETE, (int) get(() -> state(screen)));
        assertEquals(logic(screen).endBlock.getScreenPos().x + 0.5f * logic(screen).cellWidth, logic(screen).ballPos.x, 0.001f);
        assertEquals(logic(screen).endBlock.getScreenPos().y + 0.5f * logic(screen).cellWidth, logic(screen).ballPos.y, 0.001f);
        assertEquals('1', game.saveDataManager.getCompletedLevels("unrollme", "easy").charAt(0));

        GameScreen second = next(screen);
        assertEquals("easy", second.category);
        assertEquals(2, second.level);
        assertEquals(file("easy", 2).getB().size - 2, logic(second).blocks.size);
        assertEquals(STILL, (int) get(() -> state(second)));

        play(second, EASY_2);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 6000);
        assertEquals('1', game.saveDataManager.getCompletedLevels("unrollme", "easy").charAt(1));

        GameScreen third = next(second);
        assertEquals(3, third.level);
        assertEquals(file("easy", 3).getB().size - 2, logic(third).blocks.size);
    }

    @Test
    public void refusedSlidesLeaveTheBoardAsItWas () {
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        String before = board(screen);
        String fixed = HeadlessGdx.game().textManager.getText("message.unrollme.1");

        // a fixed block, toward an empty cell: it stays, and the screen says why
        slide(screen, 2, 3, 'E', 0.5f);
        assertEquals(before, board(screen));
        assertEquals(fixed, screen.messageLabel.getText().toString());
        // the start block does not move either
        slide(screen, 1, 2, 'W', 0.5f);
        assertEquals(before, board(screen));
        // a movable block onto another block, and off the board's edge
        slide(screen, 3, 2, 'W', 0.5f);
        assertEquals(before, board(screen));
        slide(screen, 3, 1, 'E', 0.5f);
        assertEquals(before, board(screen));
        // a movable block toward an empty cell, but the finger hardly moves (a tap)
        slide(screen, 3, 2, 'N', 0.005f);
        assertEquals(before, board(screen));
        assertEquals(STILL, (int) get(() -> state(screen)));
        assertEquals(0, ((Array<?>) field(logic, GameLogic.class, "undoBlocks")).size);

        // the same block slides when the finger goes the whole way
        move(screen, 3, 2, 'N');
        assertNotEquals(before, board(screen));
    }

    @Test
    public void undoTakesBackTheLastSlideAndRestartAllOfThem () {
        GameScreen screen = open("medium", 1);
        String start = board(screen);
        move(screen, 1, 1, 'E');
        String afterOne = board(screen);
        move(screen, 3, 2, 'N');
        assertNotEquals(afterOne, board(screen));

        click(hudButton(screen, "button_undo"));
        assertEquals(afterOne, board(screen));
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(screen));
        // nothing left to take back
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(screen));

        move(screen, 1, 1, 'E');
        move(screen, 0, 1, 'E');
        click(hudButton(screen, "button_refresh"));
        assertEquals(start, board(screen));
        // a restart leaves no slide to undo
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(screen));
    }

    @Test
    public void aHintTakesAHintBlockOffTheBoardAndWithNoneLeftHintsAreRefused () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("easy", 2);
        GameLogic logic = logic(screen);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        int blocks = logic.blocks.size;
        int hintBlocks = 0;
        for (int i = 0; i < blocks; i++) if (logic.blocks.get(i).isHint()) hintBlocks++;
        assertEquals(1, hintBlocks);
        assertTrue(screen.allowedHints);

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(get(() -> popup(UseHintPopup.class)), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> logic.blocks.size == blocks - 1, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.blocks.size; i++) assertFalse(logic.blocks.get(i).isHint());
        });
        assertFalse(screen.allowedHints);
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) == null && game.hudStage.getActors().indexOf(screen.hud, true) >= 0, 3000);

        // with no hint block left, the hint button says no and spends nothing
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(HintsNotAllowedPopup.class) != null, 3000);
        assertEquals(null, get(() -> popup(UseHintPopup.class)));
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
    }

    @Test
    public void aHintLeavesNoSlideToUndo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("easy", 2);
        GameLogic logic = logic(screen);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int blocks = logic.blocks.size;
        // the block on (1, 1) comes after the hint block on (0, 2) in the level's list
        move(screen, 1, 1, 'E');

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(get(() -> popup(UseHintPopup.class)), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> logic.blocks.size == blocks - 1, 3000);
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) == null && game.hudStage.getActors().indexOf(screen.hud, true) >= 0, 3000);
        String afterHint = board(screen);

        // the undo moves no other block in the slid one's place
        click(hudButton(screen, "button_undo"));
        assertEquals(afterHint, board(screen));
    }

    @Test(timeout = 60000)
    public void aPathIntoAPieceWithOneOpeningEndsThere () {
        final GameScreen screen = open("medium", 1);
        // 3x2: the start on (0,0) opens E into a fixed piece on (1,0) that opens only W; the free
        // piece on (0,1) slides E; the end on (2,1) opens S.
        final LevelFileGO level = HeadlessGdx.game().json.fromJson(LevelFileGO.class,
            "{w:3,h:2,b:[{x:0,y:0,w:E},{x:1,y:0,w:W,s:1,h:0},{x:0,y:1,s:0,h:0},{x:2,y:1,w:S}]}");
        final GameLogic logic = get(() -> new GameLogic(screen, level, "medium", 1, HeadlessGdx.game().saveDataManager));
        HeadlessGdx.onGdx(() -> {
            float x = logic.boardRect.x + 0.5f, y = logic.boardRect.y + 1.5f;
            logic.touchDown(x, y);
            logic.touchDragged(x + 0.5f, y);
        });
        // the slide ends, and with it the walk along the path
        HeadlessGdx.waitFor(() -> (Integer) field(logic, GameLogic.class, "state") == STILL, 3000);
        assertEquals(1, logic.blocks.get(1).getX());
    }
}
