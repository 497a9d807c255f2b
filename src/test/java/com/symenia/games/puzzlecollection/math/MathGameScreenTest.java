package com.symenia.games.puzzlecollection.math;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hasActions;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.press;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.settleWithTweens;
import static com.symenia.games.puzzlecollection.GameScreens.tap;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static com.symenia.games.puzzlecollection.GameScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.math.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.math.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import puzzle.PuzzleBoard;

import org.junit.Test;

/**
 * The math game as the program plays it: the level screen opened as the level select screen opens
 * it, tiles dragged by touches sent through the input processor the screen installs, HUD and popup
 * buttons pressed through the HUD stage. A level is a board of equations, some of whose tiles wait
 * in the tray above the board; every tile dragged onto its cell makes every equation true.
 */
public class MathGameScreenTest {
    static final int IN_PLAY = 0, COMPLETE = 1, TUTORIAL = 2;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.math, "math", category, level);
        settleWithTweens(screen);
        return screen;
    }

    static PuzzleBoard logic (GameScreen screen) {
        return (PuzzleBoard) GameScreens.logic(screen);
    }

    static LevelFileGo file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/math/" + category + "/" + level + ".json"));
    }

    /** Every tile's value and place (sorted), and the true and false equation marks. */
    static String board (final PuzzleBoard logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            Array<String> tiles = new Array<String>();
            for (int i = 0; i < logic.tiles.size; i++)
                tiles.add(logic.tileValues.get(i) + "@" + logic.tiles.get(i).x + "," + logic.tiles.get(i).y);
            tiles.sort();
            sb.append(tiles).append(" true ").append(logic.solvedCells.size).append(" false ").append(logic.errorCells.size);
        });
        return sb.toString();
    }

    /** Whether tile i lies on its own cell of the solution. */
    static boolean placed (final PuzzleBoard logic, final int i) {
        final boolean[] placed = new boolean[1];
        HeadlessGdx.onGdx(() -> placed[0] = logic.tiles.get(i).equals(logic.originalPositions.get(i)));
        return placed[0];
    }

    /** Drags from the middle of the 3-unit cell at (fx, fy) to the middle of the cell at (tx, ty). */
    static void drag (final GameScreen screen, final float fx, final float fy, final float tx, final float ty) {
        HeadlessGdx.onGdx(() -> {
            touch(screen, "down", fx + 1.5f, fy + 1.5f);
            touch(screen, "drag", (fx + tx) * 0.5f + 1.5f, (fy + ty) * 0.5f + 1.5f);
            touch(screen, "drag", tx + 1.5f, ty + 1.5f);
            touch(screen, "up", tx + 1.5f, ty + 1.5f);
        });
    }

    /** Drags tile i from where it lies onto the cell at (tx, ty). */
    static void drag (final GameScreen screen, final int i, final float tx, final float ty) {
        Vector2 from = new Vector2(logic(screen).tiles.get(i));
        drag(screen, from.x, from.y, tx, ty);
    }

    /**
     * Fills tile i's cell: drags a tile of its value from the tray (tiles of one value lie stacked
     * there, and the touch takes the top one) onto the cell.
     */
    static void place (GameScreen screen, int i) {
        PuzzleBoard logic = logic(screen);
        Vector2 from = null;
        for (int j = 0; j < logic.tiles.size; j++)
            if (logic.tileValues.get(j).equals(logic.tileValues.get(i)) && !logic.isEmptySlot(logic.tiles.get(j))) from = new Vector2(logic.tiles.get(j));
        Vector2 to = logic.originalPositions.get(i);
        drag(screen, from.x, from.y, to.x, to.y);
    }

    /** Whether tile i's cell holds a tile of its value. */
    static boolean filled (final PuzzleBoard logic, final int i) {
        final boolean[] filled = new boolean[1];
        HeadlessGdx.onGdx(() -> {
            Vector2 cell = logic.originalPositions.get(i);
            filled[0] = logic.getCellValue((int) cell.x, (int) cell.y).equals(logic.tileValues.get(i));
        });
        return filled[0];
    }

    static void completes (PuzzleBoard logic) {
        assertEquals(COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    /** Presses the popup's next button (math's popups are the dark ones); returns the new screen. */
    static GameScreen next (final GameScreen screen) {
        // its buttons come in after the popup itself
        HeadlessGdx.waitFor(() -> !hasActions(popup(LevelCompletePopup.class)), 5000);
        // The store lists nothing, so the next button offers no sale or VIP popup first.
        GameScreen next = (GameScreen) GameScreens.next(screen, "dark");
        settleWithTweens(next);
        return next;
    }

    @Test
    public void solvingLevelOneThroughTheTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        replay("math", "easy", 1);
        GameScreen screen = open("easy", 1);
        PuzzleBoard logic = logic(screen);
        // Level 1 teaches: the hand shows a tile going to its cell.
        HeadlessGdx.waitFor(() -> logic.state == TUTORIAL && screen.handImage.getStage() != null, 3000);
        String start = board(logic);
        int first = logic.movableIndexes.first();
        // let go off the board: the tile goes back to the tray
        Vector2 tray = new Vector2(logic.tiles.get(first));
        drag(screen, tray.x, tray.y, -9, -9);
        assertEquals(start, board(logic));
        assertEquals(TUTORIAL, logic.state);

        for (int k = 0; k < logic.movableIndexes.size; k++) {
            assertNotEquals(COMPLETE, logic.state);
            place(screen, logic.movableIndexes.get(k));
            assertTrue(filled(logic, logic.movableIndexes.get(k)));
        }
        completes(logic);
        assertEquals('1', HeadlessGdx.game().saveDataManager.getCompletedLevels("math", "easy").charAt(0));

        GameScreen two = next(screen);
        assertEquals("easy", two.category);
        assertEquals(2, two.level);
        assertEquals(file("easy", 2).getV().size, logic(two).tiles.size);
        assertEquals(IN_PLAY, logic(two).state);
    }

    @Test
    public void refusedDropsLeaveTheBoardAsItWasAndAFalseEquationDoesNotComplete () {
        GameScreen screen = open("medium", 1);
        PuzzleBoard logic = logic(screen);
        LevelFileGo level = file("medium", 1);
        int a = logic.movableIndexes.get(0);
        int fixed = level.getMove().indexOf(0, false);
        String start = board(logic);
        // onto a fixed tile, and off the board
        Vector2 onFixed = logic.tiles.get(fixed);
        drag(screen, a, onFixed.x, onFixed.y);
        assertEquals(start, board(logic));
        drag(screen, a, 30, 40);
        assertEquals(start, board(logic));
        // nothing to drag where no tray tile lies
        HeadlessGdx.onGdx(() -> {
            touch(screen, "down", 0.2f, 0.2f);
            touch(screen, "up", 12, 12);
        });
        assertEquals(start, board(logic));

        // Every cell filled, but two tiles swapped: the equations are marked false and the level
        // goes on.
        // two number tiles whose values the tray holds once each
        int b = -1;
        a = -1;
        for (int k = 0; k < logic.movableIndexes.size; k++) {
            int j = logic.movableIndexes.get(k), same = 0;
            for (int m = 0; m < logic.movableIndexes.size; m++)
                if (logic.tileValues.get(logic.movableIndexes.get(m)).equals(logic.tileValues.get(j))) same++;
            if (same > 1 || logic.isOperatorOrEmpty(logic.tileValues.get(j))) continue;
            if (a == -1) a = j;
            else b = j;
        }
        assertNotEquals(-1, b);
        Vector2 cellA = new Vector2(logic.originalPositions.get(a)), cellB = new Vector2(logic.originalPositions.get(b));
        drag(screen, a, cellB.x, cellB.y);
        drag(screen, b, cellA.x, cellA.y);
        for (int k = 0; k < logic.movableIndexes.size; k++) {
            int j = logic.movableIndexes.get(k);
            if (j != a && j != b) place(screen, j);
        }
        for (int k = 0; k < logic.emptySlots.size; k++) assertFalse(logic.getCellValue((int) logic.emptySlots.get(k).x, (int) logic.emptySlots.get(k).y).equals("vacio"));
        assertEquals(IN_PLAY, logic.state);
        assertTrue(board(logic), logic.errorCells.size > 0);
        // put right (by way of a free cell off the board), the level completes
        drag(screen, a, logic.slotPositions.peek().x, logic.slotPositions.peek().y - 9);
        drag(screen, b, cellB.x, cellB.y);
        drag(screen, a, cellA.x, cellA.y);
        completes(logic);
    }

    @Test
    public void undoStepsBackThroughTheDropsAndRestartEmptiesTheBoard () {
        GameScreen screen = open("advanced", 1);
        PuzzleBoard logic = logic(screen);
        String s0 = board(logic);
        place(screen, logic.movableIndexes.get(0));
        String s1 = board(logic);
        place(screen, logic.movableIndexes.get(1));
        // a placed tile moved on again
        Vector2 spare = new Vector2(logic.originalPositions.get(logic.movableIndexes.get(1)));
        drag(screen, spare.x, spare.y, 3, 6 + 3 * 7);
        assertFalse(filled(logic, logic.movableIndexes.get(1)));
        String s3 = board(logic);
        click(hudButton(screen, "button_undo"));
        assertTrue(filled(logic, logic.movableIndexes.get(1)));
        click(hudButton(screen, "button_undo"));
        assertEquals(s1, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));
        assertNotEquals(s3, s0);

        place(screen, logic.movableIndexes.get(0));
        place(screen, logic.movableIndexes.get(1));
        click(hudButton(screen, "button_refresh"));
        assertEquals(s0, board(logic));
        // the history went with it
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));
    }

    @Test
    public void aHintSpendsOneAndPlacesTilesThatStay () throws InterruptedException {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("expert", 1);
        PuzzleBoard logic = logic(screen);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> logic.hintedIndexes.size > 0, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        // one hint per three tiles of the tray
        assertEquals(logic.movableIndexes.size / 3, logic.hintedIndexes.size);
        for (int k = 0; k < logic.hintedIndexes.size; k++) assertTrue(placed(logic, logic.hintedIndexes.get(k)));
        // a hinted tile cannot be taken off its cell
        String hinted = board(logic);
        Vector2 cell = new Vector2(logic.tiles.get(logic.hintedIndexes.first()));
        drag(screen, cell.x, cell.y, 30, 40);
        assertEquals(hinted, board(logic));
        for (int k = 0; k < logic.movableIndexes.size; k++)
            if (!filled(logic, logic.movableIndexes.get(k))) place(screen, logic.movableIndexes.get(k));
        completes(logic);
        // with the popup hidden, a tap on the finished board does not complete the level again
        int count = game.saveDataManager.getGamesCount();
        LevelCompletePopup done = popup(LevelCompletePopup.class);
        tap((Actor) GameScreens.field(done, LevelCompletePopup.class, "minimizeButton"));
        HeadlessGdx.waitFor(() -> done.getStage() == null, 3000);
        HeadlessGdx.onGdx(() -> press(screen, cell.x + 1.5f, cell.y + 1.5f));
        Thread.sleep(300);
        assertEquals(count, game.saveDataManager.getGamesCount());
    }

    @Test
    public void everyShippedLevelCompletesWithEachTileOnItsCell () {
        HeadlessGdx.game();
        for (String category : GameParams.getCatArray(GameParams.Games.math))
            for (int n = category.equals("easy") ? 2 : 1; Gdx.files.internal("levels/math/" + category + "/" + n + ".json").exists(); n++) {
                GameScreen screen = open(category, n);
                PuzzleBoard logic = logic(screen);
                assertTrue(category + " " + n, logic.movableIndexes.size >= 2);
                for (int k = 0; k < logic.movableIndexes.size; k++) {
                    assertEquals(category + " " + n, IN_PLAY, logic.state);
                    place(screen, logic.movableIndexes.get(k));
                }
                assertEquals(category + " " + n + ": " + board(logic), 0, logic.errorCells.size);
                completes(logic);
                assertSame(screen, HeadlessGdx.game().getScreen());
            }
    }

    @Test
    public void aHintOnALevelWithOneTileToPlacePlacesNothing () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("easy", 2);
        // 2 + 1 = 3 with only the 3 to place
        final LevelFileGo level = game.json.fromJson(LevelFileGo.class, "{v:[{x:0,y:2},{x:1,y:2},{x:2,y:2},{x:3,y:2},{x:4,y:2}],"
            + "valor:[\"2\",\"+\",\"1\",\"=\",\"3\"],empy:[{x:0,y:2},{x:1,y:2},{x:2,y:2},{x:3,y:2},{x:4,y:2}],move:[0,0,0,0,1]}");
        HeadlessGdx.onGdx(() -> {
            PuzzleBoard board = new PuzzleBoard(screen, level, "easy", 2, game.saveDataManager);
            assertEquals(1, board.movableIndexes.size);
            board.useHint();
            assertEquals(0, board.hintedIndexes.size);
            assertEquals(IN_PLAY, board.state);
        });
    }
}
