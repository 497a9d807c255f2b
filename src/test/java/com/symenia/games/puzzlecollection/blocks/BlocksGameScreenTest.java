package com.symenia.games.puzzlecollection.blocks;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.nextButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.blocks.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.blocks.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blocks.screen.GameScreen;
import com.symenia.games.puzzlecollection.colorfill.ColorFillPlay;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

/**
 * The blocks game as the program plays it: the level screen opened as the level select screen
 * opens it, pieces dragged by touches sent through the screen's input processor, HUD and popup
 * buttons pressed through the HUD stage.
 */
public class BlocksGameScreenTest {
    static final int IN_PLAY = 0, COMPLETE = 1, TUTORIAL = 2;

    static GameScreen open (String category, int level) {
        return (GameScreen) ColorFillPlay.open("blocks", category, level);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/blockpuzzle/" + category + "/" + level + ".json"));
    }

    /** Drags piece i, from where it lies, so that its corner lands at (ox, oy) from the board's. */
    static void move (GameScreen screen, int i, float ox, float oy) {
        GameLogic logic = logic(screen);
        PieceGO piece = logic.pieces.get(i);
        Vector2 grab = new Vector2();
        float[] width = new float[1];
        HeadlessGdx.onGdx(() -> {
            if (piece.isOnOrig()) logic.stillPiecesCell.get(i).getCenter(grab);
            else inside(piece.getPoly(), grab);
            float[] local = piece.getPoly().getVertices();
            for (int k = 0; k < local.length; k += 2) width[0] = Math.max(width[0], local[k]);
        });
        ColorFillPlay.drag(screen, grab.x, grab.y, width[0], logic.boardPolygon.getX() + ox, logic.boardPolygon.getY() + oy);
    }

    /** The centre of a unit cell the piece covers. */
    static void inside (Polygon poly, Vector2 out) {
        Rectangle box = poly.getBoundingRectangle();
        for (float x = box.x + 0.5f; x < box.x + box.width; x++)
            for (float y = box.y + 0.5f; y < box.y + box.height; y++)
                if (poly.contains(x, y)) {
                    out.set(x, y);
                    return;
                }
    }

    static void place (GameScreen screen, LevelFileGO level, int i) {
        move(screen, i, level.getP().get(i).getO().x, level.getP().get(i).getO().y);
    }

    /** Every piece: flags, place and scale, and the piece in hand. */
    static String boardNow (GameLogic logic) {
        StringBuilder sb = new StringBuilder();
        for (PieceGO p : logic.pieces)
            sb.append(p.isOnBoard() ? 'B' : '-').append(p.isOnOrig() ? 'T' : '-').append(p.isClue() ? 'C' : '-')
                    .append(' ').append(p.getPoly().getX()).append(',').append(p.getPoly().getY()).append('x').append(p.getPoly().getScaleX()).append("; ");
        return sb.append(logic.selectedPiece).toString();
    }

    static boolean atNow (GameLogic logic, int i, Vector2 o) {
        PieceGO p = logic.pieces.get(i);
        return p.isOnBoard() && p.getPoly().getScaleX() == 1 && p.getPoly().getX() == logic.boardPolygon.getX() + o.x && p.getPoly().getY() == logic.boardPolygon.getY() + o.y;
    }

    /** Read on the game's thread, where the screen iterates the same arrays while it draws. */
    static String board (GameLogic logic) {
        final String[] out = new String[1];
        HeadlessGdx.onGdx(() -> out[0] = boardNow(logic));
        return out[0];
    }

    static boolean at (GameLogic logic, int i, Vector2 o) {
        final boolean[] out = new boolean[1];
        HeadlessGdx.onGdx(() -> out[0] = atNow(logic, i, o));
        return out[0];
    }

