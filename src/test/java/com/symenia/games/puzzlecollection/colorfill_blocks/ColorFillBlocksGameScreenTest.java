/*
 * Plays the colour-fill game with fixed blocks through touches and HUD buttons, then checks the
 * result by reading GameLogic's fields. Helpers open a level through ColorFillPlay and read the
 * same level's JSON file, whose getS() entries match the board's blocks and getP() entries the
 * pieces, each with an offset getO() from the board's corner. move() picks a grab point and a
 * full-size width for a piece, then drags it so its corner lands at such an offset. board() turns
 * every piece's flags, position and scale into text, so layouts before and after undo or restart
 * compare as strings.
 */
package com.symenia.games.puzzlecollection.colorfill_blocks;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.colorfill.ColorFillPlay;
import com.symenia.games.puzzlecollection.colorfill_blocks.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;

import org.junit.Test;

/**
 * The colorfill game with fixed blocks on the board, played as the program plays it (see
 * ColorFillPlay).
 */
public class ColorFillBlocksGameScreenTest {
    /**
     * Values logic.state takes while a level is being played and once it is solved.
     */
    static final int IN_PLAY = 0, COMPLETE = 1;

    static GameScreen open (String category, int level) {
        return (GameScreen) ColorFillPlay.open("colorfill_blocks", category, level);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/colorfill_blocks/" + category + "/" + level + ".json"));
    }

    /** Drags piece i, from where it lies, so that its corner lands at (ox, oy) from the board's. */
    static boolean move (GameScreen screen, int i, float ox, float oy) {
        GameLogic logic = logic(screen);
        PieceGO piece = logic.pieces.get(i);
        Vector2 grab = new Vector2();
        // A piece still in its tray is grabbed at the centre of its tray cell; otherwise inside()
        // finds a point within its polygon where it now lies.
        if (piece.isOnOrig()) logic.stillPiecesCell.get(i).getCenter(grab);
        else inside(piece.getPoly(), grab);
        // The largest local x vertex is the piece's full-size width from its local origin, which
        // drag needs so that the corner, not the finger, lands on the target.
        float[] local = piece.getPoly().getVertices();
        float width = 0;
        for (int k = 0; k < local.length; k += 2) width = Math.max(width, local[k]);
        return ColorFillPlay.drag(screen, grab.x, grab.y, width, logic.boardPolygon.getX() + ox, logic.boardPolygon.getY() + oy);
    }

