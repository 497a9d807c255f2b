package com.symenia.games.puzzlecollection.colorfill;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.colorfill.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.colorfill.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.colorfill.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

/**
 * The colorfill game as the program plays it: the level screen opened as the level select screen
 * opens it, pieces dragged by touches sent through the screen's input processor, HUD and popup
 * buttons pressed through the HUD stage.
 */
public class ColorFillGameScreenTest {
    static final int IN_PLAY = 0, COMPLETE = 1, TUTORIAL = 2;

    static GameScreen open (String category, int level) {
        return (GameScreen) ColorFillPlay.open("colorfill", category, level);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/colorfill/" + category + "/" + level + ".json"));
    }

    /**
     * Drags piece i, from where it lies, so that its corner lands at (ox, oy) from the board's;
     * tells whether the touch took a piece.
     */
    static boolean move (GameScreen screen, int i, float ox, float oy) {
        GameLogic logic = logic(screen);
        PieceGO piece = logic.pieces.get(i);
        Vector2 grab = new Vector2();
        if (piece.isOnOrig()) logic.stillPiecesCell.get(i).getCenter(grab);
        else inside(piece.getPoly(), grab);
        float[] local = piece.getPoly().getVertices();
        float width = 0;
        for (int k = 0; k < local.length; k += 2) width = Math.max(width, local[k]);
        return ColorFillPlay.drag(screen, grab.x, grab.y, width, logic.boardPolygon.getX() + ox, logic.boardPolygon.getY() + oy);
    }

    /** A point well inside a polygon: the centre of its first triangle. */
    static void inside (Polygon poly, Vector2 out) {
        float[] v = poly.getTransformedVertices();
        out.set((v[0] + v[2] + v[4]) / 3f, (v[1] + v[3] + v[5]) / 3f);
        if (!poly.contains(out)) {
            // the outline's first three corners may not make an inner triangle; scan the box
            Rectangle box = poly.getBoundingRectangle();
            for (float x = box.x + 0.25f; x < box.x + box.width; x += 0.5f)
                for (float y = box.y + 0.25f; y < box.y + box.height; y += 0.5f)
                    if (poly.contains(x, y)) {
                        out.set(x, y);
                        return;
                    }
        }
    }

