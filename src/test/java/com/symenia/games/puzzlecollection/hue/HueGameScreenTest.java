package com.symenia.games.puzzlecollection.hue;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.field;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.next;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.press;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.tap;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static com.symenia.games.puzzlecollection.GameScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.hue.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.hue.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

import hue.board.HueLevelBoard;

/**
 * The hue game as the program plays it: the level screen opened as the level select screen opens
 * it, tiles dragged onto each other by touches sent through the input processor the screen
 * installs, HUD and popup buttons pressed through the HUD stage.
 */
public class HueGameScreenTest {
    static final int PLAYING = 0, COMPLETE = 1, HINT_HAND = 2;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.hue, "hue", category, level);
        // The tiles slide in with the HUD; let both settle.
        GameScreens.settleWithTweens(screen);
        return screen;
    }

    static HueLevelBoard board (GameScreen screen) {
        return (HueLevelBoard) field(screen, GameScreen.class, "gameLogic");
    }

    /** Where each tile belongs, as the board keeps it. */
    @SuppressWarnings("unchecked")
    static Array<Vector2> solution (HueLevelBoard board) {
        return (Array<Vector2>) field(board, HueLevelBoard.class, "solution");
    }

    static LevelFileGo file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/hue/" + category + "/" + level + ".json"));
    }

    /** Takes the tile in the cell at (fx, fy) and lets it go over the cell at (tx, ty). */
    static void drag (final GameScreen screen, final float fx, final float fy, final float tx, final float ty) {
        HeadlessGdx.onGdx(() -> {
            touch(screen, "down", fx + 0.5f, fy + 0.5f);
            touch(screen, "drag", (fx + tx) * 0.5f + 0.5f, (fy + ty) * 0.5f + 0.5f);
            touch(screen, "drag", tx + 0.5f, ty + 0.5f);
            touch(screen, "up", tx + 0.5f, ty + 0.5f);
        });
    }

    /** Drags tile i onto the tile lying where it belongs. */
    static void place (GameScreen screen, int i) {
        HueLevelBoard board = board(screen);
        Vector2 from = new Vector2(board.positions.get(i)), to = new Vector2(solution(board).get(i));
        drag(screen, from.x, from.y, to.x, to.y);
    }

    static boolean inPlace (HueLevelBoard board, int i) {
        return board.positions.get(i).equals(solution(board).get(i));
    }

    /** Every tile out of place is dragged onto its cell, one after the other. */
    static void solve (GameScreen screen) {
        HueLevelBoard board = board(screen);
        for (int i = 0; i < board.positions.size; i++)
            if (!inPlace(board, i)) {
                place(screen, i);
                assertTrue(tiles(board), inPlace(board, i));
            }
    }

    static String tiles (final HueLevelBoard board) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> sb.append(board.positions).append(" state ").append(board.state));
        return sb.toString();
    }

    @Test
    public void sortingLevelOneByTouchShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // A replay of a finished level with the game rated: no experience (no level-up popup) and
        // no rate-us offer, so the next button opens the next level.
        replay("hue", "easy", 1);
        GameScreen screen = open("easy", 1);
        HueLevelBoard board = board(screen);
        // Level 1 shows the hand on the first tile out of place.
        HeadlessGdx.waitFor(() -> board.state == HINT_HAND && screen.handImage.getStage() != null, 3000);
        LevelFileGo level = file("easy", 1);
        assertEquals(level.getC().size, board.positions.size);
        solve(screen);
        assertEquals(COMPLETE, board.state);
        assertFalse(board.playable);

        // the tiles bounce in diagonals, then the popup comes
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 8000);
        GameScreen next = (GameScreen) next(screen, "dark");
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(file("easy", 2).getC().size, board(next).positions.size);
    }

    @Test
    public void fixedTilesStayAndADropBesideTheTilesSendsTheTileBack () {
        GameScreen screen = open("easy", 2);
        HueLevelBoard board = board(screen);
        LevelFileGo level = file("easy", 2);
        assertEquals(PLAYING, board.state);
        // the marked tiles start where they belong, every other tile away from its place
        for (int i = 0; i < board.positions.size; i++) {
            boolean fixed = board.targets.contains(board.positions.get(i), false);
            assertEquals(tiles(board), fixed, inPlace(board, i));
        }
        assertEquals(level.getPuntos().size, board.targets.size);
        String start = tiles(board);
        int movable = -1;
        for (int i = 0; i < board.positions.size; i++) if (!inPlace(board, i)) movable = i;
        Vector2 m = new Vector2(board.positions.get(movable)), corner = new Vector2(board.targets.first());

        // a fixed tile cannot be taken
        drag(screen, corner.x, corner.y, m.x, m.y);
        assertEquals(start, tiles(board));
        // nor swapped with
        drag(screen, m.x, m.y, corner.x, corner.y);
        assertEquals(start, tiles(board));
        // let go beside the tiles: back to its cell
        drag(screen, m.x, m.y, -3, -3);
        assertEquals(start, tiles(board));
        // let go on another tile: the two change places
        int other = movable == 0 ? 1 : 0;
        while (board.targets.contains(board.positions.get(other), false)) other++;
        Vector2 o = new Vector2(board.positions.get(other));
        drag(screen, m.x, m.y, o.x, o.y);
        assertEquals(o, board.positions.get(movable));
        assertEquals(m, board.positions.get(other));
        assertEquals(PLAYING, board.state);
    }

    @Test
    public void undoSwapsBackAndRestartDealsTheStartAgain () {
        GameScreen screen = open("easy", 3);
        HueLevelBoard board = board(screen);
        String s0 = tiles(board);
        int a = -1, b = -1;
        for (int i = 0; i < board.positions.size; i++)
            if (!inPlace(board, i)) {
                if (a < 0) a = i;
                else if (b < 0 && !solution(board).get(i).equals(board.positions.get(a))) b = i;
            }
        place(screen, a);
        String s1 = tiles(board);
        place(screen, b);
        String s2 = tiles(board);
        assertFalse(s1.equals(s2));

        click(hudButton(screen, "button_undo"));
        assertEquals(s1, tiles(board));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, tiles(board));
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, tiles(board));

        place(screen, a);
        place(screen, b);
        click(hudButton(screen, "button_refresh"));
        assertEquals(s0, tiles(board));
        // the swaps went with it
        click(hudButton(screen, "button_undo"));
        assertEquals(s0, tiles(board));
    }

    @Test
    public void aHintPutsTilesInPlaceForGoodAndEveryShippedLevelSortsBySwaps () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("medium", 1);
        HueLevelBoard board = board(screen);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        int before = 0;
        for (int i = 0; i < board.positions.size; i++) if (inPlace(board, i)) before++;
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> board.hintPositions.size > 0, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        // one tile for each quarter of the tiles (a swap may place two), put where it belongs;
        // then every tile in place is marked
        int after = 0;
        for (int i = 0; i < board.positions.size; i++) if (inPlace(board, i)) after++;
        assertTrue(after > before);
        assertTrue(after - before <= 2 * (board.positions.size / 4));
        assertEquals(after, board.hintPositions.size);
        for (int k = 0; k < board.hintPositions.size; k++) {
            int i = board.positions.indexOf(board.hintPositions.get(k), false);
            assertTrue(inPlace(board, i));
            // a marked tile stays: it can be neither taken nor swapped with
            String now = tiles(board);
            Vector2 h = new Vector2(board.hintPositions.get(k));
            int j = 0;
            while (inPlace(board, j)) j++;
            Vector2 free = new Vector2(board.positions.get(j));
            drag(screen, h.x, h.y, free.x, free.y);
            assertEquals(now, tiles(board));
            drag(screen, free.x, free.y, h.x, h.y);
            assertEquals(now, tiles(board));
        }
        solve(screen);
        assertEquals(COMPLETE, board.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 8000);
        // With the popup hidden, a tap on the finished board does not complete it again (which
        // would count it once more about 2 s later, while the levels below are played).
        int count = game.saveDataManager.getGamesCount(), levels = 0;
        LevelCompletePopup done = popup(LevelCompletePopup.class);
        tap((Actor) field(done, LevelCompletePopup.class, "minimizeButton"));
        HeadlessGdx.waitFor(() -> done.getStage() == null, 3000);
        final Vector2 tile = new Vector2(board.positions.first());
        HeadlessGdx.onGdx(() -> press(screen, tile.x + 0.5f, tile.y + 0.5f));

        for (String category : GameParams.getCatArray(GameParams.Games.hue))
            for (int n = 1; Gdx.files.internal("levels/hue/" + category + "/" + n + ".json").exists(); n++, levels++) {
                GameScreen s = open(category, n);
                solve(s);
                assertEquals(category + " " + n, COMPLETE, board(s).state);
                HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 8000);
            }
        assertEquals(count + levels, game.saveDataManager.getGamesCount());
    }

    @Test(timeout = 60000)
    public void aBoardWithTwoMovableTilesIsDealt () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("easy", 2);
        // 3x2: the four corners fixed, the two middle tiles movable
        final LevelFileGo level = game.json.fromJson(LevelFileGo.class, "{xx:3,yy:2,xmenor:0,xmayor:2,ymenor:1,ymayor:2,"
            + "puntos:[{x:0,y:2},{x:2,y:2},{x:0,y:1},{x:2,y:1}],c:[{pos:{x:0,y:2},colorsito:{},w:1},{pos:{x:1,y:2},colorsito:{},w:1},"
            + "{pos:{x:2,y:2},colorsito:{},w:1},{pos:{x:0,y:1},colorsito:{},w:1},{pos:{x:1,y:1},colorsito:{},w:1},{pos:{x:2,y:1},colorsito:{},w:1}]}");
        HeadlessGdx.onGdx(() -> {
            HueLevelBoard board = new HueLevelBoard(screen, level, "easy", 2, game.saveDataManager);
            assertEquals(6, board.positions.size);
            for (int i = 0; i < 6; i++) assertTrue(solution(board).contains(board.positions.get(i), false));
        });
    }
}