    /**
     * Samples the bounding box on a half-unit grid starting a quarter in, so points fall inside
     * cells rather than on their edges: a box at x 3 with width 2 tries x 3.25, 3.75, 4.25 and
     * 4.75. If no point is inside, out keeps its value.
     */
    static void inside (Polygon poly, Vector2 out) {
        Rectangle box = poly.getBoundingRectangle();
        for (float x = box.x + 0.25f; x < box.x + box.width; x += 0.5f)
            for (float y = box.y + 0.25f; y < box.y + box.height; y += 0.5f)
                if (poly.contains(x, y)) {
                    out.set(x, y);
                    return;
                }
    }

    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        // Read on the game thread; each piece gives B when on the board, T when on its tray
        // origin, C when a clue, then its x, y and scale.
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pieces.size; i++) {
                PieceGO p = logic.pieces.get(i);
                sb.append(p.isOnBoard() ? 'B' : '-').append(p.isOnOrig() ? 'T' : '-').append(p.isClue() ? 'C' : '-')
                        .append(' ').append(p.getPoly().getX()).append(',').append(p.getPoly().getY()).append('x').append(p.getPoly().getScaleX()).append("; ");
            }
        });
        return sb.toString();
    }

    static boolean at (GameLogic logic, int i, Vector2 o) {
        PieceGO p = logic.pieces.get(i);
        // Exact float equality, so a dropped piece must snap precisely to the board position at
        // full size.
        return p.isOnBoard() && p.getPoly().getScaleX() == 1 && p.getPoly().getX() == logic.boardPolygon.getX() + o.x && p.getPoly().getY() == logic.boardPolygon.getY() + o.y;
    }

    @Test
    public void solvingTheFirstLevelByTouchShowsLevelCompleteAndNextOpensTheSecond () {
        replay("colorfill_blocks", "advanced", 1);
        GameScreen screen = open("advanced", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("advanced", 1);
        // The blocks stand on the board where the file puts them.
        assertEquals(level.getS().size, logic.staticPieces.size);
        for (int i = 0; i < level.getS().size; i++) {
            assertEquals(logic.boardPolygon.getX() + level.getS().get(i).getO().x, logic.staticPieces.get(i).getPoly().getX(), 0);
            assertEquals(logic.boardPolygon.getY() + level.getS().get(i).getO().y, logic.staticPieces.get(i).getPoly().getY(), 0);
        }

        // Each piece is dropped at the file's offset and must be grabbed and snap there; the
        // message shows the whole board if it does not.
        for (int i = 0; i < level.getP().size; i++) {
            assertTrue(move(screen, i, level.getP().get(i).getO().x, level.getP().get(i).getO().y));
            assertTrue(board(logic), at(logic, i, level.getP().get(i).getO()));
        }
        // The level is complete only after the last piece is placed; the popup may take a while to
        // appear after the state changes.
        assertEquals(COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);

        GameScreen next = (GameScreen) ColorFillPlay.next(screen);
        assertEquals("advanced", next.category);
        assertEquals(2, next.level);
        // The next screen must have loaded level 2's own blocks, not kept level 1's.
        assertEquals(file("advanced", 2).getS().size, logic(next).staticPieces.size);
    }

    @Test
    public void undoAndRestartGoBackAndADropOnABlockIsRefused () {
        GameScreen screen = open("hard", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("hard", 1);
        // Snapshots of the layout, taken empty and after one move, for comparing after undo and
        // restart.
        String empty = board(logic);
        Vector2 o0 = level.getP().get(0).getO(), o1 = level.getP().get(1).getO();
        move(screen, 0, o0.x, o0.y);
        String one = board(logic);
        move(screen, 1, o1.x, o1.y);
        assertTrue(at(logic, 0, o0) && at(logic, 1, o1));
        click(hudButton(screen, "button_undo"));
        assertEquals(one, board(logic));

        move(screen, 1, o1.x, o1.y);
        // Restart empties the board, and an undo right after it brings nothing back.
        click(hudButton(screen, "button_refresh"));
        assertEquals(empty, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(logic));

        // Each piece laid inside the board with one of its whole cells on a block cell.
        Vector2 block = level.getS().first().getO();
        Rectangle box = logic.boardPolygon.getBoundingRectangle();
        int tried = 0;
        for (int i = 0; i < level.getP().size; i++) {
            Polygon local = logic.pieces.get(i).getPoly();
            Polygon shape = new Polygon(local.getVertices());
            Rectangle size = shape.getBoundingRectangle();
            for (int cx = 0; cx < size.width; cx++)
                for (int cy = 0; cy < size.height; cy++) {
                    boolean whole = shape.contains(cx + 0.25f, cy + 0.25f) && shape.contains(cx + 0.75f, cy + 0.25f)
                            && shape.contains(cx + 0.25f, cy + 0.75f) && shape.contains(cx + 0.75f, cy + 0.75f);
                    float ox = block.x - cx, oy = block.y - cy;
                    if (whole && ox >= 0 && oy >= 0 && ox + size.width <= box.width && oy + size.height <= box.height) {
                        assertTrue(move(screen, i, ox, oy));
                        assertEquals(empty, board(logic));
                        tried++;
                    }
                }
        }
        // Guards against the loop finding no placement to try.
        assertTrue(tried > 0);
    }

    @Test
    public void anUndoThatPutsTheLastMissingPieceBackCompletesTheLevel () {
        GameScreen screen = open("advanced", 2);
        GameLogic logic = logic(screen);
        LevelFileGO level = file("advanced", 2);
        // piece 1 taken from the tray and let go outside: its newest undo step is "in the tray"
        move(screen, 1, -3, -3);
        for (int i = 0; i < level.getP().size; i++)
            if (i != 1) move(screen, i, level.getP().get(i).getO().x, level.getP().get(i).getO().y);
        // piece 0 taken off the board: the newest step puts it back on its place
        move(screen, 0, -3, -3);
        // piece 1 is taken as its last step has it, so it adds no step
        move(screen, 1, level.getP().get(1).getO().x, level.getP().get(1).getO().y);
        assertEquals(IN_PLAY, logic.state);

        // The undo puts piece 0 back on the board, which completes the level without another drop.
        click(hudButton(screen, "button_undo"));
        assertTrue(board(logic), at(logic, 0, level.getP().get(0).getO()));
        assertEquals(COMPLETE, logic.state);
    }

    @Test
    public void hintsAloneSolveEveryShippedLevel () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        for (String category : GameParams.getCatArray(GameParams.Games.colorfill_blocks))
            for (int n = 1; Gdx.files.internal("levels/colorfill_blocks/" + category + "/" + n + ".json").exists(); n++) {
                GameScreen screen = open(category, n);
                GameLogic logic = logic(screen);
                HeadlessGdx.onGdx(() -> {
                    // One clue per piece, all on the game thread, should solve the level.
                    for (int i = 0; i < logic.pieces.size; i++) screen.useClue();
                });
                assertEquals(category + " " + n + ": " + board(logic), COMPLETE, logic.state);
                HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
                // The level complete popup opens over the game screen without replacing it.
                assertSame(screen, game.getScreen());
            }
    }
}