    /** Every piece: flags, place, scale, and where its sprites are. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pieces.size; i++) {
                PieceGO p = logic.pieces.get(i);
                PolygonSprite s = p.getPolySprites().first();
                // The sprites' tray place is worked out apart from the outline's, so they match it
                // to a thousandth.
                boolean spritesWithOutline = Math.abs(s.getX() - p.getPoly().getX()) < 0.001f && Math.abs(s.getY() - p.getPoly().getY()) < 0.001f
                        && Math.abs(s.getScaleX() - p.getPoly().getScaleX() / 64f) < 0.00001f;
                sb.append(p.isOnBoard() ? 'B' : '-').append(p.isOnOrig() ? 'T' : '-').append(p.isClue() ? 'C' : '-')
                        .append(' ').append(p.getPoly().getX()).append(',').append(p.getPoly().getY()).append('x').append(p.getPoly().getScaleX())
                        .append(spritesWithOutline ? "; " : " sprites elsewhere; ");
            }
        });
        return sb.toString();
    }

    static boolean at (GameLogic logic, int i, Vector2 o) {
        PieceGO p = logic.pieces.get(i);
        return p.isOnBoard() && p.getPoly().getScaleX() == 1 && p.getPoly().getX() == logic.boardPolygon.getX() + o.x && p.getPoly().getY() == logic.boardPolygon.getY() + o.y;
    }

    @Test
    public void solvingLevelOneByTouchShowsLevelCompleteAndNextOpensLevelTwo () {
        replay("colorfill", "easy", 1);
        GameScreen screen = open("easy", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("easy", 1);
        // Level 1 teaches: the hand shows the first piece, and only that piece can be taken.
        HeadlessGdx.waitFor(() -> logic.state == TUTORIAL && screen.handImage.getStage() != null, 3000);
        String start = board(logic);
        assertFalse(move(screen, 1, level.getP().get(1).getO().x, level.getP().get(1).getO().y));
        assertEquals(start, board(logic));
        // A drop on the board away from the shown place sends the piece back and repeats the step.
        assertTrue(move(screen, 0, level.getP().get(1).getO().x, level.getP().get(1).getO().y));
        assertEquals(start, board(logic));
        assertEquals(TUTORIAL, logic.state);
        assertEquals(0, logic.currTutorialIndex);

        for (int i = 0; i < level.getP().size; i++) {
            move(screen, i, level.getP().get(i).getO().x, level.getP().get(i).getO().y);
            assertTrue(board(logic), at(logic, i, level.getP().get(i).getO()));
        }
        assertEquals(COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);

        GameScreen next = (GameScreen) ColorFillPlay.next(screen);
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(file("easy", 2).getP().size, logic(next).pieces.size);
    }

    @Test
    public void dropsSnapToWholeUnitsAndRefusedDropsLeaveTheBoardAsItWas () {
        GameScreen screen = open("easy", 3);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("easy", 3);
        Vector2 o0 = level.getP().get(0).getO(), o1 = level.getP().get(1).getO();

        // let go a little off the place: the piece snaps onto it
        move(screen, 0, o0.x + 0.3f, o0.y - 0.4f);
        assertTrue(board(logic), at(logic, 0, o0));
        String placed = board(logic);

        // onto the placed piece: back to the tray
        assertTrue(move(screen, 1, o0.x, o0.y));
        assertEquals(placed, board(logic));
        // hanging a unit over the board's edge: back to the tray
        Rectangle box = logic.boardPolygon.getBoundingRectangle();
        assertTrue(move(screen, 1, box.width - 1, o1.y));
        assertEquals(placed, board(logic));
        // out in the open: back to the tray
        assertTrue(move(screen, 1, -2, box.height + 1));
        assertEquals(placed, board(logic));

        // edge to edge with the placed piece is fine
        move(screen, 1, o1.x, o1.y);
        assertTrue(board(logic), at(logic, 1, o1));
        assertTrue(at(logic, 0, o0));
    }

    @Test
    public void undoStepsBackThroughTheMovesAndRestartEmptiesTheBoard () {
        GameScreen screen = open("easy", 4);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("easy", 4);
        Vector2 o0 = level.getP().get(0).getO(), o1 = level.getP().get(1).getO();
        String s0 = board(logic);
        move(screen, 0, o0.x, o0.y);
        String s1 = board(logic);
        move(screen, 1, o1.x, o1.y);
        String s2 = board(logic);
        // a placed piece taken off the board again
        assertTrue(move(screen, 0, -2, -2));
        assertNotEquals(s2, board(logic));

        click(hudButton(screen, "button_undo"));
        assertEquals(s2, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s1, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));

        move(screen, 0, o0.x, o0.y);
        move(screen, 1, o1.x, o1.y);
        click(hudButton(screen, "button_refresh"));
        assertEquals(s0, board(logic));
        // the history went with it
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));
    }

    @Test
    public void aHintOnThePieceMovedLastLeavesUndoTakingBackTheMoveBefore () {
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("medium", 1);
        // piece 3, a bar of two, lies inside piece 2's place; 0, 1 and 4 on their own
        move(screen, 3, 1, 3);
        assertTrue(board(logic), logic.pieces.get(3).isOnBoard());
        for (int k : new int[] {0, 1, 4}) move(screen, k, level.getP().get(k).getO().x, level.getP().get(k).getO().y);
        // piece 2 taken from the tray and let go outside: the newest undo step is piece 2's
        assertTrue(move(screen, 2, -2, -2));
        // the only piece off the board: the hint places it and pushes piece 3 back to the tray
        HeadlessGdx.onGdx(screen::useClue);
        assertTrue(logic.pieces.get(2).isClue());
        assertFalse(logic.pieces.get(3).isOnBoard());
        assertEquals(IN_PLAY, logic.state);

        // the hinted piece's step is dropped, then piece 4's move is taken back
        click(hudButton(screen, "button_undo"));
        click(hudButton(screen, "button_undo"));
        assertFalse(board(logic), logic.pieces.get(4).isOnBoard());
    }

    @Test
    public void aHintPlacesAPieceWhereItBelongsAndHintsSolveEveryShippedLevel () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("medium", 1);
        // a player with a hint to spend
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        // A piece lying on another's place, every other piece on its own: the hint can only pick
        // that place, and it pushes the piece lying there back to the tray.
        int piece = -1, place = -1;
        search:
        for (int i = 0; i < level.getP().size; i++)
            for (int j = 0; j < level.getP().size; j++) {
                if (i == j) continue;
                HeadlessGdx.onGdx(screen::reset);
                move(screen, i, level.getP().get(j).getO().x, level.getP().get(j).getO().y);
                for (int k = 0; k < level.getP().size; k++)
                    if (k != i && k != j) move(screen, k, level.getP().get(k).getO().x, level.getP().get(k).getO().y);
                int on = 0;
                for (int k = 0; k < logic.pieces.size; k++) if (logic.pieces.get(k).isOnBoard()) on++;
                if (logic.pieces.get(i).isOnBoard() && on == level.getP().size - 1) {
                    piece = i;
                    place = j;
                    break search;
                }
            }
        assertTrue(piece >= 0);

        // the only piece left is the one the hint can pick
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        final int hinted = place;
        HeadlessGdx.waitFor(() -> logic.pieces.get(hinted).isClue(), 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        assertTrue(at(logic, place, level.getP().get(place).getO()));
        for (int k = 0; k < logic.pieces.get(place).getHintPolySprites().size; k++)
            assertEquals(logic.pieces.get(place).getPoly().getX(), logic.pieces.get(place).getHintPolySprites().get(k).getX(), 0);
        PieceGO pushed = logic.pieces.get(piece);
        assertFalse(pushed.isOnBoard());
        assertEquals(pushed.getOrig().x, pushed.getPoly().getX(), 0);
        assertEquals(logic.minScale, pushed.getPoly().getScaleX(), 0);
        assertEquals(IN_PLAY, logic.state);

        // Level 1 of easy is the touch-solved tutorial above.
        for (String category : GameParams.getCatArray(GameParams.Games.colorfill))
            for (int n = category.equals("easy") ? 2 : 1; Gdx.files.internal("levels/colorfill/" + category + "/" + n + ".json").exists(); n++) solveWithHints(category, n);
    }

    /** Hints alone, one per piece, complete the level. */
    static void solveWithHints (String category, int n) {
        GameScreen screen = open(category, n);
        GameLogic logic = logic(screen);
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pieces.size; i++) {
                assertEquals(category + " " + n, IN_PLAY, logic.state);
                screen.useClue();
            }
        });
        assertEquals(category + " " + n + ": " + board(logic), COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertSame(screen, HeadlessGdx.game().getScreen());
    }
}
