package com.symenia.games.puzzlecollection.blocks_hexa;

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
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.blocks_hexa.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blocks_hexa.screen.GameScreen;
import com.symenia.games.puzzlecollection.colorfill.ColorFillPlay;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

/**
 * The hexagon blocks game as the program plays it: the level screen opened as the level select
 * screen opens it, pieces dragged by touches sent through the screen's input processor, HUD and
 * popup buttons pressed through the HUD stage.
 */
public class BlocksHexaGameScreenTest {
    static final int IN_PLAY = 0, COMPLETE = 1;

    static GameScreen open (String category, int level) {
        return (GameScreen) ColorFillPlay.open("blocks_hexa", category, level);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    /** The logic's play state (it keeps it to itself). */
    static int state (GameLogic logic) {
        try {
            java.lang.reflect.Field field = GameLogic.class.getDeclaredField("state");
            field.setAccessible(true);
            return field.getInt(logic);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/blockpuzzle_hexa/" + category + "/" + level + ".json"));
    }

    /** Drags piece i, from where it lies, and lets go with its first cell over (tx, ty) of the world. */
    static void drop (GameScreen screen, int i, float tx, float ty) {
        GameLogic logic = logic(screen);
        PieceGO piece = logic.pieces.get(i);
        Vector2 grab = new Vector2();
        if (!piece.isOnBoard()) logic.stillPiecesCell.get(i).getCenter(grab);
        else {
            Rectangle cell = piece.getCells().first();
            grab.set(piece.getPos().x + cell.x + cell.width * 0.5f, piece.getPos().y + cell.y + cell.height * 0.5f);
        }
        ColorFillPlay.drag(screen, grab.x, grab.y, piece.getSize().x, tx - piece.getPivot().x, ty - piece.getPivot().y);
    }

    /** Drags piece i so that its first cell lies on board cell (x, y). */
    static void move (GameScreen screen, int i, int x, int y) {
        Rectangle b = logic(screen).boardPiecesCell[x][y];
        drop(screen, i, b.x, b.y);
    }

    /** Piece i to the place the level file gives it. */
    static void place (GameScreen screen, LevelFileGO level, int i) {
        Vector2 first = level.getP().get(i).getP().first();
        move(screen, i, Math.round(first.x), Math.round(first.y));
    }

    /** Every piece: flags, place and scale, and the piece in hand. */
    static String boardNow (GameLogic logic) {
        StringBuilder sb = new StringBuilder();
        for (PieceGO p : logic.pieces)
            sb.append(p.isOnBoard() ? 'B' : '-').append(p.isHint() ? 'H' : '-').append(' ').append(p.getPos().x).append(',').append(p.getPos().y).append('x').append(p.getScale()).append("; ");
        return sb.append(logic.selectedPiece).toString();
    }

    /** Piece i lies on the board at full size, each of its cells on the board cell the level file gives it. */
    static boolean atNow (GameLogic logic, LevelFileGO level, int i) {
        PieceGO p = logic.pieces.get(i);
        if (!p.isOnBoard() || p.getScale() != 1) return false;
        for (Vector2 cell : level.getP().get(i).getP()) {
            Rectangle b = logic.boardPiecesCell[Math.round(cell.x)][Math.round(cell.y)];
            boolean covered = false;
            for (Rectangle r : p.getCells())
                covered |= Math.abs(p.getPos().x + r.x - b.x) < 0.001f && Math.abs(p.getPos().y + r.y - b.y) < 0.001f;
            if (!covered) return false;
        }
        return true;
    }

    /** Read on the game's thread, where the screen iterates the same arrays while it draws. */
    static String board (GameLogic logic) {
        final String[] out = new String[1];
        HeadlessGdx.onGdx(() -> out[0] = boardNow(logic));
        return out[0];
    }

    static boolean at (GameLogic logic, LevelFileGO level, int i) {
        final boolean[] out = new boolean[1];
        HeadlessGdx.onGdx(() -> out[0] = atNow(logic, level, i));
        return out[0];
    }

    @Test
    public void solvingLevelOneByTouchShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> game.saveDataManager.setGameRated(true));
        GameScreen screen = open("advanced", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("advanced", 1);
        for (int i = 0; i < level.getP().size; i++) {
            assertEquals(IN_PLAY, state(logic));
            place(screen, level, i);
            assertTrue(board(logic), at(logic, level, i));
        }
        assertEquals(COMPLETE, state(logic));
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertEquals('1', game.saveDataManager.getCompletedLevels("blocks_hexa", "advanced").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "light"));
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        assertEquals(2, next.level);
        assertEquals(file("advanced", 2).getP().size, logic(next).pieces.size);
    }

