package com.symenia.games.puzzlecollection.oneline;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.next;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.oneline.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.oneline.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

import app.oneline.path.OneLineBoard;

/**
 * The one-line game as the program plays it: the level screen opened as the level select screen
 * opens it, the line drawn by touches sent through the input processor the screen installs, HUD
 * and popup buttons pressed through the HUD stage.
 */
public class OneLineGameScreenTest {
    static final int DRAWING = 0, COMPLETE = 1, HINT_HAND = 2;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.oneline, "oneline", category, level);
        // The points slide in with the HUD; let both settle.
        GameScreens.settleWithTweens(screen);
        return screen;
    }

    static OneLineBoard board (GameScreen screen) {
        return (OneLineBoard) GameScreens.logic(screen);
    }

    static LevelFileGo file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/onelinedraw/" + category + "/" + level + ".json"));
    }

    /** A touch on a point of the level file, as a finger on the screen: "down", "drag" or "up". */
    static void touch (final GameScreen screen, final String what, final Vector2 levelPoint) {
        HeadlessGdx.onGdx(() -> {
            OneLineBoard board = board(screen);
            GameScreens.touch(screen, what, board.bounds.x + levelPoint.x, board.bounds.y + levelPoint.y);
        });
    }

    /** One stroke through the given points of the level file, from the first to the last. */
    static void stroke (GameScreen screen, Array<Vector2> points, int from, int to) {
        touch(screen, "down", points.get(from));
        for (int i = from + 1; i <= to; i++) touch(screen, "drag", points.get(i));
        touch(screen, "up", points.get(to));
    }

    /** What the player has drawn: the strokes, the moves and where the line goes on from. */
    static String drawn (final OneLineBoard board) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> sb.append(board.segments).append(" moves ").append(board.pathPoints).append(" at ").append(board.lastPoint)
                .append(" state ").append(board.state));
        return sb.toString();
    }

    @Test
    public void drawingLevelOneInOneStrokeShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // A replay of a finished level with the game rated: no experience (no level-up popup) and
        // no rate-us offer, so the next button opens the next level.
        replay("oneline", "easy", 1);
        GameScreen screen = open("easy", 1);
        OneLineBoard board = board(screen);
        // Level 1 shows the hand on the first step.
        HeadlessGdx.waitFor(() -> board.state == HINT_HAND && screen.handImage.getStage() != null, 3000);
        Array<Vector2> line = file("easy", 1).getV();
        stroke(screen, line, 0, line.size - 1);
        assertEquals(drawn(board), COMPLETE, board.state);
        assertEquals(line.size - 1, board.pathPoints.size);

        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        // nothing offered from the store first
        GameScreen next = (GameScreen) next(screen, "dark");
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(file("easy", 2).getV().size, board(next).orderedPoints.size);
    }

    @Test
    public void onlyUndrawnStepsOfTheFigureFromTheLineEndAreDrawn () {
        // easy 2: the square (1,1) (4,1) (4,4) (1,4) and the diagonal (1,1)-(4,4)
        GameScreen screen = open("easy", 2);
        OneLineBoard board = board(screen);
        Vector2 a = new Vector2(1, 1), b = new Vector2(4, 1), c = new Vector2(4, 4), d = new Vector2(1, 4);
        touch(screen, "down", a);
        touch(screen, "drag", b);
        String one = drawn(board);
        assertEquals(1, board.pathPoints.size);

        // not a step of the figure: across to the far corner
        touch(screen, "drag", d);
        assertEquals(one, drawn(board));
        // back along the step just drawn
        touch(screen, "drag", a);
        assertEquals(one, drawn(board));
        // between the points
        touch(screen, "drag", new Vector2(2.5f, 2.5f));
        assertEquals(one, drawn(board));
        touch(screen, "up", new Vector2(2.5f, 2.5f));

        // a new touch goes on from the line's end only
        touch(screen, "down", d);
        assertEquals(one, drawn(board));
        touch(screen, "up", d);
        touch(screen, "down", c);
        touch(screen, "up", c);
        assertEquals(2, board.pathPoints.size);
        String two = drawn(board);
        touch(screen, "down", b);
        assertEquals(two, drawn(board));
        touch(screen, "up", b);
    }

    @Test
    public void aHintStepIsDrawnOnlyInItsOwnDirection () {
        // A hard level gives one hint step, shown with an arrow; an expert level two.
        GameScreen screen = open("hard", 1);
        OneLineBoard board = board(screen);
        assertEquals(2, board.hintPoints.size);
        Array<Vector2> line = file("hard", 1).getV();
        // the hint step is a step of the solution, in its order
        int k = -1;
        for (int i = 0; i + 1 < line.size; i++)
            if (line.get(i).x + board.bounds.x == board.hintPoints.get(0).x && line.get(i).y + board.bounds.y == board.hintPoints.get(0).y
                    && line.get(i + 1).x + board.bounds.x == board.hintPoints.get(1).x && line.get(i + 1).y + board.bounds.y == board.hintPoints.get(1).y) k = i;
        assertNotEquals(-1, k);
        // the line drawn backwards from the end reaches the hint step from its far point
        touch(screen, "down", line.peek());
        for (int i = line.size - 2; i > k; i--) touch(screen, "drag", line.get(i));
        String before = drawn(board);
        assertEquals(line.size - 2 - k, board.pathPoints.size);
        touch(screen, "drag", line.get(k));
        assertEquals(before, drawn(board));
        touch(screen, "up", line.get(k + 1));

        // in the hint's own direction it is drawn, and its badge turns to a tick
        click(hudButton(screen, "button_refresh"));
        assertEquals(0, board.pathPoints.size);
        stroke(screen, line, 0, k + 1);
        assertEquals(k + 1, board.pathPoints.size);
        assertTrue(board.firstPairDrawn);
    }

    @Test
    public void undoTakesBackTheLastStepAndRestartClearsTheLine () {
        GameScreen screen = open("medium", 1);
        OneLineBoard board = board(screen);
        Array<Vector2> line = file("medium", 1).getV();
        stroke(screen, line, 0, 1);
        String one = drawn(board);
        stroke(screen, line, 1, 3);
        assertEquals(3, board.pathPoints.size);
        String three = drawn(board);

        click(hudButton(screen, "button_undo"));
        assertEquals(2, board.pathPoints.size);
        click(hudButton(screen, "button_undo"));
        assertEquals(one, drawn(board));
        // the line goes on from where the undo left it
        stroke(screen, line, 1, 3);
        assertEquals(three, drawn(board));

        click(hudButton(screen, "button_refresh"));
        assertEquals(0, board.segments.size);
        assertEquals(0, board.pathPoints.size);
        // a new line may start anywhere, and the figure can be finished from scratch
        stroke(screen, line, 0, line.size - 1);
        assertEquals(COMPLETE, board.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    @Test
    public void aHintDrawsTheStartOfTheLineAndEveryShippedLevelCompletesInOneStroke () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("advanced", 2);
        OneLineBoard board = board(screen);
        Array<Vector2> line = file("advanced", 2).getV();
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> board.chunk.size > 0, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        // a third of the points, drawn as the line
        int shown = line.size / 3;
        assertEquals(shown, board.chunk.size);
        assertEquals(shown - 1, board.pathPoints.size);
        assertEquals(new Vector2(line.get(shown - 1)).add(board.bounds.x, board.bounds.y), board.lastPoint);
        // the player goes on from there
        stroke(screen, line, shown - 1, line.size - 1);
        assertEquals(COMPLETE, board.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);

        for (String category : GameParams.getCatArray(GameParams.Games.oneline))
            for (int n = 1; Gdx.files.internal("levels/onelinedraw/" + category + "/" + n + ".json").exists(); n++) {
                GameScreen s = open(category, n);
                Array<Vector2> v = file(category, n).getV();
                stroke(s, v, 0, v.size - 1);
                assertEquals(category + " " + n, COMPLETE, board(s).state);
                HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
            }
    }

    @Test
    public void theExpertHintSearchWrapsPastTheLastPoint () {
        GameScreen screen = open("expert", 1);
        OneLineBoard board = board(screen);
        HeadlessGdx.onGdx(() -> {
            assertEquals(9, board.nodes.size);
            // 15 points; only the step 2 -> 3 has a horizontal span, every other one is vertical,
            // so the second step is searched from 7 to the end and found after the wrap
            board.orderedPoints.clear();
            for (int i = 0; i < 15; i++) board.orderedPoints.add(new Vector2(i < 3 ? 1 : 2, i));
            board.edges.clear();
            board.hintPoints.clear();
            board.angles.clear();
            board.buildExpertHint();
            assertEquals(4, board.hintPoints.size);
            assertEquals(board.orderedPoints.get(2), board.hintPoints.get(2));
            assertEquals(board.orderedPoints.get(3), board.hintPoints.get(3));
        });
    }
}