    @Test
    public void solvingLevelOneByTouchShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> game.saveDataManager.setGameRated(true));
        GameScreen screen = open("easy", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("easy", 1);
        // Level 1 teaches: the hand shows the first piece on its place, and only that piece moves.
        HeadlessGdx.waitFor(() -> logic.state == TUTORIAL && screen.handImage.getStage() != null, 3000);
        assertEquals(0, logic.currTutorialIndex);
        assertTrue(logic.tutorialPolygonSprites.size > 0);
        String start = board(logic);
        place(screen, level, 1);
        assertEquals(start, board(logic));
        // On the board but away from the shown place: back to the tray, the same step again.
        move(screen, 0, level.getP().get(1).getO().x, level.getP().get(1).getO().y);
        assertEquals(start, board(logic));
        assertEquals(TUTORIAL, logic.state);
        assertEquals(0, logic.currTutorialIndex);

        for (int i = 0; i < level.getP().size; i++) {
            place(screen, level, i);
            assertTrue(board(logic), at(logic, i, level.getP().get(i).getO()));
        }
        assertEquals(COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertEquals('1', game.saveDataManager.getCompletedLevels("blocks", "easy").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "light"));
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        assertEquals(2, next.level);
        assertEquals(file("easy", 2).getP().size, logic(next).pieces.size);
        assertTrue(logic.tutorialPolygonSprites.size == 0);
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
        move(screen, 1, o0.x, o0.y);
        assertEquals(placed, board(logic));
        // hanging a unit over the board's edge: back to the tray
        Rectangle box = logic.boardPolygon.getBoundingRectangle();
        move(screen, 1, box.width - 1, o1.y);
        assertEquals(placed, board(logic));
        // out in the open: back to the tray
        move(screen, 1, -3, box.height + 1);
        assertEquals(placed, board(logic));

        // edge to edge with the placed piece is fine
        move(screen, 1, o1.x, o1.y);
        assertTrue(board(logic), at(logic, 1, o1));
        assertTrue(at(logic, 0, o0));
        assertEquals(IN_PLAY, logic.state);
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
        move(screen, 0, -3, -3);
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
    public void anUndoThatPutsTheLastMissingPieceBackCompletesTheLevel () {
        GameScreen screen = open("easy", 4);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("easy", 4);
        // piece 1 taken from the tray and let go outside: its newest undo step is "in the tray"
        move(screen, 1, -3, -3);
        for (int i = 0; i < level.getP().size; i++) if (i != 1) place(screen, level, i);
        // piece 0 taken off the board: the newest step puts it back on its place
        move(screen, 0, -3, -3);
        // piece 1 is taken as its last step has it, so it adds no step
        place(screen, level, 1);
        assertEquals(IN_PLAY, logic.state);

        click(hudButton(screen, "button_undo"));
        assertTrue(board(logic), at(logic, 0, level.getP().get(0).getO()));
        assertEquals(COMPLETE, logic.state);
    }

    @Test
    public void aHintPlacesAPieceWhereItBelongsAndHintsSolveEveryShippedLevel () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("medium", 1);
        int hints = game.saveDataManager.getAvailableHints();
        assertTrue(hints > 0);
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
                    if (k != i && k != j) place(screen, level, k);
                int on = 0;
                for (int k = 0; k < logic.pieces.size; k++) if (logic.pieces.get(k).isOnBoard()) on++;
                if (logic.pieces.get(i).isOnBoard() && on == level.getP().size - 1) {
                    piece = i;
                    place = j;
                    break search;
                }
            }
        assertTrue(piece >= 0);

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        final int hinted = place;
        HeadlessGdx.waitFor(() -> logic.pieces.get(hinted).isClue(), 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        assertTrue(at(logic, place, level.getP().get(place).getO()));
        PieceGO pushed = logic.pieces.get(piece);
        assertFalse(pushed.isOnBoard());
        assertEquals(pushed.getOrig().x, pushed.getPoly().getX(), 0);
        assertEquals(IN_PLAY, logic.state);
        // the hinted piece stays put: neither a drag nor undo nor restart moves it
        String hintedState = board(logic);
        Vector2 grab = new Vector2();
        final int clue = place;
        HeadlessGdx.onGdx(() -> inside(logic.pieces.get(clue).getPoly(), grab));
        ColorFillPlay.drag(screen, grab.x, grab.y, 1, -3, -3);
        click(hudButton(screen, "button_undo"));
        click(hudButton(screen, "button_refresh"));
        assertTrue(board(logic), at(logic, place, level.getP().get(place).getO()));
        assertTrue(logic.pieces.get(place).isClue());
        assertNotEquals(hintedState, board(logic));

        // Level 1 of easy is the touch-solved tutorial above.
        for (String category : GameParams.getCatArray(GameParams.Games.blocks))
            for (int n = category.equals("easy") ? 2 : 1; Gdx.files.internal("levels/blockpuzzle/" + category + "/" + n + ".json").exists(); n++) solveWithHints(category, n);
    }

    /** Hints alone, one per piece, complete the level. */
    static void solveWithHints (String category, int n) {
        GameScreen screen = open(category, n);
        GameLogic logic = logic(screen);
        LevelFileGO level = file(category, n);
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pieces.size; i++) {
                assertEquals(category + " " + n, IN_PLAY, logic.state);
                screen.useClue();
            }
        });
        assertEquals(category + " " + n + ": " + board(logic), COMPLETE, logic.state);
        for (int i = 0; i < logic.pieces.size; i++) assertTrue(at(logic, i, level.getP().get(i).getO()));
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertSame(screen, HeadlessGdx.game().getScreen());
    }
}
