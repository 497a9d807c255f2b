package com.symenia.games.puzzlecollection.matches;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hasActions;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.press;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.settleWithTweens;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.matches.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.matches.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import belvetor.MatchBoard;

import org.junit.Test;

/**
 * The matches game as the program plays it: the level screen opened as the level select screen
 * opens it, taps sent through the input processor the screen installs, HUD and popup buttons
 * pressed through the HUD stage. The shipped levels are "squares" levels of the three kinds the
 * board plays: add the hint matches, remove the erased ones, or move the moved ones onto the hint
 * places.
 */
public class MatchesGameScreenTest {
    static final int IN_PLAY = 0, COMPLETE = 1, TUTORIAL = 2, ANIMATING = 3;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.matches, "matches", category, level);
        settleWithTweens(screen);
        return screen;
    }

    static MatchBoard logic (GameScreen screen) {
        return (MatchBoard) GameScreens.logic(screen);
    }

    /** The board's play phase (0 play, 1 complete, 2 hand tutorial, 3 completion animation). */
    static int phase (MatchBoard logic) {
        try {
            java.lang.reflect.Field field = MatchBoard.class.getDeclaredField("phase");
            field.setAccessible(true);
            return field.getInt(logic);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static LevelFileGo file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/matches/" + category + "/" + level + ".json"));
    }

    /** The matches on the board (sorted), the tray's fill and the shapes counted. */
    static String board (final MatchBoard logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            Array<Integer> on = new Array<Integer>();
            for (int i = 0; i < logic.activeIndices.size; i++) on.add(logic.activeIndices.get(i));
            on.sort();
            sb.append("on ").append(on).append(" tray ").append(logic.undoStack.size).append(" shapes ").append(logic.groupCount);
        });
        return sb.toString();
    }

    static boolean on (final MatchBoard logic, final int piece) {
        final boolean[] on = new boolean[1];
        HeadlessGdx.onGdx(() -> on[0] = logic.activeIndices.contains(piece, false));
        return on[0];
    }

    /**
     * Taps the middle of a match place, as a finger on the screen: a vertical match hangs down two
     * units from its point, a horizontal one runs two units right.
     */
    static void tap (final GameScreen screen, final int piece) {
        HeadlessGdx.onGdx(() -> {
            MatchBoard logic = logic(screen);
            Vector2 p = logic.originalPositions.get(piece);
            float angle = logic.angles.get(piece);
            if (angle == 180f) press(screen, p.x + 0.1f, p.y - 1f);
            else press(screen, p.x + 1f, p.y);
        });
    }

    /** Waits for the completion animation to end in the level complete popup. */
    static void completes (MatchBoard logic) {
        HeadlessGdx.waitFor(() -> phase(logic) == COMPLETE && popup(LevelCompletePopup.class) != null, 20000);
    }

    /** Presses the popup's next button (matches' popups are the dark ones); returns the new screen. */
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
        replay("matches", "easy", 1);
        GameScreen screen = open("easy", 1);
        MatchBoard logic = logic(screen);
        LevelFileGo level = file("easy", 1);
        // Level 1 teaches: the hand shows the match to add, and only that place takes a match.
        HeadlessGdx.waitFor(() -> phase(logic) == TUTORIAL && screen.handImage.getStage() != null, 3000);
        String start = board(logic);
        assertEquals(level.getId().size - level.getHint().size, logic.activeIndices.size);
        assertEquals(level.getHint().size, logic.undoStack.size);
        tap(screen, 0);
        assertEquals(start, board(logic));

        tap(screen, level.getHint().get(0));
        assertTrue(on(logic, level.getHint().get(0)));
        assertEquals(0, logic.undoStack.size);
        assertEquals(level.getMov(), logic.groupCount);
        completes(logic);
        assertEquals('1', HeadlessGdx.game().saveDataManager.getCompletedLevels("matches", "easy").charAt(0));

        GameScreen two = next(screen);
        assertEquals("easy", two.category);
        assertEquals(2, two.level);
        LevelFileGo second = file("easy", 2);
        assertEquals(second.getId().size, logic(two).activeIndices.size);
        assertEquals(IN_PLAY, phase(logic(two)));
    }

    @Test
    public void aNewUserFindsTheGameLockedAndThePaidUnlockOpensItsFirstLevel () {
        GameScreen screen = (GameScreen) FeaturedPlay.openLevelOneBehindTheUnlock(GameParams.Games.matches);
        MatchBoard logic = logic(screen);
        LevelFileGo level = file("easy", 1);
        assertEquals(level.getId().size - level.getHint().size, logic.activeIndices.size);
        assertEquals(level.getHint().size, logic.undoStack.size);
        assertTrue(logic.targetPositions.size > 0);
    }

    @Test
    public void removingTheErasedMatchesLeavesTheSquaresAndCompletes () {
        GameScreen screen = open("easy", 2);
        MatchBoard logic = logic(screen);
        LevelFileGo level = file("easy", 2);
        for (int i = 0; i < level.getErased().size; i++) {
            tap(screen, level.getErased().get(i));
            assertFalse(on(logic, level.getErased().get(i)));
            assertEquals(i + 1, logic.undoStack.size);
        }
        assertEquals(level.getMov(), logic.groupCount);
        completes(logic);
        // The completion is timed by the board's own timers; they must not keep the program alive
        // once its window closes.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-")) assertTrue(thread.getName(), thread.isDaemon());
    }

    @Test
    public void refusedTapsLeaveTheBoardAsItWas () {
        // erase: no more matches than the level lets go, and nothing where no match lies
        final GameScreen erase = open("medium", 3);
        MatchBoard logic = logic(erase);
        LevelFileGo level = file("medium", 3);
        int keep = -1;
        for (int i = 0; i < level.getId().size; i++) if (!level.getErased().contains(i, false)) keep = i;
        // the wrong matches taken: the right count, but the squares are not there, so no completion
        for (int i = 0, taken = 0; taken < level.getErased().size; i++)
            if (!level.getErased().contains(i, false)) {
                tap(erase, i);
                taken++;
            }
        String full = board(logic);
        assertEquals(IN_PLAY, phase(logic));
        tap(erase, keep);
        assertEquals(full, board(logic));
        HeadlessGdx.onGdx(() -> press(erase, 0.3f, 0.3f));
        assertEquals(full, board(logic));

        // add: a match of the level's own cannot be taken off
        GameScreen screen = open("easy", 3);
        logic = logic(screen);
        String start = board(logic);
        tap(screen, 0);
        assertEquals(start, board(logic));

        // move: no more matches off the board than the level moves
        screen = open("medium", 2);
        logic = logic(screen);
        level = file("medium", 2);
        int moved = level.getMoved().get(0);
        tap(screen, moved);
        assertFalse(on(logic, moved));
        String taken = board(logic);
        int other = moved == 0 ? 1 : 0;
        tap(screen, other);
        assertEquals(taken, board(logic));
        assertTrue(on(logic, other));
    }

    @Test
    public void undoStepsBackAndRestartKeepsOnlyTheHints () {
        // add: the match taken back can be placed again
        GameScreen screen = open("advanced", 3);
        MatchBoard logic = logic(screen);
        LevelFileGo level = file("advanced", 3);
        String s0 = board(logic);
        tap(screen, level.getHint().get(0));
        String s1 = board(logic);
        assertTrue(on(logic, level.getHint().get(0)));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));
        tap(screen, level.getHint().get(0));
        assertEquals(s1, board(logic));
        // and so can one a restart took back
        click(hudButton(screen, "button_refresh"));
        assertEquals(s0, board(logic));
        tap(screen, level.getHint().get(0));
        assertEquals(s1, board(logic));
        // a hint rebuilds the board with its own match placed; the player's are back in the tray
        click(hudButton(screen, "button_refresh"));
        tap(screen, level.getHint().get(1));
        final GameScreen add = screen;
        HeadlessGdx.onGdx(add::useClue);
        assertTrue(on(logic, level.getHint().get(0)));
        assertFalse(on(logic, level.getHint().get(1)));
        tap(screen, level.getHint().get(1));
        assertTrue(on(logic, level.getHint().get(1)));
        completes(logic);

        // erase: undo brings the last match back
        screen = open("hard", 2);
        logic = logic(screen);
        level = file("hard", 2);
        s0 = board(logic);
        tap(screen, level.getErased().get(0));
        s1 = board(logic);
        tap(screen, level.getErased().get(1));
        click(hudButton(screen, "button_undo"));
        assertEquals(s1, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));

        // move: undo puts the placed match back in the tray, then the taken one back on the board
        screen = open("hard", 1);
        logic = logic(screen);
        level = file("hard", 1);
        s0 = board(logic);
        tap(screen, level.getMoved().get(0));
        s1 = board(logic);
        tap(screen, level.getHint().get(0));
        assertTrue(on(logic, level.getHint().get(0)));
        click(hudButton(screen, "button_undo"));
        assertEquals(s1, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));

        // restart
        tap(screen, level.getMoved().get(0));
        tap(screen, level.getHint().get(0));
        click(hudButton(screen, "button_refresh"));
        assertEquals(s0, board(logic));
        // a restarted board plays as a new one
        for (int i = 0; i < level.getMoved().size; i++) tap(screen, level.getMoved().get(i));
        for (int i = 0; i < level.getHint().size; i++) tap(screen, level.getHint().get(i));
        completes(logic);
    }

    @Test
    public void theHandOnAMoveLevelTakesTheMatchItLiftsAndPutsItWhereItPoints () {
        // the hand as the screen starts it on the first level, here on a move level
        GameScreen screen = open("hard", 1);
        MatchBoard logic = logic(screen);
        LevelFileGo level = file("hard", 1);
        HeadlessGdx.onGdx(logic::startHandAnimation);
        tap(screen, level.getMoved().get(0));
        assertFalse(on(logic, level.getMoved().get(0)));
        tap(screen, level.getHint().get(0));
        assertTrue(on(logic, level.getHint().get(0)));
        assertEquals(TUTORIAL, phase(logic));
    }

    @Test
    public void theBoardKeepsItsPlacesAndHintsWhereverTheLevelListsThem () {
        final GameScreen screen = open("hard", 1);
        HeadlessGdx.onGdx(() -> {
            // each target place holds one match, the level's own or a free one
            MatchBoard logic = logic(screen);
            for (int t = 0; t < logic.targetPositions.size; t++) {
                int there = 0;
                for (int p = 0; p < logic.originalPositions.size; p++)
                    if (logic.originalPositions.get(p).equals(logic.targetPositions.get(t)) && logic.angles.get(p).equals(logic.targetAngles.get(t))) there++;
                assertEquals(1, there);
            }

            // add, its hints listed the other way round: undo after a hint leaves the hint's match
            LevelFileGo add = file("easy", 3);
            add.getHint().reverse();
            logic = new MatchBoard(screen, add, "easy", 3, HeadlessGdx.game().saveDataManager);
            logic.redo();
            assertEquals(logic.targetPositions.size, logic.targetAngles.size);
            logic.undo();
            assertTrue(logic.activeIndices.contains(add.getHint().get(0), false));

            // move, the hint places listed before the moved matches: a restart keeps the hint's move
            LevelFileGo move = file("hard", 1);
            Array<Integer> moved = move.getMoved();
            move.setMoved(move.getHint());
            move.setHint(moved);
            logic = new MatchBoard(screen, move, "hard", 1, HeadlessGdx.game().saveDataManager);
            logic.redo();
            logic.reload();
            assertTrue(logic.activeIndices.contains(move.getHint().get(0), false));
            assertFalse(logic.activeIndices.contains(move.getMoved().get(0), false));
            assertTrue(logic.activeIndices.contains(move.getMoved().get(1), false));

            // erase, its matches listed the other way round: two hints take those two off, and so
            // does a restart after them
            LevelFileGo erase = file("hard", 2);
            erase.getErased().reverse();
            logic = new MatchBoard(screen, erase, "hard", 2, HeadlessGdx.game().saveDataManager);
            logic.undo();
            assertEquals(logic.targetPositions.size, logic.targetAngles.size);
            logic.redo();
            logic.redo();
            assertFalse(logic.activeIndices.contains(erase.getErased().get(0), false));
            assertFalse(logic.activeIndices.contains(erase.getErased().get(1), false));
            logic.reload();
            assertFalse(logic.activeIndices.contains(erase.getErased().get(0), false));
            assertFalse(logic.activeIndices.contains(erase.getErased().get(1), false));
        });
    }

    @Test
    public void aHintSpendsOneAndShowsAMatchOfTheSolution () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("expert", 1);
        MatchBoard logic = logic(screen);
        LevelFileGo level = file("expert", 1);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> logic.pendingIndices.size == 1, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        // the first hint: its match is moved from its place onto the hint place, and stays there
        assertTrue(on(logic, level.getHint().get(0)));
        assertFalse(on(logic, level.getMoved().get(0)));
        String hinted = board(logic);
        tap(screen, level.getHint().get(0));
        assertEquals(hinted, board(logic));
        // the rest by hand completes the level
        for (int i = 1; i < level.getMoved().size; i++) tap(screen, level.getMoved().get(i));
        for (int i = 1; i < level.getHint().size; i++) tap(screen, level.getHint().get(i));
        completes(logic);
    }

    @Test
    public void hintsAloneSolveEveryShippedLevel () {
        for (String category : GameParams.getCatArray(GameParams.Games.matches))
            for (int n = 1; Gdx.files.internal("levels/matches/" + category + "/" + n + ".json").exists(); n++) {
                final GameScreen screen = open(category, n);
                final MatchBoard logic = logic(screen);
                HeadlessGdx.waitFor(() -> phase(logic) != TUTORIAL || logic.levelCleared, 3000);
                // one hint per match of the solution
                final int hints = file(category, n).getHint().size + file(category, n).getErased().size;
                if (category.equals("easy") && n == 1) {
                    // the tutorial level takes its match by hand
                    HeadlessGdx.waitFor(() -> phase(logic) == TUTORIAL, 3000);
                    tap(screen, file(category, n).getHint().get(0));
                } else {
                    final String where = category + " " + n;
                    HeadlessGdx.onGdx(() -> {
                        for (int i = 0; i < hints; i++) {
                            assertEquals(where, IN_PLAY, phase(logic));
                            screen.useClue();
                        }
                    });
                }
                completes(logic);
                assertSame(screen, HeadlessGdx.game().getScreen());
            }
    }
}