    @Test
    public void dropsSnapOntoBoardCellsAndRefusedDropsLeaveTheBoardAsItWas () {
        GameScreen screen = open("advanced", 3);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("advanced", 3);
        Vector2 first0 = level.getP().get(0).getP().first();
        Rectangle b0 = logic.boardPiecesCell[Math.round(first0.x)][Math.round(first0.y)];
        String start = board(logic);

        // let go a little off the place: the piece snaps onto it
        drop(screen, 0, b0.x + 0.3f, b0.y - 0.3f);
        assertTrue(board(logic), at(logic, level, 0));
        String placed = board(logic);
        assertNotEquals(start, placed);

        // onto the placed piece: back to the tray
        drop(screen, 1, b0.x, b0.y);
        assertEquals(placed, board(logic));
        // hanging over the board's edge: back to the tray
        PieceGO piece1 = logic.pieces.get(1);
        Rectangle over = null;
        for (Rectangle[] column : logic.boardPiecesCell)
            for (Rectangle b : column) {
                if (b == null || over != null) continue;
                float x = b.x - piece1.getPivot().x, y = b.y - piece1.getPivot().y;
                if (x < logic.boardRect.x - 0.1f || y < logic.boardRect.y - 0.1f || x + piece1.getSize().x > logic.boardRect.x + logic.boardRect.width + 0.1f || y + piece1.getSize().y > logic.boardRect.y + logic.boardRect.height + 0.1f) over = b;
            }
        drop(screen, 1, over.x, over.y);
        assertEquals(placed, board(logic));
        // out in the open: back to the tray
        drop(screen, 1, logic.boardRect.x - 3, logic.boardRect.y + logic.boardRect.height + 1);
        assertEquals(placed, board(logic));

        // side by side with the placed piece is fine
        place(screen, level, 1);
        assertTrue(board(logic), at(logic, level, 1));
        assertTrue(at(logic, level, 0));
        assertEquals(IN_PLAY, state(logic));
    }

    @Test
    public void undoStepsBackThroughTheMovesAndRestartEmptiesTheBoard () {
        GameScreen screen = open("hard", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("hard", 1);
        String s0 = board(logic);
        place(screen, level, 0);
        String s1 = board(logic);
        place(screen, level, 1);
        String s2 = board(logic);
        // a placed piece taken off the board again
        drop(screen, 0, logic.boardRect.x - 3, logic.boardRect.y - 3);
        assertNotEquals(s2, board(logic));

        click(hudButton(screen, "button_undo"));
        assertEquals(s2, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s1, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));

        place(screen, level, 0);
        place(screen, level, 1);
        click(hudButton(screen, "button_refresh"));
        assertEquals(s0, board(logic));
        // the history went with it
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, board(logic));
    }

    @Test
    public void anUndoThatPutsTheLastMissingPieceBackCompletesTheLevel () {
        GameScreen screen = open("hard", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("hard", 1);
        // piece 1 taken from the tray and let go outside: its newest undo step is "in the tray"
        drop(screen, 1, logic.boardRect.x - 3, logic.boardRect.y - 3);
        for (int i = 0; i < level.getP().size; i++) if (i != 1) place(screen, level, i);
        // piece 0 taken off the board: the newest step puts it back on its place
        drop(screen, 0, logic.boardRect.x - 3, logic.boardRect.y - 3);
        // piece 1 is taken as its last step has it, so it adds no step
        place(screen, level, 1);
        assertEquals(IN_PLAY, state(logic));

        click(hudButton(screen, "button_undo"));
        assertTrue(board(logic), at(logic, level, 0));
        assertEquals(COMPLETE, state(logic));
    }

    @Test
    public void aHintPlacesAPieceWhereItBelongsAndHintsSolveEveryShippedLevel () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("advanced", 2);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("advanced", 2);
        int hints = game.saveDataManager.getAvailableHints();
        assertTrue(hints > 0);
        // A piece lying over another's place, every other piece on its own: the hint can only pick
        // that place, and it pushes the piece lying there back to the tray.
        int piece = -1, place = -1;
        search:
        for (int i = 0; i < level.getP().size; i++)
            for (int j = 0; j < level.getP().size; j++) {
                if (i == j) continue;
                HeadlessGdx.onGdx(screen::reset);
                Vector2 first = level.getP().get(j).getP().first();
                move(screen, i, Math.round(first.x), Math.round(first.y));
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
        HeadlessGdx.waitFor(() -> logic.pieces.get(hinted).isHint(), 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        assertTrue(board(logic), at(logic, level, place));
        PieceGO pushed = logic.pieces.get(piece);
        assertFalse(pushed.isOnBoard());
        assertEquals(pushed.getStillPos(), pushed.getPos());
        assertEquals(logic.minScale, pushed.getScale(), 0);
        assertEquals(IN_PLAY, state(logic));
        // the hinted piece stays put: a drag does not take it, and undo has nothing left to undo
        String hintedState = board(logic);
        Rectangle cell = logic.pieces.get(place).getCells().first();
        PieceGO hintedPiece = logic.pieces.get(place);
        ColorFillPlay.drag(screen, hintedPiece.getPos().x + cell.x + cell.width * 0.5f, hintedPiece.getPos().y + cell.y + cell.height * 0.5f, 1, logic.boardRect.x - 3, logic.boardRect.y - 3);
        click(hudButton(screen, "button_undo"));
        assertEquals(hintedState, board(logic));

        for (String category : GameParams.getCatArray(GameParams.Games.blocks_hexa))
            for (int n = 1; Gdx.files.internal("levels/blockpuzzle_hexa/" + category + "/" + n + ".json").exists(); n++) solveWithHints(category, n);
    }

    /** Hints alone, one per piece, complete the level. */
    static void solveWithHints (String category, int n) {
        GameScreen screen = open(category, n);
        GameLogic logic = logic(screen);
        LevelFileGO level = file(category, n);
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pieces.size; i++) {
                assertEquals(category + " " + n, IN_PLAY, state(logic));
                screen.useClue();
            }
        });
        assertEquals(category + " " + n + ": " + board(logic), COMPLETE, state(logic));
        for (int i = 0; i < logic.pieces.size; i++) assertTrue(category + " " + n + " piece " + i, at(logic, level, i));
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertSame(screen, HeadlessGdx.game().getScreen());
    }
}
