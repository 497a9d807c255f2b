package com.symenia.games.puzzlecollection.telvilor;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.get;
import static com.symenia.games.puzzlecollection.GameScreens.next;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.telvilor.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.ShapeGO;
import com.symenia.games.puzzlecollection.telvilor.screen.GameScreen;

import org.junit.Test;

/**
 * The telvilor game as the program plays it: the level screen opened as the level select screen
 * opens it, cells painted by drags sent through the input processor the screen installs, HUD and
 * popup buttons pressed through the HUD stage. Cells are named by their grid place, x from the
 * left and y from the bottom.
 */
public class TelvilorGameScreenTest {
    static final int IN_PLAY = 0, COMPLETE = 1, TUTORIAL = 2;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.telvilor, "telvilor", category, level);
        // The HUD slides in and the board's cells with it; let both settle.
        GameScreens.settleWithTweens(screen);
        return screen;
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/telvilor/" + category + "/" + level + ".json"));
    }

    /** A touch on a cell's middle, sent through the input processors the screen set, as a finger. */
    static void touch (final GameScreen screen, final String what, final int x, final int y) {
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            GameScreens.touch(screen, what, logic.boardRect.x + (x + 0.5f) * logic.cellWidth, logic.boardRect.y + (y + 0.5f) * logic.cellWidth);
        });
    }

    /** One stroke: down on the first cell, a drag over each next one, up on the last. */
    static void stroke (GameScreen screen, int... xy) {
        touch(screen, "down", xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(screen, "drag", xy[i], xy[i + 1]);
        touch(screen, "up", xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Every cell's colour, with h for a cell a hint has fixed. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.blocks.size; i++) {
                BlockGO b = logic.blocks.get(i);
                sb.append(b.getGameX()).append(',').append(b.getGameY()).append('=').append(b.getColor().toString()).append(b.isHint() ? "h " : " ");
            }
        });
        return sb.toString();
    }

    static BlockGO cell (GameLogic logic, int x, int y) {
        for (int i = 0; i < logic.blocks.size; i++)
            if (logic.blocks.get(i).getGameX() == x && logic.blocks.get(i).getGameY() == y) return logic.blocks.get(i);
        throw new AssertionError("no cell " + x + "," + y);
    }

    static Color colour (GameLogic logic, int x, int y) {
        final Color[] c = new Color[1];
        HeadlessGdx.onGdx(() -> c[0] = new Color(cell(logic, x, y).getColor()));
        return c[0];
    }

    /** Whether a clue cell shows its shape as right. */
    static boolean valid (GameLogic logic, int x, int y) {
        final boolean[] v = new boolean[1];
        HeadlessGdx.onGdx(() -> v[0] = cell(logic, x, y).isValid());
        return v[0];
    }

    static int state (GameLogic logic) {
        final int[] s = new int[1];
        HeadlessGdx.onGdx(() -> s[0] = logic.state);
        return s[0];
    }

    /** A HUD button by its style name, read on the game's thread. */
    static Actor hudButton (GameScreen screen, String style) {
        return get(() -> GameScreens.hudButton(screen, style));
    }

    /** Waits for a settled popup of the given type on the HUD stage. */
    static <T extends Actor> T popup (final Class<T> type) {
        final Actor[] found = new Actor[1];
        HeadlessGdx.waitFor(() -> {
            Array<Actor> actors = HeadlessGdx.game().hudStage.getActors();
            for (int i = 0; i < actors.size; i++)
                if (type.isInstance(actors.get(i)) && actors.get(i).getActions().size == 0) found[0] = actors.get(i);
            return found[0] != null;
        }, 5000);
        return type.cast(found[0]);
    }

    @Test
    public void solvingLevelOneShowsTheLevelCompletePopupAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // A replay gains no experience, so no level-up popup comes first; with the game rated and
        // the store listing nothing, the next button offers nothing before opening the next level.
        HeadlessGdx.onGdx(() -> {
            game.saveDataManager.setGameRated(true);
            game.saveDataManager.levelComplete("telvilor", "easy", 1, 0);
        });
        // easy/1: aaB / aaa / Aaa (top row first): the 8 takes every cell but the 1.
        final GameScreen screen = open("easy", 1);
        final GameLogic logic = logic(screen);
        final LevelFileGO level = file("easy", 1);
        HeadlessGdx.onGdx(() -> {
            int cells = 0;
            for (ShapeGO shape : level.getS()) cells += shape.getB().size;
            assertEquals(cells, logic.blocks.size);
            // the whole board lies in the screen's view
            for (int i = 0; i < logic.blocks.size; i++) {
                Rectangle r = logic.blocks.get(i).getRect();
                assertTrue(r.x >= 0 && r.y >= 0 && r.x + r.width <= screen.screenWidth && r.y + r.height <= screen.screenHeight);
            }
        });
        // The first level teaches: the hand shows a stroke from the clue.
        HeadlessGdx.waitFor(() -> logic.state == TUTORIAL && screen.handImage.getStage() != null, 3000);

        stroke(screen, 0, 0, 1, 0, 2, 0, 2, 1, 1, 1, 0, 1, 0, 2, 1, 2);
        assertEquals(COMPLETE, state(logic));

        // the store lists nothing while next is pressed, so nothing is offered first
        popup(LevelCompletePopup.class);
        GameScreen next = (GameScreen) next(screen, "dark");
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(9, logic(next).blocks.size);
        assertEquals(IN_PLAY, state(logic(next)));
    }

    @Test
    public void strokesFromAnEmptyCellOrOntoAClueLeaveTheBoardAsItWas () {
        // easy/3: aaab / accb / AcCb / DddB; the D clue sits right under the A clue.
        GameScreen screen = open("easy", 3);
        GameLogic logic = logic(screen);
        String start = board(logic);

        // only a coloured cell starts a stroke
        stroke(screen, 1, 2, 1, 1, 2, 2);
        assertEquals(start, board(logic));
        // a stroke paints empty cells only, never another clue
        stroke(screen, 0, 0, 0, 1, 0, 0);
        assertEquals(start, board(logic));
        assertEquals(IN_PLAY, state(logic));
    }

    @Test
    public void undoTakesBackOneStrokeAndRetryClearsThePaint () {
        // easy/3: aaab / accb / AcCb / DddB; the a clue shows its L.
        GameScreen screen = open("easy", 3);
        GameLogic logic = logic(screen);
        String start = board(logic);

        stroke(screen, 0, 1, 0, 2, 0, 3);
        String first = board(logic);
        assertNotEquals(start, first);
        // the c stroke paints over a cell of the first
        stroke(screen, 2, 1, 1, 1, 1, 2, 0, 2);
        assertEquals(colour(logic, 2, 1), colour(logic, 0, 2));

        click(hudButton(screen, "button_undo"));
        assertEquals(first, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(logic));

        stroke(screen, 0, 1, 0, 2, 0, 3, 1, 3);
        stroke(screen, 3, 0, 3, 1, 3, 2);
        click(hudButton(screen, "button_refresh"));
        assertEquals(start, board(logic));
        // nothing is left to undo after a retry
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(logic));
    }

    @Test
    public void aHintSpendsOneAndFixesOneWholeShapeThatStrokesAndRetryKeep () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("medium", 1);
        final GameLogic logic = logic(screen);
        final LevelFileGO level = file("medium", 1);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        final int hints = game.saveDataManager.getAvailableHints();
        // a stroke the hint makes final: e from its clue up
        stroke(screen, 0, 0, 0, 1);

        click(hudButton(screen, "button_hint"));
        final UseHintPopup use = popup(UseHintPopup.class);
        click(get(() -> textButton(use, "usehintpopup.yes")));
        HeadlessGdx.waitFor(() -> {
            for (int i = 0; i < logic.blocks.size; i++) if (logic.blocks.get(i).isHint()) return true;
            return false;
        }, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());

        // the fixed cells are exactly one shape of the solution (its clue first), in its colour
        final ShapeGO[] shown = new ShapeGO[1];
        HeadlessGdx.onGdx(() -> {
            for (int s = 0; s < level.getS().size; s++) {
                ShapeGO shape = level.getS().get(s);
                int fixed = 0;
                for (int i = 0; i < shape.getB().size; i++) {
                    BlockGO b = cell(logic, (int) shape.getB().get(i).getP().x, (int) shape.getB().get(i).getP().y);
                    if (b.isHint()) {
                        fixed++;
                        assertEquals(GameParams.telvilor_challenging_piece_colors.get(shape.getC()), b.getColor());
                    }
                }
                if (fixed > 0) {
                    assertEquals(null, shown[0]);
                    assertEquals(shape.getB().size, fixed);
                    shown[0] = shape;
                }
            }
        });
        String hinted = board(logic);
        // the hint leaves nothing to undo
        click(hudButton(screen, "button_undo"));
        assertEquals(hinted, board(logic));

        // strokes from every clue onto the fixed cells leave them
        for (int s = 0; s < level.getS().size; s++) {
            Vector2 from = level.getS().get(s).getB().first().getP();
            for (int i = 1; i < shown[0].getB().size; i++) {
                Vector2 to = shown[0].getB().get(i).getP();
                stroke(screen, (int) from.x, (int) from.y, (int) to.x, (int) to.y);
            }
        }
        assertEquals(hinted, board(logic));

        // a retry clears the paint but keeps the fixed cells
        click(hudButton(screen, "button_refresh"));
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.blocks.size; i++) {
                BlockGO b = logic.blocks.get(i);
                if (b.isHint()) assertEquals(GameParams.telvilor_challenging_piece_colors.get(shown[0].getC()), b.getColor());
                else if (b.getType() == 0) assertEquals(Color.BLACK, b.getColor());
            }
        });
        HeadlessGdx.onGdx(() -> game.saveDataManager.purchaseHints(hints));
    }

    @Test
    public void aNumberWantsExactlyThatManyCellsInOnePiece () {
        // easy/2: Bbc / abC / Aac, three 3s.
        GameScreen screen = open("easy", 2);
        GameLogic logic = logic(screen);
        // b takes its two cells and the two below, then c takes the middle one: 3 cells in two pieces
        stroke(screen, 0, 2, 1, 2, 1, 1, 1, 0);
        assertFalse(valid(logic, 0, 2));
        stroke(screen, 2, 1, 1, 1);
        assertEquals(colour(logic, 0, 2), colour(logic, 1, 0));
        assertFalse(valid(logic, 0, 2));

        // a full board: a 4, b 2, c 3
        stroke(screen, 0, 0, 0, 1, 1, 1, 1, 0);
        stroke(screen, 2, 1, 2, 2);
        stroke(screen, 2, 1, 2, 0);
        assertEquals(IN_PLAY, state(logic));
        assertFalse(valid(logic, 0, 0));
        assertFalse(valid(logic, 0, 2));
        assertTrue(valid(logic, 2, 1));

        // b takes one back from a: every number counts its cells
        stroke(screen, 1, 2, 1, 1);
        assertTrue(valid(logic, 0, 0));
        assertTrue(valid(logic, 0, 2));
        assertEquals(COMPLETE, state(logic));
    }

    @Test
    public void aPatternGivesTheFormNotTheSizeAndTheClueKeepsItsPlace () {
        // easy/5: aaab / cadb / cADB / CeeE; the A clue shows a T with itself at the stem's end.
        GameScreen screen = open("easy", 5);
        GameLogic logic = logic(screen);
        stroke(screen, 1, 1, 1, 2, 1, 3, 0, 3);
        assertFalse(valid(logic, 1, 1));
        stroke(screen, 1, 3, 2, 3);
        assertTrue(valid(logic, 1, 1));
        // a longer arm keeps the T
        stroke(screen, 2, 3, 3, 3);
        assertTrue(valid(logic, 1, 1));
        // a longer stem too, but not past the clue
        stroke(screen, 1, 1, 1, 0);
        assertFalse(valid(logic, 1, 1));
        stroke(screen, 3, 0, 2, 0, 1, 0);
        assertTrue(valid(logic, 1, 1));

        // medium/3: AapbB / apPpb / aapbb / eefff / EeffF; the F clue shows a full square with
        // itself at the bottom right: any rectangle with F at that corner.
        screen = open("medium", 3);
        logic = logic(screen);
        stroke(screen, 4, 0, 3, 0, 3, 1);
        assertFalse(valid(logic, 4, 0));
        stroke(screen, 3, 1, 4, 1);
        assertTrue(valid(logic, 4, 0));
        stroke(screen, 3, 0, 2, 0, 2, 1);
        assertTrue(valid(logic, 4, 0));
        stroke(screen, 2, 1, 2, 2);
        assertFalse(valid(logic, 4, 0));
        assertEquals(IN_PLAY, state(logic));
    }
}
